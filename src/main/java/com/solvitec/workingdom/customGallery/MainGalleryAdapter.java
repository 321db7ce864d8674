/*
 * Binds each photo cell of MainGalleryActivity's grid and toggles its selection on tap. A cell
 * shows its photo through Glide, with an overlay view while its model is selected. A tap flips the
 * model and adds or removes its path in the selection list the activity passed in. It then calls
 * onPhotoItemSelected with both, so the activity can update its own state and redraw.
 */
package com.solvitec.workingdom.customGallery;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.R;

import java.util.ArrayList;

public class MainGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<GalleryTestModel> testModelArrayList;
    /**
     * The activity's own selection list, edited in place rather than copied, so both sides see
     * each change.
     */
    private ArrayList<String> mOldSelectedPhotos;
    private mainGalleryInterface mainGalleryInterface;

    public MainGalleryAdapter(ArrayList<GalleryTestModel> testModelArrayList, ArrayList<String> mOldSelectedPhotos, mainGalleryInterface mainGalleryInterface) {
        this.testModelArrayList = testModelArrayList;
        this.mOldSelectedPhotos = mOldSelectedPhotos;
        this.mainGalleryInterface = mainGalleryInterface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_custom_gallery_photo_layout, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CustomViewHolder customViewHolder = (CustomViewHolder) holder;
        GalleryTestModel model = testModelArrayList.get(position);
        Glide.with(customViewHolder.itemView.getContext()).load(model.getPhoto()).into(customViewHolder.ivGalley);
        // Visibility is set both ways because a recycled view may still show the overlay of the
        // model it held before.
        if (model.isSelected())
            customViewHolder.ivSelectedView.setVisibility(View.VISIBLE);
        else
            customViewHolder.ivSelectedView.setVisibility(View.GONE);

        // The listener is set on each bind, so it acts on the model that is in this cell now.
        customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                model.toggleIsSelected();
                if (model.isSelected()) {
                    mOldSelectedPhotos.add(model.getPhoto());
                } else {
                    // Removes the first entry equal to this path.
                    mOldSelectedPhotos.remove(model.getPhoto());
                }
                // Passes the model and the updated list; the activity stores the list and redraws
                // the grid.
                mainGalleryInterface.onPhotoItemSelected(model, mOldSelectedPhotos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return testModelArrayList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView ivGalley;
        View ivSelectedView;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            ivGalley = itemView.findViewById(R.id.iv_galley);
            ivSelectedView = itemView.findViewById(R.id.iv_selected_view);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivGalley.setClipToOutline(true);
            }
        }
    }

    /**
     * Implemented by MainGalleryActivity to follow each selection change.
     */
    interface mainGalleryInterface {
        void onPhotoItemSelected(GalleryTestModel testModel, final ArrayList<String> mOldSelectedPhotos);
    }
}
