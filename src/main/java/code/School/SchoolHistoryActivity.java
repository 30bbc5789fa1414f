/*
 * Shows the user's school fee payment history as a scrolling list that loads one page at a time
 * from the server. Each request posts the stored user id and the current offset, and parseJsondata
 * appends the returned rows to transList. The adapter holds that same list, so a notify is enough
 * to show new rows. Scrolling to the end requests the next page while loadMore is true, with
 * offset set to the number of rows already held. Tapping a row opens RechargeDetailActivity with
 * that row's values as extras.
 */
package code.School;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import code.Common.EndScrollListener;
import code.Common.SimpleHTTPConnection;
import code.Database.AppSettings;
import code.Recharge.RechargeDetailActivity;
import code.utils.AppUtils;
import code.view.BaseActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mylenses.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolHistoryActivity extends BaseActivity implements View.OnClickListener {

    /* Objects Declaration Section */
    ImageView ivCart;
    ImageView ivMenu;
    ImageView ivSearch;

    Typeface typeface;
    TextView tvHeaderText;
    RecyclerView recyclerView;

    GridLayoutManager mGridLayoutManager;
    /**
     * Holds one map per transaction, with every field as a string. It is shared with
     * historyAdapter and grows with each loaded page.
     */
    ArrayList<HashMap<String, String>> transList = new ArrayList<>();
    HistoryAdapter historyAdapter;

    /**
     * Starts true and is reset after every successful parse. A short page or a server error stops
     * paging.
     */
    boolean loadMore = true;
    /**
     * Sent in each request; callNewPage recomputes it from the list size.
     */
    int offset = 0;

    /* call when the Class screen is created */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec_history);
        findId();
    }

    /*
     * Method to initialize layout components
     */
    private void findId() {

        typeface = Typeface.createFromAsset(mActivity.getAssets(), "centurygothic.otf");

        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);

        ivCart = (ImageView) this.findViewById(R.id.ivCart);
        ivMenu = (ImageView) this.findViewById(R.id.iv_menu);
        ivSearch = (ImageView) this.findViewById(R.id.searchmain);
        tvHeaderText = (TextView) this.findViewById(R.id.tvHeaderText);

        ivCart.setVisibility(View.INVISIBLE);
        ivSearch.setVisibility(View.INVISIBLE);
        ivMenu.setImageResource(R.drawable.ic_back);
        tvHeaderText.setText(getString(R.string.feesPaymentHistory));

        // A grid with one span lays rows out as a single column. The same manager is passed to
        // EndScrollListener to detect the end.
        mGridLayoutManager = new GridLayoutManager(mActivity, 1);
        recyclerView.setLayoutManager(mGridLayoutManager);

        ivCart.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);

        // Empties the list before the first request, so the first page is requested at offset 0.
        transList.clear();
        // With no network, only a message is shown and nothing is loaded. The scroll listener
        // below is still attached.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getHistoryListApi();
        } else {
            AppUtils.showErrorMessage(tvHeaderText, getString(R.string.errorInternet), mActivity);
        }

        recyclerView.addOnScrollListener(new EndScrollListener(mGridLayoutManager) {
            @Override
            public void onScrolledToEnd() {
                Log.e("Position", "Last item reached");
                // The loadMore guard stops further page requests once the last page or a server
                // error has been seen.
                if (loadMore) {
                    callNewPage();
                }
            }
        });
    }

    /*
     * Method to call when RecyclerView scroll to end
     */
    protected void callNewPage() {
        // The offset is the number of rows loaded so far, so pages are requested at 0, 20, 40 and
        // so on, and a page that failed is asked for again.
        offset = transList.size();

        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getHistoryListApi();
        } else {
            AppUtils.showErrorMessage(tvHeaderText, getString(R.string.errorInternet), mActivity);
        }
    }

    /*
     * Method to handle click events of buttons on current screen
     */
    @Override
    public void onClick(View view) {
        // Only the back arrow is handled; the hidden cart and search icons do nothing.
        switch (view.getId()) {
            //we will handle all our button tap events here
            case R.id.iv_menu:
                finish();
                break;
        }
    }

    /*
     * Api Calling Section, in this section we call all the api required on current screen
     */

    /*
     * method for getting school fee payment history
     */
    private void getHistoryListApi() {
        Log.v("getHistoryListApi", "https://api.example/app/api/GetSchoolTransactionHistory");
        JSONObject json = new JSONObject();
        JSONObject jsonResult = new JSONObject();

        try {
            // The body is {"result":{"user_master_id":…,"type":"5","offset":n}}. type is sent as a
            // string, while offset is a JSON number.
            jsonResult.put("user_master_id", AppSettings.getString("userId"));
            jsonResult.put("type", "5");
            jsonResult.put("offset", offset);

            json.put("result", jsonResult);

            Log.v("getHistoryListApi", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request runs asynchronously, so this method returns at once. The result arrives
        // later in onResponse or onError.
        AndroidNetworking.post("https://api.example/app/api/GetSchoolTransactionHistory")
                .addJSONObjectBody(json) // posting json
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseJsondata(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        AppUtils.hideDialog();
                        // A nonzero code is the HTTP status and is shown as the message. With code
                        // 0 the error detail text is shown instead. loadMore is left unchanged, so
                        // reaching the end again retries the same offset.
                        if (anError.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(tvHeaderText, String.valueOf(anError.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(tvHeaderText, String.valueOf(anError.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /*
     * Parsing Api Response. This method is used to parse API response in Json format
     */
    private void parseJsondata(JSONObject response) {
        Log.d("response ", response.toString());
        try {
            // Expects {"ecommerce":{"res_code":…,"transaction_list":[…]}}. getString turns a
            // numeric res_code of 1 into "1", so both forms match.
            JSONObject object = response.getJSONObject("ecommerce");
            if (object.getString("res_code").equals("1")) {
                JSONArray jsonArray = object.getJSONArray("transaction_list");
                // Paging continues only when a page has more than eight rows. For example, nine
                // rows keep loadMore true, while eight or fewer stop further requests.
                if (jsonArray.length() > 8) {
                    loadMore = true;
                } else {
                    loadMore = false;
                }

                // Each row must have all 18 fields, or getString throws and the catch below shows
                // the exception. Rows added before the bad one stay in the list. A JSON null
                // arrives as the text "null".
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                /* Mapping JSON object fields into a row map */
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", jsonObject.getString("id"));
                    map.put("user_id", jsonObject.getString("user_id"));
                    map.put("transaction_id", jsonObject.getString("transaction_id"));
                    map.put("fee_amount", jsonObject.getString("fee_amount"));
                    map.put("class", jsonObject.getString("class"));
                    map.put("batch_no", jsonObject.getString("batch_no"));
                    map.put("roll_no", jsonObject.getString("roll_no"));
                    map.put("fee_mode", jsonObject.getString("fee_mode"));
                    map.put("student_name", jsonObject.getString("student_name"));
                    map.put("father_name", jsonObject.getString("father_name"));
                    map.put("school", jsonObject.getString("school"));
                    map.put("branch_name", jsonObject.getString("branch_name"));
                    map.put("wallet_used", jsonObject.getString("wallet_used"));
                    map.put("wallet_used_amount", jsonObject.getString("wallet_used_amount"));
                    map.put("payment_used", jsonObject.getString("payment_used"));
                    map.put("payment_amount", jsonObject.getString("payment_amount"));
                    map.put("status", jsonObject.getString("status"));
                    map.put("add_date", jsonObject.getString("add_date"));

                    transList.add(map);
                }
            } else {
                // Any res_code other than "1" ends paging and shows the server's res_msg.
                loadMore = false;
                AppUtils.showErrorMessage(tvHeaderText, String.valueOf(object.getString("res_msg")), mActivity);
            }

        } catch (Exception e) {
            // The message is the exception's toString. loadMore keeps whatever value was set
            // before the failure.
            AppUtils.showErrorMessage(tvHeaderText, String.valueOf(e), mActivity);
        }
        // The adapter step below runs after errors as well. A first response with no rows
        // therefore still attaches an empty adapter.
        AppUtils.hideDialog();

        // The adapter over the whole accumulated transList is set after the first response and
        // told of each later page, so the list shows all pages loaded so far where it was scrolled.
        if (historyAdapter == null) {
            historyAdapter = new SchoolHistoryActivity.HistoryAdapter(transList);
            recyclerView.setAdapter(historyAdapter);
        } else {
            historyAdapter.notifyDataSetChanged();
        }
        // Runs after every response, not only the first.
        recyclerView.setNestedScrollingEnabled(true);
    }

    /*
     * RecyclerView Adapter holding or creating the child view(s) for each row.
     */
    private class HistoryAdapter extends RecyclerView.Adapter<SchoolHistoryActivity.FavNameHolder> {

        ArrayList<HashMap<String, String>> data = new ArrayList<>();

        public HistoryAdapter(ArrayList<HashMap<String, String>> dataList) {
            // Keeps the reference it is given rather than a copy, so rows appended to transList
            // appear after notifyDataSetChanged.
            data = dataList;
        }

        @Override
        public SchoolHistoryActivity.FavNameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the inflate_recharge row layout with attachToRoot false, because
            // RecyclerView attaches the row itself.
            return new SchoolHistoryActivity.FavNameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_recharge, parent, false));
        }

        @Override
        public void onBindViewHolder(final SchoolHistoryActivity.FavNameHolder holder, final int position) {

            holder.tvPrice.setText("₹ " + data.get(position).get("fee_amount"));

            // Uses the same status codes as the detail screen: 1 is amber, 2 and 4 are green and 3
            // is red. Other values get the layout colour.
            if(data.get(position).get("status").equalsIgnoreCase("1")){
                holder.tvPrice.setTextColor(Color.parseColor("#eeffaa00"));
            }else if(data.get(position).get("status").equalsIgnoreCase("2")){
                holder.tvPrice.setTextColor(Color.parseColor("#4CAF50"));
            }else if(data.get(position).get("status").equalsIgnoreCase("3")){
                holder.tvPrice.setTextColor(Color.parseColor("#ee383e"));
            }else if(data.get(position).get("status").equalsIgnoreCase("4")){
                holder.tvPrice.setTextColor(Color.parseColor("#4CAF50"));
            }else{
                holder.tvPrice.setTextColor(getResources().getColor(R.color.textcolor));
            }

            holder.tvName.setText("Fees paid of " + data.get(position).get("student_name"));
            // add_date must be a whole-number string. Long.parseLong throws NumberFormatException
            // on anything else, including "null".
            holder.tvDate.setText(
                    "Father Name: " + data.get(position).get("father_name") + "\n" + "Class: " + data.get(position).get("class") + "\n" +
                    "Batch No.: " + data.get(position).get("batch_no") + "\n" + "Roll No.: " + data.get(position).get("roll_no") + "\n" +
                    "School Name: " + data.get(position).get("school") + "\n" + "Branch Name: " + data.get(position).get("branch_name") + "\n" +
                    "Mode of Payment: " + data.get(position).get("fee_mode") + "\n" + "Payment Date: " +
                    AppUtils.getDateCurrentTimeZone(Long.parseLong(data.get(position).get("add_date"))) );

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail text reuses the row's fields. Its "Fees for Month" line shows
                    // fee_mode.
                    String detail = "Student Name: " + data.get(position).get("student_name") + " \n" + "Father Name: " + data.get(position).get("father_name") + "\n" +
                    "Class: " + data.get(position).get("class") + "\n" + "Batch No.: " + data.get(position).get("batch_no") + "\n" + "Roll No.: " +
                    data.get(position).get("roll_no") + "\n" + "School Name: " + data.get(position).get("school") + "\n" + "Branch Name: " +
                    data.get(position).get("branch_name") + "\n" + "Fees for Month: " + data.get(position).get("fee_mode");

                    Intent intent = new Intent(mActivity, RechargeDetailActivity.class);

                    // Keys are renamed for the detail screen: transaction_id is sent as txn_no and
                    // fee_amount as recharge_amount. add_date is formatted here because the detail
                    // screen shows it without changing it.
                    intent.putExtra("id",data.get(position).get("id"));
                    intent.putExtra("desc", detail);
                    intent.putExtra("txn_no",data.get(position).get("transaction_id"));
                    intent.putExtra("recharge_amount",data.get(position).get("fee_amount"));
                    intent.putExtra("payment_amount",data.get(position).get("payment_amount"));
                    intent.putExtra("wallet_used_amount",data.get(position).get("wallet_used_amount"));
                    intent.putExtra("status",data.get(position).get("status"));
                    intent.putExtra("add_date", AppUtils.getDateCurrentTimeZone(Long.parseLong(data.get(position).get("add_date"))));
                    startActivity(intent);
                }
            });
        }

        /*
         * Method Return the total number of row comes in list
         */
        @Override
        public int getItemCount() {
            // Follows the shared list, so it grows as pages are appended.
            return data.size();
        }
    }

    /**
     * Parses a day-month-year date separated by dashes, using the English locale. It returns the
     * full month name in the default locale. Text that does not parse throws ParseException.
     */
    private static String getMonth(String date) throws ParseException {
        SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Date newDate = spf.parse(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(newDate);
        SimpleDateFormat month = new SimpleDateFormat("MMMM");
        return month.format(cal.getTime());
    }

    /*
     * Holds the layout components of a list row.
     */
    private class FavNameHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView tvName, tvDate, tvPrice;

        public FavNameHolder(View itemView) {

            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardview);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);


        }
    }
}
