/*
 * Binds a list of LocationModel entries to rows that show the name and, when present, a formatted
 * booking start date. The row whose slug equals selectedLocation is highlighted with the tenant's
 * gradient start colour and a faint tint of it. Other rows get the layout's original background
 * and a title colour that depends on the theme. Tapping a row packs slug, name, date and the
 * source "BOOKING" into a Bundle for the onItemLocationClicked callback. Each view holder looks up
 * its views, colour, theme flag and date converter once when inflated, so binding reuses them.
 */
package com.solvitec.workingdom.bookSeat.quickBookPlans;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.bookSeat.quickBookLocation.LocationModel;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.helper.TimeStampConverter;

import java.util.ArrayList;

public class MyQuickBookLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<LocationModel> locationResourceModels;
    private onItemLocationClicked onItemLocationClicked;
    /**
     * Slug of the location to highlight; it is compared with each row's slug by calling equals on
     * it, so it is expected to be non-null.
     */
    private String selectedLocation;

    public MyQuickBookLocationAdapter(ArrayList<LocationModel> posts, onItemLocationClicked onItemLocationClicked
            , String selectedLocation) {
        this.locationResourceModels = posts;
        this.onItemLocationClicked = onItemLocationClicked;
        this.selectedLocation = selectedLocation;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_quick_book_location_adapter_layout, parent,  false);
        return new MyQuickBookLocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Position indexes straight into the same list whose size getItemCount reports, so the two
        // stay consistent.
        LocationModel model = locationResourceModels.get(position);
        MyQuickBookLocationViewHolder viewHolder = (MyQuickBookLocationViewHolder) holder;

        viewHolder.tv_heading.setText(model.getName());
        // The date line is hidden when the checker returns the literal text "null"; otherwise the
        // raw value is reformatted to the dd-MMM-yyyy pattern.
        if(CheckEmptyString.checkString(model.getStartBookingFrom()).equals("null")){
            viewHolder.tv_booking_start_from.setVisibility(View.GONE);

        }else {

            String start_booking = "Booking starts from: " + viewHolder.timeStampConverter
                    .changeFormat(model.getStartBookingFrom(), "dd-MMM-yyyy");
            viewHolder.tv_booking_start_from.setText(start_booking);
            // Visibility is set again here because holders are recycled; a row hidden for an
            // earlier location would otherwise stay hidden.
            viewHolder.tv_booking_start_from.setVisibility(View.VISIBLE);

        }


        //setting colors to selected location
        if (selectedLocation.equals(model.getSlug())){

            viewHolder.tv_heading.setTextColor(viewHolder.selectionColor);
            int color = viewHolder.selectionColor;
            // Masking drops the alpha byte and keeps six RGB hex digits; e.g. 0xFF3366CC gives
            // "#3366CC", then "3366CC", and "#153366CC" parses as alpha 0x15 (21 of 255, about
            // 8%), a faint tint.
            String selectedColorHex = String.format("#%06X", (0xFFFFFF & color)).substring(1);
            //making color more transparent
            viewHolder.root_layout.setBackground(new ColorDrawable(Color.parseColor("#15" + selectedColorHex)));


            viewHolder.colored_view.setBackgroundColor(color);
            viewHolder.colored_view.setVisibility(View.VISIBLE);

        }else {
// setting colors to default locations (non-selected)

            viewHolder.colored_view.setVisibility(View.GONE);
            // Restores the background captured at inflation, clearing any tint a recycled holder
            // kept from a selected row.
            viewHolder.root_layout.setBackground(viewHolder.defaultBackground);
            int titleColor;

            // Unselected titles are black in the light theme and white otherwise, overriding the
            // selection colour a recycled holder may carry.
            if (viewHolder.isLightThemeEnabled) {
                titleColor = viewHolder.itemView.getResources().getColor(R.color.colorBlack);
            } else {
                titleColor = viewHolder.itemView.getResources().getColor(R.color.colorWhite);
            }
            viewHolder.tv_heading.setTextColor(titleColor);
        }


        // The listener is replaced on every bind so it captures this position's model and not one
        // from an earlier use of the holder.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putString("SLUG", model.getSlug());
                bundle.putString("NAME", model.getName());
                bundle.putString("DATE", model.getStartBookingFrom());
                bundle.putString("SOURCE", "BOOKING");
                onItemLocationClicked.passLocation(bundle);
            }
        });


    }

    @Override
    public int getItemCount() {
        return locationResourceModels.size();
    }

    private class MyQuickBookLocationViewHolder extends RecyclerView.ViewHolder {

        View colored_view;
        TextView tv_heading, tv_booking_start_from;
        RelativeLayout root_layout;
        Drawable defaultBackground;
        int selectionColor;
        boolean isLightThemeEnabled;
        TimeStampConverter timeStampConverter;

        public MyQuickBookLocationViewHolder(View itemView) {
            super(itemView);

            colored_view = itemView.findViewById(R.id.colored_view);
            tv_heading = itemView.findViewById(R.id.tv_heading);
            root_layout = itemView.findViewById(R.id.root_layout);
            // Captured before any binding alters the layout, so it is the layout's own background
            // and can be restored for unselected rows.
            defaultBackground = root_layout.getBackground();
            tv_booking_start_from = itemView.findViewById(R.id.tv_booking_start_from);
            // Read once per holder from tenant settings; used for the title, the side marker and,
            // with reduced alpha, the row background.
            selectionColor = new TenantSettings(itemView.getContext()).getGradientStart();
            isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();

            timeStampConverter = new TimeStampConverter();


        }
    }
}
