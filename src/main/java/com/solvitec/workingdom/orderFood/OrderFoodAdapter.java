/*
 * Shows a list of strings in a RecyclerView, one row per string. Each row is inflated from the
 * order-food row layout, and its string is put into that layout's single text view.
 */
package com.solvitec.workingdom.orderFood;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;

import java.util.ArrayList;

public class OrderFoodAdapter extends RecyclerView.Adapter<OrderFoodAdapter.OrderFoodViewHolder> {

    /**
     * The caller's list is held by reference, so getItemCount and binding always read its current
     * contents.
     */
    private ArrayList<String> mFoodListNames;

    public OrderFoodAdapter(ArrayList<String> arrayList) {
        this.mFoodListNames = arrayList;
    }

    @NonNull
    @Override
    public OrderFoodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while the parent
        // still supplies layout parameters.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_food_layout, parent, false);
        return new OrderFoodViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderFoodViewHolder holder, int position) {

        // position runs from 0 to getItemCount() - 1, which is the same range as the list index.
        holder.tvServiceName.setText(mFoodListNames.get(position));
    }

    @Override
    public int getItemCount() {
        return mFoodListNames.size();
    }

    public static class OrderFoodViewHolder extends RecyclerView.ViewHolder {

        TextView tvServiceName;

        public OrderFoodViewHolder(@NonNull View itemView) {
            super(itemView);
            // The text view is looked up once per holder, so rebinding a recycled row does not
            // search its layout again.
            tvServiceName = itemView.findViewById(R.id.tv_service);
        }
    }
}
