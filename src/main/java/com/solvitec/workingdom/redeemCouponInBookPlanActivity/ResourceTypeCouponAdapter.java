/*
 * Binds coupon cards in a RecyclerView from one of two lists, using the team booking list whenever
 * it is non-null and otherwise the plain coupon result list. Both onBindViewHolder and
 * getItemCount apply that same null check, so the row count and the bound data always come from
 * one list. Each row shows an icon, name, location, remaining and daily remaining usage, validity
 * dates and a green or gray redeem hint. A tap packs the coupon id, name, raw remaining text and
 * image into a Bundle handed to AdapterCallBack. MyViewHolder caches the row views and its own
 * TimeStampConverter for date and minute formatting.
 */
package com.solvitec.workingdom.redeemCouponInBookPlanActivity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.creditAndCoupons.CouponsModel;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.teamBooking.TeamBookingCouponsModel;

import java.util.List;
import java.util.Objects;

public class ResourceTypeCouponAdapter extends RecyclerView.Adapter<ResourceTypeCouponAdapter.MyViewHolder> {
    /**
     * When non-null, this list puts every row in team booking mode, and modelList is then never
     * read.
     */
    private List<TeamBookingCouponsModel> teamBookingCouponsModelList;
    /**
     * Read only when teamBookingCouponsModelList is null, so in that case it must be non-null or
     * getItemCount and binding fail.
     */
    private List<CouponsModel.result> modelList;
    /**
     * Receives the Bundle built in each row's click listener.
     */
    private AdapterCallBack adapterCallBack;

    /**
     * Callers pass null for the list they are not using. Both lists are kept by reference, so
     * later changes to them show up after a notify call on the adapter.
     */
    ResourceTypeCouponAdapter(List<TeamBookingCouponsModel> teamBookingCouponsModels, List<CouponsModel.result> modelList, AdapterCallBack adapterCallBack) {
        this.teamBookingCouponsModelList = teamBookingCouponsModels;
        this.modelList = modelList;
        this.adapterCallBack = adapterCallBack;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself while still applying
        // the parent's layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_coupons_layout, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // This is the same test as in getItemCount, so position always indexes the list that sized
        // the adapter.
        if (teamBookingCouponsModelList != null) {

            final TeamBookingCouponsModel model = teamBookingCouponsModelList.get(position);
            int minAccessPeriod;
            String minAccessPeriodUnit;
            Double remainingHours, remainingDailyHours;
            String remainingTxt;
            // A null image URL falls back to a letter tile built from the first character of the
            // coupon name, so that name must be non-empty.
            if (model.getImage() != null) {
                String imgUrl = model.getImage();
                Glide.with(holder.itemView.getContext()).load(imgUrl).into(holder.iv_icon);
            } else {
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(holder.itemView.getResources().getColor(R.color.txtColor))
                        .fontSize(80)
                        .endConfig()
                        .buildRect(model.getCouponName().substring(0, 1).substring(0, 1).toUpperCase(), holder.itemView.getResources().getColor(R.color.imageBackgroundColor));
                holder.iv_icon.setImageDrawable(drawable);
            }
            holder.tv_coupons_name.setText(model.getCouponName());
            holder.tv_location_name.setText(model.getLocationName());
            minAccessPeriod = model.getMinAccessPeriod();
            minAccessPeriodUnit = model.getMinAccessPeriodUnit();
            // The remaining usage string must parse as a number. Multiplying it by minAccessPeriod
            // turns it into an amount in minAccessPeriodUnit: usage "1.5" with a period of 2 gives
            // 3.0, which shows as "3.0 Hours" when the unit is Hours.
            remainingHours = Double.parseDouble(model.getRemainingUsage()) * minAccessPeriod;
            remainingTxt = remainingHours+" "+minAccessPeriodUnit;
            // intValue truncates, so any amount below 1, such as 0.5, is treated as fully
            // redeemed.
            if (remainingHours.intValue()==0){
                holder.tv_remaining_usage.setText("You've redeemed this resource credit.");
            }else {
                // Only the exact unit string "Minutes" goes through minToHours. Any other unit
                // shows the raw amount followed by the unit text.
                if (minAccessPeriodUnit.equals("Minutes")){
                    String remainingHoursHrs =holder.timeStampConverter.minToHours(remainingHours.intValue());
                    holder.tv_remaining_usage.setText(remainingHoursHrs);
                }else {
                    holder.tv_remaining_usage.setText(remainingTxt);
                }

            }
            holder.tv_plan_start_time.setText(holder.timeStampConverter.changeDateFormat(model.getValidFrom()));
            holder.tv_ends_on.setText(holder.timeStampConverter.changeDateFormat(model.getValidTill()));

            // The usable flag is compared as a string, so null or any value other than "true"
            // gives the gray style. Both branches set the colour because a recycled row would
            // otherwise keep the previous item's tint.
            if (Objects.equals(model.getIsUsable(), "true")) {
                holder.iv_forward_arrow.setColorFilter(holder.itemView.getResources().getColor(R.color.colorGreen));
                holder.tv_redeem_now.setTextColor(holder.itemView.getResources().getColor(R.color.colorGreen));
            } else {
                holder.iv_forward_arrow.setColorFilter(holder.itemView.getResources().getColor(R.color.colorDarkGray));
                holder.tv_redeem_now.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));
            }

