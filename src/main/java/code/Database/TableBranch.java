/*
 * Names the branch table and its id, name and status columns, plus the statement that creates them
 * all as VARCHAR.
 */
package code.Database;

public class TableBranch {

    public static final String branch = "branch";

    public enum branchColumn {
        branch_id, branch_name, status
    }

    static final String SQL_CREATE_BRANCH = "CREATE TABLE " + branch + " (" +
            branchColumn.branch_id + " VARCHAR," +
            branchColumn.branch_name + " VARCHAR," +
            branchColumn.status + " VARCHAR)";
}
