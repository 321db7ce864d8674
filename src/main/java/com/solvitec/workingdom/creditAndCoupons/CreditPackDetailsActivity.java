/*
 * Shows one credit pack for a member or a team and links to the transfer screen, the transfer
 * history and the booking the pack came from. onCreate reads the launch bundle (CREDIT_PACK_ID,
 * SOURCE, and TEAM_SLUG for team packs), binds views through init, and hides the transfer controls
 * for team packs. Each onResume fetches the pack from the members or teams endpoint through
 * getCreditPacks. Its callback stores the remaining amount, transferability and usability in
 * fields and fills the views. onClick later reads those same fields to decide whether a transfer
 * may start, so its checks follow the last successful load.
 */
package com.solvitec.workingdom.creditAndCoupons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.myBookings.MyBookingDetailsActivity;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreditPackDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    TimeStampConverter timeStampConverter;
    private TextView tv_coupon_name;
    private Toolbar toolbar;
    private Bundle bundle;
    /**
     * remainingAmount, isTransferable and isusable keep their defaults of 0 and false until the
     * first response arrives. A tap on the transfer card before then shows the no-credits dialog.
     */
    private int remainingAmount, creditPackId;
    /**
     * token is "Token " followed by the session key. It stays null when the session holds no key,
     * and the request is then sent with a null token.
     */
    private String validFrom, validTill, creditPhoto, token, userSlug, creditPackName, source, sourceBookingSlug;
    private boolean isTransferable, isusable;
    private ImageView iv_icon,iv_user_profile;
    ProgressBar progressBar;
    private View view, view2, view3, view4;
    RelativeLayout no_internet_connection;
    RelativeLayout view_details_layout;
    Button btnTryAgain;
    private TextView tv_source_booking,tv_transfer,tv_transferer_name;
    private TextView tv_location_name,tv_remaining_usage,tv_plan_start_time,tv_ends_on,tv_source_booking_name,tv_view_booking_details,tv_name_caps;

    ConstraintLayout main_content_layout;
    private CustomDialogs customDialogs;
    private CardView transferCard, transferHistoryCard;
    private String teamSlug;

    RelativeLayout transfer_relative_layout;

    private boolean isLightThemeEnabled;
    private Constant constant;

    private String senderName;
    private String senderPhoto;
    private String sourceBookingName;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only screens classed "normal" are locked to portrait; larger screens keep free rotation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        // The theme is set before setContentView so the inflated views use it. On API 23 and above
        // the light status bar flag is used; otherwise a fixed status bar colour is set instead.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_credit_pack_details);
        setSupportActionBar(toolbar);

        init();
        // context is set only after init. The response callback checks it for null before starting
        // Glide loads.
        context = CreditPackDetailsActivity.this;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The launching intent must carry a "BUNDLE" extra, because getBundleExtra returns null
        // when it is absent and the next line would then fail. CREDIT_PACK_ID reads as 0 when
        // missing.
        bundle = getIntent().getBundleExtra("BUNDLE");
        creditPackId = bundle.getInt("CREDIT_PACK_ID");

        source = bundle.getString("SOURCE");
        // When SOURCE is absent neither branch runs, and the cards keep whatever visibility the
        // layout gives them.
        if (source != null) {

            // Team packs cannot be transferred or inspected for history from here. Both cards are
            // disabled and hidden together with their dividers.
            if (Objects.equals(source, "TeamBooking")) {

                teamSlug = bundle.getString("TEAM_SLUG");

                transferCard.setEnabled(false);
                transferHistoryCard.setEnabled(false);
                transferHistoryCard.setVisibility(View.GONE);
                transferCard.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);




            } else {

                transferHistoryCard.setVisibility(View.VISIBLE);
                transferCard.setVisibility(View.VISIBLE);
            }
        }

        transferCard.setOnClickListener(this);
        transferHistoryCard.setOnClickListener(this);

        // slug and sourceToSend are fixed once here and captured by the click listener.
        // sourceBookingSlug is a field read at click time, so it holds the slug from the latest
        // response and is null before one arrives.
        String sourceToSend;
        String slug;


        if (Objects.equals(source, "TeamBooking")) {
            slug = teamSlug;
            sourceToSend = "CREDIT_PACK_DETAILS_TEAMS";

        } else {
            slug = userSlug;
            sourceToSend = "CREDIT_PACK_DETAILS";
        }
        view_details_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CreditPackDetailsActivity.this, MyBookingDetailsActivity.class);
                intent.putExtra("SOURCE", sourceToSend);
                intent.putExtra("SLUG", slug);
                intent.putExtra("SOURCE_BOOKING_SLUG", sourceBookingSlug);
                startActivity(intent);
            }
        });


    }

    private void init() {

        constant = new Constant(this);
        constant.setBaseURL(constant.getBaseURL());

        toolbar = findViewById(R.id.toolbar);
        tv_coupon_name = findViewById(R.id.tv_coupon_name);
        iv_icon = findViewById(R.id.iv_icon);
        tv_location_name=findViewById(R.id.tv_location_name);
        tv_remaining_usage=findViewById(R.id.tv_remaining_usage);
        tv_plan_start_time=findViewById(R.id.tv_plan_start_time);
        tv_ends_on=findViewById(R.id.tv_ends_on);
        tv_source_booking_name = findViewById(R.id.tv_source_booking_name);
        tv_view_booking_details=findViewById(R.id.tv_view_booking_details);
        tv_source_booking = findViewById(R.id.tv_source_booking);
        tv_name_caps=findViewById(R.id.tv_name_caps);
        main_content_layout = findViewById(R.id.main_content_layout);
        view_details_layout = findViewById(R.id.view_details_layout);
        iv_user_profile=findViewById(R.id.iv_user_profile);
        transfer_relative_layout=findViewById(R.id.transfer_relative_layout);
        tv_transferer_name=findViewById(R.id.tv_transferer_name);

        transferCard = findViewById(R.id.transferCard);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        transferHistoryCard = findViewById(R.id.transferHistoryCard);
        no_internet_connection = findViewById(R.id.no_connection_layout);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        progressBar = findViewById(R.id.progressBar);
        view = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view4=findViewById(R.id.view4);
        view3=findViewById(R.id.view3);


        // The member slug from the session picks the members endpoint. The session key becomes the
        // authorization token.
        UserSession session = new UserSession(this);
        HashMap<String, String> user = session.getUserDetails();
        userSlug = user.get("slug");
        String KEY = user.get("key");
        if (KEY != null)
            token = "Token ".concat(KEY);

        customDialogs = new CustomDialogs(this);
        timeStampConverter=new TimeStampConverter();
        tv_transfer = findViewById(R.id.tv_transfer);

        // From API 21 on, clipping makes the icon follow the outline of its background shape.
        if (Build.VERSION.SDK_INT >= 21) {
            iv_icon.setClipToOutline(true);
        }
        // The dark theme replaces the back icon that was set a few lines above.
        if(!isLightThemeEnabled){
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        }
    }

    private void getCreditPacks(String userType, String slug, int credit_pack_id) {
        // The endpoint is built as base URL, user type, slug, "creditpacks" and the id, with a
        // trailing slash. For example, "teams", "t1" and 12 give the base URL followed by
        // "teams/t1/creditpacks/12/".
        String end_point = constant.getBaseURL() + userType + "/" + slug +  "/creditpacks/"+credit_pack_id+"/";

        RestClient.getInstance().apiService().getCreditPacksWithId(end_point,token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Parsing runs only for a 2xx status with a body. Any other response goes to the
                // error branch below.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // getInt, getString and getBoolean throw JSONException for a missing key.
                        // That goes to the catch block, so the content layout stays hidden and a
                        // toast is shown.
                        remainingAmount = jsonObject.getInt("remaining_amount");
                        validFrom = jsonObject.getString("valid_from");
                        validTill = jsonObject.getString("valid_till");
                        isusable=jsonObject.getBoolean("is_usable");

                        JSONObject jsonObjectCredit = jsonObject.getJSONObject("credit_pack");

                        JSONObject service = jsonObjectCredit.getJSONObject("service");
                        creditPhoto = service.getString("icon");
                        isTransferable = jsonObjectCredit.getBoolean("is_transferrable");

                        creditPackName = jsonObjectCredit.getString("name");
                        // A missing or JSON-null "booking" hides the source-booking rows and the
                        // view-details link, because there is nothing to open.
                        if (!jsonObject.has("booking") || jsonObject.isNull("booking")) {

                            tv_source_booking_name.setVisibility(View.GONE);
                            tv_source_booking.setVisibility(View.GONE);
                            tv_name_caps.setVisibility(View.GONE);
                            view3.setVisibility(View.GONE);
                            view2.setVisibility(View.GONE);
                            view_details_layout.setVisibility(View.GONE);


                        } else {
                            JSONObject jsonObjectSourceBooking = jsonObject.getJSONObject("booking");
                            sourceBookingName = jsonObjectSourceBooking.getString("name");
                            sourceBookingSlug = jsonObjectSourceBooking.getString("slug");
                        }
                        // The placeholder background follows the theme and is shared by both
                        // letter tiles below.
                        int color = CreditPackDetailsActivity.this.isLightThemeEnabled ? getResources().getColor(R.color.imageBackgroundColor) : getResources().getColor(R.color.imageDarkBackgroundColor);

                        // A "sender_member" object means the pack was transferred. The transfer
                        // row then takes the place of the source-booking name, and INVISIBLE,
                        // unlike GONE, keeps the space those views use in the layout.
                        if (!jsonObject.has("sender_member") || jsonObject.isNull("sender_member")) {
                            senderName = null;
                            tv_source_booking_name.setText(sourceBookingName);


                        } else {
                            transfer_relative_layout.setVisibility(View.VISIBLE);
                            JSONObject jsonObjectSender = jsonObject.getJSONObject("sender_member");

                            senderName = jsonObjectSender.getString("name");
                            senderPhoto = jsonObjectSender.getString("photo");


                            tv_source_booking.setVisibility(View.VISIBLE);
                            tv_transferer_name.setText(senderName);
                            tv_source_booking.setText("Transferred by");
                            tv_name_caps.setVisibility(View.INVISIBLE);
                            view_details_layout.setVisibility(View.INVISIBLE);
                            tv_source_booking_name.setVisibility(View.INVISIBLE);
                            transfer_relative_layout.setVisibility(View.VISIBLE);

                            // org.json's getString turns a JSON null into the text "null", so both
                            // "null" and "" count as no photo. A tile with the sender's first
                            // letter is drawn instead, for example "xyz" gives "X".
                            if (Objects.equals(senderPhoto, "null") || Objects.equals(senderPhoto, "")) {

                                TextDrawable textDrawable = TextDrawable.builder()
                                        .beginConfig()
                                        .textColor(getResources().getColor(R.color.txtColor))
                                        .fontSize(80)
                                        .endConfig()
                                        .buildRect(senderName.substring(0, 1).toUpperCase(), color);

                                iv_user_profile.setImageDrawable(textDrawable);
                            } else {

                                if (context != null) {
                                    Glide.with(getApplicationContext())
                                            .load(senderPhoto)
                                            .into(iv_user_profile);
                                }
                            }
                        }
                        // Team packs require "source_team_booking" in the response, and a missing
                        // key ends in the catch toast. This block runs after the booking and
                        // sender branches, so its visibility settings and its sourceBookingSlug
                        // override theirs.
                        if (Objects.equals(source, "TeamBooking")) {
                            JSONObject teamBooking = jsonObject.getJSONObject("source_team_booking");
                            tv_source_booking_name.setText(teamBooking.getString("name"));
                            sourceBookingSlug = teamBooking.getString("slug");
                            tv_source_booking_name.setVisibility(View.VISIBLE);
                            tv_source_booking.setVisibility(View.VISIBLE);
                            view3.setVisibility(View.VISIBLE);
                            view_details_layout.setVisibility(View.VISIBLE);
                            tv_name_caps.setVisibility(View.VISIBLE);


                        }

                        // The same "null" or empty test decides between loading the service icon
                        // and drawing a letter tile. Glide errors are caught here so that a
                        // failing icon does not stop the rest of the views being filled.
                        if (!Objects.equals(creditPhoto, "null") && !Objects.equals(creditPhoto, "")) {

                            if (context != null) {
                                try {
                                    Glide.with(getApplicationContext())
                                            .load(creditPhoto)
                                            .into(iv_icon);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        } else {
                            // The tile takes the first letter of the pack name, so it expects a
                            // non-empty name.
                            TextDrawable drawable = TextDrawable.builder()
                                    .beginConfig()
                                    .textColor(getResources().getColor(R.color.txtColor))
                                    .fontSize(80) /* size in px */
                                    .endConfig()
                                    .buildRect(creditPackName.substring(0, 1).toUpperCase(), color);
                            iv_icon.setImageDrawable(drawable);
                        }

                        tv_location_name.setText(service.getString("location_name"));
                        tv_coupon_name.setText(creditPackName);
                        // Concatenating with "" passes a String. setText with a bare int would
                        // treat the number as a resource id.
                        tv_remaining_usage.setText(remainingAmount + "");

                        tv_plan_start_time.setText(timeStampConverter.changeDateFormat(validFrom));
                        tv_ends_on.setText(timeStampConverter.changeDateFormat(validTill));

                        // For purchased packs the label reads "Source" and the value shows the
                        // literal source string rather than a booking name.
                        if (Objects.equals(source, "Purchased")){
                            tv_source_booking.setText("Source");
                            tv_source_booking_name.setText(source);
                        }
                        // Only the text colour is greyed. The tap still reaches onClick, which
                        // explains why the transfer is refused.
                        if (isTransferable == false || isusable == false) {
                            tv_transfer.setTextColor(getResources().getColor(R.color.colorDarkGray));
                        }

                        // Content becomes visible only after a full parse, so a parse error hides
                        // the progress bar and shows a message instead.
                        progressBar.setVisibility(View.GONE);
                        main_content_layout.setVisibility(View.VISIBLE);

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, "Unable to load credit pack details.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // The error body is expected to be JSON with a "detail" message, which is
                    // shown as a toast.
                    try {
                        if (response.errorBody() != null) {
                            progressBar.setVisibility(View.GONE);
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            String msg = jsonObject.getString("detail");
                            Toast.makeText(context, "" + msg, Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Unable to load credit pack details.", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only IOException failures, such as a lost connection, switch to the
                // no-connection layout with a retry button.
                if (t instanceof IOException) {
                   main_content_layout.setVisibility(View.GONE);

                    progressBar.setVisibility(View.GONE);
                    no_internet_connection.setVisibility(View.VISIBLE);

                    // The retry listener is replaced on each such failure. It shows the progress
                    // bar again and repeats the request with the same captured arguments.
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CreditPackDetailsActivity.this.progressBar.setVisibility(View.VISIBLE);
                            CreditPackDetailsActivity.this.no_internet_connection.setVisibility(View.GONE);

                            getCreditPacks(userType,slug,credit_pack_id);
                        }
                    });

                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume reloads the pack after returning from the transfer screen, so
        // the remaining amount shown stays current. SOURCE and TEAM_SLUG are read again from the
        // saved launch bundle.
        if (Objects.equals(bundle.getString("SOURCE"), "TeamBooking")) {
            teamSlug = bundle.getString("TEAM_SLUG");
            getCreditPacks("teams", teamSlug, creditPackId);
        } else {
            getCreditPacks("members", userSlug, creditPackId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.transferCard:
                // The dialogs are checked in a fixed order: zero credits first, then not
                // transferable, then not usable. For example, a pack with 0 credits that is also
                // not transferable shows only the no-credits message.
                if (!isTransferable || remainingAmount == 0 || isusable == false) {
                    if (remainingAmount == 0) {
                        customDialogs.createUniversalDialogWithHorizontalButtons("Credit pack", "You don't have any credits to transfer.", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                            @Override
                            public void buttonPressed(String whichButton) {
                                if (whichButton.equals("POSITIVE")) {
                                    customDialogs.dismissAlertDialog();
                                }
                            }
                        });
                    } else if(Objects.equals(isTransferable, false)) {
                        customDialogs.createUniversalDialogWithHorizontalButtons("Credit pack", "This credit pack is not Transferable.", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                            @Override
                            public void buttonPressed(String whichButton) {
                                if (whichButton.equals("POSITIVE")) {
                                    customDialogs.dismissAlertDialog();
                                }
                            }
                        });
                    }
                    else{
                        customDialogs.createUniversalDialogWithHorizontalButtons("Credit pack", "This credit pack is not Usable.", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                            @Override
                            public void buttonPressed(String whichButton) {
                                if (whichButton.equals("POSITIVE")) {
                                    customDialogs.dismissAlertDialog();
                                }
                            }
                        });
                    }
                } else {
                    // The transfer screen receives the pack name, id and remaining amount in its
                    // own "BUNDLE" extra. This local bundle hides the field of the same name.
                    Intent intent = new Intent(CreditPackDetailsActivity.this, TransferCreditsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("NAME", creditPackName);
                    bundle.putInt("ID", creditPackId);
                    bundle.putInt("REMAINING_AMOUNT", remainingAmount);
                    intent.putExtra("BUNDLE", bundle);
                    startActivity(intent);
                }
                break;
            case  R.id.transferHistoryCard:
                // The history screen gets the member slug and the pack id. It is passed the member
                // slug even for team packs, although their history card is hidden.
                Intent intent = new Intent(CreditPackDetailsActivity.this, TransferCreditHistory.class);
                intent.putExtra("USER_SLUG",userSlug);
                intent.putExtra("CREDIT_ID",creditPackId);
                startActivity(intent);
                break;
            default:
        }

    }

}
