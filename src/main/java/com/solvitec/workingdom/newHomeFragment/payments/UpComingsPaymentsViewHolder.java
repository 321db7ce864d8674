/*
 * Shows the upcoming-payments section as an uppercased heading over a horizontal list. Unlike the
 * due-payments holder, it hands PaymentScheduleModel entries straight to DuePaymentsAdapter
 * without converting them. The "Upcoming" tag distinguishes this use of the adapter.
 */
package com.solvitec.workingdom.newHomeFragment.payments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.duePayments.DuePaymentsAdapter;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.solvitec.workingdom.paymentSchedule.PaymentScheduleModel;

import java.util.ArrayList;

public class UpComingsPaymentsViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView recyclerView;
    private TextView tvHeading;

    public UpComingsPaymentsViewHolder(@NonNull View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recyclerView);

        recyclerView = itemView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(),LinearLayoutManager.HORIZONTAL,false));
        // Set up once here, like the layout manager, so rebinding never adds more decorations.
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator(54, 0));


        tvHeading = itemView.findViewById(R.id.tv_our_plans);

        String uCHead = itemView.getContext().getResources().getString(R.string.txtUpComingPayments);
        tvHeading.setText(uCHead.toUpperCase());
        CheckEmptyString.setTextViewSpacing(tvHeading);

    }

    public void bindData(ArrayList<PaymentScheduleModel> upComingPayments,String backgroundColor){
        // The list is passed as is, and a new adapter replaces any previous one on each bind.
        DuePaymentsAdapter paymentsAdapter =new DuePaymentsAdapter(upComingPayments,backgroundColor,"Upcoming");
        recyclerView.setAdapter(paymentsAdapter);
    }
}
