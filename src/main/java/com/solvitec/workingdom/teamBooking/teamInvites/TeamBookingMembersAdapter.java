/*
 * Shows a list of teams in a RecyclerView, one card for each TeamModel.Results item, and opens
 * TeamDetailsActivity for the team the user taps. Each MyViewHolder looks up its views, the theme
 * flag and the font once, when it is created. onBindViewHolder then fills those views from the
 * item at the bound position. Both clicks and binding read the same teamModelList field, which
 * setFilter can replace with a fresh copy before redrawing every row.
 */
package com.solvitec.workingdom.teamBooking.teamInvites;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.teamBooking.TeamModel;
import com.solvitec.workingdom.teamBooking.teamDetailSection.TeamDetailsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TeamBookingMembersAdapter extends RecyclerView.Adapter<TeamBookingMembersAdapter.MyViewHolder> {
    /**
     * Backs every position. It starts as the caller's own list object, and setFilter replaces it
     * with the adapter's own copy.
     */
    private List<TeamModel.Results> teamModelList;
    private Bundle bundleDetails = new Bundle();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        Typeface blackTypeFace;
        TextView tv_team_name, tv_team_code, tv_number_of_members, tv_created_on,
                tv_leader, tv_description, tv_company_name;
        TimeStampConverter timeStampConverter;
        boolean isLightThemeEnabled;
        Context context;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Kept so the click listener can build its Intent and start the activity.
            context = itemView.getContext();
            ivIcon = itemView.findViewById(R.id.iv_icon_team);
            tv_team_name = itemView.findViewById(R.id.tv_team_name);
            tv_description = itemView.findViewById(R.id.tv_description);
            tv_team_code = itemView.findViewById(R.id.tv_team_code);
            tv_number_of_members = itemView.findViewById(R.id.tv_number_of_members);
            tv_created_on = itemView.findViewById(R.id.tv_created_on);
            tv_company_name = itemView.findViewById(R.id.tv_company_name);
            tv_leader = itemView.findViewById(R.id.tv_leader);
            timeStampConverter = new TimeStampConverter();

            // Lets the icon be clipped to its view outline, so loaded photos and letter tiles both
            // take that shape.
            ivIcon.setClipToOutline(true);
            // The position is read when the tap happens, not when the holder is built, so the slug
            // matches the item that this recycled holder shows at that moment.
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, TeamDetailsActivity.class);
                // SOURCE tells TeamDetailsActivity which screen launched it, and TEAM_SLUG
                // identifies the team to show.
                intent.putExtra("SOURCE", "TEAM_MEMBER_ADAPTER");
                intent.putExtra("TEAM_SLUG", teamModelList.get(getAdapterPosition()).getSlug());
                context.startActivity(intent);
            });
            // The theme flag and typeface are read once per holder and reused on every bind that
            // holder receives.
            MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(itemView.getContext());
            isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
            blackTypeFace = Typeface.createFromAsset(itemView.getResources().getAssets(), "fonts/roboto_medium.ttf");
        }
    }

    public TeamBookingMembersAdapter(List<TeamModel.Results> teamModelList) {
        this.teamModelList = teamModelList;
    }

    @Override
    public TeamBookingMembersAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_team_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TeamModel.Results teamDetails = teamModelList.get(position);
        holder.tv_team_name.setText(teamDetails.getName());
        String text = teamDetails.getNumberOfMembers() + " Members";
        holder.tv_number_of_members.setText(text);

        String description = teamDetails.getDescription();
        // A null or empty description hides the view. The else branch must set VISIBLE again,
        // because a recycled holder may still be GONE from an earlier item.
        if (Objects.equals(description, null) || Objects.equals(description, "")) {
            holder.tv_description.setVisibility(View.GONE);
        } else {
            holder.tv_description.setVisibility(View.VISIBLE);
            holder.tv_description.setText(description);
        }
        text = "Team Code: " + teamDetails.getCode();
        holder.tv_team_code.setText(text);

        // This replaces the count set above with a singular or plural form: 1 gives "1 member",
        // while 0 gives "0 members" and 3 gives "3 members".
        int numberOfMembers = teamDetails.getNumberOfMembers();
        text = numberOfMembers == 1 ? numberOfMembers + " member"
                : numberOfMembers + " members";
        holder.tv_number_of_members.setText(text);

        text = "Created On: " + holder.timeStampConverter.convertDate(teamDetails.getCreatedAt());
        holder.tv_created_on.setText(text);

        String companyName = teamDetails.getCompanyName();
        // Uses the same hide rule as the description, applied to the company line.
        if (Objects.equals(companyName, null) || Objects.equals(companyName, "")) {
            holder.tv_company_name.setVisibility(View.GONE);
        } else {
            holder.tv_company_name.setVisibility(View.VISIBLE);
            text = "Company Name: " + companyName;
            holder.tv_company_name.setText(text);
        }

        String userLevel = teamDetails.getUserLevel();
        // getLeader() must return a non-null object, or binding throws.
        String leaderLabel = teamDetails.getLeader().getName();

        // When the current user's level is exactly "Leader", the leader line gets " (You)"
        // appended.
        if (Objects.equals(userLevel, "Leader")) {
            text = "Leader: " + leaderLabel + " (You)";
            holder.tv_leader.setText(text);
        } else {
            text = "Leader: " + leaderLabel;
            holder.tv_leader.setText(text);
        }
        // The background of the letter tile follows the theme flag read when the holder was
        // created.
        int backgroundColor = holder.isLightThemeEnabled
                ? holder.itemView.getResources().getColor(R.color.imageBackgroundColor)
                : holder.itemView.getResources().getColor(R.color.imageDarkBackgroundColor);

        // The photo is loaded only when it is neither null nor the literal text "null"; otherwise
        // a letter tile is drawn.
        if (!Objects.equals(teamDetails.getPhoto(), "null")
                && !Objects.equals(teamDetails.getPhoto(), null)) {
            Glide.with(holder.itemView.getContext())
                    .load(teamDetails.getPhoto()).into(holder.ivIcon);
        } else {
            // The fallback tile shows the upper-cased first letter of the team name, so "design"
            // gives "D". The name must be non-empty, because substring(0, 1) throws on an empty
            // string.
            TextDrawable drawable1 = TextDrawable.builder().beginConfig()
                    .textColor(holder.itemView.getResources().getColor(R.color.txtColor))
                    .fontSize(10)
                    .height(16)
                    .width(16)
                    .useFont(holder.blackTypeFace)
                    .endConfig()
                    .buildRect(teamDetails.getName().substring(0, 1).toUpperCase(), backgroundColor);
            holder.ivIcon.setImageDrawable(drawable1);
        }
        bundleDetails.putString("SLUG", teamDetails.getSlug());
    }

    @Override
    public int getItemCount() {
        return teamModelList.size();
    }

    /**
     * Replaces the list with a copy of filterList and redraws all rows, so later changes to
     * filterList do not reach the adapter.
     */
    public void setFilter(ArrayList<TeamModel.Results> filterList) {
        teamModelList = new ArrayList<>();
        teamModelList.addAll(filterList);
        notifyDataSetChanged();
    }
}
