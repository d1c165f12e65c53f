/*
 * Sends request models to the server as JSON through Volley. The constructor creates the request
 * queue and a RequestExecutor over a HeaderRequestFactory, and stores a shared Gson and
 * SecureChannel in AppUtils. send fills common model fields, can attach a checksum, can embed the
 * JSON as a payload, and then posts it. cancelAllRequests cancels every request in the queue
 * created here.
 */
package app.net.service;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;

import android.content.Context;
import android.util.Log;

import app.common.AppUtils;
import app.crypto.SecureChannel;
import app.log.AppLog;
import app.net.client.ClientFactory;
import app.net.client.HeaderRequestFactory;
import app.net.client.RestClient;
import app.net.convert.DateDeserializer;
import app.net.convert.DateSerializer;
import app.net.request.Listeners;
import app.net.request.RequestExecutor;
import app.security.token.CheckSumGenerator;
import app.util.format.AmountFormatter;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.RequestModel;
import com.allanor.merchant.model.TransactionBaseModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PaymentService {
    public Context context;
    public RequestQueue requestQueue;
    public final RequestExecutor requestExecutor;

    public PaymentService(Context context, SecureChannel mSecureChannel){
        this.context = context;
        this.requestQueue = Volley.newRequestQueue(context);
        // A shared ClientFactory is created only when none exists yet.
        if (RestClient.factory == null) {
            RestClient.factory = new ClientFactory();
        }
        String message = "instantiate RestClient using sFactory: " + RestClient.factory.getClass();
        // Logged only when AppLog.level is VERBOSE.
        if (Log.VERBOSE >= AppLog.level) {
            Log.v(RestClient.TAG, message);
        }
        HeaderRequestFactory factory = new HeaderRequestFactory(this.requestQueue);
        this.requestExecutor = new RequestExecutor(factory, null);

        // Builds the shared Gson with the epoch-millisecond Date adapters
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        // Gson keeps the serializer and the deserializer separately, so both Date adapters take
        // effect.
        builder.registerTypeAdapter(Date.class, new DateSerializer(null));
        builder.registerTypeAdapter(Date.class, new DateDeserializer(null));
        AppUtils.gson = builder.create();
        AppUtils.secureChannel = mSecureChannel;
    }

    /**
     * model must be a BaseModel because of the casts. A null headers map is replaced with an empty
     * one.
     */
    public void send(RequestModel model, String relativeUrl, final Listeners.SuccessListener listener, final Listeners.ErrorListener errorListener,  Map<String, String> headers){

        if(headers == null)
            headers = new HashMap<String, String>();
        String currency = ((BaseModel) model).getCurrency();

        // A missing currency defaults to SSP or USD, depending on the application's isSspCurrency.
        if(currency == null) {
            ((BaseModel) model).setCurrency(EotWalletApplication.instance.isSspCurrency() ? "SSP" : "USD");
        }
        ((BaseModel) model).setVersionNumber(EotWalletApplication.getVersionNumber());
        ((BaseModel) model).setEncPayload(null);

        // The old checksum is cleared and a random master key is set. The model is then
        // round-tripped through toJson and decryptAndParse into a TransactionBaseModel, and the
        // checksum is generated from that copy. If either step fails, the error listener gets a
        // generic VolleyError and nothing is sent.
        if(EotWalletApplication.checksumEnabled){
            ((BaseModel) model).setCheckSumString(null);

            String masterKey = AmountFormatter.randomLetters();
            ((BaseModel) model).setMasterKey(masterKey);

            TransactionBaseModel tModel = new TransactionBaseModel();

            try {
                String decData = AppUtils.toJson((BaseModel) model);

                tModel = (TransactionBaseModel) AppUtils.decryptAndParse(decData, TransactionBaseModel.class);

            } catch (Exception e) {
                e.printStackTrace();
                errorListener.onErrorResponse(new VolleyError("Unable to process the request, please try after some time."));
                return;
            }

            try{
                CheckSumGenerator checkSumGenerator = new CheckSumGenerator();
                String checkStr = checkSumGenerator.generateCode(tModel.getMasterKey(), tModel);
                ((BaseModel)model).setCheckSumString(checkStr);
            } catch (Exception ex){
                System.out.println("e exception = " + ex.getLocalizedMessage());
                ex.printStackTrace();
                errorListener.onErrorResponse(new VolleyError("Unable to process the request, please try after some time."));
                return;
            }
        }

        // This Content-Type replaces the text/plain default from HeaderRequestFactory.
        headers.put("Content-Type", "application/json; charset=UTF-8");
        // An empty baseUrl makes RequestExecutor send an empty Authorization header.
        requestExecutor.baseUrl = "";
        try {
            String json = AppUtils.toJson(((BaseModel) model));

            // encPayload was cleared above, so the first JSON has no payload. That JSON's bytes
            // are then stored as encPayload and the model is serialized again.
            if(EotWalletApplication.encryptionEnabled) {
                ((BaseModel) model).setEncPayload(json.getBytes());
                json = AppUtils.toJson(((BaseModel) model));
            }
            requestExecutor.execute(relativeUrl, headers, json, null, listener, errorListener);

        } catch (Exception e) {
            // Serialization or sending errors are only printed, and neither listener is called.
            e.printStackTrace();
        }

    }

    /** Cancels every request still queued or running. */
    public void cancelAllRequests() {
        // The filter accepts every request, so all queued and running requests are cancelled.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }
}
