/*
 * Binds PlanModel entries to rows showing the plan name and formatted price. When a selected slug
 * is given, the matching row gets the tenant gradient start colour, a faint tint and a visible
 * marker. Every other row gets a theme-based title colour and background. Tapping a row hands the
 * whole model to the onItemLocationClicked callback. Tapping the details text opens
 * PlanDetailsActivity for that plan's slug instead.
 */
package com.solvitec.workingdom.bookSeat.quickBookPlans;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.PlanDetailsActivity;
import com.solvitec.workingdom.bookSeat.quickBookPlans.newPlanModel.PlanModel;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.helper.TenantSettings;

import java.util.ArrayList;

public class QucikBookPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<PlanModel> planModelArrayList;
    private onItemLocationClicked onItemLocationClicked;
    /**
     * May be null; it is set only in the constructor, so either every bind applies colours or none
     * does.
     */
    private String selectedPlan;

    public QucikBookPlanAdapter(ArrayList<PlanModel> planModelArrayList, onItemLocationClicked onItemLocationClicked
                               , String selectedPlan) {
        this.planModelArrayList = planModelArrayList;
        this.onItemLocationClicked = onItemLocationClicked;
        this.selectedPlan = selectedPlan;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.adapter_quick_book_plan_adapter_layout, parent, false);

        return new QuickBookBottomSheetPlanViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        PlanModel model = planModelArrayList.get(position);
        QuickBookBottomSheetPlanViewHolder viewHolder = (QuickBookBottomSheetPlanViewHolder) holder;

        viewHolder.tv_heading.setText(model.getName());
        // The price goes through the holder's NumberFormatter rather than being shown raw.
        viewHolder.tv_plan_price.setText(viewHolder.numberFormatter.formattedPrice(model.getPrice()));

        //setting colors to selected plan
        if (selectedPlan != null) {

            if (selectedPlan.equals(model.getSlug())){

                viewHolder.tv_heading.setTextColor(viewHolder.selectionColor);
                int color = viewHolder.selectionColor;
                // Same derivation as for locations: six RGB hex digits prefixed with alpha 0x15,
                // e.g. 0xFF3366CC becomes "#153366CC".
                String selectedColorHex = String.format("#%06X", (0xFFFFFF & color)).substring(1);
                //making color more transparent
                viewHolder.root_layout.setBackgroundColor(Color.parseColor("#15" + selectedColorHex));


                viewHolder.colored_view.setBackgroundColor(color);
                viewHolder.colored_view.setVisibility(View.VISIBLE);

            }else {
                // setting colors to default plans (non-selected)

                viewHolder.colored_view.setVisibility(View.GONE);
                int titleColor;

                // Unselected backgrounds are set explicitly, white for the light theme and #1f2022
                // otherwise, which also clears a tint left on a recycled holder.
                if (viewHolder.isLightThemeEnabled) {
                    titleColor = viewHolder.itemView.getResources().getColor(R.color.colorBlack);
                    viewHolder.root_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else {
                    titleColor = viewHolder.itemView.getResources().getColor(R.color.colorWhite);
                    viewHolder.root_layout.setBackgroundColor(Color.parseColor("#1f2022"));
                }
                viewHolder.tv_heading.setTextColor(titleColor);
            }
        }


        // The row hands over the full model, not a Bundle as the location adapter does.
        viewHolder.itemView.setOnClickListener(view -> onItemLocationClicked.passPlanModel(model));

        viewHolder.tv_view_plan_details.setOnClickListener(view -> {

            // The item view's context starts the activity, with SOURCE "PLANS" and the plan slug
            // as extras.
            Intent intent = new Intent(viewHolder.itemView.getContext(), PlanDetailsActivity.class);
            intent.putExtra("SOURCE", "PLANS");
            intent.putExtra("PLAN_SLUG", model.getSlug());
            viewHolder.itemView.getContext().startActivity(intent);

        });


    }

    @Override
    public int getItemCount() {
        return planModelArrayList.size();
    }

    /**
     * Static holder that caches the row's views, tenant colour, theme flag and formatter once per
     * inflated view.
     */
    private static class QuickBookBottomSheetPlanViewHolder extends RecyclerView.ViewHolder {

        View colored_view;
        TextView tv_heading, tv_plan_price, tv_view_plan_details;
        RelativeLayout root_layout;
        int selectionColor;
        boolean isLightThemeEnabled;
        NumberFormatter numberFormatter;

        QuickBookBottomSheetPlanViewHolder(View itemView) {
            super(itemView);

            colored_view = itemView.findViewById(R.id.colored_view);
            tv_heading = itemView.findViewById(R.id.tv_heading);
            root_layout = itemView.findViewById(R.id.root_layout);
            tv_plan_price = itemView.findViewById(R.id.tv_plan_price);
            tv_view_plan_details = itemView.findViewById(R.id.tv_view_plan_details);
            selectionColor = new TenantSettings(itemView.getContext()).getGradientStart();
            isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();
            numberFormatter = new NumberFormatter();
        }
    }
}
