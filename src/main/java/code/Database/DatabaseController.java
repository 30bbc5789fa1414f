package code.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static access to the app database. Rows come back as maps keyed by column name. BaseActivity
 * calls init before any screen runs.
 */
public class DatabaseController {

    private static Context context;
    private static DataBaseHelper dbHelper;

    public static void init(Context appContext) {
        // One helper per application, so every screen shares one open database.
        if (context != appContext.getApplicationContext()) {
            if (dbHelper != null) {
                dbHelper.close();
            }
            context = appContext.getApplicationContext();
            dbHelper = new DataBaseHelper(context);
        }
    }

    private static SQLiteDatabase getDb() {
        return dbHelper.getWritableDatabase();
    }

    /** Deletes every row; the table itself stays. */
    public static void removeTable(String table) {
        getDb().delete(table, null, null);
    }

    public static void insertData(ContentValues values, String table) {
        getDb().insert(table, null, values);
    }

    /** Updates the rows whose keyColumn equals keyValue, or inserts a row when there is none. */
    public static void insertUpdateData(ContentValues values, String table, String keyColumn, String keyValue) {
        SQLiteDatabase db = getDb();
        if (db.update(table, values, keyColumn + " = ?", new String[]{keyValue}) == 0) {
            db.insert(table, null, values);
        }
    }

    /** A null value names no record. */
    public static boolean checkRecordExist(String table, String column, String value) {
        return value != null
                && DatabaseUtils.queryNumEntries(getDb(), table, column + " = ?", new String[]{value}) > 0;
    }

    public static boolean isDataExit(String table) {
        return DatabaseUtils.queryNumEntries(getDb(), table) > 0;
    }

    public static ArrayList<HashMap<String, String>> getCategoryData() {
        return getRows(TableCategory.category, null, null);
    }

    public static ArrayList<HashMap<String, String>> getFeaturedCategoryData() {
        return getRows(TableCategory.category, TableCategory.catColumn.featured_category + " = ?", new String[]{"1"});
    }

    public static ArrayList<HashMap<String, String>> getSubCategoryData(String table, String column, String value) {
        return getRows(table, column + " = ?", new String[]{value});
    }

    private static ArrayList<HashMap<String, String>> getRows(String table, String selection, String[] selectionArgs) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        Cursor cursor = getDb().query(table, null, selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
