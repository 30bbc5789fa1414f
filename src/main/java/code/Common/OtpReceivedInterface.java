/*
 * Callback that SmsBroadcastReceiver uses to hand over a retrieved message or report that the wait
 * timed out.
 */
package code.Common;

public interface OtpReceivedInterface {

    void onOtpReceived(String otp);

    void onOtpTimeout();
}
