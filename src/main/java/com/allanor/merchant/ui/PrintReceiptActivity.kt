/*
 * Lists the merchant's transactions as a searchable list of folding cells, lays out a chosen one
 * as an on-screen receipt, and prints that receipt twice through a bound print service. onCreate
 * sends the receipt request through TransactionRequester. The reply arrives on resultLiveData and
 * goes to onActionResult, which either fills the list or, for a product reply, opens a product
 * selection dialog or a remarks dialog. printReceiptDetail rebuilds the receipt views from a
 * PrintReceiptDetail and productList. CapturePrintTask then draws those views into a bitmap on the
 * UI thread and sends it to the printer in the background.
 */
package com.allanor.merchant.ui

import app.data2.ApiResponse
import app.common.AppUtils
import app.device.DeviceController
import app.device.PrintListener
import app.bluetooth.connect.AndroidBluetoothFinder
import app.device2.DeviceException
import app.dialog.DialogClickListener
import app.dialog.DialogPlus
import app.util.format.AmountFormatter
import app.print.service.PrintService
import app.printreceipt.ui.BaseActivity
import app.printreceipt.ui.PostRunnable
import app.printreceipt.ui.ClearErrorTextWatcher
import app.printreceipt.ui.CloseDialogClickListener
import app.printreceipt.ui.DeviceIdCheckRunnable
import app.printreceipt.ui.MerchantSelectionListener
import app.printreceipt.ui.PrintClickListener
import app.printreceipt.ui.PrintResultRunnable
import app.printreceipt.ui.PrintSubmitClickListener
import app.printreceipt.ui.PrintReceiptDetailCallback
import app.printreceipt.ui.RemarksSubmitListener
import app.printreceipt.ui.ScrollToTopRunnable
import app.resources.MessageCatalog
import app.ui.adapter.MerchantAdapter
import app.ui.adapter.ReceiptAdapter
import app.wallet.remote.ResultCallback
import app.wallet.remote.TransactionRequester
import app.wallet.remote.WalletApiClient

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.allanor.merchant.EotWalletApplication
import com.allanor.merchant.R
import com.allanor.merchant.model.Application
import com.allanor.merchant.model.MerchantModel
import com.allanor.merchant.model.MerchantProductResponse
import com.allanor.merchant.model.PrintReceiptModel
import com.allanor.merchant.model.TransactionBaseModel
import com.ramotion.foldingcell.FoldingCell

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Is its own item click listener for the receipt list, its own ResultCallback for the request and
 * its own PrintListener for device events, so all three routes end in the overrides below.
 */
class PrintReceiptActivity : BaseActivity(), AdapterView.OnItemClickListener, ResultCallback, PrintListener {

    /**
     * This container is drawn into the print bitmap by CapturePrintTask.onPreExecute. It must be
     * laid out with a non-zero size first, because Bitmap.createBitmap rejects a zero width or
     * height.
     */
    private lateinit var printParentContainer: LinearLayout
    /**
     * Holds the detail rows and item table of the receipt; printReceiptDetail empties it on each
     * call, so receipts never pile up.
     */
    private lateinit var printContainer: LinearLayout
    private lateinit var headerTv: TextView
    var headerContainer: LinearLayout? = null

    /**
     * Stays null until onServiceConnected runs and becomes null again on disconnect. That is why
     * each print call goes through a safe call.
     */
    @JvmField var printService: PrintService? = null

    var receiptAdapter: ReceiptAdapter? = null
    var receiptGroup : Group? = null
    var itemClickListener: AdapterView.OnItemClickListener? = null
    /**
     * The receipt the dialogs and showBalance work on. The text-free branch of onActionResult uses
     * it with !!, so it has to be set before that reply arrives.
     */
    @JvmField var currentTransaction : PrintReceiptModel.PrintReceiptDetail? = null
    @JvmField var presenter : WalletApiClient? = null

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the activity, which is
     * the main thread. Posting PrintResultRunnable through it therefore runs on the UI thread.
     */
    @JvmField internal val handler = Handler()
    @JvmField val viewList = ArrayList<View>()

