/*
 * Receives a flag whenever keyboard visibility changes, true meaning open.
 */
package code.Callbacks;

public interface CallBackKeyboard {
    public void onKeyboardVisibilityChanged(boolean isOpen);
}
