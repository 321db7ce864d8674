/*
 * Binds discount codes to rows showing name, code, description, a validity label and an apply
 * button. Each bind compares the code's valid-from and valid-till dates with today, all reduced to
 * yyyy-MM-dd, to pick the label. The row at pos is marked applied when flag is set. A click on a
 * row's button sends that row's code and position back through AdapterCallBack, leaving validation
 * to the activity.
 */
package com.solvitec.workingdom.discount;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NonConstantResourceId")
public class DiscountCodeAdapter  extends  RecyclerView.Adapter<DiscountCodeAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<DiscountModel.results> modelList;
    private DiscountCodeAdapter.AdapterCallBack adapterCallBack;
    private boolean flag;
    private int pos;
    /**
     * sdf both formats today's date and parses the model dates, so every comparison below is at
     * day granularity; parse reads only the leading yyyy-MM-dd part of a longer string.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private SimpleDateFormat showFormatDate = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.US);
    /**
     * Captured once when the adapter is created, so rows bound after midnight still compare
     * against the earlier day.
     */
    private String systemDateStr = sdf.format(new Date());

    //Constructor
    DiscountCodeAdapter(ArrayList<DiscountModel.results> models, boolean flag, int pos, Context mContext, AdapterCallBack callback) {
        // Keeps the activity's list itself, so clicks read codes from the same objects the
        // activity received.
        this.modelList = models;
        this.mContext = mContext;
        this.adapterCallBack = callback;
        this.flag = flag;
        this.pos = pos;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_dicount_code_layout, parent, false);

        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {


        DiscountModel.results model = modelList.get(position);
        holder.tvCouponName.setText(model.getName());
        holder.tvCouponCode.setText(model.getCode());
        holder.tvCouponDescription.setText(model.getDescription());

        String fromdate = model.getValidFrom();


        // Without a valid-till date no label is shown, and valid-from is not read at all.
        if(model.getValidTill() != null){
            holder.tv_date.setVisibility(View.VISIBLE);
            String todate = model.getValidTill();

            try {
                Date toDate = sdf.parse(todate);
                Date frmDate = sdf.parse(fromdate);
                Date cuurentDate = sdf.parse(systemDateStr);


                // With today as day D: from D+2 gives "Starts From"; from D-5 till D-1 gives
                // "Ended on"; till D+3 gives "Ends on"; till D gives "Ends Today". The start check
                // is tested first, so it wins over the others.
                if (frmDate.compareTo(cuurentDate) > 0) {//start date is still ahead of the current date

                    String expiredDate = "Starts From "+showFormatDate.format(frmDate);
                    holder.tv_date.setText(expiredDate);

                } else if (toDate.compareTo(cuurentDate) < 0) {//comparing current date to todate

                    String expiredDate = "Ended on "+showFormatDate.format(toDate);
                    holder.tv_date.setText(expiredDate);

                } else if (toDate.compareTo(cuurentDate) > 0) {//comparing current date to todate

                    String expiredDate = "Ends on "+showFormatDate.format(toDate);
                    holder.tv_date.setText(expiredDate);

                } else if (toDate.compareTo(cuurentDate) == 0) {//comparing current date to todate
                    holder.tv_date.setText("Ends Today ");
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else {
            holder.tv_date.setVisibility(View.GONE);
        }


        // flag and pos come from the activity's FLAG and POSITION extras; with flag false, no row
        // is marked applied.
        if (pos==position && flag) {
            holder.btnApply.setText(holder.itemView.getResources().getString(R.string.txtApplied));
            holder.tvCouponCode.setTextColor(holder.itemView.getResources().getColor(R.color.colorGreen));
        } else {
            // Non-applied rows reset the button text and code color, which a recycled holder may
            // still carry from an applied row.
            holder.btnApply.setText(holder.itemView.getResources().getString(R.string.txtApply));

            holder.tvCouponCode.setTextColor(
                    holder.isLightThemeEnabled ?
                            holder.itemView.getResources().getColor(R.color.colorBlack)
                            : holder.itemView.getResources().getColor(R.color.colorWhite));
        }
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Implemented by the activity; when called from this adapter, flag is always true and pos is
     * the clicked row's adapter position.
     */
    interface AdapterCallBack {
        void passClickedItem(String coupon,boolean flag,int pos);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvCouponName, tvCouponCode, tvCouponDescription,tv_date;
        Button btnApply;

        /**
         * The theme is read once per holder, when the holder is created.
         */
        MyAppThemeInstance myAppThemeInstance;

        private boolean isLightThemeEnabled;

        public MyViewHolder(View view) {
            super(view);

            tvCouponName = view.findViewById(R.id.tv_coupon_name);
            tvCouponCode = view.findViewById(R.id.tv_coupon_code);
            tvCouponDescription = view.findViewById(R.id.tv_coupon_description);
            tv_date = view.findViewById(R.id.tv_date);
            btnApply = view.findViewById(R.id.btnApply);

            myAppThemeInstance = new MyAppThemeInstance(view.getContext());
            isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

            // The position is looked up at click time with getAdapterPosition, so the code matches
            // the row currently bound to this holder.
            btnApply.setOnClickListener(view1 -> {
                String coupon = modelList.get(getAdapterPosition()).getCode();
                adapterCallBack.passClickedItem(coupon,true,getAdapterPosition());
            });

        }
    }


}
