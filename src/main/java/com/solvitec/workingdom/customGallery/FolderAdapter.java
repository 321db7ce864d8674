/*
 * Binds each folder tile of FolderActivity's grid with the folder name, the photo count and one
 * thumbnail, and forwards taps to the folderInterface owner. The list is used as passed, so tile
 * order and content are whatever the activity built. FolderActivity implements the callback and
 * returns the tapped folder as its result.
 */
package com.solvitec.workingdom.customGallery;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.model.GalleryModel;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<GalleryModel> galleryModelArrayList;
    /**
     * Receives the tapped tile's model; FolderActivity passes itself here.
     */
    private folderInterface folderInterface;

    public FolderAdapter(ArrayList<GalleryModel> galleryModelArrayList, folderInterface folderInterface) {
        this.galleryModelArrayList = galleryModelArrayList;
        this.folderInterface = folderInterface;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_folder_layout, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GalleryModel galleyModel = galleryModelArrayList.get(position);
        ((FolderViewHolder) holder).setData(galleyModel);
    }

    @Override
    public int getItemCount() {
        return galleryModelArrayList.size();
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {

        ImageView ivPhoto;
        TextView tvFolderName, tvNumberOfPhotos;

        FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            tvFolderName = itemView.findViewById(R.id.tv_folder_name);
            tvNumberOfPhotos = itemView.findViewById(R.id.tv_number_of_photos);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivPhoto.setClipToOutline(true);
            }
        }

        public void setData(final GalleryModel galleryModel) {
            tvFolderName.setText(galleryModel.getStr_folder());
            // The count is the size of the path list; for example, 3 paths show "3".
            String numberOfPic = "" + galleryModel.getAl_imagepath().size();
            tvNumberOfPhotos.setText(numberOfPic);
            // Index of the last path, e.g. 2 for 3 paths; with FolderActivity's newest-first lists
            // this is the photo with the earliest date taken. An empty list gives -1, and then no
            // image is loaded.
            final int position = galleryModel.getAl_imagepath().size() - 1;
            if (position != -1)
                Glide.with(itemView.getContext()).load(galleryModel.getAl_imagepath().get(position)).into(ivPhoto);
            // Set again on every bind, so a recycled view reports the model that is bound to it
            // now.
            itemView.setOnClickListener(v -> folderInterface.onFolderClicked(galleryModel));
        }
    }

    /**
     * Implemented by FolderActivity to receive the chosen folder.
     */
    interface folderInterface {
        void onFolderClicked(GalleryModel galleryModel);
    }
}
