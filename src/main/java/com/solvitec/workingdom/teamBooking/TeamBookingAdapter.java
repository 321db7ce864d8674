/*
 * Binds a list of team bookings to row cards, showing each booking's location, plan or coupon
 * name, unit count, status and assignment progress. Each row reads its names from the plan model,
 * or from the coupon model when the plan model is null. Tapping the plan area opens
 * MyBookingDetailsActivity, the assign area opens AssignMembersActivity while the booking is open
 * and not yet full, and the IoT button opens QRScannerActivity with the booking's topic list.
 * valueForCardWidthChange, given to the constructor, decides both whether the list is capped at
 * five rows and whether each card is stretched to full width.
 */
package com.solvitec.workingdom.teamBooking;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.myBookings.AssignMembersActivity;
import com.solvitec.workingdom.myBookings.MyBookingDetailsActivity;
import com.solvitec.workingdom.myBookings.teamBookingModel.TeamBookingModel;
import com.solvitec.workingdom.scan.QRScannerActivity;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;

import java.util.List;
import java.util.Objects;

public class TeamBookingAdapter extends RecyclerView.Adapter<TeamBookingAdapter.MyViewHolder> {

    private List<TeamBookingModel> modelList;
    /**
     * 0 for the capped preview list and 1 for the full list; MyViewHolder reads it too, which is
     * why that holder is an inner, non-static class.
     */
    private int valueForCardWidthChange;

