/*
 * Builds a member home screen as one RecyclerView whose HomeFragmentAdapter receives every list
 * and model the fragment holds. On view creation it sends six asynchronous Retrofit requests:
 * profile, glance, due payments, upcoming payments, coupons and combined upcoming bookings. Most
 * success callbacks replace their own field and then rebuild the whole adapter from all fields, so
 * each rebuild shows every reply that has landed so far, in whatever order the replies arrive. A
 * 300 ms delayed post, swipe refresh and sticky EventBus messages received while resumed also
 * rebuild or reload sections. initViews must run first because it sets token, userSlug and the
 * views that every callback touches.
 */
package com.solvitec.workingdom.newHomeFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.creditAndCoupons.CouponsModel;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.homeFragment.GlanceModel;
import com.solvitec.workingdom.memberAtAGlance.QuickLinksModel;
import com.solvitec.workingdom.membershipBenefits.Benefits;
import com.solvitec.workingdom.model.DummyDiscountModel;
import com.solvitec.workingdom.model.UserModel;
import com.solvitec.workingdom.newHomeFragment.active.ActiveBookingModel;
import com.solvitec.workingdom.newHomeFragment.payments.NewPaymentScheduleModel;
import com.solvitec.workingdom.newHomeFragment.payments.PaymentResultsModel;
import com.solvitec.workingdom.newHomeFragment.payments.UpComingPaymentModel;
import com.solvitec.workingdom.newHomeFragment.upcomingBookings.UpComingBookingResult;
import com.solvitec.workingdom.newHomeFragment.upcomingBookings.UpComingBookings;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BetterHomeFragment extends Fragment {
    /**
     * Authorization value "Token <key>" when the session reports a login, otherwise null; it is
     * passed unchanged to every request.
     */
    String token;
    RecyclerView recyclerView;
    private UserModel userModel;
    DummyDiscountModel dummyDiscountModel;
    private String isIotEnabled;
    String userSlug;
    UserSession userSession;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button btnTryAgain;
    private ShimmerFrameLayout shimmer_layout;
    Constant constant;
    private CustomDialogs customDialogs;
    HomeFragmentAdapter homeFragmentAdapter;

    /**
     * Cleared and refilled with eleven fixed entries in onViewCreated, so a recreated view does
     * not append a second set.
     */
    private ArrayList<QuickLinksModel>quickLinksModelsList=new ArrayList<>();
    /**
     * Both payment fields are reassigned to the list from each reply rather than filled in place,
     * so each later adapter rebuild passes the newest reference.
     */
    ArrayList<PaymentResultsModel>duePaymentList=new ArrayList<>();
    ArrayList<PaymentResultsModel>upComingPaymentList=new ArrayList<>();
    private ArrayList<CouponsModel.result> couponsModelArrayList=new ArrayList<>();
    private ArrayList<Benefits>benefitsArrayList=new ArrayList<>();
    /**
     * Has no initializer, so it is null until the first successful glance reply, and every adapter
     * built before then receives null.
     */
    private ArrayList<GlanceModel.Locations> locationModel;

    private ArrayList<GlanceModel.PreBookLocation>preBookLocationArrayList=new ArrayList<>();
    private ArrayList<GlanceModel.MRPlans>mrPlansArrayList=new ArrayList<>();
    private ArrayList<GlanceModel.DailyPlans>dailyPlansArrayList=new ArrayList<>();
    private ArrayList<GlanceModel.Bookings>bookingModelList=new ArrayList<>();
    private ArrayList<GlanceModel.TeamBookings>teamBookingsArrayList=new ArrayList<>();
    private ArrayList<GlanceModel.Events>eventsArrayList=new ArrayList<>();
    /**
     * Holds the combined upcoming bookings plus one trailing placeholder entry once getUpComings
     * has run.
     */
    private ArrayList<UpComingBookingResult> upcomingBookingsList=new ArrayList<>();
    private ArrayList<GlanceModel.ClosedLocations>closedLocationsArrayList=new ArrayList<>();
    /**
     * Derived from bookingModelList and teamBookingsArrayList by activeBookingList on each
     * successful glance reply.
     */
    private ArrayList<ActiveBookingModel>activeBookingModelArrayList=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_better_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the requests below: it sets constant, token, userSlug and the shimmer,
        // retry and refresh views that the callbacks use.
        initViews(view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        // Each call only enqueues and returns at once, so the replies can come back in any order.
        getUserNameRequest();
        callWebService();
        getDuePayments();
        getUpcomingPayments();
        // Any argument other than "UPDATE" only stores the coupons, so they appear only when a
        // later callback rebuilds the adapter.
        getResourceCredits("false");
        getUpComings();

        quickLinksModelsList.clear();
        quickLinksModelsList.add(new QuickLinksModel("Show QR\nCode", "HOME", 10));
        quickLinksModelsList.add(new QuickLinksModel("Business\nService", "HOME", 6));
        quickLinksModelsList.add(new QuickLinksModel("Order\nFood", "HOME", 7));
        quickLinksModelsList.add(new QuickLinksModel("Browse\nEvents", "HOME", 1));
        quickLinksModelsList.add(new QuickLinksModel("Manage\nBookings", "HOME", 0));
        quickLinksModelsList.add(new QuickLinksModel("Manage\nYour Issues", "HOME", 3));
        quickLinksModelsList.add(new QuickLinksModel("Manage\nDocuments", "HOME", 2));
        quickLinksModelsList.add(new QuickLinksModel("Community\nUpdates", "HOME", 4));
        quickLinksModelsList.add(new QuickLinksModel("Chat with\nMembers", "HOME", 5));
        quickLinksModelsList.add(new QuickLinksModel("Invite\nGuest", "HOME", 8));
        quickLinksModelsList.add(new QuickLinksModel("Create a\nTeam", "HOME", 9));

        // The refresh spinner is cleared only by the glance callbacks, on success, on an error
        // response and on failure.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            try {
                getUserNameRequest();
                callWebService();
                getDuePayments();
                getUpcomingPayments();
                getUpComings();
                // An empty string behaves like "false": coupons are stored without an adapter
                // rebuild.
                getResourceCredits("");
                // Runs before any reply arrives, so it redraws the old data; new data shows when
                // the callbacks rebuild the adapter.
                if (homeFragmentAdapter!=null){
                    homeFragmentAdapter.notifyDataSetChanged();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });

        // A Handler made without a Looper uses the main thread's looper here; 300 ms later it
        // installs an adapter from whatever fields are filled then, which can replace one an
        // earlier reply installed.
        new Handler().postDelayed(() -> {
            homeFragmentAdapter=new HomeFragmentAdapter(dummyDiscountModel,quickLinksModelsList,duePaymentList,upComingPaymentList,couponsModelArrayList,mrPlansArrayList,dailyPlansArrayList,benefitsArrayList,bookingModelList,teamBookingsArrayList,preBookLocationArrayList,upcomingBookingsList,eventsArrayList,activeBookingModelArrayList,locationModel,closedLocationsArrayList,userModel,isIotEnabled);
            recyclerView.setAdapter(homeFragmentAdapter);
            EventBus.getDefault().postSticky(new Events.ActivityMessage("DATA_LOADED"));
        }, 300);
    }
    /**
     * Reads the login details and the IoT flag from the two session stores and finds the list,
     * retry, refresh and shimmer views.
     */
    private void initViews(View view) {
        constant=new Constant(getContext());
        recyclerView=view.findViewById(R.id.recyclerView);

        userSession = new UserSession(getContext());
        // The stored map supplies the auth key under "key" and the member slug used in URLs under
        // "slug".
        HashMap<String, String> user = userSession.getUserDetails();
        String userKey = user.get("key");
        userSlug = user.get("slug");

        if (userSession.checkLogin()) {
            token = "Token " + userKey;
        } else {
            token = null;
        }

        btnTryAgain = view.findViewById(R.id.btnTryAgain);
        swipeRefreshLayout = view.findViewById(R.id.success_swipe_refresh);
        shimmer_layout =view. findViewById(R.id.shimmer_layout);
        customDialogs=new CustomDialogs(getContext());

        // The IoT flag is read only when a context is attached; otherwise isIotEnabled stays null
        // and is passed to the adapter that way.
        if (getContext()!=null){
            AppDomainSession appDomainSession=new AppDomainSession(getContext());
            HashMap<String,String >content=appDomainSession.getUserDetails();
            isIotEnabled=content.get("iot_enabled");
            Log.e("asdasd",""+isIotEnabled);
        }
    }

    /**
     * Loads the payment schedule with status=due; on success it replaces duePaymentList and
     * rebuilds the adapter, while failures and error responses leave the previous list on screen.
     */
    private void getDuePayments() {
        String getOverDuePayments = constant.getBaseURL() + "bookings/schedule/?status=due";
        RestClient.getInstance().apiService().getPaymentSchedule(getOverDuePayments, token).enqueue(new Callback<NewPaymentScheduleModel>() {
            @Override
            public void onResponse(Call<NewPaymentScheduleModel> call, Response<NewPaymentScheduleModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    duePaymentList=response.body().getPaymentResultsModelArrayList();
                    homeFragmentAdapter=new HomeFragmentAdapter(dummyDiscountModel,quickLinksModelsList,duePaymentList,upComingPaymentList,couponsModelArrayList,mrPlansArrayList,dailyPlansArrayList,benefitsArrayList,bookingModelList,teamBookingsArrayList,preBookLocationArrayList,upcomingBookingsList,eventsArrayList,activeBookingModelArrayList,locationModel,closedLocationsArrayList,userModel,isIotEnabled);
                    recyclerView.setAdapter(homeFragmentAdapter);
                }
            }

            @Override
            public void onFailure(Call<NewPaymentScheduleModel> call, Throwable t) {
            }
        });
    }
    /**
     * Same flow as getDuePayments but with status=upcoming, filling upComingPaymentList.
     */
    private void getUpcomingPayments() {
        String upcomingPaymentsUrl = constant.getBaseURL() + "bookings/schedule/?status=upcoming";
        RestClient.getInstance().apiService().getUpcomingPayments(upcomingPaymentsUrl, token).enqueue(new Callback<UpComingPaymentModel>() {
            @Override
            public void onResponse(Call<UpComingPaymentModel> call, Response<UpComingPaymentModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    upComingPaymentList=response.body().getPaymentResultsModelArrayList();
                    homeFragmentAdapter=new HomeFragmentAdapter(dummyDiscountModel,quickLinksModelsList,duePaymentList,upComingPaymentList,couponsModelArrayList,mrPlansArrayList,dailyPlansArrayList,benefitsArrayList,bookingModelList,teamBookingsArrayList,preBookLocationArrayList,upcomingBookingsList,eventsArrayList,activeBookingModelArrayList,locationModel,closedLocationsArrayList,userModel,isIotEnabled);
                    recyclerView.setAdapter(homeFragmentAdapter);
                }
            }

            @Override
            public void onFailure(Call<UpComingPaymentModel> call, Throwable t) {
            }
        });
    }
    /**
     * Fetches the glance data that fills most home sections: benefits, locations, plans, bookings,
     * team bookings, events, discount and closed locations.
     */
    public void callWebService() {
        String url = constant.getBaseURL() + "core/glance/?app=ios";
        RestClient.getInstance().apiService().getGlanceData(token, url).enqueue(new Callback<GlanceModel>() {
            @Override
            public void onResponse(Call<GlanceModel> call, Response<GlanceModel> response) {
                // Shimmer and retry button are hidden for any HTTP reply, whether it succeeded or
                // not.
                shimmer_layout.setVisibility(View.GONE);
                btnTryAgain.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    shimmer_layout.startShimmer();
                    EventBus.getDefault().postSticky(new Events.ActivityMessage("DATA_LOADED"));
                    GlanceModel glanceModel = response.body();
                    benefitsArrayList = glanceModel.getBenefitsArrayList();
                    locationModel = glanceModel.getLocation();

                    // The subscription check runs only when checkString's result for the end date
                    // differs from the text "null".
                    if (!CheckEmptyString.checkString(glanceModel.getShowSubscriptionDialogFrom()).equals("null")) {
                        showSubscriptionDialog(glanceModel.getShowSubscriptionDialogFrom());
                    }

                    mrPlansArrayList = glanceModel.getMrPlansArrayList();
                    preBookLocationArrayList = glanceModel.getPreBookLocations();
                    dailyPlansArrayList = glanceModel.getDailyPlansArrayList();
                    bookingModelList = glanceModel.getBookingsArrayList();
                    eventsArrayList = glanceModel.getEventsArrayList();
                    teamBookingsArrayList = glanceModel.getTeamBookingsArrayList();
                    dummyDiscountModel=glanceModel.getDummyDiscountModel();
                    closedLocationsArrayList=glanceModel.getClosedLocations();

                    // Active bookings are derived again on every reply, so a list that became
                    // empty clears the card too.
                    activeBookingModelArrayList=activeBookingList(bookingModelList,teamBookingsArrayList);
                    homeFragmentAdapter=new HomeFragmentAdapter(dummyDiscountModel,quickLinksModelsList,duePaymentList,upComingPaymentList,couponsModelArrayList,mrPlansArrayList,dailyPlansArrayList,benefitsArrayList,bookingModelList,teamBookingsArrayList,preBookLocationArrayList,upcomingBookingsList,eventsArrayList,activeBookingModelArrayList,locationModel,closedLocationsArrayList,userModel,isIotEnabled);
                    recyclerView.setAdapter(homeFragmentAdapter);
                } else {
                    // For an unsuccessful reply only 401 and 403 prompt a new login; other codes
                    // leave the current data on screen.
                    shimmer_layout.stopShimmer();

                    if (response.code() == 403 || response.code() == 401) {
                        customDialogs.createUniversalDialogWithHorizontalButtons("Invalid Credentials. Please Log In Again.",
                                "Invalid token header. No credentials provided.Please log in again for app to function properly.", false, "Cancel",
                                "Ok", action -> {
                                    // Only the positive button acts: it clears the stored profile
                                    // and starts MainActivity in a new, cleared task, so Back
                                    // cannot return to this screen.
                                    if (action.equals("POSITIVE")) {
                                        customDialogs.dismissAlertDialog();
                                    userSession.clearUserProfile();
                                    Intent intent = new Intent(getContext(), MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } });
                    }
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<GlanceModel> call, Throwable t) {
                // DATA_LOADED is posted here on failure too, so it marks that the glance request
                // has finished, not that it succeeded.
                EventBus.getDefault().postSticky(new Events.ActivityMessage("DATA_LOADED"));
                // Only I/O failures show and wire up the retry button. The retry refetches glance, due
                // payments, coupons and upcoming payments, but not the upcoming bookings or the
                // profile.
                shimmer_layout.setVisibility(View.GONE);
                shimmer_layout.stopShimmer();
                swipeRefreshLayout.setRefreshing(false);
                if (t instanceof IOException) {
                    btnTryAgain.setVisibility(View.VISIBLE);
                    btnTryAgain.setOnClickListener(view -> {
                        btnTryAgain.setVisibility(View.GONE);
                        shimmer_layout.setVisibility(View.VISIBLE);
                        shimmer_layout.startShimmer();
                        callWebService();
                        getDuePayments();
                        getResourceCredits("false");
                        getUpcomingPayments();
                    });
                }
                // Rebuilds from the fields as they stand, so on a first launch without network the
                // glance sections come from the initial empty lists and null models.
                homeFragmentAdapter=new HomeFragmentAdapter(dummyDiscountModel,quickLinksModelsList,duePaymentList,upComingPaymentList,couponsModelArrayList,mrPlansArrayList,dailyPlansArrayList,benefitsArrayList,bookingModelList,teamBookingsArrayList,preBookLocationArrayList,upcomingBookingsList,eventsArrayList,activeBookingModelArrayList,locationModel,closedLocationsArrayList,userModel,isIotEnabled);
                recyclerView.setAdapter(homeFragmentAdapter);
            }
        });
    }
    /**
     * Loads this member's coupons with status=Next7 and always stores them on success; only the
     * "UPDATE" event, sent after a credit is redeemed, rebuilds the adapter at once.
     */
    private void getResourceCredits(String event) {
        String url = constant.getBaseURL() + "members/" + userSlug + "/coupons/?status=Next7&app=ios";
        RestClient.getInstance().apiService().getAllCoupons(url, token).enqueue(new Callback<CouponsModel>() {
            @Override
            public void onResponse(Call<CouponsModel> call, Response<CouponsModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    couponsModelArrayList = response.body().getResultArrayList();
                    if (event.equals("UPDATE")){
                        homeFragmentAdapter=new HomeFragmentAdapter(dummyDiscountModel,quickLinksModelsList,duePaymentList,upComingPaymentList,couponsModelArrayList,mrPlansArrayList,dailyPlansArrayList,benefitsArrayList,bookingModelList,teamBookingsArrayList,preBookLocationArrayList,upcomingBookingsList,eventsArrayList,activeBookingModelArrayList,locationModel,closedLocationsArrayList,userModel,isIotEnabled);
                        recyclerView.setAdapter(homeFragmentAdapter);
                        EventBus.getDefault().postSticky(new Events.ActivityMessage("DATA_LOADED"));
                    }
                }
            }

            @Override
            public void onFailure(Call<CouponsModel> call, Throwable t) {
            }
        });
    }
    /**
     * Loads the member's combined upcoming bookings and always ends the list with a placeholder
     * whose team name is "No More Bookings".
     */
    private void getUpComings() {
        String url = constant.getBaseURL() + "members/" + userSlug + "/combined-upcoming/";
        RestClient.getInstance().apiService().getUpComingsBookings(url, token).enqueue(new Callback<UpComingBookings>() {
            @Override
            public void onResponse(Call<UpComingBookings> call, final Response<UpComingBookings> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Clearing empties the previous list object that an installed adapter may
                    // still hold, and then the field points at the reply's list.
                    upcomingBookingsList.clear();
                    upcomingBookingsList = response.body().getResults();
                    // Trailing placeholder item marking the end of the list
                    UpComingBookingResult model = new UpComingBookingResult();
                    model.setTeamName("No More Bookings");
                    // For example, a reply with 3 bookings yields 4 items with the placeholder
                    // last, and an empty reply yields only the placeholder.
                    upcomingBookingsList.add(model);
                    EventBus.getDefault().postSticky(new Events.ActivityMessage("DATA_LOADED"));
                    homeFragmentAdapter=new HomeFragmentAdapter(dummyDiscountModel,quickLinksModelsList,duePaymentList,upComingPaymentList,couponsModelArrayList,mrPlansArrayList,dailyPlansArrayList,benefitsArrayList,bookingModelList,teamBookingsArrayList,preBookLocationArrayList,upcomingBookingsList,eventsArrayList,activeBookingModelArrayList,locationModel,closedLocationsArrayList,userModel,isIotEnabled);
                    recyclerView.setAdapter(homeFragmentAdapter);
                }
            }

            @Override
            public void onFailure(Call<UpComingBookings> call, Throwable t) {
                // Only I/O failures reset the list to the lone placeholder and rebuild; other
                // failures leave the list and adapter untouched.
                if (t instanceof IOException) {
                    upcomingBookingsList.clear();
                    UpComingBookingResult model = new UpComingBookingResult();
                    model.setTeamName("No More Bookings");
                    upcomingBookingsList.add(model);
                    EventBus.getDefault().postSticky(new Events.ActivityMessage("DATA_LOADED"));
                    homeFragmentAdapter=new HomeFragmentAdapter(dummyDiscountModel,quickLinksModelsList,duePaymentList,upComingPaymentList,couponsModelArrayList,mrPlansArrayList,dailyPlansArrayList,benefitsArrayList,bookingModelList,teamBookingsArrayList,preBookLocationArrayList,upcomingBookingsList,eventsArrayList,activeBookingModelArrayList,locationModel,closedLocationsArrayList,userModel,isIotEnabled);
                    recyclerView.setAdapter(homeFragmentAdapter);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only from onResume to onPause, so messages arrive only while resumed;
        // a sticky message posted while paused is delivered on the next register.
        EventBus.getDefault().register(this);
    }

    /**
     * Because the subscription is sticky, registering delivers the last sticky ActivityMessage,
     * often this fragment's own DATA_LOADED, which matches no case and is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage message) {
        switch (message.getMessage()) {
            case "PAYMENT_UPDATED":
                // The lists are emptied in place and an adapter is built from them right away, so
                // the payment sections stay empty until the two replies rebuild them.
                duePaymentList.clear();
                upComingPaymentList.clear();
                getDuePayments();
                getUpcomingPayments();
                homeFragmentAdapter=new HomeFragmentAdapter(dummyDiscountModel,quickLinksModelsList,duePaymentList,upComingPaymentList,couponsModelArrayList,mrPlansArrayList,dailyPlansArrayList,benefitsArrayList,bookingModelList,teamBookingsArrayList,preBookLocationArrayList,upcomingBookingsList,eventsArrayList,activeBookingModelArrayList,locationModel,closedLocationsArrayList,userModel,isIotEnabled);
                recyclerView.setAdapter(homeFragmentAdapter);
                // Removes every sticky event on the default bus, not only this message, so it is
                // not delivered again on the next onResume.
                EventBus.getDefault().removeAllStickyEvents();
                break;

            case "RESOURCE_CREDIT_REDEEMED":
                getResourceCredits("UPDATE");
                EventBus.getDefault().removeAllStickyEvents();
                break;

            // This case leaves the sticky message in place, so it can be delivered again on a
            // later resume until another sticky ActivityMessage replaces it.
            case "EVENT_PROFILE_UPDATED":
                getUserNameRequest();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Keeps bookings whose status equals "Active" exactly, with case sensitive, own bookings first
     * and then team bookings. Own entries get null team name and slug and false; team entries get
     * the team's name and slug and true. For example, own bookings Active and Completed plus one
     * Active team booking give two items, own first. Both lists and every status must be non-null
     * or a NullPointerException is thrown.
     */
    private ArrayList<ActiveBookingModel> activeBookingList(ArrayList<GlanceModel.Bookings> myBookings,
                                                            ArrayList<GlanceModel.TeamBookings> teamBookings) {
        ArrayList<ActiveBookingModel> activeBookingModelList = new ArrayList<>();

        for (int i = 0; i < myBookings.size(); i++) {
            if (myBookings.get(i).getBooking_status().equals("Active")) {
                GlanceModel.Bookings model = myBookings.get(i);
             activeBookingModelList.add(new ActiveBookingModel(model.getBookingResourceType().getName(),
                        model.getLocation().getName(),
                        model.getLocation().getSlug(),
                        model.getLocation().getLatitude(),
                        model.getLocation().getLongitude(),
                        null,
                        null,
                        model.getSlug(),
                        false));
            }
        }
        for (int i = 0; i < teamBookings.size(); i++) {
            if (teamBookings.get(i).getBooking_status().equals("Active")) {
                GlanceModel.TeamBookings model = teamBookings.get(i);
             activeBookingModelList.add(new ActiveBookingModel(model.getBookingResourceType().getName(),
                        model.getLocation().getName(),
                        model.getLocation().getSlug(),
                        model.getLocation().getLatitude(),
                        model.getLocation().getLongitude(),
                        model.getTeam().getName(),
                        model.getTeam().getTeamSlug(),
                        model.getSlug(),
                        true));
            }
        }
        return activeBookingModelList;
    }
    /**
     * Loads the member profile from members/<slug>/; on success it stores userModel and rebuilds
     * the adapter. It runs at creation, on refresh and on EVENT_PROFILE_UPDATED.
     */
    public void getUserNameRequest() {
        String URL = constant.getBaseURL() + "members/" + userSlug + "/";
        RestClient.getInstance().apiService().getProfile(URL, token).enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (response.body() != null && response.isSuccessful()) {
                 userModel=response.body();
                    homeFragmentAdapter=new HomeFragmentAdapter(dummyDiscountModel,quickLinksModelsList,duePaymentList,upComingPaymentList,couponsModelArrayList,mrPlansArrayList,dailyPlansArrayList,benefitsArrayList,bookingModelList,teamBookingsArrayList,preBookLocationArrayList,upcomingBookingsList,eventsArrayList,activeBookingModelArrayList,locationModel,closedLocationsArrayList,userModel,isIotEnabled);
                    recyclerView.setAdapter(homeFragmentAdapter);
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
            }
        });
    }
    /**
     * Shows a blocking access-denied dialog when today is after the given end date, and its OK
     * button finishes the host activity.
     */
    private void showSubscriptionDialog(String endDate) {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Formatting today and parsing it back with the same yyyy-MM-dd pattern drops the time of
        // day, so only calendar dates are compared.
        String currentDate = df.format(c);

        try {
            Date strCurrentDate = df.parse(currentDate);
            // An end date the pattern cannot parse throws a ParseException, which the catch below
            // logs, and no dialog is shown.
            Date strEndDate = df.parse(endDate);
            // Access is denied once today is past the subscription end date
            if (strCurrentDate != null && strCurrentDate.compareTo(strEndDate) > 0) {
                customDialogs.accessDeniedDialog(true, "Access Denied", "Please contact community manager to know more", "OK", action -> {
                    customDialogs.dismissAlertDialog();
                    // requireNonNull throws if the fragment is no longer attached when OK is
                    // pressed.
                    Objects.requireNonNull(getActivity()).finish();
                });
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
