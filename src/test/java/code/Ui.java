package code;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import code.Database.AppSettings;
import code.utils.AppUtils;

import com.androidnetworking.AndroidNetworking;
import com.mylenses.android.R;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import shopapi.ShopApi;

/**
 * Test support, not a test: the backend stand-in, a clock for the paused main looper, and a
 * signed-in user.
 */
public final class Ui {

    private Ui() {
    }

    /** Starts stubs/shop-api (once per JVM) and brings it back to its seed state. */
    public static void server() {
        settle();
        ShopApi.start();
        ShopApi.reset();
    }

    /**
     * Lets replies an earlier test left under way arrive and play out on its screens, then forgets
     * the screens they started, their Snackbar (SnackbarManager is a process-wide singleton) and the
     * progress dialog AppUtils keeps, so that none of it counts in the next test.
     */
    public static void settle() {
        try {
            Field client = AndroidNetworking.class.getDeclaredField("client");
            client.setAccessible(true);
            OkHttpClient http = (OkHttpClient) client.get(null);
            int[] quiet = {0};
            for (long t = 0; t < 20000 && quiet[0] < 6; t += 50) {
                try {
                    step(50);
                } catch (RuntimeException staleScreen) {
                    // a reply to a screen of an earlier test, whose window is gone
                }
                quiet[0] = http.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0;
            }
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // an earlier test's screen
            }
            Field snackbars = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("snackbarManager");
            snackbars.setAccessible(true);
            snackbars.set(null, null);
            Field progress = AppUtils.class.getDeclaredField("progressDialog");   // a static dialog an earlier screen left open
            progress.setAccessible(true);
            progress.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper and the clock run for ms, with short real pauses so HTTP replies can arrive. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            step(100);
        }
    }

    /** Runs the looper as idle() does until cond holds or maxMs pass; answers cond. */
    public static boolean waitUntil(BooleanSupplier cond, long maxMs) {
        for (long t = 0; t < maxMs && !cond.getAsBoolean(); t += 50) {
            step(50);
        }
        return cond.getAsBoolean();
    }

    private static void step(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Registers mobile through the stand-in's HTTP API, verifies it with the OTP from its SMS, and
     * stores the AppSettings keys LoginActivity and OtpVerificationActivity store on success.
     * Answers the user id.
     */
    public static String signIn(Activity anyActivity, String mobile) throws Exception {
        JSONObject reg = post("https://api.example/app/api/Registration",
                new JSONObject().put("phone_number", mobile).put("referel_id", ""));
        String userId = reg.getString("user_id");
        String otp = ShopApi.lastSms(mobile).split("Your OTP is: ")[1].trim();
        new AppSettings(anyActivity);
        JSONObject verified = post("https://shop-api.example/app/api/OtpVerfication", new JSONObject().put("user_id", userId)
                .put("otp_code", otp).put("device_id", AppUtils.getDeviceID(anyActivity)).put("fcm_id", AppSettings.getString("fcmId")));
        if (!verified.getString("res_code").equals("1")) {
            throw new IllegalStateException(verified.toString());
        }
        JSONObject user = post("https://shop-api.example/app/api/GetUserDetail", new JSONObject().put("user_id", userId))
                .getJSONObject("user_detail");
        AppSettings.putString("userId", userId);
        AppSettings.putString("referral", "");
        AppSettings.putString("mobile", mobile);
        AppSettings.putString("min_transcation_value", reg.getString("min_value"));
        AppSettings.putString("min_refer_value", reg.getString("profit_value"));
        AppSettings.putString("first_time", verified.getString("first_time"));
        AppSettings.putString("name", user.getString("username"));
        AppSettings.putString("email", user.getString("email_id"));
        AppSettings.putString("gender", user.getString("gender"));
        AppSettings.putString("mobile", user.getString("phone_no"));
        AppSettings.putString("wallet", user.getString("wallet_amount"));
        AppSettings.putString("referralId", user.getString("referel_id"));
        AppSettings.putString("verified", "1");
        return userId;
    }

    /** The text of the Snackbar shown last on the screen, or null. */
    public static String snackbar(Activity screen) {
        TextView[] last = new TextView[1];
        findSnackbar(screen.getWindow().getDecorView(), last);
        return last[0] == null ? null : last[0].getText().toString();
    }

    private static void findSnackbar(View v, TextView[] last) {
        if (v.getId() == R.id.snackbar_text && v instanceof TextView) {
            last[0] = (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                findSnackbar(((ViewGroup) v).getChildAt(i), last);
            }
        }
    }

    /** POSTs {"result": body} to the stand-in as the app does and answers the reply's "ecommerce" object. */
    public static JSONObject post(String url, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("result", body).toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("ecommerce");
        }
    }
}
