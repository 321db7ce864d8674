/*
 * Shows the signed-in member's notifications as a paged list and sends each tapped notification to
 * the screen for its category. onCreate applies the theme, looks up the views and requests two
 * things: the first page and the unread flag. getAllNotifications turns each page into
 * NotificationModel objects and appends them to modalList. When the scroll view reaches its exact
 * bottom, the next page is requested through nextUrl. Swipe-to-refresh clears the list and
 * increments requestGeneration, so replies to earlier requests are dropped. Marking one or all
 * items read updates HasUnReadNotificationSession and sends a local UNREAD_NOTIFICATION broadcast.
 */
package com.solvitec.workingdom.notifications;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.community.PostsDetailsActivity;
import com.solvitec.workingdom.community.PostsModel;
import com.solvitec.workingdom.creditAndCoupons.CreditPackDetailsActivity;
import com.solvitec.workingdom.events.EventDetailsActivity;
import com.solvitec.workingdom.guestManagement.deliveries.DeliveriesActivity;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.ChromeCustomTab;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.issuesAndConversation.ChatSupportActivity;
import com.solvitec.workingdom.issuesAndConversation.IssuesActivity;
import com.solvitec.workingdom.myBookings.MyBookingDetailsActivity;
import com.solvitec.workingdom.notificationSetting.NotificationSettingActivity;
import com.solvitec.workingdom.printDocument.PrintingDocsActivity;
import com.solvitec.workingdom.profile.ProfileDetailActivity;
import com.solvitec.workingdom.sharedPrefreces.HasUnReadNotificationSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter reports taps through onNotificationClick. Every adapter built in getAllNotifications
 * receives this activity as its second constructor argument.
 */
public class AllNotificationActivity extends AppCompatActivity implements NotificationAdapter.ClickInterface {

