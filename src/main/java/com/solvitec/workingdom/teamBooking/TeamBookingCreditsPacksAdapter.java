/*
 * Shows a team's credit packs as rows in a RecyclerView or, when no credit list is given, its
 * coupons, optionally capped at five rows. Whether the credit list is non-null decides the mode
 * for every callback: onCreateViewHolder picks the layout, onBindViewHolder fills in the name,
 * amount, icon and a validity label, and getItemCount takes its size from the same list. Both
 * modes share CreditsViewHolder and the adapter's date formats. Tapping a row opens a credit-pack
 * or coupon details screen that receives the team slug.
 */
package com.solvitec.workingdom.teamBooking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.creditAndCoupons.CouponDetailsActivity;
import com.solvitec.workingdom.creditAndCoupons.CreditPackDetailsActivity;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.teamBooking.teamCouponModel.TeamCouponsModel;
import com.solvitec.workingdom.teamBooking.teamCreditPacks.TeamCreditPacksModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class TeamBookingCreditsPacksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the mode switch: when this list is non-null every callback works on credit packs and
     * the coupon list is never read, and when it is null the coupon list is used instead.
     */
    private ArrayList<TeamCreditPacksModel> teamBookingCreditModelList;
    private ArrayList<TeamCouponsModel> teamBookingCouponModelList;
    private Context mContext;
    /**
     * When true, getItemCount reports at most five rows, so only the first five entries of the
     * active list are ever bound.
     */
    private boolean showOnly5Object ;
    private String teamSlug;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private SimpleDateFormat showFormatDate = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.US);
    /**
     * Today's date is captured once, when the adapter is built, and parsed back through sdf at
     * bind time. This gives a midnight Date that compares with the validity dates day by day, and
     * rows bound after midnight still use the day the adapter was created.
     */
    private String systemDateStr = sdf.format(new Date());


    public TeamBookingCreditsPacksAdapter(ArrayList<TeamCreditPacksModel> teamBookingCreditModelList,ArrayList<TeamCouponsModel> teamBookingCouponModelList, String teamSlug, boolean showOnly5Object, Context mContext) {
        this.teamBookingCreditModelList = teamBookingCreditModelList;
        this.mContext = mContext;
        this.teamBookingCouponModelList = teamBookingCouponModelList;
        this.showOnly5Object = showOnly5Object;
        this.teamSlug = teamSlug;
    }

    /**
     * Both branches build a CreditsViewHolder, so each layout must contain views with the ids iv,
     * tv_num_credits, tv_item_name and tv_valid_till for binding to find them.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // inflate the item layout
        if (teamBookingCreditModelList!=null) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_team_coupon_and_credit_layout, viewGroup, false);
            return new CreditsViewHolder(v);
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_team_coupons_layout, viewGroup, false);
            return new CreditsViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (teamBookingCreditModelList!=null) {
            @SuppressLint("RecyclerView") TeamCreditPacksModel teamBookingCreditModel =  teamBookingCreditModelList.get(position);
            ((CreditsViewHolder) holder).tv_item_name.setText(teamBookingCreditModel.getCreditPackModel().getName());
            ((CreditsViewHolder) holder).tv_num_credits.setText(teamBookingCreditModel.getReaminingAmount()+" credits of "+teamBookingCreditModel.getCreditPackModel().getService().getName());

                // An icon that is empty or is the literal text "null" falls back to a rectangular
                // tile showing the upper-cased first character of the pack name, so the name must
                // have at least one character; any other value is loaded by Glide as an image.
                String serviceIcon = teamBookingCreditModel.getCreditPackModel().getService().getIcon();
            if (Objects.equals(serviceIcon, "") || Objects.equals(serviceIcon, "null")){
                TextDrawable txtDrawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(holder.itemView.getResources().getColor(R.color.txtColor))
                        .fontSize(120)
                        .endConfig()
                        .buildRect(teamBookingCreditModel.getCreditPackModel().getName().substring(0, 1).toUpperCase(), holder.itemView.getResources().getColor(R.color.imageBackgroundColor));
                ((CreditsViewHolder) holder).ivResourceType.setImageDrawable(txtDrawable);
            } else {
                Glide.with(holder.itemView.getContext()).load(serviceIcon)
                        .into(((CreditsViewHolder) holder).ivResourceType);
            }

            // The label is chosen in a fixed order: a start after today wins first, then an end
            // before today, after today, or equal to today. For example, a pack starting tomorrow
            // shows "Starts From" even if its end has already passed, and one that started last
            // week and ends today shows "Ends Today".
            String validFromStr = teamBookingCreditModel.getValidFrom();
            String validTillStr = teamBookingCreditModel.getValidTill();
            try {
                Date validTill = sdf.parse(validTillStr);
                Date validFrom = sdf.parse(validFromStr);
                Date today = sdf.parse(systemDateStr);
                if (validFrom.compareTo(today)>0) {
                    String date = "Starts From " + showFormatDate.format(validFrom);
                    ((CreditsViewHolder) holder).tv_valid_till.setText(date);
                } else if (validTill.compareTo(today) < 0) {
                    String date = "Ended on " + showFormatDate.format(validTill);
                    ((CreditsViewHolder) holder).tv_valid_till.setText(date);
                } else if (validTill.compareTo(today) > 0) {
                    String date = "Ends on " + showFormatDate.format(validTill);
                    ((CreditsViewHolder) holder).tv_valid_till.setText(date);
                } else if (validTill.compareTo(today) == 0) {
                    ((CreditsViewHolder) holder).tv_valid_till.setText("Ends Today ");
                } else if(validFrom.compareTo(today) == 0){
                    Log.d("eeeee","ended");
                }
            } catch (ParseException e) {
                // If a string fails to parse, the stack trace is printed and tv_valid_till keeps
                // whatever text it had from an earlier bind of this recycled row.
                e.printStackTrace();
            }

            // Tapping a row opens CreditPackDetailsActivity with a Bundle under the extra
            // "BUNDLE", which carries the pack's source, its id as CREDIT_PACK_ID and the team
            // slug.
            holder.itemView.setOnClickListener(v -> {
                Intent intent=new Intent(holder.itemView.getContext(), CreditPackDetailsActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("BUNDLE",bundle);
                bundle.putString("SOURCE",teamBookingCreditModel.getSource());
                bundle.putInt("CREDIT_PACK_ID",teamBookingCreditModel.getId());
                bundle.putString("TEAM_SLUG",teamSlug);
                holder.itemView.getContext().startActivity(intent);
            });

            // The tint follows the theme flag read when the holder was created: black under the
            // light theme, white otherwise. SRC_ATOP recolors every opaque pixel, so the letter
            // tile and any Glide image both show as one-color silhouettes.
            if (((CreditsViewHolder) holder).isLightThemeEnabled)
                ((CreditsViewHolder) holder).ivResourceType.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
            else
                ((CreditsViewHolder) holder).ivResourceType.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));

        } else {
            // This is coupon mode, reached only when the credit list is null, so the coupon list
            // must be non-null here.
            @SuppressLint("RecyclerView")
            TeamCouponsModel teamBookingCouponModel = teamBookingCouponModelList.get(position);
            ((CreditsViewHolder) holder).tv_item_name.setText(teamBookingCouponModel.getCoupons().getName());
            // The remaining-usage text is parsed as a double, multiplied by 30 and truncated to an
            // int before minToHours formats it; for example, "2.5" gives 75. Text that is not a
            // number makes parseDouble throw NumberFormatException.
            double amount = Double.parseDouble(teamBookingCouponModel.getRemainingUsage());
            double doubleTime = 30;
            String finalTime = ((CreditsViewHolder) holder).timeStampConverter.minToHours((int) (amount * doubleTime));
            String name=teamBookingCouponModel.getCoupons().getName()+" for "+finalTime;
            // A product that truncates to zero, such as "0" or "0.02" (which gives 0.6), shows the
            // txtRedeemResourceCredit string instead of the name-and-time text.
            if (((int) (amount * doubleTime)) == 0) {
                ((CreditsViewHolder) holder).tv_num_credits.setText(holder.itemView.getResources().getString(R.string.txtRedeemResourceCredit));
            } else {
                ((CreditsViewHolder) holder).tv_num_credits.setText(name);
            }

            // Only the first photo of the first resource type is loaded. If resource types exist
            // but the first has no photos, the image view is left as it was, and only an empty
            // resource-type list gets the letter tile.
            if (teamBookingCouponModel.getCoupons().getResourceTypeArrayList().size()!=0){
                if (teamBookingCouponModel.getCoupons().getResourceTypeArrayList().get(0).getPhotosArrayList().size()!=0){
                    String imageUrl = teamBookingCouponModel.getCoupons().getResourceTypeArrayList().get(0).getPhotosArrayList().get(0).getUrl();
                    Glide.with(holder.itemView.getContext()).load(imageUrl)
                            .into(((CreditsViewHolder) holder).ivResourceType);
                }
            }else{
                TextDrawable txtDrawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(holder.itemView.getResources().getColor(R.color.txtColor))
                        .fontSize(120)
                        .endConfig()
                        .buildRect(teamBookingCouponModel.getCoupons().getName().substring(0, 1).toUpperCase(), holder.itemView.getResources().getColor(R.color.imageBackgroundColor));
                ((CreditsViewHolder) holder).ivResourceType.setImageDrawable(txtDrawable);
            }

            // Uses the same label order as the credit-pack branch, without the extra branch for a
            // start date equal to today.
            String validFromStr = teamBookingCouponModel.getValidFrom();
            String validTillStr = teamBookingCouponModel.getValidTill();

            try {
                Date validTill = sdf.parse(validTillStr);
                Date validFrom = sdf.parse(validFromStr);
                Date today = sdf.parse(systemDateStr);
                if (validFrom.compareTo(today)>0){
                    String date = "Starts From " + showFormatDate.format(validFrom);
                    ((CreditsViewHolder) holder).tv_valid_till.setText(date);
                } else if (validTill.compareTo(today) < 0) {
                    String date = "Ended on " + showFormatDate.format(validTill);
                    ((CreditsViewHolder) holder).tv_valid_till.setText(date);
                } else if (validTill.compareTo(today) > 0){
                    String date = "Ends on " + showFormatDate.format(validTill);
                    ((CreditsViewHolder) holder).tv_valid_till.setText(date);
                } else if (validTill.compareTo(today) == 0){
                    ((CreditsViewHolder) holder).tv_valid_till.setText("Ends Today ");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Unlike the credit path, the coupon extras go straight onto the Intent rather than
            // into a Bundle, with SOURCE fixed to TEAM_COUPON and the coupon's id under ID.
            holder.itemView.setOnClickListener(v -> {
                Intent intent=new Intent(holder.itemView.getContext(), CouponDetailsActivity.class);
                intent.putExtra("SOURCE","TEAM_COUPON");
                intent.putExtra("ID",teamBookingCouponModel.getId());
                intent.putExtra("TEAM_SLUG",teamSlug);
                holder.itemView.getContext().startActivity(intent);
            });


        }

    }

    /**
     * Looks up the four views once per inflated row and caches a TimeStampConverter and the theme
     * flag, so binding does not repeat that work.
     */
    public static class CreditsViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_name,tv_num_credits,tv_valid_till;
        ImageView ivResourceType;
        boolean isLightThemeEnabled;
        TimeStampConverter timeStampConverter;
        CreditsViewHolder(View view) {
            super(view);

            ivResourceType = view.findViewById(R.id.iv);
            tv_num_credits = view.findViewById(R.id.tv_num_credits);
            tv_item_name = view.findViewById(R.id.tv_item_name);
            tv_valid_till = view.findViewById(R.id.tv_valid_till);
            timeStampConverter = new TimeStampConverter();
            // The theme is read once per holder, so a holder created before a theme change keeps
            // the old flag whenever it is rebound.
            isLightThemeEnabled = new MyAppThemeInstance(view.getContext()).isLightThemeEnabled();

        }

    }


    /**
     * With the cap on, the count is the smaller of the list size and five, so eight coupons give 5
     * and three give 3. Without the cap, the full size of the active list is returned.
     */
    @Override
    public int getItemCount() {
        if (showOnly5Object){
            if (teamBookingCreditModelList!=null)
                return Math.min(teamBookingCreditModelList.size(), 5);
            else {
                return Math.min(teamBookingCouponModelList.size(), 5);
            }

        }

        if (teamBookingCreditModelList!=null)
            return teamBookingCreditModelList.size();
        else
            return teamBookingCouponModelList.size();
    }
}
