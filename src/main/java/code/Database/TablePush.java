/*
 * Names the push table with id, message and status columns, created by the statement below as
 * VARCHAR.
 */
package code.Database;

public class TablePush {

    public static final String push = "push";

    public enum pushColumn {
        push_id, message, status
    }

    static final String SQL_CREATE_PUSH = "CREATE TABLE " + push + " (" +
            pushColumn.push_id + " VARCHAR," +
            pushColumn.message + " VARCHAR," +
            pushColumn.status + " VARCHAR)";
}
