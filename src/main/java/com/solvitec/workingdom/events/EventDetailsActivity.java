/*
 * Shows one event fetched from the server by its slug, lets the user reply to it (Yes, No or
 * Maybe), lists its photos, and shares a screenshot of the page. onCreate reads the slug from the
 * launching intent, then getSingleEvents fills the views through setAllData while getAllPhotos
 * fills the photo grid from a separate request. Replies come from the three buttons (onClick) or
 * as EventBus messages (getMessage), and both paths go through sendingEventRequest. That method
 * re-fetches the event after a failure or a parsed successful reply, so the shown status follows
 * the server. initViews must run before any request, because it sets the token, the base URL and
 * the view references that the callbacks use.
 */
package com.solvitec.workingdom.events;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.activities.TimingsModel;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.locationPhotos.LocationPhotosFragment;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.teamBooking.manageCreditPacks.ManageCreditPackFragment;
import com.solvitec.workingdom.utils.ResourcePhotosAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Acts as the click listener for its own three reply buttons and as the tap listener for the photo
 * adapter it creates in getAllPhotos.
 */
public class EventDetailsActivity extends AppCompatActivity implements View.OnClickListener, ResourcePhotosAdapter.OnPhotosClickListener {

    Toolbar toolbar;
    View view, contentScrim_view;
    TextView tvEventName, tvLocation, tvDate, tvLocationAddress, tvDescription, tvSchedule, btnYes, btnNo, btnMaybe, tvChange, tv_rsvp_status;
    ImageView header_imageView;
    private ImageView iv_progress_animation;
    LinearLayout btn_layout;
    private LinearLayout linearLayoutPhotos;
    /**
     * token is the request header value "Token <key>", built in initViews. rsvpStatus is the reply
     * last read from the server, where "" means no reply yet, and it decides whether a reply is
     * posted or updated. eventSlug appears in every request URL.
     */
    String token, rsvpStatus, eventSlug, appShareUrl, eventName;
    private Constant constant;
    CustomDialogs customDialogs;
    NestedScrollView nestedScrollView;
    private RecyclerView recyclerViewPhotos;
    /**
     * Holds the elapsedRealtime of the last share tap that was accepted, used to drop taps that
     * come within one second of it.
     */
    private long mLastClickTime;
    private RelativeLayout no_internet_connection_layout, inviteOnlyLayout;
    private Button btnTryAgain;
    /**
     * Epoch milliseconds for local midnight of the event's start and end dates, set in setAllData
     * and passed to the calendar insert after a Yes reply.
     */
    long mEventStartDate, mEventEndDate;
    private boolean isLightThemeEnabled;
    /**
     * Fallback banner URL from the domain session, used when the event has no banner of its own.
     */
    private String placeholderUrl;
    /**
     * Photo items handed to the grid adapter and, with the tapped index, to the full-screen
     * viewer, so positions in both refer to the same list.
     */
    private ArrayList<TimingsModel.LocationPhotos> photosList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones of "normal" size are locked to portrait; larger screens keep rotating.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The theme has to be chosen before setContentView, so the inflated views take the light
        // or dark style.
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        setTheme(isLightThemeEnabled ? R.style.ActivityLightTheme : R.style.ActivityDarkTheme);

