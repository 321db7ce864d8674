/*
 * Fills one upcoming-booking card. The constructor finds the views, picks a background color for
 * the current theme, rounds corners with outline providers and reads the user's iot_enabled flag
 * from the session once. bindData sets the date text, icon, team label and resource list, then
 * picks one of two layouts. A result with no resource type object gets a quick-book prompt.
 * Otherwise the card is tappable and opens the booking details, and a door button opens the QR
 * scanner close to the start time.
 */
package com.solvitec.workingdom.newHomeFragment.upcomingBookings;

import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.bookSeat.QuickBookSeatActivity;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.myBookings.MyBookingDetailsActivity;
import com.solvitec.workingdom.scan.QRScannerActivity;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class UpComingBookingsViewHolder extends RecyclerView.ViewHolder {
    private final TextView tvResources, tvDate;
    private final RelativeLayout main_content_layout, iv_icon_relative_layout, btnIot, btn_layout, team_name_relative_layout, relative_layout;
    /**
     * Read once in the constructor and compared with "true" in bindData; it is null when the
     * session map has no "iot_enabled" key.
     */
    private String isIotEnabled;
    private final ImageView ivIcon;
    private final TimeStampConverter timeStampConverter;
    private final TextView tvTeamName;

    public UpComingBookingsViewHolder(@NonNull View itemView) {
        super(itemView);

        tvDate = itemView.findViewById(R.id.tvDate);
        tvResources = itemView.findViewById(R.id.tv_resources);

        ivIcon = itemView.findViewById(R.id.iv_icon);

        main_content_layout = itemView.findViewById(R.id.main_content_layout);
        iv_icon_relative_layout = itemView.findViewById(R.id.iv_icon_relative_layout);
        btnIot = itemView.findViewById(R.id.btn_iot);

        tvTeamName = itemView.findViewById(R.id.tv_team_name);
        team_name_relative_layout = itemView.findViewById(R.id.team_name_relative_layout);

        btn_layout = itemView.findViewById(R.id.btn_layout);

        relative_layout = itemView.findViewById(R.id.relative_layout);

        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(itemView.getContext());
        if (myAppThemeInstance.isLightThemeEnabled()) {
            relative_layout.setBackgroundColor(itemView.getResources().getColor(R.color.colorGray));
        } else {
            relative_layout.setBackgroundColor(itemView.getResources().getColor(R.color.backGroundCardColor));
        }

        // Outline clipping needs API 21, so on older devices these views keep square corners.
        if (Build.VERSION.SDK_INT >= 21) {
            relative_layout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline runs 24px past the bottom, so the bottom corners fall outside
                    // the view and only the top corners look rounded; a 100px-tall view gets a
                    // rect to 124 with radius 24.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + 24, 24);
                }
            });
            relative_layout.setClipToOutline(true);


            iv_icon_relative_layout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + 24, 24);
                }
            });
            iv_icon_relative_layout.setClipToOutline(true);

            team_name_relative_layout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Same top-only rounding as above, with a 12px radius and a 12px overhang.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + 12, 12);
                }
            });
            team_name_relative_layout.setClipToOutline(true);

        }

        timeStampConverter = new TimeStampConverter();
        AppDomainSession appDomainSession = new AppDomainSession(itemView.getContext());
        HashMap<String, String> user = appDomainSession.getUserDetails();
        isIotEnabled = user.get("iot_enabled");

    }

    public void bindData(UpComingBookingResult result) {
        if (result.getStartDate() != null) {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String formattedDate = df1.format(c.getTime());
            // Today and the start date go through the same "yyyy-MM-dd" pattern, so both parse to
            // midnight and only their year fields are compared below.
            formattedDate = formattedDate.substring(0, 10);
            String startDate = result.getStartDate();
            Date firstDate = null;
            Date secondDate = null;
            try {
                firstDate = df1.parse(startDate);
                secondDate = df1.parse(formattedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar calendarStart = Calendar.getInstance();
            Calendar calendarNew = Calendar.getInstance();

            calendarNew.setTime(secondDate);
            calendarStart.setTime(firstDate);

            // Only the year fields are subtracted, so a booking in January of next year, seen in
            // December, gives 1, and the year is shown.
            int years = calendarStart.get(Calendar.YEAR) - calendarNew.get(Calendar.YEAR);

            String time = "";
            // A start time of exactly midnight counts as having no time, and the text below leaves
            // out the " at " part.
            if (result.getStartTime().equals("00:00:00")) {
                time = "";
            } else {
                time = timeStampConverter.changeTimeTo12Hour(result.getStartTime());
            }

            // Show the year only for bookings in a later year
            String date;
            if (years > 0) {
                date = timeStampConverter.changeFormat(result.getStartDate(), "d MMM, yyyy");
            } else {
                date = timeStampConverter.changeFormat(result.getStartDate(), "d MMM");
            }

            // The result reads "Starts from <date>" or "Starts from <date> at <12-hour time>".
            if (time.equals("")) {
                tvDate.setText("Starts from " + date);
            } else {
                tvDate.setText("Starts from " + date + " at " + time);
            }
        }


        // The font is loaded from assets on every bind and is only used for the letter tile.
        Typeface tf = Typeface.createFromAsset(itemView.getResources().getAssets(), "fonts/roboto_medium.ttf");
        if (result.getResourceTypeObject() != null) {
            // When checkString maps the photo to "null", a tile is drawn instead. It shows the
            // upper-cased first character of the resource type name on the image background color.
            // Otherwise the photo is loaded into ivIcon.
            if (CheckEmptyString.checkString(result.getResourceTypeObject().getPhoto()).equals("null")) {
                TextDrawable textDrawable = TextDrawable.builder().beginConfig()
                        .textColor(itemView.getResources().getColor(R.color.txtColor))
                        .fontSize(40 * 8)
                        .useFont(tf)
                        .endConfig()
                        .buildRect(result.getResourceTypeObject().getName().substring(0, 1).substring(0, 1).toUpperCase(), itemView.getResources().getColor(R.color.imageBackgroundColor));
                ivIcon.setImageDrawable(textDrawable);
            } else {
                LoadImage.loadImageView(ivIcon, result.getResourceTypeObject().getPhoto(), itemView.getContext());
            }
        }

        // The team label shows only when checkString does not map the team name to "null", and
        // reads "<team name> Booking".
        if (CheckEmptyString.checkString(result.getTeamName()).equals("null")) {
            team_name_relative_layout.setVisibility(View.GONE);
        } else {
            team_name_relative_layout.setVisibility(View.VISIBLE);
            tvTeamName.setText(result.getTeamName() + " Booking");
        }

        ArrayList<String> nameStringList = new ArrayList<>();
        // Resource names are joined with ", " and followed by the resource type name, so "Desk 1"
        // and "Desk 2" of type "Desk" become "Desk 1, Desk 2 - Desk".
        if (result.getResources() != null && result.getResources().size() != 0) {
            for (int i = 0; i < result.getResources().size(); i++) {
                nameStringList.add(result.getResources().get(i).getName());
            }
            tvResources.setText(TextUtils.join(", ", nameStringList) + " - " + result.getResourceTypeObject().getName());
        }


        // No resource type object means the placeholder layout with a quick-book button. The item
        // click is cleared so a recycled holder does not keep the details click set for an earlier
        // booking.
        if (result.getResourceTypeObject() == null) {
            main_content_layout.setVisibility(View.GONE);
            iv_icon_relative_layout.setVisibility(View.GONE);
            team_name_relative_layout.setVisibility(View.GONE);
            relative_layout.setVisibility(View.VISIBLE);
            btn_layout.setVisibility(View.VISIBLE);
            btnIot.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
            btn_layout.setOnClickListener(v -> {
                Intent intent = new Intent(itemView.getContext(), QuickBookSeatActivity.class);
                intent.putExtra("SOURCE", "GLANCE_HOME");
                // An empty location slug is sent along with the "GLANCE_HOME" source.
                intent.putExtra("LOCATION_SLUG", "");
                itemView.getContext().startActivity(intent);
            });
        } else {
            main_content_layout.setVisibility(View.VISIBLE);
            iv_icon_relative_layout.setVisibility(View.VISIBLE);
            relative_layout.setVisibility(View.GONE);
            btn_layout.setVisibility(View.GONE);
            // A tap opens the booking details. Without a team slug, only the booking slug is sent
            // as a member booking. With one, the team slug also goes in as "SLUG" under the team
            // source.
            itemView.setOnClickListener(v -> {
                if (CheckEmptyString.checkString(result.getTeamSlug()).equals("null")) {
                    Intent intent = new Intent(itemView.getContext(), MyBookingDetailsActivity.class);
                    intent.putExtra("SOURCE", "MEMBER_BOOKING_ADAPTER");
                    intent.putExtra("SOURCE_BOOKING_SLUG", result.getSlug());
                    itemView.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(itemView.getContext(), MyBookingDetailsActivity.class);
                    intent.putExtra("SOURCE", "TEAM_BOOKING_ADAPTER");
                    intent.putExtra("SLUG", result.getTeamSlug());
                    intent.putExtra("SOURCE_BOOKING_SLUG", result.getSlug());
                    itemView.getContext().startActivity(intent);
                }

            });

            // The door button can only show when the flag is exactly "true"; a missing value,
            // "null" or any other text hides it.
            if (!CheckEmptyString.checkString(isIotEnabled).equals("null")) {
                if (isIotEnabled.equals("true")) {
                    // Current time and date are captured when the card is bound; the click
                    // listener below reuses this same currentTime.
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                    String currentTime = df.format(c.getTime());
                    SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String toDayCurrentDate = dft.format(c.getTime());
                    // The day count is parsed as an int, and 0 means the booking starts today. A
                    // start date that does not parse gives null, and the button stays hidden.
                    String days = timeStampConverter.getCountOfDays(toDayCurrentDate.toString(), result.getStartDate());


                    // The door button shows on the booking day from 10 minutes before the start
                    if (result.getmTopicsList() != null) {
                        if (result.getmTopicsList().size() != 0) {
                            // Showing the button needs all of these: a non-empty topic list, a day
                            // count of 0, and a time difference of 10 or less. The two branches
                            // below cover 10 and below 10, so together they mean "at most 10". The
                            // cast truncates, so 10.9 becomes 10 and the button shows.
                            if (days != null && Integer.parseInt(days) == 0) {
                                int timeDiff = (int) timeStampConverter.calculateTimeDiffIn24Hour(currentTime, result.getStartTime());
                                if (timeDiff == 10) {
                                    btnIot.setVisibility(View.VISIBLE);
                                } else if (timeDiff < 10) {
                                    btnIot.setVisibility(View.VISIBLE);
                                } else {
                                    btnIot.setVisibility(View.GONE);
                                }
                            } else {
                                // Any day other than today, or a day count that could not be
                                // worked out, hides the button.
                                btnIot.setVisibility(View.GONE);
                            }
                        } else {
                            btnIot.setVisibility(View.GONE);
                        }
                    } else {
                        btnIot.setVisibility(View.GONE);
                    }

                    // The click repeats the at-most-10 check. Inside the window it opens the
                    // scanner with the topic list; outside it only shows a toast.
                    btnIot.setOnClickListener(v -> {
                        int lastDiff = (int) timeStampConverter.calculateTimeDiffIn24Hour(currentTime, result.getStartTime());
                        if (lastDiff == 10) {
                            Intent intent = new Intent(itemView.getContext(), QRScannerActivity.class);
                            intent.putExtra("SOURCE", "MEMBER_BOOKING");
                            intent.putExtra("TOPIC_LIST", result.getmTopicsList());
                            itemView.getContext().startActivity(intent);
                        } else if (lastDiff < 10) {
                            Intent intent = new Intent(itemView.getContext(), QRScannerActivity.class);
                            intent.putExtra("SOURCE", "MEMBER_BOOKING");
                            intent.putExtra("TOPIC_LIST", result.getmTopicsList());
                            itemView.getContext().startActivity(intent);
                        } else {
                            Toast.makeText(itemView.getContext(), "Doors will be open before 10 min of booking", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    btnIot.setVisibility(View.GONE);
                }
            } else {
                btnIot.setVisibility(View.GONE);
            }
        }


    }
}
