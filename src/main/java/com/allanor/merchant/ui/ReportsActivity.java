/*
 * Requests transaction reports for a from/to date range and adds rows to a list as the user
 * scrolls. Get Reports builds a ReportsModel with the range, makes it the application's current
 * model, empties the list and fetches page 1. The scroll listener asks for the next page once the
 * last row is visible. fetchPage reads the current model back, marks it with report type 134 and
 * sends it. Replies arrive through resultLiveData at onActionResult, which clears loading and adds
 * the rows; the String and Exception failure paths also step pageNo back. The fields pageNo,
 * loading and endReached are shared by the scroll listener, fetchPage and these callbacks.
 */
package com.allanor.merchant.ui;

import app.data2.ApiResponse;
import app.common.AppUtils;
import app.crypto.error.WalletException;
import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.ui.adapter.ReportsAdapter;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionService;
import app.util.format.AmountFormatter;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.ReportsModel;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the transaction reports for a selected date range, page by page.
 */
public class ReportsActivity extends BaseActivity implements View.OnClickListener,ResultCallback {

    public static final int DEFAULT_CODE = 0;
    public TransactionService presenter;
    public TextInputLayout tilFromDate,tilToDate;
    public EditText etFromDate,etToDate;
    public ReportsModel request;
    public ReportsAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * This is the last page requested, counted from 1, and a new search sets it back to 1.
     */
    public int pageNo = 1;
    /**
     * loading is true from fetchPage until any result arrives. endReached is set when a page
     * returns fewer than 9 rows and is cleared by a new search.
     */
    public boolean loading,endReached;
    public MutableLiveData<ApiResponse> resultLiveData = new MutableLiveData<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        presenter = new TransactionService(resultLiveData);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_reports);
        toolbar.setTitle(R.string.reports_txt);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        tilFromDate = (TextInputLayout) findViewById(R.id.til_from_date);
        tilToDate = (TextInputLayout) findViewById(R.id.til_to_date);
        etFromDate = (EditText) findViewById(R.id.et_from_date);
        etToDate = (EditText) findViewById(R.id.et_to_date);
        RecyclerView rvReports = (RecyclerView) findViewById(R.id.rv_reports);
        adapter = new ReportsAdapter();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvReports.setLayoutManager(layoutManager);
        rvReports.setAdapter(adapter);
        rvReports.addOnScrollListener(scrollListener);
        etFromDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tilFromDate.setError(null);
                // A new from-date clears the to-date, because the to-date picker's minimum is the
                // from-date and an old to-date could fall before it.
                etToDate.setText("");
            }
        });

        resultLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                ApiResponse response = (ApiResponse)o;
                hideProgressDialog();
                if (!response.success) {
                    onActionResult(Status.FAILED,response.message);
                } else {
                    onActionResult(Status.SUCCESS,response.data);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // AmountFormatter.isClickAllowed gates repeated taps, so a rapid second click is dropped.
        if (!AmountFormatter.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {

            case R.id.btn_get_reports:
                request = new ReportsModel();

                if (!TextUtils.isEmpty(etFromDate.getText()) &&
                        !TextUtils.isEmpty(etToDate.getText())) {
                    request.setToDate(AppUtils.parseDateToMillis(etToDate.getText().toString(), "dd-MM-yyyy", true));
                    request.setFromDate(AppUtils.parseDateToMillis(etFromDate.getText().toString(), "dd-MM-yyyy", false));
                    request.setApplicationId(EotWalletApplication.instance.getApplicationId());
                    EotWalletApplication.attachModel(request);
                    // The list is emptied before page 1 is fetched, so rows from the previous
                    // search do not mix with the new ones.
                    adapter.transactions.clear();
                    adapter.notifyDataSetChanged();
                    pageNo = 1;
                    endReached = false;
                    fetchPage(pageNo);
                } else if (TextUtils.isEmpty(etFromDate.getText())) {
                    tilFromDate.setError(getString(R.string.please_select_date_txt));
                } else {
                    tilToDate.setError(getString(R.string.please_select_date_txt));
                }
                break;
            // When no from-date is set there is no break, so the code falls through to the case
            // below and tapping the to-date opens the from-date picker instead.
            case R.id.et_to_date:
                if (!TextUtils.isEmpty(etFromDate.getText())) {
                    showDatePicker(AppUtils.parseDateToMillis(etFromDate.getText().toString(), "dd-MM-yyyy", false), etToDate, tilToDate);
                    break;
                }
            case R.id.et_from_date:
                // A minimum of 0 gives the default window that starts five years back.
                showDatePicker(0, etFromDate, tilFromDate);
                break;
        }
    }

    /**
     * Opens a date picker on today, with today as its latest date and either minDate or five years
     * back as its earliest. The chosen date is written into dateField as dd-MM-yyyy and the error
     * on inputLayout is cleared.
     */
    public final void showDatePicker(long minDate, final EditText dateField, final TextInputLayout inputLayout) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The calendar keeps the current time of day, and only the year, month and day are
                // replaced. Calendar works out its fields only when getTimeInMillis is called, so
                // setting the day before the month does not roll it over. For example, picking 28
                // Feb on 31 Jan gives 28 Feb.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.DATE, dayOfMonth);
                c.set(Calendar.MONTH, month);
                long selectedMillis = c.getTimeInMillis();
                dateField.setText(AppUtils.formatTimestamp(selectedMillis, "dd-MM-yyyy"));
                inputLayout.setError(null);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        if (minDate == 0) {
            // The earliest date is five years before the current date.
            calendar.set(Calendar.YEAR,calendar.get(Calendar.YEAR) - 5);
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        } else {
            datePickerDialog.getDatePicker().setMinDate(minDate);
        }
        datePickerDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.releaseCallback();
    }

    @Override
    public void onActionResult(Status status, Exception error) {
        hideProgressDialog();
        // Every result clears loading, so scrolling can request the next page again. A failed
        // page gives back its number, so the next scroll asks for the same page.
        loading = false;
        if (status == Status.FAILED) {
            // Math.max keeps a failed page 1 at 1, so it does not drop to 0.
            pageNo = Math.max(1, pageNo - 1);
            Toast.makeText(this,error.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActionResult(Status status, String data) {
        hideProgressDialog();
        loading = false;
        if (status == Status.FAILED) {
            // The rollback is the same as in the Exception overload; here the text shown is the
            // server's failure message.
            pageNo = Math.max(1, pageNo - 1);
            Toast.makeText(this,data,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActionResult(Status status, Object data) {
        hideProgressDialog();
        loading = false;
        BaseModel baseModel = (BaseModel) data;
        // The message toast shows only for the first page, so loading more pages does not show it
        // again.
        if (pageNo <= 1) {
            Toast.makeText(this, baseModel.getMessageDescription(), Toast.LENGTH_SHORT).show();
        }
        if (status == Status.SUCCESS && baseModel.getTransactionType() == 134) {
            ReportsModel model = (ReportsModel) data;
            // Fewer than 9 rows marks the last page. For example, page 1 with 9 rows allows a
            // request for page 2, and page 2 with 4 rows sets endReached.
            if (model.getTransactions().isEmpty() || model.getTransactions().size() < 9) {
                endReached = true;
            }
            List<ReportsModel.Transaction> transactions = model.getTransactions();
            // Rows are added after the existing ones, so the pages build one list.
            adapter.transactions.addAll(transactions);
            adapter.notifyDataSetChanged();
        }
    }


    public RecyclerView.OnScrollListener scrollListener = new  RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int visibleItemCount = layoutManager.getChildCount();
            int itemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // loads the next page once the end of the list is visible
            if (!ReportsActivity.this.loading && !ReportsActivity.this.endReached &&
                    (visibleItemCount + firstVisibleItemPosition) >= itemCount &&
                    firstVisibleItemPosition >= 0 && itemCount >= 9) {
                // The page number goes up before the request, and the failure callbacks step it
                // back down.
                pageNo = pageNo+1;
                fetchPage(pageNo);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    };

    /**
     * This relies on request having been set by Get Reports. Scrolling cannot call it earlier,
     * because the listener needs at least 9 rows loaded.
     */
    public final void fetchPage(int pno) {
        request.setPageNo(pno);
        // loading is set before the request goes out, so scroll events during the request do not
        // send another one.
        loading = true;
        uiHandler.post(new PostRunnable(this, this, getString(R.string.fetching_report_txt)));
        presenter.listener = this;
        try {
            // A new parameter map is built for each page request.
            presenter.params = new HashMap<>();
            presenter.params.put("applicationId", EotWalletApplication.instance.getApplicationId());
            ReportsModel model = EotWalletApplication.getCurrentModel();
            model.setHeadCode(3008);
            // Type 134 is what onActionResult checks before it adds rows.
            model.setTransactionType(134);
            presenter.sendRequest(model,"rest/service/txnReports",presenter.params);
        } catch (final WalletException e) {
            // The request never went out. The failure is posted after the progress above, so it
            // closes that progress, clears loading and shows the error as a failed reply does.
            e.printStackTrace();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    onActionResult(Status.FAILED, e);
                }
            });
        }
    }
}
