/*
 * Supplies the DDL for MWAccount. Each row holds a text account_alias, an integer
 * account_alias_type and an integer bank_id, with no declared foreign key.
 */
package app.data;

public class MwAccountTable
{
	public static final String TAG = MwAccountTable.class.getSimpleName();

	public static final String CREATE_SQL = new StringBuilder()
		.append( "CREATE TABLE IF NOT EXISTS " )
		.append( "MWAccount" )
		.append( " (" )
		.append( "id" ).append( " INTEGER PRIMARY KEY AUTOINCREMENT," )
		.append( "account_alias" ).append( " TEXT , " )
		.append( "account_alias_type" ).append( " INTEGER, " )
		.append( "bank_id" ).append( " INTEGER );" )
	.toString();
}
