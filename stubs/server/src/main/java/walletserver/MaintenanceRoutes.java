package walletserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static walletserver.WalletServer.echo;
import static walletserver.WalletServer.str;

/**
 * Part of the stand-in wallet server: the caller's payees, cards, linked bank accounts and
 * default account.
 */
class MaintenanceRoutes {
    private final WalletServer server;
    private final Bank bank;

    MaintenanceRoutes(WalletServer server) {
        this.server = server;
        this.bank = server.bank;
    }

    void register() {
        server.route("rest/service/fetchPayeeInfo", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            Bank.Customer payee = newPayee(c, req);
            JsonObject o = echo(req);
            o.addProperty("payeeName", payee.name);
            return o;
        });
        server.route("rest/service/addPayee", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            bank.checkTxnPin(c, req);
            Bank.Customer payee = newPayee(c, req);
            JsonObject p = new JsonObject();
            p.addProperty("payeeAccountNumber", bank.international(payee.mobile));
            p.addProperty("payeeName", payee.name);
            p.addProperty("payeeType", 1);
            p.addProperty("payeeAlias", str(req, "payeeAlias") == null ? payee.name : str(req, "payeeAlias"));
            c.payees.add(p);
            JsonObject o = echo(req);
            p.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            o.addProperty("successResponse", Bank.receipt("Payee Added", "Name", payee.name,
                    "Mobile Number", bank.international(payee.mobile), "Nick Name", str(p, "payeeAlias")));
            return o;
        });
        server.route("rest/service/deletePayee", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            JsonObject p = payee(c, str(req, "payeeAccountNumber"));
            if (p == null) {
                throw new WalletServer.Refusal("Payee " + str(req, "payeeAccountNumber") + " not found");
            }
            c.payees.remove(p);
            JsonObject o = echo(req);
            o.addProperty("successResponse", "Payee " + str(p, "payeeName") + " has been deleted");
            return o;
        });
        server.route("rest/service/addCard", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            String alias = required(req, "cardAlias", "card alias");
            String number = required(req, "cardNumber", "card number");
            if (card(c, alias) != null || c.accounts.containsKey(alias)) {
                throw new WalletServer.Refusal("Alias " + alias + " is already in use");
            }
            try {
                SimpleDateFormat f = new SimpleDateFormat("MM/yy");
                f.setLenient(false);
                Date expiry = f.parse(required(req, "expiryDate", "expiry date"));
                if (expiry.getTime() + 31L * 86_400_000L < System.currentTimeMillis()) {
                    throw new WalletServer.Refusal("This card has expired");
                }
            } catch (java.text.ParseException e) {
                throw new WalletServer.Refusal("Please enter the expiry date as MM/YY");
            }
            JsonObject card = new JsonObject();
            card.addProperty("cardAlias", alias);
            card.addProperty("cardNumber", "****" + number.substring(Math.max(0, number.length() - 4)));
            card.add("expiryDate", req.get("expiryDate"));
            card.addProperty("status", 1);
            card.addProperty("code", WalletServer.digits(6));
            c.cards.add(card);
            bank.sms(c.mobile, "Confirmation code for card " + alias + ": " + str(card, "code"));
            JsonObject o = echo(req);
            o.add("cardNumber", card.get("cardNumber"));
            o.addProperty("successResponse", Bank.receipt("Card Added", "Card Alias", alias, "Card Number", str(card, "cardNumber"),
                    "Status", "Awaiting confirmation (code sent by SMS)"));
            return o;
        });
        server.route("rest/service/confirmCard", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            JsonObject card = card(c, str(req, "cardAlias"));
            if (card == null) {
                throw new WalletServer.Refusal("Card " + str(req, "cardAlias") + " not found");
            }
            if (!String.valueOf(str(req, "confirmationCode")).trim().equals(str(card, "code"))) {
                throw new WalletServer.Refusal("Invalid confirmation code");
            }
            card.addProperty("status", 2);
            JsonObject o = echo(req);
            o.addProperty("successResponse", "Card " + str(card, "cardAlias") + " is now active");
            return o;
        });
        server.route("rest/service/deleteCard", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            JsonObject card = card(c, str(req, "cardAlias"));
            if (card == null) {
                throw new WalletServer.Refusal("Card " + str(req, "cardAlias") + " not found");
            }
            c.cards.remove(card);
            JsonObject o = echo(req);
            o.addProperty("successResponse", "Card " + str(card, "cardAlias") + " has been deleted");
            return o;
        });
        server.route("rest/service/addBankAccount", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            String number = required(req, "bankAccountNumber", "account number");
            String alias = required(req, "bankAccountAlias", "account alias");
            for (JsonObject b : c.bankAccounts) {
                if (number.equals(str(b, "bankAccountNumber")) || alias.equals(str(b, "alias"))) {
                    throw new WalletServer.Refusal("This bank account or alias is already linked");
                }
            }
            bank.linkBankAccount(c, number, alias, str(req, "bankCode"));
            c.bankAccounts.get(c.bankAccounts.size() - 1).addProperty("branchCode", str(req, "branchCode"));
            JsonObject o = echo(req);
            o.addProperty("successResponse", Bank.receipt("Bank Account Added", "Alias", alias, "Account Number", number,
                    "Bank", str(req, "bankCode"), "Branch", str(req, "branchCode")));
            return o;
        });
        server.route("rest/service/deleteBankAccount", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            JsonObject found = null;
            for (JsonObject b : c.bankAccounts) {
                if (String.valueOf(str(req, "bankAccountAlias")).equals(str(b, "alias"))) {
                    found = b;
                }
            }
            if (found == null) {
                throw new WalletServer.Refusal("Bank account " + str(req, "bankAccountAlias") + " not found");
            }
            c.bankAccounts.remove(found);
            if (str(found, "alias").equals(c.defaultAlias)) {
                c.defaultAlias = null;
            }
            JsonObject o = echo(req);
            o.addProperty("successResponse", "Bank account " + str(found, "alias") + " has been removed");
            return o;
        });
        server.route("rest/service/setDefaultAccount", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            bank.account(c, required(req, "accountAlias", "account"));
            c.defaultAlias = str(req, "accountAlias");
            JsonObject o = echo(req);
            o.addProperty("successResponse", "Account " + str(req, "accountAlias") + " is now your default account");
            return o;
        });
    }

    /** The customer a payee request names, refused if unknown, the caller, or already a payee. */
    private Bank.Customer newPayee(Bank.Customer c, JsonObject req) {
        Bank.Customer payee = bank.customer(str(req, "payeeAccountNumber"));
        if (payee == c) {
            throw new WalletServer.Refusal("You cannot add yourself as a payee");
        }
        if (payee(c, payee.mobile) != null) {
            throw new WalletServer.Refusal(payee.name + " is already in your payees");
        }
        return payee;
    }

    private JsonObject payee(Bank.Customer c, String mobile) {
        for (JsonObject p : c.payees) {
            if (bank.canonical(str(p, "payeeAccountNumber")).equals(bank.canonical(mobile))) {
                return p;
            }
        }
        return null;
    }

    private static JsonObject card(Bank.Customer c, String alias) {
        for (JsonObject card : c.cards) {
            if (str(card, "cardAlias").equals(alias)) {
                return card;
            }
        }
        return null;
    }

    private static String required(JsonObject req, String key, String label) {
        String v = str(req, key);
        if (v == null || v.trim().isEmpty()) {
            throw new WalletServer.Refusal("Please enter the " + label);
        }
        return v.trim();
    }
}
