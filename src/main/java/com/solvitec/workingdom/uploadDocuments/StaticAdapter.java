/*
 * Shows a fixed list of DataModel rows: position 0 uses the header layout, and every later
 * position uses a clickable document-type row. The user source and team slug given to the
 * constructor are passed unchanged to each StaticViewHolder, so its click can forward them.
 */
package com.solvitec.workingdom.uploadDocuments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;

import java.util.ArrayList;

public class StaticAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and matched in both create and bind.
     */
    private final static int HEADER_VIEW = 0;
    private final static int MAIN_VIEW = 1;

    private ArrayList<DataModel> dataModelArrayList;
    private String userSource;
    private String teamSlug;

    public StaticAdapter(ArrayList<DataModel> dataModelArrayList, String userSource, String teamSlug) {
        this.dataModelArrayList = dataModelArrayList;
        this.userSource = userSource;
        this.teamSlug = teamSlug;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two constants, and getItemViewType never
        // returns one.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case HEADER_VIEW:
                View documentsHeaderLayout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.documents_header_layout, parent, false);
                viewHolder = new HeaderViewHolder(documentsHeaderLayout);
                break;

            case MAIN_VIEW:
                View staticView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.document_layout, parent, false);
                viewHolder = new StaticViewHolder(staticView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switching on the holder's own type keeps each cast in line with the holder class that
        // onCreateViewHolder built for it.
        switch (holder.getItemViewType()) {
            case MAIN_VIEW:
                DataModel staticModel1 = dataModelArrayList.get(position);
                ((StaticViewHolder) holder).bindData(staticModel1, userSource, teamSlug);
                break;

            case HEADER_VIEW:
                DataModel dataModel = dataModelArrayList.get(position);
                ((HeaderViewHolder) holder).bindData(dataModel);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header. With the six items UploadDocActivity supplies,
        // that gives one header and five clickable rows.
        switch (position) {
            case 0:
                return HEADER_VIEW;

            default:
                return MAIN_VIEW;
        }
    }
}
