/*
 * Holds one upcoming-booking card. The constructor looks up its views once and styles them from
 * the app theme and tenant settings, and bindData only sets the title from the booking's slug.
 * Because styling happens once per created holder rather than on every bind, recycled holders keep
 * it.
 */
package com.solvitec.workingdom.iotBookings;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.newHomeFragment.upcomingBookings.UpComingBookingResult;

class IotBookingViewHolder extends RecyclerView.ViewHolder {
    private TextView tv_view, tv_title;
    private ImageView ivIcon;

    public IotBookingViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_view = itemView.findViewById(R.id.tv_view);

        tv_title = itemView.findViewById(R.id.tv_title);

        TenantSettings tenantSettings = new TenantSettings(itemView.getContext());
        String color = tenantSettings.color();

        MyAppThemeInstance appThemeInstance = new MyAppThemeInstance(itemView.getContext());
        boolean isLightThemeEnabled = appThemeInstance.isLightThemeEnabled();
        CardView cardView = itemView.findViewById(R.id.root_layout);
        if (isLightThemeEnabled) {
            cardView.setCardBackgroundColor(itemView.getResources().getColor(R.color.activeBookingLightColor));
        } else {
            cardView.setCardBackgroundColor(itemView.getResources().getColor(R.color.activeBookingDarkColor));
        }
        // The tenant color is applied only when the checked value is not the literal string
        // "null"; otherwise the button-gradient resource color is used. Color.parseColor throws on
        // a malformed color string.
        if (!CheckEmptyString.checkString(color).equals("null"))
            tv_view.setTextColor(Color.parseColor(color));
        else
            tv_view.setTextColor(itemView.getResources().getColor(R.color.colorBtnDarkGradient));

    }

    public void bindData(UpComingBookingResult upComingBookingResult) {
        tv_title.setText(upComingBookingResult.getSlug());
    }
}
