/*
 * Binds the benefit cards built in OTPPagerActivity to a RecyclerView, one card per entry. Each
 * card shows the heading, the icon tinted with the entry's colour and a faint background in that
 * same colour. Its height is set to a quarter of the screen height at bind time. The entry at
 * index 7 is drawn instead as a transparent card with a centred caption.
 */
package com.solvitec.workingdom.otpPager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;

import java.util.ArrayList;

public class OtherBenefitsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every entry needs a six-hex-digit tint, or Color.parseColor throws IllegalArgumentException
     * while binding.
     */
    private ArrayList<OtherBenefits> otherBenefitsArrayList;

    OtherBenefitsAdapter(ArrayList<OtherBenefits> otherBenefitsArrayList) {
        this.otherBenefitsArrayList = otherBenefitsArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_other_benefits_layout, viewGroup, false);
        // Every view type gets this holder, which is why the cast in onBindViewHolder holds.
        return new PagerLocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OtherBenefits otherBenefits = otherBenefitsArrayList.get(position);
        PagerLocationViewHolder pagerLocationViewHolder = (PagerLocationViewHolder) holder;
        pagerLocationViewHolder.bindData(otherBenefits);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) holder.itemView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Each card fills its column of the grid and is a quarter of the screen's height. For
        // example, a 1080×2160 px screen gives cards 540 px high.
        int displayHeightPixels = displayMetrics.heightPixels / 4;

        // The layout params are changed in place before the holder is laid out, so the new height
        // takes effect without calling setLayoutParams.
        pagerLocationViewHolder.cardView.getLayoutParams().height = displayHeightPixels;
    }

    @Override
    public int getItemCount() {
        return otherBenefitsArrayList.size();
    }

    class PagerLocationViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvPlanName;
        CardView cardView;
        RelativeLayout relativeLayout;
        TextView tv_centered;
        /**
         * The card's original background, kept so that a holder reused from the transparent
         * index-7 style can be restored.
         */
        private Drawable cardBackground;


        PagerLocationViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvPlanName = itemView.findViewById(R.id.tv_location_detail);
            cardView = itemView.findViewById(R.id.cardView);
            cardBackground = cardView.getBackground();
            relativeLayout = itemView.findViewById(R.id.relative_layout);
            // Child views are clipped to this layout's outline.
            relativeLayout.setClipToOutline(true);
            tv_centered = itemView.findViewById(R.id.tv_centered);
        }

        private void bindData(OtherBenefits otherBenefits) {
            tvPlanName.setTextColor(Color.WHITE);
            tvPlanName.setText(otherBenefits.getHeading());
            ivIcon.setImageResource(otherBenefits.getImageView());
            // The icon tint is parsed as #RRGGBB, for example #57bc90 for the first card.
            ivIcon.setColorFilter(Color.parseColor("#" + otherBenefits.getTintColor()));
            // Prefixing "20" gives #AARRGGBB with alpha 0x20 (32 of 255, about 12.5%), so the
            // first card's background is #2057bc90.
            relativeLayout.setBackgroundColor(Color.parseColor("#20" + otherBenefits.getTintColor()));

            // Index 7 is the eighth entry, the "And much more..." placeholder, whose heading is
            // hidden and replaced by the centred caption.
            if (getAdapterPosition() == 7) {
                tv_centered.setText("And\nmuch more...");
                tv_centered.setTextColor(Color.WHITE);
                tv_centered.setTextSize(18F);
                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                cardView.setBackgroundColor(Color.TRANSPARENT);
                tvPlanName.setVisibility(View.GONE);
            } else {
                // Holders are reused, so every property changed by the index-7 branch is reset
                // here. Otherwise a reused view would keep the transparent card and the hidden
                // heading.
                tv_centered.setText("");
                cardView.setBackground(cardBackground);
                tvPlanName.setVisibility(View.VISIBLE);
            }
        }
    }
}
