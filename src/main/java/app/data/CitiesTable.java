/*
 * Supplies the DDL for Cities, linking each city to a country through fk_country_code. That column
 * is declared as a foreign key to Country(country_code), not to Country's id. Quarters refers back
 * to city_id.
 */
package app.data;

public class CitiesTable
{
	public static final String TAG = CitiesTable.class.getSimpleName();

	public static final String CREATE_SQL = new StringBuilder()
		.append( "CREATE TABLE IF NOT EXISTS " )
		.append( "Cities" )
		.append( " (" )
		.append( "id" ).append( " INTEGER PRIMARY KEY AUTOINCREMENT," )
		.append( "city_id" ).append( " INTEGER ," )
		.append( "city_name" ).append( " TEXT ," )
		.append( "fk_country_code" ).append( " INTEGER ," )
		.append( "FOREIGN KEY (" ).append( "fk_country_code" ).append( ") REFERENCES " ).append( "Country" ).append( "(" ).append( "country_code" ).append( ")  );" )
	.toString();
}
