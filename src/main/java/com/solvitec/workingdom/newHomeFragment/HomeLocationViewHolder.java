/*
 * Shows a home card that leads either to the user's first listed location or to the list of all
 * locations, and tints the card for the current theme. The constructor sets the card background
 * from the light or dark theme setting. bindData picks the label from the list, then wires a click
 * that opens the matching screen. setSpans turns that label into coloured text ending in an arrow
 * icon. A null list and an empty list behave the same way: both show "View All Locations" and open
 * the full list.
 */
package com.solvitec.workingdom.newHomeFragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.location.LocationDetailActivity;
import com.solvitec.workingdom.helper.CenterImageSpan;
import com.solvitec.workingdom.homeFragment.GlanceModel;
import com.solvitec.workingdom.location.AllLocationsActivity;

import java.util.ArrayList;

public class HomeLocationViewHolder extends RecyclerView.ViewHolder {

    TextView tv_view_booking_details;


    HomeLocationViewHolder(@NonNull View itemView) {
        super(itemView);

        tv_view_booking_details = itemView.findViewById(R.id.tv_view_booking_details);

        boolean isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();

        CardView cardView = itemView.findViewById(R.id.root_layout);
        // The card colour is fixed once, when the holder is created, so a theme change shows only
        // on holders created after it.
        int cardBgColor = isLightThemeEnabled ? itemView.getResources().getColor(R.color.homePaymentLightColor) : itemView.getResources().getColor(R.color.homePaymentDarkColor);
        cardView.setCardBackgroundColor(cardBgColor);
    }


    public void bindData(ArrayList<GlanceModel.Locations> list) {

        // The default covers a null list. Each label ends with two spaces because setSpans
        // replaces the last character with the arrow icon, which leaves one space between the
        // words and the arrow.
        String get_spantext = "View All\nLocations  ";
        if (list!=null){
            get_spantext = list.size() != 0 ? "View Location  " : "View All\nLocations  ";
        }

        setSpans(get_spantext);

        // The click target is the whole item, not just the label. Only the first location's name,
        // slug and booking start are passed, inside a Bundle stored under the "BUNDLE" extra.
        itemView.setOnClickListener(v -> {
            if (list!=null){
                if (list.size() == 0) {
                    itemView.getContext().startActivity(new Intent(itemView.getContext(), AllLocationsActivity.class));
                } else {
                    Intent intent = new Intent(itemView.getContext(), LocationDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("NAME", list.get(0).getName());
                    bundle.putString("SLUG", list.get(0).getSlug());
                    bundle.putString("BOOKING_DATE", list.get(0).getStart_bookings_from());
                    intent.putExtra("BUNDLE", bundle);
                    itemView.getContext().startActivity(intent);
                }
            }else {
                itemView.getContext().startActivity(new Intent(itemView.getContext(), AllLocationsActivity.class));
            }

        });
    }

    /**
     * spanText must be non-empty, because its last character is covered by the icon; with an empty
     * string the span start would be -1.
     */
    public void setSpans(String spanText) {
        Drawable d1 = ResourcesCompat.getDrawable(itemView.getContext().getResources(), R.drawable.ic_new_forward, null);
        // An ImageSpan draws nothing unless its drawable has bounds, so they are set here to 48 by
        // 48 pixels.
        d1.setBounds(0, 0, 48, 48);
        ImageSpan span = new CenterImageSpan(d1);
        SpannableString spannableString = new SpannableString(spanText);
        // For example, "View Location  " has length 15, so the icon covers index 14 to 15, which
        // is the second trailing space.
        spannableString.setSpan(span, spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(itemView.getResources().getColor(R.color.colorBtnDarkGradient));

        // The colour runs over the whole text, including the range under the icon.
        spannableString.setSpan(foregroundSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_view_booking_details.setText(spannableString);
    }
}
