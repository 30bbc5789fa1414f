/*
 * Names the school table and builds its CREATE TABLE statement from the enum constants, so
 * renaming a constant renames its column.
 */
package code.Database;

public class TableSchool {

    public static final String school = "school";

    public enum schoolColumn {
        schoo_id, school_name, status
    }

    static final String SQL_CREATE_SCHOOL = "CREATE TABLE " + school + " (" +
            schoolColumn.schoo_id + " VARCHAR," +
            schoolColumn.school_name + " VARCHAR," +
            schoolColumn.status + " VARCHAR)";
}
