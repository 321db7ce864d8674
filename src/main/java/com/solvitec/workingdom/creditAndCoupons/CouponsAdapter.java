/*
 * Binds a list of resource credits (coupons) into RecyclerView rows and starts the detail or
 * redeem screen when a row is tapped. It works in one of two modes, chosen by whether the team
 * list given to the constructor is non-null: team credits (TeamCouponModel) or the member's own
 * credits (CouponsModel). onBindViewHolder fills a row in the same order in both modes: icon, name
 * and location, remaining time, validity dates, redeem colour, daily limit, and finally click
 * listeners. The listeners capture the bound model, so each tap acts on the item shown in that
 * row. Stored usage values are counted in 30-minute units and converted to minutes for display.
 */
package com.solvitec.workingdom.creditAndCoupons;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.couponsQuickBook.TeamCouponModel;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.redeemCoupons.RedeemCouponsActivity;

import java.util.List;
import java.util.Objects;

/**
 * Adapter whose mode is fixed at construction: a non-null team list wins and modelList is then
 * never read.
 */
public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.MyViewHolder> {
    /**
     * Member credits; read only when the team list is null, and it must then be non-null for
     * getItemCount and binding.
     */
    private List<CouponsModel.result> modelList;
    /**
     * Team credits; when non-null this list alone drives the row count and binding.
     */
    private List<TeamCouponModel.TeamResult> teamBookingCouponsModelList;

    /**
     * Keeps both references as given, so later changes to either list appear once the adapter is
     * notified.
     */
    public CouponsAdapter(List<CouponsModel.result> modelList, List<TeamCouponModel.TeamResult> teamBookingCouponsModelList) {
        this.modelList = modelList;
        this.teamBookingCouponsModelList = teamBookingCouponsModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes attachToRoot false because RecyclerView attaches the row itself; attaching here
        // would add it to the parent twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_coupons_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Background for the letter tile, chosen from the theme flag the holder read when it was
        // created.
        int color;
        if (holder.isLightThemeEnabled) {
            color = holder.itemView.getResources().getColor(R.color.imageBackgroundColor);
        } else {
            color = holder.itemView.getResources().getColor(R.color.imageDarkBackgroundColor);
        }

        // Team mode branch; the member branch below repeats the same layout steps with member
        // fields.
        if (teamBookingCouponsModelList != null){
            final TeamCouponModel.TeamResult model = teamBookingCouponsModelList.get(position);
            // Uses the first photo of the first resource type when one exists; otherwise it falls
            // back to a letter tile built from the coupon name.
            if (model.getCoupons().getResourceTypeArrayList().size() != 0){
                if (model.getCoupons().getResourceTypeArrayList().get(0).getPhotosArrayList().size() != 0) {

                    String imgUrl = model.getCoupons().getResourceTypeArrayList().get(0).getPhotosArrayList().get(0).getUrl();
                    LoadImage.loadImageView(holder.iv_icon, imgUrl, holder.itemView.getContext());


                } else {
                    // Letter tile: the first character of the coupon name, upper-cased, at 80 px
                    // on the themed background. This needs a non-empty name, because substring(0,
                    // 1) requires at least one character.
                    TextDrawable drawable = TextDrawable.builder().beginConfig()
                            .textColor(holder.itemView.getResources().getColor(R.color.txtColor))
                            .fontSize(80) /* size in px */
                            .endConfig()
                            .buildRect(model.getCoupons().getName().substring(0, 1).toUpperCase(), color);
                    holder.iv_icon.setImageDrawable(drawable);
                }
            }else {
                TextDrawable drawable = TextDrawable.builder().beginConfig()
                        .textColor(holder.itemView.getResources().getColor(R.color.txtColor))
                        .fontSize(80) /* size in px */
                        .endConfig()
                        .buildRect(model.getCoupons().getName().substring(0, 1).toUpperCase(), color);
                holder.iv_icon.setImageDrawable(drawable);
            }
            holder.tv_coupons_name.setText(model.getCoupons().getName());

            holder.tv_location_name.setText(model.getCoupons().getLocation().getName());
            // The raw remaining usage string is kept, because the redeem bundle below passes it on
            // unchanged.
            String remaining_usage = model.getRemainingUsage();
            // Converts usage units to minutes at 30 minutes per unit, e.g. "1.5" gives 45.0 and
            // minToHours(45). The string must be numeric, or parseDouble throws.
            Double remaining_hours = Double.parseDouble(remaining_usage) * 30;
            // intValue truncates, so any value under one minute counts as used up, e.g. "0.02"
            // gives 0.6 and then 0.
            if (remaining_hours.intValue() == 0) {
                holder.tv_remaining_usage.setText("You've redeemed this resource credits.");
            } else {
                String remaininghours = holder.timeStampConverter.minToHours(remaining_hours.intValue());
                holder.tv_remaining_usage.setText(remaininghours);

            }

            // Built once per bind and captured by the redeem listener; the minimum period of 30
            // Minutes matches the factor used above.
            Bundle bundle = new Bundle();

            bundle.putInt("MEMBER_COUPON_ID", model.getId());
            bundle.putString("MIN_PERIOD", String.valueOf(30));
            bundle.putString("MIN_ACCESS_PERIOD_UNIT", "Minutes");
            bundle.putString("REMAINING_USAGE", remaining_usage);

            // Both dates go through changeDateFormat on the shared per-holder converter.
            holder.tv_plan_start_time.setText(holder.timeStampConverter.changeDateFormat(model.getValidFrom()));
            holder.tv_ends_on.setText(holder.timeStampConverter.changeDateFormat(model.getValidTill()));
            // Green means the credit can be redeemed and dark gray means it cannot; the same
            // isUsable flag is checked again when the redeem area is tapped.
            if (model.isUsable()) {
                holder.iv_forward_arrow.setColorFilter(holder.itemView.getResources().getColor(R.color.colorGreen));
                holder.tv_redeem_now.setTextColor(holder.itemView.getResources().getColor(R.color.colorGreen));
            } else {
                holder.iv_forward_arrow.setColorFilter(holder.itemView.getResources().getColor(R.color.colorDarkGray));
                holder.tv_redeem_now.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));
            }

            //click listener to go to coupon details if not press on redeem
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the row outside the redeem area opens the details screen for this
                    // team credit, identified by id and team slug with source TEAM_COUPON.
                    Intent intent = new Intent(holder.itemView.getContext(), CouponDetailsActivity.class);
                    intent.putExtra("ID", model.getId());
                    intent.putExtra("TEAM_SLUG", model.getTeam().getSlug());
                    intent.putExtra("SOURCE", "TEAM_COUPON");
                    holder.itemView.getContext().startActivity(intent);
                }
            });

            //to give daily booking limit
            if (model.getCoupons().isHasDailyLimit()) {
                // The daily remaining usage uses the same 30-minute conversion as the total, e.g.
                // "2" gives 60.0 minutes.
                Double remaining_hours_daily = Double.parseDouble(model.getDailyRemaingUsage()) * 30;
                String remainingminutes_daily = remaining_hours_daily + " Minutes";

                // When nothing is left for today, the daily line and its caption are hidden rather
                // than showing zero.
                if (remaining_hours_daily.intValue() == 0) {
                    holder.tv_daily_remaining_usage.setText(remainingminutes_daily);
                    holder.tv_daily_remaining_usage.setVisibility(View.GONE);
                    holder.tv_resource_type_caps1.setVisibility(View.GONE);

                } else {
                    // Visibility is set in every branch because holders are recycled; without
                    // this, a row bound earlier with hidden views would stay hidden.
                    holder.tv_daily_remaining_usage.setVisibility(View.VISIBLE);
                    holder.tv_resource_type_caps1.setVisibility(View.VISIBLE);
                    String remaininghoursdaily = holder.timeStampConverter.minToHours(remaining_hours_daily.intValue());
                    holder.tv_daily_remaining_usage.setText(remaininghoursdaily);

                }

            } else {
                holder.tv_daily_remaining_usage.setVisibility(View.GONE);
                holder.tv_resource_type_caps1.setVisibility(View.GONE);

            }
            // Redeem area. A team leader may redeem any usable credit; other members may redeem
            // only when the team shares coupons and the credit is usable. Every other case shows a
            // dialog instead.
            holder.bottom_relative_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Objects.equals treats a null user level as not a leader, without throwing.
                    if (Objects.equals(model.getUserLevel(),"Leader")) {
                          if (model.isUsable()){

                              // The redeem screen gets the bundle, the team identity, the location
                              // and coupon slugs, and IS_USABLE as a string.
                              Intent intent = new Intent(holder.itemView.getContext(), RedeemCouponsActivity.class);
                              intent.putExtra("BUNDLE", bundle);
                              intent.putExtra("SOURCE", "TEAM_BOOKING");
                              intent.putExtra("TEAM_SLUG",(model.getTeam().getSlug()));
                              intent.putExtra("TEAM_ID", (model.getTeam().getId()));
                              intent.putExtra("IS_USABLE",String.valueOf(model.isUsable()));
                              // RES_SLUG is sent only when the coupon covers exactly one resource
                              // type; with several, it is left out.
                              if (model.getCoupons().getResourceTypeArrayList().size() == 1) {
                                  intent.putExtra("RES_SLUG", model.getCoupons().getResourceTypeArrayList().get(0).getSlug());
                              }
                              intent.putExtra("LOCATION_SLUG",model.getCoupons().getLocationSlug());
                              intent.putExtra("COUPON_SLUG", model.getCoupons().getSlug());
                              holder.itemView.getContext().startActivity(intent);
                          }else{
                              // The dialog's positive button only dismisses it, using the holder's
                              // shared dialog helper.
                              holder.customDialogs.createUniversalDialogWithHorizontalButtons("Cannot Redeem", "This resource credit is not usable.",
                                      false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                          @Override
                                          public void buttonPressed(String button) {
                                              if (button.equals("POSITIVE")) {
                                                  holder.customDialogs.dismissAlertDialog();
                                              }
                                          }
                                      });
                          }
                    }else {
                        // For a non-leader, team sharing is checked before usability, so a usable
                        // credit still cannot be redeemed when sharing is off.
                        if (model.getTeam().isShareCoupons()){
                            if (model.isUsable()){
                                Intent intent = new Intent(holder.itemView.getContext(), RedeemCouponsActivity.class);
                                intent.putExtra("BUNDLE", bundle);
                                intent.putExtra("SOURCE", "TEAM_BOOKING");
                                intent.putExtra("TEAM_SLUG",(model.getTeam().getSlug()));
                                intent.putExtra("TEAM_ID", (model.getTeam().getId()));
                                intent.putExtra("IS_USABLE",String.valueOf(model.isUsable()));
                                if (model.getCoupons().getResourceTypeArrayList().size() == 1) {
                                    intent.putExtra("RES_SLUG", model.getCoupons().getResourceTypeArrayList().get(0).getSlug());
                                }
                                intent.putExtra("LOCATION_SLUG",model.getCoupons().getLocationSlug());
                                intent.putExtra("COUPON_SLUG", model.getCoupons().getSlug());
                                holder.itemView.getContext().startActivity(intent);
                            }else{
                                holder.customDialogs.createUniversalDialogWithHorizontalButtons("Cannot Redeem", "This resource credit is not usable.",
                                        false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                            @Override
                                            public void buttonPressed(String button) {
                                                if (button.equals("POSITIVE")) {
                                                    holder.customDialogs.dismissAlertDialog();
                                                }
                                            }
                                        });
                            }
                        }else {
                            // Sharing is off, so the member is told to contact the leader; Ok only
                            // dismisses the dialog.
                            holder.customDialogs.createUniversalDialogWithHorizontalButtons("Cannot Use", "The leader has disabled resource credits sharing. Please contact leader for more details.",
                                    false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                        @Override
                                        public void buttonPressed(String button) {
                                            if (button.equals("POSITIVE")) {
                                                holder.customDialogs.dismissAlertDialog();
                                            }
                                        }
                                    });
                        }
                    }

                }
            });
        }else {
            // Member mode: modelList is indexed by the same adapter position that getItemCount
            // sized from it.
            final CouponsModel.result model = modelList.get(position);
            // A size of at least 1 is the same test as the team branch's non-zero check on
            // resource types.
            if (model.getCoupons().getResourceTypeArrayList().size() >= 1) {
                if (model.getCoupons().getResourceTypeArrayList().get(0).getPhotosArrayList().size() != 0) {

                    String imgUrl = model.getCoupons().getResourceTypeArrayList().get(0).getPhotosArrayList().get(0).getUrl();
                    LoadImage.loadImageView(holder.iv_icon, imgUrl, holder.itemView.getContext());


                } else {
                    TextDrawable drawable = TextDrawable.builder().beginConfig()
                            .textColor(holder.itemView.getResources().getColor(R.color.txtColor))
                            .fontSize(80) /* size in px */
                            .endConfig()
                            .buildRect(model.getCoupons().getName().substring(0, 1).toUpperCase(), color);
                    holder.iv_icon.setImageDrawable(drawable);
                }
            } else {
                TextDrawable drawable = TextDrawable.builder().beginConfig()
                        .textColor(holder.itemView.getResources().getColor(R.color.txtColor))
                        .fontSize(80) /* size in px */
                        .endConfig()
                        .buildRect(model.getCoupons().getName().substring(0, 1).toUpperCase(), color);
                holder.iv_icon.setImageDrawable(drawable);
            }
            holder.tv_coupons_name.setText(model.getCoupons().getName());

            holder.tv_location_name.setText(model.getCoupons().getLocation().getName());
            String remaining_usage = model.getRemainingUsage();
            // Same conversion as in team mode: "3" gives 90.0 minutes, and anything under one
            // minute shows the redeemed message.
            Double remaining_hours = Double.parseDouble(remaining_usage) * 30;
            if (remaining_hours.intValue() == 0) {
                holder.tv_remaining_usage.setText("You've redeemed this resource credit.");
            } else {
                String remaininghours = holder.timeStampConverter.minToHours(remaining_hours.intValue());
                holder.tv_remaining_usage.setText(remaininghours);

            }

            holder.tv_plan_start_time.setText(holder.timeStampConverter.changeDateFormat(model.getValidFrom()));
            holder.tv_ends_on.setText(holder.timeStampConverter.changeDateFormat(model.getValidTill()));
            // Member usability arrives as a string; only the exact value "true" counts as usable,
            // and null or any other text does not.
            String is_usable = model.getIsUsable();
            if (Objects.equals(is_usable, "true")) {
                holder.iv_forward_arrow.setColorFilter(holder.itemView.getResources().getColor(R.color.colorGreen));
                holder.tv_redeem_now.setTextColor(holder.itemView.getResources().getColor(R.color.colorGreen));
            } else {
                holder.iv_forward_arrow.setColorFilter(holder.itemView.getResources().getColor(R.color.colorDarkGray));
                holder.tv_redeem_now.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));
            }

            //to give daily booking limit
            if (model.getCoupons().isHasDailyLimit()) {

                // Same daily conversion and hiding rules as the team branch, using the member
                // model's daily field.
                Double remaining_hours_daily = Double.parseDouble(model.getDailyRemainingUsage()) * 30;

                String remainingminutes_daily = remaining_hours_daily + " Minutes";

                if (remaining_hours_daily.intValue() == 0) {
                    holder.tv_daily_remaining_usage.setText(remainingminutes_daily);
                    holder.tv_daily_remaining_usage.setVisibility(View.GONE);
                    holder.tv_resource_type_caps1.setVisibility(View.GONE);

                } else {
                    holder.tv_daily_remaining_usage.setVisibility(View.VISIBLE);
                    holder.tv_resource_type_caps1.setVisibility(View.VISIBLE);
                    String remaininghoursdaily = holder.timeStampConverter.minToHours(remaining_hours_daily.intValue());
                    holder.tv_daily_remaining_usage.setText(remaininghoursdaily);

                }

            } else {
                // Hidden explicitly for coupons without a daily limit, because the recycled row
                // may have shown it before.
                holder.tv_daily_remaining_usage.setVisibility(View.GONE);
                holder.tv_resource_type_caps1.setVisibility(View.GONE);

            }

            //click listener to go to coupon details if not press on redeem
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Member details are opened with the name, id, source COUPON and the raw
                    // usability string.
                    Intent intent = new Intent(holder.itemView.getContext(), CouponDetailsActivity.class);
                    intent.putExtra("NAME", model.getCoupons().getName());
                    intent.putExtra("ID", model.getId());
                    intent.putExtra("SOURCE", "COUPON");
                    intent.putExtra("IS_USABLE", model.getIsUsable());
                    holder.itemView.getContext().startActivity(intent);
                }
            });
            //Redeem member level coupons Button Click operation
            holder.bottom_relative_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Compares against the string captured at bind time, so the decision matches
                    // the colour the row shows.
                    if (Objects.equals(is_usable, "true")) {
                        Intent intent = new Intent(holder.itemView.getContext(), RedeemCouponsActivity.class);
                        // The bundle is built on each tap here, with the same keys and 30-minute
                        // minimum as the team bundle.
                        Bundle bundle = new Bundle();
                        bundle.putInt("MEMBER_COUPON_ID", model.getId());
                        bundle.putString("MIN_PERIOD", String.valueOf(30));
                        bundle.putString("MIN_ACCESS_PERIOD_UNIT", "Minutes");
                        bundle.putString("REMAINING_USAGE", remaining_usage);
                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtra("SOURCE", "MEMBER_BOOKING");
                        intent.putExtra("IS_USABLE", is_usable);
                        intent.putExtra("LOCATION_SLUG", model.getCoupons().getLocationSlug());

                        // Passes the whole resource type list as a Serializable extra, which works
                        // because ArrayList and resourceType both implement Serializable.
                        intent.putExtra("MAP_ARRAY", model.getCoupons().getResourceTypeArrayList());
                        // As in team mode, RES_SLUG is added only for exactly one resource type.
                        if (model.getCoupons().getResourceTypeArrayList().size() == 1) {
                            intent.putExtra("RES_SLUG", model.getCoupons().getResourceTypeArrayList().get(0).getSlug());
                        }
                        intent.putExtra("COUPON_SLUG", model.getCoupons().getSlug());
                        holder.itemView.getContext().startActivity(intent);

                    } else {
                        // This path builds its own dialog helper; the callback dismisses that same
                        // instance.
                        CustomDialogs customDialogs = new CustomDialogs(holder.itemView.getContext());
                        customDialogs.createUniversalDialogWithHorizontalButtons("Cannot Redeem", "This resource credit is not usable",
                                false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                    @Override
                                    public void buttonPressed(String button) {
                                        if (button.equals("POSITIVE")) {
                                            customDialogs.dismissAlertDialog();
                                        }
                                    }
                                });
                    }

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // Uses the same null test as onBindViewHolder, so the count and the bound items always
        // come from the same list.
        if (teamBookingCouponsModelList !=  null){
            return teamBookingCouponsModelList.size();
        }else {
            return modelList.size();
        }
    }


    /**
     * Caches a row's views and its per-row helpers. A converter, a dialog helper and the theme
     * flag are created once per holder, not on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_coupons_name;
        TextView tv_location_name;
        TextView tv_remaining_usage;
        TextView tv_plan_start_time;
        TextView tv_ends_on;
        TextView tv_redeem_now;
        RelativeLayout bottom_relative_layout;
        TextView tv_daily_remaining_usage;
        TextView tv_resource_type_caps1;
        CustomDialogs customDialogs;
        ImageView iv_forward_arrow;
        /**
         * Date and minute formatting helper used by every bind of this holder.
         */
        TimeStampConverter timeStampConverter = new TimeStampConverter();
        boolean isLightThemeEnabled;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_coupons_name = itemView.findViewById(R.id.tv_coupon_name);
            tv_location_name = itemView.findViewById(R.id.tv_location_name);
            tv_remaining_usage = itemView.findViewById(R.id.tv_remaining_usage);
            tv_plan_start_time = itemView.findViewById(R.id.tv_plan_start_time);
            tv_ends_on = itemView.findViewById(R.id.tv_ends_on);
            tv_redeem_now = itemView.findViewById(R.id.tv_redeem_now);
            bottom_relative_layout = itemView.findViewById(R.id.bottom_relative_layout);
            tv_daily_remaining_usage = itemView.findViewById(R.id.tv_daily_remaining_usage);
            tv_resource_type_caps1 = itemView.findViewById(R.id.tv_resource_type_caps1);
            // Built with the row's context, so dialogs open over the screen that hosts the list.
            customDialogs = new CustomDialogs(itemView.getContext());
            iv_forward_arrow = itemView.findViewById(R.id.iv_forward_arrow);
            // Outline clipping exists only from API 21; it lets the icon follow the shape of its
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                iv_icon.setClipToOutline(true);
            }
            // The theme is read only when the holder is created, so a theme change shows in
            // existing rows only once new holders are created.
            MyAppThemeInstance myAppThemeColorInstance = new MyAppThemeInstance(itemView.getContext());
            isLightThemeEnabled = myAppThemeColorInstance.isLightThemeEnabled();

        }
    }
}
