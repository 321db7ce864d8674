/*
 * Binds PaymentScheduleModel entries to schedule rows. Each row shows the status, the paid,
 * minimum-due, additional and waived amounts (each only when non-zero), an invoice or Pay Now
 * button, an optional pro forma button and a 1-based row number. Whether a row gets an active Pay
 * Now button depends on the amount due of the row above it. Tapping a row forwards that entry's
 * payment and line-item JSON strings through AdapterCallBack to the hosting activity, which
 * decides the screen to open. The model list is held by reference, so the activity must set a new
 * adapter after changing its contents.
 */
package com.solvitec.workingdom.paymentSchedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.NumberFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class PaymentScheduleAdapter extends RecyclerView.Adapter<PaymentScheduleAdapter.MyViewHolder> {

    private List<PaymentScheduleModel> modelList;
    private Activity activity;
    /**
     * These two dates are adapter fields, not per-row state; each bind overwrites them before the
     * same bind reads them.
     */
    private Date dateOfNotification = null;
    private Date dateOfAdvanceNotification = null;
    /**
     * Implemented by the activity; it receives row taps from MyViewHolder.
     */
    private AdapterCallBack adapterCallBack;

    PaymentScheduleAdapter(List<PaymentScheduleModel> modelList, Activity activity, AdapterCallBack adapterCallBack) {
        this.modelList = modelList;
        this.activity = activity;
        this.adapterCallBack = adapterCallBack;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_payment_schedule_row_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PaymentScheduleModel paymentScheduleModel = modelList.get(position);

        String dateOfNotif = paymentScheduleModel.getDateOfNotif();
        String dateOfAdvanceNotif = paymentScheduleModel.getDateOfAdvanceNotif();

        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US); // e.g. 2021-01-02
        @SuppressLint("SimpleDateFormat") SimpleDateFormat new_sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US); // e.g. Saturday, January 02, 2021

        try {
            // Dates come in as yyyy-MM-dd and are later shown in the long format from new_sdf; a
            // ParseException is only logged.
            dateOfNotification = sdf.parse(dateOfNotif);
            dateOfAdvanceNotification = sdf.parse(dateOfAdvanceNotif);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.tv_status.setText(paymentScheduleModel.getStatus());

        // A zero amount hides both the value and its label, so the row shrinks instead of showing
        // 0.
        if (paymentScheduleModel.getAmountPaid().doubleValue() != 0) {
            holder.tv_amount_paid.setText(holder.numberFormatter.formattedPrice(String.valueOf(paymentScheduleModel.getAmountPaid())));
            holder.tv_amount_paid.setVisibility(View.VISIBLE);
            holder.tv_amount_paid_txt.setVisibility(View.VISIBLE);
        } else {
            holder.tv_amount_paid.setVisibility(View.GONE);
            holder.tv_amount_paid_txt.setVisibility(View.GONE);
        }

        if (paymentScheduleModel.getPlanAmountDue().doubleValue() != 0) {
            // The minimum due is paired with the advance-notification date, while the additional
            // amount below uses the notification date.
            String minDdue = "To Pay " + holder.numberFormatter.formattedPrice(String.valueOf(paymentScheduleModel.getPlanAmountDue())) + " by " + new_sdf.format(dateOfAdvanceNotification);
            holder.tv_min_amount_due.setText(minDdue);
            holder.tv_min_amount_due.setVisibility(View.VISIBLE);
            holder.tv_min_amount_due_txt.setVisibility(View.VISIBLE);
        } else {
            holder.tv_min_amount_due.setVisibility(View.GONE);
            holder.tv_min_amount_due_txt.setVisibility(View.GONE);
        }

        if (paymentScheduleModel.getAdditionalAmountDue().doubleValue() != 0) {
            String additionalAmt = "To Pay " + holder.numberFormatter.formattedPrice(String.valueOf(paymentScheduleModel.getAdditionalAmountDue())) + " by " + new_sdf.format(dateOfNotification);
            holder.tv_additional_amount.setText(additionalAmt);
            holder.tv_additional_amount_txt.setVisibility(View.VISIBLE);
            holder.tv_additional_amount.setVisibility(View.VISIBLE);
        } else {
            holder.tv_additional_amount_txt.setVisibility(View.GONE);
            holder.tv_additional_amount.setVisibility(View.GONE);
        }

        // Waived, paid and due amounts are passed to NumberFormatter as String.valueOf of a
        // double, for example "250.0".
        if (paymentScheduleModel.getWaivedAmount().doubleValue() != 0.0) {
            holder.tv_waived_amount.setText(holder.numberFormatter.formattedPrice(String.valueOf(paymentScheduleModel.getWaivedAmount())));
            holder.tv_waived_amount.setVisibility(View.VISIBLE);
            holder.tv_waived_amount_txt.setVisibility(View.VISIBLE);
        } else {
            holder.tv_waived_amount.setVisibility(View.GONE);
            holder.tv_waived_amount_txt.setVisibility(View.GONE);
        }

        // Recycled holders may still carry the green or gray colour from another row, so the
        // colour captured at construction is restored first.
        holder.btnInvoice.setTextColor(holder.defaultInvoiceTextColors);
        // "NoValue" is the marker the activity stores when the entry has no invoice object.
        if (!Objects.equals(paymentScheduleModel.getInvoiceUrl(), "NoValue")) {
            holder.btnInvoice.setText(holder.itemView.getResources().getString(R.string.txtViewInvoices));
            holder.btnInvoice.setEnabled(true);
            holder.btnInvoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String invoiceUrl = paymentScheduleModel.getInvoiceUrl();
                    if (invoiceUrl != null) {
                        Uri invoiceUri = Uri.parse(invoiceUrl);
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        // The invoice opens in a Custom Tab with the app's primary colours instead
                        // of inside the app.
                        builder.setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                        builder.setSecondaryToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(activity, invoiceUri);
                    }
                }
            });

        } else {
            holder.btnInvoice.setText(holder.itemView.getResources().getString(R.string.txtInvoiceNotGenerated));
            holder.btnInvoice.setEnabled(false);
        }

        // only the first entry with an amount due can be paid; later ones wait for earlier ones to be settled
        if (position > 0) {
            // Only the row directly above is checked, not every earlier row.
            if (modelList.get(position - 1).getAmountDue().doubleValue() == 0.0) {
                // When both this row and the one above owe nothing, the invoice state set above
                // stays unchanged.
                if (paymentScheduleModel.getAmountDue().doubleValue() != 0.0) {
                    holder.btnInvoice.setText(holder.itemView.getResources().getString(R.string.txtPayNow));
                    holder.btnInvoice.setTextColor(holder.itemView.getResources().getColor(R.color.colorGreen));
                    holder.btnInvoice.setEnabled(true);
                    holder.btnInvoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(holder.itemView.getContext(), PayNowActivity.class);
                            // The whole model is passed as an extra, so PaymentScheduleModel must
                            // be Serializable or Parcelable for this putExtra call to compile.
                            intent.putExtra("MODEL", paymentScheduleModel);
                            holder.itemView.getContext().startActivity(intent);
                        }
                    });
                }
            } else {
                // While the previous entry still has an amount due, the button reads Pay Now in
                // gray and is disabled.
                holder.btnInvoice.setText(holder.itemView.getResources().getString(R.string.txtPayNow));
                holder.btnInvoice.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));
                holder.btnInvoice.setEnabled(false);
            }
        } else {
            // The first row has no predecessor, so any non-zero amount due makes Pay Now active.
            if (paymentScheduleModel.getAmountDue().doubleValue() != 0.0) {
                holder.btnInvoice.setText(holder.itemView.getResources().getString(R.string.txtPayNow));
                holder.btnInvoice.setTextColor(holder.itemView.getResources().getColor(R.color.colorGreen));
                holder.btnInvoice.setEnabled(true);
                holder.btnInvoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(holder.itemView.getContext(), PayNowActivity.class);
                        intent.putExtra("MODEL", paymentScheduleModel);
                        holder.itemView.getContext().startActivity(intent);
                    }
                });
            }
        }

        // The pro forma button is shown only when a pro forma URL exists, and visibility is reset
        // on each bind for recycled rows.
        if (Objects.equals(paymentScheduleModel.getProformaInvoiceUrl(), "NoValue")) {
            holder.btnProformaInvoice.setVisibility(View.GONE);
        } else {
            holder.btnProformaInvoice.setVisibility(View.VISIBLE);
            holder.btnProformaInvoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String invoiceUrl = paymentScheduleModel.getProformaInvoiceUrl();
                    if (invoiceUrl != null) {
                        Uri invoiceUri = Uri.parse(invoiceUrl);
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                        builder.setSecondaryToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(activity, invoiceUri);
                    }
                }
            });
        }

        // The row number shown is the position plus one, so the first entry reads "1".
        String txtCount = "" + (position + 1);
        holder.tv_count.setText(txtCount);
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Caches the row's views and attaches one click listener per holder; the listener reads the
     * current position at click time, not at bind time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_status, tv_amount_paid,
                tv_amount_paid_txt, tv_min_amount_due_txt, tv_additional_amount_txt, tv_waived_amount_txt,
                tv_min_amount_due, tv_waived_amount, tv_additional_amount,
                btnInvoice, tv_count, btnProformaInvoice;
        NumberFormatter numberFormatter;
        private ColorStateList defaultInvoiceTextColors;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_amount_paid = itemView.findViewById(R.id.tv_amount_paid);
            tv_amount_paid_txt = itemView.findViewById(R.id.tv_amount_paid_txt);
            tv_min_amount_due_txt = itemView.findViewById(R.id.tv_min_amount_due_txt);
            tv_additional_amount_txt = itemView.findViewById(R.id.tv_additional_txt);
            tv_waived_amount_txt = itemView.findViewById(R.id.tv_waived_amount_txt);
            tv_min_amount_due = itemView.findViewById(R.id.tv_min_amount_due);
            tv_waived_amount = itemView.findViewById(R.id.tv_waived_amount);
            tv_additional_amount = itemView.findViewById(R.id.tv_additional_amount);
            btnInvoice = itemView.findViewById(R.id.btnInvoice);
            // Captured before any bind changes the colour, so this keeps the layout's own colours
            // for the reset in onBindViewHolder.
            defaultInvoiceTextColors = btnInvoice.getTextColors();
            tv_count = itemView.findViewById(R.id.tv_count);
            btnProformaInvoice = itemView.findViewById(R.id.btnProformaInvoice);
            // Each holder gets its own formatter, created once and reused on every bind.
            numberFormatter = new NumberFormatter();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or its
                    // layout is pending; such taps are ignored.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        // Either string may be null when the matching JSON key was missing for
                        // that entry.
                        adapterCallBack.passData(modelList.get(pos).getPaymentEntriesArray(), modelList.get(pos).getPaymentLineEntries());
                    }
                }
            });
        }
    }

    interface AdapterCallBack {
        /**
         * The first argument is the entry's payment array and the second its line-item array, both
         * as JSON text.
         */
        void passData(String paymentEntriesArray, String paymentLineEntries);
    }

}
