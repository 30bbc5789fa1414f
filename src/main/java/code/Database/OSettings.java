/*
 * Stores and reads string, boolean and int settings in Android SharedPreferences through static
 * helpers that all use the Activity saved by the constructor. Each operation comes in two
 * overloads: one takes a preferences file name, the other always uses one fixed default file. An
 * OSettings must be constructed before any static call, or the null mActivity throws a
 * NullPointerException. Every write ends with commit, so it finishes synchronously. Keys that are
 * missing read back as defaults: an empty string, true, or 0.
 */
package code.Database;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class OSettings {

    /**
     * Shared by all static methods, and each constructor call replaces it, so the most recently
     * constructed OSettings decides whose Context is used.
     */
    private static Activity mActivity;

    public OSettings(Activity activity) {
        mActivity = activity  ;
    }

    //Shared preference clear database
    static public void clearSharedPreference(String shared_preference_name) {
        // Removes every key in the named file; commit writes on the calling thread and its success
        // result is ignored.
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(shared_preference_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
    //Shared preference clear database
    static public void clearSharedPreference() {
        // Same as the overload above, but always targets the default file that the one-argument
        // methods read and write.
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("PREFS_MRNMRsEKART_FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }


    public static void putString(String name, String value, String prefs_file_name) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(prefs_file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Overwrites any earlier value stored under the same name in that file.
        editor.putString(name, value);
        editor.commit();

    }

    public static void putString(String name, String value) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("PREFS_MRNMRsEKART_FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(name, value);
        editor.commit();
    }


    public static String getString(String name, String prefs_file_name) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(prefs_file_name, Context.MODE_PRIVATE);
        // A missing key returns an empty string, so callers cannot tell an absent key from a
        // stored empty value.
        return sharedPreferences.getString(name, "");
    }

    public static String getString(String name) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("PREFS_MRNMRsEKART_FILE", Context.MODE_PRIVATE);
        return sharedPreferences.getString(name, "");
    }

    public static void putBoolean(String name, boolean value, String prefs_file_name) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(prefs_file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(name, value);
        editor.commit();
    }

    public static void putBoolean(String name, boolean value) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("PREFS_MRNMRsEKART_FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(name, value);
        editor.commit();
    }


    public static Boolean getBoolean(String name, String prefs_file_name) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(prefs_file_name, Context.MODE_PRIVATE);
        // The default is true, so a flag that was never written reads as set; a value stored under
        // this name with another type makes getBoolean throw ClassCastException.
        return sharedPreferences.getBoolean(name, true);
    }

    public static Boolean getBoolean(String name) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("PREFS_MRNMRsEKART_FILE", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(name, true);
    }

    public static void putInt(String name, int value, String prefs_file_name) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(prefs_file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public static void putInt(String name, int value) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("PREFS_MRNMRsEKART_FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(name, value);
        editor.commit();
    }


    public static int getInt(String name, String prefs_file_name) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(prefs_file_name, Context.MODE_PRIVATE);
        // A missing key reads as 0, which cannot be told apart from a stored zero.
        return sharedPreferences.getInt(name, 0);
    }

    public static int getInt(String name) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("PREFS_MRNMRsEKART_FILE", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(name, 0);
    }

}
