/*
 * Supplies the DDL for Quarters, which ties each quarter to both a country and a city.
 */
package app.data;

public class QuartersTable
{
	public static final String TAG = QuartersTable.class.getSimpleName();

	/**
	 * Two table constraints follow the columns, separated by a comma. fk_country_code references
	 * Country(country_code) and fk_city_id references Cities(city_id), so both point at code
	 * columns rather than at the parents' id keys.
	 */
	public static final String CREATE_SQL = new StringBuilder()
		.append( "CREATE TABLE IF NOT EXISTS " )
		.append( "Quarters" )
		.append( " (" )
		.append( "id" ).append( " INTEGER PRIMARY KEY AUTOINCREMENT," )
		.append( "quarter_id" ).append( " INTEGER ," )
		.append( "quarter_name" ).append( " TEXT ," )
		.append( "fk_country_code" ).append( " INTEGER ," )
		.append( "fk_city_id" ).append( " INTEGER ," )
		.append( "FOREIGN KEY (" ).append( "fk_country_code" ).append( ") REFERENCES " ).append( "Country" ).append( "(" ).append( "country_code" ).append( ") ," )
		.append( "FOREIGN KEY (" ).append( "fk_city_id" ).append( ") REFERENCES " ).append( "Cities" ).append( "(" ).append( "city_id" ).append( ")  );" )
	.toString();
}
