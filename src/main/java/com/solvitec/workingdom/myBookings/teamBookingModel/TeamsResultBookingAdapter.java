/*
 * Shows one row per team result in a RecyclerView. A team with no bookings gets a placeholder row
 * that binds nothing. A team with bookings gets a card with its photo or an initial tile, its
 * name, its booking total and a nested list of its bookings, and tapping the card opens that
 * team's details screen. getItemViewType picks each row's layout from the size of the team's
 * booking list, onCreateViewHolder inflates that layout, and onBindViewHolder casts the holder and
 * binds it. The team list is held as passed in, and each card bind sends the listener the booking
 * counts of every non-empty team.
 */
package com.solvitec.workingdom.myBookings.teamBookingModel;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.teamBooking.teamDetailSection.TeamDetailsActivity;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

public class TeamsResultBookingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<TeamResultsModel> teamResultsList;
    /**
     * View type ids returned by getItemViewType and switched on by both onCreateViewHolder and
     * onBindViewHolder, so the three must stay in step.
     */
    private final int HEADER_VIEW = 0;
    private final int BOOKINGS_VIEW = 1;
    /**
     * Receives the booking-count list through onBookingModelSize each time a card binds.
     */
    private OnItemClicked onItemClicked;
    /**
     * Booking counts of the teams drawn as cards, rebuilt and handed to the listener each time a
     * card binds.
     */
    private ArrayList<Integer> mLst=new ArrayList<>();

    /**
     * The list is kept by reference, so the caller's later changes to it show up after a notify
     * call.
     */
    public TeamsResultBookingAdapter(ArrayList<TeamResultsModel> teamResultsList, OnItemClicked onItemClicked) {
        this.teamResultsList = teamResultsList;
        this.onItemClicked = onItemClicked;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // getItemViewType only returns HEADER_VIEW or BOOKINGS_VIEW, so one of the two cases below
        // sets the holder.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType){
            case HEADER_VIEW:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_glance_header_layout, viewGroup, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            case BOOKINGS_VIEW:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_team_bookings_header_layout, viewGroup, false);
                viewHolder = new TeamBookingViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Position i indexes teamResultsList directly, with no offset, because each placeholder
        // row stands for a team of its own rather than an extra leading row.
        switch (viewHolder.getItemViewType()){
            case HEADER_VIEW:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder)viewHolder;
                headerViewHolder.bindData();
                break;
            case BOOKINGS_VIEW:
                TeamBookingViewHolder teamBookingViewHolder = (TeamBookingViewHolder)viewHolder;
                teamBookingViewHolder.bindData(teamResultsList.get(i));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return teamResultsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the team's own booking count. For example, teams with 3, 0 and 2
        // bookings give the types BOOKINGS_VIEW, HEADER_VIEW and BOOKINGS_VIEW.
        if (teamResultsList.get(position).getTeamBookingModelArrayList().size() == 0)
            return HEADER_VIEW;
        else
            return BOOKINGS_VIEW;
    }

    public class TeamBookingViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTeamName,tvNumberOfBookingsInTeams;
        private ImageView iv_team;
        private RecyclerView recyclerView;
        private ConstraintLayout teamLayout;
        /**
         * Read once when the holder is created, so a theme change only reaches newly created
         * holders.
         */
        private boolean isLightThemeEnabled;
        public TeamBookingViewHolder( View view) {
            super(view);
            tvTeamName = view.findViewById(R.id.tv_team_name);
            tvNumberOfBookingsInTeams = view.findViewById(R.id.tv_team_number_of_bookings);
            iv_team = view.findViewById(R.id.iv_team);
            recyclerView = view.findViewById(R.id.recyclerView);
            teamLayout = view.findViewById(R.id.team_layout);
            MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(view.getContext());
            isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
            // Each card owns a vertical nested list. With nested scrolling off, scrolling is left
            // to the outer list.
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            recyclerView.setNestedScrollingEnabled(false);
        }

        public void bindData(TeamResultsModel teamResultsModel) {

            // A new random palette colour is picked on each bind, so a recycled or re-bound card
            // can change colour. In the dark theme the fixed background colour replaces it.
            int[] androidColors = itemView.getResources().getIntArray(R.array.colorArray);
            int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];
            int finalColor = randomAndroidColor;
            if (!isLightThemeEnabled) {
                finalColor = itemView.getResources().getColor(R.color.colorBackground);
            }
            tvTeamName.setText(teamResultsModel.getName());
            String url = teamResultsModel.getPhoto();

            // A photo counts as missing when the value is null or the literal text "null". The
            // tile then shows the name's first letter upper-cased, which requires a non-empty
            // name.
            if (!Objects.equals(url, "null") && !Objects.equals(url, null)){
                Glide.with(itemView.getContext())
                        .load(url)
                        .into(iv_team);
            }
            else {
                TextDrawable drawable1 = TextDrawable.builder()
                        .beginConfig()
                        .textColor(itemView.getResources().getColor(R.color.colorWhite))
                        .fontSize(60)
                        .endConfig()
                        .buildRect(teamResultsModel.getName().substring(0, 1).toUpperCase(), finalColor);
                iv_team.setImageDrawable(drawable1);
            }

            // This is always at least 1, because teams with an empty booking list were sent to the
            // placeholder layout.
            String numberOfBookings = "Total Bookings : " + teamResultsModel.getTeamBookingModelArrayList().size();

            tvNumberOfBookingsInTeams.setText(numberOfBookings);
            // A new section adapter is built on every bind and replaces whatever adapter a
            // recycled holder had.
            TeamBookingsSectionAdapter 
                mAdapter = new TeamBookingsSectionAdapter(teamResultsModel.getTeamBookingModelArrayList());
            recyclerView.setAdapter(mAdapter);

            // The listener is set again on each bind, so it captures the slug of the team
            // currently shown.
            teamLayout.setOnClickListener(v -> {
                Intent intent = new Intent(itemView.getContext(), TeamDetailsActivity.class);
                intent.putExtra("SOURCE","TEAM_BOOKINGS");
                intent.putExtra("TEAM_SLUG",teamResultsModel.getSlug());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                itemView.getContext().startActivity(intent);
            });

            // Rebuilt from the current teams on every bind, and the whole list is passed on each
            // time.
            mLst.clear();
            // For example, teams with 3, 0 and 2 bookings give [3, 2], and it is the same for
            // every card since the whole list is scanned.
            for (TeamResultsModel team : teamResultsList) {
                int size = team.getTeamBookingModelArrayList().size();
                if (size != 0) mLst.add(size);
            }
            onItemClicked.onBookingModelSize(mLst);
        }
    }

    /**
     * Used for teams with no bookings; the inflated layout is shown as it is.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindData() {

        }
    }
}
