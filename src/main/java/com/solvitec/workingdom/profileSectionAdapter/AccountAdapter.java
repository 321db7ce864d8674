/*
 * Drives the account or profile menu list. Each ProfileModel's type decides whether its row is
 * built as a section header or as a clickable entry. onCreateViewHolder and onBindViewHolder rely
 * on getItemViewType for that choice. The click callback is handed only to entry rows.
 */
package com.solvitec.workingdom.profileSectionAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;

import java.util.ArrayList;

public class AccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values are the view types RecyclerView passes back to onCreateViewHolder. They are not
     * the model's own type numbers.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_VIEW = 1;
    private OnAccountAdapterItemClicked onAccountAdapterItemClicked;
    private ArrayList<ProfileModel> profileModelArrayList;

    public AccountAdapter(ArrayList<ProfileModel> profileModelArrayList,OnAccountAdapterItemClicked onAccountAdapterItemClicked) {
        this.profileModelArrayList = profileModelArrayList;
        this.onAccountAdapterItemClicked=onAccountAdapterItemClicked;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_adpter_header_layout, parent, false);
            return new ProfileHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_profile_new_layout, parent, false);
            return new AccountViewHolder(view);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProfileModel profileModel = profileModelArrayList.get(position);
        // The switch uses the holder's own view type, set from getItemViewType when it was
        // created, so each cast matches the class built in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                ProfileHeaderViewHolder headerViewHolder = (ProfileHeaderViewHolder) holder;
                headerViewHolder.binData(profileModel);
                break;
            // Header rows never receive onAccountAdapterItemClicked, so tapping a header does
            // nothing.
            case TYPE_VIEW:
                AccountViewHolder accountViewHolder=(AccountViewHolder) holder;
                accountViewHolder.binData(profileModel,onAccountAdapterItemClicked);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return profileModelArrayList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Only a model type of exactly 0 gives a header. Any other value, such as 1, 2 or -1,
        // gives a normal entry row.
        return profileModelArrayList.get(position).getType() == 0 ? TYPE_HEADER : TYPE_VIEW;
    }
}