            // A new listener is set on each bind so that a recycled row reports its current item.
            // It sends remainingTxt, the unformatted amount and unit, rather than the minToHours
            // text shown on screen.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("TEAM_COUPON_ID", model.getId());
                    bundle.putString("COUPON_NAME", model.getCouponName());
                    bundle.putString("COUPON_REMAINING_USAGE", remainingTxt);
                    bundle.putString("COUPON_IMAGE", model.getImage());
                    adapterCallBack.passClickedItem(bundle);

                }
            });
            // Visibility is set on every path for the same recycling reason. A daily amount that
            // truncates to zero hides both the daily value and its caption view.
            if (model.isHasDailyLimit()) {
                remainingDailyHours = Double.parseDouble(model.getDailyRemainingUsage()) * minAccessPeriod;
                String remainingDailyTxt = remainingDailyHours+" "+minAccessPeriodUnit;
                if (remainingDailyHours.intValue()==0){
                    holder.tv_daily_remaining_usage.setText(remainingDailyTxt);
                    holder.tv_daily_remaining_usage.setVisibility(View.GONE);
                    holder.tv_resource_type_caps1.setVisibility(View.GONE);
                }else {
                    holder.tv_resource_type_caps1.setVisibility(View.VISIBLE);
                    holder.tv_daily_remaining_usage.setVisibility(View.VISIBLE);
                    if (minAccessPeriodUnit.equals("Minutes")){
                        String remainingDaily =holder.timeStampConverter.minToHours(remainingDailyHours.intValue());
                        holder.tv_daily_remaining_usage.setText(remainingDaily);
                    }else {
                        holder.tv_daily_remaining_usage.setText(remainingDailyTxt);
                    }
                }
            } else {
                holder.tv_daily_remaining_usage.setVisibility(View.GONE);
                holder.tv_resource_type_caps1.setVisibility(View.GONE);
            }


        } else {
            // Plain coupon mode takes the icon from the first photo of the first resource type.
            // When there is no resource type or it has no photo, it uses a letter tile built from
            // the coupon name.
            final CouponsModel.result model = modelList.get(position);
            if (model.getCoupons().getResourceTypeArrayList().size() >= 1) {
                if (model.getCoupons().getResourceTypeArrayList().get(0).getPhotosArrayList().size() != 0) {
                    String imgUrl = model.getCoupons().getResourceTypeArrayList().get(0).getPhotosArrayList().get(0).getUrl();
                    LoadImage.loadImageView(holder.iv_icon, imgUrl, holder.itemView.getContext());
                } else {
                    TextDrawable drawable = TextDrawable.builder()
                            .beginConfig()
                            .textColor(holder.itemView.getResources().getColor(R.color.txtColor))
                            .fontSize(80)
                            .endConfig()
                            .buildRect(model.getCoupons().getName().substring(0, 1).toUpperCase(), holder.itemView.getResources().getColor(R.color.imageBackgroundColor));
                    holder.iv_icon.setImageDrawable(drawable);
                }
            } else {
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(holder.itemView.getResources().getColor(R.color.txtColor))
                        .fontSize(80)
                        .endConfig()
                        .buildRect(model.getCoupons().getName().substring(0, 1).toUpperCase(), holder.itemView.getResources().getColor(R.color.imageBackgroundColor));
                holder.iv_icon.setImageDrawable(drawable);
            }
            holder.tv_coupons_name.setText(model.getCoupons().getName());
            holder.tv_location_name.setText(model.getCoupons().getLocation().getName());
            // each usage unit of these coupons counts as 30 minutes
            final Double tv_remaining_usage_hrs = Double.parseDouble(model.getRemainingUsage()) * 30;
            final String remainingTxt = tv_remaining_usage_hrs+" Minutes";
            // Here the amount is always in minutes: usage "3" gives 90.0, and 90 is passed to
            // minToHours. Anything below 1 minute counts as redeemed.
            if (tv_remaining_usage_hrs.intValue()==0){
                holder.tv_remaining_usage.setText("You've redeemed this resource credit.");
            }else {
                String remainingDailyHoursStr =holder.timeStampConverter.minToHours(tv_remaining_usage_hrs.intValue());
                holder.tv_remaining_usage.setText(remainingDailyHoursStr);
            }
            holder.tv_plan_start_time.setText(holder.timeStampConverter.changeDateFormat(model.getValidFrom()));
            holder.tv_ends_on.setText(holder.timeStampConverter.changeDateFormat(model.getValidTill()));

            if (Objects.equals(model.getIsUsable(), "true")) {
                holder.iv_forward_arrow.setColorFilter(holder.itemView.getResources().getColor(R.color.colorGreen));
                holder.tv_redeem_now.setTextColor(holder.itemView.getResources().getColor(R.color.colorGreen));
            } else {
                holder.iv_forward_arrow.setColorFilter(holder.itemView.getResources().getColor(R.color.colorDarkGray));
                holder.tv_redeem_now.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));
            }

            // The daily limit flag is read from the nested coupon, while the daily remaining usage
            // comes from the result itself. The same 30-minute factor and zero-hides rule apply.
            if (model.getCoupons().isHasDailyLimit()) {
                Double TV_DAILY_REMAINING_USAGE_HRS = Double.parseDouble(model.getDailyRemainingUsage()) * 30;
                String TV_DAILY_REMAINING_USAGETXT = TV_DAILY_REMAINING_USAGE_HRS+" Minutes";
                if (TV_DAILY_REMAINING_USAGE_HRS.intValue()==0){
                    holder.tv_daily_remaining_usage.setText(TV_DAILY_REMAINING_USAGETXT);
                    holder.tv_daily_remaining_usage.setVisibility(View.GONE);
                    holder.tv_resource_type_caps1.setVisibility(View.GONE);
                }else {
                    holder.tv_resource_type_caps1.setVisibility(View.VISIBLE);
                    holder.tv_daily_remaining_usage.setVisibility(View.VISIBLE);
                    String remainingDailyHours =holder.timeStampConverter.minToHours(TV_DAILY_REMAINING_USAGE_HRS.intValue());
                    holder.tv_daily_remaining_usage.setText(remainingDailyHours);
                }
            } else {
                holder.tv_daily_remaining_usage.setVisibility(View.GONE);
                holder.tv_resource_type_caps1.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String image;
                    // The image passed on click follows the same first-photo rule as the icon, or
                    // null when there is no resource type or that type has no photos.
                    if (model.getCoupons().getResourceTypeArrayList().size() >= 1 && model.getCoupons().getResourceTypeArrayList().get(0).getPhotosArrayList().size()!=0){
                        image = model.getCoupons().getResourceTypeArrayList().get(0).getPhotosArrayList().get(0).getUrl();
                    }else {
                        image =null;
                    }

                    // The Bundle keys match the team branch, so the receiver can read both kinds
                    // of coupon the same way. Here TEAM_COUPON_ID carries the result's id.
                    Bundle bundle = new Bundle();
                    bundle.putInt("TEAM_COUPON_ID", model.getId());
                    bundle.putString("COUPON_NAME", model.getCoupons().getName());
                    bundle.putString("COUPON_REMAINING_USAGE", remainingTxt);
                    bundle.putString("COUPON_IMAGE", image);
                    adapterCallBack.passClickedItem(bundle);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A non-null team list takes priority even when it is empty, which gives zero rows
        // regardless of modelList.
        if (teamBookingCouponsModelList != null) {
            return teamBookingCouponsModelList.size();
        }
        return modelList.size();
    }

    /**
     * Holds the row's views, looked up once at creation, so that binding does not repeat
     * findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_coupons_name, tv_location_name, tv_remaining_usage, tv_plan_start_time, tv_ends_on, tv_redeem_now, tv_daily_remaining_usage, tv_resource_type_caps1;
        ImageView iv_icon, iv_forward_arrow;
        /**
         * Each holder has its own converter, used both for date formatting and for minute-to-hours
         * text.
         */
        TimeStampConverter timeStampConverter = new TimeStampConverter();

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_coupons_name = itemView.findViewById(R.id.tv_coupon_name);
            tv_location_name = itemView.findViewById(R.id.tv_location_name);
            tv_remaining_usage = itemView.findViewById(R.id.tv_remaining_usage);
            tv_plan_start_time = itemView.findViewById(R.id.tv_plan_start_time);
            tv_ends_on = itemView.findViewById(R.id.tv_ends_on);
            tv_redeem_now = itemView.findViewById(R.id.tv_redeem_now);
            tv_daily_remaining_usage = itemView.findViewById(R.id.tv_daily_remaining_usage);
            tv_resource_type_caps1 = itemView.findViewById(R.id.tv_resource_type_caps1);
            iv_forward_arrow = itemView.findViewById(R.id.iv_forward_arrow);
            // setClipToOutline exists only from API 21, so the icon is clipped to its outline only
            // on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                iv_icon.setClipToOutline(true);
            }

        }
    }
    /**
     * Implemented by the adapter's owner to receive the Bundle of a tapped row. It is called from
     * the row's click listener, which runs on the main thread.
     */
    interface AdapterCallBack {
        void passClickedItem(Bundle bundle);
    }
}
