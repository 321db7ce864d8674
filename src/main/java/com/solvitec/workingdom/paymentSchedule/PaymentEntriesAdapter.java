/*
 * Shows one of two lists in a RecyclerView: payment entries, or payment line entries. A non-null
 * line-entry list takes priority, and the other list is then ignored. Each mode has its own layout
 * and view holder, and onCreateViewHolder, onBindViewHolder and getItemCount all make the same
 * null check, so the holder cast always matches.
 */
package com.solvitec.workingdom.paymentSchedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.paymentScheduleDetailActivity.PaymentLineEntriesModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class PaymentEntriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only when paymentLineEntriesModelList is null.
     */
    private List<PaymentEntriesModel> paymentEntriesModelList;
    private List<PaymentLineEntriesModel> paymentLineEntriesModelList;

    public PaymentEntriesAdapter(List<PaymentEntriesModel> paymentEntriesModelList,
                                 List<PaymentLineEntriesModel> paymentLineEntriesModelList) {
        this.paymentEntriesModelList = paymentEntriesModelList;
        this.paymentLineEntriesModelList = paymentLineEntriesModelList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not consulted; the mode is fixed when the adapter is constructed.
        if (paymentLineEntriesModelList == null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_payment_entries_list_layout, parent, false);
            return new PaymentEntriesViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_payment_line_entries_layout, parent, false);
            return new PaymentLineEntriesViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (paymentLineEntriesModelList == null) {
            PaymentEntriesModel model = paymentEntriesModelList.get(position);
            PaymentEntriesViewHolder viewHolder = (PaymentEntriesViewHolder) holder;
            // tv_amount holds the payment method here; the amount itself goes into the date line
            // below.
            String paymentMethodText = "Payment done through: " + model.getPaymentMethod();
            viewHolder.tv_amount.setText(paymentMethodText);
            String stringDate = model.getDateOfPayment();
            Date date = null;
            String stringFormat1 = "yyyy-MM-dd";
            String stringFormat2 = "EEEE, MMMM dd, yyyy";
            SimpleDateFormat format1 = new SimpleDateFormat(stringFormat1, Locale.US);
            SimpleDateFormat format2 = new SimpleDateFormat(stringFormat2, Locale.US);
            // A null date skips parsing, and an unparseable one is logged. In both cases the " on
            // …" part is left off the paid line.
            try {
                if (stringDate != null)
                    date = format1.parse(stringDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The amount paid is shown as given, without NumberFormatter, unlike line entries.
            String dateOfNotification = "Paid: " + model.getAmountPaid() + (date != null ? " on " + format2.format(date) : "");
            viewHolder.tv_date_of_notification.setText(dateOfNotification);
            // Only an exact empty string hides the description; any other value, null included, is
            // set and shown.
            if (!Objects.equals(model.getDescription(), "")) {
                viewHolder.tv_description.setText(model.getDescription());
                viewHolder.tv_description.setVisibility(View.VISIBLE);
            } else
                viewHolder.tv_description.setVisibility(View.GONE);
            // Rows are numbered from 1, e.g. position 0 shows "1.".
            String count = (position + 1) + ".";
            viewHolder.tv_count.setText(count);
        } else {
            PaymentLineEntriesModel model = paymentLineEntriesModelList.get(position);
            PaymentLineEntriesViewHolder viewHolder = (PaymentLineEntriesViewHolder) holder;
            viewHolder.bindData(model);
        }

    }

    @Override
    public int getItemCount() {
        // Returns the size of whichever list the mode chose; the two lists are never combined.
        return paymentLineEntriesModelList == null ? paymentEntriesModelList.size() :
                paymentLineEntriesModelList.size();
    }

    public class PaymentEntriesViewHolder extends RecyclerView.ViewHolder {
        TextView tv_amount, tv_date_of_notification, tv_description, tv_count;


        PaymentEntriesViewHolder(View itemView) {
            super(itemView);

            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_date_of_notification = itemView.findViewById(R.id.tv_date_of_notification);
            tv_description = itemView.findViewById(R.id.tv_description);
            tv_count = itemView.findViewById(R.id.tv_count);
        }


    }

    public class PaymentLineEntriesViewHolder extends RecyclerView.ViewHolder {
        TextView tv_amount, tv_description, tv_count;
        NumberFormatter numberFormatter;


        PaymentLineEntriesViewHolder(View itemView) {
            super(itemView);
            numberFormatter = new NumberFormatter();
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_description = itemView.findViewById(R.id.tv_description);
            tv_count = itemView.findViewById(R.id.tv_count);
        }

        /**
         * Counts from the holder's adapter position plus one, and formats the amount through
         * NumberFormatter.
         */
        public void bindData(PaymentLineEntriesModel model) {
            tv_description.setText(model.getDescription());
            String getCount = (getAdapterPosition() + 1) + ".";
            tv_count.setText(getCount);

            tv_amount.setText(numberFormatter.formattedPrice(model.getAmount()));
        }
    }
}
