/*
 * Renders one active-booking card. The constructor sets the theme-based background and colours the
 * view link with the tenant's primary colour, or a fixed app colour when none is set. bindData
 * builds a message naming the resource type and location. When a latitude is present, it appends a
 * coloured "Get Directions" link with an arrow icon. The view link opens the booking details, with
 * different extras for team and personal bookings, and tapping the message opens map directions.
 */
package com.solvitec.workingdom.newHomeFragment.active;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CenterImageSpan;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.myBookings.MyBookingDetailsActivity;

public class ActiveBookingViewHolder extends RecyclerView.ViewHolder {

    private TextView tv_view, tv_title;

    public ActiveBookingViewHolder(@NonNull View itemView) {
        super(itemView);

        tv_view = itemView.findViewById(R.id.tv_view);
        tv_title = itemView.findViewById(R.id.tv_title);

        String primaryColor = new TenantSettings(itemView.getContext()).color();
        boolean isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();

        CardView cardView = itemView.findViewById(R.id.root_layout);
        int cardBgColor = isLightThemeEnabled ? itemView.getResources().getColor(R.color.activeBookingLightColor) : itemView.getResources().getColor(R.color.activeBookingDarkColor);
        cardView.setCardBackgroundColor(cardBgColor);

        // A result of "null" from checkString counts as no tenant colour. Any other value goes to
        // Color.parseColor, which throws IllegalArgumentException if it is not a valid colour
        // string such as "#RRGGBB".
        if (!(CheckEmptyString.checkString(primaryColor).equals("null"))) {
            tv_view.setTextColor(Color.parseColor(primaryColor));
        } else {
            tv_view.setTextColor(itemView.getResources().getColor(R.color.colorBtnDarkGradient));
        }
    }

    public void bindData(ActiveBookingModel model) {

        // Team bookings get "Your team's" wording and personal ones get "Your". Both end with a
        // full stop, which the colour span below relies on.
        String preMsg = model.isHasTeamBooking() ? "Your team's " + model.getResourceTypeName() + " booking is currently active at " + model.getLocationName() + "." :
                "Your " + model.getResourceTypeName() + " booking is currently active at " + model.getLocationName() + ".";

        // String.valueOf turns a null latitude into the text "null", so a missing latitude takes
        // the plain-text branch and no directions link is shown.
        if (!CheckEmptyString.checkString(String.valueOf(model.getLatitude())).equals("null")) {
            Drawable d1 = itemView.getResources().getDrawable(R.drawable.ic_new_forward);
            d1.setBounds(0, 0, 34, 34);
            ImageSpan span1 = new CenterImageSpan(d1);

            // The suffix " Get Directions  " is exactly 17 characters. Its last space is then
            // replaced by the icon.
            String spanText = preMsg + " Get Directions  ";
            SpannableString spannableString = new SpannableString(spanText);
            spannableString.setSpan(span1, spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(itemView.getResources().getColor(R.color.colorBtnDarkGradient));

            // The colour starts at length − 18, one character before the suffix, so it covers the
            // message's closing full stop, the suffix and the icon. For example, a 50-character
            // message gives a length of 67, so the colour runs from 49 to 67.
            spannableString.setSpan(foregroundSpan, spannableString.length() - 1 - 17, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_title.setText(spannableString);

        } else {
            tv_title.setText(preMsg);
        }

        // Team bookings send the team slug as "SLUG" along with the booking slug. Personal
        // bookings send only the booking slug. The "SOURCE" value tells the details screen which
        // case it is in.
        tv_view.setOnClickListener(v -> {
            if (model.isHasTeamBooking()) {
                Intent intent = new Intent(itemView.getContext(), MyBookingDetailsActivity.class);
                intent.putExtra("SOURCE", "TEAM_BOOKING_ADAPTER");
                intent.putExtra("SLUG", model.getTeamSlug());
                intent.putExtra("SOURCE_BOOKING_SLUG", model.getBookingSlug());
                itemView.getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(itemView.getContext(), MyBookingDetailsActivity.class);
                intent.putExtra("SOURCE", "MEMBER_BOOKING_ADAPTER");
                intent.putExtra("SOURCE_BOOKING_SLUG", model.getBookingSlug());
                itemView.getContext().startActivity(intent);
            }
        });

        tv_title.setOnClickListener(v -> {
            // The latitude is tested for null directly here, so tapping a card without a location
            // does nothing. Otherwise the coordinates go into a Google Maps URL as the
            // destination, and ACTION_VIEW lets the system choose the app that opens it.
            if (model.getLatitude() != null) {
                String uri = "http://maps.google.com/?daddr=" + model.getLatitude() + "," + model.getLongitude() + "&directionsmode=driving";

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                itemView.getContext().startActivity(intent);
            }

        });

    }
}
