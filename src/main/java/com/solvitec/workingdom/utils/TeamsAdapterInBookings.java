/*
 * Shows teams as a single-choice list with a radio button on each row and reports the chosen team
 * to an OnItemCardClickListener. lastCheckedPosition, shared by all holders, marks the one
 * selected row. bindData checks the radio on that row, colours its text with the tenant's gradient
 * start colour and calls the listener for it. Other rows get gray code text and name text that
 * follows the theme. A click reports the row's team, moves lastCheckedPosition to that row and
 * redraws the whole list, so the newly selected row is bound and reported again.
 */
package com.solvitec.workingdom.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.model.TeamModelInBookingsPage;

import java.util.ArrayList;

public class TeamsAdapterInBookings extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor overrides the default of 0, so the caller chooses which row is preselected.
     * A value outside 0..size-1 leaves no row checked.
     */
    private int lastCheckedPosition = 0;
    private ArrayList<TeamModelInBookingsPage> teamModelInBookingsPages;
    private OnItemCardClickListener onItemCardClickListener;

    public TeamsAdapterInBookings(int lastCheckedPosition, ArrayList<TeamModelInBookingsPage> teamModelInBookingsPages, OnItemCardClickListener onItemCardClickListener) {
        this.lastCheckedPosition = lastCheckedPosition;
        this.teamModelInBookingsPages = teamModelInBookingsPages;
        this.onItemCardClickListener = onItemCardClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.team_adapter_in_booking_page_layout,parent,false);

        return new TeamAdapterInBookingsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TeamModelInBookingsPage modelInBookingsPage = teamModelInBookingsPages.get(position);
        TeamAdapterInBookingsViewHolder viewHolder = (TeamAdapterInBookingsViewHolder) holder;
        viewHolder.bindData(modelInBookingsPage);
    }

    @Override
    public int getItemCount() {
        return teamModelInBookingsPages.size();
    }

    class TeamAdapterInBookingsViewHolder extends RecyclerView.ViewHolder{
        private TextView tvTeamName, tvTeamCode;
        RadioButton radioBtn;
        private View view;
        private boolean isLightThemeEnabled;
        private int selectionColor;

        TeamAdapterInBookingsViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.selected_view);
            tvTeamName = itemView.findViewById(R.id.tv_team_name);
            tvTeamCode = itemView.findViewById(R.id.tv_team_code);
            radioBtn = itemView.findViewById(R.id.radioBtn);
            // Hidden once at creation; bindData never touches it, so it stays hidden.
            view.setVisibility(View.GONE);

            isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();

            TenantSettings tenantSettings = new TenantSettings(itemView.getContext());
            // The text colour of the selected row comes from tenant settings and is read once per
            // holder.
            selectionColor = tenantSettings.getGradientStart();

        }
        public void bindData(TeamModelInBookingsPage modelInBookingsPage) {
            tvTeamName.setText(modelInBookingsPage.getName());
            tvTeamCode.setText(modelInBookingsPage.getTeamCode());
            // getAdapterPosition() is compared with the shared lastCheckedPosition. Only the row
            // whose position matches shows as checked, which keeps the list single-choice.
            radioBtn.setChecked(getAdapterPosition() == lastCheckedPosition);

            if(getAdapterPosition() == lastCheckedPosition){
                tvTeamName.setTextColor(selectionColor);
                tvTeamCode.setTextColor(selectionColor);
                // Binding the selected row reports it to the listener, so the initial preselection
                // reaches the caller without any click. The same team can be reported several
                // times, whenever that row is bound again after scrolling or a click.
                onItemCardClickListener.onCardClicked(modelInBookingsPage);
            }
            else{
                // All text colours are set in this branch too, because a recycled holder may still
                // carry the selection colour.
                tvTeamCode.setTextColor(itemView.getResources().getColor(R.color.colorDarkGray));
                if(isLightThemeEnabled)
                    tvTeamName.setTextColor(itemView.getResources().getColor(R.color.colorBlack));
                else
                    tvTeamName.setTextColor(itemView.getResources().getColor(R.color.colorWhite));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemCardClickListener.onCardClicked(modelInBookingsPage);
                    // The listener runs first; then the new position is stored and every row
                    // rebinds. The rebind clears the old check and reports this team again through
                    // the bind branch above.
                    lastCheckedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Receives the team on each click and each time the selected row is bound.
     */
    public interface OnItemCardClickListener{
        void onCardClicked(TeamModelInBookingsPage teamModel);
    }
}
