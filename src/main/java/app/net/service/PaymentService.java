package app.net.service;

import a.b.b.p;
import a.e.c.b0;
import a.e.c.e0.a0.o;
import a.e.c.e0.a0.q;
import a.e.c.k_2;
import a.e.c.l_2;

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

import d.v.h_2;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentService {
    public Context context;
    public p requestQueue;
    public final RequestExecutor requestExecutor;

    public PaymentService(Context context, SecureChannel mSecureChannel){
        this.context = context;
        this.requestQueue = h_2.n(context);
        if (RestClient.factory == null) {
            RestClient.factory = new ClientFactory();
        }
        String message = "instantiate RestClient using sFactory: " + RestClient.factory.getClass();
        if (Log.VERBOSE >= AppLog.level) {
            Log.v(RestClient.TAG, message);
        }
        HeaderRequestFactory factory = new HeaderRequestFactory(this.requestQueue);
        this.requestExecutor = new RequestExecutor(factory, null);

        // Builds the shared Gson with the epoch-millisecond Date adapters
        l_2 builder = new l_2();
        builder.j = true;
        builder.a(Date.class, new DateSerializer(null));
        builder.a(Date.class, new DateDeserializer(null));
        int size = builder.e.size();
        int capacity = builder.f.size() + size + 3;
        ArrayList factories = new ArrayList<>(capacity);
        factories.addAll(builder.e);
        Collections.reverse(factories);
        List hierarchyFactories = builder.f;
        ArrayList reversedHierarchy = new ArrayList<>(hierarchyFactories);
        Collections.reverse(reversedHierarchy);
        factories.addAll(reversedHierarchy);
        int dateStyle = builder.g;
        int timeStyle = builder.h;
        if (dateStyle != 2 && timeStyle != 2) {
            a.e.c.a_2 dateAdapter = new a.e.c.a_2(Date.class, dateStyle, timeStyle);
            a.e.c.a_2 timestampAdapter = new a.e.c.a_2(Timestamp.class, dateStyle, timeStyle);
            a.e.c.a_2 sqlDateAdapter = new a.e.c.a_2(java.sql.Date.class, dateStyle, timeStyle);
            b0<Class> classAdapter = o.a_5;
            factories.add(new q(Date.class, dateAdapter));
            factories.add(new q(Timestamp.class, timestampAdapter));
            factories.add(new q(java.sql.Date.class, sqlDateAdapter));
        }
        AppUtils.gson = new k_2(builder.a_5, builder.c, builder.d, false, false, false, builder.i, builder.j, false, false,
                builder.b, null, builder.g, builder.h, builder.e, builder.f, factories);
        AppUtils.cipher = mSecureChannel;
    }

    public void send(RequestModel model, String relativeUrl, final Listeners.SuccessListener listener, final Listeners.ErrorListener errorListener,  Map<String, String> headers){

        if(headers == null)
            headers = new HashMap<String, String>();
        String currency = ((BaseModel) model).getCurrency();

        if(currency == null) {
            ((BaseModel) model).setCurrency(EotWalletApplication.instance.isSspCurrency() ? "SSP" : "USD");
        }
        ((BaseModel) model).setVersionNumber(EotWalletApplication.getVersionNumber());
        ((BaseModel) model).setEncPayload(null);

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
            }

            try{
                CheckSumGenerator checkSumGenerator = new CheckSumGenerator();
                String checkStr = checkSumGenerator.generateCode(tModel.getMasterKey(), tModel);
                ((BaseModel)model).setCheckSumString(checkStr);
            } catch (Exception ex){
                System.out.println("e exception = " + ex.getLocalizedMessage());
                ex.printStackTrace();
            }
        }

        headers.put("Content-Type", "application/json; charset=UTF-8");
        requestExecutor.baseUrl = "";
        try {
            String json = AppUtils.toJson(((BaseModel) model));

            if(EotWalletApplication.encryptionEnabled) {
                ((BaseModel) model).setEncPayload(json.getBytes());
                json = AppUtils.toJson(((BaseModel) model));
            }
            requestExecutor.execute(relativeUrl, headers, json, null, listener, errorListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
