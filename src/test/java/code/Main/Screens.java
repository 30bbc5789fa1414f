package code.Main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import code.Ui;


import java.util.ArrayList;
import java.util.List;



/** Test support for the start and sign-in screens, not a test. */
final class Screens {

    private Screens() {
    }

    /** The texts a user sees on the screen (a shown Snackbar included). */
    static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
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
