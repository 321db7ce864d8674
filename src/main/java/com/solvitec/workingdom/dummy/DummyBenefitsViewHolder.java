/*
 * Holds the placeholder benefits card. Its constructor formats the heading and wires the
 * create-booking button to open QuickBookSeatActivity. bindData then overlays the card and the
 * booking area with translucent black.
 */
package com.solvitec.workingdom.dummy;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.bookSeat.QuickBookSeatActivity;
import com.solvitec.workingdom.helper.CheckEmptyString;

public class DummyBenefitsViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout booking_relative_layout;
    private CardView benefitsCard;

    public DummyBenefitsViewHolder(@NonNull View itemView) {
        super(itemView);
        TextView textViewHeading = itemView.findViewById(R.id.tv_heading);
        CheckEmptyString.setTextViewSpacing(textViewHeading);
        Button btnCreateBooking = itemView.findViewById(R.id.btn_create_booking);
        // Opens the quick booking screen tagged with source "ADAPTER" and an empty location slug.
        btnCreateBooking.setOnClickListener(v -> {
            Intent intent = new Intent(itemView.getContext(), QuickBookSeatActivity.class);
            intent.putExtra("SOURCE", "ADAPTER");
            intent.putExtra("LOCATION_SLUG", "");
            itemView.getContext().startActivity(intent);
        });
        benefitsCard = itemView.findViewById(R.id.benefits_card);
        booking_relative_layout = itemView.findViewById(R.id.booking_relative_layout);

    }

    /**
     * Both views get the same black color with alpha 0x60 out of 0xFF. The method can run on every
     * bind because it depends on no model.
     */
    public void bindData() {
        benefitsCard.setCardBackgroundColor(Color.parseColor("#60000000"));
        booking_relative_layout.setBackgroundColor(Color.parseColor("#60000000"));
    }
}
