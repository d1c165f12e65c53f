package com.allanor.merchant;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.PrintReceiptModel;

import java.io.File;
import java.io.InputStream;

import app.crypto.SecureChannel;
import app.crypto.StringCipher;
import app.data2.AppDatabase;
import app.net.service.PaymentService;
import app.resources.MessageCatalog;

/**
 * The application object. It builds the shared pieces nothing else creates (message catalog,
 * secure channel, request service, local database, server address) and holds the app-wide state.
 * The current request model is reached under several getter/setter names, all of one slot.
 */
public class EotWalletApplication extends Application {

    // ---- The one application object ----
    public static EotWalletApplication instance;

    /** The message catalog stream ("key=value" lines), read once by MessageCatalog. */
    public static InputStream messageCatalogStream;

    // ---- Local database ----
    public static AppDatabase database;
    public static int databaseVersion = 1;

    // ---- Wire settings ----
    public static boolean encryptionEnabled;
    public static boolean checksumEnabled;

    // ---- Session / screen flags ----
    public static boolean requestFinished = true;
    public static boolean responseReceived;
    public static boolean sessionTimeoutEnabled = true;
    public static boolean sessionExpirationEnabled;
    public static boolean pinScreenClosed;
    public static boolean balanceRefreshRequired;
    public static boolean balanceRequested;
    public static boolean splashShown;
    public static boolean appLaunched;
    public static boolean reLoginRequested;
    public static boolean alreadyLogged;

    /** The user type of the last login reply. */
    public static int userType;
    /** Application type of this build: 2 = merchant app (the value sent as appType at login). */
    public static int appType = 2;
    public static int qrCodeApp;
    public static int applicationFlag;
    /** Time (elapsedRealtime) of the last accepted click, for the 500 ms debounce. */
    public static long lastClickTime;

    /** The current request/response model shared between screens and the request layer. */
    private static BaseModel currentModel;

    // ---- Per-instance parts ----
    public SecureChannel secureChannel;
    public PaymentService requestManager;

    /** Server base URL, ending with "/"; every name below holds this same address. */
    public String baseUrl;
    public String serverUrl;
    public String serviceConfig;
    public String serverAddress;

    /** PIN/OTP encoder (a one-way digest through the secure channel). */
    public PinEncoder pinEncoder;

    /** The receipt detail being printed. */
    public PrintReceiptModel.PrintReceiptDetail printReceiptDetail;

    /** true = SSP (the default currency), false = USD. */
    private boolean sspCurrency = true;
    private boolean dashboardActive;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Resources res = getResources();

        // The catalog must be loaded before anything touches WalletException.
        messageCatalogStream = res.openRawResource(R.raw.message_catalog);
        MessageCatalog.getInstance();

        encryptionEnabled = res.getBoolean(R.bool.encryption_enabled);
        checksumEnabled = res.getBoolean(R.bool.checksum_enabled);

        secureChannel = new SecureChannel(getString(R.string.rsa_modulus), getString(R.string.rsa_exponent));
        pinEncoder = new PinEncoder();

        requestManager = new PaymentService(this, secureChannel);

        File dbFile = getDatabasePath("eot_wallet.db");
        File dbDir = dbFile.getParentFile();
        if (dbDir != null && !dbDir.exists()) {
            dbDir.mkdirs();
        }
        database = new AppDatabase(dbFile.getPath());

