package code.Dashboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import code.Main.Splash;
import code.Main.WelcomeActivity;
import code.Ui;

import com.mylenses.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support for the home screens, not a test: the app's start up to the Dashboard, and the screens it opens. */
public final class Home {

    private Home() {
    }

    /**
     * Starts the stand-in and the launcher screen, which syncs categories and settings with the shop. The device gets
     * the ANDROID_ID every real device has (Robolectric's is empty).
     */
    public static Splash start() {
        Ui.server();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5a1e7c0d2b9f4e61");
        }
        return Robolectric.buildActivity(Splash.class).setup().get();
    }

    /**
     * The Dashboard once its banners and top brands have arrived: the one the splash opens for a signed-in user. A
     * signed-out user gets the welcome slides from the splash and the Dashboard from a plain intent, as the language
     * and category screens open it.
     */
    public static DashboardActivity dashboard(Splash splash) {
        Intent next = next(splash, 20000);
        if (next.getComponent().getClassName().equals(WelcomeActivity.class.getName())) {
            next = new Intent(splash, DashboardActivity.class);
        }
        DashboardActivity dashboard = open(DashboardActivity.class, next);
        Ui.waitUntil(() -> grid(dashboard).getAdapter() != null && grid(dashboard).getAdapter().getItemCount() > 0, 15000);
        return dashboard;
    }

    /** Builds and shows the screen an intent names, as the system does for startActivity. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("opened " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen a started (of this app, or an outside one such as the market or home; no permission prompt), waiting up to maxMs. */
    public static Intent next(Activity a, long maxMs) {
        Intent[] found = new Intent[1];
        Ui.waitUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                boolean prompt = "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction());
                if (!prompt && (i.getComponent() == null || i.getComponent().getPackageName().equals(a.getPackageName()))) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }, maxMs);
        return found[0];
    }

    /** The class name of the next screen a started, or null. */
    public static String nextScreen(Activity a) {
        Intent next = next(a, 2000);
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /**
     * Lets ms pass while drawing the screen every 50 ms, as the device does each frame: slides and view animations
     * (the drawer, collapsing panels) advance only when the screen is drawn, which Robolectric does not do by itself.
     */
    public static void frames(Activity a, long ms) {
        View decor = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms; t += 50) {
            Ui.idle(50);
            decor.draw(canvas);
        }
    }

    public static RecyclerView grid(Activity a) {
        return a.findViewById(R.id.rcvGrid);
    }

    /** Taps the picture of the grid's tile at position. */
    public static void tapTile(Activity a, int position) {
        Ui.idle(300);
        grid(a).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivProduct).performClick();
    }
}
