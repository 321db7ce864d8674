/*
 * Renders one daily plan card with its name, an image, a small horizontal list of facts (price,
 * validity, location) and two tap targets. The constructor wires the inner list once, including a
 * touch listener so the card's parent does not take drags meant for that list. bindData runs on
 * every bind. It resolves the image through a three-step fallback, resets both click listeners to
 * the current plan and builds a new ContentAdapter from three ContentPlanModel entries.
 */
package com.solvitec.workingdom.newHomeFragment.dailyPlans;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.PlanDetailsActivity;
import com.solvitec.workingdom.bookSeat.QuickBookSeatActivity;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.solvitec.workingdom.homeFragment.GlanceModel;
import com.solvitec.workingdom.newHomeFragment.meetingRoom.ContentAdapter;
import com.solvitec.workingdom.newHomeFragment.meetingRoom.ContentPlanModel;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;

import java.util.ArrayList;
import java.util.HashMap;

public class DailyPlansViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView recyclerView;
    private RelativeLayout view_plan_relative_layout;
    private TextView tv_plan_name;
    private ImageView ivPlan;
    private NumberFormatter numberFormatter;

    public DailyPlansViewHolder(@NonNull View itemView) {
        super(itemView);

        tv_plan_name = itemView.findViewById(R.id.tv_plan_name);
        ivPlan = itemView.findViewById(R.id.iv_plan);
        view_plan_relative_layout = itemView.findViewById(R.id.vew_plan_relative_layout);
        recyclerView = itemView.findViewById(R.id.recyclerView);

        // Keeps the parent from stealing horizontal drags on the inner list
        RecyclerView.OnItemTouchListener scrollListener = new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Any move inside the list, in whichever direction, asks the parent chain to stop
                // intercepting. The request lasts only for the current gesture, so it is set again
                // on each move. Returning false means this listener never takes the events itself,
                // and the list scrolls as usual.
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator(32, 0));
        recyclerView.addOnItemTouchListener(scrollListener);

        // Created once and reused for the price text on every bind.
        numberFormatter = new NumberFormatter();
    }

    public void bindData(GlanceModel.DailyPlans dailyPlans) {
        tv_plan_name.setText(dailyPlans.getName());

        // A new session object is read on every bind to get the place_holder image URL.
        AppDomainSession appDomainSession = new AppDomainSession(itemView.getContext());
        HashMap<String, String> map = appDomainSession.getUserDetails();
        String placeHolder = map.get("place_holder");

        // The image falls back in order: the plan's own photo through LoadImage, then the stored
        // place_holder URL through Glide, then the bundled drawable. A step counts as missing when
        // CheckEmptyString.checkString returns the text "null".
        if (CheckEmptyString.checkString(dailyPlans.getPhoto()).equals("null")) {
            if (CheckEmptyString.checkString(placeHolder).equals("null")) {
                ivPlan.setImageDrawable(itemView.getResources().getDrawable(R.drawable.solvitec_placeholder));
            } else {
                Glide.with(itemView.getContext())
                        .load(placeHolder)
                        .into(ivPlan);
            }
        } else {
            LoadImage.loadImageView(ivPlan, dailyPlans.getPhoto(), itemView.getContext());
        }

        // Taps on this inner layout open the plan details. Because it has its own listener, those
        // taps do not reach the itemView listener below.
        view_plan_relative_layout.setOnClickListener(v -> {
            Intent intent = new Intent(itemView.getContext(), PlanDetailsActivity.class);
            intent.putExtra("SOURCE", "GLANCE");
            intent.putExtra("PLAN_SLUG", dailyPlans.getSlug());
            itemView.getContext().startActivity(intent);
        });

        // Both listeners are replaced on each bind, so a recycled holder acts on the plan it now
        // shows and not on an earlier one.
        itemView.setOnClickListener(v -> {
            Intent intent = new Intent(itemView.getContext(), QuickBookSeatActivity.class);
            intent.putExtra("SOURCE", "PLAN_DETAILS_ACTIVITY");
            intent.putExtra("LOCATION_SLUG", dailyPlans.getLocationSlug());
            intent.putExtra("PLAN_SLUG", dailyPlans.getSlug());
            itemView.getContext().startActivity(intent);
        });

        // The inner list always holds three entries in this order: formatted price, validity,
        // location name.
        ArrayList<ContentPlanModel> list = new ArrayList<>();
        list.add(new ContentPlanModel(numberFormatter.formattedPrice(dailyPlans.getPrice())));

        String validity = dailyPlans.getAccessPeriod() + " " + dailyPlans.getAccessPeriodUnit();

        // Example: a partial plan with a partial period of 10 days and an access period of 30 days
        // gives "10 days<b> out of </b>30 days". A full plan gives just "30 days".
        if (dailyPlans.isPartialAccessPlan()) {
            String validity_period = dailyPlans.getPartialAccessPeriod() + " " + dailyPlans.getPartialAccessPeriodUnit();
            validity_period = validity_period + "<b> out of </b>" + validity;
            list.add(new ContentPlanModel(validity_period));
        } else {
            list.add(new ContentPlanModel(validity));
        }

        list.add(new ContentPlanModel(dailyPlans.getLocationName()));

        ContentAdapter adapter = new ContentAdapter(list);
        recyclerView.setAdapter(adapter);
    }
}
