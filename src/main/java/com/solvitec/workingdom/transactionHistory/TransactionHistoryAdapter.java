/*
 * Binds the activity's transaction list to rows inflated from adapter_transaction_card, each
 * showing the creation date, a status label and a one-line payment summary. Tapping a row's
 * payment-id view packs that transaction's slug, payment id, amount, date and purpose into a
 * Bundle. It then shows a TransactionDetailFragment through the FragmentManager passed in by the
 * activity.
 */
package com.solvitec.workingdom.transactionHistory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.NumberFormatter;

import java.util.ArrayList;
import java.util.Objects;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.MyViewHolder> {

    private ArrayList<TransactionHistoryModel> modelArrayList;
    private Context mContext;
    private FragmentManager fragmentManager;

    public TransactionHistoryAdapter(ArrayList<TransactionHistoryModel> modelArrayList, Context mContext, FragmentManager fragmentManager) {
        // Keeps the caller's list object itself, so the row count follows whatever that list
        // holds.
        this.modelArrayList = modelArrayList;
        this.mContext = mContext;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.adapter_transaction_card, parent, false);
        return new MyViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TransactionHistoryModel model = modelArrayList.get(position);
        holder.tvDate.setText(model.getCreatedAt());
        // The status "captured" is shown as "Successful"; any other status is shown as is, and a
        // null status appears as "null" through the string concatenation.
        if (Objects.equals(model.getStatus(), "captured")) {
            holder.tvPaymentStatus.setText("Successful");
        } else {
            holder.tvPaymentStatus.setText(""+model.getStatus());
        }
        // Builds "Paid <amount> for <pay_for> with <payment_method> through <method>", with the
        // amount formatted by NumberFormatter.
        String desc = "Paid "+holder.numberFormatter.formattedPrice(model.getAmountPaid())+" for "+model.getPayFor()+" with "+model.getPaymentMethod()+" through "+model.getMethod();
        holder.tvBooking.setText(desc);
    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvDate, tvBooking, tvPaymentId, tvPaymentStatus;
        NumberFormatter numberFormatter;
        /**
         * Each holder keeps one fragment instance and reuses it for every tap on its row.
         */
        TransactionDetailFragment transactionDetailFragment;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvBooking = itemView.findViewById(R.id.tv_booking);
            tvPaymentStatus = itemView.findViewById(R.id.tv_payment_status);
            tvPaymentId = itemView.findViewById(R.id.tv_payment_id);
            numberFormatter = new NumberFormatter();
            transactionDetailFragment = new TransactionDetailFragment();

            tvPaymentId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // getAdapterPosition is read at click time, so a recycled holder reports the
                    // row it currently shows.
                    bundle.putString("SLUG", modelArrayList.get(getAdapterPosition()).getSlug());
                    bundle.putString("PAYMENT_ID", modelArrayList.get(getAdapterPosition()).getPaymentId());
                    bundle.putString("AMOUNT_PAID", modelArrayList.get(getAdapterPosition()).getAmountPaid());
                    bundle.putString("DATE", modelArrayList.get(getAdapterPosition()).getCreatedAt());
                    bundle.putString("PAY_FOR", modelArrayList.get(getAdapterPosition()).getPayFor());
                    // A tap while this holder's fragment is already added is ignored, so the
                    // dialog is not shown twice.
                    if (transactionDetailFragment.isAdded()) {
                        return;
                    }
                    transactionDetailFragment.setArguments(bundle);
                    // showNow commits at once, so isAdded is already true if the view is tapped
                    // again.
                    transactionDetailFragment.showNow(fragmentManager, "");
                }
            });

        }
    }

}
