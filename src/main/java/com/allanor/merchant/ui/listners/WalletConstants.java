/*
 * Declares the integer codes that menu listeners put into an intent extra keyed by
 * TAG_WALLET_CONSTANTS, marking which menu entry opened an activity. Codes are grouped by menu,
 * usually as a parent code followed by the codes of its entries, and most groups draw from one
 * running sequence of numbers. Two enums map account kinds and account statuses to numeric ids and
 * display tags. Interface fields are implicitly public, static and final, so each int here is a
 * compile-time constant readable without an instance.
 */
package com.allanor.merchant.ui.listners;

public interface WalletConstants {
	/**
	 * This is the interface's fully qualified class name, which the listeners use as the intent
	 * extra key for one of the int codes below.
	 */
	final String TAG_WALLET_CONSTANTS = WalletConstants.class.getName();
	/**
	 * No other constant in this interface is 0, so 0 cannot be mistaken for any real menu entry.
	 */
	final int INVALID_SELECTION = 0;

	/**
	 * A code has meaning only within its group; PAYEE_TYPE_WALLET and BANKING_SERVICES are both 1.
	 */
	final int PAYEE_TYPE_WALLET = 1;

	/**
	 * A parent menu code is followed by its entries, for example BANKING_SERVICES 1, then balance
	 * enquiry 2 through exchange rate 9.
	 */
	final int BANKING_SERVICES = 1;
	final int BNK_SER_BALANCE_ENQUIRY = 2;
	final int BNK_SER_MINI_STATEMENT = 3;
	final int BNK_SER_TRANSFER = 4;
	final int BNK_SER_TRANSFER_SELF = 5;
	final int BNK_SER_TRANSFER_DIRECT = 6;
	final int BNK_SER_TRANSFER_PAYEE = 7;
	final int BNK_SER_CHEQUE = 8;
	final int BNK_SER_EXCHANGE_RATE = 9;

	final int OTHER_BANKING_SERVICES_SALE = 10;
	final int OTHR_BNK_SER_SALE_CUSTOMER = 11;

	final int OTHR_BNK_SER_SMS_CASH = 12;
	final int OTHR_BNK_SER_TOP_UP = 13;
	final int OTHR_BNK_SER_TOP_UP_ONLINE_TOPUP = 14;
	/**
	 * This is the code OthrBanSerTopupListItemSelectedListner sends with TopUpActivity for its
	 * second row.
	 */
	final int OTHR_BNK_SER_TOP_UP_BUY_TOPUP = 15;

	final int OTHR_BNK_SER_BILL_PAYMENT = 16;
	final int OTHR_BNK_SER_BIL_PYMT_LIST_BASED_BILLER_ADDED = 17;

	final int MAINTENANCE = 18;

	final int MAINCE_APPLICATION_TYPE_SOLE_MERCHANT = 19;

	final int MAINCE_APP_TY_SOLE_MER_PAYEE_MAINTENANCE = 20;
	final int MAINCE_APP_TY_SOLE_MER_CARD_MAINTENANCE = 21;
	final int MAINCE_APP_TY_SOLE_MER_ACCOUNT_MAINTENANCE = 22;
	final int MAINCE_APP_TY_SOLE_MER_SMS_MANAGEMENT = 23;
	final int MAINCE_APP_TY_SOLE_MER_DEFAULT_ACCOUNT = 24;
	final int MAINCE_APP_TY_SOLE_MER_CHANGE_PIN_MENU = 25;
	final int MAINCE_APP_TY_SOLE_MER_SYNC_PROFILE = 26;
	final int MAINCE_APP_TY_SOLE_MER_CONFIGURE_DEVICE = 27;

	final int MAINCE_APPLICATION_TYPE_CUSTOMER = 28;

	final int MAINCE_APP_TY_CUST_PAYEE_MAINTENANCE = 29;
	final int MAINCE_APP_TY_CUST_CARD_MAINTENANCE = 30;
	final int MAINCE_APP_TY_CUST_SMS_MANAGEMENT = 31;
	final int MAINCE_APP_TY_CUST_DEFAULT_ACCOUNT = 32;
	final int MAINCE_APP_TY_CUST_CHANGE_PIN_MENU = 33;
	final int MAINCE_APP_TY_CUST_SYNC_PROFILE = 34;

	final int LOCATION_SERVICES = 35;
	final int LOCATION_SER_LOCATE_POS = 36;
	final int LOCATION_SER_LOCATE_ATM = 37;
	final int LOCATION_SER_LOCATE_BANK = 38;
	final int LOCATION_SER_LOCATE_PLACES = 39;

	final int LAST_RECEIPT = 40;

	final int LST_RECPT_APPLICATION_TYPE_SOLE_MERCHANT = 41;
	final int LST_RECPT_APP_TY_SOLE_MER_BILL_PAYMENT = 42;
	final int LST_RECPT_APP_TY_SOLE_MER_SALE = 43;
	final int LST_RECPT_APP_TY_SOLE_MER_SMS_CASH = 44;
	final int LST_RECPT_APP_TY_SOLE_MER_TOPUP = 45;
	final int LST_RECPT_APP_TY_SOLE_MER_TRANSFER = 46;
	final int LST_RECPT_APPLICATION_TYPE_CUSTOMER = 47;
	final int LST_RECPT_APP_TY_CUST_BILL_PAYMENT = 48;
	final int LST_RECPT_APP_TY_CUST_SMS_CASH = 49;
	final int LST_RECPT_APP_TY_CUST_TOPUP = 50;
	final int LST_RECPT_APP_TY_CUST_TRANSFER = 51;
	/**
	 * Numbers do not follow declaration order here: the encash receipt codes 76 and 77 come right
	 * after the customer transfer code 51. Scan the whole interface before choosing a value for a
	 * new code.
	 */
	final int LST_RECPT_APP_TY_CUST_ENCASH = 76;
	final int LST_RECPT_APP_TY_SOLE_MER_ENCASH = 77;

