package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static walletserver.WalletServer.echo;
import static walletserver.WalletServer.num;
import static walletserver.WalletServer.str;

/**
 * Part of the stand-in wallet server: enquiries and look-ups (service charge, rates, locations,
 * cheques, reports, receipts, recent recipients) and the customer look-ups before a sale.
 */
class ServiceRoutes {
    private final WalletServer server;
    private final Bank bank;

    ServiceRoutes(WalletServer server) {
        this.server = server;
        this.bank = server.bank;
    }

    void register() {
        server.route("rest/service/serviceCharge", (req, h) -> {
            bank.caller(h);
            JsonObject o = echo(req);
            o.addProperty("serviceCharge", bank.charge(req.has("txnAmount") ? req.get("txnAmount").getAsDouble() : null));
            return o;
        });
        server.route("rest/service/exchangeRate", (req, h) -> {
            bank.caller(h);
            JsonObject rate = rate(str(req, "currencyId"));
            JsonObject o = echo(req);
            o.add("buyingRate", rate.get("buyingRate"));
            o.add("sellingRate", rate.get("sellingRate"));
            return o;
        });
        server.route("rest/service/convertCurrency", (req, h) -> {
            bank.caller(h);
            double amount = num(req, "demonination");
            // base currency -> SSP at the buying rate, SSP -> counter currency at the selling rate
            double value = amount * rate(str(req, "baseCurrencyId")).get("buyingRate").getAsDouble()
                    / rate(str(req, "counterCurrencyId")).get("sellingRate").getAsDouble();
            JsonObject o = echo(req);
            o.addProperty("conversionRate", Bank.round(value));
            return o;
        });
        server.route("rest/service/locateUs", (req, h) -> {
            bank.caller(h);
            JsonArray found = new JsonArray();
            for (JsonElement e : bank.master.getAsJsonArray("locations")) {
                JsonObject l = e.getAsJsonObject();
                if (matches(l, "locationTypeId", req, "locationTypeId") && matches(l, "networkTypeId", req, "networkTypeId")
                        && matches(l, "cityId", req, "cityId") && matches(l, "quarterId", req, "quaterId")
                        && matches(l, "bankId", req, "bankId")) {
                    StringBuilder sb = new StringBuilder(str(l, "name"));
                    l.getAsJsonArray("address").forEach(a -> sb.append(", ").append(a.getAsString()));
                    found.add(sb.toString());
                }
            }
            if (found.size() == 0) {
                throw new WalletServer.Refusal("No " + (str(req, "locationTypeName") == null ? "location" : str(req, "locationTypeName")) + " found here");
            }
            JsonObject o = echo(req);
            o.add("address", found);
            return o;
        });
        server.route("rest/txn/chequeStatus", (req, h) -> {
            bank.caller(h);
            String status = str(bank.cheques, String.valueOf(str(req, "chequeNumber")).trim());
            if (status == null) {
                throw new WalletServer.Refusal("Cheque " + str(req, "chequeNumber") + " not found");
            }
            JsonObject o = echo(req);
            o.addProperty("chequeStatus", status);
            return o;
        });
        server.route("rest/service/txnReports", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            long from = req.get("fromDate").getAsLong();
            long to = req.get("toDate").getAsLong();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : bank.history(c)) {
                long t = e.get("transDate").getAsLong();
                if (t >= from && t <= to) {
                    rows.add(e);
                }
            }
            int page = Math.max(1, req.has("pageNo") ? req.get("pageNo").getAsInt() : 1);
            JsonArray list = new JsonArray();
            for (JsonObject e : rows.subList(Math.min(rows.size(), (page - 1) * 9), Math.min(rows.size(), page * 9))) {
                Bank.Customer other = bank.counterparty(c, e);
                boolean debit = c.accounts.containsKey(str(e, "from"));
                JsonObject t = new JsonObject();
                t.addProperty("txnId", e.get("transactionId").getAsString());
                t.add("txnDate", e.get("transDate"));
                t.addProperty("name", other == null ? str(e, "transDesc") : other.name);
                t.addProperty("mobileNumber", other == null ? "" : other.mobile);
                t.addProperty("debitCredit", debit ? "Debit" : "Credit");
                t.addProperty("transactionLabels", str(e, "transDesc"));
                t.addProperty("transactionStatus", e.has("reversed") ? 2 : 1);
                t.add("txnType", e.get("typeCode"));
                t.addProperty("requestChannel", "ANDROID");
                t.add("amount", e.get("amount"));
                t.add("currency", e.get("currency"));
                t.addProperty("serviceChargeAmt", debit ? e.get("serviceCharge").getAsDouble() : 0.0);
                list.add(t);
            }
            JsonObject o = echo(req);
            o.add("transactions", list);
            o.addProperty("messageDescription", rows.isEmpty() ? "No transactions in this period" : rows.size() + " transactions found");
            return o;
        });
        server.route("rest/service/printReceipt", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            JsonArray list = new JsonArray();
            for (JsonObject e : bank.history(c)) {
                if (list.size() == 20) {
                    break;
                }
                Bank.Customer other = bank.counterparty(c, e);
                JsonObject r = new JsonObject();
                r.addProperty("agentCode", c.agentCode);
                r.add("transactionId", e.get("transactionId"));
                r.addProperty("businessName", c.name);
                r.addProperty("address", c.address);
                r.addProperty("customerMobileNumber", other == null ? "" : other.mobile);
                r.addProperty("customerName", other == null ? "" : other.name);
                r.add("transactionDesc", e.get("transDesc"));
                r.add("amount", e.get("amount"));
                r.add("currency", e.has("currency") ? e.get("currency") : null);
                r.add("serviceCharge", e.get("serviceCharge"));
                r.add("transactionTime", e.get("transDate"));
                r.add("remarks", e.get("remarks"));
                list.add(r);
            }
            System.out.println("printReceipt: " + list.size() + " receipts listed for " + c.agentCode);
            JsonObject o = echo(req);
            o.add("printReceiptDetails", list);
            return o;
        });
        server.route("rest/service/merchantPrintConfigDetails", (req, h) -> {
            bank.caller(h);
            Bank.Customer merchant = bank.byAgentCode(str(req, "merchantCode"));
            JsonElement products = bank.master.getAsJsonObject("merchantProducts").get(merchant.agentCode);
            JsonObject o = echo(req);
            o.add("printConfigList", products == null ? new JsonArray() : products.deepCopy());
            return o;
        });
        server.route("rest/txn/lastTxnReceipt", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            int type = req.get("typeOfTxnReceipt").getAsInt();
            JsonObject last = c.lastReplies.get(type);
            if (last == null) {
                throw new WalletServer.Refusal("No transaction of this type yet");
            }
            JsonObject receipt = new JsonObject();
            receipt.addProperty("txnResponse", server.gson.toJson(last));
            JsonObject o = echo(req);
            o.add("listOfLastTxnRecipt", WalletServer.array(receipt));
            return o;
        });
        server.route("rest/service/recent_recipients", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            Map<String, Bank.Customer> recent = new LinkedHashMap<>();
            for (JsonObject e : bank.history(c)) {
                Bank.Customer to = bank.owner(str(e, "to"));
                int code = e.has("typeCode") ? e.get("typeCode").getAsInt() : 0;
                if ((code == 55 || code == 133) && c.equals(bank.owner(str(e, "from"))) && to != null && recent.size() < 5) {
                    recent.putIfAbsent(to.mobile, to);
                }
            }
            JsonArray list = new JsonArray();
            for (Bank.Customer r : recent.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("customerName", r.name);
                o.addProperty("mobileNumber", r.mobile);
                list.add(o);
            }
            JsonObject o = echo(req);
            o.add("recentReciepentList", list);
            return o;
        });
        server.route("rest/txn/transactionOtp", (req, h) -> {
            bank.caller(h);
            Bank.Customer customer = bank.customer(str(req, "mobileNumber"));
            bank.issueOtp(customer.mobile, "a payment of " + num(req, "amount"));
            JsonObject o = echo(req);
            o.addProperty("successResponse", "OTP sent to " + customer.mobile);
            // the reply carries the OTP's own type (132), which the sale screen waits for
            o.addProperty("transactionType", 132);
            return o;
        });
        server.route("rest/service/getCustomerAccounts", (req, h) -> {
            bank.caller(h);
            Bank.Customer customer = bank.customer(str(req, "customerMobileNumber"));
            if (str(req, "customerOTP") != null) {
                bank.checkOtp(customer.mobile, str(req, "customerOTP"), false);
            }
            JsonObject o = echo(req);
            o.addProperty("customerName", customer.name);
            o.add("listOfAccount", bank.masterData(customer).get("listOfAccount").getAsJsonArray().deepCopy());
            JsonArray usable = new JsonArray();
            for (JsonElement a : o.getAsJsonArray("listOfAccount")) {
                if (a.getAsJsonObject().get("accountAliasType").getAsInt() != 2) {
                    usable.add(a);
                }
            }
            o.add("listOfAccount", usable);
            return o;
        });
    }

    private JsonObject rate(String currencyId) {
        JsonElement r = bank.master.getAsJsonObject("exchangeRates").get(String.valueOf(currencyId));
        if (r == null) {
            throw new WalletServer.Refusal("No exchange rate for currency " + currencyId);
        }
        return r.getAsJsonObject();
    }

    /** A location matches a filter the request leaves out (null, 0, "") or that it does not carry. */
    private static boolean matches(JsonObject location, String key, JsonObject req, String reqKey) {
        String want = str(req, reqKey);
        return want == null || want.isEmpty() || want.equals("0") || !location.has(key) || want.equals(str(location, key));
    }
}
