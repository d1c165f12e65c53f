/*
 * Supplies the DDL for the Biller table, where biller_id is TEXT while country_id and billerTypeId
 * are integers. No foreign key ties billerTypeId to BillerType.
 */
package app.data;

public class BillerTable
{
	public static final String TAG = BillerTable.class.getSimpleName();

	public static final String CREATE_SQL = new StringBuilder()
		.append( "CREATE TABLE IF NOT EXISTS " )
		.append( "Biller" )
		.append( " (" )
		.append( "id" ).append( " INTEGER PRIMARY KEY AUTOINCREMENT," )
		.append( "biller_id" ).append( " TEXT ," )
		.append( "country_id" ).append( " INTEGER ," )
		.append( "billerName" ).append( " TEXT ," )
		.append( "billerTypeId" ).append( " INTEGER );" )
	.toString();
}
