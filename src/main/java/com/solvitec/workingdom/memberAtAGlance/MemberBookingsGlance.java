/*
 * Fills a RecyclerView with booking summary cards in one of two modes: a member's own bookings or
 * their team bookings. The constructor receives both lists, and whichever one is non-null fixes
 * the row type for the adapter's whole life, since both fields are final. Each holder reads the
 * theme flag and the session's iot_enabled value once, when it is built. bindData then fills the
 * title, location, unit count and image, and phrases the start or end time relative to today. It
 * also wires a tap to the booking details screen and shows a QR scanner button for active bookings
 * that carry topics.
 */
package com.solvitec.workingdom.memberAtAGlance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.homeFragment.GlanceModel;
import com.solvitec.workingdom.myBookings.MyBookingDetailsActivity;
import com.solvitec.workingdom.scan.QRScannerActivity;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MemberBookingsGlance extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Individual bookings; when this list is non-null, onCreateViewHolder and onBindViewHolder
     * build and fill ViewHolder rows from it.
     */
    private final ArrayList<GlanceModel.Bookings> bookingsArrayList;
    /**
     * Team bookings; getItemCount uses this size whenever the list is non-null, while the create
     * and bind methods use it only when the individual list is null, so callers pass one list and
     * null for the other.
     */
    private final ArrayList<GlanceModel.TeamBookings> teamBookingsArrayList;

    public MemberBookingsGlance(ArrayList<GlanceModel.Bookings> bookingsArrayList, ArrayList<GlanceModel.TeamBookings> teamBookingsArrayList) {
        this.bookingsArrayList = bookingsArrayList;
        this.teamBookingsArrayList = teamBookingsArrayList;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored because every row in one adapter shares a layout; the choice rests
        // only on which list the constructor received.
        if (bookingsArrayList != null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_glance_booking_layout, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_glance_team_booking_layout, parent, false);
            return new TeamViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast matches the holder made in onCreateViewHolder because both methods branch on
        // the same null test of a final field.
        if (bookingsArrayList != null) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bindData(bookingsArrayList.get(position));
        } else {
            TeamViewHolder teamViewHolder = (TeamViewHolder) holder;
            teamViewHolder.bindData(teamBookingsArrayList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // The team list is tested first here, the reverse of the create and bind methods, which
        // gives the same answer as long as exactly one list is non-null.
        if (teamBookingsArrayList != null) {
            return teamBookingsArrayList.size();
        }
        return bookingsArrayList.size();
    }

    /**
     * Row for a member's own booking; the constructor caches views and settings, and bindData
     * fills them again each time the row is recycled.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_co_working;
        TextView tv_co_working_name, tv_co_working_location_name, tv_plan_start_time, tv_plan_start_time_caps, tv_booking_status,
                tv_booking_status_caps, tv_resource_type_caps, tv_resource_types;
        Context context;
        /**
         * Read once when the holder is built, so a theme switch only reaches holders created
         * afterwards.
         */
        boolean isLightThemeEnabled;
        /**
         * Raw iot_enabled string from the session's user details, also read once per holder;
         * bindData shows the door button only when it equals "true".
         */
        String isIotEnabled;
        RelativeLayout btnOpen;
        NumberFormatter numberFormatter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_co_working = itemView.findViewById(R.id.iv_co_working);
            tv_co_working_name = itemView.findViewById(R.id.tv_co_working_name);
            tv_co_working_location_name = itemView.findViewById(R.id.tv_co_working_location_name);
            tv_resource_types = itemView.findViewById(R.id.tv_resource_types);
            tv_plan_start_time = itemView.findViewById(R.id.tv_plan_start_time);
            tv_plan_start_time_caps = itemView.findViewById(R.id.tv_plan_start_time_caps);
            btnOpen = itemView.findViewById(R.id.btn_iot);
            tv_resource_type_caps = itemView.findViewById(R.id.tv_resource_type_caps);
            tv_booking_status_caps = itemView.findViewById(R.id.tv_booking_status_caps);
            tv_booking_status = itemView.findViewById(R.id.tv_booking_status);
            numberFormatter = new NumberFormatter();
            context = itemView.getContext();
            // setClipToOutline exists from API 21, so older devices draw the image without
            // clipping to the view's outline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                iv_co_working.setClipToOutline(true);
            }
            MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(itemView.getContext());
            isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

            AppDomainSession session = new AppDomainSession(itemView.getContext());
            isIotEnabled = session.getUserDetails().get("iot_enabled");
        }

        /**
         * Steps run in order: text and resource type, then the image or letter placeholder, then
         * the relative date line, then the tap handler, and finally the IoT button.
         */
        @SuppressLint("SetTextI18n")
        public void bindData(GlanceModel.Bookings bookings) {
            tv_co_working_location_name.setText(bookings.getLocation().getName());
            tv_booking_status.setText(bookings.getBooking_status());
            // A booking has either a plan or a coupon. The plan name or coupon name becomes the
            // title, and the caps label switches between the resource types string and the redeem
            // string.
            if (bookings.getBookingPlan() != null) {
                tv_co_working_name.setText(bookings.getBookingPlan().getName());
                String units = bookings.getUnits_required() + " units of " + bookings.getBookingResourceType().getName();
                tv_resource_types.setText(units);
                tv_resource_type_caps.setText(R.string.txtResourceTypesCaps);
            } else {
                String units = bookings.getUnits_required() + " units of " + bookings.getBookingResourceType().getName();
                tv_co_working_name.setText(bookings.getCouponBooking().getName());
                tv_resource_types.setText(units);
                tv_resource_type_caps.setText(itemView.getResources().getString(R.string.txtRedeemResTypesCaps));
            }

            // Background colour for the letter placeholder, matching the theme flag cached in the
            // constructor.
            int bgColor;
            if (isLightThemeEnabled) {
                bgColor = itemView.getResources().getColor(R.color.imageBackgroundColor);
            } else {
                bgColor = itemView.getResources().getColor(R.color.imageDarkBackgroundColor);
            }

            // Coupon bookings have no plan, so their placeholder letter comes from the coupon name
            String initialName = bookings.getBookingPlan() != null ? bookings.getBookingPlan().getName() : bookings.getCouponBooking().getName();

            // The first photo of the resource type is loaded with Glide. An empty photo list, or a
            // first URL that is a single space, falls back to a letter tile.
            if (bookings.getBookingResourceType().getPhotosArrayList().size() != 0) {
                if (!(bookings.getBookingResourceType().getPhotosArrayList().get(0).getUrl()).equals(" ")) {
                    Glide.with(itemView.getContext()).load(bookings.getBookingResourceType().getPhotosArrayList().get(0).getUrl()).into(iv_co_working);
                } else {
                    // Placeholder tile showing the first letter of the title, uppercased; for
                    // example, a plan named "desk pass" shows "D" on the theme background.
                    TextDrawable drawable = TextDrawable.builder()
                            .beginConfig()
                            .textColor(itemView.getResources().getColor(R.color.txtColor))
                            .fontSize(80)
                            .endConfig()
                            .buildRect(initialName.substring(0, 1).toUpperCase(), bgColor);
                    iv_co_working.setImageDrawable(drawable);
                }
            } else {
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(itemView.getResources().getColor(R.color.txtColor))
                        .fontSize(80)
                        .endConfig()
                        .buildRect(initialName.substring(0, 1).toUpperCase(), bgColor);
                iv_co_working.setImageDrawable(drawable);
            }

            // Dates come as yyyy-MM-dd strings; start, end and today are all parsed with the same
            // pattern so that compareTo works at day precision.
            String endDate = bookings.getEnd_date();
            Date eDate = null, tDate = null, sDate = null;

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateFormatNeeded = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting the current time and parsing it back gives today at midnight, matching
            // how the booking dates parse, so a booking dated today compares as equal rather than
            // earlier.
            String today = (dateFormatNeeded.format(cal.getTime())).substring(0, 10);
            String startDate = bookings.getStart_date();

            // If any date string fails to parse, the stack trace is printed and that Date stays
            // null.
            try {
                sDate = dateFormatNeeded.parse(startDate);
                eDate = dateFormatNeeded.parse(endDate);
                tDate = dateFormatNeeded.parse(today);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat format = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault());
            String startTime = bookings.getStart_time();
            String endTime = bookings.getEnd_time();
            SimpleDateFormat displayFormat = null;
            Date pTime = null, qTime = null;
            String formattedEndTime = null;
            String formattedStartTime = null;
            try {
                // Times are parsed as H:mm and shown as hh:mm a in the device locale; for example,
                // "9:30" becomes "09:30 AM" and "14:05" becomes "02:05 PM" in English.
                SimpleDateFormat parseFormat = new SimpleDateFormat("H:mm");
                qTime = parseFormat.parse(startTime);
                pTime = parseFormat.parse(endTime);
                displayFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                formattedEndTime = displayFormat.format(pTime);
                formattedStartTime = displayFormat.format(qTime);
            } catch (ParseException e) {

                e.printStackTrace();
            }

            // The branch order matters. An end date of today wins first, so a booking that starts
            // and ends today reads as ending "Today at" the end time rather than as starting
            // today.
            if ((tDate.compareTo(eDate)==0)) {
                tv_plan_start_time_caps.setText(R.string.txtPlanEnds);
                String str = "Today at " + formattedEndTime;
                tv_plan_start_time.setText(str);
            } else if (sDate.compareTo(tDate) > 0) {
                tv_plan_start_time_caps.setText(R.string.txtPlanStartFrom);
                // When the start time formats back to "0:00", only the date is printed with no
                // time. Otherwise the date is followed by " at " and the start time, e.g.
                // "Tuesday, March 04, ... at 09:30 AM" in shape.
                if (!(qTime != null && new SimpleDateFormat("H:mm").format(qTime).equals("0:00"))) {
                    String str = format.format(sDate) + " at " + formattedStartTime;
                    tv_plan_start_time.setText(str);
                } else {
                    tv_plan_start_time.setText(format.format(sDate));
                }
            } else if (sDate.compareTo(tDate) < 0) {
                tv_plan_start_time_caps.setText(R.string.txtPlanEnded);
                if (!(qTime != null && new SimpleDateFormat("H:mm").format(qTime).equals("0:00"))) {
                    String str = format.format(eDate) + " at " + formattedEndTime;
                    tv_plan_start_time.setText(str);
                } else {
                    tv_plan_start_time.setText(format.format(eDate));
                }
            } else if (sDate.compareTo(tDate) == 0) {
                if (!(qTime != null && new SimpleDateFormat("H:mm").format(qTime).equals("0:00"))) {
                    String str = "Today at " + formattedStartTime;
                    tv_plan_start_time.setText(str);
                } else {
                    tv_plan_start_time.setText(itemView.getResources().getString(R.string.txtToday));
                }
                tv_plan_start_time_caps.setText(R.string.txtPlanStartFrom);
            }

            // A tap opens the booking details screen, identified by the booking slug and the
            // COUPONS_DETAILS source tag.
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(itemView.getContext(), MyBookingDetailsActivity.class);
                intent.putExtra("SOURCE", "COUPONS_DETAILS");
                intent.putExtra("SOURCE_BOOKING_SLUG", bookings.getSlug());
                itemView.getContext().startActivity(intent);
            });

            // The scan button shows only when the session flag passes CheckEmptyString as
            // something other than "null", equals "true", the status is "Active", and the topic
            // list is non-null and non-empty. Every other combination sets it to GONE, which also
            // resets recycled rows.
            if (!CheckEmptyString.checkString(isIotEnabled).equals("null")) {
                if (isIotEnabled.equals("true")) {
                    if ((bookings.getBooking_status()).equals("Active")) {
                        if ((bookings.getmTopicsList()) != null) {
                            if ((bookings.getmTopicsList().size()) != 0) {
                                btnOpen.setVisibility(View.VISIBLE);
                            } else {
                                btnOpen.setVisibility(View.GONE);
                            }
                        } else {
                            btnOpen.setVisibility(View.GONE);
                        }
                    } else {
                        btnOpen.setVisibility(View.GONE);
                    }
                    // The listener is attached whenever the flag is "true", even if the button
                    // stays hidden. It hands the booking's topic list to the QR scanner under the
                    // MEMBER_BOOKING source.
                    btnOpen.setOnClickListener(view -> {
                        Intent intent = new Intent(itemView.getContext(), QRScannerActivity.class);
                        intent.putExtra("SOURCE", "MEMBER_BOOKING");
                        intent.putExtra("TOPIC_LIST", bookings.getmTopicsList());
                        Log.d("Debug", "MEMBER_BOOKING: " + bookings.getmTopicsList());
                        itemView.getContext().startActivity(intent);
                    });
                } else {
                    btnOpen.setVisibility(View.GONE);
                }
            } else {
                btnOpen.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Row for a team booking. It repeats ViewHolder's image, date and IoT handling, adds a
     * disabled state for placeholder entries, and shows the team name where the status would be.
     */
    public static class TeamViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_co_working, iv_forward_arrow;
        TextView tv_co_working_name, tv_co_working_location_name, tv_plan_start_time, tv_plan_start_time_caps, tv_booking_status,
                tv_booking_status_caps, tv_resource_type_caps, tv_resource_types, tv_assign_members_caps, tv_assign_member, tv_assigned_members;
        CardView rootCard;
        Context context;
        boolean isLightThemeEnabled;
        String isIotEnabled;
        RelativeLayout btnOpen, assign_member_relative_layout;
        NumberFormatter numberFormatter;
        /**
         * Built from the item's context in the constructor, one per holder.
         */
        CustomDialogs customDialogs;

        TeamViewHolder(View itemView) {
            super(itemView);
            iv_co_working = itemView.findViewById(R.id.iv_co_working);
            tv_co_working_name = itemView.findViewById(R.id.tv_co_working_name);
            tv_co_working_location_name = itemView.findViewById(R.id.tv_co_working_location_name);
            tv_resource_types = itemView.findViewById(R.id.tv_resource_types);
            assign_member_relative_layout = itemView.findViewById(R.id.assign_member_relative_layout);
            tv_resource_type_caps = itemView.findViewById(R.id.tv_resource_type_caps);
            tv_plan_start_time = itemView.findViewById(R.id.tv_plan_start_time);
            tv_plan_start_time_caps = itemView.findViewById(R.id.tv_plan_start_time_caps);
            tv_booking_status_caps = itemView.findViewById(R.id.tv_booking_status_caps);
            tv_booking_status = itemView.findViewById(R.id.tv_booking_status);
            iv_forward_arrow = itemView.findViewById(R.id.iv_forward_arrow);
            tv_assign_members_caps = itemView.findViewById(R.id.tv_assign_members_caps);
            tv_assign_member = itemView.findViewById(R.id.tv_assign_member);
            tv_assigned_members = itemView.findViewById(R.id.tv_assigned_members);
            assign_member_relative_layout = itemView.findViewById(R.id.assign_member_relative_layout);
            btnOpen = itemView.findViewById(R.id.btn_iot);
            rootCard = itemView.findViewById(R.id.root_layout);
            numberFormatter = new NumberFormatter();
            context = itemView.getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                iv_co_working.setClipToOutline(true);
            }
            MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(itemView.getContext());
            isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
            customDialogs = new CustomDialogs(itemView.getContext());
            AppDomainSession session = new AppDomainSession(itemView.getContext());
            isIotEnabled = session.getUserDetails().get("iot_enabled");
        }

        /**
         * Order differs from the individual row: the enabled state is set first, and the IoT
         * button is handled before the date line. The two sections are independent, so the order
         * does not change the result.
         */
        @SuppressLint("SetTextI18n")
        public void bindData(GlanceModel.TeamBookings bookings) {

            // A booking with slug DUMMY_BOOKING is drawn faded to 0.4 alpha, disabled and flat.
            // The else branch restores full alpha, the enabled state and an elevation of 4,
            // because a recycled holder may still carry the faded state.
            if ((bookings.getSlug()).equals("DUMMY_BOOKING")) {
                itemView.setAlpha(0.4f);
                itemView.setEnabled(false);
                rootCard.setCardElevation(0);
            } else {
                itemView.setAlpha(1f);
                itemView.setEnabled(true);
                rootCard.setCardElevation(4);
            }

            tv_co_working_location_name.setText(bookings.getLocation().getName());
            // In team mode the status field shows the team's name instead of the booking status.
            tv_booking_status.setText(bookings.getTeam().getName());
            if (bookings.getBookingPlan() != null) {
                tv_co_working_name.setText(bookings.getBookingPlan().getName());
                String units = bookings.getUnits_required() + " units of " + bookings.getBookingResourceType().getName();
                tv_resource_types.setText(units);
                tv_resource_type_caps.setText(R.string.txtResourceTypesCaps);
            } else {
                String units = bookings.getUnits_required() + " units of " + bookings.getBookingResourceType().getName();
                tv_co_working_name.setText(bookings.getCouponBooking().getName());
                tv_resource_types.setText(units);
                tv_resource_type_caps.setText(itemView.getResources().getString(R.string.txtRedeemResTypesCaps));
            }

            int bgColor;
            if (isLightThemeEnabled) {
                bgColor = itemView.getResources().getColor(R.color.imageBackgroundColor);
            } else {
                bgColor = itemView.getResources().getColor(R.color.imageDarkBackgroundColor);
            }

            // Coupon bookings have no plan, so their placeholder letter comes from the coupon name
            String initialName = bookings.getBookingPlan() != null ? bookings.getBookingPlan().getName() : bookings.getCouponBooking().getName();

            if (bookings.getBookingResourceType().getPhotosArrayList().size() != 0) {
                if (!(bookings.getBookingResourceType().getPhotosArrayList().get(0).getUrl()).equals(" ")) {
                    Glide.with(itemView.getContext()).load(bookings.getBookingResourceType().getPhotosArrayList().get(0).getUrl()).into(iv_co_working);
                } else {
                    TextDrawable drawable = TextDrawable.builder()
                            .beginConfig()
                            .textColor(itemView.getResources().getColor(R.color.txtColor))
                            .fontSize(80)
                            .endConfig()
                            .buildRect(initialName.substring(0, 1).toUpperCase(), bgColor);
                    iv_co_working.setImageDrawable(drawable);
                }
            } else {
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(itemView.getResources().getColor(R.color.txtColor))
                        .fontSize(80)
                        .endConfig()
                        .buildRect(initialName.substring(0, 1).toUpperCase(), bgColor);
                iv_co_working.setImageDrawable(drawable);
            }

            // The tap opens the same details screen, tagged COUPONS_DETAILS_TEAMS. It passes the
            // team slug as SLUG along with the booking slug, and uses the context cached in the
            // constructor.
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, MyBookingDetailsActivity.class);
                intent.putExtra("SOURCE", "COUPONS_DETAILS_TEAMS");
                intent.putExtra("SLUG", bookings.getTeam().getTeamSlug());
                intent.putExtra("SOURCE_BOOKING_SLUG", bookings.getSlug());
                context.startActivity(intent);
            });

            // The visibility rules and scanner launch are the same as for individual bookings;
            // only the debug log line is absent here.
            if (!CheckEmptyString.checkString(isIotEnabled).equals("null")) {
                if (isIotEnabled.equals("true")) {
                    if ((bookings.getBooking_status()).equals("Active")) {
                        if ((bookings.getmTopicsList()) != null) {
                            if ((bookings.getmTopicsList().size()) != 0) {
                                btnOpen.setVisibility(View.VISIBLE);
                            } else {
                                btnOpen.setVisibility(View.GONE);
                            }
                        } else {
                            btnOpen.setVisibility(View.GONE);
                        }
                    } else {
                        btnOpen.setVisibility(View.GONE);
                    }
                    btnOpen.setOnClickListener(view -> {
                        Intent intent = new Intent(itemView.getContext(), QRScannerActivity.class);
                        intent.putExtra("SOURCE", "MEMBER_BOOKING");
                        intent.putExtra("TOPIC_LIST", bookings.getmTopicsList());
                        itemView.getContext().startActivity(intent);
                    });
                } else {
                    btnOpen.setVisibility(View.GONE);
                }
            } else {
                btnOpen.setVisibility(View.GONE);
            }

            // The date parsing and the relative wording below follow the individual row step for
            // step, including the rule that an end date of today is checked first.
            String endDate = bookings.getEnd_date();
            Date eDate = null, tDate = null, sDate = null;

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateFormatNeeded = new SimpleDateFormat("yyyy-MM-dd");
            String today = (dateFormatNeeded.format(cal.getTime())).substring(0, 10);
            String startDate = bookings.getStart_date();

            try {
                sDate = dateFormatNeeded.parse(startDate);
                eDate = dateFormatNeeded.parse(endDate);
                tDate = dateFormatNeeded.parse(today);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat format = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault());
            String startTime = bookings.getStart_time();
            String endTime = bookings.getEnd_time();
            SimpleDateFormat displayFormat = null;
            Date pTime = null, qTime = null;
            String formattedEndTime = null;
            String formattedStartTime = null;
            try {
                SimpleDateFormat parseFormat = new SimpleDateFormat("H:mm");
                qTime = parseFormat.parse(startTime);
                pTime = parseFormat.parse(endTime);
                displayFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                formattedEndTime = displayFormat.format(pTime);
                formattedStartTime = displayFormat.format(qTime);
            } catch (ParseException e) {

                e.printStackTrace();
            }

            // For example, a booking that started earlier and ends today gets the ends label with
            // "Today at" and the formatted end time. A booking starting on a later day with a
            // start time of 0:00 shows only the weekday date.
            if ((tDate.compareTo(eDate)==0)) {
                tv_plan_start_time_caps.setText(R.string.txtPlanEnds);
                String str = "Today at " + formattedEndTime;
                tv_plan_start_time.setText(str);
            } else if (sDate.compareTo(tDate) > 0) {
                tv_plan_start_time_caps.setText(R.string.txtPlanStartFrom);
                if (!(qTime != null && new SimpleDateFormat("H:mm").format(qTime).equals("0:00"))) {
                    String str = format.format(sDate) + " at " + formattedStartTime;
                    tv_plan_start_time.setText(str);
                } else {
                    tv_plan_start_time.setText(format.format(sDate));
                }
            } else if (sDate.compareTo(tDate) < 0) {
                tv_plan_start_time_caps.setText(R.string.txtPlanEnded);
                if (!(qTime != null && new SimpleDateFormat("H:mm").format(qTime).equals("0:00"))) {
                    String str = format.format(eDate) + " at " + formattedEndTime;
                    tv_plan_start_time.setText(str);
                } else {
                    tv_plan_start_time.setText(format.format(eDate));
                }
            } else if (sDate.compareTo(tDate) == 0) {
                if (!(qTime != null && new SimpleDateFormat("H:mm").format(qTime).equals("0:00"))) {
                    String str = "Today at " + formattedStartTime;
                    tv_plan_start_time.setText(str);
                } else {
                    tv_plan_start_time.setText(itemView.getResources().getString(R.string.txtToday));
                }
                tv_plan_start_time_caps.setText(R.string.txtPlanStartFrom);
            }
        }
    }

}
