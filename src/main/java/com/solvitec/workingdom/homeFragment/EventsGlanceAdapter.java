/*
 * Shows event cards in a RecyclerView from one of two lists, choosing the mode by whether the
 * pager list is null. With no pager list, rows come from the glance list and get dimming for the
 * dummy event, an invite-only badge, a location link and a tap that depends on login state. With a
 * pager list, rows show only name, schedule and banner. Every holder reads the domain's
 * place_holder URL at creation and uses it, then a bundled drawable, when an event has no banner.
 */
package com.solvitec.workingdom.homeFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.location.LocationDetailActivity;
import com.solvitec.workingdom.events.EventDetailsActivity;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.otpPager.PagerModel;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class EventsGlanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Attributes
    private ArrayList<GlanceModel.Events> eventsArrayList;
    /**
     * When non-null, this switches the whole adapter to pager mode, and the glance list is never
     * read.
     */
    private ArrayList<PagerModel.Events> eventsPagerArrayList;

    // Constructor
    public EventsGlanceAdapter(ArrayList<GlanceModel.Events> eventsArrayList, ArrayList<PagerModel.Events> eventsPagerArrayList) {
        this.eventsArrayList = eventsArrayList;
        this.eventsPagerArrayList = eventsPagerArrayList;
    }

    // onCreateViewHolder Method
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // The layout depends only on whether the pager list is null, not on viewType. It must
        // match the casts in onBindViewHolder.
        if (eventsPagerArrayList == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_glance_events_layout, parent, false);
            return new EventsViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pager_events_layout, parent, false);
            return new PagerEventsHolder(view);
        }

    }

    // onBindViewHolder Method
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (eventsPagerArrayList == null) {
            GlanceModel.Events events = eventsArrayList.get(position);
            ((EventsViewHolder) holder).bindData(events);
        } else {
            PagerModel.Events events = eventsPagerArrayList.get(position);
            ((PagerEventsHolder) holder).bindData(events);
        }


    }

    // List Size Method
    @Override
    public int getItemCount() {
        // Counts whichever list the current mode reads. For example, a null pager list and 3
        // glance events give 3 rows.
        return (eventsPagerArrayList == null ? eventsArrayList : eventsPagerArrayList).size();
    }

    // ViewHolder Class
    static class EventsViewHolder extends RecyclerView.ViewHolder {
        TextView tv_location_name, tv_start_booking_from, tv_view_event_location;
        RelativeLayout view_event_location;
        ImageView iv_icon;
        RelativeLayout invite_only_layout;
        UserSession userSession;
        AppDomainSession appDomainSession;
        String placeHolder;
        CardView event_card;

        EventsViewHolder(View view) {
            super(view);
            tv_location_name = view.findViewById(R.id.tv_location_name);
            tv_start_booking_from = view.findViewById(R.id.tv_start_booking_from);
            tv_view_event_location = view.findViewById(R.id.tv_view_event_location);
            view_event_location = view.findViewById(R.id.view_event_location);
            iv_icon = view.findViewById(R.id.iv_icon);
            invite_only_layout = view.findViewById(R.id.invite_only_layout);
            // Session objects and the placeholder URL are captured once per holder, when the
            // holder is created, not on each bind.
            userSession = new UserSession(view.getContext());
            appDomainSession = new AppDomainSession(view.getContext());
            HashMap<String, String> userDetails = appDomainSession.getUserDetails();
            placeHolder = userDetails.get("place_holder");
            event_card = view.findViewById(R.id.event_card);
        }

        private void bindData(GlanceModel.Events events) {
            // The "dummy-event" slug marks a row drawn at 0.4 alpha and disabled. Any other slug
            // restores full opacity and enabled state on recycled rows. getSlug() must not return
            // null.
            itemView.setAlpha(events.getSlug().equals("dummy-event") ? 0.4f : 1.0f);
            itemView.setEnabled(!events.getSlug().equals("dummy-event"));
            // Dummy cards get a more opaque black tint (alpha 0x60) than real ones (0x30). Both
            // branches set a colour, so a recycled card never keeps the wrong one.
            if (events.getSlug().equals("dummy-event")){
                event_card.setCardBackgroundColor(Color.parseColor("#60000000"));
            }
            else {
                event_card.setCardBackgroundColor(Color.parseColor("#30000000"));
            }
            tv_location_name.setText(events.getName());
            tv_start_booking_from.setText(events.getSchedule());

            // Images fall back from banner to placeholder to the bundled drawable. Each counts as
            // missing when checkString yields the literal "null".
            if (CheckEmptyString.checkString(events.getBanner()).equals("null")){
                if (CheckEmptyString.checkString(placeHolder).equals("null")){
                    iv_icon.setImageDrawable(itemView.getResources().getDrawable(R.drawable.solvitec_placeholder));
                }
                else {
                    Glide.with(itemView.getContext()).load(placeHolder).into(iv_icon);
                }
            }
            else {
                Glide.with(itemView.getContext()).load(events.getBanner()).into(iv_icon);
            }
            // The badge is set both ways on every bind, so a recycled row never keeps another
            // event's badge.
            invite_only_layout.setVisibility(events.isInviteOnly() ? View.VISIBLE : View.GONE);

            // The location link passes the event's location name, slug and start-booking value as
            // a Bundle under the BUNDLE extra. getLocation() must not return null when the link is
            // tapped.
            view_event_location.setOnClickListener(view -> {
                Intent intent = new Intent(itemView.getContext(), LocationDetailActivity.class);
                Bundle bundle = new Bundle();

                bundle.putString("NAME", events.getLocation().getName());
                bundle.putString("SLUG", events.getLocation().getSlug());
                bundle.putString("BOOKING_DATE", events.getLocation().getStartBookingFrom());

                intent.putExtra("BUNDLE", bundle);
                itemView.getContext().startActivity(intent);
            });

            // Logged-in users open the event's details by slug, and everyone else goes to
            // MainActivity tagged SOURCE EVENTS. Unlike glance benefit rows, no booking flag gates
            // this tap.
            itemView.setOnClickListener(view -> {
                if (userSession.checkLogin()) {
                    Intent intent = new Intent(itemView.getContext(), EventDetailsActivity.class);
                    intent.putExtra("SLUG", events.getSlug());
                    itemView.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(itemView.getContext(), MainActivity.class);
                    intent.putExtra("SOURCE", "EVENTS");
                    itemView.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Pager rows show name, schedule and banner only and set no click listeners.
     */
    static class PagerEventsHolder extends RecyclerView.ViewHolder{
        TextView tv_location_name, tv_start_booking_from;
        ImageView iv_icon;
        UserSession userSession;
        AppDomainSession appDomainSession;
        String placeHolder;

        public PagerEventsHolder(View view) {
            super(view);

            tv_location_name = view.findViewById(R.id.tv_location_name);
            tv_start_booking_from = view.findViewById(R.id.tv_start_booking_from);
            iv_icon = view.findViewById(R.id.iv_icon);
            userSession = new UserSession(view.getContext());
            appDomainSession = new AppDomainSession(view.getContext());
            HashMap<String, String> userDetails = appDomainSession.getUserDetails();
            placeHolder = userDetails.get("place_holder");

        }

        private void bindData(PagerModel.Events events) {
            tv_location_name.setText(events.getName());
            tv_start_booking_from.setText(events.getSchedule());

            // This checks the raw values: "", null and the literal "null" all count as missing.
            // For example, a banner of "null" with a placeholder of "img.png" loads the
            // placeholder, and if both are missing the bundled drawable is shown.
            if (!Objects.equals(events.getBanner(), "") && !Objects.equals(events.getBanner(), null) && !Objects.equals(events.getBanner(), "null")) {
                Glide.with(itemView.getContext()).load(events.getBanner()).into(iv_icon);
            } else {
                if (!Objects.equals(placeHolder, "") && !Objects.equals(placeHolder, null) && !Objects.equals(placeHolder, "null")) {
                    Glide.with(itemView.getContext()).load(placeHolder).into(iv_icon);
                } else {
                    iv_icon.setImageDrawable(itemView.getResources().getDrawable(R.drawable.solvitec_placeholder));
                }
            }
        }
    }
}
