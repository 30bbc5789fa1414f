/*
 * Names the category table, its columns and its create statement. DatabaseController reads all
 * rows, or only those with featured_category equal to "1" for the featured list; every column is
 * VARCHAR.
 */
package code.Database;

public class TableCategory {

    public static final String category = "category";

    public enum catColumn {
        category_id, category_name, featured_category, app_icon, status, json
    }

    static final String SQL_CREATE_CATEGORY = "CREATE TABLE " + category + " (" +
            catColumn.category_id + " VARCHAR," +
            catColumn.category_name + " VARCHAR," +
            catColumn.featured_category + " VARCHAR," +
            catColumn.app_icon + " VARCHAR," +
            catColumn.status + " VARCHAR," +
            catColumn.json + " VARCHAR)";
}
