/*
 * Binds a list of document results into rows that show the name, an image loaded with Glide from
 * the document field, and a category line. Tapping a row opens LocationPhotosFragment as a dialog
 * that shows only that document. The adapter keeps the list reference it was given, so later
 * changes to that list appear once the owner notifies the adapter.
 */
package com.solvitec.workingdom.uploadDocuments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.location.PlanPhotosInResourceTypeInPlanLocationModel;
import com.solvitec.workingdom.locationPhotos.LocationPhotosFragment;

import java.util.ArrayList;

public class DocumentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<DocumentsModel.Results> modelList;

    public DocumentsAdapter(ArrayList<DocumentsModel.Results> modelList) {
        this.modelList = modelList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.adapter_documents_layout, parent, false);
        return new DocumentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates DocumentViewHolder.
        DocumentsModel.Results model = modelList.get(position);
        ((DocumentViewHolder) holder).bindData(model);
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    class DocumentViewHolder extends RecyclerView.ViewHolder {
        private TextView tvHeading;
        private TextView tvDescription;
        private ImageView ivIcon;

        DocumentViewHolder(View itemView) {
            super(itemView);

            tvHeading = itemView.findViewById(R.id.tv_heading);
            tvDescription = itemView.findViewById(R.id.tv_description);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }

        public void bindData(DocumentsModel.Results model) {
            tvHeading.setText(model.getName());

            Glide.with(itemView.getContext())
                    .load(model.getDocument())
                    .into(ivIcon);

            String category = model.getCategory();
            String other_category = model.getOther_category();

            // Only the "Others" category gets the free-text detail appended. For example, category
            // "Others" with other_category "Lease" shows "Others (Lease)", while "PAN Card" is
            // shown unchanged.
            if (category.equals("Others")) {
                category = category + " (" + other_category + ")";
            }

            tvDescription.setText(category);

            // The listener is set again on every bind, so a recycled row opens the document it now
            // shows, not the one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Wraps the one document URL in a one-item list of the photo model the viewer
                    // reads; position 0 in the bundle selects that single item.
                    PlanPhotosInResourceTypeInPlanLocationModel imagesModel = new PlanPhotosInResourceTypeInPlanLocationModel();
                    imagesModel.setUrl(model.getDocument());

                    ArrayList<PlanPhotosInResourceTypeInPlanLocationModel> images = new ArrayList<>();
                    images.add(imagesModel);

                    Bundle bundle = new Bundle();
                    bundle.putString("SOURCE", "RESOURCE_PHOTOS");
                    bundle.putSerializable("images", images);
                    bundle.putInt("position", 0);

                    // The row's context must be a FragmentActivity for this cast, since the dialog
                    // needs its support fragment manager.
                    FragmentTransaction fragmentTransaction = ((FragmentActivity) itemView.getContext()).getSupportFragmentManager().beginTransaction();
                    LocationPhotosFragment dialog = LocationPhotosFragment.newInstance();

                    dialog.setArguments(bundle);
                    dialog.show(fragmentTransaction, "IMAGES");
                }
            });
        }
    }
}
