/*
 * Names the sub_category table and its create statement; category_id ties each row to a category,
 * and DatabaseController filters rows by one column value, all columns being VARCHAR.
 */
package code.Database;

public class TableSubCategory {

    public static final String sub_category = "sub_category";

    public enum subCatColumn {
        category_id, sub_category_id, sub_category_name, status, json
    }

    static final String SQL_CREATE_SUB_CATEGORY = "CREATE TABLE " + sub_category + " (" +
            subCatColumn.category_id + " VARCHAR," +
            subCatColumn.sub_category_id + " VARCHAR," +
            subCatColumn.sub_category_name + " VARCHAR," +
            subCatColumn.status + " VARCHAR," +
            subCatColumn.json + " VARCHAR)";
}
