/*
 * Lists the member's proforma invoices and splits them into personal invoices and team invoices,
 * with two segment tabs choosing which group is shown. Every load goes through getAllInvoices: the
 * first view, a swipe refresh, a tab switch, a retry after a network failure, and a
 * payment-updated event. Each load fetches all proforma invoices in one request and sorts them by
 * whether getTeam() is null. It then puts only the section for the current isTeamSelected value
 * into mUpdatedList and builds a new adapter from it. Tapping an invoice opens the pay-now
 * activity when the feature flag is "true", and otherwise shows an error dialog. The EventBus
 * subscription is active only between onResume and onPause.
 */
package com.solvitec.workingdom.mybookingFragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.invoiceFragment.InvoiceAdapter;
import com.solvitec.workingdom.invoiceFragment.InvoiceModel;
import com.solvitec.workingdom.invoiceFragment.InvoiceModelList;
import com.solvitec.workingdom.invoiceFragment.PayNowInvoiceAmountDialogActivity;
import com.solvitec.workingdom.invoiceFragment.Results;
import com.solvitec.workingdom.invoiceFragment.onInvoiceEntryClicked;
import com.solvitec.workingdom.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds its UI state in fields so the anonymous listeners and the Retrofit callback can read it
 * after onCreateView returns.
 */
public class ProformaInvoiceFragment extends Fragment {

