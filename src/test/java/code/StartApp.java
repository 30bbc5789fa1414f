package code;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test suite):
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts stubs/shop-api, launches the manifest's launcher activity as the device would, follows
 * the screens it opens up to the welcome slides (a new user) or the Dashboard (a signed-in one),
 * and prints each screen's name and visible texts, with a PNG of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    static final List<String> LAST = Arrays.asList("code.Main.WelcomeActivity", "code.Dashboard.DashboardActivity");

    @Test
    public void start() throws Exception {
        Ui.server();
        run(true);
    }

    /** Runs the start job on the stand-in; answers the screens in the order they opened (the last one is left open). */
    static List<Activity> run(boolean print) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, launcher.activityInfo.name);
        List<Activity> screens = new ArrayList<>();
        Activity screen = open(launch);
        while (true) {
            screens.add(screen);
            Ui.idle(1000);
            boolean last = LAST.contains(screen.getClass().getName());
            if (last) {
                settle(screen);
            }
            if (print) {
                show(screen, screens.size());
            }
            if (last) {
                return screens;
            }
            Intent next = nextScreen(app);
            if (next == null) {
                throw new AssertionError(screen.getClass().getName() + " opened no further screen");
            }
            screen = open(next);
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity of this app that was started (permission prompts and the like are passed over). */
    private static Intent nextScreen(Application app) {
        Intent[] found = new Intent[1];
        Ui.waitUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }, 30000);
        return found[0];
    }

    /** Runs the looper until the visible texts stop changing, then a little more for images. */
    private static void settle(Activity screen) {
        List<String> before = null;
        for (int round = 0; round < 40; round++) {
            List<String> now = texts(screen.getWindow().getDecorView(), new ArrayList<>());
            if (now.equals(before)) {
                break;
            }
            before = now;
            Ui.idle(500);
        }
        Ui.idle(1500);
    }

    static List<String> texts(View v, List<String> out) {
        if (!v.isShown()) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private static void show(Activity screen, int n) throws Exception {
        View decor = screen.getWindow().getDecorView();
        System.out.println("== " + n + ". " + screen.getClass().getName());
        for (String t : texts(decor, new ArrayList<>())) {
            System.out.println("   " + t.replace('\n', ' '));
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }
}
