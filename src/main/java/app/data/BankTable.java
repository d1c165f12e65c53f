/*
 * Supplies the DDL for the Bank table. Unlike in Bank_Enum, bank_id here is TEXT, and Branch
 * declares a reference to this table's id.
 */
package app.data;

public class BankTable
{
	public static final String TAG = BankTable.class.getSimpleName();

	public static final String CREATE_SQL = new StringBuilder()
		.append( "CREATE TABLE IF NOT EXISTS " )
		.append( "Bank" )
		.append( " (" )
		.append( "id" ).append( " INTEGER PRIMARY KEY AUTOINCREMENT," )
		.append( "bank_id" ).append( " TEXT ," )
		.append( "name" ).append( " TEXT ," )
		.append( "display_name" ).append( " TEXT );" )
	.toString();
}
