/*
 * Supplies the DDL for NetworkType, pairing an integer network_type_id with its network_type_name
 * beside the autoincrement primary key.
 */
package app.data;

public class NetworkTypeTable
{
	public static final String TAG = NetworkTypeTable.class.getSimpleName();

	public static final String CREATE_SQL = new StringBuilder()
		.append( "CREATE TABLE IF NOT EXISTS " )
		.append( "NetworkType" )
		.append( " (" )
		.append( "id" ).append( " INTEGER PRIMARY KEY AUTOINCREMENT," )
		.append( "network_type_id" ).append( " INTEGER ," )
		.append( "network_type_name" ).append( " TEXT );" )
	.toString();
}
