/*
 * Lists the signed-in member's invoices under a two-segment toggle that switches between personal
 * and team invoices. initViews gathers the views, session slug and token, tenant logo and tint,
 * theme and payment flag, and onCreateView styles the segments, starts the first fetch and sets up
 * the listeners. Every fetch loads all invoices, splits them by whether the team is null, and
 * installs a new InvoiceAdapter over a single section chosen by isTeamSelected at the time the
 * response arrives. A fetch is started on view creation, on a segment switch, on swipe-to-refresh,
 * on retry and on a sticky PAYMENT_UPDATED event received while the fragment is resumed. The entry
 * callback opens the payment screen or shows an error dialog, depending on the ra_enabled feature
 * value.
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

import androidx.annotation.NonNull;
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

public class InvoicesFragment extends Fragment {

    private RecyclerView recyclerView;
    private Constant constant;
    private String token,userSlug;
    private TextView tvPersonalInvoice,tvTeamInvoices,tv_no_info;
    /**
     * Raw results of the latest successful response; each success replaces this list.
     */
    private List<Results> invoiceModelArrayList = new ArrayList<>();
    private InvoiceAdapter adapter;
    /**
     * Sections handed to the adapter. After each successful fetch with results it holds exactly
     * one section.
     */
    private List<InvoiceModelList> mUpdatedList = new ArrayList<>();
    /**
     * Rebuilt on each successful response. Same-named local lists in the callback shadow them,
     * which is why the callback uses InvoicesFragment.this.
     */
    InvoiceModelList memberInvoiceList,teamInvoiceList;
    private RelativeLayout no_internet_connection;
    private Button btnTryAgain;
    private ImageView iv_progress_animation;
    private boolean isLightThemeEnabled;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String razorPayEnabledForMember;
    private CustomDialogs customDialogs;
    /**
     * Tenant colour used for the active segment, the segment border and the underline.
     */
    private int secondaryTintColor;

    /**
     * Read in the response callback, so the segment active when the reply arrives decides which
     * section is shown.
     */
    boolean isTeamSelected = false;

    public InvoicesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =   inflater.inflate(R.layout.fragment_invoices, container, false);
        // Must run first, because the code below relies on the theme flag, tint colour, constant
        // and token that it sets.
        initViews(view);

        // Colour for the inactive segment. The light theme uses white instead.
        int inactive = Color.parseColor("#20000000");

        if (isLightThemeEnabled)
            inactive = Color.WHITE;
        // Inactive and active versions of both shapes. The left shape belongs to the personal
        // segment and the right shape to the team segment, and SRC_ATOP paints the shape's own
        // pixels in the chosen colour.
        Drawable background = getResources().getDrawable(R.drawable.right_round_corners);
        background.setColorFilter(inactive, PorterDuff.Mode.SRC_ATOP);
        Drawable background1 = getResources().getDrawable(R.drawable.left_round_corners);
        background1.setColorFilter(inactive, PorterDuff.Mode.SRC_ATOP);

        Drawable backgroundActive1 = getResources().getDrawable(R.drawable.left_round_corners);
        backgroundActive1.setColorFilter(secondaryTintColor, PorterDuff.Mode.SRC_ATOP);
        Drawable backgroundActive = getResources().getDrawable(R.drawable.right_round_corners);
        backgroundActive.setColorFilter(secondaryTintColor, PorterDuff.Mode.SRC_ATOP);

        // The screen opens with the personal segment active. In the dark theme the team segment
        // keeps the untinted right shape.
        if (isLightThemeEnabled) {
            tvPersonalInvoice.setTextColor(getResources().getColor(R.color.colorWhite));
            tvPersonalInvoice.setBackground(backgroundActive1);
            tvTeamInvoices.setBackground(background);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                tvPersonalInvoice.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
        } else {
            tvPersonalInvoice.setTextColor(getResources().getColor(R.color.colorWhite));
            tvTeamInvoices.setTextColor(getResources().getColor(R.color.colorWhite));
            tvTeamInvoices.setBackground(getResources().getDrawable(R.drawable.right_round_corners));
            tvPersonalInvoice.setBackground(backgroundActive1);
        }


        // Asynchronous: the adapter is set only when the response arrives.
        getAllInvoices();

        tv_no_info.setText(getResources().getString(R.string.txtForEmptyPersonalInvoices));

        // The existing adapter, if any, is asked to redraw right away with the cleared lists. The
        // response then installs a new adapter.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            try {
                invoiceModelArrayList.clear();
                mUpdatedList.clear();
                getAllInvoices();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Acts only when the team segment is active, so tapping the segment that is already active
        // does not fetch again.
        tvPersonalInvoice.setOnClickListener((View v) -> {
            if (isTeamSelected) {
                tvPersonalInvoice.setBackground(backgroundActive1);
                tvPersonalInvoice.setTextColor(getResources().getColor(R.color.colorWhite));
                tvTeamInvoices.setBackground(background);
                tvTeamInvoices.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));

                // Background tint lists need API 21. On older versions only the background and
                // text colour change.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    tvTeamInvoices.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                    tvPersonalInvoice.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                }

                isTeamSelected = false;
                // The section list is emptied and the empty-state text switched at once. The new
                // data comes from the fetch below.
                mUpdatedList.clear();
                tv_no_info.setText(getResources().getString(R.string.txtForEmptyPersonalInvoices));
                getAllInvoices();
            }
        });

        tvTeamInvoices.setOnClickListener((View v) -> {
            if (!isTeamSelected) {
                tvTeamInvoices.setBackground(backgroundActive);
                tvTeamInvoices.setTextColor(getResources().getColor(R.color.colorWhite));
                tvPersonalInvoice.setBackground(background1);
                tvPersonalInvoice.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    tvPersonalInvoice.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                    tvTeamInvoices.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                }

                isTeamSelected = true;
                mUpdatedList.clear();
                tv_no_info.setText(getResources().getString(R.string.txtForEmptyTeamInvoices));
                getAllInvoices();
            }
        });



        // This runs before the queued response callback, which runs later on the main thread and
        // sets the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        return  view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);

        //Constant
        constant = new Constant(getContext());
        constant.setBaseURL(constant.getBaseURL());

        tvPersonalInvoice = view.findViewById(R.id.tv_at_a_glance);
        tvTeamInvoices = view.findViewById(R.id.tv_locations);

        UserSession userSession = new UserSession(getContext());
        HashMap<String, String> user = userSession.getUserDetails();
        userSlug = user.get("slug");
        String key =  user.get("key");
        // The header value takes the form "Token " followed by the key, and is built only when the
        // stored key is not empty.
        if (!Objects.equals(key, ""))
            token = "Token " + key;

        tv_no_info = view.findViewById(R.id.tv_no_info);
        no_internet_connection =  view.findViewById(R.id.no_internet_connection);
        btnTryAgain =  view.findViewById(R.id.btnTryAgain);
        iv_progress_animation =  view.findViewById(R.id.iv_progress_animation);

        TenantSettings settings = new TenantSettings(getContext());
        String logoUrl = settings.logoUrl();
        secondaryTintColor = settings.getSecondaryTintColor();
        // The logo is used only when it is not empty, null or the literal text "null"; otherwise
        // the bundled image is shown. This pulsing image serves as the loading indicator.
        if (!Objects.equals(logoUrl, "") && !Objects.equals(logoUrl, null) && !Objects.equals(logoUrl,"null")){
            LoadImage.loadImageView(iv_progress_animation,logoUrl,getContext());
        }
        else {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        }

        // Started here. Both onFailure branches stop it and hide the image.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation);
        iv_progress_animation.startAnimation(animation);

        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(getContext());
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

        LinearLayout segmentLayout = view.findViewById(R.id.segmentLayout);
        // The plain border is set first, so it stays if building the tinted copy fails or there is
        // no context.
        segmentLayout.setBackground(getResources().getDrawable(R.drawable.segment_border));
        try {
            if (getContext() != null){
                Drawable unwrappedDrawable = AppCompatResources.getDrawable(Objects.requireNonNull(getContext()), R.drawable.segment_border);
                Drawable wrappedDrawable = DrawableCompat.wrap(Objects.requireNonNull(unwrappedDrawable));
                DrawableCompat.setTint(wrappedDrawable, secondaryTintColor);
                segmentLayout.setBackground(wrappedDrawable);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        view.findViewById(R.id.underline).setBackgroundColor(secondaryTintColor);

        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        CheckAppFeatureSession checkAppFeatureSession = new CheckAppFeatureSession(getContext());
        // Stored as text and compared to "true" when an invoice entry is clicked.
        razorPayEnabledForMember = checkAppFeatureSession.getAppFeatureDetails().get("ra_enabled");

        customDialogs = new CustomDialogs(getContext());
    }

    //get all invoices data
    private void getAllInvoices() {
        // The member's invoice endpoint, built from the base URL and the session slug.
        String allInvoices = constant.getBaseURL() + "members/"+userSlug+"/invoices/";

        Call<InvoiceModel> call = RestClient
                .getInstance()
                .apiService()
                .getAllInvoices(allInvoices,token);

        call.enqueue(new Callback<InvoiceModel>() {
            @Override
            public void onResponse(@NonNull Call<InvoiceModel> call, @NonNull Response<InvoiceModel> response) {
                // An unsuccessful response or an empty body stops the logo and shows a toast.
                if (response.isSuccessful() && response.body() != null) {

                    invoiceModelArrayList = response.body().getResults();

                    ArrayList<Results> memberInvoiceList = new ArrayList<>();
                    ArrayList<Results> teamInvoiceList = new ArrayList<>();

                    memberInvoiceList.clear();
                    teamInvoiceList.clear();

                    // With no results at all, only the empty-state text is shown and any previous
                    // adapter stays in place.
                    if (invoiceModelArrayList.size() != 0){

                        no_internet_connection.setVisibility(View.GONE);

                        for (int i = 0; i < invoiceModelArrayList.size(); i++) {
                            // Invoices with no team are personal and the others are team invoices.
                            // For example, teams null, set and null give two personal invoices and
                            // one team invoice.
                            if (invoiceModelArrayList.get(i).getTeam() == null){
                                memberInvoiceList.add(new Results(invoiceModelArrayList.get(i).getCreated_at(),invoiceModelArrayList.get(i).getInvoice_id(),
                                        invoiceModelArrayList.get(i).getDue_date(),invoiceModelArrayList.get(i).getId(),invoiceModelArrayList.get(i).getInvoice(),invoiceModelArrayList.get(i).getInvoice_date(),
                                        invoiceModelArrayList.get(i).getLocation(),invoiceModelArrayList.get(i).getTeam(),invoiceModelArrayList.get(i).getEntryInfo(),invoiceModelArrayList.get(i).getUpdated_at()));
                            } else {
                                teamInvoiceList.add(new Results(invoiceModelArrayList.get(i).getCreated_at(),invoiceModelArrayList.get(i).getInvoice_id(),
                                        invoiceModelArrayList.get(i).getDue_date(),invoiceModelArrayList.get(i).getId(),invoiceModelArrayList.get(i).getInvoice(),invoiceModelArrayList.get(i).getInvoice_date(),
                                        invoiceModelArrayList.get(i).getLocation(),invoiceModelArrayList.get(i).getTeam(),invoiceModelArrayList.get(i).getEntryInfo(),invoiceModelArrayList.get(i).getUpdated_at()));
                            }

                        }

                        // The empty-state text follows the active segment only, even when the
                        // other segment has invoices.
                        if (!isTeamSelected)
                            tv_no_info.setVisibility(memberInvoiceList.size()==0 ? View.VISIBLE : View.GONE);
                        else
                            tv_no_info.setVisibility(teamInvoiceList.size() == 0 ? View.VISIBLE : View.GONE);

                        InvoicesFragment.this.memberInvoiceList = new InvoiceModelList();
                        InvoicesFragment.this.memberInvoiceList.setTitle("Your Invoices");
                        InvoicesFragment.this.memberInvoiceList.setArrayList(memberInvoiceList);

                        InvoicesFragment.this.teamInvoiceList = new InvoiceModelList();
                        InvoicesFragment.this.teamInvoiceList.setTitle("Team Invoices");
                        InvoicesFragment.this.teamInvoiceList.setArrayList(teamInvoiceList);

                        // Only the active tab's section is added. mUpdatedList is cleared first,
                        // so it holds a single section.
                        mUpdatedList.clear();
                        mUpdatedList.add(!isTeamSelected ? InvoicesFragment.this.memberInvoiceList : InvoicesFragment.this.teamInvoiceList);

                        // A new adapter is built for each successful response with results.
                        adapter = new InvoiceAdapter(mUpdatedList, new onInvoiceEntryClicked() {
                            @Override
                            public void onItemClicked(Results entry) {
                                // Only the exact text "true" enables payment. The amount due and
                                // the clicked entry go to the payment screen as extras.
                                if (Objects.equals(razorPayEnabledForMember, "true")){
                                    Intent paymentIntent = new Intent(getContext(), PayNowInvoiceAmountDialogActivity.class);
                                    paymentIntent.putExtra("SOURCE","INVOICE");
                                    paymentIntent.putExtra("AMOUNT",entry.getEntryInfo().getAmount_due());
                                    paymentIntent.putExtra("MODEL",entry);
                                    startActivity(paymentIntent);
                                } else {
                                    customDialogs.createUniversalDialogWithHorizontalButtons("Payment Error", "Online payment is not available at the moment. Please pay at desk to confirm your booking.",
                                            false,"","Ok", new CustomDialogs.AlertDialogCallback() {
                                                @Override
                                                public void buttonPressed(String btnName) {
                                                    // Only the positive button closes the dialog.
                                                    if (btnName.equals("POSITIVE")) {
                                                        customDialogs.dismissAlertDialog();
                                                    }
                                                }
                                            });
                                }
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }else {
                        tv_no_info.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An error status is shown as onFailure shows a failure that is not a network
                    // error.
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                }
                // On the error path onFailure has already stopped the refresh spinner, so this
                // check finds it off.
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(@NonNull Call<InvoiceModel> call, @NonNull Throwable t) {
                // Stopped for every kind of failure before the branching below.
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                // Only network I/O failures show the retry screen. Other failures stop the logo
                // and show a toast.
                if (t instanceof IOException) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    no_internet_connection.setVisibility(View.VISIBLE);
                    // The retry listener is set again on each network failure. It restarts the
                    // logo animation, hides the retry screen and fetches again.
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iv_progress_animation.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation);
                            iv_progress_animation.startAnimation(animation);
                            no_internet_connection.setVisibility(View.GONE);
                            getAllInvoices();
                        }
                    });
                } else if (isAdded()) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    Toast.makeText(getContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //This method will be called when the activity send an signal to the fragment
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage message) {
        // As a sticky event, it is delivered on registration even if it was posted before the
        // fragment resumed. Removing all sticky events keeps it from being delivered again on the
        // next resume, and also drops any other sticky events.
        if ("PAYMENT_UPDATED".equals(message.getMessage())){
            invoiceModelArrayList.clear();
            mUpdatedList.clear();
            getAllInvoices();
            if (adapter != null)
                adapter.notifyDataSetChanged();
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    /**
     * Paired with registration in onResume, so events are received only while the fragment is
     * resumed. Sticky events posted while it is paused arrive at the next resume.
     */
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }


}
