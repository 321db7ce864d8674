/*
 * Shows a searchable, refreshable list of events fetched from the REST API and lets the user send
 * an RSVP for each one. onCreateView builds the views through initView, loads the Active list
 * through getAllEvents, and wires up search, swipe-refresh and the filter card. A row click in
 * EventsAdapter reaches settingAdapterData. It stores the chosen event in shared fields and then
 * either sends the RSVP through sendingEventRequest or opens ManageCreditPackFragment. That
 * dialog's answer and the filter choice both arrive as EventBus messages in getMessage, which is
 * registered only between onResume and onPause.
 */
package com.solvitec.workingdom.events;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.teamBooking.manageCreditPacks.ManageCreditPackFragment;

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

public class EventsFragment extends Fragment implements View.OnClickListener {

    /**
     * Name, slug, list index, RSVP status and model of the last clicked event. settingAdapterData
     * fills these shared fields, and getMessage and the calendar prompt read them later. A second
     * click before an answer arrives overwrites them.
     */
    String eventName ;
    String eventSlug ;
    /**
     * Start and end of the clicked event in epoch milliseconds, parsed from its yyyy-MM-dd text,
     * so each is midnight in the default time zone. They are only read by the add-to-calendar
     * intent after a YES response.
     */
    private long mEventStartDate;
    private long mEventEndDate;
    /**
     * Holds the most recent list request; every getAllEvents call replaces it, and onDestroyView
     * cancels whichever one is stored.
     */
    private Call<EventsModel> eventsCallback;
    private Constant constant;
    private int clickedItemPosition;
    private RecyclerView recyclerView;
    private RelativeLayout no_internet_connection;
    private Button btnTryAgain;
    private ImageView iv_progress_animation;
    private SearchView searchView;
    private EventsAdapter eventsAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CustomDialogs customDialogs;
    private UserSession userSession;
    /**
     * Authorization header value, "Token " followed by the stored key; it stays null when the
     * session has no key, and every request here passes it as is.
     */
    String token ;
    String userSlug ;
    private TextView tv_no_info_txt;
    /**
     * The current filter, always one of All, Active or Past as set here. It chooses the empty-list
     * message in getAllEvents and is passed to the filter sheet as the selected item.
     */
    String selectedFilter = "Active";
    String rsvpStatus;
    private EventsModel.Results updatedEventModel;
    private CardView fabFilter;
    /**
     * List URL for the current filter. Swipe-refresh reloads it, and getMessage rewrites it when
     * the filter changes.
     */
    private String url ;

