package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Part of the stand-in wallet server: the in-memory state (customers, devices, wallets, log). */
public class Bank {

    public static class Account {
        public String alias;
        public int aliasType;
        public double balance;
        public String currency = "SSP";
    }

    public static class Customer {
        public String mobile;
        public String name;
        public String agentCode;
        public int userType;
        public String pinHash;
        public String txnPinHash;
        /** 10 until the first login PIN and transaction PIN are set, then 30. */
        public int applicationStatus = 10;
        public final Map<String, Account> accounts = new LinkedHashMap<>();
        public final List<JsonObject> payees = new ArrayList<>();
        public final List<JsonObject> cards = new ArrayList<>();
        public final List<JsonObject> bankAccounts = new ArrayList<>();
        public String otp;
        /** The last PIN sent by SMS after a PIN reset (rest/service/forgetPin, request type 70/75). */
        public String sentPin;
        public String address = "";
        public String defaultAlias;
        /** The last successful reply per transactionType, for rest/txn/lastTxnReceipt. */
        public final Map<Integer, JsonObject> lastReplies = new HashMap<>();

        public Account wallet() {
            return accounts.values().iterator().next();
        }
    }

    public final JsonObject master;
    public String currentVersion;
    /** Requests from an app whose versionNumber (version code) is below this get an appUpdateURL. */
    public int requiredVersionCode;
    /** The application package served at download/app.apk for the update. */
    public byte[] updatePackage = new byte[0];
    public final Map<String, Customer> customers = new LinkedHashMap<>();
    /** applicationId handed out by rest/act/setUpApplication -> mobile number. */
    public final Map<String, String> devices = new HashMap<>();
    public final List<JsonObject> log = new ArrayList<>();
    /** Bank accounts outside the wallet (linked or paid into), by account number. */
    public final Map<String, Account> bankLedger = new LinkedHashMap<>();
    /** OTPs handed out by SMS, by canonical mobile number. */
    public final Map<String, String> otps = new HashMap<>();
    /** Documents (KYC images, Base64) by canonical mobile number, then document name. */
    public final Map<String, Map<String, String>> documents = new HashMap<>();
    public final List<JsonObject> smsCash = new ArrayList<>();
    public final List<JsonObject> pendingWithdrawals = new ArrayList<>();
    public final JsonObject cheques;
    public final String isd;
    private long nextId = 1000;

    public Bank(JsonObject seed) {
        master = seed.getAsJsonObject("masterData");
        currentVersion = seed.get("currentVersion").getAsString();
        isd = master.get("customerCountryIsdCode").getAsString();
        cheques = seed.has("cheques") ? seed.getAsJsonObject("cheques") : new JsonObject();
        if (seed.has("pendingWithdrawals")) {
            seed.getAsJsonArray("pendingWithdrawals").forEach(p -> pendingWithdrawals.add(p.getAsJsonObject()));
        }
        for (JsonElement e : seed.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject();
            Customer customer = new Customer();
            customer.mobile = c.get("mobileNumber").getAsString();
            customer.name = c.get("customerName").getAsString();
            customer.agentCode = c.get("agentCode").getAsString();
            customer.userType = c.get("userType").getAsInt();
            customer.pinHash = WalletServer.hash(c.get("pin").getAsString());
            customer.txnPinHash = WalletServer.hash(c.get("txnPin").getAsString());
            for (JsonElement a : c.getAsJsonArray("accounts")) {
                Account account = new Account();
                account.alias = a.getAsJsonObject().get("accountAlias").getAsString();
                account.aliasType = a.getAsJsonObject().get("aliasType").getAsInt();
                account.balance = a.getAsJsonObject().get("balance").getAsDouble();
                if (a.getAsJsonObject().has("currency")) {
                    account.currency = a.getAsJsonObject().get("currency").getAsString();
                }
                customer.accounts.put(account.alias, account);
            }
            if (c.has("address")) {
                customer.address = c.get("address").getAsString();
            }
            if (c.has("bankAccounts")) {
                for (JsonElement b : c.getAsJsonArray("bankAccounts")) {
                    JsonObject o = b.getAsJsonObject();
                    linkBankAccount(customer, o.get("bankAccountNumber").getAsString(), o.get("alias").getAsString(),
                            o.get("bankCode").getAsString()).balance = o.get("balance").getAsDouble();
                }
            }
            customers.put(customer.mobile, customer);
        }
    }

