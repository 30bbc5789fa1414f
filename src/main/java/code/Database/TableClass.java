/*
 * Names the classroom table with id, name and status columns, and the statement that creates them
 * all as VARCHAR.
 */
package code.Database;

public class TableClass {

    public static final String classroom = "classroom";

    public enum classColumn {
        class_id, class_name, status
    }

    static final String SQL_CREATE_CLASSROOM = "CREATE TABLE " + classroom + " (" +
            classColumn.class_id + " VARCHAR," +
            classColumn.class_name + " VARCHAR," +
            classColumn.status + " VARCHAR)";
}
