/*
 * Holds the header row of the static document list and fills its heading and description from a
 * DataModel. Unlike the normal rows it sets no click listener, so the header does nothing when
 * tapped.
 */
package com.solvitec.workingdom.uploadDocuments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView tvName;
    private TextView tvDescription;
    private ConstraintLayout constraintLayout;

    public HeaderViewHolder(@NonNull View itemView) {
        super(itemView);

        tvName = itemView.findViewById(R.id.tv_heading);
        tvDescription = itemView.findViewById(R.id.tv_description);
        constraintLayout = itemView.findViewById(R.id.root_layout);
    }

    /**
     * StaticAdapter calls this only for position 0.
     */
    public void bindData(DataModel dataModel) {
        tvName.setText(dataModel.getName());
        tvDescription.setText(dataModel.getDescription());
    }
}
