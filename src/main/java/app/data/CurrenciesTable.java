/*
 * Supplies the DDL for Currencies, which stores an integer currency_id with its currency_name next
 * to the autoincrement row key.
 */
package app.data;

public class CurrenciesTable
{
	public static final String TAG = CurrenciesTable.class.getSimpleName();

	public static final String CREATE_SQL = new StringBuilder()
		.append( "CREATE TABLE IF NOT EXISTS " )
		.append( "Currencies" )
		.append( " (" )
		.append( "id" ).append( " INTEGER PRIMARY KEY AUTOINCREMENT," )
		.append( "currency_id" ).append( " INTEGER ," )
		.append( "currency_name" ).append( " TEXT );" )
	.toString();
}
