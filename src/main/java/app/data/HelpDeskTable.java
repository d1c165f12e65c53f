/*
 * Supplies the DDL for the table named HelpDeskTable, which holds an integer help_desk_id with a
 * mobile number and an email kept as text.
 */
package app.data;

public class HelpDeskTable
{
	public static final String CREATE_SQL = new StringBuilder()
	    .append( "CREATE TABLE IF NOT EXISTS " )
	    .append( "HelpDeskTable" )
	    .append( " (" )
	    .append( "id" ).append( " INTEGER PRIMARY KEY AUTOINCREMENT," )
	    .append( "help_desk_id" ).append( " INTEGER ," )
	    .append( "help_desk_mobile" ).append( " TEXT ," )
	    .append( "help_desk_email" ).append( " TEXT );" )
	.toString();
}
