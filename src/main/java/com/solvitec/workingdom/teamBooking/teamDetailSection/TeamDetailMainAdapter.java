/*
 * Builds the team detail screen as a fixed list of four rows: bookings, members, credit packs and
 * coupons, in that order. Each row holds its own horizontal RecyclerView with a nested adapter.
 * getItemViewType maps a position to a section type, onCreateViewHolder builds the matching
 * holder, and onBindViewHolder calls that holder's bindData, which reads the lists given to the
 * constructor. Buttons and "see all" areas report taps through OnTeamSectionItemClicked as fixed
 * action strings.
 */
package com.solvitec.workingdom.teamBooking.teamDetailSection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.myBookings.HeaderViewHolder;
import com.solvitec.workingdom.myBookings.teamBookingModel.TeamBookingModel;
import com.solvitec.workingdom.teamBooking.TeamBookingAdapter;
import com.solvitec.workingdom.teamBooking.TeamBookingCreditsPacksAdapter;
import com.solvitec.workingdom.teamBooking.TeamMemberAdapter;
import com.solvitec.workingdom.teamBooking.teamCouponModel.TeamCouponsModel;
import com.solvitec.workingdom.teamBooking.teamCreditPacks.TeamCreditPacksModel;
import com.solvitec.workingdom.teamBooking.teamMember.TeamMembersModel;

import java.util.ArrayList;

