/*
 * Opens the SQLite database file "mylenses.android" at schema version 1 through SQLiteOpenHelper.
 * On first open, onCreate runs the create statement held by each of ten Table classes. When the
 * version number rises, onUpgrade drops all ten tables by name and calls onCreate again, so every
 * stored row is lost.
 */
package code.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
    DataBaseHelper(Context context) {
        // The null argument selects the default cursor factory. Raising the version number 1 is
        // what makes existing installs run onUpgrade.
        super(context, "mylenses.android", null,1 );
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TableCategory.SQL_CREATE_CATEGORY);
        db.execSQL(TableSubCategory.SQL_CREATE_SUB_CATEGORY);
        db.execSQL(TableFavourite.SQL_CREATE_FAVOURITE);
        db.execSQL(TableSchool.SQL_CREATE_SCHOOL);
        db.execSQL(TableBranch.SQL_CREATE_BRANCH);
        db.execSQL(TablePush.SQL_CREATE_PUSH);
        db.execSQL(TableClass.SQL_CREATE_CLASSROOM);
        db.execSQL(TableSection.SQL_CREATE_SECTION);
        db.execSQL(TableMode.SQL_CREATE_MODE);
        db.execSQL(TableAmount.SQL_CREATE_AMOUNT);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only upward version changes reach this code. A downgrade goes to SQLiteOpenHelper's
        // onDowngrade, which throws by default.
        if (newVersion > oldVersion) {
            // These table names must match the tables created in onCreate. A table missing from
            // this list would survive the upgrade with its old schema.
            db.execSQL("DROP TABLE IF EXISTS category");
            db.execSQL("DROP TABLE IF EXISTS sub_category");
            db.execSQL("DROP TABLE IF EXISTS favourite");
            db.execSQL("DROP TABLE IF EXISTS school");
            db.execSQL("DROP TABLE IF EXISTS branch");
            db.execSQL("DROP TABLE IF EXISTS push");
            db.execSQL("DROP TABLE IF EXISTS classroom");
            db.execSQL("DROP TABLE IF EXISTS section");
            db.execSQL("DROP TABLE IF EXISTS mode");
            db.execSQL("DROP TABLE IF EXISTS amount");
            onCreate(db);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        this.close();
        super.finalize();
    }


}