    public long nextId() {
        return ++nextId;
    }

    /** A mobile number in the form customers are kept under: "0" + the national number. */
    public String canonical(String mobile) {
        String d = mobile == null ? "" : mobile.replaceAll("[^0-9]", "");
        if (d.startsWith(isd) && d.length() > 10) {
            d = d.substring(isd.length());
        }
        d = d.replaceFirst("^0+", "");
        return d.isEmpty() ? null : "0" + d;
    }

    /** The number as the app shows it after a "+": ISD code and national number. */
    public String international(String mobile) {
        String c = canonical(mobile);
        return c == null ? "" : isd + c.substring(1);
    }

    public Customer customer(String mobile) {
        Customer c = mobile == null ? null : customers.get(canonical(mobile));
        if (c == null) {
            throw new WalletServer.Refusal("Mobile number " + mobile + " is not registered");
        }
        return c;
    }

    /** The customer whose device sent the request (applicationId header), else by identificationNumber. */
    public Customer caller(Map<String, String> headers) {
        String mobile = devices.get(headers.get("applicationid"));
        if (mobile == null) {
            mobile = headers.get("identificationnumber");
        }
        if (mobile == null) {
            throw new WalletServer.Refusal("Unknown device, please log in again");
        }
        return customer(mobile);
    }

    public Account account(Customer c, String alias) {
        if (alias == null || alias.isEmpty()) {
            if (c.defaultAlias == null) {
                return c.wallet();
            }
            alias = c.defaultAlias;
        }
        Account a = c.accounts.get(alias);
        if (a == null) {
            for (JsonObject b : c.bankAccounts) {
                if (alias.equals(WalletServer.str(b, "alias")) || alias.equals(WalletServer.str(b, "bankAccountNumber"))) {
                    a = bankLedger.get(WalletServer.str(b, "bankAccountNumber"));
                }
            }
        }
        if (a == null) {
            throw new WalletServer.Refusal("Account " + alias + " not found");
        }
        return a;
    }

    public void checkTxnPin(Customer c, JsonObject request) {
        String pin = WalletServer.str(request, "transactionPIN");
        if (pin == null || !pin.equalsIgnoreCase(c.txnPinHash)) {
            throw new WalletServer.Refusal("Invalid transaction PIN");
        }
    }

    public Customer byAgentCode(String code) {
        for (Customer c : customers.values()) {
            if (c.agentCode.equalsIgnoreCase(code == null ? "" : code.trim())) {
                return c;
            }
        }
        throw new WalletServer.Refusal("No merchant or agent with code " + code);
    }

