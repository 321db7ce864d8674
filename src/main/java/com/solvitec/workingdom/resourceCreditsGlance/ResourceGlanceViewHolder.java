/*
 * Binds one coupon result into a card. The constructor tints the card for the current theme.
 * bindData chooses an image, which is the first photo of the first resource type or else a letter
 * tile, and builds an expiry label from validTill and remaining usage. It also wires two click
 * targets: the details area opens CouponDetailsActivity, and the rest of the row opens
 * RedeemCouponsActivity with the coupon's id, usage and resource types. Items whose slug is
 * "DUMMY" are faded and disabled.
 */
package com.solvitec.workingdom.resourceCreditsGlance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.creditAndCoupons.CouponDetailsActivity;
import com.solvitec.workingdom.creditAndCoupons.CouponsModel;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.redeemCoupons.RedeemCouponsActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ResourceGlanceViewHolder extends RecyclerView.ViewHolder {

    private CardView root_layout;
    private TextView tvCouponName;
    private ImageView iv_coupon;
    private RelativeLayout vew_details_layout,root_relative_layout;

    ResourceGlanceViewHolder(View view) {
        super(view);
        iv_coupon=view.findViewById(R.id.iv_coupon);
        // Although it is bound to tv_amount_due, this view shows the expiry label built in
        // bindData.
        tvCouponName=view.findViewById(R.id.tv_amount_due);
        vew_details_layout=view.findViewById(R.id.vew_details_layout);
        root_relative_layout=view.findViewById(R.id.root_relative_layout);
        // The theme is read once, when the holder is created, and bindData never sets the card
        // color again, so a recycled holder keeps the tint it was created with.
        MyAppThemeInstance themeInstance = new MyAppThemeInstance(view.getContext());
        boolean isLightThemeEnabled = themeInstance.isLightThemeEnabled();
        root_layout=view.findViewById(R.id.root_layout);
        if (isLightThemeEnabled) {
            root_layout.setCardBackgroundColor(view.getResources().getColor(R.color.homePaymentLightColor));

        } else {
            root_layout.setCardBackgroundColor(view.getResources().getColor(R.color.homePaymentDarkColor));

        }

    }

    public void bindData(CouponsModel.result model) {
        // "DUMMY" rows are drawn at 60% opacity and disabled, while every other row is fully
        // opaque and enabled; both values are set on every bind because holders are reused.
        itemView.setAlpha(model.getCoupons().getSlug().equals("DUMMY") ? 0.6f : 1.0f);
        itemView.setEnabled(!model.getCoupons().getSlug().equals("DUMMY"));
        int backgroundColor;
        // backgroundColor is used only as the fill of the letter tile below.
        MyAppThemeInstance themeInstance = new MyAppThemeInstance(itemView.getContext());
        boolean isLightThemeEnabled = themeInstance.isLightThemeEnabled();

        if (isLightThemeEnabled) {
            backgroundColor = itemView.getResources().getColor(R.color.imageBackgroundColor);

        } else {
            backgroundColor = itemView.getResources().getColor(R.color.imageDarkBackgroundColor);

        }
        // Only the first resource type and its first photo are consulted; later types and photos
        // never affect the image.
        if (model.getCoupons().getResourceTypeArrayList().size() >= 1) {
            if (((CouponsModel.resourceType) model.getCoupons().getResourceTypeArrayList().get(0)).getPhotosArrayList().size() != 0) {
                String couponImg = ((CouponsModel.photos) ((CouponsModel.resourceType) model.getCoupons().getResourceTypeArrayList().get(0)).getPhotosArrayList().get(0)).getUrl();
                LoadImage.loadImageView(iv_coupon, couponImg, itemView.getContext());
            } else {
                // For the fallback tile, the coupon name must be non-empty, since substring(0, 1)
                // throws on an empty string; a name such as "meeting pass" gives the tile "M".
                TextDrawable drawable = TextDrawable.builder().beginConfig()
                        .textColor(itemView.getResources().getColor(R.color.txtColor))
                        .fontSize(80).endConfig()
                        .buildRect(model.getCoupons().getName().substring(0, 1).toUpperCase(), backgroundColor);
                iv_coupon.setImageDrawable(drawable);
            }
        } else {
            // The same letter tile is used when the coupon lists no resource types at all.
            TextDrawable drawable = TextDrawable.builder().beginConfig()
                    .textColor(itemView.getResources().getColor(R.color.txtColor))
                    .fontSize(80).endConfig()
                    .buildRect(model.getCoupons().getName().substring(0, 1).toUpperCase(), backgroundColor);
            iv_coupon.setImageDrawable(drawable);
        }
        // Today is formatted as yyyy-MM-dd and counted against validTill to get the days left as a
        // string. A validTill that does not parse gives null.
        Date xdate = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = dateFormat.format(xdate);
        TimeStampConverter timeStampConverter = new TimeStampConverter();
        String count = timeStampConverter.getCountOfDays(date, (model.getValidTill()));
        String remainingUsage = model.getRemainingUsage();
        // The label is built when remaining usage is not reported as "null" and the count is
        // known, and cleared otherwise.
        if (count != null && !CheckEmptyString.checkString(remainingUsage).equals("null")) {
            // Remaining usage is counted in 30-minute units, the same 30 sent as MIN_PERIOD on
            // redeem; for example "3" becomes 90.0 minutes, then 90 is passed to minToHours for
            // display.
            Double remainingUsageMinutes = Double.parseDouble(remainingUsage) * 30.0;
            String hoursText = timeStampConverter.minToHours(remainingUsageMinutes.intValue());
            // A count of 0 reads "expires today" and a count above 1 uses "Days". Any other value,
            // such as 1, uses the singular "Day", for example "Name for <hours> expires in 1 Day".
            int majCount = Integer.parseInt(count);
            if (majCount == 0) {
                String txtString = model.getCoupons().getName() + " for " + hoursText + " expires today.";
                tvCouponName.setText(txtString);
            } else if (majCount > 1) {
                String txtString = model.getCoupons().getName() + " for " + hoursText + " expires in " + count + " Days";
                tvCouponName.setText(txtString);
            } else {
                String txtString = model.getCoupons().getName() + " for " + hoursText + " expires in " + count + " Day";
                tvCouponName.setText(txtString);
            }
        } else {
            // Clearing the text matters because holders are recycled; without it a row would keep
            // the previous coupon's label.
            tvCouponName.setText("");
        }
        // Listeners are replaced on every bind so they capture the current model. Because the
        // details view has its own listener, taps on it are handled there rather than by the row's
        // listener.
        vew_details_layout.setOnClickListener(v -> {
            Intent intent = new Intent(itemView.getContext(), CouponDetailsActivity.class);
            intent.putExtra("NAME", model.getCoupons().getName());
            intent.putExtra("ID", model.getId());
            intent.putExtra("SOURCE", "COUPON");
            intent.putExtra("IS_USABLE", model.getIsUsable());
            itemView.getContext().startActivity(intent);
        });
        itemView.setOnClickListener(v -> {
            Intent intent = new Intent(itemView.getContext(), RedeemCouponsActivity.class);
            // The redeem bundle carries the member coupon id, a fixed minimum period of 30
            // "Minutes", and the raw remaining-usage string without parsing it.
            Bundle bundle = new Bundle();
            bundle.putInt("MEMBER_COUPON_ID", model.getId());
            bundle.putString("MIN_PERIOD", String.valueOf(30));
            bundle.putString("MIN_ACCESS_PERIOD_UNIT", "Minutes");
            bundle.putString("REMAINING_USAGE",model.getRemainingUsage());
            intent.putExtra("BUNDLE", bundle);
            intent.putExtra("SOURCE", "MEMBER_BOOKING");
            intent.putExtra("IS_USABLE", model.getIsUsable());
            intent.putExtra("LOCATION_SLUG",model.getCoupons().getLocationSlug());
            // The whole resource type list goes in as one extra; its elements must be serializable
            // for the intent to be delivered.
            intent.putExtra("MAP_ARRAY",model.getCoupons().getResourceTypeArrayList());
            // RES_SLUG is added only when the coupon has exactly one resource type, so it is
            // absent for zero or several types.
            if(model.getCoupons().getResourceTypeArrayList().size()==1) {
                intent.putExtra("RES_SLUG", ((CouponsModel.resourceType) model.getCoupons().getResourceTypeArrayList().get(0)).getSlug());
            }
            intent.putExtra("COUPON_SLUG",model.getCoupons().getSlug());
            itemView.getContext().startActivity(intent);
        });
    }


}
