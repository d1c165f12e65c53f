/*
 * Supplies the DDL for BillerType, mapping an integer billerTypeId to its billerType text. Biller
 * rows carry the same billerTypeId column.
 */
package app.data;

public class BillerTypeTable
{
	public static final String TAG = BillerTypeTable.class.getSimpleName();

	public static final String CREATE_SQL = new StringBuilder()
		.append( "CREATE TABLE IF NOT EXISTS " )
		.append( "BillerType" )
		.append( " (" )
		.append( "id" ).append( " INTEGER PRIMARY KEY AUTOINCREMENT," )
		.append( "billerTypeId" ).append( " INTEGER ," )
		.append( "billerType" ).append( " TEXT );" )
	.toString();
}