    /**
     * Unfiltered list from the last successful response. Search filters from it and RSVP updates
     * write into it. A successful response replaces the reference itself rather than its contents,
     * and a new adapter is then built on that new list.
     */
    private ArrayList<EventsModel.Results> eventsModelArrayList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);

        initView(view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        // Constant is created here, not in initView, and its base URL is also stored through the
        // static setter before the first URL is built from it.
        constant = new Constant(getContext());
        Constant.setBaseURL(constant.getBaseURL());

        // The first load uses the Active filter, which matches the initial value of
        // selectedFilter.
        url = constant.getBaseURL() + "events/" + "?event_status=" + "Active";

        // The first load runs only while the fragment has a context and is attached.
        if(getContext() != null && isAdded()){
            getAllEvents(url);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Matches the lowercased query against each event's name and location name, in
                // either position. For example, "ha" keeps an event whose location is called "Main
                // Hall".
                String userInput = newText.toLowerCase();
                ArrayList<EventsModel.Results> newList = new ArrayList<>();
                for (EventsModel.Results eventData : eventsModelArrayList) {
                    String eventName = eventData.getName().toLowerCase();
                    String eventLocation = eventData.getLocation().getName().toLowerCase();
                    if (eventName.contains(userInput) || eventLocation.contains(userInput)) {
                        newList.add(eventData);
                    }
                }

                // Filtering applies only from two characters on. A shorter query, including a
                // cleared box, rebuilds the adapter on the full list, so typing "c" shows every
                // row and "co" narrows them.
                if (userInput.length() >= 2){
                    if(eventsAdapter != null){
                        eventsAdapter.setFilter(newList);
                    }
                    if (newList.isEmpty()){
                        // The "No result found" toast appears only for queries of two or more
                        // characters that match nothing.
                        Toast toast=Toast.makeText(getContext(),"No result found",Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    eventsAdapter = new EventsAdapter(eventsModelArrayList, new EventsAdapter.EventInterface() {
                        @Override
                        public void EventsOnClick(EventsModel.Results event, String send_request, String rsvpStatus, int position) {
                            settingAdapterData(event , send_request , rsvpStatus, position);
                        }
                    });
                    recyclerView.setAdapter(eventsAdapter);
                }
                return false;
            }
        });

        // Clears the background of the SearchView's internal search plate, which removes its
        // default underline so the custom field drawable shows alone.
        searchView.findViewById(R.id.search_plate).setBackground(null);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Empties the held list and notifies the current adapter before the reload is
                    // even enqueued. getAllEvents later installs the new list and a new adapter,
                    // or stops the spinner on failure.
                    eventsModelArrayList.clear();
                    getAllEvents(url);
                    if(eventsAdapter != null){
                        eventsAdapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        fabFilter.setOnClickListener(this);

        return view;
    }

    /**
     * Records the clicked event, then acts on send_request. CHANGE opens ManageCreditPackFragment,
     * whose answer comes back through getMessage; any other value sends the RSVP at once. The
     * dates are parsed last, which is still before any network answer, so the calendar prompt
     * after YES sees them. A ParseException leaves the earlier values in place.
     */
    private void settingAdapterData(EventsModel.Results event, String send_request, String rsvpStatus, int position) {
        // The event's stored status is recorded before any request because sendingEventRequest
        // uses it to choose between creating and updating the RSVP.
        this.rsvpStatus = event.getRsvpStatus();
        eventName = event.getName();
        // The adapter position indexes the shown (possibly filtered) list, not the full one.
        clickedItemPosition = this.eventsModelArrayList.indexOf(event);
        eventSlug = event.getSlug();
        updatedEventModel = event;
        // For CHANGE, the credit-pack dialog gets SOURCE=EVENTS and the current status; nothing is
        // sent until an EVENT_ message comes back.
        if(Objects.equals(send_request, "CHANGE")){
            ManageCreditPackFragment manageCreditPack = new ManageCreditPackFragment();

            Bundle args = new Bundle();
            args.putString("SOURCE", "EVENTS");
            args.putString("RSVP", this.rsvpStatus);

            manageCreditPack.setArguments(args);
            manageCreditPack.show(getChildFragmentManager(), "");
        } else {
            // The request is asynchronous; the same model object is set back at its index and the
            // list is redrawn immediately, without waiting for the server.
            sendingEventRequest(event.getSlug(), send_request);
            this.eventsModelArrayList.set(clickedItemPosition, updatedEventModel);
            eventsAdapter.notifyDataSetChanged();
        }

        // Parsing is lenient by default. For example, yyyy-MM-dd text for one day becomes that
        // day's local midnight, and end minus start is a multiple of a day outside daylight-saving
        // changes.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date startDate,endDate;
        try {
            startDate = formatter.parse(event.getDate_of_event());
            mEventStartDate = startDate.getTime();

            endDate = formatter.parse(event.getEndDateOfEvent());
            mEventEndDate = endDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread for each ActivityMessage received while registered. The three EVENT_
     * cases answer the credit-pack dialog: each sends the RSVP for the stored slug, sets the
     * stored model's status to the capitalised word and redraws. The filter cases reset url, empty
     * the list, detach the adapter and show the loading logo before reloading. selectedFilter is
     * set after the call is enqueued, but this still happens before onResponse, which runs later
     * on the same thread. Any other message text is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage message) {
        switch (message.getMessage()) {
            case "EVENT_YES":
                sendingEventRequest(eventSlug, "YES");
                updatedEventModel.setRsvpStatus("Yes");
                eventsModelArrayList.set(clickedItemPosition, updatedEventModel);
                eventsAdapter.notifyDataSetChanged();
                break;

            case "EVENT_MAYBE":
                sendingEventRequest(eventSlug, "MAYBE");
                updatedEventModel.setRsvpStatus("Maybe");
                eventsModelArrayList.set(clickedItemPosition, updatedEventModel);
                eventsAdapter.notifyDataSetChanged();
                break;

            case "EVENT_NO":
                sendingEventRequest(eventSlug, "NO");
                updatedEventModel.setRsvpStatus("No");
                eventsModelArrayList.set(clickedItemPosition, updatedEventModel);
                eventsAdapter.notifyDataSetChanged();
                break;

            case "All":
                url = constant.getBaseURL() + "events/";
                eventsModelArrayList.clear();
                // Detaching the adapter blanks the list on screen while the new filter loads.
                recyclerView.setAdapter(null);
                iv_progress_animation.setVisibility(View.VISIBLE);
                iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                getAllEvents(url);
                selectedFilter = "All";
                break;

            case "Active":
                url = constant.getBaseURL() + "events/" + "?event_status=" + "Active";
                eventsModelArrayList.clear();
                recyclerView.setAdapter(null);
                iv_progress_animation.setVisibility(View.VISIBLE);
                iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                getAllEvents(url);
                selectedFilter = "Active";
                break;

            case "Past":
                url = constant.getBaseURL() + "events/" + "?event_status=" + "Past";
                eventsModelArrayList.clear();
                recyclerView.setAdapter(null);
                iv_progress_animation.setVisibility(View.VISIBLE);
                iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                getAllEvents(url);
                selectedFilter = "Past";
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so the fragment receives bus messages only
        // while resumed and is never registered twice.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finds the views, sets the loading image and starts its pulse, reads the session token, and
     * applies the tenant colour and theme. It must run first in onCreateView because everything
     * wired there afterwards uses the fields it sets.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView_events);
        no_internet_connection = view.findViewById(R.id.no_internet_connection);
        btnTryAgain = view.findViewById(R.id.btnTryAgain);
        tv_no_info_txt = view.findViewById(R.id.tv_no_info_txt);
        iv_progress_animation = view.findViewById(R.id.iv_progress_animation);

        TenantSettings ts = new TenantSettings(getContext());

        String logoUrl = ts.logoUrl();
        // The tenant logo is used only when its URL is non-empty, non-null and not the literal
        // text "null"; in every other case the bundled drawable is shown.
        if (!Objects.equals(logoUrl, "") && !Objects.equals(logoUrl, null) && !Objects.equals(logoUrl, "null")) {
            LoadImage.loadImageView(iv_progress_animation, logoUrl, getContext());
        } else {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        }

        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));

        searchView = view.findViewById(R.id.searchView_events);
        swipeRefreshLayout = view.findViewById(R.id.uiRefresh);
        customDialogs = new CustomDialogs(getContext());
        userSession = new UserSession(getContext());

        HashMap<String , String> user = userSession.getUserDetails();
        String key = user.get("key");
        userSlug = user.get("slug");

        // With no stored key, token stays null and requests go out with that null header value.
        if(key != null){
            token = "Token " + key;
        }

        MyAppThemeInstance myAppThemeManager = new MyAppThemeInstance(getContext());
        boolean isLightThemeEnabled = myAppThemeManager.isLightThemeEnabled();

        fabFilter = view.findViewById(R.id.fab_filter);

        // With no tenant colour, the card gets the default drawable. Otherwise the string goes to
        // Color.parseColor, which throws IllegalArgumentException for text it cannot parse.
        if(ts.color() == null || Objects.equals(ts.color(), "")){
            fabFilter.setBackground(getResources().getDrawable(R.drawable.filter_fab_drwable));
        } else {
            fabFilter.setCardBackgroundColor(Color.parseColor(ts.color()));
        }

        // Dark theme: black-tinted field with white text and icons. Light theme uses the reverse.
        if (isLightThemeEnabled == false) {
            Drawable drawable = getResources().getDrawable(R.drawable.search_view_drawable);
            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP));
            searchView.setBackground(drawable);
            searchView.setQueryHint("Search by event name or location");
            int searchSrcTextId = R.id.search_src_text;
            EditText searchEditText = searchView.findViewById(searchSrcTextId);
            searchEditText.setTextColor(Color.WHITE);
            searchEditText.setHintTextColor(Color.WHITE);
            ImageView searchButton = searchView.findViewById(R.id.search_mag_icon);
            ImageView clearButton = searchView.findViewById(R.id.search_close_btn);
            searchButton.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
            clearButton.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.search_view_drawable);
            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP));
            searchView.setBackground(drawable);
            searchView.setQueryHint("Search by event name or location");
            int searchSrcTextId = R.id.search_src_text;
            EditText searchEditText = searchView.findViewById(searchSrcTextId);
            searchEditText.setTextColor(Color.BLACK);
            searchEditText.setHintTextColor(Color.BLACK);
            ImageView searchButton = searchView.findViewById(R.id.search_mag_icon);
            ImageView clearButton = searchView.findViewById(R.id.search_close_btn);
            searchButton.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
            clearButton.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * Builds the list request with the token and full URL, stores it in eventsCallback and
     * enqueues it. On success it installs the new list and adapter, or shows the empty message for
     * the current filter. On an HTTP error it hides the loader, then shows the login dialog for
     * 401/403 or a toast with the code. On an IOException it shows the retry panel.
     */
    private void getAllEvents(String uri) {
        eventsCallback = RestClient
                .getInstance()
                .apiService()
                .getEvents(token, uri);
        eventsCallback.enqueue(new Callback<EventsModel>() {
            @Override
            public void onResponse(Call<EventsModel> call, Response<EventsModel> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // A successful response with a null body keeps the previous list
                        // reference, so the branch below works on the old rows.
                        eventsModelArrayList = response.body().getResultsArrayList();
                    }
                    try {
                        // For example, an empty results array under the Past filter hides the
                        // loader and shows txtNoPastEventMessage.
                        if (eventsModelArrayList.size() > 0) {
                            tv_no_info_txt.setVisibility(View.GONE);
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();

                            eventsAdapter = new EventsAdapter(eventsModelArrayList, new EventsAdapter.EventInterface() {
                                @Override
                                public void EventsOnClick(EventsModel.Results event, String send_request, String rsvpStatus, int position) {
                                    settingAdapterData(event , send_request , rsvpStatus, position);
                                }
                            });
                            recyclerView.setAdapter(eventsAdapter);
                        } else {
                            if(Objects.equals(selectedFilter, "Active")){
                                tv_no_info_txt.setText(getResources().getString(R.string.txtNoActiveEventMessage));
                            } else if (Objects.equals(selectedFilter, "Past")){
                                tv_no_info_txt.setText(getResources().getString(R.string.txtNoPastEventMessage));
                            } else if (Objects.equals(selectedFilter, "All")){
                                tv_no_info_txt.setText(getResources().getString(R.string.txtNoEventMessage));
                            }
                            tv_no_info_txt.setVisibility(View.VISIBLE);
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // The swipe spinner is stopped here on the success path.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    // Every HTTP error stops the swipe spinner before deciding between the login
                    // dialog and the toast.
                    swipeRefreshLayout.setRefreshing(false);
                    try {
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        if (response.errorBody() != null && (response.code() == 403 || response.code() == 401)) {
                            // A 401 or 403 response with an error body shows this dialog. Ok
                            // clears the session and restarts MainActivity in a fresh task.
                            customDialogs.createUniversalDialogWithHorizontalButtons("Invalid Credentials. Please Log In Again.",
                                    "Invalid token header. No credentials provided.Please log in again for app to function properly.",
                                    false,
                                    "Cancel",
                                    "Ok",
                                    new CustomDialogs.AlertDialogCallback() {
                                        @Override
                                        public void buttonPressed(String choice) {
                                            if (choice.equals("POSITIVE")) {
                                                if ((response.code() == 403 || response.code() == 401)) {
                                                    customDialogs.dismissAlertDialog();
                                                    userSession.clearUserProfile();
                                                    Intent intent = new Intent(getContext(), MainActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);
                                                } else {
                                                    customDialogs.dismissAlertDialog();
                                                }
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(getContext(), "Could not load events (" + response.code() + ")", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<EventsModel> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                // Only network-level failures show the retry panel; other failures only stop
                // the refresh spinner.
                if (t instanceof IOException) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    no_internet_connection.setVisibility(View.VISIBLE);
                    // The retry listener is set again on each network failure. Its click repeats
                    // the request with the same URI that failed, not the current url field.
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iv_progress_animation.setVisibility(View.VISIBLE);
                            iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                            no_internet_connection.setVisibility(View.GONE);
                            getAllEvents(uri);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers with EventBus each time the fragment resumes, which balances the unregister
        // call in onPause.
        EventBus.getDefault().register(this);
    }

    /**
     * Saves the user's RSVP at events/<slug>/attending/. The rsvpStatus field decides how: an
     * empty string means no RSVP exists, so a POST with a status map is sent, and any other value,
     * including null, goes to updateEvent. For example, YES with status "" posts status=Yes, while
     * YES with status "No" calls updateEvent with "Yes". The local url shadows the field of the
     * same name.
     */
    private void sendingEventRequest(String pSlug, String updatingData) {
        String url = constant.getBaseURL() + "events/" + pSlug + "/attending/";
        Call<ResponseBody> call = null;
        // No earlier RSVP is created with POST, an existing one is updated
        if(Objects.equals(updatingData, "YES") && Objects.equals(rsvpStatus, "")){
            HashMap<String, String> map = new HashMap<>();
            map.put("status", "Yes");
            call = RestClient.getInstance().apiService().universalPost(url, token, map);
        } else if(Objects.equals(updatingData, "NO") && Objects.equals(rsvpStatus, "")){
            HashMap<String, String> map = new HashMap<>();
            map.put("status", "No");
            call = RestClient.getInstance().apiService().universalPost(url, token, map);
        }  else if(Objects.equals(updatingData, "MAYBE") && Objects.equals(rsvpStatus, "")){
            HashMap<String, String> map = new HashMap<>();
            map.put("status", "Maybe");
            call = RestClient.getInstance().apiService().universalPost(url, token, map);
        } else if(Objects.equals(updatingData, "MAYBE")){
            call = RestClient.getInstance().apiService().updateEvent(token, url, "Maybe");
        } else if(Objects.equals(updatingData, "YES")){
            call = RestClient.getInstance().apiService().updateEvent(token, url, "Yes");
        } else if(Objects.equals(updatingData, "NO")){
            call = RestClient.getInstance().apiService().updateEvent(token, url, "No");
            Log.d("rrrrrrr" , "no with put");
        }

        // Any updatingData other than YES, NO or MAYBE leaves call null; the exception from
        // enqueue is then caught here and only printed.
        try {
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            // The body is read once and parsed only as a check. A body that is not
                            // a JSON object throws and skips the calendar prompt.
                            new JSONObject(response.body().string());
                            // Only a YES answer offers a calendar entry; a NO or MAYBE success
                            // shows nothing.
                            if (Objects.equals(updatingData, "YES")) {
                                customDialogs.createUniversalDialogWithHorizontalButtons("Add to Calendar",
                                        "Do you want to add this event to calendar?",
                                        true,
                                        "No",
                                        "Yes",
                                        new CustomDialogs.AlertDialogCallback() {
                                            @Override
                                            public void buttonPressed(String choice) {
                                                if (Objects.equals(choice, "POSITIVE")) {
                                                    // Inserts a one-time all-day entry, using
                                                    // the dates parsed in settingAdapterData.
                                                    Intent intent = new Intent(Intent.ACTION_INSERT)
                                                            .setType("vnd.android.cursor.item/event")
                                                            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, mEventStartDate)
                                                            .putExtra(CalendarContract.Events.ALL_DAY, true)
                                                            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, mEventEndDate)
                                                            .putExtra(CalendarContract.Events.TITLE, eventName);
                                                    startActivity(intent);
                                                    customDialogs.dismissAlertDialog();
                                                } else {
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

                // A failure is told to the user and the list is reloaded, so the status changed
                // locally is replaced by the saved one.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "Could not save your response", Toast.LENGTH_SHORT).show();
                        getAllEvents(url);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the call stored in eventsCallback is cancelled; RSVP requests from
        // sendingEventRequest are not kept and keep running.
        eventsCallback.cancel();
    }

    @Override
    public void onClick(View v) {
        // Opens the filter bottom sheet listing All, Active and Past with the current filter
        // marked; getMessage handles messages with these same three texts.
        if(v.getId() == R.id.fab_filter){
            BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
            Bundle bnd = new Bundle();

            ArrayList<String> filters = new ArrayList<>();

            filters.add("All");
            filters.add("Active");
            filters.add("Past");

            bnd.putStringArrayList("LIST", filters);
            bnd.putString("SELECTED_ITEM", selectedFilter);
            bottomSheetFragment.setArguments(bnd);
            bottomSheetFragment.show(getChildFragmentManager(), "");
        }
    }
}