    /**
     * Master copy of the downloaded receipts, newest first; the search filter reads from it and
     * never changes it.
     */
    private val receiptDetails = ArrayList<PrintReceiptModel.PrintReceiptDetail>()
    /**
     * The list currently shown. When the search text is empty it is the same object as
     * receiptDetails, not a copy.
     */
    private var filteredReceipts = ArrayList<PrintReceiptModel.PrintReceiptDetail>()

    /**
     * Filled by TransactionRequester. Both success and failure replies come through here before
     * reaching onActionResult or an alert.
     */
    protected var resultLiveData = MutableLiveData<ApiResponse>()
    /**
     * Products picked in the selection dialog, each with a quantity. calculateTotalValue,
     * showBalance and the item table in printReceiptDetail all read it, and it is cleared whenever
     * a new selection dialog opens.
     */
    @JvmField val productList = ArrayList<MerchantModel>()
    // rows of the product quantity dialog (set and filled by PrintSubmitClickListener)
    @JvmField var productQuantityContainer: LinearLayout? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_print_receipt_screen)
        findViewById<Toolbar>(R.id.toolbar_print_receipt).title = "Print Receipt"

        setSupportActionBar(findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar_print_receipt))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        var requester = TransactionRequester(resultLiveData)
        receiptGroup = findViewById(R.id.group)
        // Hidden until a non-empty receipt reply arrives, so the empty layout never shows list
        // controls.
        receiptGroup?.visibility = View.GONE
        presenter = WalletApiClient()

        DeviceController.initialize("", AndroidBluetoothFinder(this))

        // Filters by substring match on the customer mobile number: typing "98" keeps a receipt
        // for "09876" and drops one for "12345". The adapter is null until the first reply, so
        // typing before then only toggles the no-result text.
        findViewById<EditText>(R.id.mSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (charSequence != null && charSequence.isNotEmpty()) {
                    // A fresh list is built on each keystroke so that receiptDetails itself is
                    // never pruned.
                    filteredReceipts = ArrayList()
                    for (irec in receiptDetails) {
                        if (irec.customerMobileNumber.indexOf(charSequence.toString()) >= 0) {
                            filteredReceipts.add(irec)
                        }
                    }
                } else {
                    filteredReceipts = receiptDetails
                }
                receiptAdapter?.apply {
                    details = filteredReceipts;
                    notifyDataSetChanged()
                }

                // With zero matches the list view is hidden and the no-result text shown instead;
                // one or more matches reverses this.
                if (filteredReceipts.size > 0) {
                    findViewById<ListView>(R.id.mainListView)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.no_resut_tv).visibility = View.GONE
                } else {
                    findViewById<ListView>(R.id.mainListView)?.visibility = View.GONE
                    findViewById<TextView>(R.id.no_resut_tv).visibility = View.VISIBLE
                }

            }
        })

        // The progress message is posted here and is cleared by hideProgressDialog in whichever
        // reply path runs.
        uiHandler.post(PostRunnable(this,this,"Fetching Transaction details"))

        requester.listener = this
        // The request model is filled by the requester first, then given its type and stored as
        // the application's current model before it is sent with the applicationId header.
        var transaction = PrintReceiptModel()
        requester.populateModel(transaction)
        transaction.transactionType = 167
        val headers = HashMap<String, String>()
        headers["applicationId"] = EotWalletApplication.instance.applicationId
        EotWalletApplication.setCurrentModel(transaction)
        requester.sendRequest(transaction,"rest/service/printReceipt",headers)

        // Binds with BIND_AUTO_CREATE so the print service is started if needed. printService is
        // filled in asynchronously by printServiceConnection, and onDestroy unbinds it.
        val printServiceIntent = Intent()
        printServiceIntent.action = "com.evolute.service.printservice"
        printServiceIntent.`package` = "com.evolute.sdkservice"
        bindService(printServiceIntent, printServiceConnection, Context.BIND_AUTO_CREATE)

        printParentContainer = findViewById(R.id.print_screen_layout)
        printContainer = findViewById(R.id.print_screen_items)
        headerTv = findViewById(R.id.header_print_title)

        // The observer is registered after sendRequest. A LiveData value set before registration
        // is still delivered once the activity is started, so an early reply is not lost.
        resultLiveData.observe(this, object: Observer<ApiResponse> {
            override fun onChanged(apiResponse: ApiResponse) {
                hideProgressDialog()
                // Failures show an alert with the server message. Success hands apiResponse.data
                // to the same onActionResult that direct callbacks use, so both paths share one
                // handler.
                if (!apiResponse.success) {
                    hideProgressDialog()
                    val response = apiResponse.message;
                    AppUtils.showAlertWithPositive(this@PrintReceiptActivity,
                            MessageCatalog.getMessage(811),
                            response, MessageCatalog.getMessage(3),
                            PositiveDismissListener)
                } else {
                   onActionResult(ResultCallback.Status.SUCCESS,apiResponse.data)
                }
            }
        })
    }

    /**
     * The view is cast to FoldingCell, so every row the adapter supplies must be one. The adapter
     * is told the position so that recycled rows keep the right open or closed state.
     */
    override fun onItemClick(mainListView: AdapterView<*>?, view: View?, position: Int, l: Long) {
        // toggle clicked cell state
        (view as FoldingCell).toggle(false)
        // register in adapter that state for selected cell is toggled
        receiptAdapter?.registerToggle(position);
    }

    override fun startProgressDialog(message: String?) {
        uiHandler.post(PostRunnable(this,this,message))
    }

    /**
     * Only SUCCESS does anything beyond hiding the progress dialog; any other status is dropped
     * silently in this overload. The result has to be a TransactionBaseModel, because the cast
     * throws otherwise.
     */
    override fun onActionResult(status: ResultCallback.Status, result: Any?) {
        hideProgressDialog()
        if (status == ResultCallback.Status.SUCCESS) {
            val txnBase = result as TransactionBaseModel
            // One transaction type marks a product reply (MerchantProductResponse). Every other
            // type is treated as a PrintReceiptModel carrying the receipt list.
            when(txnBase.transactionType) {
                168 -> {
                    val model = txnBase as MerchantProductResponse
                    val languagesList = model.printConfigList
                    // A non-empty product config list opens the product picker. An empty one lays
                    // out the receipt without items right away and asks for remarks.
                    if (languagesList.isNotEmpty()) {
                        val views = LayoutInflater.from(this).inflate(R.layout.select_product_items, null)
                        val alertBuilder = AlertDialog.Builder(this)
                        alertBuilder.setView(views)
                        val nestedScrollView = views.findViewById<NestedScrollView>(R.id.nestedScrollView)
                        val mobileNumber = views.findViewById<TextView>(R.id.mobileOrCardNumber)
                        val amount = views.findViewById<TextView>(R.id.amount)
                        // This local productList is the RecyclerView; this.productList on the next
                        // lines is the activity's selection list, which is emptied so an earlier
                        // pick is not carried over.
                        val productList = views.findViewById<RecyclerView>(R.id.productRv)
                        val adapter = MerchantAdapter(model.printConfigList)
                        this.productList.clear()
                        adapter.selectionListener = MerchantSelectionListener(this)
                        val inputLayoutAddRemark = views.findViewById<TextInputLayout>(R.id.input_layout_add_remark)
                        val addRemarkEdittext = views.findViewById<EditText>(R.id.add_remark_edittext)
                        val addAndContinue = views.findViewById<TextView>(R.id.addAndContinue)
                        val alertDialog = alertBuilder.create()
                        // PrintSubmitClickListener gets the remark field, its layout and the
                        // dialog, so it can read the remark, show errors and close the dialog
                        // itself.
                        addAndContinue.setOnClickListener(PrintSubmitClickListener(this,addRemarkEdittext,inputLayoutAddRemark,alertDialog))
                        mobileNumber.text = currentTransaction?.customerMobileNumber
                        amount.text = "${currentTransaction?.amount} ${currentTransaction?.currency}"
                        productList.setHasFixedSize(true)
                        productList.isNestedScrollingEnabled = false
                        // Products are shown in a two-column grid; nested scrolling is off so the
                        // grid scrolls together with the surrounding NestedScrollView.
                        productList.layoutManager = GridLayoutManager(this, 2)
                        productList.adapter = adapter
                        // Posted so that the scroll to the top runs after the dialog content has
                        // been laid out.
                        nestedScrollView.post(ScrollToTopRunnable(nestedScrollView))
                        alertDialog.show()
                    } else {
                        // The receipt views are built without the item table before the dialog
                        // opens, so the print view is ready whichever button is chosen.
                        printReceiptDetail(currentTransaction!!,false)
                        val views = LayoutInflater.from(this).inflate(R.layout.add_remarks_dialog, null)
                        val alertBuilder = AlertDialog.Builder(this)
                        alertBuilder.setView(views)
                        val inputLayoutAddRemark = views.findViewById<TextInputLayout>(R.id.input_layout_add_remark)
                        inputLayoutAddRemark.hint = MessageCatalog.getMessage(922)
                        val buttonClose = views.findViewById<Button>(R.id.button_close)
                        val addRemarkEdittext = views.findViewById<EditText>(R.id.add_remark_edittext)
                        addRemarkEdittext.hint = ""
                        val postiveBtn = views.findViewById<TextView>(R.id.postive_btn)
                        val negativeBtn = views.findViewById<TextView>(R.id.negative_btn)
                        addRemarkEdittext.addTextChangedListener(ClearErrorTextWatcher(inputLayoutAddRemark))
                        // Not cancelable, so the dialog can only be left through the submit, print
                        // or close buttons wired below.
                        alertBuilder.setCancelable(false)
                        alertBuilder.setTitle(MessageCatalog.getMessage(921))
                        val alertDialog = alertBuilder.create()
                        alertDialog.show()
                        postiveBtn.setOnClickListener(RemarksSubmitListener(this,addRemarkEdittext,inputLayoutAddRemark,alertDialog))
                        negativeBtn.setOnClickListener(PrintClickListener(this,alertDialog))
                        buttonClose.setOnClickListener(CloseDialogClickListener(alertDialog))
                    }
                }
                else -> {
                    val printReceiptModel = txnBase as PrintReceiptModel
                    // An empty receipt list changes nothing, so the list group stays hidden and
                    // any earlier list stays as it was.
                    if(printReceiptModel.printReceiptDetails.size > 0) {
                        receiptGroup?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.no_resut_tv).visibility = View.GONE
                        var transactions = printReceiptModel.printReceiptDetails
                        receiptDetails.clear()
                        // The comparator puts missing times first and sorts the rest by time, and
                        // reversing gives newest first with untimed receipts at the end. For
                        // example, times 100, null, 300 sort to null, 100, 300 and reverse to 300,
                        // 100, null.
                        val sortedTransactions = transactions.sortedWith(Companion.TransactionTimeComparator())
                        val reversed = sortedTransactions.reversed()

                        receiptDetails.addAll(reversed)

                        // A new adapter is built on each reply and wired to the detail callback
                        // that handles actions inside a cell.
                        receiptAdapter = ReceiptAdapter(this, receiptDetails as List<PrintReceiptModel.PrintReceiptDetail>).apply {
                            listener = PrintReceiptDetailCallback(this@PrintReceiptActivity)
                        }
                        findViewById<ListView>(R.id.mainListView).adapter = receiptAdapter

                        // set on click event listener to list view
                        itemClickListener = this
                        findViewById<ListView>(R.id.mainListView).onItemClickListener = itemClickListener
                    }
                }
            }
        }
    }

    /**
     * Error path of ResultCallback: shows the message in an alert with a single positive button.
     */
    override fun onActionResult(status: ResultCallback.Status, message: String?) {
        hideProgressDialog()
        AppUtils.showAlertWithPositive(this, MessageCatalog.getMessage(811),
                message, MessageCatalog.getMessage(3), PositiveDismissListener)
    }

    /**
     * Closes the dialog only when the positive button is the view tapped; taps on other views are
     * ignored.
     */
    object PositiveDismissListener : DialogClickListener {
        override fun onClick(dialogPlus: DialogPlus?, view: View?) {
            if (view != null && view.getId() == R.id.positive_btn) {
                dialogPlus?.dismiss()
            }
        }
    }

    /**
     * Unbinds before super.onDestroy so the connection made in onCreate is released while the
     * activity is still alive.
     */
    override fun onDestroy() {
        unbindService(printServiceConnection)
        super.onDestroy()
    }

    /**
     * Device task callback; every finish, whatever its status, is shown as an alert with the given
     * message.
     */
    override fun onFinishTask(status: Int, errorMessage: String?) {
        hideProgressDialog()
        AppUtils.showAlertWithPositive(this, MessageCatalog.getMessage(160),
                errorMessage, MessageCatalog.getMessage(3), FinishTaskDialogListener)
    }

    override fun updateProgressDialog(message: String?) {

    }

    /**
     * Uses the standard AIDL pattern: if the binder lives in the same process, queryLocalInterface
     * returns the PrintService object directly; otherwise a Stub.Proxy wraps the binder for
     * cross-process calls.
     */
    private val printServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val iin = service.queryLocalInterface("com.evolute.printservice.AidlPrint")
            printService = if (iin != null && iin is PrintService) {
                iin
            } else {
                PrintService.Stub.Proxy(service!!)
            }
        }

        override fun onServiceDisconnected(className: ComponentName) {
            printService = null
        }
    }

    /**
     * Has to be started on the UI thread because onPreExecute reads and draws views. Each run
     * prints the current contents of printParentContainer, so the receipt must be laid out first.
     */
    inner class CapturePrintTask : AsyncTask<Void, Void, Exception?>() {
        lateinit var bitmapToPrint: Bitmap
        // the screen that shows the print result (PrintResultRunnable)
        @JvmField val activity: PrintReceiptActivity = this@PrintReceiptActivity

        /**
         * Returns the failure instead of throwing it, and onPostExecute passes it on. A null
         * return means both copies were sent. Only RemoteException is caught, so other exceptions
         * are not turned into a result.
         */
        protected override fun doInBackground(vararg params: Void?): Exception? {
            Log.e(BaseActivity.TAG, "CapturePrintTask doInBackground ")

            try {
                // A null service or a service that is not ready both fail this test and lead to
                // the no-paper exception without printing anything.
                if(printService?.ready == true) {
                    // one merchant copy, then one customer copy
                    for (i:Int in 0..1) {
                        // The bitmap is converted again for each copy rather than once before the
                        // loop.
                        val bitmap = AppUtils.toThermalPrintBitmap(bitmapToPrint)
                        // ESC @ resets the printer
                        printService?.sendCommand(byteArrayOf(0x1b, 0x40))
                        printService?.sendCommand(byteArrayOf(0x1b, 0x40))
                        printService?.printBitmap(bitmap)
                        printService?.printText("\n")
                        // The two copies differ only in the last footer line, which marks the
                        // merchant copy on the first pass and the customer copy on the second.
                        if (i == 0) {
                            printService?.printText("    Thanks for visiting us!!!   \n")
                            printService?.printText("       Powered by WalletCo      \n")
                            printService?.printText("***       Merchant Copy      ***\n")
                        } else {
                            printService?.printText("    Thanks for visiting us!!!   \n")
                            printService?.printText("       Powered by WalletCo      \n")
                            printService?.printText("***       Customer Copy      ***\n")
                        }
                        // The run of blank lines feeds paper past the print head so that the
                        // footer can be torn off.
                        printService?.printText("\n")
                        printService?.printText("\n")
                        printService?.printText("\n")
                        printService?.printText("\n")
                        printService?.printText("\n")
                        printService?.printText("\n")
                        printService?.printText("\n")
                        printService?.sendCommand(byteArrayOf(0x1b, 0x40))
                        printService?.sendCommand(byteArrayOf(0x1b, 0x40))
                        // A one-second pause between copies and after the last one; it blocks the
                        // background thread, not the UI.
                        SystemClock.sleep(1000)
                    }
                } else {
                    return Exception("No paper available in printer!!")
                }
            } catch (re: RemoteException) {
                re.printStackTrace()
                return re
            }

            return null
        }

        /**
         * Runs on the UI thread. The progress dialog is hidden, and the result, null or an
         * exception, goes to PrintResultRunnable along with this task, which exposes the activity.
         */
        protected override fun onPostExecute(result: Exception?) {
            Log.e(BaseActivity.TAG, "FpsCaptureAsync onPostExecute ")
            super.onPostExecute(result)
            hideProgressDialog()
            handler.post(PrintResultRunnable(this,result));
        }

        protected override fun onPreExecute() {
            Log.e(BaseActivity.TAG, "CapturePrintTask onPreExecute ")
            super.onPreExecute()
            val parent = printParentContainer
            // The bitmap matches the container's current size in ARGB_8888. The background is
            // painted first so that transparent areas come out white or in the container's
            // drawable when printed.
            val bitmap = Bitmap.createBitmap(parent.width, parent.height, Bitmap.Config.ARGB_8888)
            val c = Canvas(bitmap)
            val bgDrawable = parent.background
            if (bgDrawable != null) {
                //has background drawable, then draw it on the canvas
                bgDrawable.draw(c)
            } else {
                //does not have background drawable, then draw white background on the canvas
                c.drawColor(Color.WHITE)
            }
            // draw the view on the canvas
            parent.draw(c)
            this.bitmapToPrint = bitmap
        }
    }

    /**
     * Sums quantity times unit price over productList and returns 0.0 when it is empty. For
     * example, 2 × 30.5 plus 1 × 10 gives 71.0.
     */
    fun calculateTotalValue(): Double {
        var totalValue = 0.0 //calculate actual order value
        for(model in productList) {
            totalValue += model.quantity * model.unitPrice
        }
        return totalValue
    }

    /**
     * Adds one centred 20sp line to the titleHeader area. printReceiptDetail clears that area
     * first, so lines do not carry over between receipts.
     */
    fun addTitleLine(line: String, toBold: Boolean) {
        val title = TextView(this)
        title.textSize = 20f
        title.gravity = Gravity.CENTER
        title.text = line
        if(toBold) title.setTypeface(title.typeface, Typeface.BOLD)
        findViewById<LinearLayout>(R.id.titleHeader).addView(title)
    }

    /**
     * Inflates one label and value row and appends it to printContainer, so rows appear in the
     * order they are added.
     */
    fun addDetailRow(label: String, value: String, toBold: Boolean) {
        val detailsView = LayoutInflater.from(this).inflate(R.layout.print_receipt_layout,null)
        val labelTv = detailsView.findViewById<TextView>(R.id.item_label)
        val valueTv = detailsView.findViewById<TextView>(R.id.item_value)
        labelTv.text = label
        valueTv.text = value
        if(toBold) {
            labelTv.setTypeface(labelTv.typeface, Typeface.BOLD)
            valueTv.setTypeface(valueTv.typeface, Typeface.BOLD)
        }
        printContainer.addView(detailsView)
    }

    fun roundToTwoDecimals(value: Double): Double {
        return DecimalFormat("#.##", DecimalFormatSymbols(Locale.US)).format(value).toDouble()
    }

    /**
     * Shows and returns the current transaction amount minus calculateTotalValue, rounded to two
     * decimals. For example, an amount of 100 with 71.0 of products gives 29.0. A missing
     * transaction or amount makes the final !! throw.
     */
    fun showBalance(balanceReqView: TextView) : Double {
        val balanceRequired = currentTransaction?.amount?.minus(calculateTotalValue())
        val formattedBalance = balanceRequired?.let {
            (roundToTwoDecimals(it)).toString()
        }
        balanceReqView.text = "$formattedBalance ${currentTransaction?.currency}"
        return roundToTwoDecimals(balanceRequired!!)
    }

    /**
     * Rebuilds the receipt from scratch: both containers are emptied, then the optional item
     * table, title lines and detail rows are added in a fixed order, and any row with an empty or
     * zero value is left out.
     */
    fun printReceiptDetail(transaction: PrintReceiptModel.PrintReceiptDetail,toIncludeItemDetails: Boolean) {
        headerTv.text = "Receipt"
        printContainer.removeAllViews()
        findViewById<LinearLayout>(R.id.titleHeader).removeAllViews()

        // The item table lists productList with serial numbers from 1, then a footer with the
        // rounded total quantity and total value.
        if(toIncludeItemDetails) {
            val headerView = LayoutInflater.from(this).inflate(R.layout.print_table_header_layout,null)
            printContainer.addView(headerView)
            for((index,items) in productList.withIndex()) {
                val productRow = LayoutInflater.from(this).inflate(R.layout.print_table_content_layout,null)
                val sNoTv = productRow.findViewById<TextView>(R.id.sNoTv)
                val productNameTv = productRow.findViewById<TextView>(R.id.productNameTv)
                val productQuantityTv = productRow.findViewById<TextView>(R.id.productQuantityTv)
                val productRateTv = productRow.findViewById<TextView>(R.id.productRateTv)
                val productValueTv = productRow.findViewById<TextView>(R.id.productValueTv)
                sNoTv.text = "${index+1}"
                productNameTv.text = items.productName
                productQuantityTv.text = "Order: ${roundToTwoDecimals(items.quantity)} / ${items.unitType}"
                productRateTv.text = "Rate: ${items.unitPrice} / ${items.unitType}"
                productValueTv.text = "${roundToTwoDecimals(items.unitPrice * items.quantity)}"
                printContainer.addView(productRow)
            }
            val footerView =  LayoutInflater.from(this).inflate(R.layout.print_table_footer_layout,null)
            val tvTotalQuantity = footerView.findViewById<TextView>(R.id.totalQuantityTv)
            val tvTotalValue = footerView.findViewById<TextView>(R.id.totalValueTv)
            tvTotalQuantity.text = "${roundToTwoDecimals(productList.sumOf {
                it.quantity
            })}"
            tvTotalValue.text = "${roundToTwoDecimals(calculateTotalValue())}"
            printContainer.addView(footerView)
        }

        // business name and address lines
        val title = transaction.businessName
        if (title.isNotEmpty()) {
            addTitleLine(title, true)
        }
        val addressLine = transaction.address
        if (addressLine.isNotEmpty()) {
            // Each comma-separated part of the address becomes its own title line, with spaces
            // kept. For example, "12 Main St, Springfield" gives "12 Main St" and " Springfield".
            val addressWords = addressLine.split(",")
            for (word in addressWords) {
                addTitleLine(word, false)
            }
        }
        // date builder
        val dateTime = transaction.getTransactionTime()
        // The date row appears only when a time is present, formatted as day/month/year with a
        // 24-hour clock.
        if (dateTime != null) {
            val date = AppUtils.formatDate(Date(dateTime), "dd/MM/yyyy HH:mm:ss")
            addDetailRow("Date/Time:", date,false)
        }
        val totalAmount = transaction.amount
        // The amount row is left out when the amount is missing or 0.0, or the currency is null.
        if ((totalAmount != null && totalAmount != 0.0) && transaction.currency != null) {
            val amount = AmountFormatter.format(totalAmount)
                    .toString() + " " + transaction.currency
            addDetailRow("Amount:", amount, true)
        }

        val serviceCharge = transaction.serviceCharge
        // The service charge row is left out when the charge is missing or 0.0.
        if (serviceCharge != null && serviceCharge != 0.0) {
            val surCharge = "${transaction.serviceCharge.toDouble()} ${transaction.currency}"
            addDetailRow("Service Charge:", surCharge, false)
        }
        val transactionId = transaction.transactionId
        // The transaction ID row is left out when the ID is missing or 0.
        if (transactionId != null && transactionId != 0) {
            addDetailRow("Transaction ID:", "${transaction.transactionId.toInt()}", false)
        }
        val merchantCode = transaction.agentCode
        // The merchant code and customer number rows need non-empty text; remarks also have to
        // contain something other than whitespace.
        if (merchantCode.isNotEmpty()) {
            addDetailRow("Merchant Code:", merchantCode, false)
        }
        val customerNumber = transaction.customerMobileNumber
        if (customerNumber.isNotEmpty()) {
            addDetailRow("Customer Number:", customerNumber, false)
        }
        val remarks = transaction.remarks
        if (remarks != null && remarks.isNotBlank()) {
            addDetailRow("Remarks", remarks, false)
        }
    }

    companion object {

        val DEFAULT_TYPE = 0

        /**
         * Hands the device id check to the UI thread, so callers on any thread can use it.
         */
        @JvmStatic
        fun runUiUpdate(activity: PrintReceiptActivity) {
            activity.runOnUiThread(DeviceIdCheckRunnable(activity))
        }

        /**
         * Reuses an existing DeviceController by sending it the stored device id; if there is
         * none, it creates one with that id. A DeviceException is only logged, so callers get no
         * sign that it failed.
         */
        @JvmStatic
        fun connectDevice(activity: PrintReceiptActivity) {
            try {
                if (DeviceController.getInstance() != null) {
                    DeviceController.getInstance()?.sendDeviceId(Application.getInstance().deviceId)
                } else {
                    DeviceController.initialize(Application.getInstance().deviceId,
                            AndroidBluetoothFinder(EotWalletApplication.instance))
                }
            } catch (e: DeviceException) {
                e.printStackTrace()
            }

        }

        /**
         * A new CapturePrintTask is made on each call, because an AsyncTask instance can be
         * executed only once.
         */
        @JvmStatic
        fun startPrintTask(activity: PrintReceiptActivity) {
            activity.CapturePrintTask().execute()
        }

        /**
         * Same rule as PositiveDismissListener but with non-null parameters; onFinishTask uses it
         * for its alert.
         */
        object FinishTaskDialogListener : DialogClickListener {

            public override fun onClick(dialogPlus: DialogPlus, view: View) {
                if (view.getId() == R.id.positive_btn) {
                    dialogPlus.dismiss()
                }
            }
        }

        /**
         * Orders receipts by ascending transaction time, with missing times before any real time.
         */
        class TransactionTimeComparator : Comparator<PrintReceiptModel.PrintReceiptDetail> {

            override fun compare(obj1: PrintReceiptModel.PrintReceiptDetail, obj2: PrintReceiptModel.PrintReceiptDetail):Int {
                val date1 = obj1.getTransactionTime()
                val date2 = obj2.getTransactionTime()
                // When both times are null they are the same reference and count as equal. Equal
                // but distinct non-null values still reach compareTo, which returns 0.
                if (date1 === date2) {
                    return 0
                }
                if(date1 == null) return -1
                if(date2 == null) return 1

                return date1.compareTo(date2)
            }

        }
    }
}
