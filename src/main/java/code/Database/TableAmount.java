/*
 * Names the amount table and its columns, and holds the statement that creates it with every
 * column as VARCHAR and no key.
 */
package code.Database;

public class TableAmount {

    public static final String amount = "amount";

    public enum amountColumn {
        amount_id, amount, status
    }

    static final String SQL_CREATE_AMOUNT = "CREATE TABLE " + amount + " (" +
            amountColumn.amount_id + " VARCHAR," +
            amountColumn.amount + " VARCHAR," +
            amountColumn.status + " VARCHAR)";
}
