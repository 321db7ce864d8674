/*
 * Shows up to four location photos as tiles sized from the screen. When there are more than four
 * photos, the fourth tile is darkened and shows how many are hidden. Tapping that tile's image
 * opens LocationPhotosActivity with the whole list. Other taps on a tile go to an
 * OnPhotosClickListener with the tile's position.
 */
package com.solvitec.workingdom.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.TimingsModel;
import com.solvitec.workingdom.locationPhotos.LocationPhotosActivity;

import java.util.ArrayList;

public class ResourcePhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;
        TextView tv_count_photos;
        View view;

        PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_count_photos = itemView.findViewById(R.id.tv_count_photos);
            iv = itemView.findViewById(R.id.iv);
            view = itemView.findViewById(R.id.view0);
            // The overlay and the counter start hidden; only the fourth tile of a longer list
            // turns them on.
            view.setVisibility(View.GONE);
            tv_count_photos.setVisibility(View.GONE);

            iv.setClipToOutline(true);
        }

    }

    private ArrayList<TimingsModel.LocationPhotos> photosArrayList;
    private OnPhotosClickListener onPhotosClickListener;

    public ResourcePhotosAdapter(ArrayList<TimingsModel.LocationPhotos> photosArrayList, OnPhotosClickListener onPhotosClickListener) {
        this.photosArrayList = photosArrayList;
        this.onPhotosClickListener = onPhotosClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_resource_photos_row_layout, parent, false);
        return new PhotoViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        TimingsModel.LocationPhotos photos = photosArrayList.get(position);

        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)holder.itemView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        // Each tile takes a quarter of the screen width and height, e.g. a 1080 by 2340 pixel
        // screen gives 270 by 585 pixel tiles.
        int widthImageOf4 = width/4;
        int height = displayMetrics.heightPixels;
        int heightImageOf4 = height/4;

        photoViewHolder.iv.getLayoutParams().width = widthImageOf4;
        photoViewHolder.iv.getLayoutParams().height = heightImageOf4;

        Glide.with(holder.itemView.getContext()).load(photos.getUrl()).into(photoViewHolder.iv);

        // Recycled holders may still show the overlay or carry the photo-list listener from a
        // fourth tile, so both are reset before the check below.
        photoViewHolder.view.setVisibility(View.GONE);
        photoViewHolder.tv_count_photos.setVisibility(View.GONE);
        photoViewHolder.iv.setOnClickListener(null);
        // setOnClickListener marks the view clickable even when given null, so clickable is turned
        // off again to let taps on the image reach the item view's listener.
        photoViewHolder.iv.setClickable(false);

        // The fourth tile shows how many more photos there are and opens the full list
        if (photosArrayList.size() > 4) {
            if(position==3){
                photoViewHolder.view.setVisibility(View.VISIBLE);
                photoViewHolder.tv_count_photos.setBackgroundColor(Color.parseColor("#70000000"));
                photoViewHolder.tv_count_photos.setVisibility(View.VISIBLE);
                photoViewHolder.tv_count_photos.setText("+"+(photosArrayList.size()-4)+" more");

                photoViewHolder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(photoViewHolder.itemView.getContext(), LocationPhotosActivity.class);
                        // The list is passed as a Serializable extra, so its elements must be
                        // serializable for the intent to be sent.
                        intent.putExtra("PHOTOS_LIST", photosArrayList);
                        intent.putExtra("SOURCE", "LOCATION_PHOTOS");
                        photoViewHolder.itemView.getContext().startActivity(intent);
                    }
                });
            }else{
                photoViewHolder.tv_count_photos.setVisibility(View.GONE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time; on the fourth tile of a longer list, taps on
                // the image go to the photo-list listener instead of this one.
                onPhotosClickListener.onPhotoItemClick(holder.getAdapterPosition());
            }
        });
    }

    public interface OnPhotosClickListener{
        void onPhotoItemClick(int position);
    }

    @Override
    public int getItemCount() {
        // Caps the row at four tiles however many photos there are; the rest are reached through
        // the fourth tile.
        if (photosArrayList.size() >= 4) {
            return 4;
        } else {
            return photosArrayList.size();
        }


    }

}
