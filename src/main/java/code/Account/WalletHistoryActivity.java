/*
 * Shows the signed-in user's wallet transactions as a single-column list that loads more pages as
 * the user scrolls. Each request posts the user id and an offset equal to the number of rows
 * already loaded, and parseJsondata appends the returned rows to transList. The adapter holds that
 * same list, so appending and then calling notifyDataSetChanged is what makes new rows appear.
 * When a row is bound, its timestamp is formatted into the static date_time string before
 * getTimeAgo is called, because getTimeAgo falls back to date_time for entries older than two
 * days.
 */
package code.Account;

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

public class WalletHistoryActivity extends BaseActivity implements View.OnClickListener{

    RecyclerView recyclerView;
    ImageView ivCart,ivSearch,ivMenu;
    TextView tvHeaderText;
    GridLayoutManager mGridLayoutManager;
    HistoryAdapter historyAdapter;
    /**
     * Shared between paging and display: parseJsondata appends to it, HistoryAdapter is built over
     * this same reference, and its size becomes the next request offset.
     */
    ArrayList<HashMap<String,String>> transList = new ArrayList<>();
    /**
     * Scratch values written by onBindViewHolder for the row being bound; date_time is also read
     * by the static getTimeAgo, so it always holds the date of the most recently bound row.
     */
    public static String  notify_time ,notify_time1,month,date,date1,date_time,timein24;



