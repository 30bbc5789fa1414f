package code.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        DatabaseController.init(RuntimeEnvironment.getApplication());
    }

    private static void putCategory(String id, String name, String featured) {
        ContentValues values = new ContentValues();
        values.put(TableCategory.catColumn.category_id.toString(), id);
        values.put(TableCategory.catColumn.category_name.toString(), name);
        values.put(TableCategory.catColumn.featured_category.toString(), featured);
        values.put(TableCategory.catColumn.app_icon.toString(), "icon" + id);
        DatabaseController.insertUpdateData(values, "category", TableCategory.catColumn.category_id.toString(), id);
    }

    private static void putSubCategory(String categoryId, String id, String name) {
        ContentValues values = new ContentValues();
        values.put(TableSubCategory.subCatColumn.category_id.toString(), categoryId);
        values.put(TableSubCategory.subCatColumn.sub_category_id.toString(), id);
        values.put(TableSubCategory.subCatColumn.sub_category_name.toString(), name);
        DatabaseController.insertUpdateData(values, "sub_category", TableSubCategory.subCatColumn.sub_category_id.toString(), id);
    }

    @Test
    public void upsertUpdatesTheRowWithTheSameKeyAndInsertsOthers() {
        putCategory("1", "Lenses", "0");
        putCategory("2", "Frames", "0");
        putCategory("1", "Contact lenses", "1");

        ArrayList<HashMap<String, String>> rows = DatabaseController.getCategoryData();
        assertEquals(2, rows.size());
        assertEquals("Contact lenses", rows.get(0).get("category_name"));
        assertEquals("1", rows.get(0).get("featured_category"));
        assertEquals("Frames", rows.get(1).get("category_name"));
        assertEquals("icon2", rows.get(1).get("app_icon"));
    }

    @Test
    public void featuredCategoriesAreTheRowsMarkedOne() {
        putCategory("1", "Lenses", "1");
        putCategory("2", "Frames", "0");
        putCategory("3", "Sunglasses", "1");

        ArrayList<HashMap<String, String>> rows = DatabaseController.getFeaturedCategoryData();
        assertEquals(2, rows.size());
        assertEquals("1", rows.get(0).get("category_id"));
        assertEquals("Sunglasses", rows.get(1).get("category_name"));
    }

    @Test
    public void subCategoriesAreSelectedByTheGivenColumnValue() {
        putSubCategory("1", "10", "Daily");
        putSubCategory("2", "20", "Round");
        putSubCategory("1", "11", "Monthly");

        ArrayList<HashMap<String, String>> rows = DatabaseController.getSubCategoryData("sub_category",
                TableSubCategory.subCatColumn.category_id.toString(), "1");
        assertEquals(2, rows.size());
        assertEquals("Daily", rows.get(0).get("sub_category_name"));
        assertEquals("11", rows.get(1).get("sub_category_id"));
    }

    @Test
    public void existsChecksSeeOnlyStoredRows() {
        assertFalse(DatabaseController.isDataExit("favourite"));
        ContentValues values = new ContentValues();
        values.put(TableFavourite.favouriteColumn.productId.toString(), "16");
        DatabaseController.insertData(values, "favourite");

        assertTrue(DatabaseController.isDataExit("favourite"));
        assertTrue(DatabaseController.checkRecordExist("favourite", "productId", "16"));
        assertFalse(DatabaseController.checkRecordExist("favourite", "productId", "17"));
        assertFalse(DatabaseController.checkRecordExist("favourite", "productId", null));
    }

    @Test
    public void removeTableEmptiesTheTableAndKeepsIt() {
        putCategory("1", "Lenses", "1");
        DatabaseController.removeTable("category");
        assertFalse(DatabaseController.isDataExit("category"));

        putCategory("2", "Frames", "1");
        assertEquals(1, DatabaseController.getCategoryData().size());
    }
}
