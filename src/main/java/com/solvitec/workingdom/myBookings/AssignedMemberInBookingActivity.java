/*
 * Shows the members assigned to one team booking and lets the user remove them or open the screen
 * that assigns more. Intent extras give the team and booking slugs, the user's level, the booking
 * status and starting permission flags. Every onResume starts two asynchronous requests: one fills
 * the member list and builds the adapter, the other fetches the booking, replaces both permission
 * flags and rebuilds an existing adapter. Removal clicks from the adapter return through
 * onItemClicked, which posts the removal, drops the row on success and fetches the booking again.
 */
package com.solvitec.workingdom.myBookings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.teamBooking.TeamMemberModel;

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

public class AssignedMemberInBookingActivity extends AppCompatActivity implements AssignMembersAdapter.OnItemClickListener {

    Toolbar toolbar;
    RecyclerView recyclerView;
    CardView assign_member_in_booking;
    TextView tv_no_info_txt;
    ProgressBar progressBar;
    String bookingSlug;
    String token;
    AssignMembersAdapter adapter;
    String teamSlug;
    Constant constant;
    /**
     * Shared with the adapter by reference. onResume clears it before each reload so rows are not
     * appended twice.
     */
    List<TeamMemberModel> teamMemberModelList=new ArrayList<>();
    private boolean isMemberCanBeRemoved;
    private boolean isMemberCanBeAssigned;
    String userLevel;
    String teamBookingStatus;
    private boolean isLightThemeEnabled;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // Portrait is locked only when the screen size name is "normal". Other sizes may rotate.
        if(Objects.equals(CheckScreenSize.getSizeName(this), "normal")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The theme must be set before setContentView so the inflated views use it. The flag is
        // also needed by init for the toolbar icon.
        MyAppThemeInstance myAppThemeInstance=new MyAppThemeInstance(this);
        isLightThemeEnabled=myAppThemeInstance.isLightThemeEnabled();
        if(isLightThemeEnabled){
            setTheme(R.style.ActivityLightTheme);
            // The light status bar flag is used only on API 23 and above. Older versions get a
            // fixed status bar colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }

        }else{
            setTheme(R.style.ActivityDarkTheme);
        }

        setContentView( R.layout.activity_assingned_member_in_booking);
        // init runs after the theme flag is set and before the extras are read. None of its work
        // depends on the extras.
        init();
        bookingSlug = getIntent().getStringExtra("BOOKING_SLUG");
        teamSlug = getIntent().getStringExtra("TEAM_SLUG");
        userLevel = getIntent().getStringExtra("USER_LEVEL");
        teamBookingStatus=getIntent().getStringExtra("TEAM_BOOKING_STATUS");
        // Both flags default to false when the extra is missing, which hides the assign card until
        // the booking response says otherwise.
        isMemberCanBeAssigned=getIntent().getBooleanExtra("ALLOWED_MEMBER_TO_BOOK", false);
        isMemberCanBeRemoved = getIntent().getBooleanExtra("REMOVE_MEMBER", false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Leaders always get the click handler, even while the card is hidden, so it works if
        // getSingleBookings shows the card later. Other users get the handler once assigning
        // is allowed, at start or by getSingleBookings.
        if(Objects.equals(userLevel, "Leader")){
            assign_member_in_booking.setVisibility(isMemberCanBeAssigned?View.VISIBLE: View.GONE);
            assign_member_in_booking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchIntentToAssignMembers();
                }
            });
        }else{

                // Here the click handler is attached only when assigning is allowed at start.
                assign_member_in_booking.setVisibility(isMemberCanBeAssigned?View.VISIBLE: View.GONE);
                if(isMemberCanBeAssigned) {
                    assign_member_in_booking.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            launchIntentToAssignMembers();
                        }
                    });
                }

        }

    }

    /**
     * Runs on first start and on each return, for example after assigning members. Both branches
     * reload the list and the booking. The two responses can arrive in either order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(adapter!=null){
            // Clearing the list and detaching the adapter first stops the old rows from showing
            // next to the refetched ones.
            teamMemberModelList.clear();
            recyclerView.setAdapter(null);
            getAllAssignedMembersInBooking();
            getSingleBookings();
        }else{
            getAllAssignedMembersInBooking();
            getSingleBookings();
        }
    }

    /**
     * Reads the session token and tenant colour into the fields and views that the requests and
     * the card use.
     */
    private void init() {
        constant=new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        toolbar=findViewById( R.id.toolbar );
        recyclerView=findViewById(R.id.recyclerView);
        toolbar.setNavigationIcon(isLightThemeEnabled?R.drawable.ic_back_arrow:R.drawable.ic_arrow_back);
        toolbar.setTitle( "Assigned Members" );
        assign_member_in_booking=findViewById(R.id.assign_member_in_booking);
        tv_no_info_txt=findViewById(R.id.tv_no_info_txt);
        progressBar=findViewById(R.id.progressBar);
        UserSession userSession=new UserSession(this);
        HashMap<String, String> userDetails = userSession.getUserDetails();
        // The token has the form "Token <key>". Without a stored key it stays null and the
        // requests go out without one.
        if (userDetails.get("key") != null) {
            token = "Token " + userDetails.get("key");
        }

        final TenantSettings tenantSettings=new TenantSettings(this);
        // A null or empty tenant colour falls back to the default drawable. Otherwise the string
        // is parsed as a colour for the card.
        if(tenantSettings.color()==null || Objects.equals(tenantSettings.color(), "")){
            assign_member_in_booking.setBackground(getResources().getDrawable(R.drawable.add_fab_drawable));
        }else {
            assign_member_in_booking.setCardBackgroundColor(Color.parseColor(tenantSettings.color()));
        }
    }
    private void getAllAssignedMembersInBooking() {
        // Built from the intent slugs. For example, team "t1" and booking "b9" give the base URL
        // followed by "teams/t1/bookings/b9/members/".
        String url=constant.getBaseURL()+"teams/"+teamSlug+"/bookings/"+bookingSlug+"/members/";
        RestClient.getInstance().apiService().universalRequest(url,token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful() && response.body()!=null){
                    try {
                        JSONObject jsonObject=new JSONObject(response.body().string());
                        JSONArray jsonArray=jsonObject.getJSONArray("results");
                        // The progress bar is hidden on a successful response or a failure. On
                        // an error status it stays visible.
                        progressBar.setVisibility(View.GONE);
                        // An empty "results" array shows the no-info text and builds an adapter
                        // over an empty list.
                        if(jsonArray.length()==0){
                            tv_no_info_txt.setVisibility(View.VISIBLE);
                        }else{
                            tv_no_info_txt.setVisibility(View.GONE);
                            for(int n = 0; n < jsonArray.length(); n++)
                            {
                                JSONObject object = jsonArray.getJSONObject(n);
                                JSONObject userObject=object.getJSONObject("member");
                                // Each row copies the team and booking slugs, so onItemClicked can
                                // build the removal URL from the model alone. The member's id,
                                // stored with setCity, is what the removal request sends.
                                TeamMemberModel bookingModel=new TeamMemberModel();
                                // Stores the literal "null" so the adapter's check falls back to
                                // the letter tile.
                                if(userObject.isNull("photo"))
                                    bookingModel.setImage("null");
                                else
                                    bookingModel.setImage(userObject.getString("photo"));
                                bookingModel.setPlanName(userObject.getString("name"));
                                bookingModel.setMemberIsLeader(object.getString("is_leader"));
                                bookingModel.setId(object.getString("id"));
                                bookingModel.setSlug(teamSlug);
                                bookingModel.setLocationSlug(bookingSlug);
                                bookingModel.setCity(userObject.getString("id"));
                                bookingModel.setUserLevel(userLevel);
                                // Layout value 0 sends every row down the adapter's removal path
                                // rather than the selection path.
                                bookingModel.setLayoutvalue(0);
                                bookingModel.setTeamBookingStatus(teamBookingStatus);
                                teamMemberModelList.add(bookingModel);
                            }
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                    // Built after the try block, so a parse error midway still shows the rows
                    // parsed so far. It uses whatever flags are current, which may already come
                    // from getSingleBookings.
                    adapter=new AssignMembersAdapter(teamMemberModelList,isMemberCanBeAssigned,isMemberCanBeRemoved,AssignedMemberInBookingActivity.this);
                    recyclerView.setAdapter( adapter );
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(AssignedMemberInBookingActivity.this, "Unable to load members", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The selected-id list is not used. For example, a model with slug "t1" and stored booking
     * slug "b9" yields the base URL followed by "teams/t1/bookings/b9/remove-members/".
     */
    @Override
    public void onItemClicked(final TeamMemberModel model,final ArrayList<String> memberList, final int position) {
        final String remove_booking_member_url=constant.getBaseURL() + "teams/" + model.getSlug() + "/bookings/" + model.getLocationSlug() + "/remove-members/";
        removeMemberRequest(remove_booking_member_url,model.getCity(),position);
    }


    /**
     * Sends one member id under the "members" key. The given position is the adapter position
     * captured when the row was clicked.
     */
    private void removeMemberRequest(String url,final String memberId,final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("members",memberId);
        RestClient.getInstance().apiService().removeMemberAndLeaderShipFromTeam(url,token,params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        boolean isError = jsonObject.getBoolean("error");
                        // A success status can still carry "error": true, so that flag decides
                        // whether the row is removed. In both cases the "detail" text is shown as
                        // a toast.
                        if (!isError) {
                            Toast.makeText(AssignedMemberInBookingActivity.this, ""+jsonObject.getString("detail"), Toast.LENGTH_LONG).show();
                            // The row leaves the list before the booking is refetched. The refetch
                            // rebuilds the adapter over the shortened list with fresh flags.
                            adapter.removeAt(position);
                            getSingleBookings();
                        } else {
                            Toast.makeText(AssignedMemberInBookingActivity.this, ""+jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }

                }else{
                    try {
                        // On an error status the body is read from errorBody. The dialog appears
                        // only when it parses and "error" is true. Anything else is printed and
                        // ignored.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        boolean isError = jsonObject.getBoolean("error");
                        if (isError) {
                            final CustomDialogs customDialogs=new CustomDialogs(AssignedMemberInBookingActivity.this);
                            customDialogs.createUniversalDialogWithHorizontalButtons("Error", jsonObject.getString("detail"), false,
                                    "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                        @Override
                                        public void buttonPressed(String value) {
                                            if (value.equals("POSITIVE")) {
                                                customDialogs.dismissAlertDialog();

                                            }
                                        }
                                    });

                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures leave the list unchanged and only show a toast.
                Toast.makeText(AssignedMemberInBookingActivity.this, "Unable to remove member", Toast.LENGTH_SHORT).show();
            }
        });



    }


    /**
     * Ended, Cancelled and Closed bookings get a notice instead of the assign screen. A null
     * status counts as open.
     */
    private void launchIntentToAssignMembers() {
        if (!Objects.equals(teamBookingStatus, "Ended") && !Objects.equals(teamBookingStatus, "Cancelled") && !Objects.equals(teamBookingStatus, "Closed")) {
            Intent assignMember = new Intent( AssignedMemberInBookingActivity.this, AssignMembersActivity.class );
            // SOURCE tells the assign screen it was opened from here. Returning triggers onResume,
            // which reloads both requests.
            assignMember.putExtra("SOURCE", "ASSIGNED_MEMBER_IN_BOOKING");
            assignMember.putExtra("TEAM_SLUG", teamSlug);
            assignMember.putExtra("BOOKING_SLUG", bookingSlug);
            startActivity(assignMember);
        } else {
            // For example, "Closed" produces "Booking closed. You cannot assign more members to
            // this booking."
            String status = teamBookingStatus.toLowerCase();
            final CustomDialogs customDialogs = new CustomDialogs(this);
            customDialogs.createUniversalDialogWithHorizontalButtons("Booking " + teamBookingStatus, "Booking " + status + ". You cannot assign more members to this booking.", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                @Override
                public void buttonPressed(String value) {
                    if (value.equals("POSITIVE")) {
                        customDialogs.dismissAlertDialog();
                    }
                }
            });
        }
    }
    private void getSingleBookings() {
        // Same slugs as the member list URL, without the "members/" suffix, so the booking itself
        // is fetched.
        String url=constant.getBaseURL()+"teams/"+teamSlug+"/bookings/"+bookingSlug+"/";
        RestClient.getInstance().apiService().universalRequest(url, token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // can_assign and can_remove replace the intent flags. An existing adapter
                        // is rebuilt with them on the same list, and a later member-list response
                        // uses them too.
                        isMemberCanBeAssigned=jsonObject.getBoolean("can_assign");
                        isMemberCanBeRemoved=jsonObject.getBoolean("can_remove");
                        // For non-leaders this is the only later place the click handler is
                        // attached. Hiding the card does not remove a handler attached earlier.
                        assign_member_in_booking.setVisibility(isMemberCanBeAssigned ? View.VISIBLE: View.GONE);
                        if(isMemberCanBeAssigned) {
                            assign_member_in_booking.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    launchIntentToAssignMembers();
                                }
                            });
                        }
                        // The adapter only reads the flags it was constructed with, so a new
                        // adapter is the only way to pass the new values. If the member list has
                        // not arrived yet, that response builds the adapter instead.
                        if(adapter!=null){
                            adapter=new AssignMembersAdapter(teamMemberModelList,isMemberCanBeAssigned,isMemberCanBeRemoved,AssignedMemberInBookingActivity.this);
                            recyclerView.setAdapter( adapter );
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            // On failure the flags from the intent or the last booking response stay in effect.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
