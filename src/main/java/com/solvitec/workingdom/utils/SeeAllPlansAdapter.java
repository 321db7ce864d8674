/*
 * Lists plans as cards with name, price, duration, description and photo, and opens other screens
 * on tap: the card opens PlanDetailsActivity and the credit-pack area opens QuickBookSeatActivity.
 * The adapter only picks the model and hands it to the holder's setData, which fills every view
 * and installs both click listeners. Those listeners read the booking date and location slug given
 * to the constructor, through the inner holder class, and add them to each intent.
 */
package com.solvitec.workingdom.utils;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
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
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.PlanDetailsActivity;
import com.solvitec.workingdom.bookSeat.QuickBookSeatActivity;
import com.solvitec.workingdom.bookSeat.quickBookPlans.newPlanModel.PlanModel;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class SeeAllPlansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is an inner (non-static) class so that its listeners can read the adapter's bookingDate
     * and locationSlug.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvPlanName, tvPlanPrice, tvPlanDuration, tvDescription;
        RelativeLayout tv_credit_packs;
        ImageView ivIconPlan;
        String placeHolderURL;
        TextView tv_plan, tv_discount_percentage, tv_discounted_price;
        LinearLayout pricing_layout;
        RelativeLayout invite_only_layout;
        NumberFormatter numberFormatter;
        AppDomainSession appDomainSession;
        ColorStateList defaultDiscountedPriceColors;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvPlanName = itemView.findViewById(R.id.tv_plan_name);
            tvPlanPrice = itemView.findViewById(R.id.tv_plan_price);
            tvPlanDuration = itemView.findViewById(R.id.tv_plan_duration);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tv_credit_packs = itemView.findViewById(R.id.tv_credit_packs);
            ivIconPlan = itemView.findViewById(R.id.iv_icon_team1);

            tv_plan = itemView.findViewById(R.id.tv_plan);
            tv_discount_percentage = itemView.findViewById(R.id.tv_discount_percentage);
            tv_discounted_price = itemView.findViewById(R.id.tv_discounted_price);
            pricing_layout = itemView.findViewById(R.id.pricing_layout);
            invite_only_layout = itemView.findViewById(R.id.invite_only_layout);
            // Captures the layout's own text colors before any bind, so a card recycled from a
            // discounted plan can be put back to them.
            defaultDiscountedPriceColors = tv_discounted_price.getTextColors();

            numberFormatter = new NumberFormatter();

            appDomainSession = new AppDomainSession(itemView.getContext());
            HashMap<String, String> user = appDomainSession.getUserDetails();
            // The placeholder image URL comes from the stored user details; it is looked up once
            // per holder and used when a plan has no photo.
            placeHolderURL= user.get("place_holder");

        }

        /**
         * Sets every view on each call, in both price branches, since the holder may have shown a
         * different plan before.
         */
        public void setData(PlanModel model) {

            tvPlanName.setText(model.getName());

            NumberFormatter numberFormatter = new NumberFormatter();
            String price = model.getPrice();
            String oldPrice = model.getOldPrice();
            String formattedDealPrice = numberFormatter.formattedPrice(price);
            String formattedOldPrice = numberFormatter.formattedPrice(oldPrice);

            // Prices are compared as raw strings, not as numbers. Equal strings mean no discount,
            // so the strike-through and gray color from an earlier bind are removed and the
            // discount views are hidden.
            if(price.equals(oldPrice)) {
                tv_discounted_price.setText(formattedDealPrice);
                tv_discounted_price.setPaintFlags(tv_discounted_price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                tv_discounted_price.setTextColor(defaultDiscountedPriceColors);
                pricing_layout.setVisibility(View.GONE);
                invite_only_layout.setVisibility(View.GONE);

            } else {
                pricing_layout.setVisibility(View.VISIBLE);
                invite_only_layout.setVisibility(View.VISIBLE);
                tv_discounted_price.setText(formattedOldPrice);
                // Adding the flag with OR keeps the view's other paint flags; the equal-price
                // branch clears it with AND NOT.
                tv_discounted_price.setPaintFlags(tv_discounted_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tv_discounted_price.setTextColor(itemView.getResources().getColor(R.color.colorDarkGray));
                tvPlanPrice.setText("Deal Price: " + formattedDealPrice);
                tvPlanPrice.setTextSize(14);
                tv_discount_percentage.setTextSize(14);
                // Both prices must parse as doubles, or Double.valueOf throws.
                Double dealPrice = Double.valueOf(model.getPrice());
                Double beforeBasedPrice = Double.valueOf(model.getOldPrice());
                // Example: a deal price of 750 against an old price of 1000 gives 75, so
                // discountPercentage is 25 and the text is "25% off". intValue truncates, so 200
                // against 300 shows 33% rather than 33.33%.
                Double beforeDiscountPercentage = Double.valueOf(dealPrice * 100 / beforeBasedPrice);
                Double discountPercentage = 100 - beforeDiscountPercentage;
                int discount = discountPercentage.intValue();
                String discountString = discount + "% off";
                tv_discount_percentage.setText(discountString);
                tv_discount_percentage.setTextColor(itemView.getResources().getColor(R.color.colorWhite));
            }

            int accessPeriod = model.getAccessPeriod();
            String accessPeriodUnit = model.getAccessPeriodUnit();
            // When the unit is null, the duration view is cleared.
            if (accessPeriodUnit != null) {
                // Drops the unit's last character, e.g. period 1 with unit "days" shows "1 day";
                // an empty unit would throw.
                tvPlanDuration.setText(accessPeriod + " " + accessPeriodUnit.substring(0, accessPeriodUnit.length() - 1));

            } else {
                tvPlanDuration.setText("");
            }

            String description = model.getDescription();
            // The literal text "null" is treated like a missing description and hides the view.
            if (Objects.equals(description, "") || Objects.equals(description, "null") || Objects.equals(description, null)) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(model.getDescription());
            }

            // Listeners are set on each bind and replace those of the previous plan in a recycled
            // holder. bookingDate here is the adapter's field, not part of the model.
            itemView.setOnClickListener(view -> {
                Intent intent = new Intent(itemView.getContext(), PlanDetailsActivity.class);
                intent.putExtra("SOURCE", "RESOURCE_ACTIVITY");
                intent.putExtra("BOOKING_DATE", bookingDate);
                intent.putExtra("PLAN_SLUG", model.getSlug());
                itemView.getContext().startActivity(intent);
            });

            tv_credit_packs.setOnClickListener(view -> {
                Intent intent = new Intent(itemView.getContext(), QuickBookSeatActivity.class);
                intent.putExtra("SOURCE", "PLAN_DETAILS_ACTIVITY");
                intent.putExtra("PLAN_SLUG", model.getSlug());
                // Unlike the card's intent, this one also passes the location slug.
                intent.putExtra("LOCATION_SLUG", locationSlug);
                intent.putExtra("BOOKING_DATE", bookingDate);
                itemView.getContext().startActivity(intent);
            });
            String photoUrl = model.getPlanResourceType().getPhoto();
            // When the plan's photo checks out as "null", the user's placeholder URL is tried;
            // only if that also checks out as "null" is the bundled placeholder drawable used.
            if(CheckEmptyString.checkString(photoUrl).equals("null")) {
                if(CheckEmptyString.checkString(placeHolderURL).equals("null")) {
                    ivIconPlan.setImageDrawable(itemView.getResources().getDrawable(R.drawable.solvitec_placeholder));
                } else {
                    Glide.with(itemView.getContext()).load(placeHolderURL).into(ivIconPlan);
                }
            } else {
                Glide.with(itemView.getContext()).load(model.getPlanResourceType().getPhoto()).into(ivIconPlan);
            }

            // Request-only plans get a request label instead of the booking label.
            tv_plan.setText((model.isRequestOnly() == true) ? "Request to Book" : "Book this Plan");

        }
    }

    private ArrayList<PlanModel> mList;
    private String bookingDate, locationSlug;

    public SeeAllPlansAdapter(ArrayList<PlanModel> mList, String bookingDate, String locationSlug) {
        this.mList = mList;
        this.bookingDate = bookingDate;
        this.locationSlug = locationSlug;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.see_all_plans_adapter_layout, parent, false);
        return new SeeAllPlansAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        PlanModel model = mList.get(position);
        SeeAllPlansAdapter.MyViewHolder myViewHolder = (SeeAllPlansAdapter.MyViewHolder) holder;

        myViewHolder.setData(model);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
