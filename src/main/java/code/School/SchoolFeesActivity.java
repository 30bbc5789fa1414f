/*
 * Lets a signed-in user pay a school fee from the wallet through a chain of server calls. On start
 * it fetches the schools and branches once. Choosing a school filters the branches locally,
 * choosing a branch loads that branch's classes and fee modes, and choosing a class or mode
 * fetches and shows the fee. Pay validates the form and posts the payment, stores the returned
 * transaction id and wallet balance, then posts a status change for that transaction and opens
 * SchoolStatusActivity when that succeeds. Each spinner's row index is also the index into its
 * matching list of id maps, so each list must be filled in the same order as its spinner's labels.
 */
package code.School;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import code.Common.SimpleHTTPConnection;
import code.Database.AppSettings;
import code.utils.AppUrls;
import code.utils.AppUtils;
import code.view.BaseActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mylenses.android.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * School fee payment from the wallet: school, branch, class and fee mode come from the server, the
 * student's details are typed in, then SchoolStatusActivity.
 */
public class SchoolFeesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Header icons: initialise hides cart and search and turns the menu icon into a back button
     * that finishes the screen.
     */
    ImageView ivCart, ivMenu, ivSearch;
    /**
     * tvFeeAmount shows the fee from the latest fee reply and is blanked on each branch change.
     * tvPay starts the payment and anchors most error messages.
     */
    TextView tvHeaderText, tvFeeAmount, tvPay;
    EditText edStudentName, edFatherName, edBatchNo, edRollNo;
    Spinner spSchool, spBranch, spClass, spMode;
    /**
     * Schools from the server, in spSchool's row order; each map holds school_id and school_name,
     * and the selected position reads straight into this list.
     */
    ArrayList<HashMap<String, String>> schoolList = new ArrayList<>();
    /**
     * Every branch the server returned, whatever its school, each with branch_id, branch_name and
     * school_id; kept so a new school choice can be filtered locally without another request.
     */
    ArrayList<HashMap<String, String>> allBranchList = new ArrayList<>();
    /**
     * Branches of the chosen school in spBranch's row order, so a selected position of 1 reads
     * branchList.get(1); rebuilt on each school choice.
     */
    ArrayList<HashMap<String, String>> branchList = new ArrayList<>();
    /**
     * Classes and fee modes of the chosen branch, in spClass and spMode row order. A branch choice
     * clears both, and while either is empty getClassFeeApi asks for the lists rather than a fee.
     */
    ArrayList<HashMap<String, String>> classList = new ArrayList<>();
    ArrayList<HashMap<String, String>> modeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first because BaseActivity sets mActivity there, and initialise
        // uses mActivity for the network check and error messages.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_fees);
        initialise();
    }

    /**
     * Binds the views, adjusts the header and registers this activity as the click listener and as
     * the listener for all four spinners, so onItemSelected tells the spinners apart by view id.
     * The only load of schools starts here, and only when a network is available. Otherwise an
     * error shows and the spinners stay empty, since nothing in this class requests them again.
     */
    private void initialise() {
        ivCart = (ImageView) findViewById(R.id.ivCart);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivSearch = (ImageView) findViewById(R.id.searchmain);
        tvHeaderText = (TextView) findViewById(R.id.tvHeaderText);
        tvFeeAmount = (TextView) findViewById(R.id.tvFeeAmount);
        tvPay = (TextView) findViewById(R.id.tvPay);
        edStudentName = (EditText) findViewById(R.id.edStudentName);
        edFatherName = (EditText) findViewById(R.id.edFatherName);
        edBatchNo = (EditText) findViewById(R.id.edBatchNo);
        edRollNo = (EditText) findViewById(R.id.edRollNo);
        spSchool = (Spinner) findViewById(R.id.spSchool);
        spBranch = (Spinner) findViewById(R.id.spBranch);
        spClass = (Spinner) findViewById(R.id.spClass);
        spMode = (Spinner) findViewById(R.id.spMode);

        ivCart.setVisibility(View.INVISIBLE);
        ivSearch.setVisibility(View.INVISIBLE);
        ivMenu.setImageResource(R.drawable.ic_back);
        tvHeaderText.setText(getString(R.string.schoolFees));

        ivMenu.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        spSchool.setOnItemSelectedListener(this);
        spBranch.setOnItemSelectedListener(this);
        spClass.setOnItemSelectedListener(this);
        spMode.setOnItemSelectedListener(this);

        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getSchoolBranchApi();
        } else {
            AppUtils.showErrorMessage(tvHeaderText, getString(R.string.errorInternet), mActivity);
        }
    }

    @Override
    public void onClick(View view) {
        // Pay checks stop at the first failure, and each message is anchored to the view it
        // concerns.
        switch (view.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.tvPay:
                // An empty branchList means no school with branches is chosen. An empty class or
                // mode list means the branch's lists have not arrived yet, and the payment body
                // needs an id from each of the three lists.
                if (branchList.isEmpty()) {
                    AppUtils.showErrorMessage(spBranch, "Please choose the school and branch", mActivity);
                } else if (classList.isEmpty() || modeList.isEmpty()) {
                    AppUtils.showErrorMessage(spClass, "Please choose the class and fee mode", mActivity);
                } else if (edStudentName.getText().toString().trim().isEmpty()) {
                    AppUtils.showErrorMessage(edStudentName, "Please enter the student name", mActivity);
                } else if (edFatherName.getText().toString().trim().isEmpty()) {
                    AppUtils.showErrorMessage(edFatherName, "Please enter the father name", mActivity);
                } else if (edBatchNo.getText().toString().trim().isEmpty()) {
                    AppUtils.showErrorMessage(edBatchNo, "Please enter the batch number", mActivity);
                } else if (edRollNo.getText().toString().trim().isEmpty()) {
                    AppUtils.showErrorMessage(edRollNo, "Please enter the roll number", mActivity);
                } else if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    startSchoolFeeApi();
                } else {
                    AppUtils.showErrorMessage(tvPay, getString(R.string.errorInternet), mActivity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // spSchool filters the cached branches, and spBranch resets class, mode and fee before
        // asking for the branch's lists. spClass and spMode fall to default and ask for the fee of
        // the current pair.
        switch (parent.getId()) {
            case R.id.spSchool:
                // the chosen school's branches; a new adapter selects its first row
                branchList.clear();
                ArrayList<String> branches = new ArrayList<>();
                for (HashMap<String, String> map : allBranchList) {
                    // Example: with branches whose school ids are 7, 7 and 9, and the school with
                    // id 7 chosen, branchList and the spinner labels both get the first two
                    // branches in that order.
                    if (map.get("school_id").equals(schoolList.get(position).get("school_id"))) {
                        branchList.add(map);
                        branches.add(map.get("branch_name"));
                    }
                }
                spBranch.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, branches));
                break;
            case R.id.spBranch:
                // Clearing both lists before the request puts getClassFeeApi into list mode, and
                // stops the pay check from passing with the previous branch's class or mode; the
                // fee text is blanked so no old fee stays on screen.
                classList.clear();
                modeList.clear();
                tvFeeAmount.setText("");
                getClassFeeApi();
                break;
            default:
                // spClass and spMode land here. When parseClassFeeData sets their adapters their
                // first rows are selected as well, so a fee request for the first class and mode
                // follows the list load.
                getClassFeeApi();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Posts a body of an empty result object; the reply is handled by parseSchoolBranchData, and
     * failures by showError.
     */
    private void getSchoolBranchApi() {
        Log.v("getSchoolBranchApi", AppUrls.schoolBranch);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(AppUrls.schoolBranch)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseSchoolBranchData(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        showError(error);
                    }
                });
    }

    /**
     * On res_code "1" fills schoolList and allBranchList and the school labels in step; any other
     * code shows res_msg. Both lists are appended to, never cleared, and the only caller is the
     * single call from initialise.
     */
    private void parseSchoolBranchData(JSONObject response) {
        Log.d("response ", response.toString());
        ArrayList<String> schools = new ArrayList<>();
        try {
            JSONObject object = response.getJSONObject("ecommerce");
            if (object.getString("res_code").equals("1")) {
                JSONArray schoolArray = object.getJSONArray("school_list");
                for (int i = 0; i < schoolArray.length(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("school_id", schoolArray.getJSONObject(i).getString("school_id"));
                    map.put("school_name", schoolArray.getJSONObject(i).getString("school_name"));
                    schoolList.add(map);
                    schools.add(map.get("school_name"));
                }
                JSONArray branchArray = object.getJSONArray("branch_list");
                for (int i = 0; i < branchArray.length(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("branch_id", branchArray.getJSONObject(i).getString("branch_id"));
                    map.put("branch_name", branchArray.getJSONObject(i).getString("branch_name"));
                    map.put("school_id", branchArray.getJSONObject(i).getString("school_id"));
                    allBranchList.add(map);
                }
            } else {
                AppUtils.showErrorMessage(tvPay, String.valueOf(object.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvPay, String.valueOf(e), mActivity);
        }
        // The school adapter is set even after a failure, holding whatever names were parsed. With
        // at least one school this selects the first and so filters its branches; with none,
        // spBranch never gets an adapter.
        spSchool.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, schools));
    }

    /**
     * Without a class list it loads the branch's classes and fee modes; with one it asks the fee
     * of the chosen class and mode.
     */
    private void getClassFeeApi() {
        Log.v("getClassFeeApi", AppUrls.getBranchClassFee);
        JSONObject jsonObject = new JSONObject();
        JSONObject innerObject = new JSONObject();
        try {
            // The selected branch position indexes branchList, so this needs a branch row to be
            // selected first.
            innerObject.put("branch_id", branchList.get(spBranch.getSelectedItemPosition()).get("branch_id"));
            // With both lists loaded this is a fee request for the selected class and mode.
            // Otherwise only branch_id is sent, and parseClassFeeData reads the reply as the
            // branch's class and mode lists.
            if (!classList.isEmpty() && !modeList.isEmpty()) {
                innerObject.put("class_id", classList.get(spClass.getSelectedItemPosition()).get("class_id"));
                innerObject.put("mode_id", modeList.get(spMode.getSelectedItemPosition()).get("mode_id"));
            }
            jsonObject.put("result", innerObject);
            Log.v("getClassFeeApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(AppUrls.getBranchClassFee)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseClassFeeData(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        showError(error);
                    }
                });
    }

    /**
     * While classList is empty the reply is taken as the list reply: classes and modes are added
     * in spinner order and both adapters are set. Once the lists exist, later replies only update
     * the fee.
     */
    private void parseClassFeeData(JSONObject response) {
        Log.d("response ", response.toString());
        try {
            JSONObject object = response.getJSONObject("ecommerce");
            if (object.getString("res_code").equals("1")) {
                if (classList.isEmpty()) {
                    ArrayList<String> classes = new ArrayList<>();
                    ArrayList<String> modes = new ArrayList<>();
                    JSONArray classArray = object.getJSONArray("class_list");
                    for (int i = 0; i < classArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("class_id", classArray.getJSONObject(i).getString("class_id"));
                        map.put("class_name", classArray.getJSONObject(i).getString("class_name"));
                        classList.add(map);
                        classes.add(map.get("class_name"));
                    }
                    JSONArray modeArray = object.getJSONArray("mode_list");
                    for (int i = 0; i < modeArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("mode_id", modeArray.getJSONObject(i).getString("mode_id"));
                        map.put("mode_name", modeArray.getJSONObject(i).getString("mode_name"));
                        modeList.add(map);
                        modes.add(map.get("mode_name"));
                    }
                    spClass.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, classes));
                    spMode.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, modes));
                }
                // fee_amount is read for both kinds of reply. An empty value leaves the shown fee
                // as it is, and a missing key throws, which the catch turns into an error message.
                if (!object.getString("fee_amount").isEmpty()) {
                    // Example: a fee_amount of "1500" shows as the currency sign, a space, then
                    // 1500.
                    tvFeeAmount.setText("\u20B9 " + object.getString("fee_amount"));
                }
            } else {
                AppUtils.showErrorMessage(tvPay, String.valueOf(object.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvPay, String.valueOf(e), mActivity);
        }
    }

    private void startSchoolFeeApi() {
        // The progress dialog stays up through this call and changeSchoolStatusApi.
        // parseSchoolFeeData on failure, parseStatusData or showError hides it.
        AppUtils.showRequestDialog(mActivity);
        Log.v("startSchoolFeeApi", AppUrls.startSchoolFee);
        JSONObject jsonObject = new JSONObject();
        JSONObject innerObject = new JSONObject();
        try {
            // The body joins the user id kept in AppSettings, the ids at the three spinners'
            // selected positions and the trimmed form text.
            innerObject.put("user_master_id", AppSettings.getString("userId"));
            innerObject.put("branch_id", branchList.get(spBranch.getSelectedItemPosition()).get("branch_id"));
            innerObject.put("class_id", classList.get(spClass.getSelectedItemPosition()).get("class_id"));
            innerObject.put("mode_id", modeList.get(spMode.getSelectedItemPosition()).get("mode_id"));
            innerObject.put("student_name", edStudentName.getText().toString().trim());
            innerObject.put("father_name", edFatherName.getText().toString().trim());
            innerObject.put("batch_no", edBatchNo.getText().toString().trim());
            innerObject.put("roll_no", edRollNo.getText().toString().trim());
            innerObject.put("wallet_used", "1");
            jsonObject.put("result", innerObject);
            Log.v("startSchoolFeeApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(AppUrls.startSchoolFee)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseSchoolFeeData(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        showError(error);
                    }
                });
    }

    /**
     * On res_code "1" stores txn_id and wallet_amount and goes straight on to the status call,
     * leaving the dialog shown. Any other code, or a parse failure, hides the dialog and shows the
     * message.
     */
    private void parseSchoolFeeData(JSONObject response) {
        Log.d("response ", response.toString());
        try {
            JSONObject object = response.getJSONObject("ecommerce");
            if (object.getString("res_code").equals("1")) {
                // The transaction id has to be stored before changeSchoolStatusApi runs, because
                // that method reads it from AppSettings rather than taking it as a parameter.
                AppSettings.putString(AppSettings.transId, object.getString("txn_id"));
                AppSettings.putString(AppSettings.wallet, object.getString("wallet_amount"));
                changeSchoolStatusApi();
            } else {
                AppUtils.hideDialog();
                AppUtils.showErrorMessage(tvPay, String.valueOf(object.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.hideDialog();
            AppUtils.showErrorMessage(tvPay, String.valueOf(e), mActivity);
        }
    }

    private void changeSchoolStatusApi() {
        Log.v("changeSchoolStatusApi", AppUrls.changeSchoolStatus);
        JSONObject jsonObject = new JSONObject();
        JSONObject innerObject = new JSONObject();
        try {
            // Sends, as txn_id, the value AppSettings holds under "transId".
            innerObject.put("txn_id", AppSettings.getString("transId"));
            jsonObject.put("result", innerObject);
            Log.v("changeSchoolStatusApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(AppUrls.changeSchoolStatus)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseStatusData(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        showError(error);
                    }
                });
    }

    private void parseStatusData(JSONObject response) {
        Log.d("response ", response.toString());
        // The dialog is hidden before parsing so that it closes whatever the outcome.
        AppUtils.hideDialog();
        try {
            JSONObject object = response.getJSONObject("ecommerce");
            if (object.getString("res_code").equals("1")) {
                // This screen finishes after starting the status screen, so going back from there
                // does not return to the filled form.
                startActivity(new Intent(getBaseContext(), SchoolStatusActivity.class));
                finish();
            } else {
                AppUtils.showErrorMessage(tvPay, String.valueOf(object.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvPay, String.valueOf(e), mActivity);
        }
    }

    /**
     * Shared by all four requests. A non-zero error code is shown as the bare number, and the
     * error body is logged; a code of 0 shows the library's error detail instead.
     */
    private void showError(ANError error) {
        AppUtils.hideDialog();
        if (error.getErrorCode() != 0) {
            AppUtils.showErrorMessage(tvPay, String.valueOf(error.getErrorCode()), mActivity);
            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
        } else {
            AppUtils.showErrorMessage(tvPay, String.valueOf(error.getErrorDetail()), mActivity);
        }
    }
}
