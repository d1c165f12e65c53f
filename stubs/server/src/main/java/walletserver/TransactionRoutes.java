package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static walletserver.WalletServer.echo;
import static walletserver.WalletServer.num;
import static walletserver.WalletServer.str;

/** Part of the stand-in wallet server: balances, statements and money movements. */
class TransactionRoutes {
    private final WalletServer server;
    private final Bank bank;

    TransactionRoutes(WalletServer server) {
        this.server = server;
        this.bank = server.bank;
    }

    void register() {
        server.route("rest/txn/quickBalance", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            JsonObject o = balance(req, c);
            double ssp = 0;
            double usd = 0;
            for (Bank.Account a : c.accounts.values()) {
                if ("USD".equals(a.currency)) {
                    usd += a.balance;
                } else {
                    ssp += a.balance;
                }
            }
            o.addProperty("sspBalance", String.valueOf(Bank.round(ssp)));
            o.addProperty("usdBalance", String.valueOf(Bank.round(usd)));
            o.addProperty("currentBalance", String.valueOf(Bank.round(ssp)));
            o.addProperty("organizationName", c.name);
            return o;
        });
        server.route("rest/txn/balanceEnquiry", (req, h) -> balance(req, bank.caller(h)));
        server.route("rest/txn/ministatment", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            Bank.Account a = bank.account(c, str(req, "accountAlias"));
            JsonObject o = echo(req);
            o.addProperty("currentBalance", a.balance);
            JsonArray txns = new JsonArray();
            List<JsonObject> history = bank.history(a.alias);
            for (JsonObject e : history.subList(0, Math.min(10, history.size()))) {
                JsonObject t = new JsonObject();
                t.add("amount", e.get("amount"));
                t.add("transDate", e.get("transDate"));
                t.add("transDesc", e.get("transDesc"));
                t.addProperty("transType", a.alias.equals(str(e, "from")) ? "DR" : "CR");
                txns.add(t);
            }
            o.add("listOfTxn", txns);
            return o;
        });
        server.route("rest/txn/agentMoneyTransfer", (req, h) -> transfer(req, bank.caller(h), "payeeMobileNumber", "Transfer"));
        server.route("rest/txn/merchantToCustomer", (req, h) -> transfer(req, bank.caller(h), "payeeMobileNumber", "Merchant to customer"));
    }

    JsonObject balance(JsonObject req, Bank.Customer c) {
        Bank.Account a = bank.account(c, str(req, "accountAlias"));
        JsonObject o = echo(req);
        o.addProperty("accountAlias", a.alias);
        o.addProperty("availableBalance", a.balance);
        o.addProperty("totalBalance", a.balance);
        o.addProperty("unclearBalance", 0.0);
        o.addProperty("accountBalance", a.balance);
        return o;
    }

    JsonObject transfer(JsonObject req, Bank.Customer c, String toField, String description) {
        bank.checkTxnPin(c, req);
        Bank.Customer to = bank.customer(str(req, toField));
        Bank.Account from = bank.account(c, str(req, "accountAlias"));
        double amount = num(req, "amount");
        JsonObject entry = bank.move(WalletServer.type(req, 55), description, from, to.wallet(), amount,
                bank.charge(amount), description + " to " + to.mobile, str(req, "remarks"));
        JsonObject o = echo(req);
        o.add("transactionId", entry.get("transactionId"));
        o.addProperty("customerName", to.name);
        o.add("serviceCharge", entry.get("serviceCharge"));
        o.addProperty("accountBalance", from.balance);
        o.addProperty("successResponse", Bank.receipt(description, "Transaction ID", entry.get("transactionId"),
                "Mobile Number", bank.international(to.mobile), "Name", to.name, "Amount", amount,
                "Service Charge", entry.get("serviceCharge").getAsDouble(), "Balance", from.balance));
        return bank.keep(c, o);
    }
}
