/*
 * Fills one location card with its name, address, image, opening status, service chips and booking
 * buttons, and routes taps to the detail, quick-book and plans screens. The constructor binds
 * views once, reads the placeholder URL from AppDomainSession, colors the card for the theme and
 * sets up the horizontal services list. bindData then runs for each position; it resets the views
 * it uses because holders are reused across rows. The card tap and the quick-book tap share
 * mLastClickTime, so an accepted tap on either blocks both for 1200 ms.
 */
package com.solvitec.workingdom.location;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.SeeAllPlansActivity;
import com.solvitec.workingdom.activities.location.LocationDetailActivity;
import com.solvitec.workingdom.bookSeat.QuickBookSeatActivity;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.solvitec.workingdom.model.LocModel;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AllLocationViewHolder extends RecyclerView.ViewHolder {

    private TextView tvLocationName, tvLocationAddress, tv_quick_book;
    private ImageView iv_location;
    private TextView tvTime;
    private RecyclerView recyclerView;
    /**
     * Read once per holder from the session entry "place_holder"; used only when a location has no
     * photos.
     */
    private String placeHolderURL;

    private RelativeLayout opening_time_layout, quick_book_relative_layout, browse_plan_relative_layout;
    private LinearLayout button_layout;
    private CardView root_layout;
    private MyAppThemeInstance myAppThemeInstance;

    /**
     * elapsedRealtime of the last accepted card or quick-book tap. Starting at 0 lets the first
     * tap through whenever more than 1200 ms have passed since boot.
     */
    private long mLastClickTime = 0L;

    public AllLocationViewHolder(View view) {
        super(view);
        tvLocationName = view.findViewById(R.id.tv_location_name);
        tvLocationAddress = view.findViewById(R.id.tv_location_address);
        iv_location = view.findViewById(R.id.iv_location);

        AppDomainSession userSession = new AppDomainSession(view.getContext());
        HashMap<String, String> user = userSession.getUserDetails();
        placeHolderURL = user.get("place_holder");

        tv_quick_book = view.findViewById(R.id.tv_quick_book);
        tvTime = view.findViewById(R.id.tvTime);
        opening_time_layout = view.findViewById(R.id.opening_time_layout);
        quick_book_relative_layout = view.findViewById(R.id.quick_book_relative_layout);
        browse_plan_relative_layout = view.findViewById(R.id.browse_plan_relative_layout);
        root_layout = view.findViewById(R.id.root_layout);

        myAppThemeInstance = new MyAppThemeInstance(view.getContext());
        root_layout.setCardBackgroundColor(myAppThemeInstance.isLightThemeEnabled() ? view.getResources().getColor(R.color.colorWhite) : view.getResources().getColor(R.color.colorBlack));


        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        RecyclerViewItemDecorator decoration = new RecyclerViewItemDecorator(48,0);
        recyclerView.addItemDecoration(decoration);
        button_layout = view.findViewById(R.id.button_layout);

    }

    public void bindData(LocModel.Results results) {
        tvLocationName.setText(results.getName());
        String address = results.getAddress().getAddress_line_1() +", " +  results.getAddress().getCity();
        tvLocationAddress.setText(address);

        // The first photo wins. With no photos, the placeholder URL is loaded, unless
        // CheckEmptyString returns "null" for it, in which case the bundled placeholder drawable
        // is shown.
        if(results.getPhotoArrayList().size()!=0)
        {
            Glide.with(itemView.getContext())
                    .load(results.getPhotoArrayList().get(0).getUrl())
                    .into(iv_location );
        }else{
            if(CheckEmptyString.checkString(placeHolderURL).equals("null"))
            {
                iv_location.setImageResource(R.drawable.solvitec_placeholder);
            }else{
                Glide.with(itemView.getContext())
                        .load(placeHolderURL)
                        .into(iv_location );
            }
        }

        // Open today shows the open-now string. Otherwise the timings text from LocationHelper is
        // shown, or the closed string when it checks as "null", or "Opening Soon" when there are
        // no timings. The future-date branch below can still overwrite this text with a launch
        // date.
        boolean isOpen = results.isOpen_today();

        if (isOpen) {
            opening_time_layout.setVisibility(View.VISIBLE);
            String res = itemView.getResources().getString(R.string.txtOpenNow);
            tvTime.setText(res);
        }else{
            if(results.getTimingsArrayList().size()!=0)
            {
                if(CheckEmptyString.checkString(LocationHelper.locationTimings(results.getTimingsArrayList())).equals("null")){
                    tvTime.setText(itemView.getResources().getString(R.string.txtClosed));
                }else{
                    tvTime.setText(LocationHelper.locationTimings(results.getTimingsArrayList()));
                }
            }else{
                tvTime.setText("Opening Soon");
            }
        }

        // INVISIBLE rather than GONE keeps the row's space, so cards with and without services
        // line up. A new services adapter is built on every bind.
        if(results.getServiceArrayList().size()==0)
        {
            recyclerView.setVisibility(View.INVISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            LocationServicesAdapter locationServicesAdapter = new LocationServicesAdapter(results.getServiceArrayList());
            recyclerView.setAdapter(locationServicesAdapter);
        }

        itemView.setOnClickListener(v -> {
            // Preventing multiple clicks, using threshold of 1.2 second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1200) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            Intent intent = new Intent(itemView.getContext(), LocationDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("NAME", results.getName());
            bundle.putString("SLUG", results.getSlug());
            bundle.putString("BOOKING_DATE", results.getStart_booking_from());
            intent.putExtra("BUNDLE", bundle);
            itemView.getContext().startActivity(intent);
        });

        // The quick-book and plans buttons appear only for locations that have enabled plans.
        button_layout.setVisibility(results.isHas_enabled_plans() ? View.VISIBLE : View.GONE);

        quick_book_relative_layout.setOnClickListener(v -> {
            // Preventing multiple clicks, using threshold of 1.2 second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1200) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            Intent intent = new Intent(itemView.getContext(), QuickBookSeatActivity.class);
            intent.putExtra("SOURCE", "RESOURCE_ACTIVITY");
            intent.putExtra("LOCATION_SLUG", results.getSlug());
            itemView.getContext().startActivity(intent);
        });

        browse_plan_relative_layout.setOnClickListener(v -> {

            // Passes the same slug and start date that the detail screen receives, plus a source
            // tag naming the caller.
            Intent intent = new Intent(itemView.getContext(), SeeAllPlansActivity.class);
            intent.putExtra("SOURCE", "RESOURCE_ACTIVITY");
            intent.putExtra("BOOKING_DATE", results.getStart_booking_from());
            intent.putExtra("LOCATION_SLUG", results.getSlug());
            itemView.getContext().startActivity(intent);
        });

        // sdf1 parses and formats the server's "yyyy-MM-dd" dates, and sdf formats the launch date
        // for display as "dd MMM, yyyy".
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Calendar c = Calendar.getInstance();
        // Reset on every bind so a recycled holder does not keep "Pre Book " from an earlier row.
        tv_quick_book.setText("Quick Book ");

        if(!CheckEmptyString.checkString(results.getStart_booking_from()).equals("null"))
        {
            try {
                Date tempDate = sdf1.parse(results.getStart_booking_from());
                // Formatting today with sdf1 and parsing it back drops the time of day, so a start
                // date of today compares equal and keeps "Quick Book ".
                Date currentDate = sdf1.parse(sdf1.format(c.getTime()).substring(0,10));
                if(currentDate.compareTo(tempDate) > 0){
                    tv_quick_book.setText("Quick Book ");
                }
                else if(currentDate.compareTo(tempDate) < 0){

                    // A start date after today switches the button to pre-booking, and the status
                    // line becomes "Launching on" followed by that date in the sdf format.
                    tv_quick_book.setText("Pre Book ");

                    c.setTime(tempDate);
                    try {
                        String date = sdf.format(sdf1.parse(results.getStart_booking_from()));
                        String txt = "Launching on " + date;
                        tvTime.setText(txt);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else{
                    tv_quick_book.setText("Quick Book ");
                }
            } catch (ParseException e) {
                // An unparseable start date leaves the "Quick Book " label and the status text set
                // earlier in this bind.
                e.printStackTrace();
            }
        }

    }
}
