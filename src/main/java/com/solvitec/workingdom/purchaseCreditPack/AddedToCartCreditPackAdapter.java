/*
 * Shows each cart entry as one row in the tax-row layout: the pack name, its unit price and its
 * quantity on the left, and the line total on the right. The adapter holds the list passed in by
 * reference and reads it on every bind, so the list's current size sets the row count.
 */
package com.solvitec.workingdom.purchaseCreditPack;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;

import java.util.ArrayList;

public class AddedToCartCreditPackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<CartModel> modelArrayList;

    public AddedToCartCreditPackAdapter(ArrayList<CartModel> modelArrayList) {
        this.modelArrayList = modelArrayList;
    }

    //my View Holder class to get the layout ids
    class AddedCartViewHolder extends RecyclerView.ViewHolder {
        TextView tvCreditPackName, tvCreditPrice;
        private AddedCartViewHolder(final View view) {
            super(view);
            // The tax layout's ids are reused here: the amount view holds the line total, and the
            // name view holds the pack label, shown in black at 16sp.
            tvCreditPrice = view.findViewById(R.id.tv_tax_amount);
            tvCreditPackName = view.findViewById(R.id.tv_tax_name);
            tvCreditPackName.setTextColor(view.getResources().getColor(R.color.colorBlack));
            tvCreditPackName.setTextSize(16);
        }

        private void bindData(CartModel model) {
            tvCreditPackName.setText(model.getCreditPacks().getName());
            int quantity = model.getCounterValue();
            // The price arrives as a string and is parsed here. For a price of "250.0" and a
            // quantity of 2, the row shows 500.0 and the label "Name(250.0X2)".
            double price = Double.parseDouble(model.getCreditPacks().getPrice());
            double totalPrice = quantity * price;
            tvCreditPrice.setText(String.valueOf(totalPrice));
            String creditPackSelected = model.getCreditPacks().getName()+"("+model.getCreditPacks().getPrice()+"X"+quantity+")";
            tvCreditPackName.setText(creditPackSelected);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tax_layout,parent,false);
        return new AddedCartViewHolder(view);
    }

    /**
     * The cast holds because onCreateViewHolder only creates AddedCartViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //get a single data item
        CartModel model = modelArrayList.get(position);
        //bind holder with the data item
        ((AddedCartViewHolder)holder).bindData(model);
    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

}
