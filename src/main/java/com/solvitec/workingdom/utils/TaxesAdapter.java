/*
 * Lists TaxesModel entries as rows of a name and an amount in a RecyclerView. Each MyViewHolder
 * colours both texts once from the light or dark theme when it is created. bindData then fills
 * them for each position: the tax name with its percentage in parentheses, and the amount passed
 * through NumberFormatter.formattedPrice.
 */
package com.solvitec.workingdom.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.model.TaxesModel;

import java.util.ArrayList;

public class TaxesAdapter extends RecyclerView.Adapter<TaxesAdapter.MyViewHolder> {
    /**
     * Held by reference; its size is the row count, and each index maps to the row at the same
     * position.
     */
    private ArrayList<TaxesModel> mList;

    public TaxesAdapter(ArrayList<TaxesModel> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_tax_layout,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TaxesModel taxesModel = mList.get(position);
        holder.bindData(taxesModel);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_tax_name, tv_tax_amount;
        NumberFormatter numberFormatter;
        private boolean isLightThemeEnabled;

        private MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_tax_name = itemView.findViewById(R.id.tv_tax_name);
            tv_tax_amount = itemView.findViewById(R.id.tv_tax_amount);
            // One formatter per holder, reused for every bind of that holder.
            numberFormatter = new NumberFormatter();

            isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();

            // Text colours are fixed when the holder is created: black for the light theme, white
            // for the dark one. bindData does not change them, so recycled holders keep these
            // colours.
            if(isLightThemeEnabled) {
                tv_tax_amount.setTextColor(itemView.getResources().getColor(R.color.colorBlack));
                tv_tax_name.setTextColor(itemView.getResources().getColor(R.color.colorBlack));
            }
            else{
                tv_tax_amount.setTextColor(itemView.getResources().getColor(R.color.colorWhite));
                tv_tax_name.setTextColor(itemView.getResources().getColor(R.color.colorWhite));
            }
        }

        private void bindData(TaxesModel taxesModel) {
            // Built by plain concatenation with no space. A name "VAT" with a percentage that
            // prints as 5 gives "VAT(5%)".
            String name = taxesModel.getName()+"("+taxesModel.getTaxPercentage()+"%)";
            tv_tax_name.setText(name);
            // The amount's text comes entirely from formattedPrice; this row adds no currency sign
            // or spacing of its own.
            String f_Amount = numberFormatter.formattedPrice(taxesModel.getTaxAmount());
            tv_tax_amount.setText(f_Amount);
        }
    }
}
