/*
 * Builds a four-row vertical page where each row is either a titled section holding its own nested
 * RecyclerView or an empty placeholder. getItemViewType picks a row's type from its position and
 * from whether the matching list is empty. onCreateViewHolder inflates a layout for that type, and
 * onBindViewHolder casts the holder back by the same type and hands it its list. Each section
 * holder sets its fixed heading, text colours, layout manager and spacing once when it is created,
 * then installs a fresh child adapter on every bind.
 */
package com.solvitec.workingdom.otpPager;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.solvitec.workingdom.homeFragment.BenefitsGlanceAdapter;
import com.solvitec.workingdom.homeFragment.EventsGlanceAdapter;
import com.solvitec.workingdom.homeFragment.PreBookLocationAdapter;
import com.solvitec.workingdom.membershipBenefits.Benefits;

import java.util.ArrayList;

public class PagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These ids are shared by getItemViewType, onCreateViewHolder and onBindViewHolder. Each id
     * must map to the same holder class in both switches, or the cast in onBindViewHolder fails.
     */
    private static final int HEADER_VIEW = 0;
    private static final int BENEFITS_VIEW = 1;
    private static final int LOCATION_VIEW = 2;
    private static final int EVENTS_VIEW = 3;
    private static final int OTHER_BENEFITS_VIEW = 4;
    private ArrayList<Benefits> benefitsArrayList;
    private ArrayList<PagerModel.PreBookLocation> preBookLocationArrayList;
    private ArrayList<PagerModel.Events> eventsArrayList;
    private ArrayList<OtherBenefits> otherBenefitsArrayList;

    /**
     * Stores the lists as given, without copying. None may be null, because getItemViewType calls
     * size() on each. Later changes to a list only appear once its row is rebound, and this class
     * never requests a rebind itself.
     */
    public PagerAdapter(ArrayList<Benefits> benefitsArrayList, ArrayList<PagerModel.PreBookLocation> preBookLocationArrayList, ArrayList<PagerModel.Events> eventsArrayList, ArrayList<OtherBenefits> otherBenefitsArrayList) {
        this.benefitsArrayList = benefitsArrayList;
        this.preBookLocationArrayList = preBookLocationArrayList;
        this.eventsArrayList = eventsArrayList;
        this.otherBenefitsArrayList = otherBenefitsArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // getItemViewType yields only the five ids handled below, so each call reaches one case
        // and assigns holder.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case HEADER_VIEW: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_glance_header_layout, viewGroup, false);
                holder = new HeaderViewHolder(view);
                break;
            }
            case BENEFITS_VIEW: {
                // The four section types share one layout that holds recyclerView, tvHeading and
                // tvDescription; only the holder class built around it differs.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_glance_recyclerview_layout, viewGroup, false);
                holder = new BenefitViewHolder(view);
                break;
            }
            case LOCATION_VIEW: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_glance_recyclerview_layout, viewGroup, false);
                holder = new LocationViewHolder(view);
                break;
            }
            case EVENTS_VIEW: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_glance_recyclerview_layout, viewGroup, false);
                holder = new EventViewHolder(view);
                break;
            }
            case OTHER_BENEFITS_VIEW: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_glance_recyclerview_layout, viewGroup, false);
                holder = new OtherBenefitsViewHolder(view);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Switches on the holder's own type rather than recomputing it from position, so each cast
        // matches the class that onCreateViewHolder built for that type.
        switch (viewHolder.getItemViewType()) {
            case HEADER_VIEW: {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                headerViewHolder.bindData();
                break;
            }
            case BENEFITS_VIEW: {
                BenefitViewHolder benefitViewHolder = (BenefitViewHolder) viewHolder;
                benefitViewHolder.bindData(benefitsArrayList);
                break;
            }
            case LOCATION_VIEW: {
                LocationViewHolder locationViewHolder = (LocationViewHolder) viewHolder;
                locationViewHolder.bindData(preBookLocationArrayList);
                break;
            }
            case EVENTS_VIEW: {
                EventViewHolder eventViewHolder = (EventViewHolder) viewHolder;
                eventViewHolder.bindData(eventsArrayList);
                break;
            }
            case OTHER_BENEFITS_VIEW: {
                OtherBenefitsViewHolder otherBenefitsViewHolder = (OtherBenefitsViewHolder) viewHolder;
                otherBenefitsViewHolder.bindData(otherBenefitsArrayList);
                break;
            }

        }
    }


    // Fixed section order: locations, events, benefits, other benefits; an empty section shows the header view.
    @Override
    public int getItemViewType(int position) {
        // Example: with no locations and two events, position 0 gives HEADER_VIEW (0) and position
        // 1 gives EVENTS_VIEW (3). The row count stays 4, so an empty section still takes its slot
        // as a placeholder.
        if (position == 0) {
            if (preBookLocationArrayList.size() == 0) {
                return HEADER_VIEW;
            } else {
                return LOCATION_VIEW;
            }
        } else if (position == 1) {
            if (eventsArrayList.size() == 0) {
                return HEADER_VIEW;
            } else {
                return EVENTS_VIEW;
            }
        } else if (position == 2) {
            if (benefitsArrayList.size() == 0) {
                return HEADER_VIEW;
            } else {
                return BENEFITS_VIEW;
            }
        } else if (position == 3) {
            if (otherBenefitsArrayList.size() == 0) {
                return HEADER_VIEW;
            } else {
                return OTHER_BENEFITS_VIEW;
            }
        } else {
            // Not reached while getItemCount returns 4. The base method returns 0, which is the
            // same id as HEADER_VIEW.
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // One row per section whatever the list sizes, matching positions 0 to 3 in
        // getItemViewType.
        return 4;
    }

    /**
     * Placeholder row for an empty section. It keeps no view references and its bind does nothing,
     * so the row shows only what the header layout inflates.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData() {
        }
    }


    class EventViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        TextView tvHeading;
        TextView tvDescription;

        EventViewHolder(@NonNull View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // Layout manager and decoration are set once per holder here. Adding the decoration in
            // bindData would stack another one each time a recycled holder is rebound.
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator(18, 0));
            tvHeading = itemView.findViewById(R.id.tvHeading);
            tvDescription = itemView.findViewById(R.id.tvDescription);

            // Heading, description and colours are the same on every bind, so they are set here
            // and not in bindData.
            tvHeading.setText(itemView.getContext().getResources().getString(R.string.txtEventsName));
            tvDescription.setText(itemView.getContext().getResources().getString(R.string.txtEventsDesc));
            tvHeading.setTextColor(itemView.getResources().getColor(R.color.colorWhite));
            tvDescription.setTextColor(Color.parseColor("#70ffffff"));

        }

        void bindData(ArrayList<PagerModel.Events> eventsArrayList) {
            // A new child adapter is built on each bind, so the nested list shows the list passed
            // in at this bind rather than one kept from an earlier position.
            EventsGlanceAdapter eventsGlanceAdapter = new EventsGlanceAdapter(null, eventsArrayList);
            recyclerView.setAdapter(eventsGlanceAdapter);
        }
    }

    class LocationViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView tvHeading;
        TextView tvDescription;

        LocationViewHolder(@NonNull View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.recyclerView);
            // Two-column grid, unlike the single-column events list. The decoration arguments also
            // differ per section: 32 and 2 here, 18 and 0 for events, and 22 and 2 for both
            // benefit sections.
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator(32, 2));
            tvHeading = itemView.findViewById(R.id.tvHeading);
            tvDescription = itemView.findViewById(R.id.tvDescription);

            tvHeading.setText(itemView.getContext().getResources().getString(R.string.txtLocationName));
            tvDescription.setText(itemView.getContext().getResources().getString(R.string.txtLocationDesc));
            tvHeading.setTextColor(itemView.getResources().getColor(R.color.colorWhite));
            tvDescription.setTextColor(Color.parseColor("#70ffffff"));

        }

        void bindData(ArrayList<PagerModel.PreBookLocation> preBookLocationArrayList) {
            PreBookLocationAdapter bookLocationAdapter = new PreBookLocationAdapter(null, preBookLocationArrayList);
            recyclerView.setAdapter(bookLocationAdapter);
        }
    }

    class BenefitViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView tvHeading;
        TextView tvDescription;

        BenefitViewHolder(@NonNull View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator(22, 2));
            tvHeading = itemView.findViewById(R.id.tvHeading);
            tvDescription = itemView.findViewById(R.id.tvDescription);

            tvHeading.setText(itemView.getContext().getResources().getString(R.string.txtBenefitsName));
            tvDescription.setText(itemView.getContext().getResources().getString(R.string.txtBenefitsDesc));
            tvHeading.setTextColor(itemView.getResources().getColor(R.color.colorWhite));
            tvDescription.setTextColor(Color.parseColor("#70ffffff"));
        }

        void bindData(ArrayList<Benefits> benefitsArrayList) {
            BenefitsGlanceAdapter benefitsGlanceAdapter = new BenefitsGlanceAdapter(benefitsArrayList, false, false);
            recyclerView.setAdapter(benefitsGlanceAdapter);
        }
    }

    /**
     * Declared static. Like the other holders, it uses only its own views and the list passed to
     * bindData.
     */
    static class OtherBenefitsViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView tvHeading;
        TextView tvDescription;

        OtherBenefitsViewHolder(@NonNull View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator(22, 2));
            tvHeading = itemView.findViewById(R.id.tvHeading);
            tvDescription = itemView.findViewById(R.id.tvDescription);

            tvHeading.setText(itemView.getContext().getResources().getString(R.string.txtOtherBenefitsName));
            tvHeading.setTextColor(itemView.getResources().getColor(R.color.colorWhite));
            // This section has no description text, so the view is removed from layout rather than
            // left empty.
            tvDescription.setVisibility(View.GONE);
        }

        void bindData(ArrayList<OtherBenefits> otherBenefitsArrayList) {
            // As in the other sections, a new child adapter replaces the previous one on each
            // bind.
            OtherBenefitsAdapter otherBenefitsAdapter = new OtherBenefitsAdapter(otherBenefitsArrayList);
            recyclerView.setAdapter(otherBenefitsAdapter);
        }
    }
}