    /**
     * Set by parseJsondata and checked by the scroll listener; once it is false, reaching the end
     * of the list makes no further requests.
     */
    boolean loadMore = true;
    /**
     * offset is the row count sent to the server; set stays 0 until the first response has
     * attached the adapter.
     */
    int offset = 0,set = 0;
    Typeface typeface;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec_history);
        findId();
    }



    private void findId() {
        typeface = Typeface.createFromAsset(mActivity.getAssets(), "centurygothic.otf");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ivCart=(ImageView)findViewById(R.id.ivCart);
        ivMenu=(ImageView)findViewById(R.id.iv_menu);
        ivSearch=(ImageView)findViewById(R.id.searchmain);
        tvHeaderText=(TextView)findViewById(R.id.tvHeaderText);
        // The cart and search icons are hidden, and the menu icon becomes a back button that
        // onClick handles by finishing.
        ivCart.setVisibility(View.INVISIBLE);
        ivSearch.setVisibility(View.INVISIBLE);
        ivMenu.setImageResource(R.drawable.ic_back);
        tvHeaderText.setText(getString(R.string.walletHistory));
        // A span count of 1 makes the grid a plain vertical list, and the end-of-scroll listener
        // below uses this same manager.
        mGridLayoutManager = new GridLayoutManager(mActivity,1);
        recyclerView.setLayoutManager(mGridLayoutManager);
        ivCart.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        // The list starts empty, so the first request goes out with offset 0.
        transList.clear();
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)){
            getHistoryListApi();
        }else{
            AppUtils.showErrorMessage(tvHeaderText,getString(R.string.errorInternet),mActivity);
        }

        // onScrolledToEnd fires when the last row becomes visible; loadMore stops paging after a
        // short page or a server error.
        recyclerView.addOnScrollListener(new EndScrollListener(mGridLayoutManager)
        {
            @Override
            public void onScrolledToEnd()
            {
                Log.e("Position", "Last item reached");
                if(loadMore){
                    // load the next page of history
                    callNewPage();
                }
            }
        });

    }

    protected void callNewPage() {
        // The offset is the count already held; after pages of 10 and 10 it is 20, so the server
        // skips those rows.
        offset = transList.size();
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getHistoryListApi();
        } else {
            AppUtils.showErrorMessage(tvHeaderText, getString(R.string.errorInternet), mActivity);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has a case; clicks on the hidden cart and search icons do nothing.
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
        }
    }



    /**
     * Binds each transaction map to a card showing its message, relative time with an optional
     * status line, and a signed amount.
     */
    private class HistoryAdapter extends RecyclerView.Adapter<FavNameHolder> {

        ArrayList<HashMap<String, String>> data = new ArrayList<>();


        public HistoryAdapter(ArrayList<HashMap<String, String>> data) {
            this.data=data;
        }

        @Override
        public FavNameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FavNameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_recharge, parent, false));
        }

        @Override
        public void onBindViewHolder(final FavNameHolder holder, final int position) {

            // add_date arrives as Unix seconds in a string; multiplying by 1000 gives milliseconds
            // for Date, for example "1600000000" becomes 1600000000000.
            long addDateMillis=Long.parseLong((data.get(position).get("add_date")))*1000;

            // The time, 24-hour time, date and month are built in this order because date_time
            // needs all of them, and it must be set before getTimeAgo runs for this row.
            WalletHistoryActivity.notify_time = getTime(addDateMillis);
            try {
                // If the 12-hour string cannot be parsed back, timein24 keeps the value from the
                // previously bound row.
                timein24 = getTime24hr(WalletHistoryActivity.notify_time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            WalletHistoryActivity.date = getDate(addDateMillis);
            try {
                month = getMonth(WalletHistoryActivity.date);

            } catch (ParseException e) {
                e.printStackTrace();
            }


            // The date has the form "MMMM/dd/yyyy", so the split gives month name, day and year;
            // "January/05/2020" with time "14:30" becomes "Jan 05, 2020 at 14:30".
            String[] d = date.split("/");
            d[0] = d[0].trim();
            d[1] = d[1].trim();
            d[2] = d[2].trim();
            date_time = month + " " + d[1] + ", " + d[2] + " at " + timein24;
            holder.tvName.setText(data.get(position).get("message"));
            // The raw seconds value is passed here; getTimeAgo sees that it is below 10^12 and
            // converts it to milliseconds itself.
            holder.tvDate.setText(getTimeAgo(Long.parseLong((data.get(position).get("add_date")))));


                // A debit_credit of "2" is shown as a credit with a plus sign in green; "1" and
                // "0" are both shown as debits with a minus sign in red.
                if(data.get(position).get("debit_credit").equalsIgnoreCase("2")){
                    holder.tvPrice.setText("+ \u20b9" + data.get(position).get("amount"));
                    holder.tvPrice.setTextColor(Color.parseColor("#4CAF50"));
                }else if (data.get(position).get("debit_credit").equalsIgnoreCase("1")) {
                    holder.tvPrice.setText("- \u20b9" + data.get(position).get("amount"));
                    holder.tvPrice.setTextColor(Color.parseColor("#ee383e"));
                }else if (data.get(position).get("debit_credit").equalsIgnoreCase("0")) {
                    holder.tvPrice.setText("- \u20b9" + data.get(position).get("amount"));
                    holder.tvPrice.setTextColor(Color.parseColor("#ee383e"));
                }



                // Each type branch repeats the message and, for a known status, replaces the
                // relative time with the time plus a status line; an unknown status keeps the
                // plain relative time set above.
                if(data.get(position).get("type").equalsIgnoreCase("2")){
                    holder.tvName.setText(data.get(position).get("message"));
                    if(data.get(position).get("status").equalsIgnoreCase("1")){
                        holder.tvDate.setText( getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: " + "Pending" );

                    }else if(data.get(position).get("status").equalsIgnoreCase("3")){
                        holder.tvDate.setText(getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: "+"Failed");

                    }else if(data.get(position).get("status").equalsIgnoreCase("2")){
                        holder.tvDate.setText(getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: "+"Success");

                    }else if(data.get(position).get("status").equalsIgnoreCase("4")){
                        holder.tvDate.setText( getTimeAgo(Long.parseLong((data.get(position).get("add_date")))) + "\n" + "Status: "+"Cancel");

                    }
                }else if (data.get(position).get("type").equalsIgnoreCase("1")) {
                    holder.tvName.setText(data.get(position).get("message"));
                    // For type 1 the status codes read differently from the other types: 2 shows
                    // Failed and 3 shows Success.
                    if(data.get(position).get("status").equalsIgnoreCase("1")){
                        holder.tvDate.setText( getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: " + "Pending" );

                    }else if(data.get(position).get("status").equalsIgnoreCase("2")){
                        holder.tvDate.setText(getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: "+"Failed");

                    }else if(data.get(position).get("status").equalsIgnoreCase("3")){
                        holder.tvDate.setText(getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: "+"Success");

                    }else if(data.get(position).get("status").equalsIgnoreCase("4")){
                        holder.tvDate.setText( getTimeAgo(Long.parseLong((data.get(position).get("add_date")))) + "\n" + "Status: "+"Cancel");

                    }
                }else if (data.get(position).get("type").equalsIgnoreCase("6")) {
                    holder.tvName.setText(data.get(position).get("message"));
                    if(data.get(position).get("status").equalsIgnoreCase("1")){
                        holder.tvDate.setText( getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: " + "Pending" );

                    }else if(data.get(position).get("status").equalsIgnoreCase("3")){
                        holder.tvDate.setText(getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: "+"Failed");

                    }else if(data.get(position).get("status").equalsIgnoreCase("2")){
                        holder.tvDate.setText(getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: "+"Success");

                    }else if(data.get(position).get("status").equalsIgnoreCase("4")){
                        holder.tvDate.setText( getTimeAgo(Long.parseLong((data.get(position).get("add_date")))) + "\n" + "Status: "+"Cancel");

                    }
                }else if (data.get(position).get("type").equalsIgnoreCase("5")) {
                    holder.tvName.setText(data.get(position).get("message"));
                    if(data.get(position).get("status").equalsIgnoreCase("1")){
                        holder.tvDate.setText( getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: " + "Pending" );

                    }else if(data.get(position).get("status").equalsIgnoreCase("3")){
                        holder.tvDate.setText(getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: "+"Failed");

                    }else if(data.get(position).get("status").equalsIgnoreCase("2")){
                        holder.tvDate.setText(getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: "+"Success");

                    }else if(data.get(position).get("status").equalsIgnoreCase("4")){
                        holder.tvDate.setText( getTimeAgo(Long.parseLong((data.get(position).get("add_date")))) + "\n" + "Status: "+"Cancel");

                    }
                }else if (data.get(position).get("type").equalsIgnoreCase("6")) {
                    if(data.get(position).get("debit_credit").equalsIgnoreCase("2")){
                        holder.tvName.setText(data.get(position).get("message"));
                    }else if(data.get(position).get("debit_credit").equalsIgnoreCase("1")){
                        holder.tvName.setText(data.get(position).get("message"));
                    }
                    if(data.get(position).get("status").equalsIgnoreCase("1")){
                        holder.tvDate.setText( getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: " + "Pending" );

                    }else if(data.get(position).get("status").equalsIgnoreCase("3")){
                        holder.tvDate.setText(getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: "+"Failed");

                    }else if(data.get(position).get("status").equalsIgnoreCase("2")){
                        holder.tvDate.setText(getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: "+"Success");

                    }else if(data.get(position).get("status").equalsIgnoreCase("4")){
                        holder.tvDate.setText( getTimeAgo(Long.parseLong((data.get(position).get("add_date")))) + "\n" + "Status: "+"Cancel");

                    }
                }else if (data.get(position).get("type").equalsIgnoreCase("3")) {
                    holder.tvName.setText(data.get(position).get("message"));
                    if(data.get(position).get("status").equalsIgnoreCase("1")){
                        holder.tvDate.setText( getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: " + "Pending" );

                    }else if(data.get(position).get("status").equalsIgnoreCase("3")){
                        holder.tvDate.setText(getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: "+"Failed");

                    }else if(data.get(position).get("status").equalsIgnoreCase("2")){
                        holder.tvDate.setText(getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: "+"Success");

                    }else if(data.get(position).get("status").equalsIgnoreCase("4")){
                        holder.tvDate.setText( getTimeAgo(Long.parseLong((data.get(position).get("add_date")))) + "\n" + "Status: "+"Cancel");

                    }
                }else if (data.get(position).get("type").equalsIgnoreCase("7")) {
                    holder.tvName.setText(data.get(position).get("message"));
                    if(data.get(position).get("status").equalsIgnoreCase("1")){
                        holder.tvDate.setText( getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: " + "Pending" );

                    }else if(data.get(position).get("status").equalsIgnoreCase("3")){
                        holder.tvDate.setText(getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: "+"Failed");

                    }else if(data.get(position).get("status").equalsIgnoreCase("2")){
                        holder.tvDate.setText(getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: "+"Success");

                    }else if(data.get(position).get("status").equalsIgnoreCase("4")){
                        holder.tvDate.setText( getTimeAgo(Long.parseLong((data.get(position).get("add_date")))) + "\n" + "Status: "+"Cancel");

                    }
                }else if (data.get(position).get("type").equalsIgnoreCase("8")) {
                    holder.tvName.setText(data.get(position).get("message"));
                    if(data.get(position).get("status").equalsIgnoreCase("1")){
                        holder.tvDate.setText( getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: " + "Pending" );

                    }else if(data.get(position).get("status").equalsIgnoreCase("3")){
                        holder.tvDate.setText(getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: "+"Failed");

                    }else if(data.get(position).get("status").equalsIgnoreCase("2")){
                        holder.tvDate.setText(getTimeAgo(Long.parseLong((data.get(position).get("add_date"))))+ "\n" + "Status: "+"Success");

                    }else if(data.get(position).get("status").equalsIgnoreCase("4")){
                        holder.tvDate.setText( getTimeAgo(Long.parseLong((data.get(position).get("add_date")))) + "\n" + "Status: "+"Cancel");

                    }
                }else if(data.get(position).get("type").equalsIgnoreCase("9")) {
                    // Type 9 rows get no status line, so tvDate keeps only the relative time.
                    holder.tvName.setText(data.get(position).get("message"));
            }

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {   }
            });

        }

        @Override
        public int getItemCount() {
            // The count reads the shared transList through data, so rows appended by parseJsondata
            // are counted after notifyDataSetChanged.
            return data.size();
        }

    }

    /**
     * Looks up the card and its three text views once per inflated row, so rebinding a recycled
     * row does not search the view tree again.
     */
    private class FavNameHolder extends RecyclerView.ViewHolder {
        TextView tvName,tvPrice,tvDate;
        CardView cardView;

        public FavNameHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardview);
            tvName=(TextView)itemView.findViewById(R.id.tvName);
            tvPrice=(TextView)itemView.findViewById(R.id.tvPrice);
            tvDate=(TextView)itemView.findViewById(R.id.tvDate);
        }
    }




    private void getHistoryListApi() {
        Log.v("getHistoryListApi", "https://shop-api.example/app/api/GetUserWalletHistory");

        // The request body nests the fields one level down: {"result": {"user_master_id": ...,
        // "offset": n}}.
        JSONObject jsonParams = new JSONObject();
        JSONObject objUser = new JSONObject();
        try {
            objUser.put("user_master_id", AppSettings.getString("userId"));
            objUser.put("offset",offset);
            jsonParams.put("result", objUser);
            Log.v("getHistoryListApi", jsonParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response is delivered to the listener, and success goes to parseJsondata, which also
        // hides the progress dialog.
        AndroidNetworking.post("https://shop-api.example/app/api/GetUserWalletHistory")
                .addJSONObjectBody(jsonParams)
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
                        // A non-zero code is the HTTP status from the server and is shown as is;
                        // with zero, no status was received, so the error detail is shown instead.
                        if (anError.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(tvHeaderText, String.valueOf(anError.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(tvHeaderText,String.valueOf(anError.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    private void parseJsondata(JSONObject response) {
        Log.d("response ", response.toString());
        try {
            // The reply is expected to wrap everything in "ecommerce", with res_code "1" on
            // success, rows in wallet_detail, and an error text in res_msg.
            JSONObject response_object = response.getJSONObject("ecommerce");
            if (response_object.getString("res_code").equals("1")){
                JSONArray jsonArray = response_object.getJSONArray("wallet_detail");
                // Only a page of more than 8 entries allows another request; a reply with 10 rows
                // keeps paging on, while 8 or fewer ends it.
                if(jsonArray.length() > 8){
                    loadMore = true;
                }else{
                    loadMore = false;
                }
                for (int m = 0; m < jsonArray.length(); m++) {
                    JSONObject inner_object = jsonArray.getJSONObject(m);
                    HashMap<String, String> contentData = new HashMap<String, String>();
                    // Every field is read with getString, so a row missing any of them throws;
                    // rows already added from the same page stay in transList.
                    contentData.put("txn_id",inner_object.getString("txn_id"));
                    contentData.put("amount",inner_object.getString("amount"));
                    contentData.put("debit_credit",inner_object.getString("debit_credit"));
                    contentData.put("status",inner_object.getString("status"));
                    contentData.put("add_date",inner_object.getString("add_date"));
                    contentData.put("type",inner_object.getString("type"));
                    contentData.put("message",inner_object.getString("message"));
                    transList.add(contentData);
                }
            }else{
                loadMore = false;
                AppUtils.showErrorMessage(tvHeaderText,String.valueOf(response_object.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvHeaderText,String.valueOf(e), mActivity);
        }
        // This step runs after success, a server error and a parse failure alike, so the adapter
        // is attached even when the first page fails or is empty.
        AppUtils.hideDialog();
        // The first response creates the adapter over transList and marks set; later pages only
        // notify, since the adapter already holds the grown list.
        if (set==0) {
            historyAdapter = new HistoryAdapter(transList);
            recyclerView.setAdapter(historyAdapter);
            set++;
        } else {
            historyAdapter.notifyDataSetChanged();
        }
        recyclerView.setNestedScrollingEnabled(true);

    }


    /**
     * Formats milliseconds as a 12-hour clock with an am/pm marker in the default locale, such as
     * "02:30 PM", and returns "xx" if formatting throws.
     */
    private String getTime(long date) {
        String time;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            Date resultDate = new Date(date);
            time = sdf.format(resultDate);
        } catch (Exception e) {
            time = "xx";
        }
        return time;
    }

    /**
     * Formats with English month names so that getMonth, which parses with Locale.ENGLISH, can
     * read the result back.
     */
    private String getDate(long date) {
        String time;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM/dd/yyyy", Locale.ENGLISH);
            Date resultDate = new Date(date);
            time = sdf.format(resultDate);
        } catch (Exception e) {
            time = "xx";
        }
        return time;
    }
    /**
     * Parses with the same default-locale pattern as getTime, so the am/pm marker matches; "02:30
     * PM" becomes "14:30".
     */
    private String getTime24hr(String time) throws ParseException {
        SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
        String t = displayFormat.format(parseFormat.parse(time));
        Log.e("t", t);
        return t;
    }
    /**
     * Parses the English full month name back to a date, formats the month in the default locale
     * and keeps its first three characters, so "January" becomes "Jan".
     */
    private static String getMonth(String date) throws ParseException {
        Date date1 = new SimpleDateFormat("MMMM/dd/yyyy", Locale.ENGLISH).parse(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
        return month_date.format(cal.getTime()).substring(0,3);
    }
    /**
     * Millisecond sizes of time units used by the thresholds in getTimeAgo.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * Turns a timestamp into a short phrase relative to now, using the shared date_time string for
     * anything two days old or more.
     */
    public static String getTimeAgo(long time) {

        // 10^12 milliseconds falls in 2001, so smaller values are treated as seconds; 1600000000
        // becomes 1600000000000.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = System.currentTimeMillis();
        // A timestamp in the future or at or before the epoch returns null.
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        // Under a minute is "just now", and from one minute up to just under two is "a minute
        // ago".
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            // Integer division counts whole hours: 150 minutes gives 2, and anything from 90 to
            // 119 minutes gives 1, which is shown as "an hour ago".
            long hours = diff / HOUR_MILLIS;
            if (hours == 1)
                return "an hour ago";
            else
                return hours + " houRs ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            // A difference from 24 up to just under 48 hours is shown as "yesterday".
            return "yesterday";
        } else {
            // The result is the static date_time, which onBindViewHolder sets just before this
            // call, for example "Jan 05, 2020 at 14:30".
            return date_time;
        }
    }


}
