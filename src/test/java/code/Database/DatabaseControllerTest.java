/*
 * Checks that DatabaseController.insertUpdateData acts as an upsert on the category table, keyed
 * by category_id: a second write with an id already stored replaces that row's fields instead of
 * adding a row, and rows with other ids are left as they were.
 */
package code.Database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseControllerTest {

    @Before
    public void setUp() {
        // Runs before each test, so the controller is bound to the fresh application Robolectric
        // creates for that test.
        DatabaseController.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes one category row. The last two arguments name the key column and its value, which
     * decide between update and insert. app_icon comes from the id, so id "2" gives "icon2",
     * letting the test confirm that an untouched row keeps its own values.
     */
    private static void putCategory(String id, String name, String featured) {
        ContentValues values = new ContentValues();
        values.put(TableCategory.catColumn.category_id.toString(), id);
        values.put(TableCategory.catColumn.category_name.toString(), name);
        values.put(TableCategory.catColumn.featured_category.toString(), featured);
        values.put(TableCategory.catColumn.app_icon.toString(), "icon" + id);
        DatabaseController.insertUpdateData(values, "category", TableCategory.catColumn.category_id.toString(), id);
    }

    @Test
    public void upsertUpdatesTheRowWithTheSameKeyAndInsertsOthers() {
        putCategory("1", "Lenses", "0");
        putCategory("2", "Frames", "0");
        // Same id "1" as the first call, so it should overwrite the name and featured flag,
        // leaving two rows rather than three.
        putCategory("1", "Contact lenses", "1");

        ArrayList<HashMap<String, String>> rows = DatabaseController.getCategoryData();
        assertEquals(2, rows.size());
        // The index checks expect getCategoryData to answer the row with id 1 first and the row
        // with id 2 second.
        assertEquals("Contact lenses", rows.get(0).get("category_name"));
        assertEquals("1", rows.get(0).get("featured_category"));
        assertEquals("Frames", rows.get(1).get("category_name"));
        assertEquals("icon2", rows.get(1).get("app_icon"));
    }
}
