package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static walletserver.WalletServer.echo;
import static walletserver.WalletServer.str;

/**
 * Part of the stand-in wallet server: device set-up, login, activation, PINs, profile sync,
 * the version check and the help-desk numbers.
 */
class SessionRoutes {
    private final WalletServer server;
    private final Bank bank;

    SessionRoutes(WalletServer server) {
        this.server = server;
        this.bank = server.bank;
    }

    void register() {
        server.route("rest/version", (req, h) -> {
            JsonObject o = new JsonObject();
            o.addProperty("packageId", h.get("query.packageId"));
            o.addProperty("version", bank.currentVersion);
            return o;
        });
        server.route("rest/service/customerCareMobileNumbers", (req, h) -> {
            JsonObject o = new JsonObject();
            o.add("helpDeskList", bank.master.get("helpDeskList").deepCopy());
            return o;
        });
        server.route("rest/act/setUpApplication", (req, h) -> {
            Bank.Customer c = bank.customer(str(req, "mobileNumber"));
            String appId = "APP" + bank.nextId() + WalletServer.digits(6);
            bank.devices.put(appId, c.mobile);
            JsonObject o = echo(req);
            o.addProperty("applicationId", appId);
            return o;
        });
        server.route("rest/initiate", (req, h) -> {
            Bank.Customer c = bank.customer(str(req, "mobileNumber"));
            checkPin(c, str(req, "password"));
            return loginReply(req, c);
        });
        server.route("rest/relogin", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            checkPin(c, str(req, "activationPIN"));
            JsonObject o = loginReply(req, c);
            o.addProperty("messageDescription", "Welcome " + c.name);
            return o;
        });
        server.route("rest/act/activate", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            checkPin(c, str(req, "activationPIN"));
            JsonObject o = echo(req);
            bank.masterData(c).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            return o;
        });
        server.route("rest/service/updateProfile", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            JsonObject o = echo(req);
            bank.masterData(c).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            return o;
        });
        server.route("rest/service/changeLoginPIN", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            checkPin(c, str(req, "activationPIN"));
            c.pinHash = required(req, "newPIN");
            JsonObject o = echo(req);
            o.addProperty("successResponse", "Your login PIN has been changed");
            return o;
        });
        server.route("rest/service/changeTxnPIN", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            bank.checkTxnPin(c, req);
            c.txnPinHash = required(req, "newTxnPIN");
            c.applicationStatus = 30;
            JsonObject o = echo(req);
            o.addProperty("successResponse", "Your transaction PIN has been changed");
            return o;
        });
        server.route("rest/service/forgetPin", (req, h) -> {
            int reset = req.has("requestType") ? req.get("requestType").getAsInt() : 0;
            if (reset == 70 || reset == 75) {
                // a reset from the PIN screen (70: login PIN) or the menu (75: transaction PIN)
                Bank.Customer c = bank.caller(h);
                c.sentPin = WalletServer.digits(4);
                if (reset == 70) {
                    c.pinHash = WalletServer.hash(c.sentPin);
                } else {
                    c.txnPinHash = WalletServer.hash(c.sentPin);
                }
                bank.sms(c.mobile, "Your new " + (reset == 70 ? "login" : "transaction") + " PIN is " + c.sentPin);
                JsonObject o = echo(req);
                o.addProperty("successResponse", "A new PIN has been sent to " + c.mobile);
                return o;
            }
            Bank.Customer c = bank.customer(str(req, "mobileNumber"));
            c.otp = WalletServer.digits(6);
            bank.sms(c.mobile, "Your OTP to reset your PIN is " + c.otp);
            JsonObject o = echo(req);
            o.addProperty("successResponse", "An OTP has been sent to " + c.mobile);
            o.addProperty("messageDescription", "An OTP has been sent to " + c.mobile);
            return o;
        });
        server.route("rest/service/confirmPin", (req, h) -> {
            Bank.Customer c = bank.customer(str(req, "mobileNumber"));
            String otp = str(req, "otp");
            if (c.otp == null || otp == null || !(otp.equals(c.otp) || otp.equalsIgnoreCase(WalletServer.hash(c.otp)))) {
                throw new WalletServer.Refusal("Invalid OTP");
            }
            c.otp = null;
            c.pinHash = required(req, "newPin");
            JsonObject o = echo(req);
            o.addProperty("successResponse", "Your PIN has been reset");
            o.addProperty("messageDescription", "Your PIN has been reset");
            return o;
        });
    }

    private JsonObject loginReply(JsonObject req, Bank.Customer c) {
        JsonObject o = echo(req);
        o.addProperty("appType", 2);
        o.addProperty("userType", c.userType);
        o.addProperty("agentCode", c.agentCode);
        o.addProperty("customerName", c.name);
        o.addProperty("mobileNumber", c.mobile);
        o.addProperty("applicationStatus", c.applicationStatus);
        String appId = null;
        for (java.util.Map.Entry<String, String> d : bank.devices.entrySet()) {
            if (d.getValue().equals(c.mobile)) {
                appId = d.getKey();
            }
        }
        o.addProperty("applicationId", appId);
        return o;
    }

    private static void checkPin(Bank.Customer c, String sent) {
        if (sent == null || !sent.equalsIgnoreCase(c.pinHash)) {
            throw new WalletServer.Refusal("Invalid PIN");
        }
    }

    private static String required(JsonObject req, String key) {
        String v = str(req, key);
        if (v == null || v.isEmpty()) {
            throw new WalletServer.Refusal("Please enter the new PIN");
        }
        return v;
    }

    static JsonArray list(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }
}
