/*
 * Supplies the DDL for Branch, whose fk_bank_id declares a foreign key to Bank(id). SQLite checks
 * such keys only when foreign key enforcement is switched on for the connection.
 */
package app.data;

public class BranchTable
{
	public static final String TAG = BranchTable.class.getSimpleName();

	public static final String CREATE_SQL = new StringBuilder()
		.append( "CREATE TABLE IF NOT EXISTS " )
		.append( "Branch" )
		.append( " (" )
		.append( "id" ).append( " INTEGER PRIMARY KEY AUTOINCREMENT," )
		.append( "branch_code" ).append( " TEXT ," )
		.append( "branch_name" ).append( " TEXT, " )
		.append( "fk_bank_id" ).append( " TEXT ," )
		.append( "FOREIGN KEY (" ).append( "fk_bank_id" ).append( ") REFERENCES " ).append( "Bank" ).append( "(" ).append( "id" ).append( ")  );" )
	.toString();
}
