/*
 * Builds one row for either a team credit pack or a team coupon, filling the same set of views
 * from whichever model is passed. The constructor looks up the views once and reads the light or
 * dark theme setting. bindData then branches on the type string to set the icon, name, location,
 * team, remaining amount and validity dates, and to install click listeners. Credit rows open a
 * credit-pack details screen. Coupon rows open coupon details, and their bottom bar opens either a
 * redeem screen or a refusal dialog, depending on the coupon's usable flag. Each bind sets a new
 * item click listener, replacing the one from an earlier binding.
 */
package com.solvitec.workingdom.creditAndCoupons.teams;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.creditAndCoupons.CouponDetailsActivity;
import com.solvitec.workingdom.creditAndCoupons.CouponsModel;
import com.solvitec.workingdom.creditAndCoupons.CreditPackDetailsActivity;
import com.solvitec.workingdom.creditAndCoupons.teams.coupons.TeamAllCouponsModel;
import com.solvitec.workingdom.creditAndCoupons.teams.credit.TeamsAllCreditPacksModel;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.redeemCoupons.RedeemCouponsActivity;

import java.util.Objects;

public class TeamMemberCreditViewHolder extends RecyclerView.ViewHolder {

    private ImageView iv_icon;
    private TextView tv_coupons_name;
    private TextView tv_location_name;
    private TextView tv_remaining_usage;
    private TextView tvTeamName;
    private TextView tv_remaining_usage_caps;
    private TextView tv_daily_remaining_usage_caps;
    private TextView tv_daily_remaining_usage;
    private TextView tv_redeem_now;
    private TextView tvValidFrom;
    private TextView tvValidTill;
    private RelativeLayout bottom_relative_layout;
    private ImageView iv_forward_arrow;
    /**
     * Holds the child view with id view1, not the item root; the constructor's parameter of the
     * same name is the root, hence this.view below.
     */
    private View view;

    /**
     * Read once in the constructor, so a later theme change reaches only holders created after it.
     */
    private boolean isLightThemeEnabled;
    private TimeStampConverter timeStampConverter = new TimeStampConverter();