    /** The customer holding a wallet or linked bank account, or null (outside bank accounts). */
    public Customer owner(String alias) {
        for (Customer c : customers.values()) {
            if (c.accounts.containsKey(alias)) {
                return c;
            }
            for (JsonObject b : c.bankAccounts) {
                if (alias != null && alias.equals(WalletServer.str(b, "bankAccountNumber"))) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Links a bank account to a customer: listed in its master data, kept in the bank ledger. */
    public Account linkBankAccount(Customer c, String number, String alias, String bankCode) {
        JsonObject bank = null;
        for (JsonElement b : master.getAsJsonArray("listOfBank")) {
            if (b.getAsJsonObject().get("bankCode").getAsString().equalsIgnoreCase(bankCode == null ? "" : bankCode)) {
                bank = b.getAsJsonObject().deepCopy();
            }
        }
        if (bank == null) {
            throw new WalletServer.Refusal("Unknown bank " + bankCode);
        }
        JsonObject o = new JsonObject();
        o.addProperty("bankAccountNumber", number);
        o.addProperty("bankAccountType", "Savings");
        o.addProperty("alias", alias);
        o.add("bank", bank);
        o.addProperty("accountHolderName", c.name);
        o.addProperty("referenceId", c.mobile);
        o.addProperty("referenceType", 1);
        o.addProperty("createdDate", System.currentTimeMillis());
        o.addProperty("updatedDate", System.currentTimeMillis());
        o.addProperty("status", 2);
        c.bankAccounts.add(o);
        return bankLedger.computeIfAbsent(number, n -> {
            Account a = new Account();
            a.alias = n;
            a.aliasType = 3;
            return a;
        });
    }

    /** Opens a wallet for a new customer; the login and transaction PINs go out by SMS. */
    public Customer open(String mobile, String name, int userType) {
        String m = canonical(mobile);
        if (m == null || m.length() < 10) {
            throw new WalletServer.Refusal("Please enter a valid mobile number");
        }
        if (customers.containsKey(m)) {
            throw new WalletServer.Refusal("Mobile number " + m + " is already registered");
        }
        Customer c = new Customer();
        c.mobile = m;
        c.name = name;
        c.userType = userType;
        c.agentCode = "C" + nextId();
        String pin = WalletServer.digits(4);
        String txnPin = WalletServer.digits(4);
        c.pinHash = WalletServer.hash(pin);
        c.txnPinHash = WalletServer.hash(txnPin);
        Account a = new Account();
        a.alias = m;
        a.aliasType = 1;
        c.accounts.put(a.alias, a);
        customers.put(m, c);
        sms(m, "Welcome " + name + ". Your login PIN is " + pin + " and your transaction PIN is " + txnPin);
        return c;
    }

    /** The stand-in's SMS gateway: the text goes to the server's console. */
    public void sms(String mobile, String text) {
        System.out.println("SMS to " + mobile + ": " + text);
    }

    /** Sends a fresh 6-digit OTP to a mobile number. */
    public void issueOtp(String mobile, String purpose) {
        String otp = WalletServer.digits(6);
        otps.put(canonical(mobile), otp);
        sms(canonical(mobile), "Your OTP for " + purpose + " is " + otp);
    }

    /** Checks an OTP (sent plain or hashed) against the one issued; a used one is dropped. */
    public void checkOtp(String mobile, String sent, boolean use) {
        String otp = otps.get(canonical(mobile));
        if (otp == null || sent == null || !(sent.equals(otp) || sent.equalsIgnoreCase(WalletServer.hash(otp)))) {
            throw new WalletServer.Refusal("Invalid OTP");
        }
        if (use) {
            otps.remove(canonical(mobile));
        }
    }

    /** The service charge on an amount: the seed's percent, rounded to cents. */
    public double charge(Double amount) {
        return amount == null ? 0 : round(amount * master.get("serviceChargePercent").getAsDouble() / 100);
    }

    public static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A receipt as the app's receipt screen reads it: a title line, then "label:value" lines. */
    public static String receipt(String title, Object... labelsAndValues) {
        StringBuilder sb = new StringBuilder(title);
        for (int i = 0; i + 1 < labelsAndValues.length; i += 2) {
            Object v = labelsAndValues[i + 1];
            sb.append('\n').append(labelsAndValues[i]).append(':')
                    .append(v instanceof Double ? String.format("%.2f", (Double) v) : String.valueOf(v).replace(':', '.'));
        }
        return sb.toString();
    }

    public static String date(long millis) {
        return new SimpleDateFormat("dd-MM-yyyy HH.mm").format(new Date(millis));
    }

    /** Keeps a successful transaction reply as the caller's last receipt of its type. */
    public JsonObject keep(Customer c, JsonObject reply) {
        if (reply.has("transactionType")) {
            c.lastReplies.put(reply.get("transactionType").getAsInt(), reply.deepCopy());
        }
        return reply;
    }

    /** move() for a transaction of the app's type code, with the remarks typed by the user. */
    public JsonObject move(int code, String type, Account from, Account to, double amount, double charge, String description, String remarks) {
        JsonObject entry = move(type, from, to, amount, charge, description);
        for (Account a : new Account[]{from, to}) {
            if (a != null) {
                a.balance = round(a.balance);
            }
        }
        entry.addProperty("typeCode", code);
        entry.addProperty("remarks", remarks);
        entry.addProperty("currency", (from != null ? from : to).currency);
        return entry;
    }

    public JsonObject entry(String id) {
        for (JsonObject e : log) {
            if (e.get("transactionId").getAsString().equals(id)) {
                return e;
            }
        }
        throw new WalletServer.Refusal("Transaction " + id + " not found");
    }

    /** The log entries touching any of a customer's accounts, newest first. */
    public List<JsonObject> history(Customer c) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = log.size() - 1; i >= 0; i--) {
            JsonObject e = log.get(i);
            if (c.equals(owner(WalletServer.str(e, "from"))) || c.equals(owner(WalletServer.str(e, "to")))) {
                out.add(e);
            }
        }
        return out;
    }

    /** The other side of a log entry as seen by a customer (null for cash or outside accounts). */
    public Customer counterparty(Customer c, JsonObject e) {
        Customer from = owner(WalletServer.str(e, "from"));
        Customer other = c.equals(from) ? owner(WalletServer.str(e, "to")) : from;
        return c.equals(other) ? null : other;
    }

    /** Moves money between two wallets (either may be null for cash in or out) and logs it. */
    public JsonObject move(String type, Account from, Account to, double amount, double charge, String description) {
        if (amount <= 0) {
            throw new WalletServer.Refusal("Please enter a valid amount");
        }
        if (from != null && from.balance < amount + charge) {
            throw new WalletServer.Refusal("Insufficient balance");
        }
        if (from != null) {
            from.balance -= amount + charge;
        }
        if (to != null) {
            to.balance += amount;
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("transactionId", nextId());
        entry.addProperty("txnType", type);
        entry.addProperty("from", from == null ? null : from.alias);
        entry.addProperty("to", to == null ? null : to.alias);
        entry.addProperty("amount", amount);
        entry.addProperty("serviceCharge", charge);
        entry.addProperty("transDesc", description);
        entry.addProperty("transDate", System.currentTimeMillis());
        log.add(entry);
        return entry;
    }

    /** The log entries that touch an account, newest first. */
    public List<JsonObject> history(String alias) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = log.size() - 1; i >= 0; i--) {
            JsonObject e = log.get(i);
            if (alias.equals(WalletServer.str(e, "from")) || alias.equals(WalletServer.str(e, "to"))) {
                out.add(e);
            }
        }
        return out;
    }

