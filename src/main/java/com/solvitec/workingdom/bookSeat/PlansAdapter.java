/*
 * Lists plans as cards showing name and formatted price, keeps one plan selected and reports it to
 * a transferPlanData listener. Every bind copies its plan's details into one shared Bundle. When
 * the selected row binds, it highlights the card, rebuilds the day-to-timings map from that plan
 * and passes position, Bundle and map to the listener. Tapping a card moves the selection and
 * rebinds all rows, which reports the new plan. Tapping the strip inside a card opens
 * PlanDetailsActivity for that plan.
 */
package com.solvitec.workingdom.bookSeat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.PlanDetailsActivity;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.model.PlansModel;

import java.util.ArrayList;
import java.util.HashMap;

public class PlansAdapter extends RecyclerView.Adapter<PlansAdapter.PlanTypeViewHolder> {

    private ArrayList<PlansModel.planResults> planModelList;
    private transferPlanData transferPlanData;
    /**
     * The caller supplies the starting selection. An index outside the list leaves every row
     * unselected, and then the listener is not called until a row is tapped.
     */
    private int selectedPositionOfResource;
    /**
     * Shared by every row and never cleared. Each bind overwrites all its keys with that row's
     * plan, so at the moment of the listener call it holds the selected plan.
     */
    private Bundle bundle = new Bundle();
    /**
     * Keyed by day and cleared before the selected plan's timings are added, so it holds only the
     * selected plan's days.
     */
    private HashMap<String, String[]> dateAndTimeHashMap = new HashMap<>();

    PlansAdapter(ArrayList<PlansModel.planResults> planModelList, transferPlanData transferPlanData, int selectedPositionOfResource) {
        this.planModelList = planModelList;
        this.transferPlanData = transferPlanData;
        this.selectedPositionOfResource = selectedPositionOfResource;
    }

