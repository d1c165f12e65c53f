/*
 * Builds an accordion of account headers, one per entry given to setChildListItems, which must be
 * called before the view is created. Each header's view id is its list index, and groupStatus
 * holds 0 (collapsed) or 1 (expanded) at that index. Tapping a collapsed header collapses any
 * other open header, expands this one, inserts a progress row under it and starts
 * GetCurrentBalance. That task publishes a BalanceEnquiry for the account, asks TransactionService
 * for the balance and waits on a latch for the LiveData reply. onPostExecute then swaps the
 * progress row for a row showing balanceText.
 */
package com.allanor.merchant.ui.fragments;

import app.ui.transaction.ExpandableChildModel;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allanor.merchant.R;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import androidx.lifecycle.MutableLiveData;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.BalanceEnquiry;

import app.data2.ApiResponse;
import app.wallet.remote.TransactionService;

public class AccordionActivityFragment extends Fragment {

	private int feature_selected;
	public LinearLayout childLayout;
	private List<ExpandableChildModel> childListItems;
	public DilatingDotsProgressBar progressLayout;
	// this array keeps track of which group is expanded and which is collapsed
	public int[] groupStatus;
	// tracks whether some operation is under progress
	public boolean isFetchingresults = false;
	// tracks current group of parent view who is primarily responsible for
	// getting the clicked event
	public View currentClickedView;
	/**
	 * Obtained in addWalletAccounts and reused for every progress and result row, so those methods
	 * only work after the view is built.
	 */
	public LayoutInflater layoutInflater;
	/** What the result row shows: the fetched balance or the failure message. */
	public String balanceText;

	public void setFeatureSelected(int feature_selected) {
		this.feature_selected = feature_selected;
	}

