/*
 * Shows Benefits items in a RecyclerView in one of two layouts, chosen once when the adapter is
 * built: glance cards or pager banners. The same flag picks the layout, the holder class and the
 * binding branch, so every row in one adapter uses one holder type. Each holder reads the domain's
 * place_holder image URL when it is created and uses it when an item has no artwork. Glance rows
 * also send taps to different screens depending on login state.
 */
package com.solvitec.workingdom.homeFragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.membershipBenefits.Benefits;
import com.solvitec.workingdom.membershipBenefits.BenefitsActivity;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class BenefitsGlanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Benefits> benefitsArrayList;
    /**
     * Picks the layout for every row. True gives glance cards with tap handling; false gives pager
     * banners sized to the screen. It must stay fixed once rows exist, because onBindViewHolder
     * casts each holder to the class made under this same flag.
     */
    private boolean hasAttachedToGlanceFragment;
    /**
     * Passed to each glance row's setData. When false, taps on glance rows do nothing.
     */
    private boolean hasActiveBookings;

    public BenefitsGlanceAdapter(ArrayList<Benefits> benefitsArrayList,boolean hasAttachedToGlanceFragment, boolean hasActiveBookings) {
        this.benefitsArrayList = benefitsArrayList;
        this.hasAttachedToGlanceFragment = hasAttachedToGlanceFragment;
        this.hasActiveBookings = hasActiveBookings;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // viewType is ignored and the flag alone picks the layout and holder. onBindViewHolder
        // casts to the same class, so both methods must branch on the same field.
        if (hasAttachedToGlanceFragment) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_glance_benefits_layout, parent, false);
            return new BenefitsViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pager_benefits_layout, parent, false);
            return new PagerBenefitsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (hasAttachedToGlanceFragment) {
            Benefits benefits = benefitsArrayList.get(position);
            ((BenefitsViewHolder) holder).setData(benefits, hasActiveBookings);
        } else {
            Benefits benefits = benefitsArrayList.get(position);
            ((PagerBenefitsViewHolder) holder).setData(benefits);

            // The icon is resized on every bind from the current display metrics. For example, a
            // 1080 x 2340 pixel screen gives 540 x 585 pixels. The cast requires the row's context
            // to be an Activity.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) holder.itemView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // half of the screen width
            int maxRecyclerViewWidth = displayMetrics.widthPixels/2;
            // a quarter of the screen height
            int maxRecyclerViewHeight = displayMetrics.heightPixels/4;

            ((PagerBenefitsViewHolder) holder).iv_icon.getLayoutParams().width = maxRecyclerViewWidth;
            ((PagerBenefitsViewHolder) holder).iv_icon.getLayoutParams().height = maxRecyclerViewHeight;
        }
    }

    @Override
    public int getItemCount() {
        // The adapter keeps the list reference it was given, so callers that change that list must
        // notify the adapter.
        return benefitsArrayList.size();
    }

    public static class BenefitsViewHolder extends RecyclerView.ViewHolder  {

        ImageView iv_icon;
        TextView tv_name, tv_detail;
        CardView iv_card;
        UserSession userSession;
        AppDomainSession appDomainSession;
        String placeHolder;

        /**
         * Each holder builds its own session objects and reads place_holder only here. A changed
         * placeholder therefore reaches only holders created afterwards, and the value is null if
         * the key is absent from the map.
         */
        BenefitsViewHolder(View view) {
            super(view);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_name = view.findViewById(R.id.tv_name);
            tv_detail = view.findViewById(R.id.tv_detail);
            iv_card = view.findViewById(R.id.iv_card);
            userSession = new UserSession(view.getContext());
            appDomainSession = new AppDomainSession(view.getContext());
            HashMap<String, String> userDetails = appDomainSession.getUserDetails();
            placeHolder = userDetails.get("place_holder");

            boolean isLightThemeEnabled = new MyAppThemeInstance(view.getContext()).isLightThemeEnabled();

            // The card is white in the light theme and black in the dark one.
            iv_card.setCardBackgroundColor(Color.parseColor(isLightThemeEnabled ? "#FFFFFF" : "#000000"));

        }

        /**
         * Runs on every bind and resets all view state and the click listener. This matters
         * because holders are reused for different items.
         */
        public void setData(Benefits benefits, boolean activeBookings) {
            // Items with code "PFC" are drawn at half opacity and disabled. Any other code is
            // drawn fully opaque and enabled, which undoes the state left by a recycled PFC row.
            // getCode() must not return null.
            itemView.setAlpha(benefits.getCode().equals("PFC") ? 0.5f : 1f);
            itemView.setEnabled(!benefits.getCode().equals("PFC"));
            tv_name.setText(benefits.getTitle());

            // When checkString yields the literal "null" for the logo, the domain placeholder is
            // loaded in place of the company logo.
            if (CheckEmptyString.checkString(benefits.getCompanyLogo()).equals("null")){
                if (CheckEmptyString.checkString(benefits.getCompanyLogo()).equals("null")){
                    Glide.with(itemView.getContext()).load(placeHolder).into(iv_icon);
                }
                else {
                    Glide.with(itemView.getContext()).load(placeHolder).into(iv_icon);
                }
            }
            else {
                Glide.with(itemView.getContext()).load(benefits.getCompanyLogo()).into(iv_icon);
            }

            // The description is hidden when checkString yields "null" and shown again otherwise,
            // so a recycled row never keeps stale visibility or text.
            if (CheckEmptyString.checkString(benefits.getDescription()).equals("null")){
                tv_detail.setVisibility(View.GONE);
            }
            else {
                tv_detail.setVisibility(View.VISIBLE);
                tv_detail.setText(benefits.getDescription());
            }

            // With active bookings, a logged-in user opens BenefitsActivity with SOURCE GLANCE and
            // the row's adapter position, read at click time rather than at bind time. A
            // logged-out user goes to MainActivity with SOURCE BENEFITS. Without active bookings
            // the tap is ignored.
            itemView.setOnClickListener(v -> {
                if (activeBookings){
                    if(userSession.checkLogin()){
                        Intent intent = new Intent(itemView.getContext(), BenefitsActivity.class);
                        intent.putExtra("SOURCE", "GLANCE");
                        intent.putExtra("POSITION", getAdapterPosition());
                        itemView.getContext().startActivity(intent);
                    } else{
                        Intent intent = new Intent(itemView.getContext(), MainActivity.class);
                        intent.putExtra("SOURCE", "BENEFITS");
                        itemView.getContext().startActivity(intent);
                    }
                }
            });

        }
    }

    /**
     * Pager rows hold only a heading and a banner image and set no click listener.
     */
    public static class PagerBenefitsViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_icon;
        TextView tv_heading;
        UserSession userSession;
        AppDomainSession appDomainSession;
        String placeHolder;
        PagerBenefitsViewHolder(View view){
            super(view);
            iv_icon = view.findViewById(R.id.iv_icon);
            // The heading text goes into the view with id tv_app_version in the pager layout.
            tv_heading = view.findViewById(R.id.tv_app_version);
            userSession = new UserSession(view.getContext());
            appDomainSession = new AppDomainSession(view.getContext());
            HashMap<String, String> userDetails = appDomainSession.getUserDetails();
            placeHolder = userDetails.get("place_holder");
        }

        public void setData(Benefits benefits) {
            tv_heading.setText(benefits.getTitle());

            // Images fall back in order: item banner, then domain placeholder, then the bundled
            // drawable. An empty string or null counts as missing; for example, a banner of ""
            // with a null placeholder shows the bundled drawable.
            if (!Objects.equals(benefits.getBanner(), "") && !Objects.equals(benefits.getBanner(), null)) {
                Glide.with(itemView.getContext()).load(benefits.getBanner()).into(iv_icon);
            } else {
                if (!Objects.equals(placeHolder, "") && !Objects.equals(placeHolder, null)) {
                    Glide.with(itemView.getContext()).load(placeHolder).into(iv_icon);
                } else {
                    iv_icon.setImageDrawable(itemView.getResources().getDrawable(R.drawable.solvitec_placeholder));
                }
            }

        }
    }

}
