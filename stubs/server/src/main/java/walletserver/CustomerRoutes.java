package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static walletserver.WalletServer.echo;
import static walletserver.WalletServer.str;

/**
 * Part of the stand-in wallet server: customer registration by a merchant or agent, self
 * onboarding, customer look-up, KYC documents and the document upload.
 */
class CustomerRoutes {
    private final WalletServer server;
    private final Bank bank;

    CustomerRoutes(WalletServer server) {
        this.server = server;
        this.bank = server.bank;
    }

    void register() {
        server.route("rest/service/otpForRegistration", (req, h) -> {
            String mobile = bank.canonical(str(req, "mobileNumber"));
            if (mobile == null) {
                throw new WalletServer.Refusal("Please enter the mobile number");
            }
            if (bank.customers.containsKey(mobile)) {
                throw new WalletServer.Refusal("Mobile number " + mobile + " is already registered");
            }
            bank.issueOtp(mobile, "registration");
            JsonObject o = echo(req);
            o.addProperty("messageDescription", "An OTP has been sent to " + mobile);
            return o;
        });
        server.route("rest/service/registerCustomer", (req, h) -> {
            // the app routes this reply by transactionType 101 and reads only a missing status as success
            req.addProperty("transactionType", 101);
            Bank.Customer agent = bank.caller(h);
            bank.checkOtp(str(req, "mobileNumber"), str(req, "customerOTP"), false);
            Bank.Customer c = bank.open(str(req, "mobileNumber"), name(req), 1);
            bank.otps.remove(c.mobile);
            c.address = str(req, "address") == null ? "" : str(req, "address");
            keepDocuments(c.mobile, req, "customerPhoto", "idProof", "signature", "addressProof");
            JsonObject o = strip(req, "customerPhoto", "idProof", "signature", "addressProof");
            o.addProperty("customerName", c.name);
            o.addProperty("mobileNumber", c.mobile);
            o.addProperty("successResponse", c.name + " is registered by " + agent.name + " with wallet " + c.mobile
                    + ". The PINs have been sent by SMS.");
            o.add("status", JsonNull.INSTANCE);
            return o;
        });
        server.route("rest/service/selfOnboardMasterData", (req, h) -> {
            JsonArray countries = new JsonArray();
            for (JsonElement e : bank.master.getAsJsonArray("listOfCountry")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject country = new JsonObject();
                country.add("countryCodeNumeric", c.get("countryCodeNumeric"));
                country.add("countryId", c.get("countryCodeNumeric"));
                country.add("isdCode", c.get("isdCode"));
                country.addProperty("mobileNumberLength", c.get("mobileNumberLength").getAsInt());
                JsonArray cities = new JsonArray();
                for (JsonElement ce : c.getAsJsonArray("listOfCity")) {
                    JsonObject city = new JsonObject();
                    city.add("cityId", ce.getAsJsonObject().get("cityId"));
                    city.add("cityName", ce.getAsJsonObject().get("cityName"));
                    city.add("quarterList", ce.getAsJsonObject().get("listOfQuarter").deepCopy());
                    cities.add(city);
                }
                country.add("cityList", cities);
                countries.add(country);
            }
            JsonObject o = echo(req);
            o.add("countryList", countries);
            o.add("kycTypeList", bank.master.get("kycTypes").deepCopy());
            return o;
        });
        server.route("rest/service/customerSelfOnboarding", (req, h) -> {
            String kyc = str(req, "kycTypeId");
            boolean known = false;
            for (JsonElement k : bank.master.getAsJsonArray("kycTypes")) {
                known |= k.getAsJsonObject().get("kycTypeId").getAsString().equals(kyc);
            }
            if (!known) {
                throw new WalletServer.Refusal("Please choose an ID type");
            }
            if (str(req, "customerPhoto") == null || str(req, "customerPhoto").isEmpty()) {
                throw new WalletServer.Refusal("Please attach your photo");
            }
            Bank.Customer c = bank.open(str(req, "mobileNumber"), name(req), 1);
            keepDocuments(c.mobile, req, "customerPhoto", "idProof");
            JsonObject o = strip(req, "customerPhoto", "idProof");
            o.addProperty("customerName", c.name);
            o.addProperty("successResponse", "Welcome " + c.name + ". Your PINs have been sent to " + c.mobile);
            return o;
        });
        server.route("rest/service/fetchCustomer", (req, h) -> {
            bank.caller(h);
            Bank.Customer c = bank.customer(str(req, "mobileNumber"));
            JsonObject o = echo(req);
            o.addProperty("customerName", c.name);
            o.addProperty("mobileNumber", c.mobile);
            return o;
        });
        server.route("rest/service/updateKyc", (req, h) -> {
            bank.caller(h);
            Bank.Customer c = bank.customer(str(req, "mobileNumber"));
            for (String k : new String[]{"customerPhoto", "idProof", "signaturePhoto", "addressProof"}) {
                if (str(req, k) == null || str(req, k).isEmpty()) {
                    throw new WalletServer.Refusal("Please attach all four documents");
                }
            }
            keepDocuments(c.mobile, req, "customerPhoto", "idProof", "signaturePhoto", "addressProof");
            JsonObject o = strip(req, "customerPhoto", "idProof", "signaturePhoto", "addressProof");
            o.addProperty("messageDescription", "KYC documents of " + c.name + " have been updated");
            return o;
        });
        server.route("rest/service/uploadCustomerDocument", (req, h) -> {
            // the app checks this reply's checksum whatever its settings, and takes only a missing status as stored
            JsonObject o = new JsonObject();
            o.add("applicationId", req.get("applicationId"));
            o.add("mobileNumber", req.get("mobileNumber"));
            o.add("dataName", req.get("dataName"));
            o.addProperty("requestType", req.has("requestType") ? req.get("requestType").getAsInt() : 0);
            if (req.has("transactionType")) {
                o.add("transactionType", req.get("transactionType"));
            }
            try {
                Bank.Customer c = bank.customer(str(req, "mobileNumber"));
                if (str(req, "data") == null || str(req, "dataName") == null) {
                    throw new WalletServer.Refusal("No document sent");
                }
                bank.documents.computeIfAbsent(c.mobile, m -> new HashMap<>()).put(str(req, "dataName"), str(req, "data"));
                o.addProperty("successResponse", str(req, "dataName") + " stored for " + c.mobile);
                o.add("status", JsonNull.INSTANCE);
            } catch (WalletServer.Refusal r) {
                o.addProperty("status", 1);
                o.addProperty("messageDescription", r.getMessage());
            }
            o.addProperty("masterKey", letters(16));
            o.addProperty("checkSumString", checksum(o));
            return o;
        });
    }

