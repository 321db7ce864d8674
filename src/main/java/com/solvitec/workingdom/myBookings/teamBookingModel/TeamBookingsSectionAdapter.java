/*
 * RecyclerView adapter that renders each TeamBookingModel in the my_booking_adapter_row layout.
 * onCreateViewHolder builds a MyTeamBookingViewHolder, which looks up its views and reads the
 * theme and IoT flag once. onBindViewHolder then passes the booking at that position to bindData,
 * which fills texts and images, sets visibility and attaches click listeners that open the detail,
 * credits, coupons, payment and QR scanner screens. Holders are recycled, so bindData sets each
 * toggled view's visibility on both sides of its condition instead of relying on layout defaults.
 * setFilter replaces the list with a copy and redraws all rows.
 */
package com.solvitec.workingdom.myBookings.teamBookingModel;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.myBookings.CreditsAndCouponsActivity;
import com.solvitec.workingdom.myBookings.MyBookingDetailsActivity;
import com.solvitec.workingdom.paymentSchedule.PaymentScheduleActivity;
import com.solvitec.workingdom.scan.QRScannerActivity;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class TeamBookingsSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Points at the caller's list until setFilter replaces it with a private copy.
     */
    private ArrayList<TeamBookingModel> teamBookingModelArrayList;

    /**
     * Stores the list as given, so changes the caller makes to it show up after the next notify
     * call.
     */
    public TeamBookingsSectionAdapter(ArrayList<TeamBookingModel> teamBookingModelArrayList) {
        this.teamBookingModelArrayList = teamBookingModelArrayList;
    }

    /**
     * Caches a row's view references and per-holder helpers. One instance is reused for many
     * bookings as the list scrolls, so bindData must overwrite everything a previous booking set.
     */
    private static class MyTeamBookingViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_co_working;
        TextView tv_co_working_name, tv_co_working_location_name, tv_resource_types, tv_plan_start_time, tv_total_price,
                tv_plan_start_time_caps;
        RelativeLayout credits_linear_layout, coupons_linear_layout, plan_detail_relative_layout;
        LinearLayout linear_layout_coupons_and_credits;

        TextView tv_resource_type_caps, tv_total_price_caps, tv_booking_status_caps, tv_booking_status, tv_payment_status,
                tv_payment_status_caps, tv_assign_members_caps, tv_assigned_members;
        NumberFormatter numberFormatter;
        Context context;
        /**
         * Read once in the constructor, so a theme change only affects holders created afterwards.
         */
        boolean isLightThemeEnabled;
        RelativeLayout btnIot;
        /**
         * Raw string stored under "iot_enabled" in the session's user details. Only the exact
         * string "true" lets bindData show the IoT button.
         */
        String isIotEnabled;

        public MyTeamBookingViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_co_working = itemView.findViewById(R.id.iv_co_working);
            tv_co_working_name = itemView.findViewById(R.id.tv_co_working_name);
            tv_co_working_location_name = itemView.findViewById(R.id.tv_co_working_location_name);
            tv_resource_types = itemView.findViewById(R.id.tv_resource_types);
            tv_plan_start_time = itemView.findViewById(R.id.tv_plan_start_time);
            tv_total_price = itemView.findViewById(R.id.tv_total_price);
            tv_plan_start_time_caps = itemView.findViewById(R.id.tv_plan_start_time_caps);
            credits_linear_layout = itemView.findViewById(R.id.credits_linear_layout);
            coupons_linear_layout = itemView.findViewById(R.id.coupons_linear_layout);

            plan_detail_relative_layout = itemView.findViewById(R.id.plan_detail_relative_layout);
            linear_layout_coupons_and_credits = itemView.findViewById(R.id.linear_layout_coupons_and_credits);

            tv_resource_type_caps = itemView.findViewById(R.id.tv_resource_type_caps);
            tv_total_price_caps = itemView.findViewById(R.id.tv_total_price_caps);
            tv_booking_status_caps = itemView.findViewById(R.id.tv_booking_status_caps);
            tv_booking_status = itemView.findViewById(R.id.tv_booking_status);
            tv_payment_status = itemView.findViewById(R.id.tv_payment_status);
            tv_payment_status_caps = itemView.findViewById(R.id.tv_payment_status_caps);

            tv_assign_members_caps = itemView.findViewById(R.id.tv_assign_members_caps);
            tv_assigned_members = itemView.findViewById(R.id.tv_assigned_members);

            numberFormatter = new NumberFormatter();
            context = itemView.getContext();
            btnIot = itemView.findViewById(R.id.btn_iot);

            // setClipToOutline exists only from Lollipop onward. Older devices skip it, and the
            // image there is not clipped to its background outline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                iv_co_working.setClipToOutline(true);
            }

            // The theme choice selects the letter-tile background color and the payment HTML text
            // color in bindData.
            MyAppThemeInstance mInstance = new MyAppThemeInstance(itemView.getContext());
            isLightThemeEnabled = mInstance.isLightThemeEnabled();

            // Session values are read here and not in bindData, so a holder keeps the IoT flag it
            // saw when it was created.
            AppDomainSession session = new AppDomainSession(itemView.getContext());
            HashMap<String, String> userDetails = session.getUserDetails();
            isIotEnabled = userDetails.get("iot_enabled");
        }

        /**
         * Fills one row from a team booking. The plan supplies the name and location when it is
         * non-null, otherwise the coupon does, so at least one of them must be present with a
         * location and address. The resource type is read without a null check, both for the units
         * text and for the photo.
         */
        private void bindData(final TeamBookingModel model) {
            String location;
            if (model.getPlanModel() != null) {
                location = model.getPlanModel().getLocationModel().getAddress().getAddressLine1() + ", "
                        + model.getPlanModel().getLocationModel().getAddress().getCity();
            } else {
                location = model.getCouponModel().getLocationModel().getAddress().getAddressLine1() + ", "
                        + model.getCouponModel().getLocationModel().getAddress().getCity();
            }
            // The amount is compared as a string. For example, "12.50" goes to formattedPrice,
            // while "0", "0.0" or "0.00" shows the free label.
            if (!Objects.equals(model.getTotalAmount(), "0.00") && !Objects.equals(model.getTotalAmount(), "0.0")
                    && !Objects.equals(model.getTotalAmount(), "0")) {
                String currency = numberFormatter.formattedPrice(model.getTotalAmount());
                tv_total_price.setText(currency);
            } else {
                tv_total_price.setText(context.getResources().getString(R.string.txtFree));
            }

            tv_co_working_location_name.setText(location);
            tv_co_working_name.setText(model.getPlanModel() != null ? model.getPlanModel().getName() : model.getCouponModel().getName());
            // Displays newBookingStatus, while the visibility decisions below test bookingStatus.
            tv_booking_status.setText(model.getNewBookingStatus());
            // Plan bookings show the dates, price and coupons/credits area, except when
            // bookingStatus is "Closed" or "Cancelled". Both outcomes set all five views, so a
            // recycled row starts from a known state.
            if (model.getPlanModel() != null) {//Request for Units of ResourceType
                String s1 = model.getUnitRequired() + " units of " + model.getBookingResourceType().getName();
                tv_resource_types.setText(s1);
                if (!Objects.equals(model.getBookingStatus(), "Closed") && !Objects.equals(model.getBookingStatus(), "Cancelled")) {
                    tv_plan_start_time_caps.setVisibility(View.VISIBLE);
                    tv_plan_start_time.setVisibility(View.VISIBLE);
                    tv_total_price.setVisibility(View.VISIBLE);
                    tv_total_price_caps.setVisibility(View.VISIBLE);
                    linear_layout_coupons_and_credits.setVisibility(View.VISIBLE);
                } else {
                    tv_plan_start_time_caps.setVisibility(View.GONE);
                    tv_plan_start_time.setVisibility(View.GONE);
                    tv_total_price.setVisibility(View.GONE);
                    tv_total_price_caps.setVisibility(View.GONE);
                    linear_layout_coupons_and_credits.setVisibility(View.GONE);
                }

            } else {                                                      //Request for Units of ResourceType
                String s1 = model.getUnitRequired() + " units of " + model.getBookingResourceType().getName();
                tv_resource_types.setText(s1);
                linear_layout_coupons_and_credits.setVisibility(View.GONE);
                tv_resource_type_caps.setText(itemView.getResources().getString(R.string.txtRedeemResTypesCaps));
                tv_plan_start_time.setVisibility(View.GONE);
                tv_plan_start_time_caps.setVisibility(View.GONE);
                tv_total_price.setVisibility(View.GONE);
                tv_total_price_caps.setVisibility(View.GONE);
            }

            // Background for the letter tile below, chosen to match the light or dark theme.
            int color;
            if (isLightThemeEnabled) {
                color = itemView.getResources().getColor(R.color.imageBackgroundColor);
            } else {
                color = itemView.getResources().getColor(R.color.imageDarkBackgroundColor);
            }

            // A null or empty photo URL falls back to a generated tile. Otherwise Glide loads the
            // image into the row.
            if (!Objects.equals(model.getBookingResourceType().getPhoto(), null) && !Objects.equals(model.getBookingResourceType().getPhoto(), "")) {
                Glide.with(itemView.getContext()).load(model.getBookingResourceType().getPhoto()).into(iv_co_working);
            } else {
                String title = model.getPlanModel() != null ? model.getPlanModel().getName() : model.getCouponModel().getName();
                // The tile shows the first character of the plan or coupon name in upper case. For
                // example, "studio" gives "S" on the theme color.
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(itemView.getResources().getColor(R.color.txtColor))
                        .fontSize(80)
                        .endConfig()
                        .buildRect(title.substring(0, 1).toUpperCase(), color);

                iv_co_working.setImageDrawable(drawable);
            }

            // Today is formatted with the same yyyy-MM-dd pattern and parsed back, which gives
            // midnight. Start, end and today then compare by day only, because the time of day is
            // dropped.
            String endDate = model.getEndDate();
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(cal.getTime()).substring(0, 10);
            Date startDateNew = null;
            Date endDateNew = null;
            Date currentDateNew = null;
            // A parse failure is only printed. The affected date stays null for the comparisons
            // below.
            try {
                startDateNew = sdf.parse(model.getStartDate());
                endDateNew = sdf.parse(endDate);
                currentDateNew = sdf.parse(currentDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Full weekday and month names in English, because the locale is fixed to US.
            SimpleDateFormat formatDate = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US);

            String formattedEndTime = null, formattedStartTime = null;
            String startTime = model.getStartTime();
            String endTime = model.getEndTime();
            try {
                // Start and end times arrive as H:mm and are reformatted to 12-hour text. For
                // example, "14:05" becomes "02:05 PM", and "0:00" becomes "12:00 AM".
                SimpleDateFormat sdfs = new SimpleDateFormat("H:mm");
                Date startDate1 = sdfs.parse(startTime);
                Date edndDate1 = sdfs.parse(endTime);

                formattedEndTime = new SimpleDateFormat("hh:mm a", Locale.US).format(edndDate1);
                formattedStartTime = new SimpleDateFormat("hh:mm a", Locale.US).format(startDate1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The checks run in this order: the end date being today wins first, then the start
            // date is compared with today. So a booking that starts and ends today shows "Today
            // at" with the end time.
            if (endDateNew.compareTo(currentDateNew) == 0) {
                tv_plan_start_time_caps.setText(R.string.txtPlanEnds);
                String s1 = "Today at " + formattedEndTime;
                tv_plan_start_time.setText(s1);
            } else if (startDateNew.compareTo(currentDateNew) > 0) {
                tv_plan_start_time_caps.setText(R.string.txtPlanStartFrom);
                if (!Objects.equals(formattedStartTime, "12:00 AM")) {
                    String s1 = formatDate.format(startDateNew) + " at " + formattedStartTime;
                    tv_plan_start_time.setText(s1);
                } else {
                    tv_plan_start_time.setText(formatDate.format(startDateNew));
                }

            } else if (startDateNew.compareTo(currentDateNew) < 0) {
                tv_plan_start_time_caps.setText(R.string.txtPlanEnded);
                if (!Objects.equals(formattedStartTime, "12:00 AM")) {
                    String s1 = formatDate.format(endDateNew) + " at " + formattedEndTime;
                    tv_plan_start_time.setText(s1);
                } else {
                    tv_plan_start_time.setText(formatDate.format(endDateNew));
                }
            } else if (startDateNew.compareTo(currentDateNew) == 0) {
                if (Objects.equals(formattedStartTime, "12:00 AM")) {
                    tv_plan_start_time.setText(R.string.txtToday);
                } else {
                    String s1 = "Today at " + formattedStartTime;
                    tv_plan_start_time.setText(s1);
                }
                tv_plan_start_time_caps.setText(R.string.txtPlanStartFrom);
            }
            // Each bind sets new listeners that capture this row's model, so a recycled holder
            // opens the booking it currently shows. The detail screen receives the source tag, the
            // booking slug and the team slug.
            plan_detail_relative_layout.setOnClickListener(v -> {
                Intent anotherIntent = new Intent(context, MyBookingDetailsActivity.class);
                anotherIntent.putExtra("SOURCE", "TEAM_BOOKING_ADAPTER");
                anotherIntent.putExtra("SOURCE_BOOKING_SLUG", model.getSlug());
                anotherIntent.putExtra("SLUG", model.getTeamSlug());
                context.startActivity(anotherIntent);
            });

            // The credits entry is visible and clickable only when the booking allows credit
            // packs. It opens the shared credits/coupons screen with the TEAM_CREDITS source.
            if (model.isShowCreditPacks()) {
                credits_linear_layout.setVisibility(View.VISIBLE);
                credits_linear_layout.setOnClickListener(v -> {
                    Intent i = new Intent(itemView.getContext(), CreditsAndCouponsActivity.class);
                    i.putExtra("SOURCE", "TEAM_CREDITS");
                    i.putExtra("TEAM_SLUG", model.getTeamSlug());
                    i.putExtra("BOOKING_SLUG", model.getSlug());
                    itemView.getContext().startActivity(i);
                });
            } else {
                credits_linear_layout.setVisibility(View.GONE);
            }

            // Same pattern for coupons: the same screen with the TEAM_COUPONS source.
            if (model.isShowCoupons()) {
                coupons_linear_layout.setVisibility(View.VISIBLE);
                coupons_linear_layout.setOnClickListener(v -> {
                    Intent i = new Intent(itemView.getContext(), CreditsAndCouponsActivity.class);
                    i.putExtra("SOURCE", "TEAM_COUPONS");
                    i.putExtra("TEAM_SLUG", model.getTeamSlug());
                    i.putExtra("BOOKING_SLUG", model.getSlug());
                    itemView.getContext().startActivity(i);
                });
            } else {
                coupons_linear_layout.setVisibility(View.GONE);
            }

            // Both member views are made visible on every bind, because team rows always show the
            // assignment count.
            tv_assign_members_caps.setVisibility(View.VISIBLE);
            tv_assigned_members.setVisibility(View.VISIBLE);
            if (model.getNumAssigned() == 0) {
                tv_assigned_members.setText("No one assigned");
            } else {
                String s1 = model.getNumAssigned() + " out of " + model.getTotalToAssign();
                tv_assigned_members.setText(s1);
            }

            // Empty text, the literal string "null" or a null value all count as having no payment
            // status, and the else branch below hides the payment row.
            if (!(Objects.equals(model.getPaymentStatusString(), "")
                    || Objects.equals(model.getPaymentStatusString(), "null")
                    || Objects.equals(model.getPaymentStatusString(), null))) {
                CharSequence htmlStr = "";
                // Only "Payments Due" gets the HTML form: the status in black or white to match
                // the theme, followed by an underlined green "Pay Now". Every other status is set
                // as plain text.
                if (model.getPaymentStatusString().equals("Payments Due")) {
                    if (isLightThemeEnabled) {
                        htmlStr = "<font color='black'>" +
                                model.getPaymentStatusString() + " " +
                                "- " +
                                "</font>" +
                                "<u>" +
                                "<font color='#01B460'>" +
                                "Pay Now" +
                                "</font>" +
                                "</u>.";
                    } else {
                        htmlStr = "<font color='white'>" +
                                model.getPaymentStatusString() + " " +
                                "- " +
                                "</font>" +
                                "<u>" +
                                "<font color='#01B460'>" +
                                "Pay Now" +
                                "</font>" +
                                "</u>.";
                    }
                    // Html.fromHtml turns the font and underline tags into spans, and the
                    // SPANNABLE buffer type keeps them styled in the TextView.
                    tv_payment_status.setText(Html.fromHtml(String.valueOf(htmlStr)),
                            TextView.BufferType.SPANNABLE);
                } else {
                    tv_payment_status.setText(model.getPaymentStatusString());
                }

                tv_payment_status_caps.setVisibility(View.VISIBLE);
                tv_payment_status.setVisibility(View.VISIBLE);
                // The whole status text is the click target, but it opens the payment schedule
                // only while the status is "Payments Due". For any other status, a tap does
                // nothing.
                tv_payment_status.setOnClickListener(view -> {
                    if (model.getPaymentStatusString().equals("Payments Due")) {
                        Intent i = new Intent(itemView.getContext(), PaymentScheduleActivity.class);
                        i.putExtra("SOURCE", "TEAM_BOOKING");
                        i.putExtra("TEAM_BOOKING_SLUG", model.getSlug());
                        i.putExtra("TEAM_SLUG", model.getTeamSlug());
                        itemView.getContext().startActivity(i);
                    }
                });
                // The IoT button is shown only in this branch, when a payment status exists. It
                // needs the flag "true", an "Active" booking and a non-empty topic list.
                if (!CheckEmptyString.checkString(isIotEnabled).equals("null")) {
                if (isIotEnabled.equals("true")) {
                    if (model.getBookingStatus().equals("Active")) {
                        if (model.getmTopicList() != null) {
                            if (model.getmTopicList().size() != 0) {
                                btnIot.setVisibility(View.VISIBLE);
                            } else {
                                btnIot.setVisibility(View.GONE);
                            }
                        } else {
                            btnIot.setVisibility(View.GONE);
                        }
                    } else {
                        btnIot.setVisibility(View.GONE);
                    }

                    // The listener is attached whenever the flag is "true", even when the button
                    // was just hidden. It sends the booking's topic list to the QR scanner under
                    // TOPIC_LIST.
                    btnIot.setOnClickListener(view -> {
                        Intent anotherIntent = new Intent(itemView.getContext(), QRScannerActivity.class);
                        anotherIntent.putExtra("SOURCE", "MEMBER_BOOKING");
                        anotherIntent.putExtra("TOPIC_LIST", model.getmTopicList());
                        itemView.getContext().startActivity(anotherIntent);
                    });
                } else {
                    btnIot.setVisibility(View.GONE);
                }
            }else{
                btnIot.setVisibility(View.GONE);
            }

            } else {
                // Without a payment status, the caption, the status and the IoT button are all
                // hidden, so a recycled row does not keep them from an earlier booking.
                tv_payment_status_caps.setVisibility(View.GONE);
                tv_payment_status.setVisibility(View.GONE);
                btnIot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ignores viewType and always inflates the same row layout, without attaching it to the
     * parent, because RecyclerView adds it itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.my_booking_adapter_row, parent, false);
        return new TeamBookingsSectionAdapter.MyTeamBookingViewHolder(view);
    }

    /**
     * The cast works because onCreateViewHolder returns only MyTeamBookingViewHolder instances.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final TeamBookingModel model = teamBookingModelArrayList.get(position);
        TeamBookingsSectionAdapter.MyTeamBookingViewHolder teamBookingViewHolder = (TeamBookingsSectionAdapter.MyTeamBookingViewHolder) holder;
        teamBookingViewHolder.bindData(model);
    }

    /**
     * Reads the current list, which setFilter may have replaced.
     */
    @Override
    public int getItemCount() {
        return teamBookingModelArrayList.size();
    }

    /**
     * Copies newList into a fresh list, so later edits to newList do not change the rows.
     * notifyDataSetChanged redraws every row because no per-item diff is computed.
     */
    public void setFilter(ArrayList<TeamBookingModel> newList) {
        teamBookingModelArrayList = new ArrayList<>();
        teamBookingModelArrayList.addAll(newList);
        notifyDataSetChanged();
    }
}
