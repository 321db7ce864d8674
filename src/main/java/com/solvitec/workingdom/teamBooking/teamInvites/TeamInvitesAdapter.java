/*
 * Lists pending team invitations in a RecyclerView and lets the user accept or reject each one.
 * Each row shows the team name, the formatted creation date with the member count, the
 * description, and either the team photo or a letter tile. A button press packs the invite's ID,
 * the choice and the team slug into a Bundle and hands it to the onButtonClick callback given at
 * construction. The row is then removed from the list locally. That list is the one passed to the
 * constructor, used directly, so the caller's list loses the item too.
 */
package com.solvitec.workingdom.teamBooking.teamInvites;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class TeamInvitesAdapter extends RecyclerView.Adapter<TeamInvitesAdapter.MyViewHolder> {
    private ArrayList<TeamInviteModel> teamInviteModelArrayList;
    private Context context;
    /**
     * Receives every accept and reject Bundle. It must be non-null, since both buttons call it
     * without a check.
     */
    private onButtonClick onButtonClick;

    /**
     * The Bundle carries the keys ID, CLICKED ("ACCEPT" or "REJECT") and TEAM_SLUG.
     */
    public interface onButtonClick {
        void buttonClicked(Bundle clickedOrder);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tv_team_name, tv_team_created_at, tv_description;
        CardView btnAccept, btnReject;
        AppDomainSession appDomainSession;
        String placeHolder;
        Typeface blackTypeFace;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_team);
            tv_team_name = itemView.findViewById(R.id.tv_team_name);
            tv_team_created_at = itemView.findViewById(R.id.tv_team_created_at);
            tv_description = itemView.findViewById(R.id.tv_description);
            btnAccept = itemView.findViewById(R.id.btn_accept);
            btnReject = itemView.findViewById(R.id.btn_reject);
            appDomainSession = new AppDomainSession(itemView.getContext());
            placeHolder = appDomainSession.getUserDetails().get("place_holder");
            // setClipToOutline exists only from Lollipop onward, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setClipToOutline(true);
            }
            blackTypeFace = Typeface.createFromAsset(itemView.getResources().getAssets(), "fonts/roboto_medium.ttf");
            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is being removed or is not laid out yet, so a tap
                    // at that moment is ignored instead of indexing -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("ID", teamInviteModelArrayList.get(getAdapterPosition()).getId());
                    bundle.putString("CLICKED", "ACCEPT");
                    bundle.putString("TEAM_SLUG", teamInviteModelArrayList.get(getAdapterPosition()).getTeamSlug());
                    // The callback runs before removeAt, so the item is still in the list when its
                    // ID and slug are read. The row disappears whatever the callback does with the
                    // request.
                    onButtonClick.buttonClicked(bundle);
                    removeAt(getAdapterPosition());
                }
            });
            btnReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("ID", teamInviteModelArrayList.get(getAdapterPosition()).getId());
                    bundle.putString("CLICKED", "REJECT");
                    bundle.putString("TEAM_SLUG", teamInviteModelArrayList.get(getAdapterPosition()).getTeamSlug());
                    onButtonClick.buttonClicked(bundle);
                    removeAt(getAdapterPosition());
                }
            });
        }
    }

    public TeamInvitesAdapter(ArrayList<TeamInviteModel> teamInviteModelArrayList, Context context,
                              onButtonClick onButtonClick) {
        this.teamInviteModelArrayList = teamInviteModelArrayList;
        this.context = context;
        this.onButtonClick = onButtonClick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor rather than the parent's context.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_team_invites_row_layout,
                parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TeamInviteModel teamInviteModel = teamInviteModelArrayList.get(position);
        holder.tv_team_name.setText(teamInviteModel.getTeamName());
        // Only counts above 1 take "members": 3 gives "3 members" and 1 gives "1 member".
        String member = teamInviteModel.getNumberOfMembers() > 1 ? "members" : "member";
        String text = "Created on: " + convertDate(teamInviteModel.getTeamCreatedAt())
                + " " + '\u2022' + " " + teamInviteModel.getNumberOfMembers() + " " + member;
        // The whole line is upper-cased, so "CREATED ON" and the month abbreviation appear in
        // capitals.
        holder.tv_team_created_at.setText(text.toUpperCase());
        holder.tv_description.setText(teamInviteModel.getTeamDescription());

        // The photo goes to Glide unless it is empty or the literal text "null".
        if (!Objects.equals(teamInviteModel.getPhoto(), "")
                && !Objects.equals(teamInviteModel.getPhoto(), "null")) {
            Glide.with(context).load(teamInviteModel.getPhoto()).into(holder.imageView);
        } else {
            // The letter tile uses the first character of the team name, which must be non-empty.
            // No fixed size is set, unlike the tile in TeamBookingMembersAdapter.
            TextDrawable drawable1 = TextDrawable.builder().beginConfig()
                    .textColor(holder.itemView.getResources().getColor(R.color.txtColor))
                    .fontSize(120)
                    .useFont(holder.blackTypeFace)
                    .endConfig()
                    .buildRect(teamInviteModel.getTeamName().substring(0, 1).toUpperCase(),
                            holder.itemView.getResources().getColor(R.color.imageBackgroundColor));
            holder.imageView.setImageDrawable(drawable1);
        }
    }

    @Override
    public int getItemCount() {
        return teamInviteModelArrayList.size();
    }

    /**
     * Keeps only the first ten characters, parses them as yyyy-MM-dd and rewrites them with the
     * pattern "MMM, dd yyyy" in US English. The input must be at least ten characters long, or
     * substring throws. A prefix that does not parse returns null, which the caller's
     * concatenation renders as "null" and then upper-cases to "NULL".
     */
    private String convertDate(String date) {
        String formattedDate = date.substring(0, 10);
        SimpleDateFormat inSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat outSdf = new SimpleDateFormat("MMM, dd yyyy", Locale.US);
        Date parsed = null;

        try {
            parsed = inSdf.parse(formattedDate);
            return outSdf.format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes the item, tells RecyclerView to animate the row out, then rebinds every row after it
     * so their positions refresh. For example, with 5 items, removing position 2 leaves 4 and
     * rebinds 4 - 2 = 2 rows, positions 2 and 3.
     */
    private void removeAt(int position) {
        teamInviteModelArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, teamInviteModelArrayList.size() - position);
    }
}