    private static String name(JsonObject req) {
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"firstName", "middleName", "lastName"}) {
            String v = str(req, k);
            if (v != null && !v.trim().isEmpty()) {
                sb.append(sb.length() > 0 ? " " : "").append(v.trim());
            }
        }
        if (sb.length() == 0) {
            throw new WalletServer.Refusal("Please enter the customer's name");
        }
        return sb.toString();
    }

    private void keepDocuments(String mobile, JsonObject req, String... keys) {
        for (String k : keys) {
            String v = str(req, k);
            if (v != null && !v.isEmpty()) {
                bank.documents.computeIfAbsent(mobile, m -> new HashMap<>()).put(k, v);
            }
        }
    }

    /** The echo without the (large) documents and the OTP. */
    private static JsonObject strip(JsonObject req, String... keys) {
        JsonObject o = echo(req);
        for (String k : keys) {
            o.remove(k);
        }
        o.remove("customerOTP");
        return o;
    }

    static String letters(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append((char) ('a' + WalletServer.RANDOM.nextInt(26)));
        }
        return sb.toString();
    }

    /** Reply fields the app's base model reads back through getters, and how it prints them. */
    private static final List<String> TEXT = Arrays.asList("applicationId", "appUpdateURL", "currency", "masterKey",
            "messageDescription", "successResponse", "versionNumber", "agentId", "terminalId", "uniqueId", "accountAlias",
            "accountNumber", "activationPIN", "channel", "customerName", "customerOTP", "merchantCode", "mobileNumber",
            "remarks", "transactionPIN", "username");
    private static final List<String> WHOLE = Arrays.asList("requestType", "status", "transactionType", "aliasType",
            "appType", "bankMode", "rrn", "stan", "transactionTime", "transmissionTime");
    private static final List<String> DECIMAL = Arrays.asList("accountBalance", "amount", "serviceCharge", "serviceChargeAmt");

    /**
     * The checksum the app verifies on this reply: the base model's non-empty field values, split
     * on "|" and sorted, each followed by "|"; SHA-256 (lowercase hex) of that plus a 4-character
     * footer, then the footer, AES/CBC encrypted under masterKey with the app's fixed IV, Base64.
     */
    static String checksum(JsonObject reply) {
        String sorted = fields(reply);
        String footer = letters(4);
        try {
            String plain = WalletServer.hash(sorted + footer).toLowerCase() + footer;
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(str(reply, "masterKey").getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec("@@@@&&&&####$$$$".getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The sorted field string of a reply or request, as the app's CheckSumGenerator.dumpFields builds it. */
    static String fields(JsonObject reply) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : reply.entrySet()) {
            if (e.getValue().isJsonNull()) {
                continue;
            }
            String v = DECIMAL.contains(e.getKey()) ? Double.toString(e.getValue().getAsDouble())
                    : WHOLE.contains(e.getKey()) ? Long.toString(e.getValue().getAsLong())
                    : TEXT.contains(e.getKey()) ? e.getValue().getAsString() : null;
            if (v != null && v.trim().equalsIgnoreCase("NULL")) {
                v = "";
            }
            if (v != null && !v.isEmpty()) {
                sb.append(v).append('|');
            }
        }
        if (!reply.has("requestType")) {
            sb.append("0|");
        }
        List<String> parts = Arrays.asList(sb.toString().split("\\|"));
        Collections.sort(parts);
        StringBuilder sorted = new StringBuilder();
        parts.forEach(p -> sorted.append(p).append('|'));
        return sorted.toString();
    }
}
