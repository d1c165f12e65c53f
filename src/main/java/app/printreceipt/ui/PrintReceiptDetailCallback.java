/*
 * When a receipt row's print action fires, stores the selected transaction on the activity, posts
 * a progress message and requests the merchant's print configuration. It builds a product request
 * from the receipt's agent code and currency, publishes it as the application's shared model,
 * reads it back and sends it with transaction type 168 and the application id. The activity is set
 * as the client's listener before the send. A request that fails to send is reported back to the
 * activity on the UI handler.
 */
package app.printreceipt.ui;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.MerchantProductResponse;
import com.allanor.merchant.model.PrintReceiptModel;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.ui.PrintReceiptActivity;

import app.crypto.error.WalletException;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.WalletApiClient;
import app.ui.adapter.ReceiptAdapter;

import java.util.HashMap;

public final class PrintReceiptDetailCallback implements ReceiptAdapter.PrintListener {
  public final PrintReceiptActivity activity;

  @Override public final void onPrint(PrintReceiptModel.PrintReceiptDetail printReceiptDetail) {
    PrintReceiptActivity activity = this.activity;
    activity.currentTransaction = printReceiptDetail;
				activity.uiHandler.post(new PostRunnable(activity, activity, "Fetching Products"));
				MerchantProductResponse merchantProductResponse = new MerchantProductResponse();
				merchantProductResponse.setMerchantCode(printReceiptDetail.getAgentCode());
				merchantProductResponse.setCurrency(printReceiptDetail.getCurrency());
				EotWalletApplication.setModel(merchantProductResponse);
				try {
				  WalletApiClient maintenanceServicesActions = activity.presenter;
				  maintenanceServicesActions.listener = activity;
				  // The cast throws ClassCastException unless the shared model is a
				  // TransactionBaseModel.
				  BaseModel model = (TransactionBaseModel) EotWalletApplication.getModel();
				  HashMap<String, String> params = new HashMap<>();
				  params.put("applicationId", EotWalletApplication.instance.getAppId());
				  model.setTransactionType(168);
				  maintenanceServicesActions.sendRequest(model, "rest/service/merchantPrintConfigDetails", params);
				} catch (WalletException walletException) {
				  walletException.printStackTrace();
				  // posted after the progress dialog above, so it closes that dialog and shows the error
				  activity.uiHandler.post(() -> activity.onActionResult(ResultCallback.Status.FAILED, walletException.getMessage()));
				  return;
				}
  }

  public PrintReceiptDetailCallback(PrintReceiptActivity activity) {
    this.activity = activity;
  }
}
