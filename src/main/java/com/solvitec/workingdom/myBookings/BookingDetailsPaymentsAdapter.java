/*
 * Shows a fixed two-row payments list for a booking: row 0 carries the whole due-payments list and
 * row 1 the whole upcoming-payments list, each in a single view holder. getItemViewType picks a
 * type from the position and whether the matching list is empty; onCreateViewHolder inflates a
 * layout for that type; onBindViewHolder hands the full list to the holder. Both lists are kept by
 * reference from the constructor and must be non-null, because their sizes are read on every type
 * lookup.
 */
package com.solvitec.workingdom.myBookings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.duePayments.DuePaymentsModel;
import com.solvitec.workingdom.newHomeFragment.payments.DuePaymentsViewHolder;
import com.solvitec.workingdom.newHomeFragment.payments.UpComingsPaymentsViewHolder;
import com.solvitec.workingdom.paymentSchedule.PaymentScheduleModel;

import java.util.ArrayList;

public class BookingDetailsPaymentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER_VIEW = 0;
    /**
     * These values are returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder, so the three methods must stay in step.
     */
    private static final int DUE_PAYMENT = 1;
    private static final int UPCOMING_PAYMENT = 2;
    private ArrayList<DuePaymentsModel> duePaymentsArrayList;
    private ArrayList<PaymentScheduleModel> upcomingPaymentsArrayList;


    BookingDetailsPaymentsAdapter(ArrayList<DuePaymentsModel> duePaymentsArrayList, ArrayList<PaymentScheduleModel> upcomingPaymentsArrayList) {
        this.duePaymentsArrayList = duePaymentsArrayList;
        this.upcomingPaymentsArrayList = upcomingPaymentsArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        switch (viewType) {

            case HEADER_VIEW:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_glance_header_layout, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            case DUE_PAYMENT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_due_payments_recycler_layout, parent, false);
                viewHolder = new DuePaymentsViewHolder(view);
                break;
            case UPCOMING_PAYMENT:
                // Due and upcoming rows use the same layout and differ only in their holder class.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_due_payments_recycler_layout, parent, false);
                viewHolder = new UpComingsPaymentsViewHolder(view);
                break;
            default:
                break;

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();

        switch (type) {
            case HEADER_VIEW:
                break;
            case DUE_PAYMENT:
                DuePaymentsViewHolder duePaymentsViewHolder = (DuePaymentsViewHolder) holder;
                // The whole list goes to one holder rather than one item per position, so a single
                // row shows every due payment.
                duePaymentsViewHolder.bindData(duePaymentsArrayList,"Grey");
                break;
            case UPCOMING_PAYMENT:
                UpComingsPaymentsViewHolder upComingsPaymentsViewHolder = (UpComingsPaymentsViewHolder) holder;
                upComingsPaymentsViewHolder.bindData(upcomingPaymentsArrayList,"Grey");
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            // An empty list swaps its row for the header layout. For example, with no due payments
            // and three upcoming ones, row 0 is a header and row 1 shows the three upcoming
            // payments.
            if (duePaymentsArrayList.size() == 0) {
                return HEADER_VIEW;
            } else {
                return DUE_PAYMENT;
            }
        }
        else if (position == 1) {
            if(upcomingPaymentsArrayList.size()==0){
                return HEADER_VIEW;
            }
            else {
                return UPCOMING_PAYMENT;
            }
        }
        // The base Adapter returns 0 here, which equals HEADER_VIEW.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The count stays at two whatever the list sizes are, because each list fills a single
        // row.
        return 2;
    }

}