	final int LST_RECPT_APP_TY_MER_CASH_WTIHDRWAL = 74;
	final int LST_RECPT_APP_TY_MER_CASH_DEPOSIT = 75;

	final int ABOUT_US = 52;
	final int CONFIRM_TRANSACTION_PIN = 53;
	final int RECEIPT_DETAILS = 54;
	final int ACCOUNTS_LIST_SCREEN = 55;

	final int MAINCE_APP_TY_SOLE_MER_CUST_CARD_MAINTENANCE_ADD_CARD = 56;
	final int MAINCE_APP_TY_SOLE_MER_CUST_CARD_MAINTENANCE_CONFIRM_CARD_REG = 57;
	final int MAINCE_APP_TY_SOLE_MER_CUST_CARD_MAINTENANCE_DELETE_CARD = 58;

	final int MAINCE_APP_TY_CUST_ACCOUNT_MAINTENANCE = 59;
	final int MAINCE_APP_TY_SOLE_MER_CUST_ACC_MAINTENANCE_ADD_ACCOUNT = 60;
	final int MAINCE_APP_TY_SOLE_MER_CUST_ACC_MAINTENANCE_DELETE_ACCOUNT = 61;
	final int MAINCE_APP_TY_SOLE_MER_CUST_PAYEE_MAINTENANCE_ADD_PAYEE = 78;
	/**
	 * Codes 79 and 80 are what PayeeMaintenanceListItemSelectedListener sends with
	 * ViewDeletePayeeActivity, alongside the matching delete flag.
	 */
	final int MAINCE_APP_TY_SOLE_MER_CUST_PAYEE_MAINTENANCE_VIEW_PAYEE = 79;
	final int MAINCE_APP_TY_SOLE_MER_CUST_PAYEE_MAINTENANCE_DELETE_PAYEE = 80;

	final int OTHER_BANKING_SERVICES_ENCASH = 62;
	final int OTHER_BANKING_SERVICES_ENCASH_CUSTOMER = 63;

	final int OTHER_BANKING_SERVICES_CASH_WITHDRAWAL = 64;
	final int OTHER_BANKING_SERVICES_CASH_WITHDRAWAL_CUSTOMER = 65;

	final int OTHER_BANKING_SERVICES_CASH_DEPOSITE = 66;
	final int OTHER_BANKING_SERVICES_CASH_DEPOSITE_CUSTOMER = 67;

	final int LST_RECPT_APPLICATION_TYPE_AGENT_SOLE_MERCHANT = 68;

	final int LST_RECPT_APPLICATION_TYPE_AGENT = 89;

	final int LST_RECPT_APP_TY_MER_BILL_PAYMENT = 69;
	final int LST_RECPT_APP_TY_MER_SALE = 70;
	final int LST_RECPT_APP_TY_MER_SMS_CASH = 71;
	final int LST_RECPT_APP_TY_MER_TOPUP = 72;
	final int LST_RECPT_APP_TY_MER_TRANSFER = 73;

	final int OTHER_BANKING_SERVICES_REMITTANCE = 81;
	/**
	 * This is the code RemittanceListItemSelectedListener passes to SendMoneyActivity.
	 */
	final int OBS_REMITTANCE_SEND_MONEY = 82;
	final int OBS_REMITTANCE_RECEIVE_MONEY = 83;
	final int OBS_REMITTANCE_SEND_MONEY_INPUT = 84;
	final int OBS_REMITTANCE_SEND_MONEY_CONFIRM = 85;

	final int CURRENCY_CONVERTER = 86;
	final int SEND_MONEY_TO_CUSTOMER = 91;

	final int CHANGE_PIN_ACTIVITY = 87;
	final int APPROVE_PENDING_TRANSACTION = 88;
	final int FLOAT_MANAGEMENT_TRANSACTION = 89;
	final int MERCHANT_PAYOUT_GET_USER = 1232;
	final int MERCHANT_PAYOUT = 90;

	
	/**
	 * Pairs each account kind with an id from 1 to 3 and a display tag. The id can be read either
	 * through the public value field or through valueId().
	 */
	public enum AccountType {

		WALLET_ACCOUNT(1, "Wallet Account"), CARD_ACCOUNT(2, "Card Account"), BANK_ACCOUNT(
				3, "Bank Account");
		public final int value;
		private final String tag;

		AccountType(int value, String tag) {
			this.value = value;
			this.tag = tag;
		}

		public int valueId() {
			return value;
		}

		public String valueTag() {
			return tag;
		}
	};

	/**
	 * Unlike AccountType, value is private here, so the status id, 1 to 3, can be read only
	 * through valueId().
	 */
	public enum AccountStatus {
		NOT_CONFIRMED(1, "Not_Confirmed"), ACTIVE(2, "Active"), INACTIVE_DELETED(

		3, "Inactive_Deleted");

		private final int value;
		private final String tag;

		AccountStatus(int value, String tag) {
			this.value = value;
			this.tag = tag;
		}

		public int valueId() {
			return value;
		}

		public String valueTag() {
			return tag;
		}
	}

	public final static String TRANSACTION_RECEIPT_SEPARATOR = ":-";

}
