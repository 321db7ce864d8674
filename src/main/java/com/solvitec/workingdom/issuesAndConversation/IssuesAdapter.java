/*
 * Binds each issue record to a row that shows a photo or a letter tile, the title, a status
 * colored by its value, an id line, a location, and description, category and sub-category lines
 * that are hidden when empty. The adapter keeps the exact list it is given, so clearing or
 * replacing its contents elsewhere shows up on the next notify call. Tapping a row opens
 * IssueDetailsActivity with the issue's id, title and whole record as extras. setData sets every
 * view on each bind because a recycled row still holds the previous row's content.
 */
package com.solvitec.workingdom.issuesAndConversation;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.R;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

public class IssuesAdapter extends RecyclerView.Adapter<IssuesAdapter.MyViewHolder> {
    /**
     * The caller's list object is stored as is, not copied.
     */
    private ArrayList<IssuesModel.results> modelArrayList;

    public IssuesAdapter(ArrayList<IssuesModel.results> modelArrayList) {
        this.modelArrayList = modelArrayList;

    }

    @Override
    public IssuesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_row_issue_layout, parent, false);

        return new IssuesAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(IssuesAdapter.MyViewHolder holder, int position) {
        // Position indexes straight into the list, so the list must not shrink between
        // getItemCount and binding without a notify call.
        holder.setData(modelArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_icon_team;
        TextView tv_issue_name, tv_status, tv_team_code, tv_issue_id, tv_location, tv_description, tv_issue_category, tv_issue_sub_category;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_icon_team = itemView.findViewById(R.id.iv_icon_team);
            tv_issue_name = itemView.findViewById(R.id.tv_issue_name);
            tv_description = itemView.findViewById(R.id.tv_description);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_team_code = itemView.findViewById(R.id.tv_team_code);
            tv_issue_id = itemView.findViewById(R.id.tv_issue_id);
            tv_location = itemView.findViewById(R.id.tv_location);
            tv_issue_category = itemView.findViewById(R.id.tv_issue_category);
            tv_issue_sub_category=itemView.findViewById(R.id.tv_issue_sub_category);

            // Outline clipping needs API 21; it trims the icon to the outline of its background
            // shape.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                iv_icon_team.setClipToOutline(true);
            }
        }

        public void setData(IssuesModel.results model) {
            // A photo is loaded only when it is not null, not the literal text "null" and not
            // empty.
            if (!Objects.equals(model.getPhoto(), null) && !Objects.equals(model.getPhoto(), "null") && !Objects.equals(model.getPhoto(), "")) {
                Glide.with(itemView.getContext()).load(model.getPhoto()).into(iv_icon_team);
            } else {
                // Clearing the view cancels any Glide load still pending from a recycled row, so
                // that photo cannot land on top of the letter tile.
                Glide.with(itemView.getContext()).clear(iv_icon_team);
                // No photo: show the title's first letter on a random color
                int colorArray[] = itemView.getResources().getIntArray(R.array.colorArray);
                // A new random index is drawn on each bind, so a row can change tile color when
                // rebound; with five colors, nextInt(5) returns a value from 0 to 4.
                int color = colorArray[new Random().nextInt(colorArray.length)];
                TextDrawable drawable = TextDrawable.builder().beginConfig().withBorder(2).endConfig()
                        .rect().build(model.getTitle().substring(0, 1), color);
                iv_icon_team.setImageDrawable(drawable);
            }
            tv_issue_name.setText(model.getTitle());
            // Only "Closed", "Resolved" and "Open" set a color; any other status keeps whatever
            // color this recycled view had before.
            switch (model.getIssueStatus())
            {
                case "Closed":
                    tv_status.setTextColor(itemView.getContext().getResources().getColor(R.color.colorDarkGray));
                    break;
                case "Resolved":
                    tv_status.setTextColor(itemView.getContext().getResources().getColor(R.color.colorGreen));
                    break;
                case "Open":
                    tv_status.setTextColor(itemView.getContext().getResources().getColor(R.color.colorDarkBlue));
                    break;
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(itemView.getContext(), IssueDetailsActivity.class);
                    // The details screen gets the numeric id as "ISSUE_ID", the title as
                    // "ISSUE_TITLE" and the Serializable record as "MODEL".
                    intent.putExtra("ISSUE_ID", model.getId());
                    intent.putExtra("ISSUE_TITLE", model.getTitle());
                    intent.putExtra("MODEL",model);
                    itemView.getContext().startActivity(intent);
                }
            });
            if (!Objects.equals(model.getDescription(), "") && !Objects.equals(model.getDescription(), null)) {
                tv_description.setVisibility(View.VISIBLE);
                tv_description.setText(model.getDescription());
            } else {
                tv_description.setVisibility(View.GONE);
            }
            // Status and issue id are joined by a bullet; status "Open" with id "IS-12" gives
            // "Issue ID: Open • IS-12".
            String issue_id = "Issue ID: " + model.getIssueStatus() + " \u2022 " + model.getIssueId();
            tv_issue_id.setText(issue_id);
            tv_issue_id.setTextColor(itemView.getResources().getColor(R.color.colorDarkGray));
            String status = "Status: " + model.getIssueStatus();
            tv_status.setText(status);
            // A null location name prints as "Location: null", because Java string concatenation
            // turns null into that text.
            String location = "Location: " + model.getLocationName();
            tv_location.setText(location);
            // With a null category, the view is hidden.
            if (model.getCategory() != null)
            {
                // A category whose name is empty or null is hidden like a missing category.
                if (!Objects.equals(model.getCategory().getName(), "") && !Objects.equals(model.getCategory().getName(), null)) {
                    tv_issue_category.setVisibility(View.VISIBLE);
                    String category = "Category: " + model.getCategory().getName();
                    tv_issue_category.setText(category);
                } else {
                    tv_issue_category.setVisibility(View.GONE);
                }
            } else {
                tv_issue_category.setVisibility(View.GONE);
            }
            // Sub-category follows the same rules: hidden when it is null or its name is empty or
            // null.
            if (model.getSubCategory()!=null)
            {
                if (!Objects.equals(model.getSubCategory().getName(), "") && !Objects.equals(model.getSubCategory().getName(), null)) {
                    tv_issue_sub_category.setVisibility(View.VISIBLE);
                    String sub_category = "Sub Category: " + model.getSubCategory().getName();
                    tv_issue_sub_category.setText(sub_category);
                } else {
                    tv_issue_sub_category.setVisibility(View.GONE);
                }
            } else {
                tv_issue_sub_category.setVisibility(View.GONE);
            }
        }
    }
}
