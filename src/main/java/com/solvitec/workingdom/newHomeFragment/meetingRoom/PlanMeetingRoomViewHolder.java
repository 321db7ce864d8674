/*
 * Binds one meeting-room plan to a card with its name, an image and a horizontal inner list of
 * three text rows. The rows are the formatted price, the access period and the location name. The
 * image is the plan photo if it has one; otherwise it is the placeholder URL stored in the
 * session, and otherwise a bundled drawable. The constructor configures the inner list once, and
 * bindData fills in the views, click targets and a fresh inner adapter for each plan it is given.
 */
package com.solvitec.workingdom.newHomeFragment.meetingRoom;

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
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;

import java.util.ArrayList;
import java.util.HashMap;

public class PlanMeetingRoomViewHolder extends RecyclerView.ViewHolder {
    private TextView tv_plan_name;
    private ImageView ivPlan;
    private RelativeLayout view_plan_relative_layout;
    private RecyclerView recyclerView;
    private NumberFormatter numberFormatter;

    public PlanMeetingRoomViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_plan_name = itemView.findViewById(R.id.tv_plan_name);
        ivPlan = itemView.findViewById(R.id.iv_plan);
        view_plan_relative_layout = itemView.findViewById(R.id.vew_plan_relative_layout);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        // Keeps the parent from stealing horizontal scroll gestures of the inner list
        RecyclerView.OnItemTouchListener mScrollTouchListener = new RecyclerView.OnItemTouchListener() {
            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            // Only ACTION_MOVE triggers the disallow request, so taps never do. Returning false
            // means the inner list never claims the gesture here; its own scrolling still handles
            // the event.
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }
        };

        // Horizontal and not reversed, so the rows read left to right in insertion order.
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));

        recyclerView.addItemDecoration(new RecyclerViewItemDecorator(32, 0));
        recyclerView.addOnItemTouchListener(mScrollTouchListener);


        // Created once per holder and reused on every bind, rather than once per price.
        numberFormatter = new NumberFormatter();

    }

    public void bindData(GlanceModel.MRPlans plan) {

        tv_plan_name.setText(plan.getName());

        // The session is read again on every bind. If there is no "place_holder" entry, imageURL
        // is null and the check below falls through to the bundled drawable.
        AppDomainSession appDomainSession = new AppDomainSession(itemView.getContext());
        HashMap<String, String> userDetails = appDomainSession.getUserDetails();

        String imageURL = userDetails.get("place_holder");

        // A checked value equal to the text "null" counts as "no photo". Only then is the
        // placeholder chain used; otherwise the plan's own photo goes to LoadImage.
        if(CheckEmptyString.checkString(plan.getPhoto()).equals("null")){

            if (CheckEmptyString.checkString(imageURL).equals("null")) {
                ivPlan.setImageDrawable(itemView.getResources().getDrawable(R.drawable.solvitec_placeholder));
            } else {
                Glide.with(itemView.getContext()).load(imageURL).into(ivPlan);
            }
        }else{
            LoadImage.loadImageView(ivPlan, plan.getPhoto(), itemView.getContext());
        }

        // Listeners are set again on each bind so they capture the plan currently shown. A
        // recycled holder would otherwise open the previous plan's slug.
        view_plan_relative_layout.setOnClickListener(v->{
            Intent intent = new Intent(itemView.getContext(), PlanDetailsActivity.class);
            intent.putExtra("SOURCE","GLANCE");
            intent.putExtra("PLAN_SLUG", plan.getSlug());
            itemView.getContext().startActivity(intent);
        });

        // Taps on the whole item open quick seat booking, passing both the location slug and the
        // plan slug.
        itemView.setOnClickListener(v->{
            Intent intent = new Intent(itemView.getContext(), QuickBookSeatActivity.class);
            intent.putExtra("SOURCE","PLAN_DETAILS_ACTIVITY");
            intent.putExtra("LOCATION_SLUG",plan.getLocationSlug());
            intent.putExtra("PLAN_SLUG",plan.getSlug());
            itemView.getContext().startActivity(intent);
        });

        // The order of the rows is fixed: price first, then period, then location name.
        ArrayList<ContentPlanModel> contentPlanModelArrayList = new ArrayList<>();
        contentPlanModelArrayList.add(new ContentPlanModel(numberFormatter.formattedPrice(plan.getPrice())));

        // For example, a period of 30 with unit "days" gives "30 days".
        String accessPeriod = plan.getAccessPeriod() + " " + plan.getAccessPeriodUnit();

        if (plan.isPartialAccessPlan()) {
            String realTimeViewPeriod = plan.getPartialAccessPeriod() + " " + plan.getPartialAccessPeriodUnit();
            // For example, a partial period of 10 days gives "10 days<b> out of </b>30 days". The
            // text carries bold markup tags around " out of ".
            String accessPeriodText = realTimeViewPeriod + "<b> out of </b>" + accessPeriod;

            contentPlanModelArrayList.add(new ContentPlanModel(accessPeriodText));

        } else {
            contentPlanModelArrayList.add(new ContentPlanModel(accessPeriod));
        }

        contentPlanModelArrayList.add(new ContentPlanModel(plan.getLocationName()));

        // A new adapter replaces the previous one on each bind. The decoration and touch listener
        // stay from the constructor, so they are not stacked again.
        ContentAdapter contentAdapter = new ContentAdapter(contentPlanModelArrayList);
        recyclerView.setAdapter(contentAdapter);

    }
}
