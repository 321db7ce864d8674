/*
 * A clickable row of the document-type list. It shows a DataModel's name and description, and a
 * tap starts DocsDetailsActivity with the source, the team slug and the model itself as extras.
 */
package com.solvitec.workingdom.uploadDocuments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;

public class StaticViewHolder extends RecyclerView.ViewHolder {
    private TextView tvName;
    private TextView tvDescription;

    public StaticViewHolder(@NonNull View itemView) {
        super(itemView);

        tvName = itemView.findViewById(R.id.tv_heading);
        tvDescription = itemView.findViewById(R.id.tv_description);
    }

    public void bindData(DataModel dataModel, String userSource, String teamSlug) {
        tvName.setText(dataModel.getName());
        tvDescription.setText(dataModel.getDescription());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(itemView.getContext(), DocsDetailsActivity.class);
                intent.putExtra("DOC_SOURCE", userSource);
                intent.putExtra("TEAM_SLUG", teamSlug);
                // Passing the whole model as an extra means DataModel must be Serializable or
                // Parcelable for this overload to be picked.
                intent.putExtra("MODEL", dataModel);
                itemView.getContext().startActivity(intent);
            }
        });
    }
}
