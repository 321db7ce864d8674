/*
 * Shows the signed-in member's print requests in a list, lets the member add or cancel one, and
 * keeps the list in step with the server. onViewCreated reads session and tenant settings in init
 * and builds the member's print URL. getAllData loads that URL through a Retrofit callback that
 * swaps in a new PrintRequestAdapter and toggles the progress, empty, retry and refresh views. A
 * cancel goes from the adapter's item callback to a confirmation dialog and then to cancelRequest,
 * which reloads the list when the server reports no error. A sticky EventBus event with SOURCE
 * "PRINT_DOC_ADDED" also triggers a reload; the fragment listens for it between onViewCreated and
 * onDestroyView.
 */
package com.solvitec.workingdom.printDocument.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.printDocument.OnItemsClicked;
import com.solvitec.workingdom.printDocument.PrintRequestAdapter;
import com.solvitec.workingdom.printDocument.PrintRequestModel;
import com.solvitec.workingdom.printDocument.PrintingFormActivity;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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

public class MemberPrintDocumentFragment extends Fragment implements OnItemsClicked<PrintRequestModel.Results> {

    CardView add_print_fab_button;
    RecyclerView recyclerView;
    LinearLayout tv_no_info_linear_layout;


    Constant constant;
    boolean isLightThemeEnabled;
    private SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * url is set once in onViewCreated and reused by swipe refresh, retry and the add event; token
     * stays null when the session key is an empty string.
     */
    String userSlug, token, url;

