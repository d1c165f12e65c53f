/*
 * Holds only the DDL for the bank_accounts table, created with IF NOT EXISTS so that rerunning it
 * keeps the existing rows.
 */
package app.data;

public class BankAccountsTable
{
	/**
	 * The number, alias and reference id are TEXT, while the status and reference type are
	 * INTEGER. created_date and updated_date use the type name LONG, which SQLite gives NUMERIC
	 * affinity.
	 */
	public static final String CREATE_SQL = new StringBuilder()
	    .append( "CREATE TABLE IF NOT EXISTS " )
	    .append( "bank_accounts" )
	    .append( " (" )
	    .append( "id" ).append( " INTEGER PRIMARY KEY AUTOINCREMENT," )
	    .append( "bank_account_type" ).append( " TEXT ," )
	    .append( "bank_account_number" ).append( " TEXT ," )
	    .append( "bank_account_alias" ).append( " TEXT ," )
	    .append( "bank_reference_id" ).append( " TEXT ," )
	    .append( "bank_name" ).append( " TEXT ," )
	    .append( "bank_name_short" ).append( " TEXT ," )
	    .append( "bank_code" ).append( " TEXT ," )
	    .append( "bank_account_status" ).append( " INTEGER ," )
	    .append( "bank_reference_type" ).append( " INTEGER ," )
	    .append( "created_date" ).append( " LONG ," )
	    .append( "updated_date" ).append( " LONG ," )
	    .append( "bank_account_holder_name" ).append( " TEXT );" )
	.toString();
}