public class TeamDetailMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEADER_VIEW =  0;
    /**
     * getItemViewType returns each of these section types for exactly one position: bookings at 0,
     * members at 1, credits at 2 and coupons at 3.
     */
    private static final int BOOKINGS_VIEW = 1;
    private static final int MEMBERS_VIEW = 2;
    private static final int CREDITS_VIEW = 3;
    private static final int COUPONS_VIEW = 4;
    /**
     * Passed to the nested member, pack and coupon adapters.
     */
    private String teamSlug;
    private ArrayList<TeamMembersModel> teamMembersModelArrayList;
    private ArrayList<TeamBookingModel> teamBookingModelArrayList;
    private ArrayList<TeamCreditPacksModel> teamCreditPackModelArrayList;
    private ArrayList<TeamCouponsModel> teamCouponsModelArrayList;
    /**
     * Compared with "Leader" in MemberTeamViewHolder's constructor, so it must not be null when a
     * members row is created.
     */
    private String userLevel;

    /**
     * Receives action strings such as "SEE_ALL_MEMBERS" from the click listeners set in each
     * bindData.
     */
    private OnTeamSectionItemClicked onTeamSectionItemClicked;

    /**
     * Stores the list references as given, without copying them, so changes the caller makes show
     * up on the next bind. bindData calls size() on the bookings, credit and coupon lists, so none
     * of them may be null.
     */
    public TeamDetailMainAdapter(ArrayList<TeamBookingModel> teamBookingModelArrayList, ArrayList<TeamMembersModel> teamMembersModelArrayList, ArrayList<TeamCreditPacksModel> teamCreditPackModelArrayList, ArrayList<TeamCouponsModel> teamCouponsModelArrayList, String user_level, String teamSlug, OnTeamSectionItemClicked onTeamSectionItemClicked) {
        this.teamBookingModelArrayList = teamBookingModelArrayList;
        this.teamMembersModelArrayList = teamMembersModelArrayList;
        this.teamCreditPackModelArrayList = teamCreditPackModelArrayList;
        this.teamCouponsModelArrayList = teamCouponsModelArrayList;
        this.userLevel = user_level;
        this.teamSlug = teamSlug;
        this.onTeamSectionItemClicked = onTeamSectionItemClicked;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        switch (viewType)
        {
            case HEADER_VIEW:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_glance_header_layout, parent, false);
                viewHolder = new HeaderViewHolder(itemView);
                break;

            case BOOKINGS_VIEW:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_team_details_main_adapter_view, parent, false);
                viewHolder = new TeamDetailBookingViewHolder(itemView);
                break;

            case MEMBERS_VIEW:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_team_details_main_adapter_view, parent, false);
                viewHolder = new MemberTeamViewHolder(itemView);
                break;

            case CREDITS_VIEW:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_team_details_main_adapter_view, parent, false);
                viewHolder = new CreditPacksTeamViewHolder(itemView);
                break;

            case COUPONS_VIEW:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_team_details_main_adapter_view, parent, false);
                viewHolder = new CouponsTeamViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType())
        {
            case HEADER_VIEW:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                break;

            case BOOKINGS_VIEW:
                TeamDetailBookingViewHolder teamBookingViewHolder = (TeamDetailBookingViewHolder)holder;
                teamBookingViewHolder.bindData();
                break;

            case MEMBERS_VIEW:
                MemberTeamViewHolder memberTeamViewHolder = (MemberTeamViewHolder)holder;
                memberTeamViewHolder.bindData();
                break;

            case CREDITS_VIEW:
                CreditPacksTeamViewHolder creditPacksTeamViewHolder = (CreditPacksTeamViewHolder) holder;
                creditPacksTeamViewHolder.bindData();
                break;

            case COUPONS_VIEW:
                CouponsTeamViewHolder couponsTeamViewHolder = (CouponsTeamViewHolder) holder;
                couponsTeamViewHolder.bindData();
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return BOOKINGS_VIEW;
        }
        else if(position == 1){
            return MEMBERS_VIEW;
        }
        else if(position == 2){
            return  CREDITS_VIEW;
        }
        else if (position == 3){
            return COUPONS_VIEW;
        }
        else
            return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return 4;
    }


    /**
     * Static texts, decorations and the button gradient are set once in the constructor because
     * they do not depend on the data. bindData only swaps the nested adapter and the listeners.
     */
    private class MemberTeamViewHolder extends RecyclerView.ViewHolder {

        TextView tvHeading;
        RecyclerView recyclerView;
        RelativeLayout see_all_relative_layout;
        TextView tvTitle;
        TextView tvMessage;
        TextView tvNoDataMessage;
        Button btn;

        MemberTeamViewHolder(@NonNull View itemView) {
            super(itemView);
            tvHeading = itemView.findViewById(R.id.tv_heading);
            see_all_relative_layout = itemView.findViewById(R.id.see_all_relative_layout);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvMessage = itemView.findViewById(R.id.tv_message);
            tvNoDataMessage = itemView.findViewById(R.id.tv_no_data_message);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            btn = itemView.findViewById(R.id.btn);

            // Decorations are added here rather than in bindData, so rebinding a recycled holder
            // does not stack another decorator each time.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator(40, 0));
            tvHeading.setText(itemView.getResources().getString(R.string.txtTeamMembers));

            // Checked once per holder, so the invite texts reflect userLevel at the time the row
            // is created. "Leader" gets one set of texts and any other value gets the other.
            if (userLevel.equals("Leader")) {
                tvTitle.setText(itemView.getResources().getString(R.string.txtInviteMembers));
                tvMessage.setText(itemView.getResources().getString(R.string.txtInviteMembers1));
                btn.setText(itemView.getResources().getString(R.string.txtBtnInvite));
            } else {
                tvTitle.setText(itemView.getResources().getString(R.string.txtInviteMember));
                tvMessage.setText(itemView.getResources().getString(R.string.txtInviteToJoin));
                btn.setText(itemView.getResources().getString(R.string.txtBtnInvite1));
            }
            // The button background is a gradient between the tenant's start and end colors.
            TenantSettings tenantSettings = new TenantSettings(itemView.getContext());
            int startColor = tenantSettings.getGradientStart();
            int endColor = tenantSettings.getGradientEnd();
            btn.setBackground(CustomGradientDrawable.getGradient(startColor, endColor));
            CheckEmptyString.setTextViewSpacing(tvHeading);
        }

        public void bindData()
        {
                // A new TeamMemberAdapter is built on every bind from the current list. Unlike the
                // other sections, this one has no empty-list branch.
                TeamMemberAdapter memberAdapter = new TeamMemberAdapter(teamMembersModelArrayList, userLevel, teamSlug, 0);
                recyclerView.setAdapter(memberAdapter);

                // Setting the listeners on each bind replaces the earlier ones, so a recycled
                // holder fires only one callback per tap.
                btn.setOnClickListener((view) -> {
                    // Manage member button
                    onTeamSectionItemClicked.passClickedItem("MANAGE_MEMBER_BUTTON");
                });

                see_all_relative_layout.setOnClickListener((view) -> {
                    // See all members
                    onTeamSectionItemClicked.passClickedItem("SEE_ALL_MEMBERS");
                });
        }
    }

    /**
     * This holder sets no heading text of its own, so the heading shows whatever the layout
     * defines.
     */
    private class TeamDetailBookingViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeading;
        RecyclerView recyclerView;
        RelativeLayout see_all_relative_layout;
        TextView tvMessage;
        TextView tvTitle;
        TextView tvNoDataMessage;
        Button btn;

        TeamDetailBookingViewHolder(@NonNull View itemView) {
            super(itemView);

            tvHeading = itemView.findViewById(R.id.tv_heading);
            see_all_relative_layout = itemView.findViewById(R.id.see_all_relative_layout);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvMessage = itemView.findViewById(R.id.tv_message);
            tvNoDataMessage = itemView.findViewById(R.id.tv_no_data_message);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            btn = itemView.findViewById(R.id.btn);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator(40, 0));

            // setLetterSpacing exists only from API 21 (Lollipop), so older devices skip it. The
            // other sections call CheckEmptyString.setTextViewSpacing instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                tvHeading.setLetterSpacing((float) 0.2);
            }
            TenantSettings tenantSettings = new TenantSettings(itemView.getContext());
            int startColor = tenantSettings.getGradientStart();
            int endColor = tenantSettings.getGradientEnd();
            btn.setBackground(CustomGradientDrawable.getGradient(startColor, endColor));

        }

        public void bindData()
        {
            // The empty state is decided from the list size on every bind. An empty
            // list hides "see all" and shows the no-bookings message.
            if (teamBookingModelArrayList.size() == 0) {
                see_all_relative_layout.setVisibility(View.GONE);
                tvNoDataMessage.setText(itemView.getResources().getString(R.string.txtNoBookings));
                tvNoDataMessage.setVisibility(View.VISIBLE);
            } else {
                tvNoDataMessage.setVisibility(View.GONE);
                see_all_relative_layout.setVisibility(View.VISIBLE);
            }

            // The adapter is set even when the list is empty, so the nested list then shows no
            // items under the message.
            TeamBookingAdapter teamBookingAdapter = new TeamBookingAdapter(teamBookingModelArrayList, 0);
            recyclerView.setAdapter(teamBookingAdapter);

            btn.setOnClickListener((view) -> {
                // booking button
                onTeamSectionItemClicked.passClickedItem("BOOKING_BUTTON");
            });

            see_all_relative_layout.setOnClickListener((view) -> {
                // see all bookings
                onTeamSectionItemClicked.passClickedItem("SEE_ALL_BOOKING");
            });
        }
    }

    /**
     * Shows only the team's usable credit packs. It shows the button area when the team has any
     * pack at all, and an empty-state message otherwise.
     */
    private class CreditPacksTeamViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeading;
        RecyclerView recyclerView;
        RelativeLayout see_all_relative_layout;
        TextView tvTitle;
        TextView tvMessage;
        TextView tvNoDataMessage;
        Button btn;
        RelativeLayout relativeLayout;

        CreditPacksTeamViewHolder(@NonNull View itemView) {
            super(itemView);
            tvHeading = itemView.findViewById(R.id.tv_heading);
            see_all_relative_layout = itemView.findViewById(R.id.see_all_relative_layout);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvMessage = itemView.findViewById(R.id.tv_message);
            tvNoDataMessage = itemView.findViewById(R.id.tv_no_data_message);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            btn = itemView.findViewById(R.id.btn);
            relativeLayout = itemView.findViewById(R.id.relative_layout);

            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator(8, 0));
            // Two decorators are added with different constructors. Both are added once here, for
            // the same reason as in the other holders.
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator(20));
            // setPadding takes pixels, so these are 24 px on the left and bottom, not
            // density-scaled.
            recyclerView.setPadding(24, 0, 0, 24);
            tvHeading.setText(itemView.getResources().getString(R.string.txtCreditPack));
            tvTitle.setText(itemView.getResources().getString(R.string.txtUseCreditPack));
            tvMessage.setText(itemView.getResources().getString(R.string.txtManageCredits));
            btn.setText(itemView.getResources().getString(R.string.txtUseNow));

            CheckEmptyString.setTextViewSpacing(tvHeading);
            TenantSettings tenantSettings = new TenantSettings(itemView.getContext());
            int startColor = tenantSettings.getGradientStart();
            int endColor = tenantSettings.getGradientEnd();
            btn.setBackground(CustomGradientDrawable.getGradient(startColor, endColor));

        }

        public void bindData()
        {
            // A fresh list is built on each bind, so packs that are no longer usable drop out on
            // rebind. Example: 3 packs with 1 usable give an adapter with 1 item. 2 packs with
            // none usable show txtNoUsableCreditPacks while the button area and "see all" stay
            // visible.
            ArrayList<TeamCreditPacksModel> usableTeamCreditPacksModelArrayList = new ArrayList<>();
                if (teamCreditPackModelArrayList.size() != 0){
                    relativeLayout.setVisibility(View.VISIBLE);
                    see_all_relative_layout.setVisibility(View.VISIBLE);
                    for ( int i = 0; i <teamCreditPackModelArrayList.size();i++) {
                        if (teamCreditPackModelArrayList.get(i).isUsable()){
                            usableTeamCreditPacksModelArrayList.add(teamCreditPackModelArrayList.get(i));
                        }
                    }
                    if (usableTeamCreditPacksModelArrayList.size() > 0) {
                        // TeamBookingCreditsPacksAdapter is given packs with null in the coupons
                        // slot. CouponsTeamViewHolder passes the reverse.
                        TeamBookingCreditsPacksAdapter packAdapter = new TeamBookingCreditsPacksAdapter(usableTeamCreditPacksModelArrayList, null, teamSlug, true, itemView.getContext());
                        recyclerView.setAdapter(packAdapter);
                        tvNoDataMessage.setVisibility(View.GONE);
                    } else {
                        tvNoDataMessage.setVisibility(View.VISIBLE);
                        tvNoDataMessage.setText(itemView.getResources().getString(R.string.txtNoUsableCreditPacks));
                    }

                } else {
                    // With no packs at all, the message switches to txtNoCreditPacks and both the
                    // button area and "see all" are hidden.
                    tvNoDataMessage.setVisibility(View.VISIBLE);
                    tvNoDataMessage.setText(itemView.getResources().getString(R.string.txtNoCreditPacks));
                    relativeLayout.setVisibility(View.GONE);
                    see_all_relative_layout.setVisibility(View.GONE);
                }

            btn.setOnClickListener((view) -> {
                // use credit button
                onTeamSectionItemClicked.passClickedItem("CREDIT_PACKS_BUTTON");
            });

            see_all_relative_layout.setOnClickListener((view) -> {
                // see all credits
                onTeamSectionItemClicked.passClickedItem("SEE_ALL_CREDITS");
            });
        }
    }

    /**
     * The same filter-then-show flow as the credits row, applied to coupons. This row keeps
     * relativeLayout hidden: the constructor hides it and bindData never shows it again.
     */
    private class CouponsTeamViewHolder extends RecyclerView.ViewHolder {

        TextView tvHeading;
        RecyclerView recyclerView;
        RelativeLayout see_all_relative_layout;
        Button btn;
        TextView tvTitle;
        TextView tvMessage;
        TextView tvNoDataMessage;
        RelativeLayout relativeLayout;

        CouponsTeamViewHolder(@NonNull View itemView) {
            super(itemView);
            tvHeading = itemView.findViewById(R.id.tv_heading);
            see_all_relative_layout = itemView.findViewById(R.id.see_all_relative_layout);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvMessage = itemView.findViewById(R.id.tv_message);
            tvNoDataMessage = itemView.findViewById(R.id.tv_no_data_message);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            btn = itemView.findViewById(R.id.btn);
            relativeLayout = itemView.findViewById(R.id.relative_layout);

            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator(8, 0));
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator(20));
            recyclerView.setPadding(24, 0, 0, 24);

            tvHeading.setText(itemView.getResources().getString(R.string.txtCoupons));
            // Hidden once at creation, and bindData only hides it again when there are no coupons.
            relativeLayout.setVisibility(View.GONE);
            CheckEmptyString.setTextViewSpacing(tvHeading);
        }

        public void bindData() {
            // Example: 4 coupons with 2 usable give an adapter with those 2. 4 coupons with none
            // usable show txtNoUsableCoupons and keep "see all" visible.
            ArrayList<TeamCouponsModel> usableTeamCouponsModelArrayList = new ArrayList<>();

                if (teamCouponsModelArrayList.size() != 0) {
                    see_all_relative_layout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < teamCouponsModelArrayList.size(); i++) {

                        if (teamCouponsModelArrayList.get(i).isUsable()) {
                            usableTeamCouponsModelArrayList.add(teamCouponsModelArrayList.get(i));
                        }

                    }
                    if (usableTeamCouponsModelArrayList.size() > 0) {
                        // The coupons go in the second slot with null packs, so the shared adapter
                        // gets only coupon data.
                        TeamBookingCreditsPacksAdapter teamBookingCouponsAdapter = new TeamBookingCreditsPacksAdapter(null, usableTeamCouponsModelArrayList, teamSlug, true, itemView.getContext());
                        recyclerView.setAdapter(teamBookingCouponsAdapter);
                        tvNoDataMessage.setVisibility(View.GONE);
                    } else {
                        tvNoDataMessage.setVisibility(View.VISIBLE);
                        tvNoDataMessage.setText(itemView.getResources().getString(R.string.txtNoUsableCoupons));
                    }
                } else {
                    // With no coupons, txtNoCoupons is shown and "see all" is hidden.
                    tvNoDataMessage.setVisibility(View.VISIBLE);
                    tvNoDataMessage.setText(itemView.getResources().getString(R.string.txtNoCoupons));
                    relativeLayout.setVisibility(View.GONE);
                    see_all_relative_layout.setVisibility(View.GONE);
                }

            // Only the "see all" area gets a listener in this row; the button receives none here.
            see_all_relative_layout.setOnClickListener((view -> {
                // see all coupons
                onTeamSectionItemClicked.passClickedItem("SEE_ALL_COUPONS");
            }));
        }
    }
}
