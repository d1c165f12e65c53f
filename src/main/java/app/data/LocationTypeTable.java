/*
 * Supplies the DDL for LocationType, pairing an integer location_type_id with its
 * location_type_name. IF NOT EXISTS leaves an existing table unchanged.
 */
package app.data;

public class LocationTypeTable
{
	public static final String TAG = LocationTypeTable.class.getSimpleName();

	public static final String CREATE_SQL = new StringBuilder()
		.append( "CREATE TABLE IF NOT EXISTS " )
		.append( "LocationType" )
		.append( " (" )
		.append( "id" ).append( " INTEGER PRIMARY KEY AUTOINCREMENT," )
		.append( "location_type_id" ).append( " INTEGER ," )
		.append( "location_type_name" ).append( " TEXT  );" )
	.toString();
}
