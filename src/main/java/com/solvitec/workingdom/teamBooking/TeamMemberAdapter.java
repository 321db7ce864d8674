/*
 * Shows a team's members in a RecyclerView in one of two row styles, fixed for the whole adapter
 * by valueFromSeeAllMembers: 0 gives a compact avatar row, and 1 gives a full row that also shows
 * the name and role. Each bind shows the member's photo or a round letter avatar, plus a leader
 * badge. Tapping a non-leader opens RemoveAndTransferLeaderShipActivity with the team slug, member
 * details and user level, while leader rows ignore taps.
 */
package com.solvitec.workingdom.teamBooking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.teamBooking.teamMember.TeamMembersModel;

import java.util.ArrayList;
import java.util.Random;

public class TeamMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private ArrayList<TeamMembersModel> teamMembersModelArrayList;
    private String userLevel,teamSlug;
    /**
     * 0 selects the compact layout and 1 the full one. onCreateViewHolder returns null for any
     * other value, while getItemViewType and onBindViewHolder treat every non-zero value as the
     * full layout.
     */
    private int valueFromSeeAllMembers;

    public TeamMemberAdapter(ArrayList<TeamMembersModel> teamMembersModelArrayList,String userLevel,String teamSlug, int valueFromSeeAllMembers) {
        this.teamMembersModelArrayList = teamMembersModelArrayList;
        this.userLevel = userLevel;
        this.teamSlug = teamSlug;
        this.valueFromSeeAllMembers = valueFromSeeAllMembers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout is chosen from the adapter-wide field rather than from viewType, so every row
        // in one adapter has the same holder type.
        switch(valueFromSeeAllMembers){
            case 0:
                View viewMember = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_member_layout, parent, false);
                return new MyViewHolder(viewMember);
            case 1:
                View viewSeeAllMember = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_see_all_member_layout, parent, false);
                return new SeeAllMemberViewHolder(viewSeeAllMember);
            default:
                return null;
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The entry is read before the switch so that both layouts bind from the same model.
        TeamMembersModel teamMembersModel = teamMembersModelArrayList.get(position);
        switch(valueFromSeeAllMembers){
            case 0:
                // The photo is loaded through LoadImage unless CheckEmptyString.checkString
                // returns the text "null" for it, in which case a letter avatar is drawn instead.
                if (!CheckEmptyString.checkString(teamMembersModel.getMemberModel().getPhoto()).equals("null")){
                    LoadImage.loadImageView(((MyViewHolder) holder).iv_icon_team, teamMembersModel.getMemberModel().getPhoto(),holder.itemView.getContext());
                } else {
                    // The avatar color is drawn at random from R.array.colorArray on every bind,
                    // so the same member can get a different color each time the row is rebound
                    // while scrolling. The avatar letter is the first character of the name, which
                    // must not be empty.
                    int [] colors = holder.itemView.getResources().getIntArray(R.array.colorArray);
                    Random r = new Random();
                    int color = colors[r.nextInt(colors.length)];

                    TextDrawable textDrawable = TextDrawable.builder()
                            .beginConfig()
                            .withBorder(2) /* thickness in px */
                            .endConfig()
                            .round()
                            .build(teamMembersModel.getMemberModel().getName().substring(0,1),color);
                    ((MyViewHolder) holder).iv_icon_team.setImageDrawable(textDrawable);
                }

                // The badge image is set only for leaders, and for everyone else the container is
                // hidden, so a stale badge in a recycled row never shows.
                if (teamMembersModel.isLeader()){
                    ((MyViewHolder) holder).iv_member_designation.setImageResource(R.drawable.member_is_leader);
                    ((MyViewHolder) holder).viewLeader.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).viewLeader.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(v -> {
                    // Leader rows return early, so the bundle below is built only for non-leaders,
                    // which is why MEMBER_DESIGNATION is always "TEAM MEMBER".
                    if (teamMembersModel.isLeader())
                        return;

                    Intent intent = new Intent(holder.itemView.getContext(), RemoveAndTransferLeaderShipActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("TEAM_SLUG",teamSlug);
                    // Both the membership id and the member's own id are passed as strings, so the
                    // receiving screen must read them with getString.
                    bundle.putString("ID",String.valueOf(teamMembersModel.getId()));
                    bundle.putString("MEMBER_NAME",teamMembersModel.getMemberModel().getName());
                    bundle.putString("MEMBER_DESIGNATION","TEAM MEMBER");
                    bundle.putString("PHOTO",teamMembersModel.getMemberModel().getPhoto());
                    bundle.putString("MEMBER_ID",String.valueOf(teamMembersModel.getMemberModel().getId()));
                    bundle.putString("MEMBER_SLUG",teamMembersModel.getMemberModel().getSlug());
                    bundle.putString("USER_LEVEL",userLevel);
                    intent.putExtra("BUNDLE",bundle);
                    holder.itemView.getContext().startActivity(intent);
                });
                break;
            // Every non-zero mode lands here and casts the holder to SeeAllMemberViewHolder, which
            // matches the type getItemViewType reports.
            default:
                ((SeeAllMemberViewHolder) holder).tv_member_name.setText(teamMembersModel.getMemberModel().getName());
                ((SeeAllMemberViewHolder) holder).tv_member_designation.setText(teamMembersModel.isLeader()?"TEAM LEADER":"TEAM MEMBER");

                // Uses the same rule as the compact row: the photo if there is one, otherwise a
                // random-color letter avatar.
                if (!CheckEmptyString.checkString(teamMembersModel.getMemberModel().getPhoto()).equals("null")){
                    LoadImage.loadImageView(((SeeAllMemberViewHolder) holder).imageView, teamMembersModel.getMemberModel().getPhoto(),holder.itemView.getContext());
                } else {
                    int [] colors = holder.itemView.getResources().getIntArray(R.array.colorArray);
                    Random r = new Random();
                    int color = colors[r.nextInt(colors.length)];

                    TextDrawable textDrawable = TextDrawable.builder()
                            .beginConfig()
                            .withBorder(2) /* thickness in px */
                            .endConfig()
                            .round()
                            .build(teamMembersModel.getMemberModel().getName().substring(0,1),color);
                    ((SeeAllMemberViewHolder) holder).imageView.setImageDrawable(textDrawable);
                }

                // Uses the same badge rule as the compact row, alongside the designation text
                // above, which reads TEAM LEADER for leaders.
                if (teamMembersModel.isLeader()){
                    ((SeeAllMemberViewHolder) holder).iv_member_designation.setImageResource(R.drawable.member_is_leader);
                    ((SeeAllMemberViewHolder) holder).viewLeader.setVisibility(View.VISIBLE);
                } else {
                    ((SeeAllMemberViewHolder) holder).viewLeader.setVisibility(View.GONE);
                }
                // Handles taps exactly as the compact row does: leaders are ignored, and others
                // open the leadership screen with the same bundle keys.
                holder.itemView.setOnClickListener(v -> {
                    if (teamMembersModel.isLeader())
                        return;

                    Intent intent = new Intent(holder.itemView.getContext(), RemoveAndTransferLeaderShipActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("TEAM_SLUG",teamSlug);
                    bundle.putString("ID",String.valueOf(teamMembersModel.getId()));
                    bundle.putString("MEMBER_NAME",teamMembersModel.getMemberModel().getName());
                    bundle.putString("MEMBER_DESIGNATION","TEAM MEMBER");
                    bundle.putString("PHOTO",teamMembersModel.getMemberModel().getPhoto());
                    bundle.putString("MEMBER_ID",String.valueOf(teamMembersModel.getMemberModel().getId()));
                    bundle.putString("MEMBER_SLUG",teamMembersModel.getMemberModel().getSlug());
                    bundle.putString("USER_LEVEL",userLevel);
                    intent.putExtra("BUNDLE",bundle);
                    holder.itemView.getContext().startActivity(intent);
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // There is no cap, so every member in the list gets a row, and the list passed in must not
        // be null.
        return teamMembersModelArrayList.size();
    }

    /**
     * Holds the compact row's views: the avatar, the badge image and the leader container, with no
     * name text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon_team,iv_member_designation;
        CardView viewLeader;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon_team = itemView.findViewById(R.id.iv_icon_team);
            iv_member_designation = itemView.findViewById(R.id.iv_member_designation);
            viewLeader = itemView.findViewById(R.id.view_leader);
        }
    }

    /**
     * Holds the full row's views, adding the name and designation text views to the compact row's
     * set.
     */
    public class SeeAllMemberViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView,iv_member_designation;
        TextView tv_member_name,tv_member_designation;
        CardView viewLeader;
        SeeAllMemberViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.iv_icon_team);
            iv_member_designation = view.findViewById(R.id.iv_member_designation);
            tv_member_name = view.findViewById(R.id.tv_member_name);
            tv_member_designation = view.findViewById(R.id.tv_member_designation);
            viewLeader = view.findViewById(R.id.view_leader);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the same type for every position, 0 in compact mode and 1 otherwise, so
        // RecyclerView never mixes holders from the two layouts.
        return valueFromSeeAllMembers == 0 ? 0 : 1;
    }
}