    public TeamMemberCreditViewHolder(@NonNull View view) {
        super(view);

        iv_icon = view.findViewById(R.id.iv_icon);
        tv_coupons_name = view.findViewById(R.id.tv_coupon_name);
        tv_location_name = view.findViewById(R.id.tv_location_name);
        tv_remaining_usage = view.findViewById(R.id.tv_remaining_usage);
        tvValidFrom = view.findViewById(R.id.tv_valid_from);
        tvValidTill = view.findViewById(R.id.tv_valid_till);
        tvTeamName = view.findViewById(R.id.tv_team_name);
        tv_daily_remaining_usage_caps = view.findViewById(R.id.tv_daily_remaining_usage_caps);
        tv_daily_remaining_usage = view.findViewById(R.id.tv_daily_remaining_usage);
        tv_remaining_usage_caps = view.findViewById(R.id.tv_remaining_usage_caps);
        tv_redeem_now = view.findViewById(R.id.tv_redeem_now);
        bottom_relative_layout = view.findViewById(R.id.bottom_relative_layout);
        this.view = view.findViewById(R.id.view1);
        iv_forward_arrow = view.findViewById(R.id.iv_forward_arrow);

        // setClipToOutline exists only from API 21, so older devices show the icon unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv_icon.setClipToOutline(true);
        }
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(view.getContext());
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
    }

    /**
     * The model that matches the type must not be null: "CREDIT" dereferences model and any other
     * value dereferences couponsData, so a mismatched pair throws a NullPointerException.
     */
    public void bindData(TeamsAllCreditPacksModel model, TeamAllCouponsModel couponsData, String type) {

        // Background colour for the letter tiles below, chosen from the theme flag read at
        // construction.
        int backgroundColor;
        if (isLightThemeEnabled) {
            backgroundColor = itemView.getResources().getColor(R.color.imageBackgroundColor);
        } else {
            backgroundColor = itemView.getResources().getColor(R.color.imageDarkBackgroundColor);
        }
        if (Objects.equals(type, "CREDIT")) {

            // A service icon loads as an image. Without one, the tile shows the pack name's first
            // character upper-cased, so "basic pack" gives "B"; an empty name would throw
            // StringIndexOutOfBoundsException.
            if (model.getData().getCreditPacks().getService().getServiceIcon() != null) {
                LoadImage.loadImageView(iv_icon, model.getData().getCreditPacks().getService().getServiceIcon(), itemView.getContext());
            } else {
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(itemView.getResources().getColor(R.color.txtColor))
                        .fontSize(80)
                        .endConfig()
                        .buildRect(model.getData().getCreditPacks().getName().substring(0, 1).toUpperCase(), backgroundColor);
                iv_icon.setImageDrawable(drawable);
            }

            tv_coupons_name.setText(model.getData().getCreditPacks().getName());

            tv_location_name.setText(model.getData().getCreditPacks().getService().getLocationName());
            // The team name comes from the outer model, while the pack details come from
            // getData().
            tvTeamName.setText(model.getTeamName());
            tv_remaining_usage_caps.setText(itemView.getResources().getString(R.string.txtRemainingCredits));
            // The remaining amount is shown as a plain number, unlike coupon usage, which is
            // converted to a time text.
            tv_remaining_usage.setText(String.valueOf(model.getData().getRemainingAmount()));
            tvValidFrom.setText(timeStampConverter.changeDateFormat(model.getData().getValidFrom()));
            tvValidTill.setText(timeStampConverter.changeDateFormat(model.getData().getValidTill()));

            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(itemView.getContext(), CreditPackDetailsActivity.class);
                Bundle bundle = new Bundle();
                // This branch nests its values in a Bundle under "BUNDLE", whereas the coupon
                // branch puts them directly on the intent.
                intent.putExtra("BUNDLE", bundle);
                bundle.putString("SOURCE", model.getData().getSource());
                bundle.putInt("CREDIT_PACK_ID", model.getData().getId());
                bundle.putString("TEAM_SLUG", model.getTeamSlug());
                itemView.getContext().startActivity(intent);
            });

        } else {

            // Icon source: the URL of the first photo of the first resource type when both exist.
            // With no resource types, or no photos on the first one, it falls back to a letter
            // tile from the coupon name's first character.
            if (couponsData.getCouponsData().getCoupons().getResourceTypeArrayList().size() >= 1) {
                if (((CouponsModel.resourceType) couponsData.getCouponsData().getCoupons().getResourceTypeArrayList().get(0)).getPhotosArrayList().size() != 0) {
                    String imgUrl = ((CouponsModel.photos) ((CouponsModel.resourceType) couponsData.getCouponsData().getCoupons().getResourceTypeArrayList()
                            .get(0)).getPhotosArrayList().get(0)).getUrl();
                    LoadImage.loadImageView(iv_icon, imgUrl, itemView.getContext());

                } else {
                    TextDrawable drawable = TextDrawable.builder()
                            .beginConfig()
                            .textColor(itemView.getResources().getColor(R.color.txtColor))
                            .fontSize(80)
                            .endConfig()
                            .buildRect(couponsData.getCouponsData().getCoupons().getName().substring(0, 1).toUpperCase(), backgroundColor);
                    iv_icon.setImageDrawable(drawable);
                }
            } else {
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(itemView.getResources().getColor(R.color.txtColor))
                        .fontSize(80)
                        .endConfig()
                        .buildRect(couponsData.getCouponsData().getCoupons().getName().substring(0, 1).toUpperCase(), backgroundColor);
                iv_icon.setImageDrawable(drawable);
            }

            tv_coupons_name.setText(couponsData.getCouponsData().getCoupons().getName());

            tv_location_name.setText(couponsData.getCouponsData().getCoupons().getLocation().getName());
            // usage is counted in 30-minute units
            Double remainingUsageInMin = Double.parseDouble(couponsData.getCouponsData().getRemainingUsage()) * 30.0;
            // For example, "2.5" becomes 75.0 minutes and is formatted by minToHours(75). intValue
            // truncates, so "0.01" gives 0.3, which becomes 0 and shows the redeemed message. A
            // value that doesn't parse as a double throws NumberFormatException.
            if (remainingUsageInMin.intValue() == 0) {
                tv_remaining_usage.setText("You've redeemed this resource credit.");
            } else {
                String remainingUsageText = timeStampConverter.minToHours(remainingUsageInMin.intValue());
                tv_remaining_usage.setText(remainingUsageText);
            }
            tvValidFrom.setText(timeStampConverter.changeDateFormat(couponsData.getCouponsData().getValidFrom()));
            tvValidTill.setText(timeStampConverter.changeDateFormat(couponsData.getCouponsData().getValidTill()));
            // Only the exact string "true" counts as usable; "True", "1" or null all get the grey
            // style and lead to the refusal dialog.
            String isUsable = couponsData.getCouponsData().getIsUsable();
            if (Objects.equals(isUsable, "true")) {
                iv_forward_arrow.setColorFilter(itemView.getResources().getColor(R.color.colorGreen));
                tv_redeem_now.setTextColor(itemView.getResources().getColor(R.color.colorGreen));
            } else {
                iv_forward_arrow.setColorFilter(itemView.getResources().getColor(R.color.colorDarkGray));
                tv_redeem_now.setTextColor(itemView.getResources().getColor(R.color.colorDarkGray));
            }

            // The daily line appears only for coupons that have a daily limit and a nonzero daily
            // remainder. For example, "1" becomes 30.0 minutes and is shown through
            // minToHours(30), while "0" hides both the value and its caption.
            if (couponsData.getCouponsData().getCoupons().isHasDailyLimit()) {
                Double min = Double.parseDouble(couponsData.getCouponsData().getDailyRemainingUsage()) * 30.0;
                String dailyRemainUsage = min + " Minutes";
                if (min.intValue() == 0) {
                    tv_daily_remaining_usage.setText(dailyRemainUsage);
                    tv_daily_remaining_usage.setVisibility(View.GONE);
                    tv_daily_remaining_usage_caps.setVisibility(View.GONE);
                } else {
                    tv_daily_remaining_usage.setVisibility(View.VISIBLE);
                    tv_daily_remaining_usage_caps.setVisibility(View.VISIBLE);
                    String dailyRemainingUsage = timeStampConverter.minToHours(min.intValue());
                    tv_daily_remaining_usage.setText(dailyRemainingUsage);
                }
            } else {
                tv_daily_remaining_usage.setVisibility(View.GONE);
                tv_daily_remaining_usage_caps.setVisibility(View.GONE);
            }

            tvTeamName.setText(couponsData.getTeamName());
            // Coupon rows set view1 and the bottom bar visible.
            view.setVisibility(View.VISIBLE);
            bottom_relative_layout.setVisibility(View.VISIBLE);

            // An item click opens coupon details with flat extras: ID, SOURCE set to
            // "TEAM_COUPON", and TEAM_SLUG.
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(itemView.getContext(), CouponDetailsActivity.class);
                intent.putExtra("ID", couponsData.getCouponsData().getId());
                intent.putExtra("SOURCE", "TEAM_COUPON");
                intent.putExtra("TEAM_SLUG", couponsData.getTeamSlug());
                itemView.getContext().startActivity(intent);
            });

            // Uses isUsable as captured at bind time, so the action matches the colour applied
            // above.
            bottom_relative_layout.setOnClickListener(v -> {
                if (Objects.equals(isUsable, "true")) {
                    Intent intent = new Intent(itemView.getContext(), RedeemCouponsActivity.class);
                    intent.putExtra("SOURCE", "TEAM_BOOKING");
                    intent.putExtra("LOCATION_SLUG", couponsData.getCouponsData().getCoupons().getLocationSlug());
                    // RES_SLUG is sent only when the coupon has exactly one resource type; with
                    // zero or several, the extra is left off.
                    if (couponsData.getCouponsData().getCoupons().getResourceTypeArrayList().size() == 1)
                        intent.putExtra("RES_SLUG", ((CouponsModel.resourceType) couponsData.getCouponsData().getCoupons().getResourceTypeArrayList().get(0)).getSlug());
                    intent.putExtra("COUPON_SLUG", couponsData.getCouponsData().getCoupons().getSlug());
                    itemView.getContext().startActivity(intent);
                } else {
                    // A coupon that isn't usable gets a dialog, and its callback dismisses it only
                    // when the reported type is "POSITIVE".
                    CustomDialogs customDialogs = new CustomDialogs(itemView.getContext());
                    customDialogs.createUniversalDialogWithHorizontalButtons("Cannot Redeem",
                            "This resource credit is not usable",
                            false, "", "Ok", type1 -> {
                                if (type1.equals("POSITIVE")) {
                                    customDialogs.dismissAlertDialog();
                                }
                            });
                }
            });
        }
    }
}