    /**
     * Replaced wholesale by each successful load, so refresh code clears whichever list the
     * current adapter holds.
     */
    ArrayList<PrintRequestModel.Results> modelList = new ArrayList<>();
    TextView tv_no_info;
    private ImageView iv_progress_animation;
    Button btnTryAgain;
    RelativeLayout no_internet_connection;
    private CustomDialogs customDialogs;
    /**
     * Null until the first successful load, hence the null checks before notifyDataSetChanged.
     */
    PrintRequestAdapter printRequestAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_member_print_document, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // SOURCE tells the form which screen opened it; this screen learns of the new request
        // through the PRINT_DOC_ADDED event rather than an activity result.
        add_print_fab_button.setOnClickListener(view1 -> {
            Intent intent = new Intent(getContext(), PrintingFormActivity.class);
            intent.putExtra("SOURCE", "PRINT_DOC_ACTIVITY");
            startActivity(intent);

        });
        // For example, slug "jdoe" gives base URL + "members/jdoe/print/".
        url = constant.getBaseURL() + "members/" + userSlug + "/print/";
        getAllData(url);
        mSwipeRefreshLayout.setOnRefreshListener(
                () -> {
                    // Emptying the list and notifying first removes the old rows from the screen
                    // while the new request runs.
                    modelList.clear();
                    if (printRequestAdapter != null) printRequestAdapter.notifyDataSetChanged();
                    getAllData(url);
                }
        );
        // Registering last means a pending sticky event is delivered only after url and the views
        // are set, so getMessage can reload at once.
        EventBus.getDefault().register(this);
    }


    private void init(View view) {
        isLightThemeEnabled = new MyAppThemeInstance(getContext()).isLightThemeEnabled();
        constant = new Constant(getContext());
        add_print_fab_button = view.findViewById(R.id.add_print_fab_button);
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_no_info_linear_layout = view.findViewById(R.id.tv_no_info_linear_layout);
        tv_no_info = view.findViewById(R.id.tv_no_info);
        tv_no_info.setText(getResources().getString(R.string.txtPrintingStatic));
        iv_progress_animation = view.findViewById(R.id.iv_progress_animation);
        TenantSettings tenantSettings = new TenantSettings(getContext());
        String logoUrl = tenantSettings.logoUrl();
        // The bundled logo is used when the checked URL comes back as the string "null"; otherwise
        // the tenant logo is loaded from the URL.
        if (CheckEmptyString.checkString(logoUrl).equals("null")) {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        } else
            LoadImage.loadImageView(iv_progress_animation, logoUrl, getContext());
        // The pulsing logo serves as the loading indicator; every result path in getAllData hides
        // it and clears the animation.
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
        btnTryAgain = view.findViewById(R.id.btnTryAgain);
        no_internet_connection = view.findViewById(R.id.no_internet_connection);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeContainer);
        // A null or empty tenant color keeps the default drawable; any other string must be a
        // format Color.parseColor accepts, such as "#1E88E5", or parseColor throws
        // IllegalArgumentException.
        if (tenantSettings.color() == null || Objects.equals(tenantSettings.color(), "")) {
            add_print_fab_button.setBackground(getResources().getDrawable(R.drawable.add_fab_drawable));
        } else {
            add_print_fab_button.setCardBackgroundColor(Color.parseColor(tenantSettings.color()));
        }
        HashMap<String, String> user = new UserSession(getContext()).getUserDetails();
        this.userSlug = user.get("slug");
        String myToken = user.get("key");
        // A key of "" leaves token null; any other value, for example "abc123", becomes "Token
        // abc123", the value passed with each API call here.
        if (!Objects.equals(myToken, "")) {
            token = "Token " + myToken;
        }
        customDialogs = new CustomDialogs(getContext());


    }


    private void getAllData(String url) {
        Call<PrintRequestModel> call = RestClient.getInstance().apiService().getAllPrintedDocs(url, token);
        call.enqueue(new Callback<PrintRequestModel>() {
            @Override
            public void onResponse(Call<PrintRequestModel> call, Response<PrintRequestModel> response) {
                // The callback can arrive after the view is destroyed; returning early avoids
                // touching views that are gone.
                if (getView() == null) return;
                // A new adapter is built on each successful load. An empty result also shows
                // the no-info layout.
                if (response.isSuccessful() && response.body() != null) {
                    modelList = response.body().getResultsArrayList();
                    if (!modelList.isEmpty()) {
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        tv_no_info_linear_layout.setVisibility(View.GONE);
                        add_print_fab_button.setVisibility(View.VISIBLE);
                        no_internet_connection.setVisibility(View.GONE);
                        // The adapter gets this fragment as its item listener, which is how a
                        // cancel tap reaches onClickedItems.
                        printRequestAdapter = new PrintRequestAdapter(modelList, MemberPrintDocumentFragment.this, false);
                        recyclerView.setAdapter(printRequestAdapter);
                    } else {
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                        add_print_fab_button.setVisibility(View.VISIBLE);
                        no_internet_connection.setVisibility(View.GONE);
                        printRequestAdapter = new PrintRequestAdapter(modelList, MemberPrintDocumentFragment.this, false);
                        recyclerView.setAdapter(printRequestAdapter);
                    }
                } else {
                    // The error body is expected to be a JSON object with a "detail" string, which
                    // is shown as a toast. Parse and read failures show a generic message.
                    try {
                        // The loading indicator is hidden before parsing so it stops even when
                        // parsing throws; a null error body shows no toast at all.
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        if (response.errorBody() != null) {
                            JSONObject errorJson = new JSONObject(response.errorBody().string());
                            Toast.makeText(getContext(), "" + errorJson.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }

                }
                // The refresh spinner is stopped on every response, success or error, so a
                // pull-to-refresh does not stay spinning.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<PrintRequestModel> call, Throwable t) {
                if (getView() == null) return;
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // An IOException means the request never completed, such as with no connectivity;
                // only then is the retry screen shown and the add button hidden.
                if (t instanceof IOException) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    add_print_fab_button.setVisibility(View.GONE);
                    no_internet_connection.setVisibility(View.VISIBLE);
                    // The retry listener is replaced on each network failure and restarts the
                    // loading animation before reissuing the same request.
                    btnTryAgain.setOnClickListener(view -> {
                        iv_progress_animation.setVisibility(View.VISIBLE);
                        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                        no_internet_connection.setVisibility(View.GONE);
                        getAllData(url);

                    });

                } else {
                    // Any other failure only shows a toast; the current list and the add button
                    // stay as they were.
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    Toast.makeText(getContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Asks the server to cancel one request by id, sending "Cancelled" with the token; for id 42
     * the URL is base URL + "print-requests/42/cancel/".
     */
    private void cancelRequest(int printId) {
        final String printUrl = constant.getBaseURL() + "print-requests/" + printId + "/cancel/";
        Call<ResponseBody> call = RestClient.getInstance().apiService().cancelPrintingDocs(token, "Cancelled", printUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // The body is expected to hold a boolean "error" and a "detail" message.
                        // detail is shown in both cases, and only a false error reloads the list.
                        // A missing key throws JSONException, which is only logged.
                        if (!jsonObject.getBoolean("error")) {
                            Toast.makeText(getContext(), "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            // This rebuilds the same URL that onViewCreated stored in url.
                            getAllData(constant.getBaseURL() + "members/" + userSlug + "/print/");
                        } else {
                            Toast.makeText(getContext(), "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else if (getContext() != null) {
                    Toast.makeText(getContext(), "Could not cancel the print request.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only network failures produce a message; other failures are silent.
                if (t instanceof IOException) {
                    Toast.makeText(getContext(), "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    @Override
    public void onClickedItems(PrintRequestModel.Results results, String buttonType, int adapterPosition) {
        // Every button choice dismisses the dialog; only the "POSITIVE" choice starts cancellation
        // with the request's id.
        customDialogs.createUniversalDialogWithHorizontalButtons("Cancel Print Request", "Do you want to cancel this print request?", true, "No", "Yes", selectedButton -> {
            if (selectedButton.equals("POSITIVE")) {
                customDialogs.dismissAlertDialog();
                cancelRequest(results.getId());
            }
            customDialogs.dismissAlertDialog();
        });


    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onViewCreated so events stop reaching a fragment whose
        // views are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so an event posted while this fragment is not registered is still delivered once it
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getMessage(Events.passBundle passBundle) {
        Log.d("eventsInMembers", passBundle.getBundle().getString("SOURCE") + "");
        String source = passBundle.getBundle().getString("SOURCE");
        // Events with any other source are logged and ignored.
        if (source != null && source.equals("PRINT_DOC_ADDED")) {
            modelList.clear();
            if (printRequestAdapter != null) printRequestAdapter.notifyDataSetChanged();
            getAllData(url);
            // Removes every sticky event on the default bus, not only this one, so the same event
            // does not trigger another reload on the next registration.
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

}
