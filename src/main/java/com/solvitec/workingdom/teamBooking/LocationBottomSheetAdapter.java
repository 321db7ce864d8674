/*
 * Shows locations as a list of names and turns a tap on a row into the start of
 * QuickBookSeatActivity. The tapped location's resource types are copied into a shared list of
 * TimingsModel.Resources. The booking mode string given at construction decides which extras go
 * with the Intent. A location with no resource types opens a dialog instead of the activity.
 */
package com.solvitec.workingdom.teamBooking;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.TimingsModel;
import com.solvitec.workingdom.bookSeat.QuickBookSeatActivity;

import java.util.ArrayList;
import java.util.Objects;

public class LocationBottomSheetAdapter extends RecyclerView.Adapter<LocationBottomSheetAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so the row count always follows the caller's list.
     */
    private ArrayList<LocationResourceModel.result> locationResourceModels;
    private int teamIdForBooking;
    private String teamSlug;
    private String userLevel;
    /**
     * One buffer reused by every row's click; it is cleared and refilled on each tap, so it only
     * ever holds the last tapped location's types.
     */
    private ArrayList<TimingsModel.Resources> mList = new ArrayList<>();
    /**
     * Chooses the launch variant: "TEAM_BOOKING", "TEAM_BOOKING_FRAGMENT", or anything else,
     * including null, which falls to the default branch.
     */
    private String booking;
    public LocationBottomSheetAdapter(ArrayList<LocationResourceModel.result> locationResourceModels, int teamIdForBooking, String teamSlug, String booking, String userLevel){
        this.locationResourceModels = locationResourceModels;
        this.teamIdForBooking = teamIdForBooking;
        this.teamSlug = teamSlug;
        this.booking = booking;
        this.userLevel = userLevel;
    }

    @NonNull
    @Override
    public LocationBottomSheetAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.adapter_location_list_card,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Declared final so the click listener below can capture this row's model.
        final LocationResourceModel.result model = locationResourceModels.get(position);
        holder.tv1.setText(model.getName());
        // The listener is replaced on every bind, so a recycled row always opens the location it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty resource-type list skips navigation and shows the "No Resource Types"
                // dialog instead.
                if(model.getResourceTypeArrayList().size() > 0){
                    // Only the resource types of the tapped location are passed on
                    mList.clear();
                    // Copies only name and slug; for example, two resource types produce two
                    // Resources entries in mList.
                    for (int i = 0; i < model.getResourceTypeArrayList().size(); i++) {
                        TimingsModel.Resources resources = new TimingsModel.Resources();
                        resources.setName(model.getResourceTypeArrayList().get(i).getName());
                        resources.setSlug(model.getResourceTypeArrayList().get(i).getSlug());
                        mList.add(resources);
                    }
                    // Objects.equals keeps a null booking from throwing and sends it to the last
                    // branch.
                    if (Objects.equals(booking, "TEAM_BOOKING")){
                        Intent intent = new Intent(holder.itemView.getContext(), QuickBookSeatActivity.class);
                        intent.putExtra("SOURCE", "LOCATION_LIST_ADAPTER");
                        intent.putExtra("LOCATION_NAME", model.getName());
                        intent.putExtra("LOCATION_SLUG", model.getSlug());
                        intent.putExtra("TEAM_BOOKING_ID", teamIdForBooking);
                        intent.putExtra("BOOKING_DATE",  model.getStartBookingFrom());
                        intent.putExtra("TEAM_SLUG",teamSlug);
                        intent.putExtra("USER_LEVEL", userLevel);
                        // Only this branch passes team id, team slug, user level and the resource
                        // list; the other two send only location name, slug and booking date.
                        intent.putExtra("BUNDLE", mList);
                        holder.itemView.getContext().startActivity(intent);
                    }else if (Objects.equals(booking, "TEAM_BOOKING_FRAGMENT")){
                        Intent intent = new Intent(holder.itemView.getContext(), QuickBookSeatActivity.class);
                        intent.putExtra("SOURCE", "TEAM_LOCATION_LIST");
                        intent.putExtra("LOCATION_NAME", model.getName());
                        intent.putExtra("LOCATION_SLUG", model.getSlug());
                        intent.putExtra("BOOKING_DATE",  model.getStartBookingFrom());
                        holder.itemView.getContext().startActivity(intent);
                    }else {
                        Intent intent = new Intent(holder.itemView.getContext(), QuickBookSeatActivity.class);
                        intent.putExtra("SOURCE", "ADAPTER");
                        intent.putExtra("LOCATION_NAME", model.getName());
                        intent.putExtra("LOCATION_SLUG", model.getSlug());
                        intent.putExtra("BOOKING_DATE",  model.getStartBookingFrom());
                        holder.itemView.getContext().startActivity(intent);
                    }
                }else {
                    // The dialog gets an empty negative label and an "Ok" positive label; only a
                    // "POSITIVE" press dismisses it.
                    final CustomDialogs customDialogs = new CustomDialogs(holder.itemView.getContext());
                    customDialogs.createUniversalDialogWithHorizontalButtons("No Resource Types",
                            "This location doesn't have any resource type.",
                            false, "", "Ok",
                            new CustomDialogs.AlertDialogCallback() {
                        @Override
                        public void buttonPressed(String type) {
                            if (type.equals("POSITIVE")) {
                                customDialogs.dismissAlertDialog();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the held list, so a null list would throw here.
        return locationResourceModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv1;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv1 = itemView.findViewById(R.id.tv1);
        }
    }
}
