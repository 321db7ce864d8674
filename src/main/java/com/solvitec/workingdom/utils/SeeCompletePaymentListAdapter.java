/*
 * Lists scheduled payments with an amount, a due-date line and a row number counted from 1. The
 * notification date is parsed from yyyy-MM-dd and reformatted in US English. The amount and date
 * are written only for models whose differentiating value is 0.
 */
package com.solvitec.workingdom.utils;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.model.SeeCompletePaymentListModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SeeCompletePaymentListAdapter extends RecyclerView.Adapter<SeeCompletePaymentListAdapter.MyViewHolder>{

    private List<SeeCompletePaymentListModel> modelList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_amount_due, tv_amount, tv_date_of_notification, tv_date_of_advance_notif, tv_count;
        NumberFormatter numberFormatter;

        public MyViewHolder(@NonNull View itemView){
            super(itemView);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_date_of_notification = itemView.findViewById(R.id.tv_date_of_notification);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_date_of_advance_notif = itemView.findViewById(R.id.tv_date_of_advance_notif);

            numberFormatter = new NumberFormatter();
        }
    }

    public SeeCompletePaymentListAdapter(List<SeeCompletePaymentListModel> modelList){
        this.modelList = modelList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_payment_list_layout, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        SeeCompletePaymentListModel model = modelList.get(position);

        String date_of_notification =model.getDateOfNotification();

        // The stored date must match this pattern; on a ParseException the stack trace is printed
        // and newDate stays null.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat spf= new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Gives full weekday and month names, a two-digit day and a four-digit year.
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US);

        Date newDate = null;

        try {
            newDate = spf.parse(date_of_notification);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // For any other value, the amount and date views are not written, so a recycled holder
        // keeps whatever they last showed and the advance-notice view keeps its last visibility.
        if (model.getAdapterDiffrentiatingValue() == 0) {
            holder.tv_amount.setText(holder.numberFormatter.formattedPrice(model.getAmount()));
            holder.tv_date_of_notification.setText(" To be Paid by,  "+ formatter.format(newDate));
            holder.tv_date_of_advance_notif.setVisibility(View.GONE);
        }

        // Numbers rows from 1 for every model, e.g. position 0 shows "1". The empty-string prefix
        // makes the value text; passing the int alone would call setText(int) and treat it as a
        // resource ID.
        holder.tv_count.setText(""+ (position + 1));

    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }


}