    public TeamBookingAdapter(List<TeamBookingModel> modelList, int valueForCardWidthChange) {
        this.modelList = modelList;
        this.valueForCardWidthChange = valueForCardWidthChange;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_team_booking_row_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int postition) {
        // Every bind sets or resets each view, because recycled holders still carry the previous
        // row's text, colours and listeners.
        TeamBookingModel model = modelList.get(postition);

        String locationName;
        // A booking with no plan model is treated as a coupon booking, so one of the two models
        // must be non-null or these chains throw.
        if (model.getPlanModel() != null) {
            locationName = model.getPlanModel().getLocationModel().getAddress().getAddressLine1() + ", " + model.getPlanModel().getLocationModel().getAddress().getCity();
        } else {
            locationName = model.getCouponModel().getLocationModel().getAddress().getAddressLine1() + ", " + model.getCouponModel().getLocationModel().getAddress().getCity();
        }
        holder.tv_co_working_location_name.setText(locationName);

        String planName;
        if (model.getPlanModel() != null) {
            planName = model.getPlanModel().getName();
        } else {
            planName = model.getCouponModel().getName();
        }

        holder.tv_co_working_name.setText(planName);

        if (model.getPlanModel() != null) {

            // Example: unitRequired 3 and resource type "Desk" give "3 units of Desk".
            String resourceTypesText = model.getUnitRequired() + " units of " + model.getBookingResourceType().getName();

            holder.tv_resource_types.setText(resourceTypesText);
            // Restores the caption captured from the layout when the holder was created, undoing
            // the coupon caption a recycled holder may still show.
            holder.tv_resource_type_caps.setText(holder.defaultResourceTypeCaps);

        } else {

            String resourceTypesText = model.getUnitRequired() + " units of " + model.getBookingResourceType().getName();
            holder.tv_resource_types.setText(resourceTypesText);
            holder.tv_resource_type_caps.setText(holder.itemView.getResources().getString(R.string.txtRedeemResTypesCaps));
        }

        int imageBackgroundColor;
        if (holder.isLightThemeEnabled) {
            imageBackgroundColor = holder.itemView.getResources().getColor(R.color.imageBackgroundColor);
        } else {
            imageBackgroundColor = holder.itemView.getResources().getColor(R.color.imageDarkBackgroundColor);
        }

        // A null or empty photo URL falls back to a square tile with the plan name's first letter,
        // upper-cased, on the theme's background colour.
        if (!Objects.equals(model.getBookingResourceType().getPhoto(), null) && !Objects.equals(model.getBookingResourceType().getPhoto(), "")) {
            Glide.with(holder.itemView.getContext()).load(model.getBookingResourceType().getPhoto()).into(holder.iv_co_working);
        } else {
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .textColor(holder.itemView.getResources().getColor(R.color.txtColor))
                    .fontSize(80)
                    .endConfig()
                    .buildRect(planName.substring(0, 1).toUpperCase(), imageBackgroundColor);
            holder.iv_co_working.setImageDrawable(drawable);
        }

        // Passes the team slug and the booking slug separately, under "SLUG" and
        // "SOURCE_BOOKING_SLUG".
        holder.plan_detail_relative_layout.setOnClickListener(view -> {
            Intent intent = new Intent(holder.context, MyBookingDetailsActivity.class);
            intent.putExtra("SOURCE", "TEAM_BOOKING_ADAPTER");
            intent.putExtra("SLUG", model.getTeamSlug());
            intent.putExtra("SOURCE_BOOKING_SLUG", model.getSlug());
            holder.context.startActivity(intent);
        });

        // Setting booking status from model class
        holder.tv_booking_status.setText(model.getNewBookingStatus());

        // Assign members
        holder.tv_assign_members_caps.setVisibility(View.VISIBLE);
        holder.tv_assigned_members.setVisibility(View.VISIBLE);

        // Example: 0 assigned shows "No one assigned"; 2 assigned of 5 shows "2 out of 5".
        if (model.getNumAssigned() == 0 ) {
               holder.tv_assigned_members.setText("No one assigned");
        } else {
            String str1 = model.getNumAssigned() + " out of " + model.getTotalToAssign();
            holder.tv_assigned_members.setText(str1);
        }

        // The assign link is greyed out when every slot is filled or the status is Ended,
        // Cancelled or Closed, matching the cases where the click below does not open the assign
        // screen.
        if ( (model.getNumAssigned() == model.getTotalToAssign()) || Objects.equals(model.getBookingStatus(), "Ended") || Objects.equals(model.getBookingStatus(), "Cancelled") || Objects.equals(model.getBookingStatus(), "Closed")) {
            holder.tv_assign_member.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));
            holder.iv_forward_arrow.setColorFilter(new PorterDuffColorFilter(
                    holder.itemView.getResources().getColor(R.color.colorDarkGray), PorterDuff.Mode.SRC_IN));
        } else {
            holder.tv_assign_member.setTextColor(holder.itemView.getResources().getColor(R.color.colorBtnDarkGradient));
            holder.iv_forward_arrow.setColorFilter(new PorterDuffColorFilter(
                    holder.itemView.getResources().getColor(R.color.colorBtnDarkGradient), PorterDuff.Mode.SRC_IN));
        }

        holder.assign_member_relative_layout.setOnClickListener(view -> {
            // For an open booking that is already full the click does nothing; only a closed
            // status shows the dialog.
            if (!(Objects.equals(model.getBookingStatus(), "Ended") || Objects.equals(model.getBookingStatus(), "Cancelled") || Objects.equals(model.getBookingStatus(), "Closed"))) {
                if (model.getNumAssigned() != model.getTotalToAssign()) {
                    Intent intent = new Intent(holder.itemView.getContext(), AssignMembersActivity.class);
                    intent.putExtra("SOURCE", "TEAM_BOOKING_ADAPTER");
                    intent.putExtra("TEAM_SLUG", model.getTeamSlug());
                    intent.putExtra("BOOKING_SLUG", model.getSlug());
                    holder.itemView.getContext().startActivity(intent);              }
            } else {
                // Example: status "Ended" gives the title "Booking Ended" and the message "Booking
                // ended. You cannot assign more members to this booking."; the empty negative
                // label leaves only the Ok button.
                String status = model.getBookingStatus().toLowerCase();
                holder.customDialogs.createUniversalDialogWithHorizontalButtons("Booking " + model.getBookingStatus(), "Booking " + status + ". You cannot assign more members to this booking.", false, "", "Ok", event -> {
                    if (event.equals("POSITIVE")) {
                        holder.customDialogs.dismissAlertDialog();
                    }
                });
            }
        });

        // The IoT button shows only when the domain's "iot_enabled" value is "true", the booking
        // is "Active" and its topic list is non-empty; every other path hides it.
        if(!CheckEmptyString.checkString(holder.isIotEnabled).equals("null")) {
            if (holder.isIotEnabled.equals("true")) {
                if (model.getBookingStatus().equals("Active")) {
                    // When the topic list is null on an active booking, visibility is not changed
                    // in this bind and keeps whatever the recycled holder last had.
                    if (model.getmTopicList() != null) {
                        if (model.getmTopicList().size() != 0) {
                            holder.btnIot.setVisibility(View.VISIBLE);
                        }else{
                            holder.btnIot.setVisibility(View.GONE);
                        }
                    }
                }else{
                    holder.btnIot.setVisibility(View.GONE);
                }

                // Attached whenever IoT is enabled, even on rows where the button was just hidden.
                holder.btnIot.setOnClickListener(view -> {

                    Intent iotIntent = new Intent(holder.itemView.getContext(), QRScannerActivity.class);
                    iotIntent.putExtra("SOURCE", "MEMBER_BOOKING");
                    iotIntent.putExtra("TOPIC_LIST", model.getmTopicList());
                    holder.itemView.getContext().startActivity(iotIntent);


                });
            }else{
                holder.btnIot.setVisibility(View.GONE);
            }
        }else{
            holder.btnIot.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        // Caps the team details' preview (0) at five rows; the see-all list (1) shows them all.
        if (valueForCardWidthChange == 0 && modelList.size() >= 5) {
            return 5;
        }
        return modelList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_co_working, iv_forward_arrow;
        TextView tv_co_working_name, tv_co_working_location_name, tv_resource_types, tv_resource_type_caps,  tv_booking_status;
        TextView tv_assign_member, tv_assign_members_caps, tv_assigned_members;
        LinearLayout credits_linear_layout, coupons_linear_layout;
        RelativeLayout assign_member_relative_layout, plan_detail_relative_layout;
        private RelativeLayout btnIot;

        /**
         * One dialog helper per holder, built from the row's context, so dialogs open on the
         * screen that hosts the list.
         */
        CustomDialogs customDialogs;
        NumberFormatter numberFormatter;
        Context context;
        /**
         * Theme and the "iot_enabled" flag are read once per holder at creation, so a recycled
         * holder keeps the values it was created with.
         */
        boolean isLightThemeEnabled;
        String isIotEnabled;
        CharSequence defaultResourceTypeCaps;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_co_working = itemView.findViewById(R.id.iv_co_working);
            tv_co_working_name = itemView.findViewById(R.id.tv_co_working_name);
            tv_co_working_location_name = itemView.findViewById(R.id.tv_co_working_location_name);
            tv_resource_types = itemView.findViewById(R.id.tv_resource_types);
            credits_linear_layout = itemView.findViewById(R.id.credits_linear_layout);
            coupons_linear_layout = itemView.findViewById(R.id.coupons_linear_layout);
            plan_detail_relative_layout = itemView.findViewById(R.id.plan_detail_relative_layout);
            tv_resource_type_caps = itemView.findViewById(R.id.tv_resource_type_caps);
            // Captured before any bind changes the text, so it holds the caption from the layout.
            defaultResourceTypeCaps = tv_resource_type_caps.getText();
            tv_booking_status = itemView.findViewById(R.id.tv_booking_status);
            iv_forward_arrow = itemView.findViewById(R.id.iv_forward_arrow);
            tv_assign_member = itemView.findViewById(R.id.tv_assign_member);
            tv_assign_members_caps = itemView.findViewById(R.id.tv_assign_members_caps);
            assign_member_relative_layout = itemView.findViewById(R.id.assign_member_relative_layout);
            tv_assigned_members = itemView.findViewById(R.id.tv_assigned_members);
            btnIot = itemView.findViewById(R.id.btn_iot);

            customDialogs = new CustomDialogs(itemView.getContext());
            numberFormatter = new NumberFormatter();
            this.context = itemView.getContext();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lets the image be clipped to its view's outline; clipping to the outline needs
                // API 21, so older devices show the image unclipped.
                iv_co_working.setClipToOutline(true);
            }

            isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();

            CardView root_layout = itemView.findViewById(R.id.root_layout);
            // Only in the full list (1) is the card stretched to the parent's width; in the
            // preview it keeps the width from the layout.
            if (valueForCardWidthChange == 1) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                root_layout.setLayoutParams(layoutParams);
            }

            isIotEnabled = new AppDomainSession(itemView.getContext()).getUserDetails().get("iot_enabled");

        }
    }
}
