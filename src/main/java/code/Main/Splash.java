/*
 * Runs the launch sequence: it reads the installed version, asks for the runtime permissions in
 * PERMISSIONS and stores the language settings, then fetches the server's version and either shows
 * an update dialog or starts the data sync. The sync sends the category and master-data requests
 * together. The category response is written to the category and sub_category tables and then
 * starts the settings request, whose handler resets the cart count, opens the welcome or dashboard
 * screen and finishes this activity. The master-data handler stores purchase and referral values
 * and saves the share banner, whose file uri goes into the static uri. Both of those parsers write
 * categoryTime, so the sync_time of whichever response is handled last remains.
 */
package code.Main;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import code.Common.SimpleHTTPConnection;
import code.Dashboard.DashboardActivity;
import code.Database.AppSettings;
import code.Database.DatabaseController;
import code.Database.TableCategory;
import code.Database.TableSubCategory;
import code.utils.AppUtils;
import code.view.BaseActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mylenses.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends BaseActivity {
    private final static int PHONE_CALL = 1;
    /**
     * Request code sent with PERMISSIONS and matched in onRequestPermissionsResult to tell this
     * request's results from others.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    private static final int READ_EXTERNAL_STORAGE = 1;
    private static final int WRITE_EXTERNAL_STORAGE = 1;

    Dialog dialog;

    String zeroValue = "0";

    ProgressDialog progressDialog;
    TextView tvLogo;
    /**
     * Version string taken from the server's Detail entry in parseJson; checkVersion compares it
     * with versionName.
     */
    String version = "";
    /**
     * Installed version name filled by getVersionInfo; it stays "" if the package lookup throws.
     */
    String versionName = "";
    String versionCode = "";
    String Status;
    /**
     * File uri of the saved share banner, set from the Picasso callback; it is static, so it
     * outlives this activity, and it stays null until a banner has been saved.
     */
    public static Uri uri;

    /**
     * All eight permissions are requested together in one call, under request code
     * REQUEST_PERMISSIONS.
     */
    private static String PERMISSIONS[] = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
    };

    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<,onCreate
    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        tvLogo = (TextView) findViewById(R.id.tvLogo);

        // Runs synchronously before the version request is sent, so versionName is already set
        // when checkVersion compares it.
        getVersionInfo();
        // The permission prompt appears asynchronously; the language setup and network chain below
        // go on without waiting for the user's answer.
        getPermission();

        // After these five writes, language_code holds "ur", languageValue "2" and sailjsa
        // "Robin"; the earlier "En" and "sailjsa" values are overwritten at once.
        AppSettings.putString("language_code", "En");
        AppSettings.putString("sailjsa", "sailjsa");
        AppSettings.putString("language_code", "ur");
        AppSettings.putString("languageValue", "2");
        AppSettings.putString("sailjsa", "Robin");
        // An empty stored code is replaced with "En" and any other value with "ur"; in both cases
        // SettingLanguage is then called with this activity.
        if (AppSettings.getString("language_code").equals("")) {
            AppSettings.putString("language_code", "En");
            AppUtils.SettingLanguage(mActivity);
        } else {
            AppSettings.putString("language_code", "ur");
            AppUtils.SettingLanguage(mActivity);
        }
        // Without a network the launch stops here with an error message, and no next screen opens.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            HitUpdateVersionApi();
        } else {
            AppUtils.showErrorMessage(tvLogo, getString(R.string.errorConnectionMessage), mActivity);
        }
    }


    // Permissions methods
    public void getPermission() {
        // the same request is made whether or not a rationale should be shown
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for REQUEST_PERMISSIONS stop here and are not passed to the superclass, and no
        // grant or denial changes the launch flow; results for other request codes go to the
        // superclass.
        if (requestCode == REQUEST_PERMISSIONS) {
            if (grantResults.length == 1) {
                int grantResult = grantResults[0];
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    // getApiCall for  getting Category List

    private void GetCatListApi() {
        // Category list request: a POST whose success leads to parseJsondata and, through it, to
        // the settings request.
        String url = "https://store-api.example/app/api/GetCategory";
        Log.v("GetCatListApi", url);
        // Builds the body {"result":{"timestamp":""}}.
        JSONObject parent = new JSONObject();
        JSONObject child = new JSONObject();
        try {
            child.put("timestamp", "");
            parent.put("result", child);
            Log.v("GetCatListApi", parent.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(url).addJSONObjectBody(parent).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Continues the chain: parseJsondata stores the categories and then starts
                // getSettingApi.
                parseJsondata(response);
                AppUtils.hideDialog();
            }

            @Override
            public void onError(ANError anError) {
                // A failed category request shows its code or detail and never reaches
                // getSettingApi, so the splash screen stays open.
                AppUtils.hideDialog();
                if (anError.getErrorCode() != 0) {
                    AppUtils.showErrorMessage(tvLogo, String.valueOf(anError.getErrorCode()), mActivity);
                    // received error from server
                    // error.getErrorCode() - the error code from server
                    // error.getErrorBody() - the error body from server
                    // error.getErrorDetail() - just an error detail
                    Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                    Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                    Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());

                } else {
                    // error.getErrorDetail() : connectionError, parseError,
                    // requestCancelledError
                    AppUtils.showErrorMessage(tvLogo, String.valueOf(anError.getErrorDetail()), mActivity);
                }

            }

        });

    }

    // parse category response
    private void parseJsondata(JSONObject jsonObject) {
        AppUtils.hideDialog();
        Log.d("response ", jsonObject.toString());
        try {
            AppUtils.hideDialog();
            // A missing "ecommerce" object or any other parse error jumps to the catch, which
            // shows the exception text; the settings request is still started afterwards.
            JSONObject parentPO = jsonObject.getJSONObject("ecommerce");
            if (parentPO.getString("res_code").equals("1")) {
                // data
                JSONArray dataPA = parentPO.getJSONArray("category");
                // Both tables are cleared only once a category list has arrived, so any other
                // code keeps the stored rows.
                DatabaseController.removeTable("category");
                DatabaseController.removeTable("sub_category");
                // Each category row is written keyed by category_id, with status "1" and its full
                // JSON. For example, two categories holding three and zero sub-categories give two
                // category rows and three sub_category rows.
                for (int i = 0; i < dataPA.length(); i++) {
                    ContentValues vc = new ContentValues();
                    JSONObject jo = dataPA.getJSONObject(i);
                    // category
                    vc.put(TableCategory.catColumn.category_id.toString(),
                            jo.get("category_id").toString());
                    vc.put(TableCategory.catColumn.category_name.toString(),
                            jo.get("category_name").toString());
                    vc.put(TableCategory.catColumn.featured_category.toString(),
                            jo.get("featured_category").toString());
                    vc.put(TableCategory.catColumn.app_icon.toString(),
                            jo.get("app_icon").toString());
                    vc.put(TableCategory.catColumn.status.toString(), "1");
                    vc.put(TableCategory.catColumn.json.toString(), jo.toString());
                    DatabaseController.insertUpdateData(vc, "category",
                            TableCategory.catColumn.category_id.toString(),
                            jo.get("category_id").toString());
                    // sub_category
                    JSONArray subCatPA = jo.getJSONArray("sub_category");
                    // If a category has no "sub_category" array, the getJSONArray call above
                    // throws and ends the whole loop, and rows already inserted stay in the
                    // tables.
                    for (int j = 0; j < subCatPA.length(); j++) {
                        ContentValues vs = new ContentValues();
                        JSONObject subJo = subCatPA.getJSONObject(j);
                        vs.put(TableSubCategory.subCatColumn.category_id.toString(),
                                subJo.get("category_id").toString());
                        vs.put(TableSubCategory.subCatColumn.sub_category_id.toString(),
                                subJo.get("sub_category_id").toString());
                        vs.put(TableSubCategory.subCatColumn.sub_category_name.toString(),
                                subJo.get("sub_category_name").toString());
                        vs.put(TableSubCategory.subCatColumn.status.toString(), "1");
                        vs.put(TableSubCategory.subCatColumn.json.toString(), subJo.toString());
                        DatabaseController.insertUpdateData(vs, "sub_category",
                                TableSubCategory.subCatColumn.sub_category_id.toString(),
                                subJo.get("sub_category_id").toString());
                    }
                }
            }
            // Runs for any res_code, so a response without sync_time throws even when res_code is
            // not "1"; parseJsonShare writes the same key.
            AppSettings.putString("categoryTime", parentPO.getString("sync_time"));
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvLogo, String.valueOf(e), mActivity);
        }
        AppUtils.hideDialog();
        // Reached after success, a non-"1" code or a caught exception alike; only a missing
        // network stops the chain here.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getSettingApi();
        } else {
            AppUtils.showErrorMessage(tvLogo, getString(R.string.errorConnectionMessage), mActivity);
        }
    }

    /**
     * Settings request, a GET whose handler parseProfiledata ends the splash flow.
     */
    private void getSettingApi() {
        String url = "https://store-api.example/app/api/Settings";
        Log.v("getProfileApi", url);
        AndroidNetworking.get(url).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                AppUtils.hideDialog();
                parseProfiledata(response);
            }

            @Override
            public void onError(ANError anError) {
                // A failed settings request shows the error and never reaches parseProfiledata, so
                // no next screen opens.
                AppUtils.hideDialog();

                if (anError.getErrorCode() != 0) {
                    AppUtils.showErrorMessage(tvLogo, String.valueOf(anError.getErrorCode()), mActivity);
                    // received error from server
                    // error.getErrorCode() - the error code from server
                    // error.getErrorBody() - the error body from server
                    // error.getErrorDetail() - just an error detail
                    Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                    Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                    Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());

                } else {
                    // error.getErrorDetail() : connectionError, parseError,
                    // requestCancelledError
                    AppUtils.showErrorMessage(tvLogo, String.valueOf(anError.getErrorDetail()), mActivity);
                }

            }

        });

    }

    private void parseProfiledata(JSONObject jsonObject) {
        Log.d("response ", jsonObject.toString());
        AppUtils.hideDialog();
        try {
            JSONObject parentPO = jsonObject.getJSONObject("ecommerce");
            if (parentPO.getString("res_code").equals("1")) {
                // data
                JSONObject dataJO = parentPO.getJSONObject("data");
                // Stores the minimum order balance and the shipping amount as strings; the key
                // "shipping _amount" is read exactly as written, space included.
                AppSettings.putString("min_order_bal", dataJO.getString("min_order_bal"));
                AppSettings.putString("shippingAmount", dataJO.getString("shipping _amount"));
            } else {

                // A res_code other than "1" shows the server's res_msg, but the navigation below
                // still runs.
                AppUtils.showErrorMessage(tvLogo, String.valueOf(parentPO.getString("res_msg")), mActivity);
            }

        } catch (Exception e) {
            AppUtils.showErrorMessage(tvLogo, String.valueOf(e), mActivity);
        }
        // The cart count is reset, and the next screen opens whether the settings parsed, failed
        // with a non-"1" code or threw: the welcome slides for a signed-out user, else the dashboard.
        AppSettings.putString("cartCount", "0");
        if (AppSettings.getString("userId").isEmpty()) {
            startActivity(new Intent(mActivity, WelcomeActivity.class));
        } else {
            startActivity(new Intent(mActivity, DashboardActivity.class));
        }
        finish();
    }

    /**
     * Version Info for Update dialog
     */


    public void checkVersion() {
        // A case-insensitive string match, not an ordering. "1.0.2" against "1.0.2" starts the
        // sync, while an installed "1.0.3" against a server "1.0.2" still shows the update dialog,
        // because any difference counts.
        if (versionName.equalsIgnoreCase(version)) {
            syncData();
        } else {
            showPopup();
        }

    }

    // The data sync that a matching version, or Skip on the update dialog, starts.
    private void syncData() {
        // When isDataExit reports no category rows, categoryTime is cleared before the requests go
        // out.
        if (!DatabaseController.isDataExit("category")) {
            AppSettings.putString("categoryTime", "");
        }
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            // Both requests run at the same time; only the category response leads on to the
            // settings request and the next screen.
            GetCatListApi();
            GetShareApi();
        } else {
            AppUtils.showErrorMessage(tvLogo, getString(R.string.errorConnectionMessage), mActivity);
        }
    }

    //Update dialog for version

    public void showPopup() {

        // Because of setCancelable(false) and setCanceledOnTouchOutside(false), the back key and
        // outside taps cannot close this dialog, so Update and Skip are its only ways out.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.version_update);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvUpdate = (TextView) dialog.findViewById(R.id.close_mapSizedialog);
        TextView skip = (TextView) dialog.findViewById(R.id.skip);
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String appName = getPackageName();//application package name
                try {
                    // Tries the store app through the market: scheme; if no activity handles it,
                    // ActivityNotFoundException falls back to the Google Play web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + appName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appName)));
                }
                // finishAffinity closes this activity and those below it in the task, so the app
                // leaves the foreground while the store opens.
                finishAffinity();
                dialog.dismiss();
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismisses the dialog and goes on with the data sync, as a matching version does.
                dialog.dismiss();
                syncData();
            }
        });

    }

    //    Method to get Current Version Name For Update dialog
    private void getVersionInfo() {
        try {
            // Flag 0 requests no extra package data; only versionName and versionCode are read
            // from the result.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            // versionCode is only logged; checkVersion compares versionName alone.
            versionCode = String.valueOf(pInfo.versionCode);
            Log.v("vname", versionName + " ," + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // api for updating version
    public void HitUpdateVersionApi() {

        String url = "https://store-api.example/app/api/GetVersion";
        Log.v("GetCatListApi", url);
        AndroidNetworking.get(url).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // parseJson may call checkVersion, which either starts the sync or shows the
                // update dialog.
                parseJson(response);
                AppUtils.hideDialog();
                Log.v("res", response.toString());
            }

            @Override
            public void onError(ANError anError) {
                // A failed version request shows its code or detail, as the other requests do.
                if (anError.getErrorCode() != 0) {
                    AppUtils.hideDialog();
                    AppUtils.showErrorMessage(tvLogo, String.valueOf(anError.getErrorCode()), mActivity);
                    // received error from server
                    // error.getErrorCode() - the error code from server
                    // error.getErrorBody() - the error body from server
                    // error.getErrorDetail() - just an error detail
                    Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                    Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                    Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());

                } else {
                    // error.getErrorDetail() : connectionError, parseError,
                    // requestCancelledError
                    AppUtils.hideDialog();
                    AppUtils.showErrorMessage(tvLogo, String.valueOf(anError.getErrorDetail()), mActivity);
                    Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                }

            }

        });

    }

    //parsing version response
    private void parseJson(JSONObject jsonObject) {

        AppUtils.hideDialog();
        Log.v("response", jsonObject.toString());
        try {
            // A response without "ecommerce" is ignored silently; a res_code other than "1"
            // shows its res_msg.
            if (jsonObject.has("ecommerce")) {
                JSONObject parentObject = jsonObject.getJSONObject("ecommerce");
                String ResCode = parentObject.get("res_code").toString();
                String Message = parentObject.get("res_msg").toString();
                if (ResCode.equals("1")) {
                    {
                        // checkVersion runs once for each Detail entry, each time with that
                        // entry's veRsion. With one entry that is a single decision; with more,
                        // each entry starts its own sync or popup.
                        JSONArray dataArray = parentObject.getJSONArray("Detail");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = dataArray.getJSONObject(i);
                            version = dataObject.get("veRsion").toString();
                            Status = dataObject.get("status").toString();

                            checkVersion();

                        }
                    }

                } else {
                    AppUtils.showErrorMessage(tvLogo, Message, mActivity);
                }
            }

        } catch (JSONException e) {
            // On a JSON error a toast shows the message and nothing further happens: neither the
            // sync nor the popup starts.
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        AppUtils.hideDialog();
    }

    private void GetShareApi() {

        // Master-data request, sent alongside the category request; its result feeds only stored
        // values and the banner uri.
        String url = "https://store-api.example/app/api/GetMasterData";
        Log.v("GetCatListApi", url);
        AndroidNetworking.get(url).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                parseJsonShare(response);
                AppUtils.hideDialog();
                Log.v("res", response.toString());
            }

            @Override
            public void onError(ANError anError) {
                // Failures of this request are only logged and hidden from the user, and they
                // leave the category chain untouched.
                if (anError.getErrorCode() != 0) {
                    AppUtils.hideDialog();
                    // received error from server
                    // error.getErrorCode() - the error code from server
                    // error.getErrorBody() - the error body from server
                    // error.getErrorDetail() - just an error detail
                    Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                    Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                    Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());

                } else {
                    // error.getErrorDetail() : connectionError, parseError,
                    // requestCancelledError
                    AppUtils.hideDialog();
                    Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                }

            }

        });

    }

    private void parseJsonShare(JSONObject jsonObject) {
        AppUtils.hideDialog();
        Log.d("response ", jsonObject.toString());
        try {
            AppUtils.hideDialog();

            JSONObject parentPO = jsonObject.getJSONObject("ecommerce");
            if (parentPO.getString("res_code").equals("1")) {
                // data
                JSONArray dataPA = parentPO.getJSONArray("Detail");
                for (int i = 0; i < dataPA.length(); i++) {
                    JSONObject jo = dataPA.getJSONObject(i);

                    // Every Detail entry writes to the same keys, so the values of the last entry
                    // remain.
                    AppSettings.putString("min_transcation_value", jo.getString("minimumPurchase"));
                    AppSettings.putString("min_refer_value", jo.getString("user_amount"));
                    AppSettings.putString("imageshare", jo.getString("banner"));


                    // store the share banner locally and keep its uri
                    Picasso.with(getApplicationContext()).load(AppSettings.getString("imageshare")).into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // Saves the loaded bitmap and sets the static uri; if loading fails,
                            // uri keeps its previous value.
                            uri = getLocalBitmapUri(bitmap, getApplicationContext());
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable errorDrawable) {
                        }
                    });

                }
            }
            // Like parseJsondata, this writes categoryTime for any res_code, so it throws when
            // sync_time is missing.
            AppSettings.putString("categoryTime", parentPO.getString("sync_time"));
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvLogo, String.valueOf(e), mActivity);
        }
        AppUtils.hideDialog();
        // The settings request follows the category parse (parseJsondata) alone.
    }

    /**
     * Writes the bitmap as a PNG under the app's external Pictures directory and returns its file
     * uri, or null if writing throws an IOException.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp, Context context) {
        Uri bmpUri = null;
        try {
            // Each call makes a new file named after the current millisecond time, such as
            // share_image_<millis>.png; this method removes no earlier files.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install loads the extra dex files on platforms without built-in multidex
        // support; doing it in attachBaseContext makes it happen before onCreate.
        MultiDex.install(this);
    }
}
