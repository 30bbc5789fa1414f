/*
 * Shows the signed-in user's notifications and expands a tapped one with its message. On start it
 * checks the network, posts the stored user id to the notification endpoint, and turns each entry
 * of the reply into a string map held in notificationList. The inner adapter renders that same
 * list. Tapping a row posts that entry's id to the detail endpoint, and the reply writes the
 * message and a read flag back into the row's map before the adapter is told to redraw. The header
 * and bottom bar open search, cart, dashboard, category and favourites screens, and send users
 * without a stored id to LoginActivity.
 */
package code.Main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import code.Account.FavouriteListActivity;
import code.Category.CategoryActivity;
import code.Common.SimpleHTTPConnection;
import code.Dashboard.DashboardActivity;
import code.Database.AppSettings;
import code.Product.CartListActivity;
import code.Search.SearchActivity;
import code.utils.AppUrls;
import code.utils.AppUtils;
import code.view.BaseActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.mylenses.android.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView rcvNotification;
    RelativeLayout rrNoData;
    /**
     * mainImageView carries an animated loading GIF that is hidden once a list reply, a list error
     * or the offline state is reached.
     */
    ImageView ivMenu, ivSearch, ivCart, mainImageView, ivHome, ivCategory, ivFavourites, ivProfile;
    TextView tvMain, tvCount, tvHome, tvCategory, tvFavourites, tvProfile;
    LinearLayout llHome, llCategory, llFavourites;
    /**
     * Created only after a list reply with at least one entry; rows can only be tapped once it
     * exists, so parseNotificationDetail always finds it set.
     */
    NotificationAdapter notificationAdapter;
    /**
     * One map per notification with keys id, title, add_date, is_read and message; the adapter
     * holds this same list object, so edits made by the detail parser appear after
     * notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> notificationList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Must run after setContentView, since every findViewById lookup in initialise needs the
        // inflated layout.
        initialise();
    }

    private void initialise() {
        tvMain = findViewById(R.id.tvHeaderText);
        tvCount = findViewById(R.id.tvCount);
        tvHome = findViewById(R.id.tvHomeBottom);
        tvCategory = findViewById(R.id.tvCategoryBottom);
        tvFavourites = findViewById(R.id.tvFavouritesBottom);
        tvProfile = findViewById(R.id.tvProfileBottom);

        ivMenu = findViewById(R.id.iv_menu);
        ivSearch = findViewById(R.id.searchmain);
        ivCart = findViewById(R.id.ivCart);
        mainImageView = findViewById(R.id.mainImageView);
        ivHome = findViewById(R.id.ivHomeBottom);
        ivCategory = findViewById(R.id.ivCategoryBottom);
        ivFavourites = findViewById(R.id.ivFavouritesBottom);
        ivProfile = findViewById(R.id.ic_profile);

        rcvNotification = findViewById(R.id.rcvNotification);
        rrNoData = findViewById(R.id.rrNoData);

        llHome = findViewById(R.id.llHome);
        llCategory = findViewById(R.id.llCategory);
        llFavourites = findViewById(R.id.llFavourites);

        // Only the three bottom tabs and three header icons get click handling; the profile-slot
        // views are restyled in onResume but have no listener here.
        llHome.setOnClickListener(this);
        llCategory.setOnClickListener(this);
        llFavourites.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivCart.setOnClickListener(this);

        tvMain.setText(getString(R.string.notifications));
        tvMain.setTextColor(Color.WHITE);
        // The menu icon becomes a back arrow, matching onClick, which treats iv_menu as finish.
        ivMenu.setImageResource(R.drawable.ic_back);
        Glide.with(getApplicationContext()).asGif().load(R.drawable.gifone).into(mainImageView);

        rcvNotification.setLayoutManager(new LinearLayoutManager(mActivity));

        // Offline, no request is sent: the loader is hidden and the offline message is shown,
        // leaving the list empty.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getNotificationApi();
        } else {
            mainImageView.setVisibility(View.GONE);
            AppUtils.showErrorMessage(rrNoData, getString(R.string.errorInternet), mActivity);
        }
    }

    /**
     * Posts a body of the form {"result": {"user_master_id": <stored userId>}}; the callbacks run
     * later, so initialise returns before any data arrives.
     */
    private void getNotificationApi() {
        Log.v("getNotificationApi", AppUrls.GetNotification);
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("user_master_id", AppSettings.getString("userId"));
            jsonObject.put("result", jsonObject1);
            Log.v("getNotificationApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(AppUrls.GetNotification)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseNotificationdata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        // A non-zero error code is shown as a number; when the code is 0, the
                        // error detail text is shown instead.
                        mainImageView.setVisibility(View.GONE);
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(rrNoData, String.valueOf(error.getErrorCode()), mActivity);
                        } else {
                            AppUtils.showErrorMessage(rrNoData, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * Expects {"ecommerce": {"res_code": "1", "notification_list": [...]}}; any other res_code
     * shows res_msg. A missing key throws and is caught, but entries parsed before it stay, e.g.
     * three entries where the third lacks "title" give two rows plus an error message.
     */
    private void parseNotificationdata(JSONObject response) {
        Log.d("response ", response.toString());
        mainImageView.setVisibility(View.GONE);
        // Clearing first means a repeat call replaces the rows instead of appending to them.
        notificationList.clear();
        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {
                JSONArray jsonArray = jsonObject.getJSONArray("notification_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json_data = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("id", json_data.getString("id"));
                    hashMap.put("title", json_data.getString("title"));
                    hashMap.put("add_date", json_data.getString("add_date"));
                    hashMap.put("is_read", json_data.getString("is_read"));
                    // The message starts empty, and the adapter hides an empty message, so rows
                    // stay collapsed until the detail call fills it.
                    hashMap.put("message", "");
                    notificationList.add(hashMap);
                }
            } else {
                AppUtils.showErrorMessage(rrNoData, jsonObject.getString("res_msg"), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(rrNoData, String.valueOf(e), mActivity);
        }

        // Visibility depends only on the list size, so an error reply, a failure before the first
        // entry or an empty array all leave the no-data view showing.
        if (notificationList.size() > 0) {
            rrNoData.setVisibility(View.GONE);
            rcvNotification.setVisibility(View.VISIBLE);
            notificationAdapter = new NotificationAdapter(notificationList);
            rcvNotification.setAdapter(notificationAdapter);
        } else {
            rrNoData.setVisibility(View.VISIBLE);
            rcvNotification.setVisibility(View.GONE);
        }
    }

    /**
     * position is the adapter position captured at bind time; it indexes notificationList both
     * here to read the id and in parseNotificationDetail to write the result back.
     */
    private void getNotificationDetailApi(final int position) {
        Log.v("getNotificationDetail", AppUrls.NotificationDetails);
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            // Body is {"result": {"notification_id": <row id>, "user_master_id": <stored
            // userId>}}.
            jsonObject1.put("notification_id", notificationList.get(position).get("id"));
            jsonObject1.put("user_master_id", AppSettings.getString("userId"));
            jsonObject.put("result", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(AppUrls.NotificationDetails)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseNotificationDetail(response, position);
                    }

                    // Unlike the list request, there is no loader to hide here, so only the
                    // message is shown.
                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(rrNoData, String.valueOf(error.getErrorCode()), mActivity);
                        } else {
                            AppUtils.showErrorMessage(rrNoData, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * On res_code "1", copies ecommerce.Detail.message into the row's map and sets is_read to "1",
     * so the redraw shows the title in normal weight and makes the message visible.
     */
    private void parseNotificationDetail(JSONObject response, int position) {
        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {
                JSONObject json_data = jsonObject.getJSONObject("Detail");
                notificationList.get(position).put("message", json_data.getString("message"));
                notificationList.get(position).put("is_read", "1");
                notificationAdapter.notifyDataSetChanged();
            } else {
                AppUtils.showErrorMessage(rrNoData, jsonObject.getString("res_msg"), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(rrNoData, String.valueOf(e), mActivity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;

            case R.id.searchmain:
                startActivity(new Intent(getBaseContext(), SearchActivity.class));
                break;

            case R.id.ivCart:
                // The cart needs a stored user id and a "verified" value containing no "0"
                // character; failing either check opens LoginActivity instead.
                if (AppSettings.getString("userId").isEmpty()) {
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                } else if (AppSettings.getString("verified").contains("0")) {
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getBaseContext(), CartListActivity.class));
                }
                break;

            case R.id.llHome:
                startActivity(new Intent(getBaseContext(), DashboardActivity.class));
                break;

            case R.id.llCategory:
                startActivity(new Intent(getBaseContext(), CategoryActivity.class));
                break;

            case R.id.llFavourites:
                // Favourites checks only the user id, not the verified flag.
                if (AppSettings.getString("userId").isEmpty()) {
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getBaseContext(), FavouriteListActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the bottom bar re-highlights the notifications
        // slot and the cart badge follows the count currently stored, which other screens may have
        // changed.
        super.onResume();

        tvHome.setTextColor(Color.parseColor("#232020"));
        tvCategory.setTextColor(Color.parseColor("#232020"));
        tvFavourites.setTextColor(Color.parseColor("#232020"));
        tvProfile.setTextColor(Color.parseColor("#73C4EB"));
        ivHome.setImageResource(R.drawable.ic_home_grey);
        ivCategory.setImageResource(R.drawable.ic_categories_grey);
        ivFavourites.setImageResource(R.drawable.ic_heart_grey);
        ivProfile.setImageResource(R.drawable.ic_notifications_green);

        // The stored cartCount text is parsed as an int; "3" shows a badge of 3, while 0 or less
        // hides the badge.
        int cartCount = Integer.parseInt(AppSettings.getString("cartCount"));
        if (cartCount > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(String.valueOf(cartCount));
        } else {
            tvCount.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps a reference to the list it is given, not a copy, so changes the activity makes to
     * notificationList are what it draws.
     */
    class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
        ArrayList<HashMap<String, String>> data;

        NotificationAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_notification, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.tvTitle.setText(data.get(position).get("title"));
            // is_read "1" gives normal weight; any other value gives bold, so unread rows stand
            // out.
            holder.tvTitle.setTypeface(null, data.get(position).get("is_read").equals("1") ? Typeface.NORMAL : Typeface.BOLD);
            // add_date must be numeric text; it is parsed to a long and formatted by
            // AppUtils.getDateCurrentTimeZone.
            holder.tvDate.setText(AppUtils.getDateCurrentTimeZone(Long.parseLong(data.get(position).get("add_date"))));
            holder.tvMessage.setText(data.get(position).get("message"));
            holder.tvMessage.setVisibility(data.get(position).get("message").isEmpty() ? View.GONE : View.VISIBLE);

            // Re-set on every bind, so a recycled row always requests the detail for the position
            // it currently shows.
            holder.llNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network is checked again on each tap, since it may have changed since
                    // the list loaded.
                    if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                        getNotificationDetailApi(position);
                    } else {
                        AppUtils.showErrorMessage(rrNoData, getString(R.string.errorInternet), mActivity);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Looks up the four row views once per inflated row, so binding does not repeat
         * findViewById.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            LinearLayout llNotification;
            TextView tvTitle, tvMessage, tvDate;

            MyViewHolder(View itemView) {
                super(itemView);
                llNotification = itemView.findViewById(R.id.llNotification);
                tvTitle = itemView.findViewById(R.id.tvTitle);
                tvMessage = itemView.findViewById(R.id.tvMessage);
                tvDate = itemView.findViewById(R.id.tvDate);
            }
        }
    }
}
