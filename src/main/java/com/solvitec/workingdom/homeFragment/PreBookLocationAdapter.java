/*
 * Binds each pre-book location to one card layout, taking the data either from the glance list or
 * from the pager list. Which list is used is fixed at construction by whether pagerList is null.
 * Both paths pull the same four values (name, city, photo, start date) and pass them to
 * PreBookViewHolder.bindData, which formats the date and picks the image source. Only glance-mode
 * cards get a click listener; it starts LocationDetailActivity with a bundle of name, slug and
 * booking date.
 */
package com.solvitec.workingdom.homeFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.location.LocationDetailActivity;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.otpPager.PagerModel;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Cards of locations open for pre-booking. Runs in glance mode when pagerList is null (a tap opens
 * the location), otherwise in pager mode (display only), like EventsGlanceAdapter.
 */
public class PreBookLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be non-null whenever pagerList is null, because getItemCount and onBindViewHolder then
     * read it without a check.
     */
    private final ArrayList<GlanceModel.PreBookLocation> glanceList;
    private final ArrayList<PagerModel.PreBookLocation> pagerList;

    public PreBookLocationAdapter(ArrayList<GlanceModel.PreBookLocation> glanceList, ArrayList<PagerModel.PreBookLocation> pagerList) {
        this.glanceList = glanceList;
        this.pagerList = pagerList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pre_book_location_layout, parent, false);
        return new PreBookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PreBookViewHolder viewHolder = (PreBookViewHolder) holder;
        if (pagerList == null) {
            GlanceModel.PreBookLocation location = glanceList.get(position);
            // A missing address leaves city null, and bindData then blanks the address line
            // instead of failing.
            String city = location.getAddress() != null ? location.getAddress().getCity() : null;
            viewHolder.bindData(location.getName(), city, location.getPhoto(), location.getStartBookingFrom());
            // Set on every bind, with the lambda capturing this position's location, so a recycled
            // card opens the location it now shows.
            viewHolder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), LocationDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("NAME", location.getName());
                bundle.putString("SLUG", location.getSlug());
                bundle.putString("BOOKING_DATE", location.getStartBookingFrom());
                // The three values go into a bundle stored under "BUNDLE", not into direct extras,
                // so the receiver must unwrap that bundle first.
                intent.putExtra("BUNDLE", bundle);
                v.getContext().startActivity(intent);
            });
        } else {
            PagerModel.PreBookLocation location = pagerList.get(position);
            String city = location.getAddress() != null ? location.getAddress().getCity() : null;
            viewHolder.bindData(location.getName(), city, location.getPhoto(), location.getStartBookingFrom());
        }
    }

    @Override
    public int getItemCount() {
        // Picks the same list that onBindViewHolder reads, so the count and the bound positions
        // always agree.
        return (pagerList == null ? glanceList : pagerList).size();
    }

    static class PreBookViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvLocationName, tvLocationAddress, tvStartBookingFrom;
        private final ImageView ivIcon;
        private final String placeHolder;

        PreBookViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLocationName = itemView.findViewById(R.id.tv_location_name);
            tvLocationAddress = itemView.findViewById(R.id.tv_location_address);
            tvStartBookingFrom = itemView.findViewById(R.id.tv_start_booking_from);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            // The fallback image URL is read from the session once per holder, when it is created,
            // not on every bind.
            placeHolder = new AppDomainSession(itemView.getContext()).getUserDetails().get("place_holder");
        }

        /**
         * startBookingFrom is yyyy-MM-dd and is shown as "Launching on dd MMM, yyyy".
         */
        void bindData(String name, String city, String photo, String startBookingFrom) {
            tvLocationName.setText(name);
            // A city that CheckEmptyString.checkString reports as "null" shows an empty line
            // rather than that word.
            tvLocationAddress.setText(CheckEmptyString.checkString(city).equals("null") ? "" : city);
            // Starts empty so that an absent or unparsable date clears any text left by the
            // previous row in a recycled card.
            String launch = "";
            if (!CheckEmptyString.checkString(startBookingFrom).equals("null")) {
                try {
                    // Both formats use the device locale, so the month abbreviation follows the
                    // device language. A value without the yyyy-MM-dd dashes throws ParseException
                    // and leaves the line blank.
                    SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    SimpleDateFormat out = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
                    launch = "Launching on " + out.format(in.parse(startBookingFrom));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            tvStartBookingFrom.setText(launch);
            // The image source order is: the location photo, then the session placeholder URL,
            // then the bundled drawable. Every branch sets the image, so a recycled card does not
            // keep the previous row's picture.
            if (!CheckEmptyString.checkString(photo).equals("null")) {
                Glide.with(itemView.getContext()).load(photo).into(ivIcon);
            } else if (!CheckEmptyString.checkString(placeHolder).equals("null")) {
                Glide.with(itemView.getContext()).load(placeHolder).into(ivIcon);
            } else {
                ivIcon.setImageResource(R.drawable.solvitec_placeholder);
            }
        }
    }
}
