/*
 * Binds a grid of issue categories, or of one category's sub-categories, into cells that each show
 * an icon and a name. The mode is fixed at construction: a null childrenArrayList makes the
 * adapter read modelList, otherwise it reads childrenArrayList. getItemCount and onBindViewHolder
 * apply the same test, so the row count and the bound rows match. Taps go to the
 * OnCategoryClickedListener, through onCategoryClicked for top-level rows and onSubCategoryClicked
 * for children. Each view holder reads the app theme once when it is created, and binding uses
 * that to pick the icon tint.
 */
package com.solvitec.workingdom.issuesAndConversation;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;

import java.util.ArrayList;
import java.util.Objects;

public class CustomIssueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Top-level categories; read only when childrenArrayList is null.
     */
    private ArrayList<CustomIssueModel.Results> modelList;
    /**
     * Sub-categories; when non-null, this list alone drives the rows and the count, and modelList
     * may be null.
     */
    private ArrayList<CustomIssueModel.Children> childrenArrayList;
    /**
     * Receives taps; it must be non-null, because the click handlers call it without a check.
     */
    private OnCategoryClickedListener onCategoryClickedListener;

    CustomIssueAdapter(ArrayList<CustomIssueModel.Results> modelList, ArrayList<CustomIssueModel.Children> childrenArrayList
            , OnCategoryClickedListener onCategoryClickedListener) {
        this.modelList = modelList;
        this.childrenArrayList = childrenArrayList;
        this.onCategoryClickedListener = onCategoryClickedListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both modes use the same layout whatever the viewType, so one holder class serves both.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_custom_issue_category_layout,parent,false);
        return new IssueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Top-level mode. The else branch below mirrors it, but reads a Children item and reports
        // through onSubCategoryClicked.
        if (childrenArrayList == null){
            CustomIssueModel.Results model = modelList.get(position);
            final CustomIssueAdapter.IssueViewHolder issueViewHolder = (CustomIssueAdapter.IssueViewHolder) holder;

            // The cell's context is cast to Activity to reach the display metrics, so the
            // RecyclerView must live in an Activity context.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity)issueViewHolder.itemView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels / 3;
            int height= displayMetrics.heightPixels / 3;

            // The icon width is a third of the screen width in pixels, which suits a three-column
            // grid. A 1080-pixel-wide screen gives 360, and integer division drops the remainder,
            // so 1000 gives 333.
            issueViewHolder.iv_category.getLayoutParams().width = width;
            issueViewHolder.tv_category_name.setText(model.getName());
            String image = model.getIcon();
            // An empty string, the literal text "null" and a real null all count as no icon and
            // get the bundled placeholder.
            if (Objects.equals(image, "") || Objects.equals(image, "null") || Objects.equals(image, null)){
                issueViewHolder.iv_category.setImageResource(R.drawable.issue_category);
                // Both branches apply the same SRC_IN tint, so even remote icons are recolored to
                // one flat color: a fixed color on the light theme and white on the dark one.
                issueViewHolder.iv_category.setColorFilter(issueViewHolder.isLightThemeEnabled
                        ? new PorterDuffColorFilter(Color.parseColor("#9D9D9D"), PorterDuff.Mode.SRC_IN)
                        : new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
            }else{
                Glide.with(issueViewHolder.itemView.getContext()).load(model.getIcon()).into(issueViewHolder.iv_category);
                issueViewHolder.iv_category.setColorFilter(issueViewHolder.isLightThemeEnabled
                        ? new PorterDuffColorFilter(Color.parseColor("#9D9D9D"), PorterDuff.Mode.SRC_IN)
                        : new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
            }
            // The category name becomes the icon's transition name, so names should be unique
            // within the list for a shared-element transition to find the right view.
            ViewCompat.setTransitionName(issueViewHolder.iv_category, model.getName());
            issueViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time. It
                    // therefore reflects moves made since binding, and it is NO_POSITION (-1) if
                    // the row has been removed.
                    onCategoryClickedListener.onCategoryClicked(issueViewHolder.getAdapterPosition(), model, issueViewHolder.iv_category, issueViewHolder.tv_category_name);
                }
            });
        }
        else{
            // model is final so that the click listener below can capture it.
            final CustomIssueModel.Children model = childrenArrayList.get(position);
            final CustomIssueAdapter.IssueViewHolder issueViewHolder = (CustomIssueAdapter.IssueViewHolder) holder;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity)issueViewHolder.itemView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels / 3;
            int height= displayMetrics.heightPixels / 3;

            issueViewHolder.iv_category.getLayoutParams().width = width;
            issueViewHolder.tv_category_name.setText(model.getName());
            String image = model.getIcon();
            if (Objects.equals(image, "") || Objects.equals(image, "null") || Objects.equals(image, null)){
                issueViewHolder.iv_category.setImageResource(R.drawable.issue_category);
                issueViewHolder.iv_category.setColorFilter(issueViewHolder.isLightThemeEnabled
                        ? new PorterDuffColorFilter(Color.parseColor("#9D9D9D"), PorterDuff.Mode.SRC_IN)
                        : new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
            }else{
                Glide.with(issueViewHolder.itemView.getContext()).load(model.getIcon()).into(issueViewHolder.iv_category);
                issueViewHolder.iv_category.setColorFilter(issueViewHolder.isLightThemeEnabled
                        ? new PorterDuffColorFilter(Color.parseColor("#9D9D9D"), PorterDuff.Mode.SRC_IN)
                        : new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
            }
            ViewCompat.setTransitionName(issueViewHolder.iv_category, model.getName());
            issueViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategoryClickedListener.onSubCategoryClicked(issueViewHolder.getAdapterPosition(), model);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Uses the same null test as onBindViewHolder; the chosen list must be non-null, or size()
        // throws.
        return childrenArrayList == null ? modelList.size() : childrenArrayList.size();
    }

    public class IssueViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_category;
        TextView tv_category_name;
        /**
         * Read once per holder, so a recycled holder keeps the theme it was created under.
         */
        boolean isLightThemeEnabled;

        IssueViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_category = itemView.findViewById(R.id.iv_category);
            tv_category_name = itemView.findViewById(R.id.tv_category_name);
            isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();
        }
    }

    public interface OnCategoryClickedListener{
        /**
         * Passes the icon and name views along with the item, so the receiver can use them, for
         * example for a shared-element transition.
         */
        void onCategoryClicked(int position, CustomIssueModel.Results model, ImageView imageView, TextView textView);
        void onSubCategoryClicked(int position, CustomIssueModel.Children model);
    }
}
