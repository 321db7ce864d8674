/*
 * Reads a photo list and a SOURCE tag from the Intent and shows the photos three per row through
 * an anonymous adapter. A tap passes the whole list, the tapped index and the unchanged SOURCE tag
 * to LocationPhotosFragment, which is shown as a dialog. photosList is the state shared by the
 * adapter and showPhoto.
 */
package com.solvitec.workingdom.locationPhotos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.BaseActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.TimingsModel;

import java.util.ArrayList;

/**
 * All photos of a location ("PHOTOS_LIST", a list of TimingsModel.LocationPhotos) in a grid. A
 * tapped photo opens in LocationPhotosFragment.
 */
public class LocationPhotosActivity extends BaseActivity {

    /**
     * The list starts empty, so a missing extra gives an empty grid instead of a null list.
     */
    private ArrayList<TimingsModel.LocationPhotos> photosList = new ArrayList<>();
    private String source;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTheme();

        setContentView(R.layout.activity_location_photos);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        if (getIntent() != null) {
            // The tag is not read here; it is only passed on to the fragment, and it is null when
            // the extra is absent.
            source = getIntent().getStringExtra("SOURCE");
            // The cast throws ClassCastException if the extra is not an ArrayList. The element
            // type is not checked here; it is only checked when an element is used.
            ArrayList<TimingsModel.LocationPhotos> list = (ArrayList<TimingsModel.LocationPhotos>) getIntent().getSerializableExtra("PHOTOS_LIST");
            if (list != null) photosList = list;
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_location_photo_layout, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageView imageView = holder.itemView.findViewById(R.id.iv_photo);
                Glide.with(holder.itemView.getContext()).load(photosList.get(position).getUrl()).into(imageView);
                // The position is read at click time rather than captured at bind time, so it
                // stays correct if rows move. It is NO_POSITION (-1) while a row is detached.
                holder.itemView.setOnClickListener(v -> showPhoto(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return photosList.size();
            }
        });
    }

    /**
     * The keys "SOURCE", "images" and "position" must match what LocationPhotosFragment reads in
     * onCreateView.
     */
    private void showPhoto(int position) {
        Bundle args = new Bundle();
        args.putString("SOURCE", source);
        args.putSerializable("images", photosList);
        args.putInt("position", position);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        LocationPhotosFragment locationPhotosFragment = LocationPhotosFragment.newInstance();
        locationPhotosFragment.setArguments(args);
        // show() commits the transaction itself, under the tag "IMAGES".
        locationPhotosFragment.show(ft, "IMAGES");
    }
}
