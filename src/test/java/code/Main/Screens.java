package code.Main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import code.Ui;

import com.androidnetworking.AndroidNetworking;

import okhttp3.OkHttpClient;

import org.robolectric.RuntimeEnvironment;

/** Test support for the start and sign-in screens, not a test. */
final class Screens {

    private Screens() {
    }

    /** The texts a user sees in the view tree (a shown Snackbar included). */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Lets replies an earlier test left under way arrive and play out on its screens, then forgets
     * the screens they started and their Snackbars, so that they do not count in this test.
     */
    static void settle() {
        OkHttpClient client;
        try {
            Field field = AndroidNetworking.class.getDeclaredField("client");
            field.setAccessible(true);
            client = (OkHttpClient) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        int[] quiet = {0};
        Ui.waitUntil(() -> (quiet[0] = client.dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0) >= 6, 20000);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // forget it
        }
        forgetSnackbars();
    }

    /** Forgets the Snackbar a previous test left queued (SnackbarManager is a process-wide singleton). */
    static void forgetSnackbars() {
        try {
            Field instance = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("snackbarManager");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next screen of this app that a started (permission prompts passed over), or null. */
    static Intent next(Activity a) {
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(a.getPackageName())) {
                return i;
            }
        }
        return null;
    }

    /** Runs the looper until a started a screen of this app (or maxMs pass); answers it or null. */
    static Intent awaitNext(Activity a, long maxMs) {
        Intent[] found = new Intent[1];
        Ui.waitUntil(() -> found[0] != null || (found[0] = next(a)) != null, maxMs);
        return found[0];
    }
}