    /** The master data a device receives on activation and profile sync, with the caller's own lists. */
    public JsonObject masterData(Customer c) {
        JsonObject m = master.deepCopy();
        m.remove("bills");
        m.remove("exchangeRates");
        m.remove("locations");
        m.remove("merchantProducts");
        m.remove("kycTypes");
        m.remove("serviceChargePercent");
        JsonArray accounts = new JsonArray();
        for (Account a : c.accounts.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("accountAlias", a.alias);
            o.addProperty("accountAliasType", a.aliasType);
            o.addProperty("status", 2);
            accounts.add(o);
        }
        for (JsonObject card : c.cards) {
            JsonObject o = new JsonObject();
            o.add("accountAlias", card.get("cardAlias"));
            o.addProperty("accountAliasType", 2);
            o.add("status", card.get("status"));
            accounts.add(o);
        }
        for (JsonObject b : c.bankAccounts) {
            JsonObject o = new JsonObject();
            o.add("accountAlias", b.get("alias"));
            o.addProperty("accountAliasType", 3);
            o.addProperty("status", 2);
            accounts.add(o);
        }
        m.add("listOfAccount", accounts);
        JsonArray payees = new JsonArray();
        c.payees.forEach(payees::add);
        m.add("listOfPayee", payees);
        JsonArray bankAccounts = new JsonArray();
        c.bankAccounts.forEach(bankAccounts::add);
        m.add("customerBankAccountList", bankAccounts);
        m.addProperty("customerName", c.name);
        m.addProperty("mobileNumber", c.mobile);
        m.addProperty("accountAlias", c.wallet().alias);
        m.addProperty("profileId", Math.abs(c.mobile.hashCode()));
        return m;
    }
}
