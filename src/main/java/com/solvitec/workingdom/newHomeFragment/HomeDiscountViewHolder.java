/*
 * Shows a row of two text lines. The constructor caches both views, and bindData copies the
 * model's two lines into them.
 */
package com.solvitec.workingdom.newHomeFragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.model.DummyDiscountModel;

public class HomeDiscountViewHolder extends RecyclerView.ViewHolder {
    private TextView tv_line_1,tv_line_2;

    public HomeDiscountViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_line_1 = itemView.findViewById(R.id.tv_line_1);
        tv_line_2 = itemView.findViewById(R.id.tv_lin_2);
    }

   /**
    * The model must be non-null, because both getters are called on it.
    */
   void bindData(DummyDiscountModel model){
        tv_line_1.setText(model.getLine1());
        tv_line_2.setText(model.getLin2());
    }


}
