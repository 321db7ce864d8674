/*
 * Binds a list of event results to RecyclerView rows, each with name, description, location,
 * schedule, a banner image, a date box and RSVP controls. onBindViewHolder fills the plain text
 * fields and hands the model to the holder's bindItems, which loads the image, formats the date,
 * wires the click listeners and decides which RSVP controls are visible. RSVP taps go to the
 * EventInterface callback with the row position. The holder also writes the new status back into
 * the model, so a later rebind of that row shows the chosen state. setFilter swaps in a copy of a
 * new list and redraws every row.
 */
package com.solvitec.workingdom.events;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.location.LocationDetailActivity;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.EventsViewHolder> {
    /**
     * Starts as the caller's own list, stored without copying; after setFilter it is a private
     * copy, so later adds or removes on the caller's list no longer change the rows.
     */
    private ArrayList<EventsModel.Results> eventResultList;
    /**
     * Receives every YES, NO, MAYBE and CHANGE tap; the listeners call it without a null check.
     */
    private EventInterface eventsInterface;

    EventsAdapter(ArrayList<EventsModel.Results> eventResultList, EventInterface eventInterface) {
        this.eventResultList = eventResultList;
        this.eventsInterface = eventInterface;
    }

    @NonNull
    @Override
    public EventsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_events_layout, parent, false);
        return new EventsViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull EventsViewHolder holder, int position) {
        // Reads the model at the holder's current adapter position instead of the position
        // argument.
        EventsModel.Results model = eventResultList.get(holder.getAdapterPosition());

        holder.tvEventName.setText(model.getName());
        holder.tvDescription.setText(model.getDescription());
        // getLocation() and, on the address line, getAddress() are dereferenced directly, so a
        // model without them throws during binding.
        holder.tvLocation.setText(model.getLocation().getName());
        holder.tvSchedule.setText(model.getSchedule());
        holder.tvLocationAddress.setText(model.getLocation().getAddress().getFullAddress());


        // Image, date, listeners and RSVP visibility are all set in bindItems on every bind.
        holder.bindItems(model);
    }

    @Override
    public int getItemCount() {
        return eventResultList.size();
    }

    /**
     * Copies the given list into a new ArrayList, then notifyDataSetChanged rebinds all visible
     * rows; an empty list shows no rows.
     */
    void setFilter(ArrayList<EventsModel.Results> eventResultList) {
        this.eventResultList = new ArrayList<>();
        this.eventResultList.addAll(eventResultList);
        notifyDataSetChanged();
    }

    /**
     * Looks up the views, sizes the image and reads the theme and placeholder once per holder;
     * per-event state is applied later in bindItems.
     */
    class EventsViewHolder extends RecyclerView.ViewHolder {
        TextView tvEventName, tvLocation, tvDate, tvLocationAddress, tvDescription, tvChange, btnMaybe, btnYes, btnNo, tvSchedule;
        ImageView ivEventImage;
        LinearLayout btn_layout, tv_date_linear_layout;
        TextView tv_rsvp_status;
        RelativeLayout inviteOnlyLayout;

        private boolean isLightThemeEnabled;
        String placeHolder;
        AppDomainSession appDomainSession;

        EventsViewHolder(@NonNull View itemView) {
            super(itemView);
            // Holds isLightThemeEnabled(). When true, the date box gets the black border and the
            // day and weekday use the dark font colors below.
            isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();
            tvEventName = itemView.findViewById(R.id.tv_event_name);
            tvLocation = itemView.findViewById(R.id.tv_location_name);
            tvDate = itemView.findViewById(R.id.tv_event_date);
            ivEventImage = itemView.findViewById(R.id.iv_event);
            tvLocationAddress = itemView.findViewById(R.id.tv_location_address);
            tvDescription = itemView.findViewById(R.id.tv_description);
            tvChange = itemView.findViewById(R.id.tvChange);
            btnMaybe = itemView.findViewById(R.id.btn_maybe);
            btnYes = itemView.findViewById(R.id.btn_yes);
            btnNo = itemView.findViewById(R.id.btn_no);
            tvSchedule = itemView.findViewById(R.id.tv_schedule);
            btn_layout = itemView.findViewById(R.id.btn_layout);
            tv_rsvp_status = itemView.findViewById(R.id.tv_rsvp_status);
            inviteOnlyLayout = itemView.findViewById(R.id.invite_only_layout);

            // Event image height is 40% of the screen width
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) itemView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;

            ViewGroup.LayoutParams layoutParamsEvent = ivEventImage.getLayoutParams();
            // Integer math truncates: a 1080 px wide screen gives 432 px, and 1081 px also gives
            // 432 because 43240 / 100 drops the fraction.
            layoutParamsEvent.height = (40 * width) / 100;

            tv_date_linear_layout = itemView.findViewById(R.id.tv_date_linear_layout);
            if (isLightThemeEnabled) {
                tv_date_linear_layout.setBackground(itemView.getResources().getDrawable(R.drawable.btn_border_black));
            } else {
                tv_date_linear_layout.setBackground(itemView.getResources().getDrawable(R.drawable.btn_border_white));
            }

            // The cast needs both border drawables to be shape drawables; the stroke is then set
            // to 2 px dark gray whichever theme was chosen.
            GradientDrawable drawable = (GradientDrawable) tv_date_linear_layout.getBackground();
            drawable.setStroke(2, itemView.getResources().getColor(R.color.colorDarkGray));

            appDomainSession = new AppDomainSession(itemView.getContext());
            HashMap<String, String> userDetails = appDomainSession.getUserDetails();
            // Placeholder image URL taken from the session's user details; it may be null, empty
            // or the text "null", and bindItems checks all three.
            placeHolder = userDetails.get("place_holder");
        }

        /**
         * Runs on every bind of a recycled holder, so each view state and listener is set again
         * here, and every listener captures the current model.
         */
        private void bindItems(EventsModel.Results model) {
            String banner = model.getBanner();

            // A banner counts as missing when it is null or the literal string "null".
            if (Objects.equals(banner, "null") || Objects.equals(banner, null)) {
                if (Objects.equals(placeHolder, "") || Objects.equals(placeHolder, null) || Objects.equals(placeHolder, "null")) {
                    // With no usable placeholder URL either, the bundled placeholder drawable is
                    // shown without Glide.
                    ivEventImage.setImageDrawable(itemView.getResources().getDrawable(R.drawable.solvitec_placeholder));
                } else {
                    Glide.with(itemView.getContext())
                            .load(placeHolder)
                            .into(ivEventImage);
                }
            } else {
                // Loads the banner with automatic disk caching and shows a 10% size thumbnail
                // while the full image loads.
                Glide.with(itemView.getContext())
                        .load(banner)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).thumbnail(0.1f)
                        .into(ivEventImage);
            }

            // Opens LocationDetailActivity with NAME and SLUG packed in a Bundle under the extra
            // key "BUNDLE", not as top-level extras.
            tvLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String location_name = model.getLocation().getName();
                    String location_slug = model.getLocation().getSlug();
                    Intent intent = new Intent(itemView.getContext(), LocationDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("NAME", location_name);
                    bundle.putString("SLUG", location_slug);
                    intent.putExtra("BUNDLE", bundle);
                    itemView.getContext().startActivity(intent);
                }
            });

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // In Locale.US this pattern always yields eight characters: three-letter month,
            // two-digit day, three-letter weekday, which the fixed substrings below depend on.
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MMMddEEE", Locale.US);
            Date date = null;
            try {
                date = simpleDateFormat.parse(model.getDate_of_event());
                String str = simpleDateFormat1.format(date);

                // Split into month, day of month and weekday
                String monthStr = str.substring(0, 3).toUpperCase();
                // Indices 0 to 3 are the month, 3 to 5 the day and 5 to 8 the weekday; month and
                // weekday are uppercased for display.
                String dayOfMonthStr = str.substring(3, 5);
                String weekdayStr = str.substring(5, 8).toUpperCase();

                String dataString;
                // The month color is the same in both themes; only the day and weekday colors
                // follow the theme.
                if (isLightThemeEnabled) {
                    dataString = "<font color=#9D9D9D>" + monthStr + "</font><br>"
                            + "<font color=#00000>" + dayOfMonthStr + "</font></br> "
                            + "<br><font color=#000000>" + weekdayStr + "</font></br>";
                } else {
                    dataString = "<font color=#9D9D9D>" + monthStr + "</font><br>"
                            + "<font color=#FFFFFF>" + dayOfMonthStr + "</font></br> "
                            + "<br><font color=#FFFFFF>" + weekdayStr + "</font></br>";
                }
                // Html.fromHtml turns the font and br tags into colored text on separate lines.
                tvDate.setText(Html.fromHtml(dataString));

            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
                tvDate.setText("");
            }

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback gets the uppercase "YES" with an empty type, while the model
                    // stores "Yes", the spelling the switch below matches on rebind.
                    eventsInterface.EventsOnClick(model, "YES", "", getAdapterPosition());
                    tvChange.setVisibility(View.VISIBLE);
                    btn_layout.setVisibility(View.GONE);

                    model.setRsvpStatus("Yes");
                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same flow as YES: hides the buttons, shows the change link and stores "No".
                    eventsInterface.EventsOnClick(model, "NO", "", getAdapterPosition());
                    tvChange.setVisibility(View.VISIBLE);
                    btn_layout.setVisibility(View.GONE);

                    model.setRsvpStatus("No");
                }
            });

            btnMaybe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same flow as YES: hides the buttons, shows the change link and stores
                    // "Maybe".
                    eventsInterface.EventsOnClick(model, "MAYBE", "", getAdapterPosition());
                    tvChange.setVisibility(View.VISIBLE);
                    btn_layout.setVisibility(View.GONE);

                    model.setRsvpStatus("Maybe");
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens EventDetailsActivity with only the event slug as a top-level "SLUG"
                    // extra.
                    Intent intent = new Intent(itemView.getContext(), EventDetailsActivity.class);
                    intent.putExtra("SLUG", model.getSlug());
                    itemView.getContext().startActivity(intent);
                }
            });

            tvChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the current stored status as the third argument so the callback knows
                    // which answer is being changed.
                    eventsInterface.EventsOnClick(model, "CHANGE", model.getRsvpStatus(), getAdapterPosition());
                }
            });

            // Switching on a null status throws NullPointerException, so getRsvpStatus() must
            // return non-null; an empty string means no answer yet and shows the buttons.
            switch (model.getRsvpStatus()) {
                case "":
                    tv_rsvp_status.setText(itemView.getContext().getString(R.string.txtStaticGoing));
                    tvChange.setVisibility(View.GONE);
                    btn_layout.setVisibility(View.VISIBLE);
                    break;
                case "Yes":
                    tv_rsvp_status.setText(itemView.getContext().getString(R.string.txtGoing));
                    btn_layout.setVisibility(View.GONE);
                    tvChange.setVisibility(View.VISIBLE);
                    break;
                case "No":
                    tv_rsvp_status.setText(itemView.getContext().getString(R.string.txtNotGoing));
                    btn_layout.setVisibility(View.GONE);
                    tvChange.setVisibility(View.VISIBLE);
                    break;
                case "Maybe":
                    tv_rsvp_status.setText(itemView.getContext().getString(R.string.txtMayGo));
                    btn_layout.setVisibility(View.GONE);
                    tvChange.setVisibility(View.VISIBLE);
                    break;
            }

            // Only the invite-only badge depends on this flag; RSVP controls are adjusted below.
            if (model.isInviteOnly()) {
                inviteOnlyLayout.setVisibility(View.VISIBLE);
            } else {
                inviteOnlyLayout.setVisibility(View.GONE);
            }

            // The branches below refine what the switch set; an event that is invited but not
            // invite-only matches none of them, so the switch's settings stand.
            if (model.isInviteOnly() && model.isInvited()) {
                if (Objects.equals(model.getRsvpStatus(), "")) {
                    btn_layout.setVisibility(View.VISIBLE);
                } else {
                    btn_layout.setVisibility(View.GONE);
                    if (model.isEnded()) {
                        tvChange.setVisibility(View.GONE);
                    } else {
                        tvChange.setVisibility(View.VISIBLE);
                    }
                }
            } else if (!model.isInvited() && !model.isInviteOnly()) {
                if (Objects.equals(model.getRsvpStatus(), "")) {
                    btn_layout.setVisibility(View.VISIBLE);
                } else {
                    btn_layout.setVisibility(View.GONE);
                    if (model.isEnded()) {
                        tvChange.setVisibility(View.GONE);
                    } else {
                        tvChange.setVisibility(View.VISIBLE);
                    }
                }
            } else if (model.isInviteOnly() && !model.isInvited()) {
                // Uninvited guests of an invite-only event get no buttons and an invite-only
                // message; tvChange keeps whatever the switch set.
                btn_layout.setVisibility(View.GONE);
                tv_rsvp_status.setText(itemView.getContext().getResources().getString(R.string.txtInviteOnlyEvent));
            }

            // Runs last so an ended event overrides every earlier choice: no buttons, no change
            // link and an ended message.
            if (model.isEnded()) {

                btn_layout.setVisibility(View.GONE);
                tvChange.setVisibility(View.GONE);
                tv_rsvp_status.setText(itemView.getContext().getResources().getString(R.string.txtEventEnded));
            }
        }
    }

    interface EventInterface {
        /**
         * status is one of YES, NO, MAYBE or CHANGE; type is empty except for CHANGE, where it
         * holds the current stored status; pos is the holder's adapter position at tap time.
         */
        void EventsOnClick(EventsModel.Results model, String status, String type, int pos);
    }
}
