/*
 * Names the favourite table and builds its CREATE TABLE statement with one VARCHAR productId
 * column.
 */
package code.Database;

public class TableFavourite {

    public static final String favourite = "favourite";

    public enum favouriteColumn {
        productId
    }

    static final String SQL_CREATE_FAVOURITE = "CREATE TABLE " + favourite + " (" +
            favouriteColumn.productId + " VARCHAR)";
}
