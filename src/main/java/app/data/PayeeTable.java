/*
 * Supplies the DDL for Payee. The account number, name and alias are kept as text, payee_type and
 * payee_status are integers, and no column has a uniqueness constraint.
 */
package app.data;

public class PayeeTable
{
	public static final String TAG = PayeeTable.class.getSimpleName();

	public static final String CREATE_SQL = new StringBuilder()
		.append( "CREATE TABLE IF NOT EXISTS " )
		.append( "Payee" )
		.append( " (" )
		.append( "id" ).append( " INTEGER PRIMARY KEY AUTOINCREMENT," )
		.append( "payee_account_number" ).append( " TEXT , " )
		.append( "payee_name" ).append( " TEXT , " )
		.append( "payee_type" ).append( " INTEGER, " )
		.append( "payee_alias" ).append( " TEXT ," )
		.append( "payee_status" ).append( " INTEGER  );" )
	.toString();
}
