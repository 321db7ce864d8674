/*
 * Binds LocationListModel rows into a RecyclerView, one line of text per row, and reports a tapped
 * row through the onItemClick callback supplied by the caller. onBindViewHolder picks one of two
 * displays from the model's differentiating value. A value of 1 shows the bare name and reports
 * zero credits with a bundle carrying name, id, slug, photo and address. Any other value shows the
 * credit count and reports it with a bundle holding only name and id.
 */
package com.solvitec.workingdom.printDocument.location;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;

import java.util.ArrayList;

public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.MyViewHolder> {

    private ArrayList<LocationListModel> modelArrayList;
    /**
     * Receives every row tap; set once in the constructor.
     */
    private onItemClick onItemClick;

    public LocationListAdapter(ArrayList<LocationListModel> modelArrayList, onItemClick onItemClick) {
        this.modelArrayList = modelArrayList;
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_location_list_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final LocationListModel model = modelArrayList.get(position);
        // The bundle and listener are rebuilt on every bind, so a recycled holder always reports
        // the row it currently shows.
        if (model.getDifferentiatingValue() == 1) {
            final Bundle bundle = new Bundle();
            bundle.putString("LOCATION_NAME", model.getLocationName());
            bundle.putInt("LOCATION_ID", model.getLocationId());
            bundle.putString("LOCATION_SLUG", model.getLocationSlug());
            bundle.putString("LOCATION_PHOTO", model.getLocationPhoto());
            bundle.putString("LOCATION_ADDRESS", model.getLocationAddress());
            holder.tv1.setText(model.getLocationName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.passSelectedItem(bundle, model.getLocationName(), model.getLocationId(), 0);
                }
            });
        } else {
            // For example, "Lobby" with 5 credits displays as "Lobby (5)".
            final String name = model.getLocationName() + " (" + model.getLocationNumberOfCredits() + ")";
            holder.tv1.setText(name);
            final Bundle bundle = new Bundle();
            bundle.putString("LOCATION_NAME", model.getLocationName());
            bundle.putInt("LOCATION_ID", model.getLocationId());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reported name differs from the displayed one: "Lobby" with 5 credits is
                    // passed as "Lobby (5 Credits )".
                    String n = model.getLocationName() + " (" + model.getLocationNumberOfCredits() + " Credits )";
                    onItemClick.passSelectedItem(bundle, n, model.getLocationId(), model.getLocationNumberOfCredits());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor, which is stored as is, so rows the caller adds
        // later appear after a notify call.
        return modelArrayList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv1;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv1 = itemView.findViewById(R.id.tv1);


        }
    }

    public interface onItemClick {
        void passSelectedItem(Bundle bundle, String name, int id, int credits);
    }
}
