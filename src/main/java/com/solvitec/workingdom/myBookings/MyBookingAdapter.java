/*
 * Shows a list of BookingModel items as booking cards in a RecyclerView, one card per booking.
 * Each bind fills the card's texts, chooses an image, works out a plan start or end line from
 * today's date, and sets which rows are visible. getAdapterDiffrentiatingValue splits team
 * bookings (0) from member bookings (other values), and that choice sets the extras passed to the
 * details, credits-and-coupons and payment schedule screens. setFilter swaps in a new list and
 * rebinds every card.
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
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.model.BookingModel;
import com.solvitec.workingdom.paymentSchedule.PaymentScheduleActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class MyBookingAdapter extends RecyclerView.Adapter<MyBookingAdapter.MyViewHolder> {
    /**
     * Set by reference in the constructor, then replaced by a private copy on each setFilter call;
     * getItemCount and onBindViewHolder both read whichever list is current.
     */
    private List<BookingModel> modelList;

    /**
     * The caller's list is kept as given, so later changes to it only show once the caller
     * notifies the adapter.
     */
    public MyBookingAdapter(List<BookingModel> modelList) {
        this.modelList = modelList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_booking_adapter_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Holders are recycled, so every view whose visibility or text is changed in one branch
        // below is set again in the other branch; otherwise a card would keep state left over from
        // a different booking.
        BookingModel model = modelList.get(position);
        Date startDate = null, endDate = null, todayDate = null;
        String location = model.getCoWorkingSpaceLocation() + ", " + model.getCity();
        String planStartTime = null;
        String adapterType;
        // First pass on the coupons-and-credits container; the layout-value branch below sets it
        // again, so that branch decides what is finally shown.
        if (model.getAdapterDiffrentiatingValue() == 0) {
            holder.linear_layout_coupons_and_credits.setVisibility(View.GONE);
        } else {
            holder.linear_layout_coupons_and_credits.setVisibility(View.VISIBLE);
        }

        // Only the exact strings "0.00", "0.0" and "0" count as free and show the txtFree text;
        // any other string, such as "1500.00", goes through NumberFormatter.formattedPrice.
        if (Objects.equals(model.getTotalPrice(), "0.00") || Objects.equals(model.getTotalPrice(), "0.0") || Objects.equals(model.getTotalPrice(), "0")) {
            holder.tv_total_price.setText(holder.context.getResources().getString(R.string.txtFree));
        } else {
            String formattedPrice = holder.numberFormatter.formattedPrice(model.getTotalPrice());
            holder.tv_total_price.setText(formattedPrice);
        }

        holder.tv_co_working_location_name.setText(location);
        holder.tv_co_working_name.setText(model.getPlanName());
        holder.tv_booking_status.setText(model.getBookingStatus());
        if (Objects.equals(model.getLayoutValue(), 0)) {
            String resources = model.getUnitRequired() + " units of " + model.getResourcesType();
            // Puts back the caption read from the layout when the holder was created, because the
            // other branch overwrites it with a fixed caption and this holder may be reused.
            holder.tv_resource_type_caps.setText(holder.resourceTypeCaption);
            holder.tv_resource_types.setText(resources);

            // A status of exactly "Closed" or "Cancelled" hides the schedule, price and
            // coupons-and-credits rows; any other status shows them.
            if (!Objects.equals(model.getBookingStatus(), "Closed") && !Objects.equals(model.getBookingStatus(), "Cancelled")) {
                holder.tv_plan_start_time_caps.setVisibility(View.VISIBLE);
                holder.tv_plan_start_time.setVisibility(View.VISIBLE);
                holder.tv_total_price.setVisibility(View.VISIBLE);
                holder.tv_total_price_caps.setVisibility(View.VISIBLE);
                holder.linear_layout_coupons_and_credits.setVisibility(View.VISIBLE);
            } else {
                holder.tv_plan_start_time_caps.setVisibility(View.GONE);
                holder.tv_plan_start_time.setVisibility(View.GONE);
                holder.tv_total_price.setVisibility(View.GONE);
                holder.tv_total_price_caps.setVisibility(View.GONE);
                holder.linear_layout_coupons_and_credits.setVisibility(View.GONE);
            }
        } else {
            // Redeemed layouts show the same units text under a different caption and always hide
            // price, schedule and coupons-and-credits.
            String resources = model.getUnitRequired() + " units of " + model.getResourcesType();
            holder.tv_resource_types.setText(resources);
            holder.linear_layout_coupons_and_credits.setVisibility(View.GONE);
            holder.tv_resource_type_caps.setText("REDEEMED RESOURCE TYPES");
            holder.tv_plan_start_time.setVisibility(View.GONE);
            holder.tv_plan_start_time_caps.setVisibility(View.GONE);
            holder.tv_total_price.setVisibility(View.GONE);
            holder.tv_total_price_caps.setVisibility(View.GONE);
        }
        // Theme-dependent tile colour, used only by the letter tile drawn when there is no
        // location photo.
        int BackgroundColor;
        if (holder.isLightThemeEnabled) {
            BackgroundColor = holder.itemView.getResources().getColor(R.color.imageBackgroundColor);
        } else {
            BackgroundColor = holder.itemView.getResources().getColor(R.color.imageDarkBackgroundColor);
        }
        // A photo value of a single space marks a missing photo; the fallback draws the plan
        // name's first character in upper case, so "desk pass" gives a "D" tile.
        if (!model.getLocationPhoto().equals(" ")) {
            Glide.with(holder.itemView.getContext()).load(model.getLocationPhoto()).into(holder.iv_co_working);
        } else {
            TextDrawable textDrawable = TextDrawable.builder()
                    .beginConfig()
                    .textColor(holder.itemView.getResources().getColor(R.color.txtColor))
                    .fontSize(80)
                    .endConfig()
                    .buildRect(model.getPlanName().substring(0, 1).toUpperCase(), BackgroundColor);

            holder.iv_co_working.setImageDrawable(textDrawable);
        }

        String endTime = model.getPlanEndDate();
        Calendar cal = Calendar.getInstance();
        // Formatting today with this pattern and parsing it back gives midnight of the current
        // day, so the comparisons below are by whole day and ignore the time of day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        String todayDateStr = formatter.format(cal.getTime()).substring(0, 10);
        // The plan start and end strings are parsed with the same day-only pattern, so all three
        // dates are midnights and compareTo returns 0 for the same day.
        planStartTime = model.getPlanStartFrom();

        try {
            startDate = formatter.parse(planStartTime);
            endDate = formatter.parse(endTime);
            todayDate = formatter.parse(todayDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Display pattern with full weekday, full month name, two-digit day and year, fixed to US
        // English so the names don't follow the device language.
        SimpleDateFormat format = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US);
        String beginTime = model.getStartTime();
        String finishTime = model.getEndTime();
        Date time1 = null;
        try {
            // Start and end times come in 24-hour "H:mm" form and are rewritten as 12-hour "hh:mm
            // a"; for example "9:30" becomes "09:30 AM", "17:05" becomes "05:05 PM", and "0:00"
            // becomes "12:00 AM". If either time fails to parse, both display strings are set to
            // null.
            SimpleDateFormat outputFormat = new SimpleDateFormat("H:mm");
            time1 = outputFormat.parse(beginTime);
            Date time2 = outputFormat.parse(finishTime);
            SimpleDateFormat PlanendTimeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            finishTime = PlanendTimeFormat.format(time2);
            SimpleDateFormat PlanstraTimeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            beginTime = PlanstraTimeFormat.format(time1);
        } catch (ParseException e) {
            e.printStackTrace();
            beginTime = null;
            finishTime = null;
        }

        // The order of the checks matters: an end date of today is tested first, so a plan that
        // starts and ends today shows the ends caption with "Today at " plus the finish time.
        if (todayDate.compareTo(endDate) == 0) {
            holder.tv_plan_start_time_caps.setText(R.string.txtPlanEnds);
            String planStartTimeAndDate = "Today at " + finishTime;
            holder.tv_plan_start_time.setText(planStartTimeAndDate);
        } else if (startDate.compareTo(todayDate) > 0) {
            holder.tv_plan_start_time_caps.setText(R.string.txtPlanStartFrom);
            if (!Objects.equals(beginTime, "12:00 AM")) {
                String planStartTimeAndDate = format.format(startDate) + " at " + beginTime;
                holder.tv_plan_start_time.setText(planStartTimeAndDate);
            } else {
                holder.tv_plan_start_time.setText(format.format(startDate));
            }
        } else if (startDate.compareTo(todayDate) < 0) {
            holder.tv_plan_start_time_caps.setText(R.string.txtPlanEnded);
            if (!Objects.equals(beginTime, "12:00 AM")) {
                String planStartTimeAndDate = format.format(endDate) + " at " + finishTime;
                holder.tv_plan_start_time.setText(planStartTimeAndDate);
            } else {
                holder.tv_plan_start_time.setText(format.format(endDate));
            }
        } else if (startDate.compareTo(todayDate) == 0) {
            if (!Objects.equals(beginTime, "12:00 AM")) {
                String planStartTimeAndDate = "Today" + " at " + beginTime;
                holder.tv_plan_start_time.setText(planStartTimeAndDate);
            } else {
                String planStartTimeAndDate = "Today";
                holder.tv_plan_start_time.setText(planStartTimeAndDate);
            }
            holder.tv_plan_start_time_caps.setText(R.string.txtPlanStartFrom);
        }

        // Sent as the SOURCE extra to the details screen so it knows whether the booking came from
        // a team list (value 0) or a member list.
        if (model.getAdapterDiffrentiatingValue() == 0) {
            adapterType = "TEAM_BOOKING_ADAPTER";
        } else {
            adapterType = "MY_BOOKING_ADAPTER";
        }

        // A new listener is set on every bind and captures this position's model, so a recycled
        // card never opens the booking it showed before.
        holder.plan_detail_relative_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.context, MyBookingDetailsActivity.class);
                intent.putExtra("SOURCE", adapterType);
                intent.putExtra("BOOKING_MODEL", model);
                holder.context.startActivity(intent);
            }
        });

        // Both areas are made visible first because a recycled holder may have them hidden; the
        // flags below then hide whichever the booking doesn't offer.
        holder.credits_linear_layout.setVisibility(View.VISIBLE);
        holder.coupons_linear_layout.setVisibility(View.VISIBLE);
        // Member bookings (value 1) send SOURCE "CREDITS" or "COUPONS" with the booking slug. All
        // other values take the team path, which adds TEAM_SLUG and uses "TEAM_"-prefixed sources.
        // In both paths the coupons click also passes getCreditsArray under CREDITS_ARRAY.
        if (model.getAdapterDiffrentiatingValue() == 1) {
            if (model.isShowCreditPacks()) {
                holder.credits_linear_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(holder.itemView.getContext(), CreditsAndCouponsActivity.class);
                        intent.putExtra("SOURCE", "CREDITS");
                        intent.putExtra("CREDITS_ARRAY", model.getCreditsArray());
                        intent.putExtra("BOOKING_SLUG", model.getSlug());
                        holder.itemView.getContext().startActivity(intent);
                    }
                });
            } else {
                holder.credits_linear_layout.setVisibility(View.GONE);
            }

            if (model.isShowCoupons()) {
                holder.coupons_linear_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(holder.itemView.getContext(), CreditsAndCouponsActivity.class);
                        intent.putExtra("SOURCE", "COUPONS");
                        intent.putExtra("CREDITS_ARRAY", model.getCreditsArray());
                        intent.putExtra("BOOKING_SLUG", model.getSlug());
                        holder.itemView.getContext().startActivity(intent);
                    }
                });
            } else {
                holder.coupons_linear_layout.setVisibility(View.GONE);
            }

        } else {
            if (model.isShowCreditPacks()) {
                holder.credits_linear_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(holder.itemView.getContext(), CreditsAndCouponsActivity.class);
                        intent.putExtra("SOURCE", "TEAM_CREDITS");
                        intent.putExtra("CREDITS_ARRAY", model.getCreditsArray());
                        intent.putExtra("TEAM_SLUG", model.getTeamSlug());
                        intent.putExtra("BOOKING_SLUG", model.getSlug());
                        holder.itemView.getContext().startActivity(intent);
                    }
                });
            } else {
                holder.credits_linear_layout.setVisibility(View.GONE);
            }

            if (model.isShowCoupons()) {
                holder.coupons_linear_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(holder.itemView.getContext(), CreditsAndCouponsActivity.class);
                        intent.putExtra("SOURCE", "TEAM_COUPONS");
                        intent.putExtra("CREDITS_ARRAY", model.getCreditsArray());
                        intent.putExtra("TEAM_SLUG", model.getTeamSlug());
                        intent.putExtra("BOOKING_SLUG", model.getSlug());
                        holder.itemView.getContext().startActivity(intent);
                    }
                });
            } else {
                holder.coupons_linear_layout.setVisibility(View.GONE);
            }

        }

        // Only team rows set the assigned-members views, for example "3 out of 5", or "No one
        // assigned" when none are assigned; other rows leave these views as they are.
        if (model.getAdapterDiffrentiatingValue() == 0) {
            holder.tv_assign_members_caps.setVisibility(View.VISIBLE);
            holder.tv_assigned_members.setVisibility(View.VISIBLE);

            if (model.getNumAssigned() == 0) {
                holder.tv_assigned_members.setText("No one assigned");
            } else {
                String numAssignedStr = model.getNumAssigned() + " out of " + model.getTotalToAssign();
                holder.tv_assigned_members.setText(numAssignedStr);
            }
        }

        // An empty value, the literal string "null" or a real null each hide the payment status
        // row.
        if (Objects.equals(model.getBookingPaymentStatusStr(), "") || Objects.equals(model.getBookingPaymentStatusStr(), "null") || Objects.equals(model.getBookingPaymentStatusStr(), null)) {
            holder.tv_payment_status_caps.setVisibility(View.GONE);
            holder.tv_payment_status.setVisibility(View.GONE);
        } else {

            // "Payments Due" is shown as HTML, a black label followed by an underlined green "Pay
            // Now", giving "Payments Due - Pay Now."; any other status is shown as plain text.
            if (model.getBookingPaymentStatusStr().equals("Payments Due")) {
                String payNow = "<font color='black'>" + model.getBookingPaymentStatusStr() + " - </font><u><font color='#01B460'>Pay Now</font></u>.";
                holder.tv_payment_status.setText(Html.fromHtml(payNow), TextView.BufferType.SPANNABLE);
            } else {
                holder.tv_payment_status.setText(model.getBookingPaymentStatusStr());
            }

            holder.tv_payment_status_caps.setVisibility(View.VISIBLE);
            holder.tv_payment_status.setVisibility(View.VISIBLE);
            // The status is checked again when the row is tapped, so only "Payments Due" opens
            // PaymentScheduleActivity. Member rows send MEMBER_BOOKING with BOOKING_SLUG; team
            // rows send TEAM_BOOKING with TEAM_BOOKING_SLUG and TEAM_SLUG.
            holder.tv_payment_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.getBookingPaymentStatusStr().equals("Payments Due")) {
                        if (model.getAdapterDiffrentiatingValue() == 1) {
                            Intent intent = new Intent(holder.itemView.getContext(), PaymentScheduleActivity.class);
                            intent.putExtra("SOURCE", "MEMBER_BOOKING");
                            intent.putExtra("BOOKING_SLUG", model.getSlug());
                            holder.itemView.getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(holder.itemView.getContext(), PaymentScheduleActivity.class);
                            intent.putExtra("SOURCE", "TEAM_BOOKING");
                            intent.putExtra("TEAM_BOOKING_SLUG", model.getSlug());
                            intent.putExtra("TEAM_SLUG", model.getTeamSlug());
                            holder.itemView.getContext().startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list that is current right now, so after setFilter the count follows the
        // filtered copy.
        return modelList.size();
    }

    /**
     * Finds each row view once when the holder is created and caches the context, a formatter and
     * the theme flag, so binding never has to look them up again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_co_working;
        private TextView tv_co_working_name, tv_co_working_location_name, tv_resource_types, tv_plan_start_time;
        private TextView tv_plan_start_time_caps, tv_total_price;
        private RelativeLayout credits_linear_layout, coupons_linear_layout, plan_detail_relative_layout;
        boolean isLightThemeEnabled;
        LinearLayout linear_layout_coupons_and_credits;
        TextView tv_resource_type_caps, tv_total_price_caps,  tv_booking_status_caps, tv_booking_status;
        TextView tv_payment_status, tv_payment_status_caps, tv_assign_members_caps, tv_assigned_members;
        CharSequence resourceTypeCaption;

        NumberFormatter numberFormatter;
        Context context;

        private MyViewHolder(@NonNull View itemView) {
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
            // Read before any bind changes the caption, so it keeps the layout's own text to
            // restore later.
            resourceTypeCaption = tv_resource_type_caps.getText();
            tv_total_price_caps = itemView.findViewById(R.id.tv_total_price_caps);
            tv_booking_status_caps = itemView.findViewById(R.id.tv_booking_status_caps);
            tv_booking_status = itemView.findViewById(R.id.tv_booking_status);

            tv_payment_status = itemView.findViewById(R.id.tv_payment_status);
            tv_payment_status_caps = itemView.findViewById(R.id.tv_payment_status_caps);
            tv_assign_members_caps = itemView.findViewById(R.id.tv_assign_members_caps);
            tv_assigned_members = itemView.findViewById(R.id.tv_assigned_members);

            numberFormatter = new NumberFormatter();
            context = itemView.getContext();
            // setClipToOutline only exists from Lollipop onward; it makes the image follow its
            // view's outline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                iv_co_working.setClipToOutline(true);
            }
            // The theme is read once per holder, so a theme change only affects the letter-tile
            // colour of holders created after the change.
            isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();

        }
    }

    /**
     * Copies newlist into a new ArrayList, so later changes to newlist don't reach the adapter,
     * then rebinds every visible row because there is no per-item diff.
     */
    public void setFilter(ArrayList<BookingModel> newlist) {
        modelList = new ArrayList<>();
        modelList.addAll(newlist);
        notifyDataSetChanged();
    }

}
