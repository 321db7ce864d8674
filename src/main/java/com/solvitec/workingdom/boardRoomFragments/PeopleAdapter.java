/*
 * Shows members as cards, each with an avatar, a name and an optional profession line, and passes
 * taps to a listener. onBindViewHolder shows the member's photo through Glide, or a round letter
 * avatar when there is none. It also sets a click handler that sends the member's slug, name and
 * id to OnItemViewClickListener. setFilter swaps in a copy of a filtered list and redraws every
 * row; binding and getItemCount always read whichever list is current.
 */
package com.solvitec.workingdom.boardRoomFragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

public class PeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemViewClickListener onItemViewClickListener;
    private ArrayList<MemberModel> memberModelArrayList;

    interface OnItemViewClickListener {
        void onItemClickListenerInAdapter(String memberUserName, String dmUserName,int dmUserId);
    }

    /**
     * Keeps the caller's list itself, not a copy, until setFilter replaces it.
     */
    PeopleAdapter(ArrayList<MemberModel> memberModelArrayList, OnItemViewClickListener onItemViewClickListener) {
        this.memberModelArrayList = memberModelArrayList;
        this.onItemViewClickListener = onItemViewClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_people_card_layout, parent, false);
        return new PeopleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        MemberModel memberModel = memberModelArrayList.get(position);
        PeopleViewHolder peopleViewHolder = (PeopleViewHolder) holder;


        String imageUrl = memberModel.getPhoto();
        // A photo value that is empty, null or the text "null" counts as no photo.
        if (Objects.equals(imageUrl, "") || Objects.equals(imageUrl, null) || Objects.equals(imageUrl, "null")) {
            int[] colors = peopleViewHolder.itemView.getResources().getIntArray(R.array.colorArray);
            // The color is drawn again on every bind, so a recycled or rebound row can show the
            // same member in a different color.
            int randomColor = colors[new Random().nextInt(colors.length)];
            // The letter is the first character of the name, so the name must be non-empty; an
            // empty name makes substring throw.
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .withBorder(2)
                    .endConfig()
                    .round().build(memberModel.getName().substring(0, 1), randomColor);
            peopleViewHolder.ivIcon.setImageDrawable(drawable);
            // if not null then apply profile picture
        } else {
            // Uses the context cached by the view holder, which belongs to the row's view.
            Glide.with(peopleViewHolder.context).load(imageUrl).into(peopleViewHolder.ivIcon);
        }

        peopleViewHolder.tvSenderName.setText(memberModel.getName());

        // Views are recycled, so both branches set visibility; without the VISIBLE call a row
        // reused from a member with no profession would stay hidden.
        if (Objects.equals(memberModel.getProfession(), "") || Objects.equals(memberModel.getProfession(), null) || Objects.equals(memberModel.getProfession(), "null")) {
            peopleViewHolder.tvMessage.setVisibility(View.GONE);
        } else {
            peopleViewHolder.tvMessage.setVisibility(View.VISIBLE);
            peopleViewHolder.tvMessage.setText(memberModel.getProfession());
        }

        // The slug goes in as the first argument (memberUserName) and the display name as the
        // second, so listeners must read them in that order.
        holder.itemView.setOnClickListener((view) -> onItemViewClickListener.onItemClickListenerInAdapter(memberModel.getSlug(), memberModel.getName(),memberModel.getId()));

    }


    @Override
    public int getItemCount() {
        return memberModelArrayList.size();
    }

    static class PeopleViewHolder extends RecyclerView.ViewHolder {
        Context context;
        ImageView ivIcon;
        TextView tvSenderName, tvMessage, tvTime;

        PeopleViewHolder(@NonNull View itemView) {
            super(itemView);

            context = itemView.getContext();
            ivIcon = itemView.findViewById(R.id.iv_icon_team);
            tvSenderName = itemView.findViewById(R.id.tv_team_name);
            tvMessage = itemView.findViewById(R.id.tv_number_of_members);
            tvTime = itemView.findViewById(R.id.tv_time);

            //keeping only one line
            tvMessage.setSingleLine(false);
            tvMessage.setEllipsize(TextUtils.TruncateAt.END);
            tvMessage.setLines(1);


            // Clips the drawn image to the view's outline, so a shaped background also shapes the
            // photo.
            ivIcon.setClipToOutline(true);
        }

    }

    /**
     * Copies the given list, so later changes to the caller's filter list do not touch the adapter
     * until setFilter is called again; every row is then rebound.
     */
    void setFilter(ArrayList<MemberModel> memberModelArrayListFilter) {
        memberModelArrayList = new ArrayList<>();
        memberModelArrayList.addAll(memberModelArrayListFilter);
        notifyDataSetChanged();
    }
}
