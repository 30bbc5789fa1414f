/*
 * Receives an AlertDialog when its user picks no or yes.
 */
package code.Callbacks;

import android.app.AlertDialog;

public interface CallBackDialog {

    public void callBackNo(AlertDialog dialog);
    public void callBackYes(AlertDialog dialog);
}
