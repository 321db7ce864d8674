/*
 * Lists team members in a RecyclerView from one of two sources, either requested members or
 * invites, and reports row taps to a caller-supplied callback. The constructor decides the mode: a
 * non-null requested list is used for binding, counting and filtering, and otherwise the invites
 * list is. Each row shows the member's photo, or a round initial letter on a random palette color
 * when there is no photo, plus the name and email. A tap fills a shared Bundle with the member's
 * slug, id and name and passes it along with the row's current position. The remove and filter
 * methods change the backing list and then notify the RecyclerView.
 */
package com.solvitec.workingdom.teamBooking.manageInvites;

import android.content.Context;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RequestedMembersAdapter extends RecyclerView.Adapter<RequestedMembersAdapter.ViewHolder> {

    private List<RequestedMemberModel.results> requestedMemberModelList;
    private List<InvitesModel.results> invitesModelList;
    private Context context;
    private onButtonClick onButtonClick;
    /**
     * One Bundle is reused for every tap, so each click overwrites the SLUG, ID and NAME values
     * left by the previous one before handing the Bundle to the callback.
     */
    private Bundle bundle = new Bundle();

    /**
     * Pass null for the list that is not shown. A non-null requested list makes the invites list
     * ignored everywhere except removeInviteAt and setFilterForInvitesFragment.
     */
    public RequestedMembersAdapter(List<RequestedMemberModel.results> requestedMemberModelList,
                                   List<InvitesModel.results> invitesModelList,
                                   Context context,
                                   onButtonClick onButtonClick) {
        this.requestedMemberModelList = requestedMemberModelList;
        this.context = context;
        this.invitesModelList = invitesModelList;
        this.onButtonClick = onButtonClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_requested_member_layout,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A color is drawn from the colorArray resource on every bind, so a letter avatar can
        // change color when its row is rebound.
        int[] androidColors = holder.itemView.getResources().getIntArray(R.array.colorArray);
        int randomColor = androidColors[new Random().nextInt(androidColors.length)];

        // Mode switch: a non-null requested list wins, and the same test is repeated in
        // getItemCount.
        if (requestedMemberModelList != null) {
            RequestedMemberModel.results model = requestedMemberModelList.get(position);

            if (model.getMember().getPhoto() != null) {
                Glide.with(context).load(model.getMember().getPhoto()).into(holder.iv_user_profile);
            } else {

                // For a name such as "alice", this yields a round drawable showing "A".
                TextDrawable drawable1 = TextDrawable.builder().buildRound(model.getMember().getName().substring(0, 1).toUpperCase(), randomColor);
                holder.iv_user_profile.setImageDrawable(drawable1);
            }

            holder.tv_user_name.setText(model.getMember().getName());
            holder.tv_user_email.setText(model.getMember().getEmail());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bundle.putString("SLUG", model.getMember().getSlug());
                    bundle.putString("ID", String.valueOf(model.getId()));
                    bundle.putString("NAME", model.getMember().getName());
                    // getAdapterPosition is read at tap time rather than using the bound position,
                    // so the callback gets the row's current index even after earlier rows were
                    // removed.
                    onButtonClick.buttonClicked(bundle, holder.getAdapterPosition());
                }
            });
        } else {
            InvitesModel.results invitesModel = invitesModelList.get(position);

            if (invitesModel.getMember().getPhoto() != null) {
                Glide.with(context).load(invitesModel.getMember().getPhoto()).into(holder.iv_user_profile);
            } else {

                TextDrawable drawable1 = TextDrawable.builder().buildRound(invitesModel.getMember().getName().substring(0, 1).toUpperCase(), randomColor);
                holder.iv_user_profile.setImageDrawable(drawable1);
            }

            holder.tv_user_name.setText(invitesModel.getMember().getName());
            holder.tv_user_email.setText(invitesModel.getMember().getEmail());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bundle.putString("SLUG", invitesModel.getMember().getSlug());
                    bundle.putString("ID", String.valueOf(invitesModel.getId()));
                    bundle.putString("NAME", invitesModel.getMember().getName());
                    onButtonClick.buttonClicked(bundle, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the same list onBindViewHolder reads, which keeps positions in
        // range.
        if (requestedMemberModelList != null) {
            return requestedMemberModelList.size();
        } else
            return invitesModelList.size();
    }

    public void removeAt(int position) {
        requestedMemberModelList.remove(position);
        notifyItemRemoved(position);
        // The range count is taken after removal: with 5 rows and position 1 removed, size is 4
        // and rows 1 to 3 are rebound.
        notifyItemRangeChanged(position, requestedMemberModelList.size() - position);
    }

    public void removeInviteAt(int position) {
        invitesModelList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, invitesModelList.size() - position);
    }

    // method to update the filtered list for requested fragment
    void setFilterForRequestedFragment(ArrayList<RequestedMemberModel.results> filteredList) {
        // addAll copies the filtered elements into a fresh list, so later changes to filteredList
        // do not reach the adapter.
        this.requestedMemberModelList = new ArrayList<>();
        this.requestedMemberModelList.addAll(filteredList);
        notifyDataSetChanged();
    }

    // method to update the filtered list for invites fragment
    void setFilterForInvitesFragment(ArrayList<InvitesModel.results> filteredList) {
        this.invitesModelList = new ArrayList<>();
        this.invitesModelList.addAll(filteredList);
        notifyDataSetChanged();
    }

    interface onButtonClick {
        void buttonClicked(Bundle bundle, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_user_profile;
        TextView tv_user_name, tv_user_email;
        boolean isLightThemeEnabled;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_user_profile = itemView.findViewById(R.id.iv_user_profile);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_user_email = itemView.findViewById(R.id.tv_user_email);
            isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();

        }
    }
}
