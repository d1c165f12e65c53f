/*
 * Supplies the DDL for the Bank_Enum table, which pairs an integer bank_id with a bank_name beside
 * the autoincrement key.
 */
package app.data;

public class BankEnumTable
{
	public static final String TAG = BankEnumTable.class.getSimpleName();

	public static final String CREATE_SQL = new StringBuilder()
		.append( "CREATE TABLE IF NOT EXISTS " )
		.append( "Bank_Enum" )
		.append( " (" )
		.append( "id" ).append( " INTEGER PRIMARY KEY AUTOINCREMENT," )
		.append( "bank_id" ).append( " INTEGER ," )
		.append( "bank_name" ).append( " TEXT );" )
	.toString();
}
