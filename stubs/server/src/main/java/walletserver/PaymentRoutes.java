package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static walletserver.WalletServer.echo;
import static walletserver.WalletServer.num;
import static walletserver.WalletServer.str;
import static walletserver.WalletServer.type;

/**
 * Part of the stand-in wallet server: the merchant's money movements (sale, deposit, withdrawal,
 * encash, cash-out, top-up, bills, SMS cash, merchant pay, wallet/bank transfers) and the
 * management of past and pending withdrawals.
 */
class PaymentRoutes {
    private final WalletServer server;
    private final Bank bank;

    PaymentRoutes(WalletServer server) {
        this.server = server;
        this.bank = server.bank;
    }

    void register() {
        // customer pays the merchant / takes cash from the merchant: customer account -> merchant
        server.route("rest/txn/sale", (req, h) -> withCustomer(req, h, "Sale", true, true));
        server.route("rest/txn/withdrawal", (req, h) -> withCustomer(req, h, "Cash Withdrawal", true, true));
        server.route("rest/txn/encash", (req, h) -> withCustomer(req, h, "Encash", true, false));
        // merchant pays the customer: merchant wallet -> customer account
        server.route("rest/txn/deposit", (req, h) -> withCustomer(req, h, "Cash Deposit", false, false));
        server.route("rest/txn/merchantCashOut", (req, h) -> {
            if (str(req, "customerMobileNumber") != null) {
                return withCustomer(req, h, "Merchant Payout", false, false);
            }
            Bank.Customer c = bank.caller(h);
            bank.checkTxnPin(c, req);
            Bank.Account from = bank.account(c, str(req, "accountAlias"));
            double amount = num(req, "amount");
            JsonObject e = bank.move(type(req, 140), "Merchant Cash Out", from, null, amount, bank.charge(amount), "Cash out by " + c.agentCode, str(req, "remarks"));
            return done(c, req, e, "Merchant Cash Out", from, "Amount", amount);
        });
        server.route("rest/txn/topUp", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            bank.checkTxnPin(c, req);
            JsonObject operator = null;
            for (JsonElement op : bank.master.getAsJsonArray("listOfOperator")) {
                if (op.getAsJsonObject().get("operatorId").getAsString().equals(str(req, "operatorId"))) {
                    operator = op.getAsJsonObject();
                }
            }
            if (operator == null) {
                throw new WalletServer.Refusal("Unknown operator");
            }
            double amount = num(req, "amount");
            boolean listed = false;
            for (JsonElement d : operator.getAsJsonArray("denominationList")) {
                listed |= d.getAsDouble() == amount;
            }
            if (!listed) {
                throw new WalletServer.Refusal(str(operator, "operatorName") + " has no top-up of " + amount);
            }
            Bank.Account from = bank.account(c, str(req, "accountAlias"));
            String voucher = WalletServer.digits(12);
            JsonObject e = bank.move(type(req, 80), "Top Up", from, null, amount, bank.charge(amount),
                    str(operator, "operatorName") + " airtime " + voucher, str(req, "remarks"));
            bank.sms(c.mobile, str(operator, "operatorName") + " airtime of " + amount + " loaded, reference " + voucher);
            return done(c, req, e, "Top Up", from, "Operator", str(operator, "operatorName"), "Reference", voucher, "Amount", amount);
        });
        server.route("rest/txn/billPresentment", (req, h) -> {
            bank.caller(h);
            JsonObject bill = bill(req);
            JsonObject o = echo(req);
            o.add("consumerName", bill.get("consumerName"));
            o.add("billAmount", bill.get("billAmount"));
            long due = System.currentTimeMillis() + bill.get("dueInDays").getAsLong() * 86_400_000L;
            o.addProperty("paymentDueDate", due);
            o.addProperty("paymentExtensionDate", due + 7 * 86_400_000L);
            o.addProperty("paymentType", 1);
            return o;
        });
        server.route("rest/txn/billPayment", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            bank.checkTxnPin(c, req);
            JsonObject bill = bill(req);
            double amount = num(req, "amount");
            if (amount < bill.get("billAmount").getAsDouble()) {
                throw new WalletServer.Refusal("Amount should not be less than the bill of " + bill.get("billAmount").getAsDouble());
            }
            Bank.Account from = bank.account(c, str(req, "accountAlias"));
            JsonObject e = bank.move(type(req, 82), "Bill Payment", from, null, amount, bank.charge(amount),
                    "Bill " + str(req, "customerId") + " to " + billerName(str(req, "billerId")), str(req, "remarks"));
            bill.addProperty("billAmount", 0.0);
            return done(c, req, e, "Bill Payment", from, "Biller", billerName(str(req, "billerId")),
                    "Customer ID", str(req, "customerId"), "Amount", amount);
        });
        server.route("rest/txn/smsCash", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            bank.checkTxnPin(c, req);
            String payee = bank.canonical(str(req, "payeeMobileNumber"));
            if (payee == null) {
                throw new WalletServer.Refusal("Please enter the receiver's mobile number");
            }
            Bank.Account from = bank.account(c, str(req, "accountAlias"));
            double amount = num(req, "amount");
            JsonObject e = bank.move(type(req, 83), "SMS Cash", from, null, amount, bank.charge(amount), "SMS cash to " + payee, str(req, "remarks"));
            String pin = WalletServer.digits(6);
            JsonObject cash = new JsonObject();
            cash.add("smsCashId", e.get("transactionId"));
            cash.addProperty("customerName", c.name);
            cash.addProperty("senderMobile", c.mobile);
            cash.addProperty("payeeMobileNumber", payee);
            cash.addProperty("beneficiaryAmount", amount);
            cash.add("pinGenerationMode", req.get("pinGenerationMode"));
            cash.addProperty("smsCashDate", Bank.date(System.currentTimeMillis()));
            cash.addProperty("pin", pin);
            cash.addProperty("statusFlag", 0);
            bank.smsCash.add(cash);
            bank.sms(payee, c.name + " sent you " + amount + ". Collect it at any merchant with code " + pin);
            boolean both = "3".equals(str(req, "pinGenerationMode"));
            if (both) {
                bank.sms(c.mobile, "SMS cash code for " + payee + " is " + pin);
            }
            JsonObject o = done(c, req, e, "SMS Cash", from, "Receiver", bank.international(payee), "Amount", amount,
                    "Cash Code", both ? pin : "sent to the receiver");
            if (both) {
                o.addProperty("smsCashPIN", pin);
            }
            return o;
        });
        server.route("rest/txn/showSMSCashDetails", (req, h) -> {
            bank.caller(h);
            String payee = bank.canonical(str(req, "mobileNumber"));
            JsonArray list = new JsonArray();
            for (JsonObject cash : bank.smsCash) {
                if (cash.get("payeeMobileNumber").getAsString().equals(payee) && cash.get("statusFlag").getAsInt() == 0) {
                    JsonObject r = cash.deepCopy();
                    r.remove("pin");
                    r.remove("senderMobile");
                    r.addProperty("payeeMobileNumber", bank.international(payee));
                    list.add(r);
                }
            }
            if (list.size() == 0) {
                throw new WalletServer.Refusal("No SMS cash waiting for " + payee);
            }
            JsonObject o = echo(req);
            o.add("listOfSMSCashDetails", list);
            return o;
        });
        server.route("rest/txn/receiveSMSCash", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            bank.checkTxnPin(c, req);
            JsonObject cash = null;
            for (JsonObject s : bank.smsCash) {
                if (s.get("smsCashId").getAsString().equals(str(req, "smsCashId")) && s.get("statusFlag").getAsInt() == 0) {
                    cash = s;
                }
            }
            if (cash == null) {
                throw new WalletServer.Refusal("This SMS cash is not available");
            }
            String code = str(req, "smsCashPIN");
            if (code == null || !(code.equals(str(cash, "pin")) || code.equalsIgnoreCase(WalletServer.hash(str(cash, "pin"))))) {
                throw new WalletServer.Refusal("Invalid cash code");
            }
            Bank.Account to = bank.account(c, str(req, "accountAlias"));
            double amount = cash.get("beneficiaryAmount").getAsDouble();
            JsonObject e = bank.move(type(req, 126), "SMS Cash Withdrawal", null, to, amount, 0,
                    "SMS cash " + str(cash, "smsCashId") + " paid to " + str(cash, "payeeMobileNumber"), str(req, "remarks"));
            cash.addProperty("statusFlag", 1);
            bank.sms(str(cash, "senderMobile"), "Your SMS cash of " + amount + " was collected by " + str(cash, "payeeMobileNumber"));
            return done(c, req, e, "SMS Cash Withdrawal", to, "Receiver", bank.international(str(cash, "payeeMobileNumber")),
                    "Sender", str(cash, "customerName"), "Amount", amount);
        });
        server.route("rest/txn/validatePay", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            Bank.Customer merchant = payee(str(req, "agentCode"));
            if (merchant == c) {
                throw new WalletServer.Refusal("You cannot pay yourself");
            }
            double amount = num(req, "amount");
            double charge = bank.charge(amount);
            if (bank.account(c, str(req, "accountAlias")).balance < amount + charge) {
                throw new WalletServer.Refusal("Insufficient balance");
            }
            JsonObject o = echo(req);
            o.addProperty("agentCode", merchant.agentCode);
            o.addProperty("agentName", merchant.name);
            o.addProperty("serviceChargeAmt", charge);
            return o;
        });
        server.route("rest/txn/doMarchentFloat", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            bank.checkTxnPin(c, req);
            Bank.Customer merchant = payee(str(req, "agentCode"));
            Bank.Account from = bank.account(c, str(req, "accountAlias"));
            double amount = num(req, "amount");
            JsonObject e = bank.move(type(req, 146), "Pay", from, merchant.wallet(), amount, bank.charge(amount),
                    "Payment to " + merchant.agentCode, str(req, "remarks"));
            return done(c, req, e, "Pay", from, "Merchant Code", merchant.agentCode, "Name", merchant.name, "Amount", amount);
        });
        server.route("rest/txn/validateMerchantToCustomer", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            Bank.Customer payee = bank.customer(str(req, "payeeMobileNumber"));
            if (payee == c) {
                throw new WalletServer.Refusal("You cannot send money to yourself");
            }
            double amount = num(req, "amount");
            double charge = bank.charge(amount);
            if (bank.account(c, str(req, "accountAlias")).balance < amount + charge) {
                throw new WalletServer.Refusal("Insufficient balance");
            }
            JsonObject o = echo(req);
            o.addProperty("customerName", payee.name);
            o.addProperty("serviceChargeAmt", charge);
            o.addProperty("successResponse", Bank.receipt("Send Money", "From", bank.account(c, str(req, "accountAlias")).alias,
                    "Mobile Number", bank.international(payee.mobile), "Name", payee.name, "Amount", String.valueOf(amount),
                    "Service Charge", String.valueOf(charge)));
            return o;
        });
        server.route("rest/txn/walletToBank", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            bank.checkTxnPin(c, req);
            String number = str(req, "accountNumber");
            if (number == null || number.trim().isEmpty()) {
                throw new WalletServer.Refusal("Please enter the account number");
            }
            Bank.Account to = bank.bankLedger.computeIfAbsent(number.trim(), n -> {
                Bank.Account a = new Bank.Account();
                a.alias = n;
                a.aliasType = 3;
                return a;
            });
            Bank.Account from = inCurrency(c, bank.account(c, str(req, "accountAlias")), str(req, "currency"));
            double amount = num(req, "amount");
            JsonObject e = bank.move(type(req, 55), "Wallet to Bank", from, to, amount, bank.charge(amount), "Wallet to bank " + to.alias, str(req, "remarks"));
            return done(c, req, e, "Wallet to Bank", from, "To Account", to.alias, "Amount", amount);
        });
        server.route("rest/txn/bankToWallet", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            bank.checkTxnPin(c, req);
            Bank.Account from = null;
            for (JsonObject b : c.bankAccounts) {
                if (b.get("bankAccountNumber").getAsString().equals(str(req, "accountNumber"))) {
                    from = bank.bankLedger.get(str(req, "accountNumber"));
                }
            }
            if (from == null) {
                throw new WalletServer.Refusal("Account " + str(req, "accountNumber") + " is not linked to your wallet");
            }
            Bank.Account to = bank.account(c, null);
            double amount = num(req, "amount");
            JsonObject e = bank.move(type(req, 55), "Bank to Wallet", from, to, amount, 0, "Bank " + from.alias + " to wallet", str(req, "remarks"));
            return done(c, req, e, "Bank to Wallet", to, "From Account", from.alias, "Amount", amount);
        });
        server.route("rest/service/loadWithdrawalTransaction", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            Bank.Customer customer = bank.customer(str(req, "mobileNumber"));
            JsonArray list = new JsonArray();
            for (JsonObject e : bank.history(c)) {
                int code = e.has("typeCode") ? e.get("typeCode").getAsInt() : 0;
                if ((code == 90 || code == 116) && !e.has("reversed") && customer.equals(bank.owner(str(e, "from")))
                        && c.equals(bank.owner(str(e, "to")))) {
                    JsonObject t = new JsonObject();
                    t.addProperty("transactionId", e.get("transactionId").getAsString());
                    t.addProperty("transactionType", code);
                    t.addProperty("customerName", customer.name);
                    t.addProperty("mobileNumber", customer.mobile);
                    t.add("amount", e.get("amount"));
                    t.add("serviceCharge", e.get("serviceCharge"));
                    t.add("currency", e.get("currency"));
                    t.add("transactionDate", e.get("transDate"));
                    t.add("remarks", e.get("remarks"));
                    t.add("custAccount", e.get("from"));
                    t.add("agentAccount", e.get("to"));
                    t.addProperty("agentName", c.name);
                    t.add("description", e.get("transDesc"));
                    list.add(t);
                }
            }
            if (list.size() == 0) {
                throw new WalletServer.Refusal("No sale or withdrawal of " + customer.mobile + " to reverse");
            }
            JsonObject o = echo(req);
            o.addProperty("name", customer.name);
            o.add("withdrawTransactions", list);
            return o;
        });
        server.route("rest/txn/doReversal", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            bank.checkTxnPin(c, req);
            JsonObject original = bank.entry(str(req, "transactionId"));
            Bank.Customer customer = bank.owner(str(original, "from"));
            if (!c.equals(bank.owner(str(original, "to"))) || original.has("reversed")) {
                throw new WalletServer.Refusal("Transaction " + str(req, "transactionId") + " cannot be reversed");
            }
            Bank.Account merchant = bank.account(c, str(original, "to"));
            Bank.Account back = bank.account(customer, str(original, "from"));
            double amount = original.get("amount").getAsDouble();
            double charge = original.get("serviceCharge").getAsDouble();
            JsonObject e = bank.move(type(req, 61), "Reversal", merchant, back, amount, 0,
                    "Reversal of " + str(req, "transactionId"), str(req, "remarks"));
            if (charge > 0) {
                bank.move(type(req, 61), "Reversal", null, back, charge, 0, "Charge refund of " + str(req, "transactionId"), null);
            }
            original.addProperty("reversed", e.get("transactionId").getAsLong());
            return done(c, req, e, "Reversal", merchant, "Reversed ID", str(req, "transactionId"), "Customer", customer.name,
                    "Amount", amount, "Charge Refunded", charge);
        });
        server.route("rest/txn/approveWithdrawalTransaction", (req, h) -> {
            Bank.Customer c = bank.caller(h);
            bank.checkTxnPin(c, req);
            JsonObject pending = null;
            for (JsonObject p : bank.pendingWithdrawals) {
                if (p.get("pendingTxnRecordId").getAsString().equals(str(req, "pendingTxnRecordId")) && !p.has("done")
                        && c.agentCode.equals(str(p, "agentCode"))) {
                    pending = p;
                }
            }
            if (pending == null) {
                throw new WalletServer.Refusal("No pending withdrawal " + str(req, "pendingTxnRecordId"));
            }
            Bank.Customer customer = bank.customer(str(pending, "phone"));
            double amount = pending.get("amount").getAsDouble();
            JsonObject o;
            if ("1".equals(str(req, "isApproved"))) {
                Bank.Account to = bank.account(c, str(req, "accountAlias"));
                JsonObject e = bank.move(116, "Cash Withdrawal", customer.wallet(), to, amount, bank.charge(amount),
                        "Withdrawal by " + customer.mobile, str(req, "remarks"));
                bank.sms(customer.mobile, "Your withdrawal of " + amount + " at " + c.name + " was approved");
                o = done(c, req, e, "Withdrawal Approved", to, "Customer", customer.name, "Amount", amount);
            } else {
                bank.sms(customer.mobile, "Your withdrawal of " + amount + " at " + c.name + " was declined");
                o = echo(req);
                o.addProperty("successResponse", Bank.receipt("Withdrawal Declined", "Customer", customer.name, "Amount", amount));
            }
            pending.addProperty("done", true);
            return o;
        });
    }

    /**
     * A movement between the caller (merchant) and a customer picked by mobile number and account:
     * the customer pays when customerPays, else the merchant pays; sale and withdrawal need the
     * OTP the customer received.
     */
    private JsonObject withCustomer(JsonObject req, java.util.Map<String, String> h, String title, boolean customerPays, boolean otp) {
        Bank.Customer c = bank.caller(h);
        bank.checkTxnPin(c, req);
        Bank.Customer customer = bank.customer(str(req, "customerMobileNumber") != null ? str(req, "customerMobileNumber") : str(req, "mobileNumber"));
        if (otp) {
            bank.checkOtp(customer.mobile, str(req, "customerOTP"), true);
        }
        // a payout names the merchant's own account it is paid from (its picker lists the merchant's accounts)
        boolean own = c.equals(bank.owner(str(req, "customerAccountAlias")));
        Bank.Account mine = bank.account(c, own ? str(req, "customerAccountAlias") : null);
        Bank.Account theirs = own ? customer.wallet() : bank.account(customer, str(req, "customerAccountAlias"));
        double amount = num(req, "amount");
        JsonObject e = customerPays
                ? bank.move(type(req, 90), title, theirs, mine, amount, bank.charge(amount), title + " by " + customer.mobile + " at " + c.agentCode, str(req, "remarks"))
                : bank.move(type(req, 115), title, mine, theirs, amount, bank.charge(amount), title + " to " + customer.mobile + " by " + c.agentCode, str(req, "remarks"));
        bank.sms(customer.mobile, title + " of " + amount + " at " + c.name + ", transaction " + e.get("transactionId"));
        JsonObject o = done(c, req, e, title, mine, "Customer", customer.name, "Mobile Number", bank.international(customer.mobile), "Amount", amount);
        o.addProperty("customerName", customer.name);
        return o;
    }

    /** Whom merchant pay pays: the holder of a mobile number (what a profile QR carries), else of an agent code. */
    private Bank.Customer payee(String code) {
        String mobile = bank.canonical(code);
        return mobile != null && bank.customers.containsKey(mobile) ? bank.customers.get(mobile) : bank.byAgentCode(code);
    }

    /** The caller's wallet in the currency the request names (the app sends SSP or USD), else the given one. */
    private static Bank.Account inCurrency(Bank.Customer c, Bank.Account given, String currency) {
        if (currency == null || currency.equals(given.currency)) {
            return given;
        }
        for (Bank.Account a : c.accounts.values()) {
            if (currency.equals(a.currency)) {
                return a;
            }
        }
        throw new WalletServer.Refusal("You have no " + currency + " wallet");
    }

    /** The reply to a movement: the request echoed with its id, charge, balance and receipt. */
    private JsonObject done(Bank.Customer c, JsonObject req, JsonObject e, String title, Bank.Account mine, Object... rows) {
        Object[] all = new Object[rows.length + 6];
        all[0] = "Transaction ID";
        all[1] = e.get("transactionId").getAsString();
        System.arraycopy(rows, 0, all, 2, rows.length);
        all[rows.length + 2] = "Service Charge";
        all[rows.length + 3] = e.get("serviceCharge").getAsDouble();
        all[rows.length + 4] = "Balance";
        all[rows.length + 5] = mine.balance;
        JsonObject o = echo(req);
        o.add("transactionId", e.get("transactionId"));
        o.add("serviceCharge", e.get("serviceCharge"));
        o.addProperty("accountBalance", mine.balance);
        o.addProperty("successResponse", Bank.receipt(title, all));
        return bank.keep(c, o);
    }

    private JsonObject bill(JsonObject req) {
        for (JsonElement b : bank.master.getAsJsonArray("bills")) {
            JsonObject bill = b.getAsJsonObject();
            if (bill.get("billerId").getAsString().equals(str(req, "billerId"))
                    && bill.get("customerId").getAsString().equalsIgnoreCase(String.valueOf(str(req, "customerId")).trim())) {
                if (bill.get("billAmount").getAsDouble() <= 0) {
                    throw new WalletServer.Refusal("Bill " + str(req, "customerId") + " is already paid");
                }
                return bill;
            }
        }
        throw new WalletServer.Refusal("No bill for customer ID " + str(req, "customerId"));
    }

    private String billerName(String billerId) {
        for (JsonElement b : bank.master.getAsJsonArray("listOfBiller")) {
            if (b.getAsJsonObject().get("billerId").getAsString().equals(billerId)) {
                return b.getAsJsonObject().get("billerName").getAsString();
            }
        }
        return "biller " + billerId;
    }
}
