/*
 * Shows the members of a team booking as rows with a photo or a one-letter tile, a role label and
 * a tick mark, and turns row clicks into calls on an OnItemClickListener. Rows whose layout value
 * is 1 toggle a selection and keep a shared list of the picked ids, which goes to the listener on
 * every click. Other rows open a dialog: a notice when the booking is Cancelled, Ended or Closed,
 * otherwise a removal confirmation whose Ok calls the listener. The activity's listener sends the
 * removal request and then calls removeAt, which edits the list this adapter shares with it.
 */
package com.solvitec.workingdom.myBookings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;
import com.solvitec.workingdom.teamBooking.TeamMemberModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class AssignMembersAdapter extends RecyclerView.Adapter<AssignMembersAdapter.MyViewHolder>{

    /**
     * This is the caller's own list instance, so clearing or filling it in the activity changes
     * what this adapter shows and counts.
     */
    private List<TeamMemberModel> modelList;
    private OnItemClickListener onItemClickListener;
    /**
     * Holds the ids stored through setCity for rows ticked in the selection path. It starts empty
     * for every new adapter, so rebuilding the adapter drops earlier picks.
     */
    private ArrayList<String> selectedMemberList=new ArrayList<>();
    private boolean isMemberCanBeAssigned;
    private boolean isMemberCanBeRemoved;

    public interface OnItemClickListener {
        void onItemClicked(TeamMemberModel model,ArrayList<String> memberList,int position);
    }

    /**
     * Only isMemberCanBeRemoved is read when binding rows and handling clicks. A change to either
     * flag therefore needs a new adapter.
     */
    AssignMembersAdapter(List<TeamMemberModel> list, boolean isMemberCanBeAssigned, boolean isMemberCanBeRemoved, OnItemClickListener onItemClickListener) {
        this.modelList = list;
        this.isMemberCanBeAssigned=isMemberCanBeAssigned;
        this.isMemberCanBeRemoved=isMemberCanBeRemoved;
        this.onItemClickListener=onItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_see_all_member_layout,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        final TeamMemberModel teamMemberModel = modelList.get(i);
        // Both a real null and the literal text "null" mean no photo, because the activity stores
        // "null" when the response has a null photo.
        if (!Objects.equals(teamMemberModel.getImage(), null) && !Objects.equals(teamMemberModel.getImage(),"null")) {
                Glide.with(myViewHolder.itemView.getContext()).load(teamMemberModel.getImage())
                        .into(myViewHolder.iv_icon_team);
        }else{
            int colorID;
            // The tile background follows the theme flag the holder read when it was created.
            if(myViewHolder.isLightThemeEnabled){
                colorID=myViewHolder.itemView.getResources().getColor(R.color.imageBackgroundColor);
            }else{
                colorID=myViewHolder.itemView.getResources().getColor(R.color.imageDarkBackgroundColor);
            }
            // The tile letter is the first character of the name, upper-cased. For example, "anna"
            // gives "A".
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .textColor(myViewHolder.itemView.getResources().getColor(R.color.txtColor))
                    .fontSize(120) /* size in px */
                    .endConfig()
                    .buildRect(teamMemberModel.getPlanName().substring(0,1).toUpperCase(), colorID);

            myViewHolder.iv_icon_team.setImageDrawable(drawable);
        }

        // is_leader arrives as text, so only the exact string "true" marks a leader.
        if (Objects.equals(teamMemberModel.getMemberIsLeader(), "true")) {
            myViewHolder.tv_member_designation.setText("TEAM LEADER");
        }else{
            myViewHolder.tv_member_designation.setText("TEAM MEMBER");
        }

        myViewHolder.tv_member_name.setText(teamMemberModel.getPlanName());
        String teamBookingStatus=teamMemberModel.getTeamBookingStatus();
        // Set on every bind because holders are recycled, so a ticked row's state must not carry
        // over to another member.
        myViewHolder.ic_tick.setVisibility(teamMemberModel.isSelected()? View.VISIBLE:View.GONE);
        // Layout value 1 takes the selection path. The activity shown sets 0 on every row, so its
        // rows take the removal path.
        if(teamMemberModel.getLayoutvalue()==1) {
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flipping the flag keeps add and remove alternating for a row. Each id is
                    // added once when ticked and its first copy is removed when unticked.
                    teamMemberModel.setSelected(!teamMemberModel.isSelected());
                    myViewHolder.ic_tick.setVisibility(teamMemberModel.isSelected()? View.VISIBLE:View.GONE);
                    if(teamMemberModel.isSelected()){
                        selectedMemberList.add(teamMemberModel.getCity());
                    }else{
                        selectedMemberList.remove(teamMemberModel.getCity());
                    }
                    // getAdapterPosition is used instead of the bind index because rows after a
                    // removal shift, and the captured index would point at the wrong row.
                    onItemClickListener.onItemClicked(teamMemberModel,selectedMemberList,myViewHolder.getAdapterPosition());
                }
            });
        } else {
            // For leaders the listener is always set and the remove permission is checked at click
            // time. For other users it is checked at bind time and no listener is set when removal
            // is not allowed.
            if (teamMemberModel.getUserLevel().equals("Leader")) {

                myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isMemberCanBeRemoved) {
                            // Closed states only get a notice. For example, "Ended" produces the
                            // title "Booking Ended" and the text "Booking ended. You cannot remove
                            // members from this booking."
                            if (Objects.equals(teamBookingStatus, "Cancelled") || Objects.equals(teamBookingStatus, "Ended") || Objects.equals(teamBookingStatus, "Closed")) {
                                String status = teamBookingStatus.toLowerCase();
                                myViewHolder.customDialogs.createUniversalDialogWithHorizontalButtons("Booking " + teamBookingStatus, "Booking " + status + ". You cannot remove members from this booking.", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                    @Override
                                    public void buttonPressed(String value) {
                                        if (value.equals("POSITIVE")) {
                                            myViewHolder.customDialogs.dismissAlertDialog();
                                        }
                                    }
                                });
                            } else {
                                // The listener runs only on the POSITIVE answer, after the dialog
                                // is dismissed. Any other answer just dismisses it.
                                myViewHolder.customDialogs.createUniversalDialogWithHorizontalButtons("Remove Member", "Do you want to remove " + teamMemberModel.getPlanName() + " from this booking?", true, "Cancel", "Ok", new CustomDialogs.AlertDialogCallback() {
                                    @Override
                                    public void buttonPressed(String value) {
                                        if (Objects.equals(value, "POSITIVE")) {
                                            myViewHolder.customDialogs.dismissAlertDialog();
                                            onItemClickListener.onItemClicked(teamMemberModel,selectedMemberList, myViewHolder.getAdapterPosition());
                                        } else {
                                            myViewHolder.customDialogs.dismissAlertDialog();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            } else if (isMemberCanBeRemoved) {

                myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            if (Objects.equals(teamBookingStatus, "Cancelled") || Objects.equals(teamBookingStatus, "Ended") || Objects.equals(teamBookingStatus, "Closed")) {
                                String status = teamBookingStatus.toLowerCase();
                                myViewHolder.customDialogs.createUniversalDialogWithHorizontalButtons("Booking " + teamBookingStatus, "Booking " + status + ". You cannot remove members from this booking.", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                    @Override
                                    public void buttonPressed(String value) {
                                        if (value.equals("POSITIVE")) {
                                            myViewHolder.customDialogs.dismissAlertDialog();
                                        }
                                    }
                                });
                            } else {
                                myViewHolder.customDialogs.createUniversalDialogWithHorizontalButtons("Remove Member", "Do you want to remove " + teamMemberModel.getPlanName() + " from this booking?", true, "Cancel", "Ok", new CustomDialogs.AlertDialogCallback() {
                                    @Override
                                    public void buttonPressed(String value) {
                                        if (Objects.equals(value, "POSITIVE")) {
                                            myViewHolder.customDialogs.dismissAlertDialog();
                                            onItemClickListener.onItemClicked(teamMemberModel,selectedMemberList, myViewHolder.getAdapterPosition());
                                        } else {
                                            myViewHolder.customDialogs.dismissAlertDialog();
                                        }
                                    }
                                });
                            }

                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Because the list is shared, the activity's clear() drops this count to zero until it is
        // refilled.
        return modelList.size();
    }


    /**
     * Each holder reads its helpers, session details and theme flag once, when RecyclerView
     * creates it, and bind calls reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_member_name;
        TextView tv_member_designation;
        ImageView iv_icon_team;
        ImageView ic_tick;
        CustomDialogs customDialogs;
        AppDomainSession appDomainSession;
        String placeHolderURL;
        boolean isLightThemeEnabled;
        ImageView iv_member_designation;
        Constant constant;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            constant=new Constant(itemView.getContext());
            // Writes the base URL into Constant's static state from this context's settings.
            Constant.setBaseURL(constant.getBaseURL());
            iv_icon_team = itemView.findViewById(R.id.iv_icon_team);
            tv_member_name = itemView.findViewById(R.id.tv_member_name);
            tv_member_designation = itemView.findViewById(R.id.tv_member_designation);
            customDialogs = new CustomDialogs(itemView.getContext());
            ic_tick = itemView.findViewById(R.id.ic_tick);
            iv_member_designation = itemView.findViewById(R.id.iv_member_designation);
            // The designation icon is always hidden and only the text label shows the role.
            iv_member_designation.setVisibility(View.GONE);
            appDomainSession = new AppDomainSession(itemView.getContext());
            HashMap<String, String> domainDetails = appDomainSession.getUserDetails();
            placeHolderURL = domainDetails.get("place_holder");
            MyAppThemeInstance myAppThemeInstance=new MyAppThemeInstance(itemView.getContext());
            isLightThemeEnabled=myAppThemeInstance.isLightThemeEnabled();
        }
    }

    /**
     * Expects a position inside the list. notifyItemRemoved animates the gap, and
     * notifyItemRangeChanged rebinds the rows that moved up. For example, with 5 rows and position
     * 1, the list drops to 4 and rows 1 to 3 are rebound, a count of 4 - 1 = 3.
     */
    public void removeAt(int position) {
        modelList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, modelList.size() - position);
    }


}