    /**
     * The nested scroll view does the scrolling, not the RecyclerView. Its scroll position is what
     * triggers loading the next page.
     */
    private NestedScrollView nestedScrollView;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout no_internet_connection;
    RelativeLayout view_settings_linear_layout;
    private Button btnTryAgain;
    String token, url;
    /**
     * Collects the items of every loaded page in server order. The same list instance goes to each
     * new adapter, and the mark-as-read paths change its models in place.
     */
    List<NotificationModel> modalList;
    NotificationAdapter adapter;
    /**
     * Holds the model being filled inside the parse loop. A new instance is created for each JSON
     * item before it is added to modalList.
     */
    private NotificationModel notificationModel;
    public Events.ActivityMessage message;
    private ImageView iv_progress_animation;
    private boolean isLightThemeEnabled;
    private HasUnReadNotificationSession hasUnReadNotificationSession;
    private TextView tv_mark_as_read;
    TextView tv_no_notification;
    private CustomDialogs customDialogs;
    private ChromeCustomTab chromeCustomTab;
    /**
     * The full URL of the next page, taken from the "next" key of the last reply. When the server
     * sends JSON null, org.json's getString returns the text "null", and the scroll listener reads
     * that as no more pages.
     */
    private String nextUrl;
    /**
     * Shared by every community post reply in getSingleRequest, so each post's values overwrite
     * the keys left by the previous one.
     */
    Bundle bundle = new Bundle();
    int issueId;
    /**
     * The elapsedRealtime value of the last accepted click, shared by the settings button and the
     * notification taps. Any guarded click less than 1000 ms after it is ignored.
     */
    private long mLastClickTime;
    private Constant constant;
    /**
     * True while a scroll-triggered page request is in flight, so repeated scroll events at the
     * bottom do not send the same next page twice. Any reply or failure of the current generation
     * clears it.
     */
    private boolean isLoadingPage;
    /**
     * Incremented on each refresh. Every request copies the value when it is sent and ignores its
     * reply if the value has since changed. Example: a page-two request sent at 0 whose reply
     * arrives after a refresh set the counter to 1 is dropped, not appended to the fresh list.
     */
    private int requestGeneration = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Screens that CheckScreenSize reports as "normal" are locked to portrait; other sizes
        // keep following the device orientation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The theme choice is read before init runs, because init tints the back button white only
        // when the dark theme is active.
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(AllNotificationActivity.this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

        if(isLightThemeEnabled){
            // setTheme has to run before setContentView so the inflated views pick up the chosen
            // style.
            setTheme(R.style.ActivityLightTheme);
            // ON MARSHMALLOW AND ABOVE THE STATUS BAR GETS DARK ICONS ON A LIGHT BAR. ON OLDER
            // VERSIONS A FIXED BAR COLOUR IS USED INSTEAD.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // With the light status bar flag, the system draws dark status icons so they stay
                // visible on the light background.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        }else{
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_all_notification);

        // init must run before the setup below, which uses recyclerView, swipeRefreshLayout, the
        // buttons and the session that init looks up or creates.
        init();

        //TO SHOW ALL THE NOTIFICATION IN THIS LAYOUT RECYCLERVIEW USED
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //INITIALIZE ARRAY LIST
        modalList = new ArrayList<>();
        //SCROLLING IS HANDLED BY THE NESTED SCROLL VIEW
        recyclerView.setNestedScrollingEnabled(false);
        //CHROM TABS IN THIS CLASS
        chromeCustomTab = new ChromeCustomTab(this);

        // Ten results per page are requested. This first-page URL is also reused by every refresh,
        // while later pages come only from the "next" link in each reply.
        url = constant.getBaseURL() + "members/notifications/?results=10";


        //LOAD THE FIRST PAGE OF NOTIFICATIONS
        getAllNotifications(url);

        //CHECK IS UNREAD REQUEST IS COME OR NOT
        checkUnReadNotification();

        //RELOAD THE NOTIFICATIONS ON SWIPE REFRESH
        if (adapter == null) {
            // A refresh empties the shared list and detaches the adapter, so the old rows vanish
            // before page one is requested again.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                //CALLING ADAPTER TO REFRESH ITS DATA
                modalList.clear();
                // Detaching the adapter removes the stale rows immediately. The next successful
                // reply attaches a new adapter over the refilled list.
                recyclerView.setAdapter(null);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The counter must change before the new request is sent. That way the new request
                // carries the new value, and any in-flight reply from an older page is discarded.
                requestGeneration++;
                getAllNotifications(url);
            });
        }

        //OPEN THE NOTIFICATION SETTINGS
        view_settings_linear_layout.setOnClickListener(view -> {
            // A one-second guard against double taps opening the settings screen twice.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            startActivity(new Intent(AllNotificationActivity.this, NotificationSettingActivity.class));
        });

        //TO ENSURE THAT USER CAN MAKE MARK AS READ IS NOTIFICATION IS UNREAD
        if (hasUnReadNotificationSession.getNotificationStatus().get("hasActivatedAccount")) {
            //set textColor
            tv_mark_as_read.setTextColor(getResources().getColor(R.color.colorBtnDarkGradient));
            //mark all as read notification
            tv_mark_as_read.setOnClickListener(v -> markAsRead());
        } else {
            //set textColor
            tv_mark_as_read.setTextColor(getResources().getColor(R.color.colorDarkGray));
        }

        //SCROLLCHANGE LISTENER IS USED IN ORDER TO LOAD THE NEXT PAGE
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            // The scroll view's last child holds its content. diff is how far that content's
            // bottom lies below the visible bottom edge. Example: child bottom 2400, view height
            // 1800, scrollY 600 gives 0, which is exactly the end of the content.
            View view2 = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
            int diff = (view2.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
            // Only an exact zero starts a load, so the listener does nothing until the user has
            // scrolled fully to the end.
            if (diff == 0) {
                // A page is requested only when no other scroll-triggered request is in flight and
                // the last reply gave a real next URL, not the text "null" that follows the last
                // page.
                if (!isLoadingPage && !CheckEmptyString.checkString(nextUrl).equals("null")) {
                    // The flag is set before the request goes out, so further scroll events that
                    // arrive before the reply cannot queue another request.
                    isLoadingPage = true;
                    getAllNotifications(nextUrl);
                }
            }
        });

    }

    //INITIALIZE VIEWS
    private void init() {
        // Every URL built in this class starts from this Constant's base URL. The same value is
        // also copied into the static slot of Constant.
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        ImageView imageView = findViewById(R.id.backBtn);
        tv_mark_as_read = findViewById(R.id.tv_mark_as_read);
        view_settings_linear_layout = findViewById(R.id.view_settings_linear_layout);
        // The back arrow simply finishes this screen and returns to the previous one.
        imageView.setOnClickListener(view -> finish());
        recyclerView = findViewById(R.id.recyclerView);
        iv_progress_animation = findViewById(R.id.iv_progress_animation);

        TenantSettings tenantSettings = new TenantSettings(this);
        String logoUrl = tenantSettings.logoUrl();

        // The tenant logo serves as the loading image unless the setting is empty, null or the
        // literal text "null". In those cases the bundled drawable is shown instead.
        if (!Objects.equals(logoUrl, "") && !Objects.equals(logoUrl, null) && !Objects.equals(logoUrl, "null")){
            LoadImage.loadImageView(iv_progress_animation,logoUrl,this);
        } else {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        }

        // The loading animation starts here and keeps running until a page reply, an empty page or
        // a network failure stops it and hides the image.
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));
        tv_no_notification = findViewById(R.id.tv_no_notification);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        no_internet_connection = findViewById(R.id.no_internet_connection);
        btnTryAgain = findViewById(R.id.btnTryAgain);

        UserSession userSession = new UserSession(this);
        //RETRIEVE DATA FROM THE SESSION
        HashMap<String, String> user = userSession.getUserDetails();

        // The auth value is sent as "Token " followed by the stored key. If the session has no
        // key, token stays null and every request below passes null.
        String authToken = user.get("key");
        if (authToken != null) {
            token = "Token " + authToken;
        }
        // Stores the unread flag. onCreate reads it to colour the mark-as-read text before the
        // server's answer from checkUnReadNotification arrives.
        hasUnReadNotificationSession = new HasUnReadNotificationSession(this);
        customDialogs = new CustomDialogs(this);

        // In the dark theme the back icon is tinted white so it stays visible on the dark
        // background.
        if (!isLightThemeEnabled){
            imageView.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        }


        // Looked up here so that onCreate can attach the paging scroll listener right after init
        // returns.
        nestedScrollView = findViewById(R.id.nestedScrollView);

    }

    /**
     * FETCHES ONE PAGE, APPENDS ITS ITEMS TO MODALLIST, AND STORES THE NEXT-PAGE LINK. NOTHING
     * HAPPENS FOR A NON-SUCCESS RESPONSE OR AN EMPTY BODY, OR FOR A REPLY TO A REQUEST SENT
     * BEFORE THE LAST REFRESH.
     */
    private void getAllNotifications(String url) {
        // Copies the generation at send time. Both callbacks compare it against the current value
        // before touching any state.
        final int generation = requestGeneration;

        // The url parameter is either the first-page URL or a nextUrl. Only the parameter is used
        // here, not the field of the same name.
        RestClient.getInstance().apiService().universalRequest(url, token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // A reply to a request sent before the latest refresh is ignored completely, so it
                // cannot append old items to the new list.
                if (generation != requestGeneration) return;
                // The flag is cleared for any current reply, successful or not. After a
                // non-success reply nextUrl is unchanged, so scrolling to the bottom again retries
                // the same page.
                isLoadingPage = false;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            // The body stream is read once into a string and parsed as a whole
                            // JSON object.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // "next" is read before "results". On the last page its JSON null
                            // becomes the text "null". If the key is missing, getString throws and
                            // the whole page jumps to the catch.
                            nextUrl = jsonObject.getString("next");
                            JSONArray resultsArray = jsonObject.getJSONArray("results");      //retrieving the key value pairs from the results json array
                            // An empty results array shows the "no notifications" text and stops
                            // the loading image. Nothing is added to the list.
                            if (resultsArray.length() > 0) {
                                no_internet_connection.setVisibility(View.GONE);
                                tv_no_notification.setVisibility(View.GONE);
                                //WE LOOPING FOR JSON ARRAY BECAUSE WE GETTING NOTIFICATION MORE THEN ONE
                                for (int i = 0; i < resultsArray.length(); i++) {
                                    // Each element of "results" becomes one NotificationModel.
                                    JSONObject notificationJson = resultsArray.getJSONObject(i);


                                    notificationModel = new NotificationModel();

                                    // Each of these getString calls throws if its key is missing.
                                    // Parsing then stops at that item, but items already added
                                    // from this page stay in modalList and are still shown,
                                    // because the adapter code after the catch still runs.
                                    String string = notificationJson.getString("body");
                                    notificationModel.setNotificationBody(string);

                                    String category = notificationJson.getString("category");
                                    notificationModel.setNotificationCategory(category);

                                    String status = notificationJson.getString("status");
                                    notificationModel.setStatus(status);

                                    String idd = notificationJson.getString("id");
                                    notificationModel.setNotificationId(idd);

                                    String title = notificationJson.getString("title");
                                    notificationModel.setNotificationTitle(title);

                                    String createdAt = notificationJson.getString("created_at");
                                    notificationModel.setNotificationCreatedAt(createdAt);

                                    // This re-reads the same "category" value. The image choice
                                    // and the data switch below both depend on it.
                                    category = notificationJson.getString("category");

                                    // Only General, Promotional and Event items carry an image
                                    // URL. Every other category stores the marker text "NO_IMAGE"
                                    // instead.
                                    if (Objects.equals(category, "General") || Objects.equals(category, "Promotional") || Objects.equals(category, "Event")) {
                                        String image = notificationJson.getString("image");
                                        notificationModel.setNotificationImage(image);
                                    } else {
                                        // The marker stands in for a URL in categories whose JSON
                                        // is not read for "image".
                                        notificationModel.setNotificationImage("NO_IMAGE");
                                    }
                                   // BUT NOTIFICATION NOT EVERY TYPE NOTIFICATION SO WE HAVE TO CHECK FOR IT EXISTENCE BEFORE EXTRACTING IT
                                    if (notificationJson.has("data") && !notificationJson.isNull("data")) {
                                        JSONObject dataJsonObject = notificationJson.getJSONObject("data");
                                        // Each case stores one identifier in universalIdInData,
                                        // and onNotificationClick reads it for the same category.
                                        // optString returns an empty string for a missing key
                                        // instead of throwing.
                                        switch (category) {
                                            case "Booking" :
                                                // IF NOTIFICATION TYPE IS BOOKING THEN WE SAVE BOOKING SLUG IN MODEL GET AND SET METHOD
                                                String booking_slug = dataJsonObject.optString("booking_slug");
                                                notificationModel.setUniversalIdInData(booking_slug);
                                                break;
                                            case "Team Booking" :
                                                // IF NOTIFICATION TYPE IS TEAM BOOKING THEN WE SAVE TEAM BOOKING SLUG IN MODEL GET AND SET METHOD
                                                String team_booking_slug = dataJsonObject.optString("team_booking_slug");
                                                notificationModel.setUniversalIdInData(team_booking_slug);
                                                // Team bookings also keep the team slug, which
                                                // onNotificationClick sends as the "SLUG" extra.
                                                notificationModel.setTeamSlug(dataJsonObject.optString("team_slug"));
                                                break;
                                            case "Profile":
                                                //IN THIS, WE HAVE TO STORE MEMBER SLUG
                                                String member_slug = dataJsonObject.optString("member_slug");
                                                notificationModel.setUniversalIdInData(member_slug);
                                                break;
                                            case "Community": {
                                                //IN THIS, WE HAVE TO STORE POST ID
                                                String post_id = dataJsonObject.optString("post_id");
                                                notificationModel.setUniversalIdInData(post_id);
                                                break;
                                            }
                                            case "Team": {
                                                //IN THIS, WE HAVE TO STORE TEAM SLUG
                                                String team_slug = dataJsonObject.optString("team_slug");
                                                notificationModel.setUniversalIdInData(team_slug);
                                                break;
                                            }
                                            case "Credit Pack Transfer": {
                                                //IN THIS WE HAVE TO STORE CREDIT ID
                                                String credit_pack_id = dataJsonObject.optString("credit_pack_id");
                                                notificationModel.setUniversalIdInData(credit_pack_id);
                                                break;
                                            }
                                            case "Printing": {
                                                //IN THIS WE HAVE TO STORE DOCUMENTS ID
                                                String doc_id = dataJsonObject.optString("doc_id");
                                                notificationModel.setUniversalIdInData(doc_id);
                                                break;
                                            }
                                            case "Issue": {
                                                //IN THIS WE HAVE TO STORE SUB CATEGORY
                                                if (dataJsonObject.has("subcategory") && !dataJsonObject.isNull("subcategory")) {
                                                    String subcategory = dataJsonObject.optString("subcategory");
                                                    notificationModel.setSubCategory(subcategory);
                                                } else {
                                                    //IN THIS WE HAVE TO STORE ISSUE ID
                                                    String issue_id = dataJsonObject.optString("issue_id");
                                                    notificationModel.setUniversalIdInData(issue_id);
                                                }
                                                break;
                                            }
                                            case "Chat":{
                                                //IN THIS WE HAVE TO STORE CHAT ID
                                                String chat_id = dataJsonObject.optString("chat_id");
                                                notificationModel.setUniversalIdInData(chat_id);
                                                break;
                                            }
                                            case "Event":{
                                                //IN THIS WE HAVE TO STORE EVENT SLUG
                                                String event_slug = dataJsonObject.getString("event_slug");
                                                notificationModel.setUniversalIdInData(event_slug);
                                                break;
                                            }
                                            case "Invoice": {
                                                //IN THIS WE HAVE TO STORE INVOICE
                                                if (dataJsonObject.has("invoice_link") && !dataJsonObject.isNull("invoice_link")) {
                                                    String invoice_link = dataJsonObject.getString("invoice_link");
                                                    notificationModel.setUniversalIdInData(invoice_link);
                                                }
                                                break;
                                            }
                                            case "Social": {
                                                //IN THIS WE HAVE TO STORE MEMBER SLUG
                                                String slug = dataJsonObject.optString("slug");
                                                notificationModel.setUniversalIdInData(slug);
                                                break;
                                            }
                                        }
                                    }

                                    //ADD TO MODEL LIST
                                    modalList.add(notificationModel);
                                }
                            } else {
                                // The no-notification text is also shown when a later page comes
                                // back empty, even though earlier rows are still listed.
                                tv_no_notification.setVisibility(View.VISIBLE);

                                iv_progress_animation.setVisibility(View.GONE);
                                iv_progress_animation.clearAnimation();
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                        // Stops the pull-to-refresh spinner if this reply answers a refresh.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // The loading image is hidden after every successful reply that has a
                        // body, whether or not it held items.
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();

                        // A new adapter wrapping the whole list is built for every page, so rows
                        // from earlier pages remain. markAsRead and updateSingleNotification
                        // notify whichever adapter was set last.
                        adapter = new NotificationAdapter(modalList, AllNotificationActivity.this);
                        recyclerView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable throwable) {
                // Failures of requests sent before the latest refresh are ignored, just as stale
                // replies are.
                if (generation != requestGeneration) return;
                isLoadingPage = false;
                // Only network-level IOExceptions show the offline panel. Other throwables just
                // clear the loading flag without any visible change.
                if (throwable instanceof IOException) {
                    iv_progress_animation.clearAnimation();
                    iv_progress_animation.setVisibility(View.GONE);
                    no_internet_connection.setVisibility(View.VISIBLE);
                    // Try Again re-sends the URL parameter of the request that failed. A failed
                    // later page is retried as that same page, not as page one. The retry keeps
                    // the current generation, so its reply is accepted.
                    btnTryAgain.setOnClickListener(view -> {
                        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(AllNotificationActivity.this, R.anim.alpha_animation));
                        no_internet_connection.setVisibility(View.GONE);
                        getAllNotifications(url);
                    });
                }
            }
        });

    }


    @Override
    public void onNotificationClick(final NotificationModel model) {

        String category = model.getNotificationCategory();
        // The read update is sent for every tap, before the category check and before the
        // one-second guard. A rapid second tap that opens nothing still sends another update.
        updateSingleNotification(model.getNotificationId(), model);

        // Community posts are fetched first. The details screen opens only when that reply
        // arrives, in getSingleRequest.
        if (Objects.equals(category, "Community")) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // If parsing stored no post id, no request is made.
            if (!Objects.equals(model.getUniversalIdInData(), null)) {
                getSingleRequest(model.getUniversalIdInData());
            }
        } else if (Objects.equals(category, "Credit Pack Transfer")) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            Intent intent = new Intent(AllNotificationActivity.this, CreditPackDetailsActivity.class);
            Bundle bundle = new Bundle();
            // The stored credit_pack_id text is parsed with Integer.valueOf before it goes into
            // the bundle.
            bundle.putInt("CREDIT_PACK_ID", Integer.valueOf(model.getUniversalIdInData()));
            bundle.putString("SOURCE", "TEST");
            intent.putExtra("BUNDLE", bundle);
            startActivity(intent);

        } else if (Objects.equals(category, "Printing")) {//FOR PRINTING
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // Printing opens the documents screen without passing the stored doc id.
            startActivity(new Intent(AllNotificationActivity.this, PrintingDocsActivity.class).putExtra("SOURCE", "NOTIFICATION_ACTIVITY"));
        } else if (Objects.equals(category, "Booking")) {//FOR BOOKING
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            Intent intent = new Intent(AllNotificationActivity.this, MyBookingDetailsActivity.class);
            // Booking and Team Booking open the same details screen. They differ only in the
            // SOURCE value and the team SLUG extra that team bookings add.
            intent.putExtra("SOURCE", "MEMBER_BOOKING_ADAPTER");
            intent.putExtra("SOURCE_BOOKING_SLUG",model.getUniversalIdInData());
            startActivity(intent);
        } else if (Objects.equals(category, "Team Booking")) {//FOR TEAM BOOKING
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            Intent intent = new Intent(AllNotificationActivity.this, MyBookingDetailsActivity.class);
            intent.putExtra("SOURCE", "TEAM_BOOKING_ADAPTER");
            intent.putExtra("SLUG", model.getTeamSlug());
            intent.putExtra("SOURCE_BOOKING_SLUG",model.getUniversalIdInData());
            startActivity(intent);
        } else if (Objects.equals(category, "Issue")) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // A subcategory means parsing stored no issue id, so the general issues screen opens
            // instead of a single conversation.
            if (model.getSubCategory() != null) {
                startActivity(new Intent(AllNotificationActivity.this, IssuesActivity.class));
            } else {
                // The stored issue_id is parsed as an integer, kept in issueId, and passed as the
                // ISSUE_ID extra.
                issueId = Integer.parseInt(model.getUniversalIdInData());
                Intent intent = new Intent(AllNotificationActivity.this, ChatSupportActivity.class);
                intent.putExtra("SOURCE","ISSUE_DETAILS_ACTIVITY");
                intent.putExtra("ISSUE_ID",Integer.valueOf(model.getUniversalIdInData()));
                startActivity(intent);
            }
        } else if (Objects.equals(category, "Delivery")) {//FOR DELIVERY
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // Deliveries open their list screen; no id is passed.
            startActivity(new Intent(AllNotificationActivity.this, DeliveriesActivity.class));
        }
        //FOR EVENT
        else if (Objects.equals(category, "Event")) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            startActivity(new Intent(AllNotificationActivity.this, EventDetailsActivity.class).putExtra("SLUG",model.getUniversalIdInData()));
        } else if(Objects.equals(category, "Invoice")){
            // Invoice links are opened through ChromeCustomTab instead of an activity inside the
            // app.
            chromeCustomTab.loadDocumentUrl(model.getUniversalIdInData());
        } else if(Objects.equals(category, "Social")){
            // Social notifications open a member profile by the slug stored from "data".
            startActivity(new Intent(AllNotificationActivity.this, ProfileDetailActivity.class)
                    .putExtra("SOURCE", "MEM_PROFILE").putExtra("SLUG",model.getUniversalIdInData()));
        }
    }

    /**
     * Fetches one community post by id and opens PostsDetailsActivity. Its lists travel as direct
     * extras, and its single values go in the shared bundle under "BUNDLE". A failure or
     * non-success reply does nothing, so the tap then has no visible effect beyond the read
     * update.
     */
    public void getSingleRequest(String postId) {
        String urlPost = constant.getBaseURL() + "posts/" + postId + "/";
        RestClient.getInstance().apiService().getPostsForNoti(urlPost, token).enqueue(new Callback<PostsModel.results>() {
            @Override
            public void onResponse(@NonNull Call<PostsModel.results> call, @NonNull Response<PostsModel.results> response) {
                // The details screen opens only for a successful reply with a body.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        Intent intent = new Intent(AllNotificationActivity.this, PostsDetailsActivity.class);
                        intent.putExtra("PHOTO_LIST", response.body().getPhotosArrayList());
                        intent.putExtra("CHILDREN", response.body().getChildrenArrayList());

                        bundle.putString("BODY", response.body().getBody());
                        bundle.putInt("ID", response.body().getId());
                        // Counts and the liked flag are converted to strings before being put in
                        // the bundle.
                        bundle.putString("TOTAL_LIKES", String.valueOf(response.body().getNumOfLikes()));
                        bundle.putString("TOTAL_COMMENTS", String.valueOf(response.body().getNumOfComments()));
                        // The member getters run inside the try. Any exception while filling the
                        // bundle skips opening the screen and is only printed.
                        bundle.putString("PHOTO", response.body().getMember().getMemberPhoto());
                        bundle.putString("PROFESSION", response.body().getMember().getMemberProfesion());
                        bundle.putString("MEMBER_NAME", response.body().getMember().getMemberName());
                        bundle.putString("LIKED", String.valueOf(response.body().isLiked()));
                        bundle.putString("IS_JOB_POST", response.body().getIsJobPosts());
                        intent.putExtra("BUNDLE", bundle);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PostsModel.results> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Asks the server whether any notification is unread and saves the answer in the session. The
     * answer then decides the colour of the mark-as-read text. It runs once at start and again
     * after a successful mark-all.
     */
    private void checkUnReadNotification() {
        String urlCheckNewNotification = constant.getBaseURL() + "members/notifications/has-unread/";
        RestClient.getInstance().apiService().universalRequest(urlCheckNewNotification, token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // The flag is saved before the view is updated. A reply without "unread"
                        // throws here and changes neither the session nor the text colour.
                        hasUnReadNotificationSession.createSession(jsonObject.getBoolean("unread"));

                        // When notifications are unread, the text is highlighted and tapping it
                        // calls markAsRead.
                        if (jsonObject.getBoolean("unread")) {
                            //set textColor
                            tv_mark_as_read.setTextColor(getResources().getColor(R.color.colorBtnDarkGradient));
                            //mark all as read notification
                            tv_mark_as_read.setOnClickListener(v -> markAsRead());
                        } else {
                            //set textColor
                            tv_mark_as_read.setTextColor(getResources().getColor(R.color.colorDarkGray));
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable throwable) {

            }
        });
    }

    /**
     * Asks the server to mark all notifications read. On success it updates the loaded rows, the
     * session and any listeners of the local broadcast. On a failed reply it shows the server's
     * "detail" text in a dialog.
     */
    private void markAsRead() {
        String urlMarkAsRead = constant.getBaseURL() + "members/notifications/unread/";

        HashMap<String, String> paramsMap = new HashMap<>();
        // The body sets "status" to "Read" for every unread notification at this endpoint.
        paramsMap.put("status", "Read");

        RestClient.getInstance().apiService().universalPost(urlMarkAsRead, token, paramsMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // A false "error" field in the reply means success. A true value changes
                        // nothing on screen.
                        if (!jsonObject.getBoolean("error")) {
                            // Every loaded model is set to Read in place. Pages not yet loaded
                            // come from the server later with their own status.
                            for (int j = 0; j < modalList.size(); j++) {
                                NotificationModel model = modalList.get(j);
                                model.setStatus("Read");
                                modalList.set(j, model);
                            }
                            adapter.notifyDataSetChanged();
                            // The server is asked again for the unread flag, so the text colour
                            // and session reflect its answer, not just the local assumption.
                            checkUnReadNotification();
                            //set textColor
                            tv_mark_as_read.setTextColor(getResources().getColor(R.color.colorDarkGray));
                            // Until that reply arrives, the session is set to no unread
                            // notifications straight away.
                            hasUnReadNotificationSession.createSession(false);
                            // Tells listeners in the app that the unread state changed.
                            sendMessage();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if(response.errorBody() != null){
                            // A failed reply's error body is parsed for a "detail" message.
                            // Without one, nothing is shown.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            if(jsonObject.has("detail") && !jsonObject.isNull("detail")){
                                customDialogs.createUniversalDialogWithHorizontalButtons("Error",
                                        jsonObject.getString("detail"),
                                        false,"","Ok",s -> {
                                            // The dialog offers only Ok; only the "POSITIVE"
                                            // result dismisses it.
                                            if(s.equals("POSITIVE")){
                                                customDialogs.dismissAlertDialog();
                                            }
                                        });
                            }
                        }
                    }catch (JSONException | IOException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable throwable) {
                // A network failure shows a short toast. Other failures are silent.
                if (throwable instanceof IOException) {
                    Toast.makeText(AllNotificationActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Marks one notification read at its own URL. The model passed in is the same instance held in
     * modalList, so changing its status and notifying the adapter redraws its row.
     */
    private void updateSingleNotification(String notiId, final NotificationModel model) {
        String url = constant.getBaseURL() + "members/notifications/" + notiId + "/";

        HashMap<String, String> params = new HashMap<>();
        // The body sets only this notification's "status" to "Read".
        params.put("status", "Read");
        RestClient.getInstance().apiService().changeNotificationSetting(url, token, params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // On success the row turns read, and the session takes the server's answer
                        // about the rest. Example: "unread": true when other items are still
                        // unread keeps the flag set.
                        if (!jsonObject.getBoolean("error")) {
                            model.setStatus("Read");
                            adapter.notifyDataSetChanged();
                            hasUnReadNotificationSession.createSession(jsonObject.getBoolean("unread"));
                            // Listeners are told about the change even when other notifications
                            // remain unread.
                            sendMessage();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if(response.errorBody() != null){
                            // As in markAsRead, a "detail" message from the error body is shown in
                            // a single-button dialog.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            if(jsonObject.has("detail") && !jsonObject.isNull("detail")){
                                customDialogs.createUniversalDialogWithHorizontalButtons("Error",
                                        jsonObject.getString("detail"),
                                        false,"","Ok",s -> {
                                            if(s.equals("POSITIVE")){
                                                customDialogs.dismissAlertDialog();
                                            }
                                        });
                            }
                        }
                    }catch (JSONException | IOException e){
                        e.printStackTrace();
                    }
                }
            }

            // Network failures leave the row as it was, with no message.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable throwable) {

            }
        });
    }

    /**
     * Sends an in-process broadcast with action UNREAD_NOTIFICATION and extra EXECUTE=OKAY through
     * LocalBroadcastManager. It reaches only receivers registered with that manager inside this
     * app.
     */
    private void sendMessage() {
        Intent intent = new Intent("UNREAD_NOTIFICATION");
        intent.putExtra("EXECUTE", "OKAY");
        LocalBroadcastManager.getInstance(AllNotificationActivity.this).sendBroadcast(intent);
    }
}
