/*
 * Feeds a RecyclerView from one of two lists, and every row uses the same layout and
 * TeamMemberCreditViewHolder. The coupon list acts as the mode switch. When it is null the adapter
 * shows credit packs; otherwise it shows coupons and ignores the credit-pack list. Binding passes
 * the chosen row, a null for the other kind and a type string that the holder branches on.
 */
package com.solvitec.workingdom.creditAndCoupons.teams;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.creditAndCoupons.teams.coupons.TeamAllCouponsModel;
import com.solvitec.workingdom.creditAndCoupons.teams.credit.TeamsAllCreditPacksModel;

import java.util.ArrayList;

public class TeamCreditPacksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<TeamsAllCreditPacksModel> teamCreditPackList;
    private ArrayList<TeamAllCouponsModel> teamCouponsModelList;

    /**
     * A null coupon list selects credit mode, and in that mode the credit list must not be null.
     */
    public TeamCreditPacksAdapter(ArrayList<TeamsAllCreditPacksModel> teamCreditPackList, ArrayList<TeamAllCouponsModel> teamCouponsModelList) {
        this.teamCreditPackList = teamCreditPackList;
        this.teamCouponsModelList = teamCouponsModelList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_credit_coupons_adapter_layout, parent, false);
        return new TeamMemberCreditViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        TeamMemberCreditViewHolder teamMemberCreditViewHolder = (TeamMemberCreditViewHolder) holder;
        // This uses the same null test as the branch below, so "CREDIT" always arrives with a
        // credit model and "COUPONS" with a coupon model.
        String type = (teamCouponsModelList == null) ? "CREDIT" : "COUPONS";

        if (teamCouponsModelList == null) {
            teamMemberCreditViewHolder.bindData(teamCreditPackList.get(position), null, type);
         } else {
            teamMemberCreditViewHolder.bindData(null, teamCouponsModelList.get(position), type);

        }
    }

    @Override
    public int getItemCount() {
        // Counts the same list that onBindViewHolder reads, so every bound position is in range.
        return (teamCouponsModelList == null) ? teamCreditPackList.size() : teamCouponsModelList.size();
    }
}
