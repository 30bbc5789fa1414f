/*
 * Acts as the first screen, showing three onboarding slides, and doubles as the app's startup
 * sync. A user id already stored in AppSettings sends the app straight to DashboardActivity.
 * Otherwise it reads the installed version, requests runtime permissions, stores the Firebase
 * token and, when online, asks the server for the current version. A matching version, or Skip on
 * the update dialog, starts two parallel downloads. One rebuilds the local category and
 * sub-category tables and then fetches order settings; the other stores sharing values and saves a
 * banner image to a file. The version check compares the versionName and version fields, so
 * getVersionInfo must fill versionName before the version response is parsed.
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import code.Common.AppSignatureHelper;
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
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.mylenses.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the Next button and the Skip text, which are the only views
 * registered in onCreate.
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    ProgressDialog progressDialog;
    /**
     * Serves as the anchor view passed to every AppUtils.showErrorMessage call, so it must be
     * found before any request is sent.
     */
    TextView tvLogo;
    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    /**
     * Holds the slide layout ids that MyViewPagerAdapter inflates by position; it is filled before
     * the adapter is attached, which sets the page count to 3.
     */
    private int[] layouts;
    private Button btnNext;
    private TextView tvSkip;

    private static final int PHONE_CALL = 1;
    private static final int READ_EXTERNAL_STORAGE = 1;
    private static final int WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Request code passed with PERMISSIONS and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    int page = 0;




    /**
     * Lists the eight permissions asked for together in one requestPermissions call.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        tvLogo = (TextView) findViewById(R.id.tvLogo);


        // Runs on every launch, before the logged-in check, so it also runs when the activity
        // finishes straight away.
        AppSignatureHelper appSignatureHelper = new AppSignatureHelper(this);
        appSignatureHelper.getAppSignatures();

        // A non-empty stored user id counts as logged in; finish() keeps this screen off the back
        // stack, and return skips the version check, permissions and slides.
        if (!AppSettings.getString("userId").isEmpty() ) {
            startActivity(new Intent(mActivity, DashboardActivity.class));
            finish();
            return;
        }

        // Must run before HitUpdateVersionApi so that versionName is set by the time checkVersion
        // compares it with the server value.
        getVersionInfo();
        getPermission();

        // The token arrives asynchronously and is stored under fcmId, independent of the version
        // and data requests.
        getFcmToken();

        // Offline, no version check runs, so neither the update dialog nor the data sync starts
        // and only the slides are shown.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            HitUpdateVersionApi();
        }


        viewPager = (ViewPager) findViewById(R.id.viewPager);
        btnNext = (Button) findViewById(R.id.btnNext);
        tvSkip = (TextView) findViewById(R.id.tvSkip);

        //slide layouts
        layouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3};


        // The adapter reads the layouts array set just above, so that assignment must stay before
        // setAdapter.
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);


        btnNext.setOnClickListener(this);
        tvSkip.setOnClickListener(this);


    }

    /**
     * Returns the current page index plus an offset; for example, on page 1 with i = 1 it returns
     * 2.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Next and Skip both open LoginActivity without finishing this activity, so Back returns to
     * the slides; clicks from any other view are ignored.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnNext) {
            Intent i = new Intent(getBaseContext(), LoginActivity.class);
            startActivity(i);
        }else if (id == R.id.tvSkip) {
            Intent i = new Intent(getBaseContext(), LoginActivity.class);
            startActivity(i);

        }

    }







    /**
     * Whatever shouldShowRequestPermissionRationale reports for storage and camera, the full
     * PERMISSIONS set is requested under REQUEST_PERMISSIONS.
     */
    public void getPermission() {
        if
        (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    /**
     * Results for REQUEST_PERMISSIONS stop here and are not passed to super, and the screen
     * carries on the same way whether they were granted or denied; other request codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            if (grantResults.length == 1) {
                int grantResult = grantResults[0];
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }









    /**
     * Posts a JSON body to the category endpoint while the request dialog is shown; a successful
     * response goes to parseJsondata, which also chains the settings request.
     */
    private void GetCatListApi() {

        AppUtils.showRequestDialog(mActivity);

        Log.v("GetCatListApi", "https://shop-api.example/app/api/GetCategory");

        // Builds the body as an outer object whose "result" field holds an object with a
        // "timestamp" field.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {

            jsonObject1.put("timestamp", "");
            jsonObject.put("result", jsonObject1);
            Log.v("GetCatListApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        AndroidNetworking.post("https://shop-api.example/app/api/GetCategory")
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject mCurrentData) {


                        // parseJsondata hides the dialog itself and may open a new one for the
                        // settings call, so the hideDialog after it runs once parsing has
                        // finished.
                        parseJsondata(mCurrentData);
                        AppUtils.hideDialog();


                    }

                    @Override
                    public void onError(ANError error) {
                        AppUtils.hideDialog();
                        // An error code of 0 means no HTTP status was received; in that case this
                        // handler only hides the dialog and shows nothing to the user.
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(tvLogo, String.valueOf(error.getErrorCode()), mActivity);
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just a ANError detail
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * Reads the "ecommerce" object and, when res_code is "1", replaces both local tables with the
     * server's categories and their nested sub-categories. Any exception, such as a missing key,
     * is shown as a message, and the settings request is still attempted afterwards.
     */
    private void parseJsondata(JSONObject mCurrentData) {
        AppUtils.hideDialog();


        Log.d("response ", mCurrentData.toString());

        try {
            AppUtils.hideDialog();
            JSONObject mainJsonObject = mCurrentData.getJSONObject("ecommerce");


            if (mainJsonObject.getString("res_code").equals("1")) {

                JSONArray jsonArray = mainJsonObject.getJSONArray("category");
                // Both tables are emptied before the loop, so the server list fully replaces local
                // data; if an item throws partway through, the tables keep only the rows inserted
                // before it.
                DatabaseController.removeTable("category");
                DatabaseController.removeTable("sub_category");
                for (int i = 0; i < jsonArray.length(); i++) {

                    ContentValues contentValues = new ContentValues();
                    JSONObject mainJsonObject2 = jsonArray.getJSONObject(i);
                    contentValues.put(TableCategory.catColumn.category_id.toString(), mainJsonObject2.get("category_id").toString());
                    contentValues.put(TableCategory.catColumn.category_name.toString(), mainJsonObject2.get("category_name").toString());
                    contentValues.put(TableCategory.catColumn.featured_category.toString(), mainJsonObject2.get("featured_category").toString());
                    contentValues.put(TableCategory.catColumn.app_icon.toString(), mainJsonObject2.get("app_icon").toString());
                    // Each stored row is marked with status "1" and keeps the whole category
                    // object as JSON next to the extracted columns.
                    contentValues.put(TableCategory.catColumn.status.toString(), "1");
                    contentValues.put(TableCategory.catColumn.json.toString(), mainJsonObject2.toString());


                    // Passes category_id as both the key column and the key value for the
                    // insert-or-update.
                    DatabaseController.insertUpdateData(contentValues,
                            "category",
                            TableCategory.catColumn.category_id.toString(),
                            mainJsonObject2.get("category_id").toString());


                    // getJSONArray throws when a category has no sub_category array, which ends
                    // the whole loop and jumps to the catch.
                    JSONArray jsonArray2 = mainJsonObject2.getJSONArray("sub_category");

                    for (int x = 0; x < jsonArray2.length(); x++) {

                        ContentValues contentValues1 = new ContentValues();
                        JSONObject mainJsonObject3 = jsonArray2.getJSONObject(x);
                        // The sub-category's category_id is read from the sub-category object
                        // itself, not copied from the parent category.
                        contentValues1.put(TableSubCategory.subCatColumn.category_id.toString(), mainJsonObject3.get("category_id").toString());
                        contentValues1.put(TableSubCategory.subCatColumn.sub_category_id.toString(), mainJsonObject3.get("sub_category_id").toString());
                        contentValues1.put(TableSubCategory.subCatColumn.sub_category_name.toString(), mainJsonObject3.get("sub_category_name").toString());
                        contentValues1.put(TableSubCategory.subCatColumn.status.toString(), "1");
                        contentValues1.put(TableSubCategory.subCatColumn.json.toString(), mainJsonObject3.toString());


                        // Sub-category rows are keyed on sub_category_id.
                        DatabaseController.insertUpdateData(contentValues1,
                                "sub_category",
                                TableSubCategory.subCatColumn.sub_category_id.toString(),
                                mainJsonObject3.get("sub_category_id").toString());

                    }
                }

            }
            // Sits outside the res_code check, so sync_time is stored for any response that
            // carries it; a missing key throws into the catch.
            AppSettings.putString("categoryTime", mainJsonObject.getString("sync_time"));


        } catch (Exception exception) {
            AppUtils.showErrorMessage(tvLogo, String.valueOf(exception), mActivity);

        }
        AppUtils.hideDialog();

        // The settings fetch follows category parsing whether parsing succeeded or failed.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getSettingApi();

        } else {
            AppUtils.showErrorMessage(tvLogo, getString(R.string.errorConnectionMessage), mActivity);
        }

    }

    /**
     * Fetches shop settings with a GET request and hands the response to parseProfiledata. Unlike
     * the category call, an error without a status code still shows its error detail.
     */
    private void getSettingApi() {

        AppUtils.showRequestDialog(mActivity);
        Log.v("getProfileApi", "https://shop-api.example/app/api/Settings");

        AndroidNetworking.get("https://shop-api.example/app/api/Settings")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject mCurrentData) {

                        AppUtils.hideDialog();
                        parseProfiledata(mCurrentData);


                    }

                    @Override
                    public void onError(ANError error) {
                        AppUtils.hideDialog();

                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(tvLogo, String.valueOf(error.getErrorCode()), mActivity);
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just a ANError detail
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(tvLogo, String.valueOf(error.getErrorDetail()), mActivity);
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                        }
                    }
                });
    }

    /**
     * On res_code "1", stores the minimum order balance and shipping amount from the "data"
     * object; any other code shows the server's res_msg.
     */
    private void parseProfiledata(JSONObject jsonObjectres) {
        Log.d("response ", jsonObjectres.toString());
        AppUtils.hideDialog();

        try {
            JSONObject jsonResultObj = jsonObjectres.getJSONObject("ecommerce");


            if (jsonResultObj.getString("res_code").equals("1")) {

                JSONObject dataObject = jsonResultObj.getJSONObject("data");
                AppSettings.putString("min_order_bal", dataObject.getString("min_order_bal"));
                AppSettings.putString("shippingAmount", dataObject.getString("shipping _amount"));

            } else {

                AppUtils.showErrorMessage(tvLogo, String.valueOf(jsonResultObj.getString("res_msg")), mActivity);
            }

        } catch (Exception exception) {

            // On a parse failure a stored user id still opens the dashboard, without finishing
            // this activity; the error message is shown either way.
            if (!AppSettings.getString("userId").isEmpty()) {
                startActivity(new Intent(mActivity, DashboardActivity.class));
            }

            AppUtils.showErrorMessage(tvLogo, String.valueOf(exception), mActivity);
        }
    }


    /**
     * Supplies one page for each layout id, inflating it when ViewPager asks for that position and
     * removing it when the page is destroyed.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates with attachToRoot false and then adds the view explicitly; instantiateItem
            // must add the page to the container and return the key object.
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);

            // Returns the view itself as the page key, which is why isViewFromObject can compare
            // by identity.
            return view;

        }

        @Override
        public int getCount() {
            // Equals the number of slide layouts, three here.
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            View view = (View) object;
            // Removes the same view that instantiateItem added, since that view was the key it
            // returned.
            container.removeView(view);
        }
    }

    //  page change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };


    /**
     * Kept in a field so the update dialog's click handlers can dismiss it.
     */
    Dialog dialog;
    /**
     * Set from the "status" field of each version entry in parseJson.
     */
    String Status;


    /**
     * Uses an exact, case-insensitive string comparison; for example, an installed "1.2" against a
     * server "1.2.0" counts as different and opens the update dialog.
     */
    public void checkVersion() {
        if (versionName.equalsIgnoreCase(version)) {
            syncData();
        } else {
            showPopup();
        }
    }

    // The data sync that a matching version, or Skip on the update dialog, starts.
    private void syncData() {
        // Clears categoryTime when the local category table holds no data.
        if (!DatabaseController.isDataExit("category")) {
            AppSettings.putString("categoryTime", "");
        }


        // Starts both requests together, so their callbacks can arrive in either order; both write
        // categoryTime from sync_time, and the later response's value is the one kept.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            GetCatListApi();//get category list and sync data
            GetShareApi();

        } else {
            AppUtils.showErrorMessage(tvLogo, getString(R.string.errorConnectionMessage), mActivity);
        }
    }

    /**
     * Shows the update dialog as non-cancelable, so only its two buttons can close it.
     */
    public void showPopup() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.version_update);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView close_mapSizedialog = (TextView) dialog.findViewById(R.id.close_mapSizedialog);
        TextView skip = (TextView) dialog.findViewById(R.id.skip);

        close_mapSizedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // Tries the store app's market scheme first and falls back to the store web
                    // page when no activity can handle that intent.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // Closes this activity and the ones below it in the task, so the outdated app does
                // not continue after sending the user to the store.
                finishAffinity();
                dialog.dismiss();

            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip continues with the same data sync that a matching version starts.
                dialog.dismiss();
                syncData();
            }
        });
    }


    /**
     * Holds the version string reported by the server, set in parseJson and compared in
     * checkVersion.
     */
    String version = "";
    /**
     * Filled by getVersionInfo; if the package lookup fails, versionName stays empty, and any
     * non-empty server version then opens the update dialog.
     */
    String versionName = "", versionCode = "";

    private void getVersionInfo() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            // versionCode is converted to a string and only written to the log.
            versionCode = String.valueOf(info.versionCode);
            Log.v("vname", versionName + " ," + versionCode);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    String zeroValue = "0";

    /**
     * Requests the server's current version. Every error path only hides the dialog and logs, so a
     * failed request leaves the user on the slides with no sync and no dialog.
     */
    public void HitUpdateVersionApi() {
        AppUtils.showRequestDialog(mActivity);
        Log.v("GetCatListApi", "https://shop-api.example/app/api/GetVersion");

        AndroidNetworking.get("https://shop-api.example/app/api/GetVersion")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject mCurrentData) {
                        parseJson(mCurrentData);
                        AppUtils.hideDialog();
                        Log.v("res", mCurrentData.toString());
                    }

                    @Override
                    public void onError(ANError error) {

                        if (error.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just a ANError detail
                            AppUtils.hideDialog();
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            AppUtils.hideDialog();
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());

                        }
                    }
                });
    }

    /**
     * Ignores responses without an "ecommerce" object. On res_code "1", calls checkVersion once
     * for each Detail entry, so two entries that both match start the sync twice. A missing key
     * throws a JSONException, whose message is shown in a toast.
     */
    private void parseJson(JSONObject jsonObjectres) {
        AppUtils.hideDialog();
        Log.v("response", jsonObjectres.toString());
        try {
            if (jsonObjectres.has("ecommerce")) {
                JSONObject jsonResultObj = jsonObjectres.getJSONObject("ecommerce");
                String res_code = jsonResultObj.get("res_code").toString();
                String res_msg = jsonResultObj.get("res_msg").toString();

                if (res_code.equals("1")) {

                    JSONArray jsonArray = jsonResultObj.getJSONArray("Detail");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);
                        version = object.get("version").toString();
                        Status = object.get("status").toString();

                        checkVersion();

                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(WelcomeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();

        }

        AppUtils.hideDialog();

    }

    /**
     * Fetches master data for sharing with a GET request and hands it to parseJsonShare; errors
     * only hide the dialog and log.
     */
    private void GetShareApi() {

        AppUtils.showRequestDialog(mActivity);

        Log.v("GetCatListApi", "https://shop-api.example/app/api/GetMasterData");

        AndroidNetworking.get("https://shop-api.example/app/api/GetMasterData")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject mCurrentData) {
                        parseJsonShare(mCurrentData);
                        AppUtils.hideDialog();
                        Log.v("res", mCurrentData.toString());
                    }

                    @Override
                    public void onError(ANError error) {

                        if (error.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just a ANError detail
                            AppUtils.hideDialog();
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            AppUtils.hideDialog();
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());

                        }
                    }
                });

    }

    /**
     * Static, so it outlives this activity; it stays null until a banner bitmap has loaded and
     * been saved, and stays null if the save fails.
     */
    public static Uri uri;

    /**
     * Stores the minimum purchase, referral amount and banner URL for each Detail entry, so a
     * later entry overwrites an earlier one. It then loads each banner and saves it to a local
     * file. Exceptions are shown as an error message.
     */
    private void parseJsonShare(JSONObject mCurrentData) {
        AppUtils.hideDialog();


        Log.d("response ", mCurrentData.toString());

        try {
            AppUtils.hideDialog();
            JSONObject mainJsonObject = mCurrentData.getJSONObject("ecommerce");


            if (mainJsonObject.getString("res_code").equals("1")) {

                JSONArray jsonArray = mainJsonObject.getJSONArray("Detail");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject mainJsonObject2 = jsonArray.getJSONObject(i);
                    AppSettings.putString("min_transcation_value", mainJsonObject2.getString("minimumPurchase"));
                    AppSettings.putString("min_refer_value", mainJsonObject2.getString("user_amount"));
                    AppSettings.putString("imageshare", mainJsonObject2.getString("banner"));

                    // Loads the URL that was just stored under imageshare; the bitmap arrives
                    // asynchronously, and only a successful load updates uri.
                    Picasso.with(getApplicationContext()).load(AppSettings.getString("imageshare")).into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            uri = getLocalBitmapUri(bitmap, getApplicationContext());
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
                }


            }
            // Overwrites the same categoryTime key that parseJsondata writes, again outside the
            // res_code check.
            AppSettings.putString("categoryTime", mainJsonObject.getString("sync_time"));


        } catch (Exception exception) {
            AppUtils.showErrorMessage(tvLogo, String.valueOf(exception), mActivity);

        }
        AppUtils.hideDialog();
    }

    /**
     * Writes the bitmap as a PNG into the app's external Pictures directory under a name made from
     * the current time, so each call creates a new file. It returns a file URI for it, or null
     * when an IOException occurs.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp, Context context) {
        Uri bmpUri = null;
        try {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 90 has no effect on the output.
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
        // Installs multidex support as soon as the base context is attached, before onCreate and
        // any code that relies on classes outside the main dex file.
        MultiDex.install(this);
    }

    /**
     * Registers the listener against this activity, so it is scoped to the activity's lifecycle;
     * only a successful token lookup is handled, and it stores the token under fcmId.
     */
    private void getFcmToken() {
        FirebaseInstanceId.getInstance().getInstanceId().
                addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String mToken = instanceIdResult.getToken();
                        AppSettings.putString("fcmId", mToken);
                        Log.e("fcmoken", mToken);
                    }
                });
    }
}