        setContentView(R.layout.activity_event_details);
        initViews();
        try {
            if (getIntent() != null) {
                // If both extras are present, the later loop over all keys lets an "event_slug"
                // value replace the "SLUG" one. A missing extras bundle throws here, and the catch
                // leaves eventSlug unset.
                eventSlug = Objects.requireNonNull(getIntent().getExtras()).getString("SLUG");
                eventSlug = getIntent().getStringExtra("SLUG");
                for (String key : getIntent().getExtras().keySet()) {
                    Object value = getIntent().getExtras().get(key);
                    if (Objects.equals(key, "event_slug")) {
                        eventSlug = String.valueOf(value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the activity label so the toolbar shows no title; the collapsing layout's own
        // title is turned off in initViews.
        setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The event and its photos are fetched by two independent asynchronous calls, so either
        // may finish first.
        getSingleEvents();
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        btnMaybe.setOnClickListener(this);
        // Photos are laid out four to a row.
        recyclerViewPhotos.setLayoutManager(new GridLayoutManager(this, 4));

        getAllPhotos();
    }

    /**
     * Builds the URL as base + "events/" + slug + "/". For a slug "abc", that gives
     * "<base>events/abc/". Retrofit delivers the callbacks on the main thread, so they can touch
     * views directly.
     */
    public void getSingleEvents() {
        String url = constant.getBaseURL() + "events/" + eventSlug + "/";

        Call<EventsModel.Results> call = RestClient.getInstance().apiService().getSingleEvent(token, url);
        call.enqueue(new Callback<EventsModel.Results>() {
            @Override
            public void onResponse(Call<EventsModel.Results> call, Response<EventsModel.Results> response) {
                // A non-2xx reply hides the loader and shows the retry layout, as a connection
                // failure does.
                if (response.isSuccessful()) {

                    EventsModel.Results results = response.body();
                    // Hides the overlay view and stops the pulsing logo that initViews started,
                    // revealing the filled-in content.
                    view.setVisibility(View.GONE);
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();

                    if (results != null)
                        setAllData(results);
                } else {
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<EventsModel.Results> call, Throwable t) {
                // Only IOExceptions, which include the wrapped non-2xx case, switch to the retry
                // layout. Other throwables leave the screen as it is.
                if (t instanceof IOException) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    no_internet_connection_layout.setVisibility(View.VISIBLE);
                    // The retry listener is installed again on each failure. A tap restarts the
                    // loader and calls getSingleEvents again, so repeated failures keep returning
                    // the user to this layout.
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iv_progress_animation.setVisibility(View.VISIBLE);
                            iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(EventDetailsActivity.this, R.anim.alpha_animation));
                            no_internet_connection_layout.setVisibility(View.GONE);
                            getSingleEvents();
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills the header, date badge, banner and reply section from one server result, and stores
     * the reply status, name and date range used later by sendingEventRequest and the calendar
     * dialog.
     */
    public void setAllData(EventsModel.Results results) {

        tvEventName.setText(results.getName());
        tvSchedule.setText(results.getSchedule());
        tvDescription.setText(results.getDescription());
        tvLocation.setText(results.getLocation().getName());
        tvLocationAddress.setText(results.getLocation().getAddress().getFullAddress());

        String str_date = "";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // With a US locale, "MMMddEEE" yields eight characters: a three-letter month, a two-digit
        // day and a three-letter weekday. The substrings at 0–3, 3–5 and 5–8 split it into those
        // parts.
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMMddEEE", Locale.US);

        try {
            String mDate = results.getDate_of_event();
            Date date = inputFormat.parse(mDate);
            assert date != null;
            str_date = outputFormat.format(date);
            String str_month = str_date.substring(0, 3);
            String str_date_1 = str_date.substring(3, 5);
            String str_day = str_date.substring(5, 8);

            String finalHtml;
            // The month is grey in both themes; the day and weekday are dark on the light theme
            // and white on the dark one.
            if (isLightThemeEnabled)
                finalHtml = "<font color=#9D9D9D>" + str_month + "</font><br>" + "<font color=#00000>" + str_date_1 + "</font></br> " +
                        "<br><font color=#000000>" + str_day + "</font></br>";
            else
                finalHtml = "<font color=#9D9D9D>" + str_month + "</font><br>" + "<font color=#FFFFFF>" + str_date_1 + "</font></br> " +
                        "<br><font color=#FFFFFF>" + str_day + "</font></br>";

            tvDate.setText(Html.fromHtml(finalHtml));

            String bannerUrl = results.getBanner();
            // Tries the event banner first, then the domain placeholder URL, then the bundled
            // drawable. The literal string "null" is treated as missing, as are null and "".
            if (!Objects.equals(bannerUrl, null) && !Objects.equals(bannerUrl, "null") && !Objects.equals(bannerUrl, ""))
                LoadImage.loadImageView(header_imageView, bannerUrl, this);
            else if (!Objects.equals(placeholderUrl, "") && !Objects.equals(placeholderUrl, null) && !Objects.equals(placeholderUrl, "null"))
                LoadImage.loadImageView(header_imageView, placeholderUrl, this);
            else
                header_imageView.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_placeholder));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Kept in a field so sendingEventRequest can choose between post and update, and so the
        // Change dialog receives the current reply.
        rsvpStatus = results.getRsvpStatus();

        // Sets the status text first. The invite checks below then decide button and Change
        // visibility, and the ended check last overrides them all, so this order decides which
        // rule wins.
        switch (rsvpStatus) {
            case "Yes":
                tv_rsvp_status.setText(getString(R.string.txtGoing));
                btn_layout.setVisibility(View.GONE);
                tvChange.setVisibility(View.VISIBLE);
                break;
            case "No":
                tv_rsvp_status.setText(getString(R.string.txtNotGoing));
                btn_layout.setVisibility(View.GONE);
                tvChange.setVisibility(View.VISIBLE);
                break;
            case "Maybe":
                tv_rsvp_status.setText(getString(R.string.txtMayGo));
                btn_layout.setVisibility(View.GONE);
                tvChange.setVisibility(View.VISIBLE);
                break;
            case "":
                tv_rsvp_status.setText(getString(R.string.txtStaticGoing));
                break;
        }

        // Opens ManageCreditPackFragment as a dialog, passing the source "EVENTS" and the current
        // reply in its arguments.
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManageCreditPackFragment manageCreditPackFragment = new ManageCreditPackFragment();
                Bundle bundle = new Bundle();
                bundle.putString("SOURCE", "EVENTS");
                bundle.putString("RSVP", rsvpStatus);
                manageCreditPackFragment.setArguments(bundle);
                manageCreditPackFragment.show(getSupportFragmentManager(), "");
            }
        });

        eventName = results.getName();

        // Both dates are parsed to local midnight. They feed an all-day calendar entry, so the
        // time of day is not needed.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        try {
            Date start_date = dateFormat.parse(results.getDate_of_event());
            assert start_date != null;
            mEventStartDate = start_date.getTime();
            Date end_date = dateFormat.parse(results.getEndDateOfEvent());
            assert end_date != null;
            mEventEndDate = end_date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The invite-only banner shows exactly when the event is invite-only, whether or not the
        // user is invited.
        if (results.isInviteOnly())
            inviteOnlyLayout.setVisibility(View.VISIBLE);
        else
            inviteOnlyLayout.setVisibility(View.GONE);

        // Invited users of an invite-only event, and any user of an open event, see the reply
        // buttons until they answer, and Change afterwards unless the event has ended. An event
        // that is invited but not invite-only matches no branch here and keeps what the switch
        // above set.
        if (results.isInviteOnly() && results.isInvited()) { // Checking if the event is invite only and the USer is invited
            if (Objects.equals(results.getRsvpStatus(), "")) { // Checking if the USer has not RSVP for Event
                btn_layout.setVisibility(View.VISIBLE);
            } else {
                btn_layout.setVisibility(View.GONE);
                if (results.isEnded()) {
                    tvChange.setVisibility(View.GONE);
                } else {
                    tvChange.setVisibility(View.VISIBLE);
                }
            }
        } else if (!results.isInvited() && !results.isInviteOnly()) { // Checking if the event is open to everyone
            if (Objects.equals(results.getRsvpStatus(), "")) { // Checking if the USer has not RSVP for the Event
                btn_layout.setVisibility(View.VISIBLE);
            } else {
                btn_layout.setVisibility(View.GONE);
                if (results.isEnded()) {
                    tvChange.setVisibility(View.GONE);
                } else {
                    tvChange.setVisibility(View.VISIBLE);
                }
            }
        } else if (results.isInviteOnly() && !results.isInvited()) {
            // Uninvited users of an invite-only event cannot reply, so the buttons are hidden and
            // the status text explains why.
            btn_layout.setVisibility(View.GONE);
            tv_rsvp_status.setText(getResources().getString(R.string.txtInviteOnlyEvent));
        }

        // An ended event hides both the buttons and Change, and replaces the status text, whatever
        // the branches above set.
        if (results.isEnded()) {
            btn_layout.setVisibility(View.GONE);
            tvChange.setVisibility(View.GONE);
            tv_rsvp_status.setText(getResources().getString(R.string.txtEventEnded));
        }
    }

    private void initViews() {

        // Copies this instance's base URL into Constant's static holder, so other code reading the
        // static value sees the same server.
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());

        toolbar = findViewById(R.id.toolbar);
        header_imageView = findViewById(R.id.header_imageView);
        tvEventName = findViewById(R.id.tv_event_name);
        tvLocation = findViewById(R.id.tv_location_name);
        tvDate = findViewById(R.id.tv_event_date);
        tvLocationAddress = findViewById(R.id.tv_location_address);
        tvDescription = findViewById(R.id.tv_description);
        tvSchedule = findViewById(R.id.tv_schedule);
        tvChange = findViewById(R.id.tvChange);
        btnMaybe = findViewById(R.id.btn_maybe);
        btnYes = findViewById(R.id.btn_yes);
        btnNo = findViewById(R.id.btn_no);
        btn_layout = findViewById(R.id.btn_layout);
        inviteOnlyLayout = findViewById(R.id.invite_only_layout);
        tv_rsvp_status = findViewById(R.id.tv_rsvp_status);
        view = findViewById(R.id.vieww);

        // The header is the word "Token", a space, then the key stored in the user session.
        token = "Token " + new UserSession(this).getUserDetails().get("key");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitleEnabled(false);
        collapsingToolbarLayout.setTitle("");
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        contentScrim_view = findViewById(R.id.view);

        // Fades the scrim in as the app bar collapses
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // getY runs from 0 when the bar is expanded down to minus the scroll range when it
                // is collapsed. With a range of 400 and a y of -200, the ratio is -0.5 and the
                // alpha is 127; full collapse gives 255, and full expansion gives 0.
                float translationY = appBarLayout.getY() / appBarLayout.getTotalScrollRange();
                int alpha = (int) (255 * translationY * -1);
                contentScrim_view.getBackground().setAlpha(alpha);
            }
        });

        iv_progress_animation = findViewById(R.id.iv_progress_animation);
        // The loader shows the tenant logo when one is configured, otherwise a bundled drawable.
        // Its pulse animation runs until getSingleEvents succeeds or fails with an IOException.
        TenantSettings tenantSettings = new TenantSettings(this);
        String logoUrl = tenantSettings.logoUrl();
        if (!Objects.equals(logoUrl, "") && !Objects.equals(logoUrl, null) && !Objects.equals(logoUrl, "null"))
            LoadImage.loadImageView(iv_progress_animation, logoUrl, this);
        else
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));

        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));
        String packageName = getPackageName();
        // The share text names the brand from the domain session and points to the Play Store
        // listing for this package name, followed by an App Store line.
        String applicationName = new AppDomainSession(this).getUserDetails().get("brand_name");

        String storeUrl = "https://play.google.com/store/apps/details?id=" + packageName;
        appShareUrl = "Download the " + applicationName + " App on" + "\n\n" +
                "App Store: " + "https://app-store.example/app/sample-app/id0000000000" + "\n\n" +
                "Google Play Store: " + storeUrl;

        nestedScrollView = findViewById(R.id.nestedScrollView);
        customDialogs = new CustomDialogs(this);
        recyclerViewPhotos = findViewById(R.id.recyclerView);
        linearLayoutPhotos = findViewById(R.id.linear_layout_photos);
        no_internet_connection_layout = findViewById(R.id.no_internet_connection_layout);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        // Read here but used only in setAllData, which runs after the event request returns, so
        // the value is in place by then.
        placeholderUrl = new AppDomainSession(this).getUserDetails().get("place_holder");
        LinearLayout linearLayoutImages = findViewById(R.id.tv_date_linear_layout);
        // The border around the date badge follows the theme, so it contrasts with the background.
        if (isLightThemeEnabled)
            linearLayoutImages.setBackground(getResources().getDrawable(R.drawable.btn_border_black));
        else
            linearLayoutImages.setBackground(getResources().getDrawable(R.drawable.btn_border_white));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Adds the share action (ic_share) handled in onOptionsItemSelected.
        inflater.inflate(R.menu.share_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Without both storage permissions, the tap only asks for them, and sharing resumes in
        // onRequestPermissionsResult. With them, a tap at 5600 ms after one accepted at 5000 ms is
        // dropped, because 600 < 1000.
        if (item.getItemId() == R.id.ic_share) {
            if (!checkPermission()) {
                requestPermission();
            } else if (checkPermission()) {
                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return true;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                shareApp();
            }
        }

        // Other items, including the Up arrow, go to the superclass; the toolbar's own listener
        // also finishes the activity.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws the view into a new ARGB bitmap of the given size, using the view's background or
     * white when it has none. shareApp passes the scroll child's size, so the bitmap can hold the
     * full content height rather than only the visible part.
     */
    private Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    public static void store(Bitmap bm, String fileName) {

        // Writes to the root of external storage. shareApp rebuilds the same path to find the
        // file, so the two must stay in step.
        final String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Log.d("directoryPath", "" + dirPath);
        File dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dirPath, fileName);

        try {
            FileOutputStream fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 85 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 85, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On any write error the partial file is removed, so shareApp's existence check fails
            // and shows its toast instead of sharing a broken image.
            file.delete();
        }

    }

    private void shareImage(File file) {
        // The authority string must match a FileProvider declared for this app, or getUriForFile
        // throws. The content URI lets the receiving app read the file.
        Uri uri = FileProvider.getUriForFile(
                this,
                "com.solvitec.workingdom.provider", file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");

        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, appShareUrl);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            // When no app can take ACTION_SEND with an image, the user gets a toast instead of a
            // crash.
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(EventDetailsActivity.this, "No App Available", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs on the main thread for bus messages posted while the activity is registered, between
     * onStart and onStop. Any other message text is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage event) {

        switch (event.getMessage()) {
            case "EVENT_YES":
                // The status text is changed right away, before the server answers; the re-fetch
                // in sendingEventRequest later sets the server's value.
                sendingEventRequest(eventSlug, "YES");
                tv_rsvp_status.setText(getString(R.string.txtGoing));
                btn_layout.setVisibility(View.GONE);

                break;

            case "EVENT_NO":
                sendingEventRequest(eventSlug, "NO");
                tv_rsvp_status.setText(getString(R.string.txtNotGoing));
                btn_layout.setVisibility(View.GONE);
                break;

            case "EVENT_MAYBE":
                sendingEventRequest(eventSlug, "MAYBE");
                tv_rsvp_status.setText(getString(R.string.txtMayGo));
                btn_layout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Maps the upper-case choice to the server's capitalised value. With rsvpStatus "" and "NO",
     * it posts {"status":"No"} to "<base>events/<slug>/attending/". With rsvpStatus "Yes" and
     * "MAYBE", it sends an update with "Maybe".
     */
    private void sendingEventRequest(String slug, final String clickedItem) {
        String baseUrl = constant.getBaseURL() + "events/" + slug + "/attending/";

        Call<ResponseBody> call = null;

        // First RSVP is posted, later changes are sent as updates
        if (Objects.equals(clickedItem, "YES") && Objects.equals(rsvpStatus, "")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("status", "Yes");
            call = RestClient.getInstance().apiService().universalPost(baseUrl, token, map);
        } else if (Objects.equals(clickedItem, "NO") && Objects.equals(rsvpStatus, "")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("status", "No");
            call = RestClient.getInstance().apiService().universalPost(baseUrl, token, map);
        } else if (Objects.equals(clickedItem, "MAYBE") && Objects.equals(rsvpStatus, "")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("status", "Maybe");
            call = RestClient.getInstance().apiService().universalPost(baseUrl, token, map);
        } else if (Objects.equals(clickedItem, "MAYBE")) {
            call = RestClient.getInstance().apiService().updateEvent(token, baseUrl, "Maybe");
        } else if (Objects.equals(clickedItem, "YES")) {
            call = RestClient.getInstance().apiService().updateEvent(token, baseUrl, "Yes");
        } else if (Objects.equals(clickedItem, "NO")) {
            call = RestClient.getInstance().apiService().updateEvent(token, baseUrl, "No");
        }

        try {
            assert call != null;
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only a 2xx reply with a body is handled. The body is parsed as a JSON
                    // object, and text that does not parse skips the re-fetch and the dialog.
                    // Other replies change nothing.
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            assert response.body() != null;
                            new JSONObject(response.body().string());
                            // Re-reading the event refreshes rsvpStatus, so the next choice is
                            // sent as an update rather than a new post.
                            getSingleEvents();
                            // Only a Yes reply offers to add the event to the calendar.
                            if (Objects.equals(clickedItem, "YES")) {
                                customDialogs.createUniversalDialogWithHorizontalButtons("Add to Calendar",
                                                "Do you want to add this event to calendar?", true, "No",
                                                "Yes", new CustomDialogs.AlertDialogCallback() {
                                                    @Override
                                                    public void buttonPressed(String type) {
                                                        if (Objects.equals(type, "POSITIVE")) {
                                                            // Opens the calendar insert screen with an all-day
                                                            // entry from mEventStartDate to mEventEndDate,
                                                            // titled with the event name. Both buttons close the
                                                            // dialog.
                                                            Intent intent = new Intent(Intent.ACTION_INSERT)
                                                                    .setType("vnd.android.cursor.item/event")
                                                                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, mEventStartDate)
                                                                    .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
                                                                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, mEventEndDate)
                                                                    .putExtra(CalendarContract.Events.TITLE, eventName);
                                                            startActivity(intent);
                                                            customDialogs.dismissAlertDialog();
                                                        } else
                                                            customDialogs.dismissAlertDialog();
                                                    }
                                                }
                                        );
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Shows a toast and re-fetches, which restores the server's status after the
                    // text getMessage set early.
                    Toast.makeText(EventDetailsActivity.this, "Could not save your response", Toast.LENGTH_SHORT).show();
                    getSingleEvents();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        // Each button maps to the same upper-case choice that getMessage uses, so both paths reach
        // sendingEventRequest alike.
        switch (view.getId()) {
            case R.id.btn_yes:

                sendingEventRequest(eventSlug, "YES");
                break;
            case R.id.btn_no:

                sendingEventRequest(eventSlug, "NO");
                break;
            case R.id.btn_maybe:

                sendingEventRequest(eventSlug, "MAYBE");
                break;
        }
    }

    /**
     * Registered on every start, pairing with onStop, so RSVP messages posted while the activity is
     * shown reach getMessage, also after a return from the background.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here pairs with the registration in onStart, so bus messages stop reaching
        // the activity once it is no longer visible.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds the raw photo list as returned by the server; getAllPhotos copies each URL into
     * photosList.
     */
    private ArrayList<EventPhotos.Results> eventsListPhotos = new ArrayList<>();

    public void getAllPhotos() {
        // Builds the URL as base + "events/" + slug + "/photo/" and sends the same token header as
        // the event request.
        String url = constant.getBaseURL() + "events/" + eventSlug + "/photo/";
        Call<EventPhotos> call = RestClient.getInstance().apiService().getEventPhotos(url, token);

        call.enqueue(new Callback<EventPhotos>() {
            @Override
            public void onResponse(Call<EventPhotos> call, Response<EventPhotos> response) {

                if (response.isSuccessful()) {
                    linearLayoutPhotos.setVisibility(View.VISIBLE);
                    assert response.body() != null;
                    // Each server photo becomes a LocationPhotos that carries only its URL, the
                    // type the adapter and the viewer take. An empty list hides the photo section.
                    eventsListPhotos = response.body().getEventList();
                    if (eventsListPhotos.size() != 0) {
                        for (int i = 0; i < eventsListPhotos.size(); i++) {
                            TimingsModel.LocationPhotos photos = new TimingsModel.LocationPhotos();
                            photos.setUrl(eventsListPhotos.get(i).getUrl());
                            photosList.add(photos);
                        }
                    } else {
                        linearLayoutPhotos.setVisibility(View.GONE);
                    }
                    ResourcePhotosAdapter resourcePhotosAdapter = new ResourcePhotosAdapter(photosList, EventDetailsActivity.this);
                    recyclerViewPhotos.setAdapter(resourcePhotosAdapter);
                    recyclerViewPhotos.addItemDecoration(new RecyclerViewItemDecorator(24, 0));
                }
            }

            // A failed request leaves the photo section as the layout defines it and shows no
            // message.
            @Override
            public void onFailure(Call<EventPhotos> call, Throwable t) {
            }
        });
    }


    /**
     * Opens the full-screen viewer with the whole list and the tapped position, so it starts on
     * that photo and can page through the rest.
     */
    @Override
    public void onPhotoItemClick(int position) {

        Bundle bundle = new Bundle();
        bundle.putString("SOURCE", "LOCATION_PHOTOS");
        bundle.putSerializable("images", photosList);
        bundle.putInt("position", position);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        LocationPhotosFragment mLocationPhotos = LocationPhotosFragment.newInstance();
        mLocationPhotos.setArguments(bundle);
        mLocationPhotos.show(fragmentTransaction, "IMAGES");

    }

    /**
     * Captures the scroll view, saves it as "location.jpg" at the storage root, and shares it if
     * the file exists. A zero width or height makes createBitmap throw, and the catch below
     * absorbs that along with any other error.
     */
    private void shareApp() {
        try {
            int h = nestedScrollView.getChildAt(0).getHeight();
            int w = nestedScrollView.getChildAt(0).getWidth();
            Bitmap bitmap = getBitmapFromView(nestedScrollView, h, w);
            store(bitmap, "location.jpg");

            // Rebuilt from the same directory and name that store used; a file missing here means
            // the write failed.
            String path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "location" + ".jpg";
            File imageFile = new File(path);
            if (!imageFile.exists()) {
                Toast.makeText(EventDetailsActivity.this, "Could not save screenshot", Toast.LENGTH_SHORT).show();
                return;
            }
            shareImage(imageFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkPermission() {
        // Sharing needs both read and write access to external storage; either one missing sends
        // the user to requestPermission.
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The request code 456 must match the one checked in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 456);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When both permissions are granted, sharing starts at once without another tap. A denial
        // does nothing, and the next share tap asks again.
        if (requestCode == 456) {
            if (grantResults.length > 0) {
                boolean storage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean storageWrite = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (storage && storageWrite) {
                    shareApp();
                }
            }
        }
    }
}
