/*
 * RecyclerView adapter that shows GalleryPhotosModel items in one of two layouts, chosen by each
 * model's layoutDifferentiatingValue. Type 0 is a selectable gallery tile with a tick overlay, and
 * type 1 is the plain thumbnail used by CreatePostActivity. Both layouts share one view holder
 * that looks up iv_galley and iv_selected_view. Glide loads each model's photo into the image
 * view. Tapping a type 0 tile flips the model's selected flag, updates the adapter's own list of
 * selected paths and passes the model and that list to ClickListener.
 */
package com.solvitec.workingdom.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.R;

import java.util.ArrayList;

public class CustomGalleyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<GalleryPhotosModel> mGalleyList;
    private Context context;
    private ClickListener clickListener;

    /**
     * Paths selected through this adapter instance. It starts empty and is not seeded from models
     * that were already marked as selected.
     */
    private ArrayList<String> mPhotoList = new ArrayList<>();

    public CustomGalleyAdapter(ArrayList<GalleryPhotosModel> mGalleyList, Context context, ClickListener clickListener) {
        this.mGalleyList = mGalleyList;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for a null list or a null item; onCreateViewHolder returns null for that
        // type.
        if (mGalleyList != null) {
            GalleryPhotosModel model = mGalleyList.get(position);
            if (model != null) {
                return model.getLayoutDifferentiatingValue();
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: //GALLERY LIST LAYOUT
                View layoutOne = LayoutInflater.from(context).inflate(R.layout.adapter_custom_gallery_photo_layout, parent, false);
                return new CustomGalleyViewHolder(layoutOne);
            case 1:

                View broadcastView = LayoutInflater.from(context).inflate(R.layout.adapter_for_posts_image, parent, false);
                return new CustomGalleyViewHolder(broadcastView);
            // Any type other than 0 or 1 produces no holder.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GalleryPhotosModel model = mGalleyList.get(position);
        int layoutDifferentiatingValue = model.getLayoutDifferentiatingValue();
        switch (layoutDifferentiatingValue) {
            case 0:
                CustomGalleyViewHolder viewHolder = (CustomGalleyViewHolder) holder;
                // The tick overlay follows the model's selected flag, so a recycled holder is
                // reset on every bind.
                Glide.with(context).load(model.getPhoto()).into(viewHolder.ivGalley);
                // code for set selected photo TICK MARK
                if (model.isSelected())
                    viewHolder.ivSelectedView.setVisibility(View.VISIBLE);
                else
                    viewHolder.ivSelectedView.setVisibility(View.GONE);
                //code for set list for selected photo list items

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the flag first, then adds or removes the path to match it.
                        // remove drops only the first equal path.
                        model.toggleIsSelected();
                        if (model.isSelected()) {
                            mPhotoList.add(model.getPhoto());
                        } else {
                            mPhotoList.remove(model.getPhoto());
                        }
                        // Lists containing type 0 items need a non-null listener, because this
                        // call runs on every tap.
                        clickListener.onItemPositionClick(model, mPhotoList);
                    }
                });
            case 1:
                CustomGalleyViewHolder customGalleyViewHolder = (CustomGalleyViewHolder) holder;
                Glide.with(context).load(model.getPhoto()).into(customGalleyViewHolder.ivGalley);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mGalleyList.size();
    }

    /**
     * Holder shared by both layouts; ivGalley is expected in each layout, since it is used without
     * a null check.
     */
    class CustomGalleyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivGalley;
        View ivSelectedView;

        CustomGalleyViewHolder(@NonNull View itemView) {
            super(itemView);

            ivGalley = itemView.findViewById(R.id.iv_galley);
            ivSelectedView = itemView.findViewById(R.id.iv_selected_view);

            // Creating rounded edges for gallery image view
            ivGalley.setClipToOutline(true);

        }
    }

    /**
     * Receives the tapped model and the adapter's current selected-path list after each toggle.
     */
    public interface ClickListener {
        void onItemPositionClick(GalleryPhotosModel model, ArrayList<String> mPhotoPaths);
    }
}
