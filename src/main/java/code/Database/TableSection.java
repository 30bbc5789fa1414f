/*
 * Names the section table with id, name and status columns, and the statement that creates them
 * all as VARCHAR.
 */
package code.Database;

public class TableSection {

    public static final String section = "section";

    public enum sectionColumn {
        section_id, section_name, status
    }

    static final String SQL_CREATE_SECTION = "CREATE TABLE " + section + " (" +
            sectionColumn.section_id + " VARCHAR," +
            sectionColumn.section_name + " VARCHAR," +
            sectionColumn.status + " VARCHAR)";
}