        // Server address: the developer override from DeveloperOptions, else the app_url resource.
        SharedPreferences prefs = getSharedPreferences("my_prefs", MODE_PRIVATE);
        String url = getString(R.string.app_url);
        if (prefs.getBoolean("m_i_dev", false)) {
            String devUrl = prefs.getString("my_map", null);
            if (devUrl != null && devUrl.trim().length() > 0) {
                url = devUrl.trim();
            }
        }
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        baseUrl = url;
        serverUrl = url;
        serviceConfig = url;
        serverAddress = url;
    }

    public static EotWalletApplication getInstance() {
        return instance;
    }

    // ---- Current model: one slot, every name the code uses ----

    @SuppressWarnings("unchecked")
    public static <T extends BaseModel> T getCurrentModel() {
        return (T) currentModel;
    }

    public static void setCurrentModel(BaseModel model) {
        currentModel = model;
    }

    public static <T extends BaseModel> T getTransactionModel() { return getCurrentModel(); }
    public static <T extends BaseModel> T getCurrentTransaction() { return getCurrentModel(); }
    public static <T extends BaseModel> T getModel() { return getCurrentModel(); }
    public static <T extends BaseModel> T getRequestModel() { return getCurrentModel(); }
    public static <T extends BaseModel> T loadModel() { return getCurrentModel(); }
    public static <T extends BaseModel> T getTxnModel() { return getCurrentModel(); }
    public static <T extends BaseModel> T getTransaction() { return getCurrentModel(); }
    public static <T extends BaseModel> T getWalletTransaction() { return getCurrentModel(); }
    public static <T extends BaseModel> T getTransactionData() { return getCurrentModel(); }
    public static <T extends BaseModel> T getPayload() { return getCurrentModel(); }
    public static <T extends BaseModel> T getCurrentRequest() { return getCurrentModel(); }

    public static void setTransactionModel(BaseModel model) { setCurrentModel(model); }
    public static void setCurrentTransaction(BaseModel model) { setCurrentModel(model); }
    public static void setModel(BaseModel model) { setCurrentModel(model); }
    public static void setRequestModel(BaseModel model) { setCurrentModel(model); }
    public static void saveModel(BaseModel model) { setCurrentModel(model); }
    public static void setTxnModel(BaseModel model) { setCurrentModel(model); }
    public static void setWalletTransaction(BaseModel model) { setCurrentModel(model); }
    public static void attachModel(BaseModel model) { setCurrentModel(model); }
    public static void storeTransactionData(BaseModel model) { setCurrentModel(model); }
    public static void setPayload(BaseModel model) { setCurrentModel(model); }

    // ---- Versions ----

    private static PackageInfo packageInfo() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The version name shown to the user, e.g. "1.0". */
    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    /** The version code, sent as versionNumber in every request. */
    public static String getVersionNumber() {
        PackageInfo info = packageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    // ---- User / session values kept in my_prefs ----

    /** The application id from the set-up reply, stored encrypted as my_prefs/my_app_id. */
    public String getApplicationId() {
        String stored = getSharedPreferences("my_prefs", MODE_PRIVATE).getString("my_app_id", null);
        return stored == null ? null : StringCipher.decryptString(stored);
    }

    public String getAppId() {
        return getApplicationId();
    }

    /** The user's mobile number from the last login reply (my_prefs/user_mob). */
    public String getMobileNumber() {
        return getSharedPreferences("my_prefs", MODE_PRIVATE).getString("user_mob", null);
    }

    public String getIdentificationNumber() {
        return getMobileNumber();
    }

    /** The agent code from the last login reply, stored encrypted as my_prefs/agent_code. */
    public String getAgentCode() {
        String stored = getSharedPreferences("my_prefs", MODE_PRIVATE).getString("agent_code", null);
        return stored == null ? null : StringCipher.decryptString(stored);
    }

    public void setDashboardActive(boolean active) {
        dashboardActive = active;
    }

    // ---- Currency choice (one flag) ----

    public boolean isSspCurrency() {
        return sspCurrency;
    }

    public boolean isDefaultCurrency() {
        return sspCurrency;
    }

    public void setNonUsdCurrency(boolean ssp) {
        sspCurrency = ssp;
    }

    public void setCurrencySelection(boolean ssp) {
        sspCurrency = ssp;
    }

    public void setPositiveChoice(boolean ssp) {
        sspCurrency = ssp;
    }

    /** Before the update download starts: drops the pending requests. */
    public static void prepareForUpdate() {
        if (instance != null && instance.requestManager != null) {
            instance.requestManager.cancelAllRequests();
        }
        requestFinished = true;
    }

    /**
     * Encodes PINs and OTPs before they are sent: the same digest the activation PIN uses
     * (SecureChannel.digestHex), so the server compares like with like.
     */
    public static class PinEncoder {
        public String digest(String value) {
            return value == null ? null : instance.secureChannel.digestHex(value);
        }
    }
}
