/*
 * Lists the user's recharge transactions in a one-column RecyclerView, fetched from the backend a
 * page at a time. findId sets up the header and the list, clears transList and requests the first
 * page with offset 0. Each reply goes to parseJsondata, which appends rows to transList, decides
 * through loadMore whether another page may follow, and creates or refreshes HistoryAdapter. When
 * the scroll listener reports the end of the list and loadMore is still true, callNewPage moves
 * offset and asks again. Tapping a row opens RechargeDetailActivity with that row's fields as
 * extras.
 */
package code.Recharge;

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

public class RecHistoryActivity extends BaseActivity implements View.OnClickListener {
    Typeface typeface;
    TextView tvHeaderText;
    ImageView ivMenu, ivCart, ivSearch;
    GridLayoutManager mGridLayoutManager;

    // recyclerview
    RecyclerView recyclerView;
    /**
     * Shared by reference with HistoryAdapter; each page's rows are appended here and never
     * replaced.
     */
    ArrayList<HashMap<String, String>> transList = new ArrayList<>();
    HistoryAdapter historyAdapter;
    /**
     * Starts true and only parseJsondata changes it.
     */
    boolean loadMore = true;
    /**
     * Sent with every request: 0 for the first page, then the count of rows already held.
     */
    int offset = 0;

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec_history);

        findId();
    }

    /**
     * FIND THEIR ID
     */
    private void findId() {
        typeface = Typeface.createFromAsset(mActivity.getAssets(), "centurygothic.otf");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ivCart = (ImageView) findViewById(R.id.ivCart);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivSearch = (ImageView) findViewById(R.id.searchmain);
        tvHeaderText = (TextView) findViewById(R.id.tvHeaderText);
        // Cart and search are hidden but still get the listener; onClick handles only the back
        // arrow.
        ivCart.setVisibility(View.INVISIBLE);
        ivSearch.setVisibility(View.INVISIBLE);
        ivMenu.setImageResource(R.drawable.ic_back);
         tvHeaderText.setText(getString(R.string.rechargeHistory));

        // A span count of 1 makes the grid a single-column list.
        mGridLayoutManager = new GridLayoutManager(mActivity, 1);
        recyclerView.setLayoutManager(mGridLayoutManager);

        ivCart.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);

        // for endless scrollview
        recyclerView.addOnScrollListener(new EndScrollListener(mGridLayoutManager) {
            @Override
            public void onScrolledToEnd() {
                Log.e("Position", "Last item reached");
                // Once loadMore is false, later end-of-list events fetch nothing.
                if (loadMore) {
                    callNewPage();
                }
            }
        });


        // Empties the list so the first page starts from zero rows, matching offset 0.
        transList.clear();
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getHistoryListApi();
        } else {
            // With no network no request is made; only a message is shown over the header.
            AppUtils.showErrorMessage(tvHeaderText, getString(R.string.errorInternet), mActivity);
        }
    }

    protected void callNewPage() {
        // The offset is the number of rows loaded so far, so a page that failed is asked for again.
        offset = transList.size();
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getHistoryListApi();
        } else {
            AppUtils.showErrorMessage(tvHeaderText, getString(R.string.errorInternet), mActivity);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu:
                finish();
                break;

        }
    }


    private void getHistoryListApi() {
        // Posts {"result":{"user_master_id":…,"type":"2","offset":n}}, with the user id read from
        // AppSettings on each call.
        String url = "https://shop-backend.example/app/api/GetUserTransactionHistory";
        Log.v("getHistoryListApi", url);

        JSONObject jsonObject = new JSONObject();
        JSONObject innerObject = new JSONObject();
        try {
            innerObject.put("user_master_id", AppSettings.getString("userId"));
            innerObject.put("type", "2");
            innerObject.put("offset", offset);
            jsonObject.put("result", innerObject);
            Log.v("getHistoryListApi", jsonObject.toString());
        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent with whatever fields were
            // added.
            e.printStackTrace();
        }

        AndroidNetworking.post(url)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseJsondata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        AppUtils.hideDialog();
                        // A non-zero code is shown to the user as the bare number and logged with
                        // the body and detail; a zero code shows the error detail text instead.
                        // Neither branch changes offset or loadMore.
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(tvHeaderText, String.valueOf(error.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(tvHeaderText, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * FROM HERE PARSE DATA
     *
     * @param response
     */
    private void parseJsondata(JSONObject response) {
        Log.d("response ", "" + response.toString());
        try {
            // Expects {"ecommerce":{"res_code":…,"transaction_list":[…]}}; a missing key throws a
            // JSONException, which is caught below.
            JSONObject object = response.getJSONObject("ecommerce");
            if (object.getString("res_code").equals("1")) {
                JSONArray jsonArray = object.getJSONArray("transaction_list");
                // A page of more than 8 rows keeps paging on. After a first page of 10, loadMore
                // stays true and the next request sends offset 10; a page of 8 or fewer stops
                // paging.
                if (jsonArray.length() > 8) {
                    loadMore = true;
                } else {
                    loadMore = false;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject innerObject = jsonArray.getJSONObject(i);
                    // Each row is copied into a string map under the same key names that
                    // HistoryAdapter and the detail screen read back. getString throws on a
                    // missing field, and rows added before the failing one stay in the list.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", innerObject.getString("id"));
                    map.put("user_id", innerObject.getString("user_id"));
                    map.put("recharge_amount", innerObject.getString("recharge_amount"));
                    map.put("recharge_type", innerObject.getString("recharge_type"));
                    map.put("txn_no", innerObject.getString("txn_no"));
                    map.put("rechagre_number", innerObject.getString("rechagre_number"));
                    map.put("service_provider", innerObject.getString("service_provider"));
                    map.put("circle_code", innerObject.getString("circle_code"));
                    map.put("wallet_used", innerObject.getString("wallet_used"));
                    map.put("wallet_used_amount", innerObject.getString("wallet_used_amount"));
                    map.put("payment_used", innerObject.getString("payment_used"));
                    map.put("payment_amount", innerObject.getString("payment_amount"));
                    map.put("payment_status", innerObject.getString("payment_status"));
                    map.put("status", innerObject.getString("status"));
                    map.put("add_date", innerObject.getString("add_date"));
                    transList.add(map);
                }

            } else {

                // Any code other than "1" ends paging and shows res_msg.
                loadMore = false;
                AppUtils.showErrorMessage(tvHeaderText, String.valueOf(object.getString("res_msg")), mActivity);

            }

        } catch (Exception e) {
            // The exception text itself is shown, and loadMore keeps its previous value, so a
            // parse failure on a later page leaves paging on.
            AppUtils.showErrorMessage(tvHeaderText, String.valueOf(e), mActivity);
        }
        AppUtils.hideDialog();

        // The adapter wraps the same transList, so it shows every page loaded so far; later pages
        // only notify it, keeping the scroll position.
        if (historyAdapter == null) {
            historyAdapter = new HistoryAdapter(transList);
            recyclerView.setAdapter(historyAdapter);
        } else {
            historyAdapter.notifyDataSetChanged();
        }
        recyclerView.setNestedScrollingEnabled(true);

    }

    // recycler view adapter
    private class HistoryAdapter extends RecyclerView.Adapter<FavNameHolder> {
        /**
         * The constructor replaces this empty list, so the adapter reads the list it was given
         * directly.
         */
        ArrayList<HashMap<String, String>> data = new ArrayList<>();

        public HistoryAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
        }

        @Override
        public FavNameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FavNameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_recharge, parent, false));
        }

        @Override
        public void onBindViewHolder(FavNameHolder holder, final int position) {
            holder.tvPrice.setText("\u20B9 " +  data.get(position).get("recharge_amount"));
            // Status values outside 1 to 4 get the layout colour.
            if (data.get(position).get("status").equalsIgnoreCase("1")) {
                holder.tvPrice.setTextColor(Color.parseColor("#eeffaa00"));
            } else if (data.get(position).get("status").equalsIgnoreCase("2")) {
                // Statuses "2" and "4" share one colour; "1" and "3" each have their own.
                holder.tvPrice.setTextColor(Color.parseColor("#4CAF50"));
            } else if (data.get(position).get("status").equalsIgnoreCase("3")) {
                holder.tvPrice.setTextColor(Color.parseColor("#ee383e"));
            } else if (data.get(position).get("status").equalsIgnoreCase("4")) {
                holder.tvPrice.setTextColor(Color.parseColor("#4CAF50"));
            } else {
                holder.tvPrice.setTextColor(getResources().getColor(R.color.textcolor));
            }

            holder.tvName.setText("Recharge for " + data.get(position).get("rechagre_number"));
            // add_date must be a whole-number string, because Long.parseLong throws on anything
            // else; the number is then formatted by AppUtils.
            holder.tvDate.setText(AppUtils.getDateCurrentTimeZone(Long.parseLong(data.get(position).get("add_date"))));

            // Each bind sets a new listener, replacing the one from the holder's previous row, and
            // the listener uses the position bound here.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String des = data.get(position).get("rechagre_number");
                    Intent intent = new Intent(mActivity, RechargeDetailActivity.class);
                    intent.putExtra("id", data.get(position).get("id"));
                    intent.putExtra("desc", des);
                    intent.putExtra("txn_no", data.get(position).get("txn_no"));
                    intent.putExtra("recharge_amount", data.get(position).get("recharge_amount"));
                    intent.putExtra("payment_amount", data.get(position).get("payment_amount"));
                    intent.putExtra("wallet_used_amount", data.get(position).get("wallet_used_amount"));
                    intent.putExtra("status", data.get(position).get("status"));
                    // The date is sent already formatted, while the other extras are passed as
                    // received.
                    intent.putExtra("add_date", AppUtils.getDateCurrentTimeZone(Long.parseLong(data.get(position).get("add_date"))));
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets text, colour and the
     * click listener.
     */
    private class FavNameHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvPrice;
        CardView cardView;
        TextView tvDate;

        public FavNameHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardview);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);

            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
        }
    }

}
