/*
 * Renders member bookings as RecyclerView rows, one row per MyBookingModel, and sends taps on a
 * row to the detail, payment-schedule, credits/coupons and QR-scanner screens. The adapter only
 * holds the list and passes each item to a private view holder. The holder looks up its views and
 * reads the theme and IoT flags once, when it is created. bindBookingData then sets every text,
 * visibility and listener for the bound item, because rows are recycled. A booking is treated as a
 * plan booking when getPlanModel() is non-null and as a coupon redemption otherwise.
 */
package com.solvitec.workingdom.myBookings;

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
import com.solvitec.workingdom.myBookings.bookingModels.MyBookingModel;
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

public class MemberBookingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * The constructor stores the caller's list reference rather than a copy, so rows reflect
     * changes the caller makes to it only after a notify call.
     */
    private ArrayList<MyBookingModel> memberBookingModelList;

    public MemberBookingAdapter(ArrayList<MyBookingModel> memberBookingModelList){
        this.memberBookingModelList = memberBookingModelList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's layout params resolve against the
        // RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_booking_adapter_row, parent, false);
        // viewType is ignored; every row uses the same layout and holder type.
        return new MemberBookingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MemberBookingViewHolder
        // instances.
        MyBookingModel myBookingModel = memberBookingModelList.get(position);
        ((MemberBookingViewHolder) holder).bindBookingData(myBookingModel);
    }

    @Override
    public int getItemCount() {
        return memberBookingModelList.size();
    }

    /**
     * Copies newList into a fresh list, so later edits to newList do not reach the adapter. A null
     * newList makes addAll throw NullPointerException. The full-data notify redraws every visible
     * row.
     */
    public void setFilter(ArrayList<MyBookingModel> newList){
        // below line is to add our filtered
        // list in our booking list.
        memberBookingModelList = new ArrayList<>();
        memberBookingModelList.addAll(newList);
        // below line is to notify our adapter
        // as change in recycler view data.
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views plus per-holder settings. The theme and IoT flags are read once here
     * and reused for every booking bound to this holder.
     */
    private static class MemberBookingViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_co_working;
        TextView tv_co_working_name, tv_co_working_location_name, tv_resource_types, tv_plan_start_time, tv_total_price, tv_plan_start_time_caps,
                tv_resource_type_caps, tv_total_price_caps, tv_booking_status_caps, tv_booking_status, tv_payment_status_caps, tv_payment_status,
                tv_assign_members_caps, tv_assigned_members;
        RelativeLayout credits_linear_layout, coupons_linear_layout, plan_detail_relative_layout, btnIot;
        LinearLayout linear_layout_coupons_and_credits;
        NumberFormatter numberFormatter;
        boolean isLightThemeEnabled;
        Context context;
        String isIotEnabled;
        CharSequence defaultResourceTypeCaps;

        MemberBookingViewHolder(@NonNull View itemView) {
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
            // Keeps the layout's original label so plan rows can restore it after a coupon row,
            // bound earlier to the same recycled holder, replaced it.
            defaultResourceTypeCaps = tv_resource_type_caps.getText();
            tv_total_price_caps = itemView.findViewById(R.id.tv_total_price_caps);
            tv_booking_status_caps = itemView.findViewById(R.id.tv_booking_status_caps);
            tv_booking_status = itemView.findViewById(R.id.tv_booking_status);
            tv_payment_status = itemView.findViewById(R.id.tv_payment_status);
            tv_payment_status_caps = itemView.findViewById(R.id.tv_payment_status_caps);
            tv_assign_members_caps = itemView.findViewById(R.id.tv_assign_members_caps);
            tv_assigned_members = itemView.findViewById(R.id.tv_assigned_members);
            btnIot = itemView.findViewById(R.id.btn_iot);
            numberFormatter = new NumberFormatter();
            context = itemView.getContext();

            // setClipToOutline exists only from API 21; it clips the image to the view's outline.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                iv_co_working.setClipToOutline(true);
            }
            MyAppThemeInstance myAppTheme = new MyAppThemeInstance(itemView.getContext());
            // The theme is read once per holder, so a theme change reaches only holders created
            // afterwards.
            isLightThemeEnabled = myAppTheme.isLightThemeEnabled();

            //Checking if IOT is enabled or not
            AppDomainSession appDomainSession = new AppDomainSession(itemView.getContext());
            HashMap<String, String> user_detailsMap = appDomainSession.getUserDetails();
            // HashMap.get returns null when the key is absent, so this flag can be null; the IoT
            // block at the end of bind checks it before comparing.
            isIotEnabled = user_detailsMap.get("iot_enabled");

        }

        /**
         * Recomputes the whole row for one booking. Each branch sets visibility both ways, so
         * state from a previously bound booking never leaks through recycling.
         */
        void bindBookingData(MyBookingModel myBookingModel){
            //set address based on if its a plan booking or coupon booking
            String address = "";
            if(myBookingModel.getPlanModel() != null){
                address = myBookingModel.getPlanModel().getLocationModel().getAddress().getAddressLine1() + ", " + myBookingModel.getPlanModel().getLocationModel().getAddress().getCity();
            }else {
                address = myBookingModel.getCouponModel().getLocationModel().getAddress().getAddressLine1() + ", " + myBookingModel.getCouponModel().getLocationModel().getAddress().getCity();
            }
            //Plan model is present for plan bookings.
            //It is null when coupons are redeemed.
            linear_layout_coupons_and_credits.setVisibility(myBookingModel.getPlanModel() != null ? View.VISIBLE : View.GONE);

            // A zero price is recognised only by these three exact strings, which show the Free
            // label. Any other amount goes through the number formatter.
            if(Objects.equals(myBookingModel.getTotalAmount(), "0.00") || Objects.equals(myBookingModel.getTotalAmount(), "0.0") || Objects.equals(myBookingModel.getTotalAmount(), "0")){
                tv_total_price.setText(context.getResources().getString(R.string.txtFree));
            }else {
                String priceToShow = numberFormatter.formattedPrice(myBookingModel.getTotalAmount());
                tv_total_price.setText(priceToShow);
            }
            tv_co_working_location_name.setText(address);
            // The row title comes from whichever of plan or coupon is present, matching the
            // address choice above.
            tv_co_working_name.setText(myBookingModel.getPlanModel() != null ? myBookingModel.getPlanModel().getName() : myBookingModel.getCouponModel().getName());
            tv_booking_status.setText(myBookingModel.getNewBookingStatus());
            if(myBookingModel.getPlanModel() != null){
                // Example: 3 units of a resource type named Desk gives "3 units of Desk".
                String resource_types = myBookingModel.getUnitRequired() + " units of " + myBookingModel.getBookingResourceType().getName();
                tv_resource_types.setText(resource_types);
                tv_resource_type_caps.setText(defaultResourceTypeCaps);

                // Closed or Cancelled plan bookings hide the schedule, the price and the
                // coupons/credits block, overriding the visibility set just before the price code.
                if(Objects.equals(myBookingModel.getBookingStatus(), "Closed") || Objects.equals(myBookingModel.getBookingStatus(), "Cancelled")){
                    tv_plan_start_time_caps.setVisibility(View.GONE);
                    tv_plan_start_time.setVisibility(View.GONE);
                    tv_total_price.setVisibility(View.GONE);
                    tv_total_price_caps.setVisibility(View.GONE);
                    linear_layout_coupons_and_credits.setVisibility(View.GONE);
                }else {
                    tv_plan_start_time_caps.setVisibility(View.VISIBLE);
                    tv_plan_start_time.setVisibility(View.VISIBLE);
                    tv_total_price.setVisibility(View.VISIBLE);
                    tv_total_price_caps.setVisibility(View.VISIBLE);
                    linear_layout_coupons_and_credits.setVisibility(View.VISIBLE);
                }

            }else {
                //Its a coupon
                String resource_types = myBookingModel.getUnitRequired() + " units of " + myBookingModel.getBookingResourceType().getName();
                tv_resource_types.setText(resource_types);
                linear_layout_coupons_and_credits.setVisibility(View.GONE);
                // Coupon rows swap in a redeem-specific label, which the plan branch undoes using
                // defaultResourceTypeCaps.
                tv_resource_type_caps.setText(itemView.getResources().getString(R.string.txtRedeemResTypesCaps));
                tv_plan_start_time.setVisibility(View.GONE);
                tv_plan_start_time_caps.setVisibility(View.GONE);
                // Coupon redemptions always show Free, replacing whatever the amount check above
                // wrote.
                tv_total_price.setText(itemView.getContext().getResources().getString(R.string.txtFree));
                tv_total_price.setVisibility(View.VISIBLE);
                tv_total_price_caps.setVisibility(View.VISIBLE);
            }

            //Load Banner Section
            int imageColor = isLightThemeEnabled ? itemView.getResources().getColor(R.color.imageBackgroundColor) : itemView.getResources().getColor(R.color.imageDarkBackgroundColor);
            // Without a photo, the row shows a rectangle tile with the booking name's first
            // letter, upper-cased, on the theme's image background colour. Example: a name
            // starting with "s" shows "S". substring(0, 1) needs a non-empty name.
            if (Objects.equals(myBookingModel.getBookingResourceType().getPhoto(), null) ||
                    Objects.equals(myBookingModel.getBookingResourceType().getPhoto(), ""))
            {
                int txtColor = itemView.getResources().getColor(R.color.txtColor);
                String bookingName = myBookingModel.getPlanModel() != null ? myBookingModel.getPlanModel().getName() : myBookingModel.getCouponModel().getName();
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(txtColor)
                        .fontSize(80)
                        .endConfig()
                        .buildRect(bookingName.substring(0, 1).toUpperCase(), imageColor);
                iv_co_working.setImageDrawable(drawable);

            }else {
                // Glide loads the photo asynchronously into the image view. The request is scoped
                // to the item view's context.
                Glide.with(itemView.getContext())
                        .load(myBookingModel.getBookingResourceType().getPhoto())
                        .into(iv_co_working);
            }

            //Comparison for different conditions based on start and end dates
            String endDateOfPlan = myBookingModel.getEndDate();
            Calendar currentDateTime = Calendar.getInstance();
            // Only the date part is used, so start, end and today all parse to midnight and
            // compare by calendar day. SimpleDateFormat.parse reads from the start of the string
            // and does not need to consume all of it.
            SimpleDateFormat shortSdf = new SimpleDateFormat("yyyy-MM-dd");
            // Today is formatted and then parsed back so its time of day is dropped. That makes
            // compareTo against the start and end dates a day-level comparison.
            String todaysDate = shortSdf.format(currentDateTime.getTime()).substring(0, 10);
            String startDate = myBookingModel.getStartDate();
            Date startDateDate = null;
            Date endDate = null;
            Date todaysDateDate = null;
            // A parse failure is only logged, and the affected dates stay null.
            try {
                startDateDate = shortSdf.parse(startDate);
                endDate = shortSdf.parse(endDateOfPlan);
                todaysDateDate = shortSdf.parse(todaysDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Locale.US fixes English day and month names in the long date label.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US);

            String start_Time = myBookingModel.getStartTime();
            String end_time = myBookingModel.getEndTime();
            String timeStringStart = null;
            String timeStringEnd = null;
            try {
                // The input pattern takes times such as "9:30" or "18:05". The output pattern
                // turns them into "09:30 AM" and "06:05 PM", and "0:00" becomes "12:00 AM".
                SimpleDateFormat inputFormat = new SimpleDateFormat("H:mm");
                Date start_date = inputFormat.parse(start_Time);
                Date end_date = inputFormat.parse(end_time);
                SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                timeStringEnd = outputFormat.format(end_date);
                timeStringStart = outputFormat.format(start_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The ends-today check runs first, so a booking that both starts and ends today shows
            // the end time under the plan-ends label.
            if (todaysDateDate.compareTo(endDate) == 0){
                tv_plan_start_time_caps.setText(R.string.txtPlanEnds);
                //plan ends today
                String starting_time = "Today" + " at " + timeStringEnd;
                tv_plan_start_time.setText(starting_time);
            }else if(startDateDate.compareTo(todaysDateDate) > 0){
                //start date comes later in time
                tv_plan_start_time_caps.setText(R.string.txtPlanStartFrom);
                // A start time of "12:00 AM" (input "0:00") is treated as "no specific time", and
                // only the long date is shown.
                if(!Objects.equals(timeStringStart, "12:00 AM")){
                    String starting_time = sdf.format(startDateDate) + " at " + timeStringStart;
                    tv_plan_start_time.setText(starting_time);
                }else {
                    tv_plan_start_time.setText(sdf.format(startDateDate));
                }

            }else if(startDateDate.compareTo(todaysDateDate) < 0){
                //start date comes prior to today Date
                tv_plan_start_time_caps.setText(R.string.txtPlanEnded);
                // For a start date in the past, the row shows the end date, plus the end time when
                // the start time is not midnight.
                if(!Objects.equals(timeStringStart, "12:00 AM")){
                    String starting_time = sdf.format(endDate) + " at " + timeStringEnd;
                    tv_plan_start_time.setText(starting_time);
                }else {
                    tv_plan_start_time.setText(sdf.format(endDate));
                }
            } else if(startDateDate.compareTo(todaysDateDate) == 0){
                //start date and today's date are equal
                if(!Objects.equals(timeStringStart, "12:00 AM")){
                    // Example: a start time of "14:00" today shows "Today at 02:00 PM".
                    String starting_time = "Today" + " at " + timeStringStart;
                    tv_plan_start_time.setText(starting_time);
                }else {
                    tv_plan_start_time.setText(R.string.txtToday);
                }
                tv_plan_start_time_caps.setText(R.string.txtPlanStartFrom);

            }

            // The status row appears only when the status is neither empty, the literal text
            // "null", nor null. Objects.equals tolerates a null value in the earlier comparisons.
            if(!Objects.equals(myBookingModel.getPaymentStatusString(), "") && !Objects.equals(myBookingModel.getPaymentStatusString(), "null") && !Objects.equals(myBookingModel.getPaymentStatusString(), null)){
                // Only the exact text "Payments Due" gets the coloured, clickable treatment; any
                // other status is shown as plain text.
                if(myBookingModel.getPaymentStatusString().equals("Payments Due")){
                    //Color the text and link the payment sch screen.
                    String color_string;
                    if(isLightThemeEnabled){
                        // The status part takes the theme's text colour, black or white, and "Pay
                        // Now" is underlined in a fixed colour so it looks like a link.
                        color_string =  ("<font color='black'>" + myBookingModel.getPaymentStatusString() + " - " + "</font>" + "<u><font color='#01B460'>Pay Now</font></u>." );
                    }else {
                        color_string =  ("<font color='white'>" + myBookingModel.getPaymentStatusString() + " - " + "</font>" + "<u><font color='#01B460'>Pay Now</font></u>." );
                    }

                    tv_payment_status.setText(Html.fromHtml(color_string), TextView.BufferType.SPANNABLE);
                }else {
                    tv_payment_status.setText(myBookingModel.getPaymentStatusString());
                }
                tv_payment_status_caps.setVisibility(View.VISIBLE);
                tv_payment_status.setVisibility(View.VISIBLE);
                // The listener is attached for every visible status but acts only for "Payments
                // Due". It is set again on each bind so a recycled row never opens another
                // booking's schedule.
                tv_payment_status.setOnClickListener(v -> {
                    if(myBookingModel.getPaymentStatusString().equals("Payments Due")){
                        Intent intent = new Intent(itemView.getContext(), PaymentScheduleActivity.class);
                        // PaymentScheduleActivity receives the booking slug and a source tag
                        // naming this screen.
                        intent.putExtra("SOURCE", "MEMBER_BOOKING");
                        intent.putExtra("BOOKING_SLUG", myBookingModel.getSlug());
                        itemView.getContext().startActivity(intent);
                    }
                });
            }else {
                tv_payment_status_caps.setVisibility(View.GONE);
                tv_payment_status.setVisibility(View.GONE);
            }

            // The lambda captures this bind's booking, so the tap opens the booking currently
            // shown in the row.
            plan_detail_relative_layout.setOnClickListener(v -> {
                Intent intent = new Intent(context, MyBookingDetailsActivity.class);
                intent.putExtra("SOURCE", "MEMBER_BOOKING_ADAPTER");
                intent.putExtra("SOURCE_BOOKING_SLUG", myBookingModel.getSlug());
                context.startActivity(intent);
            });
            //Coupons and credits layout visibility setter
            if(myBookingModel.isShowCreditPacks()){
                //show credits
                credits_linear_layout.setVisibility(View.VISIBLE);
                // Credits and coupons both open CreditsAndCouponsActivity; the SOURCE extra tells
                // it which list to show for the booking slug.
                credits_linear_layout.setOnClickListener(v -> {
                    Intent intent = new Intent(itemView.getContext(), CreditsAndCouponsActivity.class);
                    intent.putExtra("SOURCE", "CREDITS");
                    intent.putExtra("BOOKING_SLUG", myBookingModel.getSlug());
                    itemView.getContext().startActivity(intent);
                });
            }else {
                credits_linear_layout.setVisibility(View.GONE);
            }
            if(myBookingModel.isShowCoupons()){
                //show coupons
                coupons_linear_layout.setVisibility(View.VISIBLE);
                // Uses the same pattern as the credits block, with SOURCE set to COUPONS.
                coupons_linear_layout.setOnClickListener(v -> {
                    Intent intent = new Intent(itemView.getContext(), CreditsAndCouponsActivity.class);
                    intent.putExtra("SOURCE", "COUPONS");
                    intent.putExtra("BOOKING_SLUG", myBookingModel.getSlug());
                    itemView.getContext().startActivity(intent);
                });
            }else {
                coupons_linear_layout.setVisibility(View.GONE);
            }

            // The IoT button is shown only when the flag is "true", the booking status is exactly
            // "Active", and the topic list is non-empty. In every other case it is hidden.
            if(!CheckEmptyString.checkString(isIotEnabled).equals("null")){
                // The flag must be the exact string "true"; any other value hides the button.
                if(isIotEnabled.equals("true")){
                    if(myBookingModel.getBookingStatus().equals("Active")){ 
                        if(myBookingModel.getmTopicList() != null){
                            if(myBookingModel.getmTopicList().size() != 0){
                                btnIot.setVisibility(View.VISIBLE);
                            }else {
                                btnIot.setVisibility(View.GONE);
                            }
                        }else {
                            btnIot.setVisibility(View.GONE);
                        }
                    }else {
                        btnIot.setVisibility(View.GONE);
                    }

                    // The listener is attached whenever the flag is "true", even if the button was
                    // just hidden. A hidden view receives no taps, so this only matters for
                    // visible buttons. The booking's topic list goes to QRScannerActivity as an
                    // extra.
                    btnIot.setOnClickListener(v -> {
                        Intent intent = new Intent(itemView.getContext(), QRScannerActivity.class);
                        intent.putExtra("SOURCE", "MEMBER_BOOKING");
                        intent.putExtra("TOPIC_LIST", myBookingModel.getmTopicList());
                        itemView.getContext().startActivity(intent);
                    });
                }else {
                    btnIot.setVisibility(View.GONE);
                }
            }else {
                btnIot.setVisibility(View.GONE);
            }

        }
    }
}
