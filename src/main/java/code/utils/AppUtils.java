package code.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import code.Database.AppSettings;
import code.Database.OSettings;

import com.mylenses.android.R;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * One dialog is shared by the whole app. It holds the activity that created it until
     * hideDialog clears it.
     */
    static ProgressDialog progressDialog;

    public static Toast mToast;

    /**
     * This method convert dp unit to equivalent device specific value in pixels.
     *
     * @param dp      A value in dp (Device independent pixels).
     * @return A float value to represent Pixels equivalent to dp according to device
     */
    public static float convertDpToPixel(float dp) {
        // Scales by densityDpi/160 using the system metrics, not the app's. For example, at 480
        // dpi the factor is 3, so 10dp becomes 30px.
        return dp * ((float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     *
     * @param px      A value in px (Device specific pixels).
     * @return A float value to represent dp equivalent to px value
     */
    public static float convertPixelsToDp(float px) {
        // This is the inverse of convertDpToPixel: at 480 dpi, 30px becomes 10dp.
        return px / ((float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Returns -1 when texttosearch does not occur in actualText.
     */
    public static int startPosition(String texttosearch,String actualText){
        int starttext=actualText.indexOf(texttosearch);
        AppUtils.print("startingPosition"+texttosearch+" "+starttext);
        return starttext;
    }
    public static int endPosition(String texttosearch,String actualText){
        // This is the exclusive end of the first match: "ab" in "xxabyy" gives 2 + 2 = 4.
        int endtext=actualText.indexOf(texttosearch)+texttosearch.length();
        AppUtils.print("startingPosition"+texttosearch+" "+endtext);
        return endtext;
    }

    public static void showToastSort(Context context, String message) {

        // Cancelling the visible toast first stops rapid calls from queueing toasts one after
        // another.
        if (mToast != null && mToast.getView().isShown()) {
            mToast.cancel();

        }

        mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);

        mToast.show();
    }

    /**
     * This method hides the keyboard if shown.
     */
    public static void hideSoftKeyboard(Activity activity) {
        // With no activity, or no focused view, there is no window to hide the keyboard from.
        if (activity == null)
            return;

        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view == null)
                return;

            // The token is null while the view is not attached to a window.
            IBinder binder = view.getWindowToken();
            if (binder != null) {
                inputMethodManager.hideSoftInputFromWindow(binder, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * This overload uses the context's metrics instead of the system's.
     */
    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static int convertDpToPixelSize(float dp, Context context) {
        float pix = convertDpToPixel(dp, context);
        // Adds 0.5 before truncating, which rounds positive values to the nearest pixel.
        int returnValue = (int) (pix + 0.5f);
        // Keeps any nonzero size from vanishing. A result of 0.3px gives 1, and -0.8px (which
        // truncates to 0) gives -1.
        if (returnValue == 0) {
            if (pix == 0.0f)
                return 0;
            else if (pix > 0)
                return 1;
            else
                return -1;
        }
        return returnValue;
    }

    /**
     * Center align toolbar title.
     * <p>
     * This function scans the given Toolbar for the TextView
     * that has the title as its text.
     * Then it sets that TextView to center gravity.
     * TextView will expand to the width of toolbar so that you may support center gravity inside it
     *
     * @param activity Activity viewing now.
     */
    public static void centerToolbarTitle(Toolbar toolbar, Activity activity) {

        CharSequence title = toolbar.getTitle();
        ArrayList<View> outViews = new ArrayList<View>(1);
        // The first view whose text matches the title is taken as the title.
        toolbar.findViewsWithText(outViews, title,
                View.FIND_VIEWS_WITH_TEXT);
        if (!outViews.isEmpty()) {
            TextView titleTextView = (TextView) outViews.get(0);

            //center gravity title
            titleTextView.setGravity(Gravity.CENTER);
            //make title occupy complete width so that gravity is central to Toolbar
            Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) titleTextView
                    .getLayoutParams();
            layoutParams.width = Toolbar.LayoutParams.MATCH_PARENT;
            toolbar.requestLayout();

            //Now title occupies whole view but Toolbar start it inner padding.
            //so remove padding
            toolbar.setContentInsetsAbsolute(0, 0);
            // setContentInsetStartWithNavigation exists only from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                toolbar.setContentInsetStartWithNavigation(0);
            }

            //update title font on toolbar title view here.
            setCustomFont(activity, titleTextView, "CenturyGothicBold.ttf");

        }

    }

    public static void setCustomFont(Activity activity, TextView view, String fontName) {
        // Throws if the font asset is not found.
        Typeface face = Typeface.createFromAsset(activity.getAssets(),
                fontName);
        view.setTypeface(face);
    }

    public static void showRequestDialog(Activity activity) {

        // Nothing is shown while the activity is finishing. A call made while a dialog exists does
        // nothing, so a single hideDialog closes it.
        if (!activity.isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(activity.getString(R.string.pleaseWait));
                progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                progressDialog.show();
            }

        }
    }

    public static void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the field lets the next showRequestDialog build a fresh dialog for the
            // current activity.
            progressDialog = null;
        }
    }


    public static String getAccessToken() {

        // The token is stored under the "categoryTime" key, so any writer must use that same key.
        return OSettings.getString("categoryTime");
    }


    public static String getTncDate() {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // The time is always in UTC with millisecond precision, and the literal Z is appended.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); // Quoted "Z" to indicate UTC, no timezone offset
        df.setTimeZone(tz);
        String nowAsISO = df.format(new Date());
        return nowAsISO;
    }

    public static void showErrorMessage(View view, String message, Context context) {

        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);

        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "centurygothic.otf");
        textView.setTypeface(font);
        snackbar.show();

    }

    void changeProgressbarColor(ProgressBar mprogressbar, Activity activity) {

        // Before API 21 the drawable is tinted through DrawableCompat; from 21 on, a color filter
        // is applied directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable progressDrawable = DrawableCompat.wrap(mprogressbar.getIndeterminateDrawable());
            DrawableCompat.setTint(progressDrawable, ContextCompat.getColor(activity, R.color.color_progress));
            mprogressbar.setIndeterminateDrawable(DrawableCompat.unwrap(progressDrawable));
        } else {
            mprogressbar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.color_progress), PorterDuff.Mode.SRC_IN);
        }

    }

    /**
     * To convert the InputString to Capital Letter From Start. i/p : "hi there",
     * o/p : "Hi There" i/p : "hi", o/p : "Hi"
     *
     * @param InputString
     * @return
     */
    public static String toCamelCaseSentence(String InputString) {
        if (InputString == null)
            return "";
        // Splits on single spaces, so runs of spaces yield empty words, which pass through
        // unchanged. Each word gains a trailing space and trim removes the last one, so "hi
        // there" becomes "Hi There".
        String[] words = InputString.split(" ");
        StringBuilder sentence = new StringBuilder();
        for (String word : words) {
            sentence.append(toCamelCaseWord(word));
        }
        return sentence.toString().trim();
    }

    /**
     * To convert the InputString to Capital Letter only at the Start. i/p :
     * "Hi", o/p : "Hi" i/p : "hi", o/p : "Hi" i/p : "HI", o/p : "Hi" i/p : "h",
     * o/p : "H"
     *
     * @param InputString
     * @return
     */
    public static String toCamelCaseWord(String InputString) {
        if (InputString == null)
            return "";

        int InputStringSize = InputString.length();
        if (InputStringSize == 0)
            return InputString;
        // The result carries a trailing space, here and below, so callers using this method
        // directly receive it.
        if (InputStringSize == 1)
            return InputString.toUpperCase(Locale.getDefault()) + " ";
        char firstUpperCase = Character.toUpperCase(InputString.charAt(0));
        // The rest of the word is lowercased in the default locale, so "mcDonald" becomes
        // "Mcdonald ".
        InputString = InputString.substring(1).toLowerCase(Locale.getDefault());
        return firstUpperCase + InputString + " ";
    }

    /**
     * name must not be null. This returns only the first word, capitalized and with a trailing
     * space. A leading space makes the first token empty, so the result is "".
     */
    public static String split(String name) {
        if (name.contains(" ")) {
            return AppUtils.toCamelCaseWord(name.split("\\s+")[0]);
        } else {
            return AppUtils.toCamelCaseWord(name);
        }
    }

    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // The view starts at 1px and is made visible before the animation grows it.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame switches to MATCH_PARENT so the view can still resize after the
                // animation ends.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.MATCH_PARENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }


    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame hides the view with GONE instead of setting its height to 0.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }


    /**
     * These return their argument and write nothing anywhere.
     */
    public static String print(String msg) {
        return msg;
    }

    public static String printD(String tag, String msg) {
        return msg;
    }

    public static String printE(String tag, String msg) {
        return msg;
    }


    public static String getDeviceID(Context ctx) {

        // This is the platform ANDROID_ID. It is not a hardware identifier and changes on a
        // factory reset.
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDateCurrentTimeZone(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Calendar calendar = Calendar.getInstance();
        // The input is in seconds, so it is multiplied by 1000. Formatting uses the device's
        // default zone, so the same timestamp can give a different day on another device.
        calendar.setTimeInMillis(timestamp * 1000);
        return formatter.format(calendar.getTime());
    }

    public static String getDateFromMillisecond(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Calendar calendar = Calendar.getInstance();
        // Unlike getDateCurrentTimeZone, the input here is already in milliseconds.
        calendar.setTimeInMillis(timestamp);
        return formatter.format(calendar.getTime());
    }


    /**
     * this is used for email validation
     *
     * @return true if email contain certain pattern else return false
     */
    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Matcher matcher = Pattern.compile(expression, Pattern.CASE_INSENSITIVE).matcher(email);

        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * this will return the current time in seconds
     *
     * @return first 10 digits of the milliseconds timestamp
     */
    public static String getmiliTimeStamp() {
        // Dropping the last three digits equals dividing by 1000 only while the millisecond value
        // has exactly 13 digits.
        return String.valueOf(Calendar.getInstance().getTimeInMillis()).substring(0, 10);
    }


    public static long currentTimestamp() {
        Date date = Calendar.getInstance().getTime();
        Timestamp timestamp = new Timestamp(date.getTime());
        long unixTime = timestamp.getTime() / 1000L;
        return unixTime;
    }

    public static void SettingLanguage(Context ctx) {
        try {
            String languageToLoad = AppSettings.getString("language_code");
            Locale locale = new Locale(languageToLoad);
            // This changes the default locale for the whole process, which also affects the case
            // mapping in toCamelCaseWord and every SimpleDateFormat created afterwards.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
