/*
 * Shows payment schedule entries in a RecyclerView, one card per entry, each with the formatted
 * amount due and a due-date line ending in " - Pay Now". The adapter hands each model to its
 * holder. The holder counts days from the date it captured when it was created, builds the label
 * and picks a red or yellow color from the source string and the day count. Tapping a row opens
 * PayNowActivity with the model under the "MODEL" extra. Rows whose booking slug is
 * "DUMMY_PAYMENTS" are dimmed and disabled.
 */
package com.solvitec.workingdom.duePayments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.paymentSchedule.PayNowActivity;
import com.solvitec.workingdom.paymentSchedule.PaymentScheduleModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DuePaymentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<PaymentScheduleModel> paymentScheduleModelArrayList;
    private String backGroundColor;
    /**
     * binData compares this with "Dues". With "Dues" every row is red. With any other value a row
     * turns red only when its day count is negative, and is yellow otherwise.
     */
    private String source;

    /**
     * The list is stored by reference, so changes made to it later appear only after the caller
     * notifies the adapter.
     */
    public DuePaymentsAdapter(ArrayList<PaymentScheduleModel> paymentScheduleModelArrayList, String backGroundColor, String source) {
        this.paymentScheduleModelArrayList = paymentScheduleModelArrayList;
        this.backGroundColor = backGroundColor;
        this.source = source;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_due_payments_layout, parent, false);
        return new MyPaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PaymentScheduleModel paymentScheduleModel = paymentScheduleModelArrayList.get(position);
        MyPaymentViewHolder myPaymentViewHolder = (MyPaymentViewHolder) holder;
        myPaymentViewHolder.tvAmountDue.setText(myPaymentViewHolder.numberFormatter.formattedPrice(String.valueOf(paymentScheduleModel.getAmountDue())));

        myPaymentViewHolder.binData(paymentScheduleModel);
        // The listener is replaced on every bind, so a recycled holder opens the model it
        // currently shows. Dummy rows were disabled in binData, so Android does not deliver taps
        // to them.
        myPaymentViewHolder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(myPaymentViewHolder.itemView.getContext(), PayNowActivity.class);
            intent.putExtra("MODEL", paymentScheduleModel);
            myPaymentViewHolder.itemView.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return paymentScheduleModelArrayList.size();
    }

    /**
     * Each holder reads the theme once and fixes its card color when it is created; binding a new
     * model does not change that color.
     */
    private class MyPaymentViewHolder extends RecyclerView.ViewHolder {
        TextView tvDueDate, tvAmountDue;
        RelativeLayout due_root_relative_layout;
        CardView root_layout;
        String currentDate;
        CardView ic_bell_background;
        TimeStampConverter timeStampConverter;
        ImageView ic_bell;
        NumberFormatter numberFormatter = new NumberFormatter();

        MyPaymentViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAmountDue = itemView.findViewById(R.id.tv_amount_due);
            tvDueDate = itemView.findViewById(R.id.tv_due_date);
            due_root_relative_layout = itemView.findViewById(R.id.due_root_relative_layout);
            MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(itemView.getContext());
            root_layout = itemView.findViewById(R.id.root_layout);
            root_layout.setCardBackgroundColor(myAppThemeInstance.isLightThemeEnabled() ? itemView.getResources().getColor(R.color.homePaymentLightColor) : itemView.getResources().getColor(R.color.homePaymentDarkColor));
            ic_bell = itemView.findViewById(R.id.ic_bell);
            ic_bell_background = itemView.findViewById(R.id.ic_bell_background);
            // The date is captured once as yyyy-MM-dd when the holder is created, and every later
            // bind of this holder counts days from it.
            Date c = Calendar.getInstance().getTime();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            currentDate = df.format(c);
            timeStampConverter = new TimeStampConverter();
        }

        /**
         * Chooses the date that drives the label. When the plan amount due is zero, the
         * notification date is used if an additional amount is due, and the label is empty when
         * both amounts are zero. Otherwise the advance-notification date is used.
         */
        private void binData(PaymentScheduleModel model) {
            String text;
            String days = null;
            // Alpha, elevation and enabled state are set in both branches, so a recycled holder
            // never keeps the dimmed look of a dummy row.
            if (model.getBookingSlug().equals("DUMMY_PAYMENTS")) {
                itemView.setAlpha((float) 0.4);
                root_layout.setCardElevation(0);
                itemView.setEnabled(false);
            } else {
                itemView.setAlpha(1.0f);
                itemView.setEnabled(true);
                root_layout.setCardElevation(4);
            }
            if (model.getPlanAmountDue() == 0 && model.getPlanAmountDue() == 0) {
                if (model.getAdditionalAmountDue() == 0 && model.getAdditionalAmountDue() == 0) {
                    text = "";
                } else {
                    // getCountOfDays returns the days from today as a string, or null when the
                    // date does not parse. The formatter reads 0 as today and negative as past.
                    days = timeStampConverter.getCountOfDays(currentDate, model.getDateOfNotif());
                    text = days == null ? "" : overDueTextFormatter(Integer.parseInt(days), model.getDateOfNotif());
                }
            } else {
                // Example: if the advance date is three days after currentDate, days is "3" and
                // the line reads "Due in 3 Days - Pay Now".
                days = timeStampConverter.getCountOfDays(currentDate, model.getDateOfAdvanceNotif());
                text = days == null ? "" : overDueTextFormatter(Integer.parseInt(days), model.getDateOfAdvanceNotif());
            }
            // When both amounts are zero, text is empty and the row shows only " - Pay Now".
            tvDueDate.setText(text + " - Pay Now");
            int color;
            // days stays null when both amounts are zero or the date did not parse. Every check
            // below treats null the same as a non-negative count.
            if (source.equals("Dues")) {
                if (model.getPlanAmountDue() == 0 && model.getPlanAmountDue() == 0) {
                    if (model.getAdditionalAmountDue() == 0 && model.getAdditionalAmountDue() == 0) {
                        color = itemView.getResources().getColor(R.color.colorRed);
                    } else {
                        if (days == null || Integer.parseInt(days) >= 0) {
                            color = itemView.getResources().getColor(R.color.colorRed);
                        } else {
                            color = itemView.getResources().getColor(R.color.colorRed);

                        }
                    }
                } else {

                    if (days == null || Integer.parseInt(days) >= 0) {
                        color = itemView.getResources().getColor(R.color.colorRed);
                    } else {
                        color = itemView.getResources().getColor(R.color.colorRed);
                    }
                }
            } else {
                // Outside "Dues", a negative count (a past date) gives red, while zero, a positive
                // count or null gives yellow.
                if (model.getPlanAmountDue() == 0 && model.getPlanAmountDue() == 0) {
                    if (model.getAdditionalAmountDue() == 0 && model.getAdditionalAmountDue() == 0) {
                        color = itemView.getResources().getColor(R.color.colorYellow);
                    } else {
                        if (days == null || Integer.parseInt(days) >= 0) {
                            color = itemView.getResources().getColor(R.color.colorYellow);
                        } else {
                            color = itemView.getResources().getColor(R.color.colorRed);

                        }
                    }
                } else {
                    if (days == null || Integer.parseInt(days) >= 0) {
                        color = itemView.getResources().getColor(R.color.colorYellow);
                    } else {
                        color = itemView.getResources().getColor(R.color.colorRed);
                    }
                }
            }
            tvDueDate.setTextColor(color);
            ic_bell.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            // Same color as the text, at 25% opacity, for the bell background
            String colorCode = String.format("#%06X", (0xFFFFFF & color));
            String hexCode = colorCode.substring(1);
            String fullHex = "#40" + hexCode;
            ic_bell_background.setCardBackgroundColor(Color.parseColor(fullHex));


        }

        /**
         * days is the day count and dueDate the yyyy-MM-dd due date. Zero gives "Due Today", 1
         * gives "Due in 1 Day", 3 gives "Due in 3 Days". Negatives use dueDate reformatted as MMM
         * d, yyyy.
         */
        private String overDueTextFormatter(int days, String dueDate) {
            String dateStatement;
            // The parser expects the yyyy-MM-dd form. A parse failure is only printed and leaves
            // date null.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
            Date date = null;

            try {
                date = simpleDateFormat.parse(dueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A count of zero returns before the date is ever formatted.
            if (days == 0) {
                return "Due Today";

            } else if (days < 0) {
                // Only this branch uses the parsed date. The month abbreviation follows the
                // device's default locale.
                dateStatement = "Overdue since " + format.format(date);
            } else {
                dateStatement = "Due in " + days + " " + (days > 1 ? "Days" : "Day");
            }
            return dateStatement;
        }
    }
}