    @NonNull
    @Override
    public PlansAdapter.PlanTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.adapter_plan_card, parent, false);

        return new PlansAdapter.PlanTypeViewHolder(view);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull PlanTypeViewHolder holder, final int position) {
        final PlansModel.planResults resourceModel = planModelList.get(position);
        holder.tvName.setText(resourceModel.getName());

        holder.tvDuration.setVisibility(View.VISIBLE);
        // tvDuration shows the plan price as formatted by NumberFormatter.
        holder.tvDuration.setText(holder.numberFormatter.formattedPrice(resourceModel.getPrice()));

        holder.radioButton.setChecked(position == selectedPositionOfResource);


        // TIMING carries only the list's toString text; the structured timings travel in the hash
        // map instead.
        bundle.putString("TIMING", resourceModel.getTimingsArrayList().toString());
        bundle.putString("PLAN_ID", resourceModel.getId());
        bundle.putString("PLAN_DURATION_UNIT", resourceModel.getPlanDurationUnit());
        bundle.putInt("PLAN_ACCESS_PERIOD", resourceModel.getAccessPeriod());
        bundle.putString("PLAN_NAME", resourceModel.getName());
        bundle.putString("RESOURCE_TYPE_NAME", resourceModel.getResourceTypesInPlans().getResourceName());
        bundle.putInt("ENABLED_RESOURCE", resourceModel.getResourceTypesInPlans().getNuberOfEnabledResource());
        bundle.putString("FULL_PLAN_DURATION", resourceModel.getDuration());
        bundle.putString("CAPACITY", resourceModel.getResourceTypesInPlans().getCapacity());
        bundle.putBoolean("IS_MEETING_ROOM", resourceModel.getResourceTypesInPlans().isMeetingRoom());
        bundle.putString("RES_TYPE_SLUG", resourceModel.getResourceTypesInPlans().getSlug());
        bundle.putBoolean("IS_REQUEST_ONLY", resourceModel.isRequestOnly());

        // RES_PHOTO is the first photo's URL, or an empty string when there are no photos, so the
        // key is set on every bind.
        if (resourceModel.getResourceTypesInPlans().getCouponsPhotosList().size() != 0) {
            String photo = resourceModel.getResourceTypesInPlans().getCouponsPhotosList().get(0).getUrl();
            bundle.putString("RES_PHOTO", photo);
        } else {
            bundle.putString("RES_PHOTO", "");
        }

        if (position == selectedPositionOfResource) {
            holder.tvSelectedLinearLayout.setVisibility(View.VISIBLE);
            holder.tvName.setTextColor(holder.selectionColor);
            holder.tvDuration.setTextColor(holder.selectionColor);
            holder.tvSelectedLinearLayout.setBackgroundColor(holder.selectionColor);

            // Clearing first drops the previous plan's days. Within one plan, a later timing for
            // the same day replaces an earlier one.
            dateAndTimeHashMap.clear();
            if (resourceModel.getTimingsArrayList().size() > 0) {
                for (int i = 0; i < resourceModel.getTimingsArrayList().size(); i++) {
                    // Each day maps to a three-element array: the open-on-day flag, the open time
                    // and the close time, in that order.
                    dateAndTimeHashMap.put(resourceModel.getTimingsArrayList().get(i).getDay(), new String[]{resourceModel.getTimingsArrayList().get(i).getIs_open_on_day(),
                            resourceModel.getTimingsArrayList().get(i).getOpen_time(), resourceModel.getTimingsArrayList().get(i).getClose_time()});
                }
            }
            // The listener receives the holder's adapter position, the Bundle just filled for this
            // plan, and the map object itself, which is cleared and refilled on the next selected
            // bind.
            transferPlanData.dateAndTimeData(holder.getAdapterPosition(), bundle, dateAndTimeHashMap);

        } else {
            // Unselected cards keep the strip visible but dark gray in both themes; only the text
            // color follows the theme.
            holder.tvSelectedLinearLayout.setVisibility(View.VISIBLE);
            if (holder.isLightThemeEnabled) {
                holder.tvSelectedLinearLayout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));
                holder.tvName.setTextColor(holder.itemView.getResources().getColor(R.color.colorBlack));
                holder.tvDuration.setTextColor(holder.itemView.getResources().getColor(R.color.colorBlack));
            } else {
                holder.tvSelectedLinearLayout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));
                holder.tvName.setTextColor(holder.itemView.getResources().getColor(R.color.colorWhite));
                holder.tvDuration.setTextColor(holder.itemView.getResources().getColor(R.color.colorWhite));
            }
        }

        // The strip opens the plan's detail screen with the model as an extra, so the model type
        // must be Parcelable or Serializable. This tap is handled by the strip's own listener, not
        // by the card's selection listener.
        holder.tvSelectedLinearLayout.setOnClickListener(view -> {
            Intent planDetailsIntent = new Intent(holder.itemView.getContext(), PlanDetailsActivity.class);
            planDetailsIntent.putExtra("SOURCE", "PLANS");
            planDetailsIntent.putExtra("MODEL", resourceModel);
            holder.itemView.getContext().startActivity(planDetailsIntent);
        });

        holder.itemView.setOnClickListener(view -> {

            // The selection is read from the holder at click time. A full rebind then clears the
            // old highlight and reports the new plan.
            selectedPositionOfResource = holder.getAdapterPosition();
            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        return planModelList.size();
    }

    /**
     * The theme flag, selection color and number formatter are created once per holder and reused
     * on every bind.
     */
    class PlanTypeViewHolder extends RecyclerView.ViewHolder {
        TextView tvDuration, tvName;
        LinearLayout tvSelectedLinearLayout;
        RadioButton radioButton;
        NumberFormatter numberFormatter;

        private boolean isLightThemeEnabled;
        private int selectionColor;

        PlanTypeViewHolder(@NonNull View view) {
            super(view);

            tvName = view.findViewById(R.id.tv_resource_name);
            radioButton = view.findViewById(R.id.radioBtn);
            tvSelectedLinearLayout = view.findViewById(R.id.tv_selected_linear_layout);
            tvDuration = view.findViewById(R.id.tv_duration);
            numberFormatter = new NumberFormatter();

            MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(view.getContext());
            isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

            TenantSettings tenantSettings = new TenantSettings(view.getContext());
            selectionColor = tenantSettings.getGradientStart();
        }
    }

    /**
     * Implemented by the hosting screen to receive the selected plan's position, its details in
     * the Bundle and its per-day timings.
     */
    public interface transferPlanData {
        void dateAndTimeData(int position, Bundle bundle, HashMap<String, String[]> hashMap);
    }

}
