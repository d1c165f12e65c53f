/*
 * Supplies the DDL for the lowercase-named operator table, in which operator_id, operator_name,
 * country_id and denomination are all stored as TEXT.
 */
package app.data;

public class OperatorTable
{
	public static final String TAG = OperatorTable.class.getSimpleName();

	public static final String CREATE_SQL = new StringBuilder()
		.append( "CREATE TABLE IF NOT EXISTS " )
		.append( "operator" )
		.append( " (" )
		.append( "id" ).append( " INTEGER PRIMARY KEY AUTOINCREMENT," )
		.append( "operator_id" ).append( " TEXT, " )
		.append( "operator_name" ).append( " TEXT, " )
		.append( "country_id" ).append( " TEXT, " )
		.append( "denomination" ).append( " TEXT  );" )
	.toString();
}
