/*
 * Sets up a placeholder payment card entirely in its constructor. It picks the card background
 * from the light or dark theme setting and applies the shared heading spacing. It has no bind
 * method, so every instance looks the same.
 */
package com.solvitec.workingdom.dummy;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;

public class DummyPaymentViewHolder extends RecyclerView.ViewHolder {

    public DummyPaymentViewHolder(@NonNull View itemView) {
        super(itemView);
        CardView root_layout = itemView.findViewById(R.id.root_layout);
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(itemView.getContext());
        // The light theme uses homePaymentLightColor and the dark theme uses homePaymentDarkColor,
        // matching the card color used in DuePaymentsAdapter.
        root_layout.setCardBackgroundColor(myAppThemeInstance.isLightThemeEnabled() ? itemView.getResources().getColor(R.color.homePaymentLightColor) : itemView.getResources().getColor(R.color.homePaymentDarkColor));
        TextView textViewHeading = itemView.findViewById(R.id.tv_heading);
        CheckEmptyString.setTextViewSpacing(textViewHeading);
    }
}
