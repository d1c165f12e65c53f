/*
 * Holds the SQL that creates the Title table only when missing.
 */
package app.data;

public class TitleTableSchema {
    public static final String TAG = TitleTableSchema.class.getSimpleName();
    public static final String CREATE_TITLE_TABLE_SQL = ("CREATE TABLE IF NOT EXISTS Title (titleId INTEGER PRIMARY KEY ,titleName TEXT  );");
}
