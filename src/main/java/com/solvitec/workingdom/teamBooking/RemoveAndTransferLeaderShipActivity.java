/*
 * Shows one team member's details and lets the viewer remove that member, transfer team leadership
 * to them, or open their check-in history. onCreate applies the chosen theme, calls init to bind
 * views and read the session token, then fills the screen from the "BUNDLE" extra and enables or
 * disables the action cards by the viewer's level. The remove and transfer cards each build an
 * endpoint URL and a request map and pass them to showDialog. Only a positive answer there sends
 * them through removeMemberFromTeam, which closes the screen when the server reports no error.
 */
package com.solvitec.workingdom.teamBooking;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.checkins.MemberCheckInActivity;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoveAndTransferLeaderShipActivity extends AppCompatActivity {

    private boolean isLightThemeEnabled;
    ImageView iv_member;
    TextView tv_member_name,tv_remove_leader,tv_remove_leadership;
    TextView tv_member_designation;
    CardView remove_member_card,transfer_leadership_card,member_check_in_history_card;
    Constant constant;
    Toolbar toolbar;
    /**
     * Filled from the bundle in onCreate and left null when no bundle is passed; url is rebuilt on
     * every remove or transfer click before it is handed to showDialog.
     */
    String url,id,token,placeHolder,userLevel,memberSlug,memberName,photo,memberIdForLeadership;
    String teamSlug;
    AppDomainSession appDomainSession;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens that CheckScreenSize reports as "normal" are locked to portrait; other sizes may
        // rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //it checks which theme selected "light" or "dark" by user.
        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();

        // setTheme has to run before setContentView so the layout is inflated with the chosen
        // theme's attributes.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // On Marshmallow and above the status bar gets dark icons. Below Marshmallow it gets a
            // fixed colour instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_remove_and_transfer_leader_ship);
        // init looks up views, so it must run after setContentView; it also reads
        // isLightThemeEnabled to pick the toolbar icon, so the theme check above must come first.
        init();

        toolbar.setNavigationOnClickListener(v -> finish());

        // The caller packs every member field into a nested bundle under "BUNDLE" rather than into
        // separate extras.
        bundle = getIntent().getBundleExtra("BUNDLE");

        if (bundle != null) {
            memberName = bundle.getString("MEMBER_NAME");
            tv_member_name.setText(memberName);
            tv_member_designation.setText(bundle.getString("MEMBER_DESIGNATION"));
            teamSlug = bundle.getString("TEAM_SLUG");
            id = bundle.getString("ID");
            memberIdForLeadership = bundle.getString("MEMBER_ID");
            userLevel = bundle.getString("USER_LEVEL");
            memberSlug = bundle.getString("MEMBER_SLUG");
            photo = bundle.getString("PHOTO");
        }


        // With a null level neither branch runs and the cards keep their layout defaults. "Leader"
        // hides both notice texts and enables every card; any other level shows the notices and
        // disables remove and transfer, so only the check-in history card stays enabled.
        if (userLevel != null) {
            if (userLevel.equals("Leader")) {
                tv_remove_leader.setVisibility(View.GONE);
                tv_remove_leadership.setVisibility(View.GONE);
                remove_member_card.setEnabled(true);
                transfer_leadership_card.setEnabled(true);
                member_check_in_history_card.setEnabled(true);
            } else {
                tv_remove_leader.setVisibility(View.VISIBLE);
                tv_remove_leadership.setVisibility(View.VISIBLE);
                transfer_leadership_card.setEnabled(false);
                remove_member_card.setEnabled(false);
                member_check_in_history_card.setEnabled(true);
            }
        }



        // The photo is loaded with Glide unless CheckEmptyString.checkString returns the text
        // "null"; otherwise a round letter avatar is drawn.
        if (!CheckEmptyString.checkString(photo).equals("null")) {
            Glide.with(RemoveAndTransferLeaderShipActivity.this).load(photo).into(iv_member);
        } else {
            final int[] colorArray = getResources().getIntArray(R.array.colorArray);
            // Picks one entry of R.array.colorArray at random, so the fallback avatar's colour can
            // change each time the screen opens; the letter is the first character of memberName,
            // or empty when the name is null or empty.
            int color = colorArray[new Random().nextInt(colorArray.length)];

            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .withBorder(2)
                    .endConfig()
                    .round()
                    .build(memberName == null || memberName.isEmpty() ? "" : memberName.substring(0, 1), color);
            iv_member.setImageDrawable(drawable);
        }

        remove_member_card.setOnClickListener(view -> {
            // Repeats the level check so a non-leader never builds the request even if the click
            // reaches here. Example: teamSlug "alpha" and id "7" give base URL +
            // "teams/alpha/members/7/remove/" with is_active set to "false".
            if("Leader".equals(userLevel)){
                url = constant.getBaseURL() + "teams/" + teamSlug + "/members/" + id + "/remove/";

                HashMap<String, String> request = new HashMap<>();
                request.put("is_active", "false");
                showDialog("Remove Member", "Are you sure want to remove this member?", request, url);
            }

        });

        // Has no level check of its own; for a non-leader the card is disabled in the block above.
        // The new leader is sent as memberIdForLeadership, which comes from "MEMBER_ID" rather
        // than "ID".
        transfer_leadership_card.setOnClickListener(view -> {

            url = constant.getBaseURL() + "teams/" + teamSlug + "/leadership/";

            HashMap<String, String> request = new HashMap<>();
            request.put("leader", memberIdForLeadership);

            showDialog("Transfer Leadership", "Are you sure want to transfer leadership?", request, url);
        });

        // This card stays enabled for every level, so the level check lives in the listener and
        // non-leaders get a toast instead of the history screen.
        member_check_in_history_card.setOnClickListener(v -> {
            if("Leader".equals(userLevel)){
                startActivity(new Intent(this, MemberCheckInActivity.class)
                        .putExtra("SOURCE","TEAM")
                        .putExtra("MEMBER_SLUG",memberSlug)
                        .putExtra("MEMBER_NAME",memberName));
            } else {
                Toast.makeText(this,"You don't have authorization to view check-in history",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds views, sets the shared base URL on Constant and reads the auth token from UserSession;
     * token stays null when no "key" is stored.
     */
    public void init() {
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());

        iv_member = findViewById(R.id.iv_member);
        tv_member_name = findViewById(R.id.tv_member_name);
        tv_member_designation = findViewById(R.id.tv_member_designation);
        remove_member_card = findViewById(R.id.remove_member_card);
        transfer_leadership_card = findViewById(R.id.transfer_leadership_card);
        member_check_in_history_card = findViewById(R.id.member_check_in_history_card);
        toolbar = findViewById(R.id.toolbar);
        tv_remove_leader = findViewById(R.id.tv_remove_leader);
        tv_remove_leadership = findViewById(R.id.tv_remove_leadership);

        toolbar.setTitle("Member Details");
        final String key = new UserSession(this).getUserDetails().get("key");
        // The API expects the header value in the form "Token <key>".
        if (key != null) token = "Token " + key;

        appDomainSession = new AppDomainSession(this);
        placeHolder = appDomainSession.getUserDetails().get("place_holder");
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
    }


    /**
     * Serves both remove and transfer: the caller's url and request map decide which endpoint is
     * hit. Results come back on the callback, and only a successful response whose JSON "error" is
     * false closes this screen.
     */
    private void removeMemberFromTeam(HashMap<String, String> request, String url) {

        RestClient.getInstance().apiService().removeMemberAndLeaderShipFromTeam(url, token, request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // getBoolean throws when "error" is missing or not a boolean; that lands
                        // in the catch below, so nothing is shown and the screen stays open.
                        if (!jsonObject.getBoolean("error")) {
                            Toast.makeText(RemoveAndTransferLeaderShipActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // A server-reported error only shows its "detail" text; the screen
                            // stays open so the user can retry.
                            Toast.makeText(RemoveAndTransferLeaderShipActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // For non-2xx responses the message is read from the error body's
                        // "detail"; a body that is not JSON is caught and nothing is shown.
                        if (response.errorBody() != null) {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            Toast.makeText(RemoveAndTransferLeaderShipActivity.this, jsonObject.getString("detail"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only network IOExceptions get a toast; any other failure ends silently.
                if (t instanceof IOException) {
                    Toast.makeText(RemoveAndTransferLeaderShipActivity.this, "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The request and url are captured by the dialog listener, so they must be fully built before
     * this call. A "POSITIVE" event dismisses the dialog and sends the request; any other event
     * only dismisses it.
     */
    public void showDialog(String title, String message, HashMap<String, String> request, String url) {
        CustomDialogs customDialogs = new CustomDialogs(RemoveAndTransferLeaderShipActivity.this);
        customDialogs.createUniversalDialogWithHorizontalButtons(title, message, true, "Cancel", "Ok", event -> {
            if (event.equals("POSITIVE")) {
                customDialogs.dismissAlertDialog();
                removeMemberFromTeam(request, url);
            } else {
                customDialogs.dismissAlertDialog();
            }
        });
    }
}
