/*
 * Shows the due-payments section as an uppercased heading over a horizontal list. bindData
 * converts each DuePaymentsModel into a PaymentScheduleModel field by field, so that
 * DuePaymentsAdapter, which the upcoming-payments holder also uses, receives the same row type.
 */
package com.solvitec.workingdom.newHomeFragment.payments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.duePayments.DuePaymentsAdapter;
import com.solvitec.workingdom.duePayments.DuePaymentsModel;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.solvitec.workingdom.paymentSchedule.PaymentScheduleModel;

import java.util.ArrayList;

public class DuePaymentsViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView recyclerView;
    private TextView tvHeading;

    public DuePaymentsViewHolder(@NonNull View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(),LinearLayoutManager.HORIZONTAL,false));

        // Added once in the constructor; adding it in bindData would stack another decoration on
        // every rebind.
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator(54, 0));
        tvHeading = itemView.findViewById(R.id.tv_our_plans);
        CheckEmptyString.setTextViewSpacing(tvHeading);
        String dueHead = itemView.getContext().getResources().getString(R.string.txtDuePayments);
        // The heading comes from a string resource and is uppercased in code, so the resource can
        // stay in normal case.
        tvHeading.setText(dueHead.toUpperCase());
    }

    public void bindData(ArrayList<DuePaymentsModel> duePaymentsModels,String backgroundColor){

        ArrayList<PaymentScheduleModel> paymentList = new ArrayList<>();

        // An empty input gives an empty adapter list, and a null input throws at size(). Any field
        // not copied here keeps its PaymentScheduleModel default.
        for(int i =0 ; i<duePaymentsModels.size(); i++ ){
            PaymentScheduleModel model = new PaymentScheduleModel();

            model.setId(duePaymentsModels.get(i).getId());
            model.setTotalAmountToPay(duePaymentsModels.get(i).getTotalAmountToPay());
            model.setTeamSlug(duePaymentsModels.get(i).getTeamSlug());
            model.setSource(duePaymentsModels.get(i).getSource());
            model.setAmountDue(duePaymentsModels.get(i).getAmountDue());
            model.setPlanAmountDue(duePaymentsModels.get(i).getPlanAmountDue());
            model.setAdditionalAmountDue(duePaymentsModels.get(i).getAdditionalAmountDue());
            model.setDateOfAdvanceNotif(duePaymentsModels.get(i).getDateOfAdvanceNotif());
            model.setDateOfNotif(duePaymentsModels.get(i).getDateOfNotif());
            model.setBookingSlug(duePaymentsModels.get(i).getBookingSlug());
            model.setBookingName(duePaymentsModels.get(i).getBookingName());
            paymentList.add(model);

        }
        // The "Dues" tag separates this use of the adapter from the "Upcoming" one. backgroundColor is
        // passed through unchanged.
        DuePaymentsAdapter paymentsAdapter =new DuePaymentsAdapter(paymentList,backgroundColor,"Dues");
        // Replaces whatever adapter the recycled holder had before.
        recyclerView.setAdapter(paymentsAdapter);
    }
}
