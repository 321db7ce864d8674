/*
 * Screen that lists team members for a booking and lets the user assign a selection of them.
 * onCreate applies the theme, binds views in init(), and reads the team and booking slugs from the
 * intent; only when both are present does it load members into AssignMembersAdapter. The adapter
 * reports selections through onItemClicked, which stores the chosen list and a model whose slug
 * fields hold the team and booking slugs. Pressing Assign posts that list. On success, the
 * "SOURCE" extra decides whether to open team details, open the dashboard, or post an event and
 * close.
 */
package com.solvitec.workingdom.myBookings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.teamBooking.TeamMemberModel;
import com.solvitec.workingdom.teamBooking.teamDetailSection.TeamDetailsActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssignMembersActivity extends AppCompatActivity implements AssignMembersAdapter.OnItemClickListener {
    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView tv_assign_display_txt,tv_assigned_all_members;
    String token;
    String teamSlug;
    String bookingSlug;
    private Constant constant;
    List<TeamMemberModel> modelList = new ArrayList<>();
    AssignMembersAdapter adapter;
    ProgressBar progressBar;
    private boolean isLightThemeEnabled;
    private Button btnAssign;
    private TeamMemberModel teamMemberModel;
    /**
     * Starts as an empty list so the Assign button's size check works before any selection.
     * onItemClicked then replaces it with the adapter's list reference itself, not a copy.
     */
    private ArrayList<String>mMemberList=new ArrayList<>();
    /**
     * Value of the "SOURCE" extra. It may be null, and Objects.equals then routes a successful
     * assignment to the event-posting branch.
     */
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced only when CheckScreenSize reports "normal"; other sizes keep free
        // rotation.
        if(Objects.equals(CheckScreenSize.getSizeName(AssignMembersActivity.this), "normal")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The flag takes the value of isLightThemeEnabled(). True selects ActivityLightTheme and
        // false selects ActivityDarkTheme. init() reads the flag later to pick the back icon.
        isLightThemeEnabled= new MyAppThemeInstance(this).isLightThemeEnabled();
        if(isLightThemeEnabled){
            setTheme(R.style.ActivityLightTheme);
            // On API 23 and above, dark status-bar icons are requested. On 22 and below, a fixed
            // status-bar colour is set instead.
            if(Build.VERSION.SDK_INT >= 23){
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            else{
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        }
        else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_assign_members);
        // init() must follow setContentView because it calls findViewById, and must follow the
        // theme flag because it reads it. It also creates constant, which getAllMembers needs.
        init();
        source=getIntent().getStringExtra("SOURCE");
        teamSlug=getIntent().getStringExtra("TEAM_SLUG");
        bookingSlug=getIntent().getStringExtra("BOOKING_SLUG");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Without both slugs no request is made. No adapter is set, so onItemClicked never fires
        // and the Assign button only shows its toast.
        if(teamSlug !=null && bookingSlug !=null){
            getAllMembers();
        }
        btnAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mMemberList.size()==0){
                    Toast.makeText(AssignMembersActivity.this,"Please select member.",Toast.LENGTH_SHORT).show();
                }
                else {
                    // teamMemberModel is set in the same callback that supplies the list, so a
                    // non-empty list means a model is recorded. Its slug and location slug hold
                    // the team and booking slugs copied in getAllMembers.
                    assignMemberRequest(teamMemberModel.getSlug(),teamMemberModel.getLocationSlug(),mMemberList);

                }
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // Binding views
    private void init() {
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        tv_assign_display_txt = findViewById(R.id.tv_assign_display_txt);
        tv_assigned_all_members = findViewById(R.id.tv_assigned_all_members);
        toolbar.setTitle("Assign Members");
        progressBar = findViewById(R.id.progressBar);
        btnAssign = findViewById(R.id.btn_assign);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        UserSession session = new UserSession(this);
        HashMap<String, String> user = session.getUserDetails();
        String mAuthKey = user.get("key");
        // If the session has no "key", token stays null and both requests carry that null value.
        if (mAuthKey != null) {
            token = ("Token " + mAuthKey);
        }
        if (!isLightThemeEnabled) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        }
    }

    private void getAllMembers() {
        // Example: team slug "alpha" and booking slug "b1" give base +
        // "teams/alpha/members/?exclude_booking=b1".
        String url = constant.getBaseURL() + "teams/" + teamSlug + "/members/?exclude_booking="+bookingSlug;
        Call<ResponseBody> call = RestClient.getInstance().apiService().universalRequest(url, token);
        // Retrofit delivers these callbacks on Android's main thread, which lets them change views
        // directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx reply or an empty body is ignored: no message is shown, no adapter is
                // set, and the progress bar stays visible.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        // Hidden once the body parses. On HTTP errors or parse errors it stays
                        // visible.
                        progressBar.setVisibility(View.GONE);
                        // With no members, the adapter is still set below with an empty list. Only
                        // tv_assigned_all_members is shown.
                        if (jsonArray.length() == 0) {
                            tv_assigned_all_members.setVisibility(View.VISIBLE);
                            tv_assign_display_txt.setVisibility(View.GONE);
                            btnAssign.setVisibility(View.GONE);
                        }
                        else {
                            btnAssign.setVisibility(View.VISIBLE);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                JSONObject jsonMemberObject = jsonObject1.getJSONObject("member");
                                TeamMemberModel model = new TeamMemberModel();
                                // isNull is true both for a JSON null and for a missing "photo"
                                // key. Either way the text "null", not a Java null, is stored as
                                // the image.
                                if (jsonMemberObject.isNull("photo")) {
                                    model.setImage("null");
                                } else {
                                    model.setImage(jsonMemberObject.getString("photo"));
                                }
                                // getString throws if "name", "is_leader" or "id" is absent. The
                                // catch then stops the loop, and the members already added are
                                // kept.
                                model.setPlanName(jsonMemberObject.getString("name"));
                                model.setMemberIsLeader(jsonObject1.getString("is_leader"));
                                model.setId(jsonObject1.getString("id"));
                                // Every model gets the team and booking slugs through setSlug and
                                // setLocationSlug, and assignMemberRequest reads them back from
                                // the last clicked model. The member's own id goes through
                                // setCity.
                                model.setSlug(teamSlug);
                                model.setLocationSlug(bookingSlug);
                                model.setCity(jsonMemberObject.getString("id"));
                                model.setLayoutvalue(1);

                                modelList.add(model);
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block, so a partly parsed list is still shown. This
                    // activity is passed to the adapter as its click listener.
                    adapter = new AssignMembersAdapter(modelList,true,true,AssignMembersActivity.this);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(AssignMembersActivity.this, "Could not load members. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onItemClicked(TeamMemberModel model, ArrayList<String>membersList,int position) {
        teamMemberModel=model;
        mMemberList=membersList;
    }

    /**
     * The parameters shadow the teamSlug and bookingSlug fields, so the URL and the intent extras
     * below use the values passed in from the clicked model. The body is a map with the single key
     * "members" holding the selected list.
     */
    private void assignMemberRequest(String teamSlug,String bookingSlug,ArrayList<String>membersList) {
        String url = constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/assign-members/";
        HashMap<String, ArrayList<String>> values = new HashMap<>();
        values.put("members", membersList);
        Call<ResponseBody> call = RestClient.getInstance().apiService().assignMultipleMembersInBooking(url, token, values);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // getBoolean throws if "error" is missing; that lands in the catch and
                        // nothing is shown.
                        if (!jsonObject.getBoolean("error")) {
                            Toast.makeText(AssignMembersActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_LONG).show();
                            // Every branch ends with finish(), so this screen closes after any
                            // successful assignment. FLAG_ACTIVITY_CLEAR_TOP closes the activities
                            // above the target if the target is already in the task.
                            if (Objects.equals(source, "BOOK_PLAN_DETAIL_ACTIVITY")) {
                                Intent intent = new Intent(AssignMembersActivity.this, TeamDetailsActivity.class);
                                intent.putExtra("SOURCE", "BOOK_PLAN_DETAIL_ACTIVITY");
                                intent.putExtra("TEAM_SLUG", teamSlug);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else if (Objects.equals(source, "TEAM_DASHBOARD")) {
                                Intent intent = new Intent(AssignMembersActivity.this, DashboardActivity.class);
                                intent.putExtra("SOURCE", "TEAM_BOOKING_SUCCESS");
                                intent.putExtra("TEAM_SLUG", teamSlug);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                // With no matching source, the caller learns of the change only
                                // through this EventBus message.
                                EventBus.getDefault().post(new Events.ActivityMessage("MEMBER_ASSIGNED"));
                                finish();
                            }
                        }
                        else {
                            Toast.makeText(AssignMembersActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    try {
                        // Error replies are read from errorBody(). The dialog appears only when
                        // that body parses and its "error" is true; otherwise the failure passes
                        // without a message.
                        if (response.errorBody() != null) {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            if(jsonObject.getBoolean("error")){
                                CustomDialogs customDialogs=new CustomDialogs(AssignMembersActivity.this);
                                customDialogs.createUniversalDialogWithHorizontalButtons("Error", jsonObject.getString("detail"),false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                    @Override
                                    public void buttonPressed(String whichButton) {
                                        // Only the "POSITIVE" (Ok) press is handled, and it just
                                        // dismisses the dialog, leaving the user on the list with
                                        // the selection intact.
                                        if (whichButton.equals("POSITIVE")) {
                                            customDialogs.dismissAlertDialog();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached on network failure, with no retry. mMemberList is not cleared, so the
                // user can press Assign again.
                Toast.makeText(AssignMembersActivity.this, "Could not assign members. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
