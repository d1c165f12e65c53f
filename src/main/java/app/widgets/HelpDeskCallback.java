/*
 * Retrofit callback that refreshes stored help-desk contacts after a response: it clears the
 * help-desk table, then stores each returned item and adds its mobile number to the login screen's
 * phone list. A failed call changes nothing.
 */
package app.widgets;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.CustomerCareModel;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.ui.views.LoginActivity;

import app.crypto.error.WalletException;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpDeskCallback implements Callback<CustomerCareModel> {
    public final LoginActivity loginActivity;

    public HelpDeskCallback(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onResponse(Call<CustomerCareModel> call, Response<CustomerCareModel> response) {

        CustomerCareModel customerCareModel = response.body();
        // An empty body returns before the delete, so the old rows stay when no data arrives.
        if(customerCareModel == null)return;
        // Storage errors are only printed: a failed delete still lets the new items be stored, and
        // one failed item does not stop the rest.
        try {
            EotWalletApplication.database.delete("HelpDeskTable", null,
                    null);
        } catch (WalletException e) {
            e.printStackTrace();
        }

        List<MasterData.HelpDeskItem> helpDeskList = customerCareModel
                .getHelpDeskList();
        for (MasterData.HelpDeskItem item : helpDeskList) {
            loginActivity.phoneNumbers.add(item.getMobileNumber());
            try {
                loginActivity.serviceManager.storeHelpDeskItem(item);
            } catch (WalletException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<CustomerCareModel> call, Throwable t) {

    }
}