    private RecyclerView recyclerView;
    private InvoiceAdapter adapter;
    private String token;
    private String userSlug;
    private boolean isLightThemeEnabled;
    private ImageView iv_progress_animation;
    private int secondaryTintColor;
    private TextView tv_no_info;
    private Constant constant;
    private TextView tvPersonalInvoice;
    private TextView tvTeamInvoices;
    /**
     * On each successful response with a non-null body, this field is replaced by the body's
     * results list. The clear() calls in the refresh paths therefore act on whichever list was
     * stored last.
     */
    private List<Results> invoiceModelArrayList = new ArrayList<>();
    /**
     * After each response with results, this list holds exactly one section, and it is passed to
     * the adapter.
     */
    private List<InvoiceModelList> mUpdatedList = new ArrayList<>();
    /**
     * A value of false means the personal tab is selected. The response callback reads this flag
     * when the response arrives, not when the request was sent.
     */
    boolean isTeamSelected = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Online payment is offered only when this string is exactly "true". A null value or any other
     * value takes the error-dialog path.
     */
    private String razorPayEnabledForMember;
    private CustomDialogs customDialogs;
    private RelativeLayout no_internet_connection;
    private Button btnTryAgain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_proforma_invoice, container, false);
        initViews(view);

        // This is the background for the tab that is not selected on the dark theme. The light
        // theme replaces it with white.
        int unselectedColor = Color.parseColor("#20000000");
        if(isLightThemeEnabled){
            unselectedColor = Color.WHITE;
        }
        // The selected and unselected states each get their own drawable for each side, so the tab
        // listeners only swap backgrounds and never compute filters again.
        Drawable rightWhite = getResources().getDrawable(R.drawable.right_round_corners);
        rightWhite.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
        Drawable leftWhite = getResources().getDrawable(R.drawable.left_round_corners);
        leftWhite.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);

        // These are final because the click listeners below capture them.
        final Drawable leftTint = getResources().getDrawable(R.drawable.left_round_corners);
        leftTint.setColorFilter(secondaryTintColor, PorterDuff.Mode.SRC_ATOP);
        final Drawable rightTint = getResources().getDrawable(R.drawable.right_round_corners);
        rightTint.setColorFilter(secondaryTintColor, PorterDuff.Mode.SRC_ATOP);

        // The initial state always shows the personal tab as selected, which matches
        // isTeamSelected being false.
        if(isLightThemeEnabled) {
            tvPersonalInvoice.setTextColor(getResources().getColor(R.color.colorWhite));
            tvPersonalInvoice.setBackground(leftTint);
            tvTeamInvoices.setBackground(rightWhite);
            // setBackgroundTintList exists only from API 21, so older devices keep the plain
            // filtered backgrounds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tvPersonalInvoice.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
            }
        }else{
            tvPersonalInvoice.setTextColor(getResources().getColor(R.color.colorWhite));
            tvTeamInvoices.setTextColor(getResources().getColor(R.color.colorWhite));
            tvTeamInvoices.setBackground(getResources().getDrawable(R.drawable.right_round_corners));
            tvPersonalInvoice.setBackground(leftTint);
        }

        // The first load shows the personal section because isTeamSelected starts as false.
        getAllInvoices();
        tv_no_info.setText(getResources().getString(R.string.txtForEmptyPersonalInvoices));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe clears both lists and starts a new request. The refresh spinner is
                // stopped by onResponse or onFailure, not here.
                try {
                    // refresh the recycler view
                    invoiceModelArrayList.clear();
                    mUpdatedList.clear();
                    getAllInvoices();
                    // The adapter stays null until a response with at least one invoice has
                    // arrived.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        tvPersonalInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tab only reacts when the view is switching from team to personal. Tapping
                // the tab that is already selected does nothing and sends no request.
                if(isTeamSelected){
                    tvPersonalInvoice.setBackground(leftTint);
                    tvPersonalInvoice.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvTeamInvoices.setBackground(rightWhite);
                    tvTeamInvoices.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tvTeamInvoices.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                        tvPersonalInvoice.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                    }

                    isTeamSelected = false;
                    // mUpdatedList is cleared before the new request, and onResponse clears it
                    // again before adding its one section.
                    mUpdatedList.clear();
                    tv_no_info.setText(getResources().getString(R.string.txtForEmptyPersonalInvoices));
                    getAllInvoices();
                }
            }
        });

        tvTeamInvoices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This mirrors the personal tab. It only acts when switching from personal to
                // team, and it sets the team-specific empty-state text before reloading.
                if(!isTeamSelected){
                    tvTeamInvoices.setBackground(rightTint);
                    tvTeamInvoices.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvPersonalInvoice.setBackground(leftWhite);
                    tvPersonalInvoice.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tvPersonalInvoice.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                        tvTeamInvoices.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                    }

                    isTeamSelected = true;
                    mUpdatedList.clear();
                    tv_no_info.setText(getResources().getString(R.string.txtForEmptyProformaTeamInvoices));
                    getAllInvoices();
                }
            }
        });

        // Retrofit delivers callbacks on the main thread, so this layout manager is in place
        // before the response from the earlier getAllInvoices call can set an adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        return view;
    }

    /**
     * onCreateView must call this first. It sets constant, token, userSlug, isLightThemeEnabled
     * and secondaryTintColor, and the tab styling and the request both depend on them.
     */
    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        constant = new Constant(getContext());
        constant.setBaseURL(constant.getBaseURL());
        tvPersonalInvoice = view.findViewById(R.id.tv_at_a_glance);
        tvTeamInvoices = view.findViewById(R.id.tv_locations);

        UserSession userSession = new UserSession(getContext());
        HashMap<String, String> user = userSession.getUserDetails();
        userSlug = user.get("slug");
        String key = user.get("key");
        // The authorization value has the form "Token " followed by the key. It is left unset only
        // when the stored key is exactly the empty string.
        if (!Objects.equals(key, "")) {
            token = "Token " + key;
        }
        tv_no_info = view.findViewById(R.id.tv_no_info);

        no_internet_connection = view.findViewById(R.id.no_internet_connection);
        btnTryAgain = view.findViewById(R.id.btnTryAgain);

        /*for animation*/
        iv_progress_animation = view.findViewById(R.id.iv_progress_animation);
        // The tenant logo pulses as the loading indicator. The bundled drawable is used instead
        // when the URL is empty, null or the literal text "null".
        TenantSettings tenantSettings = new TenantSettings(getContext());
        String logoUrl = tenantSettings.logoUrl();
        if(!Objects.equals(logoUrl, "") && !Objects.equals(logoUrl, null) && !Objects.equals(logoUrl, "null")){
            LoadImage.loadImageView(iv_progress_animation, logoUrl, getContext());
        }else{
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        }
        // The animation keeps running until onFailure clears it. The success path does not stop
        // it.
        Animation alphaAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation);
        iv_progress_animation.startAnimation(alphaAnimation);

        MyAppThemeInstance theme = new MyAppThemeInstance(getContext());
        isLightThemeEnabled = theme.isLightThemeEnabled();

        secondaryTintColor = tenantSettings.getSecondaryTintColor();
        LinearLayout ll = view.findViewById(R.id.offline_layout);

        try {
            if (getContext() != null) {
                Drawable drawableSegment = DrawableCompat.wrap(Objects.requireNonNull(AppCompatResources.getDrawable(Objects.requireNonNull(getContext()), R.drawable.segment_border)));
                DrawableCompat.setTint(drawableSegment, secondaryTintColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ll.setBackground(getResources().getDrawable(R.drawable.segment_border));
        view.findViewById(R.id.offline_start).setBackgroundColor(secondaryTintColor);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        CheckAppFeatureSession checkAppFeatureSession = new CheckAppFeatureSession(getContext());
        // The payment flag is read from the app-feature map under the key "ra_enabled".
        razorPayEnabledForMember = checkAppFeatureSession.getAppFeatureDetails().get("ra_enabled");

        // This is kept as a field so the payment-error dialog can dismiss itself from its button
        // callback.
        customDialogs = new CustomDialogs(getContext());
    }

    private void getAllInvoices() {
        // For a slug "abc" the URL is base + "members/abc/invoices/?type=pi". Personal and team
        // invoices come back together and are split on the client.
        String url = constant.getBaseURL() + "members/" + userSlug + "/invoices/" + "?type=pi";
        Call<InvoiceModel> invoices = RestClient.getInstance().apiService().getAllInvoices(url, token);
        invoices.enqueue(new Callback<InvoiceModel>() {
            @Override
            public void onResponse(Call<InvoiceModel> call, Response<InvoiceModel> response) {
                // If the body is null, the previous invoiceModelArrayList is kept and then sorted
                // again.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        invoiceModelArrayList = response.body().getResults();
                    }

                    ArrayList<Results> personalArrayList = new ArrayList<>();
                    ArrayList<Results> teamArrayList = new ArrayList<>();

                    // An empty result only shows the no-info text. The existing adapter and
                    // mUpdatedList are left as they were.
                    if (invoiceModelArrayList.size() != 0) {


                        no_internet_connection.setVisibility(View.GONE);
                        for (int i = 0; i < invoiceModelArrayList.size(); i++) {

                            // An invoice with no team counts as personal, and any invoice with a
                            // team goes to the team section.
                            if (invoiceModelArrayList.get(i).getTeam() == null) {
                                // Each entry is rebuilt as a new Results from its ten fields, in
                                // the same order for both sections.
                                personalArrayList.add(new Results(invoiceModelArrayList.get(i).getCreated_at()
                                        , invoiceModelArrayList.get(i).getInvoice_id()
                                        , invoiceModelArrayList.get(i).getDue_date()
                                        , invoiceModelArrayList.get(i).getId()
                                        , invoiceModelArrayList.get(i).getInvoice()
                                        , invoiceModelArrayList.get(i).getInvoice_date()
                                        , invoiceModelArrayList.get(i).getLocation()
                                        , invoiceModelArrayList.get(i).getTeam()
                                        , invoiceModelArrayList.get(i).getEntryInfo()
                                        , invoiceModelArrayList.get(i).getUpdated_at()
                                ));
                            } else {
                                teamArrayList.add(new Results(invoiceModelArrayList.get(i).getCreated_at()
                                        , invoiceModelArrayList.get(i).getInvoice_id()
                                        , invoiceModelArrayList.get(i).getDue_date()
                                        , invoiceModelArrayList.get(i).getId()
                                        , invoiceModelArrayList.get(i).getInvoice()
                                        , invoiceModelArrayList.get(i).getInvoice_date()
                                        , invoiceModelArrayList.get(i).getLocation()
                                        , invoiceModelArrayList.get(i).getTeam()
                                        , invoiceModelArrayList.get(i).getEntryInfo()
                                        , invoiceModelArrayList.get(i).getUpdated_at()
                                ));
                            }
                        }
                        // The empty message depends only on the selected section. For example, 3
                        // personal invoices and 0 team invoices hide it on the personal tab and
                        // show it on the team tab.
                        if (!isTeamSelected) {
                            tv_no_info.setVisibility(personalArrayList.size() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            tv_no_info.setVisibility(teamArrayList.size() == 0 ? View.VISIBLE : View.GONE);
                        }

                        // Both sections are built every time, but only the one matching the
                        // current tab reaches the adapter.
                        InvoiceModelList model1 = new InvoiceModelList();
                        model1.setTitle("Your Invoices");
                        model1.setArrayList(personalArrayList);

                        InvoiceModelList model2 = new InvoiceModelList();
                        model2.setTitle("Team Invoices");
                        model2.setArrayList(teamArrayList);

                        // This clears the list again before adding, so overlapping requests still
                        // leave one section. If a tab is tapped while an earlier request is
                        // pending, each response replaces the list, and the last one to arrive
                        // decides what is shown.
                        mUpdatedList.clear();
                        mUpdatedList.add(isTeamSelected ? model2 : model1);

                        // A new adapter is created on every response with results instead of
                        // updating the old one.
                        adapter = new InvoiceAdapter(mUpdatedList, new onInvoiceEntryClicked() {
                            @Override
                            public void onItemClicked(Results results) {
                                // With payments enabled, the activity receives the source tag, the
                                // entry's amount_due and the whole Results object as extras.
                                if (Objects.equals(razorPayEnabledForMember, "true")) {
                                    Intent intent = new Intent(getContext(), PayNowInvoiceAmountDialogActivity.class);
                                    intent.putExtra("SOURCE", "PROFORMA_INVOICE");
                                    intent.putExtra("AMOUNT", results.getEntryInfo().getAmount_due());
                                    intent.putExtra("MODEL", results);
                                    startActivity(intent);
                                } else {
                                    // The dialog has no negative label and an "Ok" positive
                                    // button, and only the POSITIVE press dismisses it.
                                    customDialogs.createUniversalDialogWithHorizontalButtons(
                                            "Payment Error",
                                            "Online payment is not available at the moment. Please pay at desk to confirm your booking.",
                                            false,
                                            "",
                                            "Ok",
                                            new CustomDialogs.AlertDialogCallback() {
                                                @Override
                                                public void buttonPressed(String buttonType) {
                                                    if (buttonType.equals("POSITIVE")) {
                                                        customDialogs.dismissAlertDialog();
                                                    }
                                                }
                                            });
                                }
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    } else {
                        tv_no_info.setVisibility(View.VISIBLE);
                    }

                } else {
                    // An error status is shown as onFailure shows a failure that is not a network
                    // error.
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                }
                // The refresh indicator is stopped once any HTTP response arrives.
                if (swipeRefreshLayout.isRefreshing()) {
                    // This runs after both the success branch and the error-status branch.
                    // onFailure has already stopped the spinner in the error case, so this check
                    // finds it stopped.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<InvoiceModel> call, Throwable t) {
                // The spinner is stopped first, so that every kind of failure ends the refresh
                // gesture.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Only IOException, meaning network failures, switches to the offline view. Other
                // failures stop the logo and show a toast.
                if (t instanceof IOException) {
                    // The network branch does not check isAdded, unlike the branch below.
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    no_internet_connection.setVisibility(View.VISIBLE);

                    // Each network failure installs a new listener, which replaces the earlier
                    // one. Retry restarts the pulse, hides the offline panel and sends the same
                    // request again.
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                            no_internet_connection.setVisibility(View.GONE);
                            getAllInvoices();
                        }
                    });
                } else if (isAdded()) {
                    // This is reached only while the fragment is attached, because the toast needs
                    // getContext().
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    Toast.makeText(getContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Because the subscription is sticky, an event posted while this fragment was paused, for
     * example during the payment activity, is delivered when onResume registers it again. The
     * handler runs on the main thread so it can touch the views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage event){
        // Only this exact message reloads the list, and it does so the same way as a swipe
        // refresh.
        if("PAYMENT_PI_UPDATED".equals(event.getMessage())){
            invoiceModelArrayList.clear();
            mUpdatedList.clear();
            getAllInvoices();
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
            // This removes every sticky event on the default bus, not just this message, so a
            // later register does not receive the same update again.
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here matches the register call in onResume, so the fragment is never
        // registered twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering delivers any pending sticky event straight away, which can start a reload as
        // the fragment resumes.
        EventBus.getDefault().register(this);
    }
}
