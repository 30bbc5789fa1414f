/*
 * Names the mode table with id, name and status columns, created by the statement below as
 * VARCHAR.
 */
package code.Database;

public class TableMode {

    public static final String mode = "mode";

    public enum modeColumn {
        mode_id, mode_name, status
    }

    static final String SQL_CREATE_MODE = "CREATE TABLE " + mode + " (" +
            modeColumn.mode_id + " VARCHAR," +
            modeColumn.mode_name + " VARCHAR," +
            modeColumn.status + " VARCHAR)";
}
