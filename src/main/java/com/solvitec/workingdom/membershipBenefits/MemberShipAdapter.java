/*
 * Binds each Benefits item to a card row, always showing the title and showing the code, company
 * logo, description, banner and terms link only when they are non-empty. Images load through
 * Glide. The list is held by reference. A tap on the terms link goes to the OnItemClickListener,
 * which BenefitsActivity implements to open the terms sheet.
 */
package com.solvitec.workingdom.membershipBenefits;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.R;

import java.util.ArrayList;
import java.util.Objects;

public class MemberShipAdapter extends RecyclerView.Adapter<MemberShipAdapter.MemberShipViewHolder> {
    /**
     * The caller shares this list, and the adapter reads it without changing it.
     */
    private ArrayList<Benefits> benefitsLists;
    private OnItemClickListener onItemClickListener;

    MemberShipAdapter(ArrayList<Benefits> benefitsArrayList, OnItemClickListener clickListener) {
        this.benefitsLists = benefitsArrayList;
        this.onItemClickListener = clickListener;
    }

    @Override
    public MemberShipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_membership_layout, parent, false);
        return new MemberShipViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MemberShipViewHolder holder, int position) {
        // RecyclerView passes only positions below getItemCount.
        holder.setData(benefitsLists.get(position));
    }

    @Override
    public int getItemCount() {
        return benefitsLists.size();
    }

    public class MemberShipViewHolder extends RecyclerView.ViewHolder {

        TextView tvCode;
        ImageView ivBanner;
        TextView tvTitle;
        TextView tvDescription;
        ImageView ivCompanyLogo;
        TextView tvViewTnc;

        MemberShipViewHolder(View itemView) {
            super(itemView);
            tvCode = itemView.findViewById(R.id.tv_code);
            ivBanner = itemView.findViewById(R.id.iv_banner);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDescription = itemView.findViewById(R.id.tv_description);
            ivCompanyLogo = itemView.findViewById(R.id.iv_company_logo);
            tvViewTnc = itemView.findViewById(R.id.tv_view_tnc);
        }

        /**
         * Every optional field sets its visibility in both branches, because a recycled holder
         * keeps the previous item's state. For example, a row that showed a code turns it GONE for
         * an item whose code is null.
         */
        public void setData(Benefits model) {

            tvTitle.setText(model.getTitle());

            if(!Objects.equals(model.getCode(), "") && !Objects.equals(model.getCode(), null)){
                tvCode.setVisibility(View.VISIBLE);
                // Codes are shown upper-cased with the default locale, so "save10" appears as
                // "SAVE10".
                tvCode.setText(model.getCode().toUpperCase());
            }else {
                tvCode.setVisibility(View.GONE);
            }
            if (!Objects.equals(model.getCompanyLogo(), "") && !Objects.equals(model.getCompanyLogo(), null)) {
                ivCompanyLogo.setVisibility(View.VISIBLE);
                Glide.with(itemView.getContext()).load(model.getCompanyLogo()).into(ivCompanyLogo);
            } else {
                ivCompanyLogo.setVisibility(View.GONE);
            }

            if (!Objects.equals(model.getDescription(), "") && !Objects.equals(model.getDescription(), null)) {
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(model.getDescription());
            } else {
                tvDescription.setVisibility(View.GONE);
            }

            // setClipToOutline exists from API 21 and clips the image to its view's outline, such
            // as a rounded background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivCompanyLogo.setClipToOutline(true);
            }

            if (!Objects.equals(model.getBanner(), "") && !Objects.equals(model.getBanner(), null)) {
                ivBanner.setVisibility(View.VISIBLE);
                Glide.with(itemView.getContext()).load(model.getBanner()).into(ivBanner);
            }else {
                ivBanner.setVisibility(View.GONE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivBanner.setClipToOutline(true);
            }

            // The link is hidden when there are no terms, so a tap can only come from an item with
            // terms text.
            if(!Objects.equals(model.getTnc(), "") && !Objects.equals(model.getTnc(), null)){
                tvViewTnc.setVisibility(View.VISIBLE);
            }else {
                tvViewTnc.setVisibility(View.GONE);
            }

            // Each bind replaces the listener, so a recycled row always reports the item it
            // currently shows.
            tvViewTnc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onBenefitsClick(model);
                }
            });

        }
    }

    /**
     * Receives the item whose terms link was tapped.
     */
    public interface OnItemClickListener {
        void onBenefitsClick(Benefits benefits);
    }
}