	public int getFeatureSelected() {
		return this.feature_selected;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_accordion,
				container, false);
		LinearLayout mainLayout = (LinearLayout) rootView
				.findViewById(R.id.mainContainer);
		addWalletAccounts(mainLayout);
		return rootView;
	}

	// method for adding child to mainContainer where each child represents a
	// group
	private void addWalletAccounts(LinearLayout mainContainer) {

		// childListItems must already be set; the array is sized to it so slot i tracks header i.
		groupStatus = new int[childListItems.size()];

		layoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < childListItems.size(); i++) {
			View parentView = layoutInflater
					.inflate(R.layout.list_group, null);
			// The index doubles as the view id, which the click listener and doInBackground use to
			// map a header back to its groupStatus slot and account.
			parentView.setId(i);
			TextView title = (TextView) parentView
					.findViewById(R.id.group_title);
			title.setText(childListItems.get(i).name);
			parentView.setBackgroundResource(R.drawable.header_bg_inactive);
			parentView.setOnClickListener(parentViewOnClickListener);
			groupStatus[i] = 0;
			mainContainer.addView(parentView);
		}
	}

	private final View.OnClickListener parentViewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int idOfParentView = v.getId();

			// Taps during a fetch are dropped, so currentClickedView and the inserted progress row
			// are not replaced while a request is running.
			if (!isFetchingresults) {
				for (int i = 0; i < childListItems.size(); i++) {
					if (i != idOfParentView) {
						if (groupStatus[i] == 1) {
							// find the group and collapse it
							View inner = ((LinearLayout) v.getParent())
									.findViewById(i);
							// An open header always has one extra row directly after it, either
							// progress or result, so collapseView removes that row as well.
							collapseView(inner);
						}
					}
				}
				// For example, tapping header 2 while header 0 is open first collapses header 0
				// and its row, then expands header 2 and starts a fetch for account 2.
				if (groupStatus[idOfParentView] == 0) {
					onGroupExpand(v);
					showProgressDialogForParentClick(v);
					currentClickedView = v;
					GetCurrentBalance mBalanceTask = new GetCurrentBalance();
					mBalanceTask.execute();
				} else if (groupStatus[idOfParentView] == 1) {
					currentClickedView = v;
					onGroupCollapse(v);

					// Removes whatever row sits right after the header, whether it is still the
					// progress row or already the result row.
					hideProgressDialog(v);

				}
			}
		}
	};

	/**
	 * The background step asks the server for the clicked account's balance
	 * (rest/txn/balanceEnquiry) and waits for the reply, which the result row then shows.
	 */
	public class GetCurrentBalance extends AsyncTask<Void, Void, Void> {
		/**
		 * onPreExecute attaches an observer that releases the latch on the first value set here,
		 * which lets doInBackground finish.
		 */
		public final MutableLiveData<ApiResponse> reply = new MutableLiveData<>();
		public final CountDownLatch done = new CountDownLatch(1);

		@Override
		public Void doInBackground(Void... params) {

			try {
				// The clicked header's id is its list index and picks the matching account; the
				// account's name and id become the enquiry's alias and alias type.
				ExpandableChildModel account = childListItems.get(currentClickedView.getId());
				BalanceEnquiry enquiry = new BalanceEnquiry();
				enquiry.setAccountAlias(account.name);
				enquiry.setAliasType((int) account.id);
				// The enquiry is published as the application's current model before the balance
				// request starts.
				EotWalletApplication.setCurrentModel(enquiry);
				new TransactionService(reply).fetchBalance(null);
				done.await();
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		public void onPostExecute(final Void result) {
			try {
				isFetchingresults = false;
				ApiResponse balance = reply.getValue();
				// On success the row shows the available balance from the reply's BalanceEnquiry
				// data, and on failure the server's message.
				balanceText = balance == null ? "" : balance.success
						? "Current balance: " + ((BalanceEnquiry) balance.data).getAvailableBalance() : balance.message;
				showResult(currentClickedView);

			} catch (Exception e) {
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			isFetchingresults = true;
			// Registered on the UI thread before doInBackground runs, so a reply set at any time
			// after the request starts releases the latch.
			reply.observeForever(r -> done.countDown());

		}
	}

	private void onGroupExpand(View parentView) {

		// get the tag(which is image view in this case)

		ImageView img = (ImageView) parentView.findViewById(R.id.tag_img);
		img.setImageResource(R.drawable.accordion_down_arrow_icn);
		parentView.setBackgroundResource(R.drawable.header_bg);
		// change the state of group

		groupStatus[parentView.getId()] = 1;

	}

	private void onGroupCollapse(View parentView) {

		ImageView img = (ImageView) parentView.findViewById(R.id.tag_img);
		img.setImageResource(R.drawable.accordion_right_arrow_icn);
		parentView.setBackgroundResource(R.drawable.header_bg_inactive);
		groupStatus[parentView.getId()] = 0;
	}

	private void collapseView(View parentView) {

		onGroupCollapse(parentView);
		removeChildView(parentView);
	}

	/**
	 * Precondition: the header is expanded, so the slot at its index plus one holds its own row
	 * rather than the next header.
	 */
	private void removeChildView(View parentView) {

		// remove the child view just adjacent to the parent view. It will be
		// the child view
		((LinearLayout) parentView.getParent()).removeViewAt(((LinearLayout) parentView
				.getParent()).indexOfChild(parentView) + 1);
	}

	/**
	 * Inserts a row holding the dots progress bar directly after the header; hideProgressDialog
	 * and removeChildView rely on that header-index-plus-one position.
	 */
	private void showProgressDialogForParentClick(View parentView) {

		childLayout = (LinearLayout) layoutInflater.inflate(R.layout.list_item,
				null);
		progressLayout = (DilatingDotsProgressBar) layoutInflater.inflate(
				R.layout.dilatingdotsprogressbar, null);
		childLayout.addView(progressLayout);
		childLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		((LinearLayout) parentView.getParent()).addView(childLayout,
				((LinearLayout) parentView.getParent()).indexOfChild(parentView) + 1);

		// start the dots animation right away
		progressLayout.showNow();

	}

	private void hideProgressDialog(View parentView) {
		// progressLayout is null only until the first progress row has been shown.
		if (null != progressLayout) {
			( progressLayout).hideNow();
			((LinearLayout) parentView.getParent())
					.removeViewAt(((LinearLayout) parentView.getParent())
							.indexOfChild(parentView) + 1);
		}

	}

	private void showResult(View parentView) {
		// The progress row goes first so that the result row takes its place at the header's index
		// plus one.
		hideProgressDialog(parentView);
		childLayout = (LinearLayout) layoutInflater.inflate(R.layout.list_item,
				null);
		LinearLayout mLinearLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.child_list_item, null);

		((TextView) mLinearLayout.findViewById(R.id.tv_current_balance)).setText(balanceText);
		childLayout.addView(mLinearLayout);

		((LinearLayout) parentView.getParent()).addView(childLayout,
				((LinearLayout) parentView.getParent()).indexOfChild(parentView) + 1);

	}

	public void setChildListItems(List<ExpandableChildModel> childListItems) {
		this.childListItems = childListItems;
	}

}
