/*
 * Shows a list of QuickLinksModel items either as home quick-link tiles or as social profile
 * links, with one layout and one holder type for the whole list. getItemViewType looks at the
 * first item, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * holder back using the same type. It then passes the item and the click callback to the holder,
 * plus the stored Bundle for social links.
 */
package com.solvitec.workingdom.newHomeFragment.quickLinks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.memberAtAGlance.QuickLinksModel;
import com.solvitec.workingdom.printDocument.OnItemsClicked;
import com.solvitec.workingdom.profile.SocialProfileViewHolder;

import java.util.ArrayList;

public class HomeQuickLinksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<QuickLinksModel> quickLinksModelArrayList;
    private OnItemsClicked<QuickLinksModel> onItemsClicked;
    private boolean hasAttachedToLinks;
    private Bundle bundle;
    private static final int SOCIAL_LINKS = 1;
    public static final int HOME_QUICK_LINKS = 0;
    public HomeQuickLinksAdapter(boolean hasAttachedToLinks,Bundle bundle,ArrayList<QuickLinksModel> quickLinksModelArrayList, OnItemsClicked<QuickLinksModel> onItemsClicked){
        this.quickLinksModelArrayList = quickLinksModelArrayList;
        this.onItemsClicked = onItemsClicked;
        this.hasAttachedToLinks = hasAttachedToLinks;
        this.bundle = bundle;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType){
            case HOME_QUICK_LINKS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_quick_links_adapter_layout,parent,false);
                viewHolder = new QuickLinksViewHolder(view);
                break;
            case SOCIAL_LINKS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_profile_social_links,parent,false);
                viewHolder = new SocialProfileViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        QuickLinksModel quickLinksModel = quickLinksModelArrayList.get(position);
        // The cast below holds because getItemViewType gives the same value here as when the
        // holder was created, and every position shares that value.
        switch (getItemViewType(position)){
            case HOME_QUICK_LINKS:
                QuickLinksViewHolder quickLinksViewHolder = (QuickLinksViewHolder) holder;
                quickLinksViewHolder.bindData(quickLinksModel,onItemsClicked);
                break;
            case SOCIAL_LINKS:
                SocialProfileViewHolder socialProfileViewHolder = (SocialProfileViewHolder) holder;
                socialProfileViewHolder.bindData(quickLinksModel,onItemsClicked,bundle);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, not copied, so changes made to it by the caller show only
        // after the adapter is notified.
        return quickLinksModelArrayList.size();
    }

    // The whole list shares one view type, decided by the first item.
    @Override
    public int getItemViewType(int position) {
        // Example: if the first item's photo is "HOME", every row uses the quick-link tile; any
        // other value makes every row a social link, whatever later items contain.
        if (quickLinksModelArrayList.get(0).getPhoto().equals("HOME")){
            return HOME_QUICK_LINKS;
        } else
            return SOCIAL_LINKS;
    }
}
