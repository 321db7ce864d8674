/*
 * Shows one home-screen row of coupon results: an uppercase "resource credits expiring soon"
 * heading above a horizontally scrolling list. Views, the layout manager and the decoration are
 * set up once in the constructor. Each bindData call installs a new GlanceResourceCreditAdapter
 * over the given list.
 */
package com.solvitec.workingdom.newHomeFragment.glanceCoupons;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.creditAndCoupons.CouponsModel;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.solvitec.workingdom.resourceCreditsGlance.GlanceResourceCreditAdapter;

import java.util.ArrayList;

public class CouponGlanceViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView recyclerView;
    private TextView tvHeading;
    public CouponGlanceViewHolder(View itemView) {
        super(itemView);

        recyclerView = itemView.findViewById(R.id.recyclerView);
        recyclerView=itemView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // This uses 54 as the first decoration argument, where the events row uses 18.
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator(54, 0));

        tvHeading = itemView.findViewById(R.id.tvHeading);
        tvHeading.setText(itemView.getContext().getResources().getString(R.string.txtResourceCreditsExpiringSoon).toUpperCase());

        CheckEmptyString.setTextViewSpacing(tvHeading);
    }

    public void bindData(ArrayList<CouponsModel.result> couponsModelArrayList) {

        // The adapter is recreated on every bind, so the previous one and its list are replaced.
        GlanceResourceCreditAdapter glanceResourceCreditAdapter = new GlanceResourceCreditAdapter(couponsModelArrayList);
        recyclerView.setAdapter(glanceResourceCreditAdapter);

    }
}
