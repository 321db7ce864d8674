/*
 * Renders one plan's details as a fixed list of six rows, all bound from the single plan passed to
 * the constructor. getItemViewType decides for each position which row kind to show, and turns a
 * row into an empty placeholder when the plan lacks the data for it. onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder hands the same plan to that holder's bindData. The
 * rows run in this order: benefits title, credits and coupons, services, access hours, photos
 * title, photo grid. Several rows fill a nested RecyclerView with a fresh child adapter on every
 * bind, and taps on the photo and service rows open a photo viewer or rewrite the service
 * headings.
 */
package com.solvitec.workingdom.utils;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.TimingsModel;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.location.LocationHelper;
import com.solvitec.workingdom.locationPhotos.LocationPhotosFragment;
import com.solvitec.workingdom.model.CreditsModel;
import com.solvitec.workingdom.model.PlansModel;

import java.util.ArrayList;
import java.util.Objects;

public class PlanDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constants serve both as view types and, in getItemViewType, as the positions 0 to 5
     * being tested. The type returned for a position is not always the constant with the same
     * value: position 2 yields SERVICE and position 3 yields TIMINGS.
     */
    private static final int HEADER = 0;
    private static final int CREDITS = 1;
    private static final int TIMINGS = 2;
    private static final int SERVICE = 3;
    private static final int PHOTOS = 4;
    private static final int EMPTY_VIEW = 5;
    /**
     * The one plan that every row reads; only the constructor assigns it, so a different plan
     * needs a new adapter.
     */
    private PlansModel.planResults modelsList;

    public PlanDetailAdapter(PlansModel.planResults modelsList) {
        this.modelsList = modelsList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_header_layout,
                        parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            // CREDITS and PHOTOS inflate the same layout holding a nested RecyclerView; the holder
            // class decides whether it becomes a vertical list or a four-column grid.
            case CREDITS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recyclerview_layout,
                        parent, false);
                viewHolder = new CreditsCouponsViewHolder(view);
                break;
            case TIMINGS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_plan_timing_layout,
                        parent, false);
                viewHolder = new PlanTimingsViewHolder(view);
                break;
            case SERVICE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_plan_service_heading_layout,
                        parent, false);
                viewHolder = new PlanServicesViewHolder(view);
                break;
            case PHOTOS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recyclerview_layout,
                        parent, false);
                viewHolder = new PlanPhotoViewHolder(view);
                break;
            // EMPTY_VIEW rows get a holder that binds nothing, so they show the inflated layout as
            // it is.
            case EMPTY_VIEW:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_glance_header_layout,
                        parent, false);
                viewHolder = new EmptyHeaderViewHolder(view);
                break;
        }
        // getItemViewType only returns the six constants, so viewHolder is set for every type it
        // produces.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position is not used here: each holder works out what to show from the plan and, for
        // the header, from its own adapter position.
        PlansModel.planResults currentModel = this.modelsList;
        // Switching on the holder's type rather than the position keeps binding in step with
        // getItemViewType; EMPTY_VIEW has no case and stays unbound.
        switch (holder.getItemViewType()) {
            case HEADER:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.bindData(currentModel);
                break;
            case CREDITS:
                CreditsCouponsViewHolder creditsCouponsViewHolder = (CreditsCouponsViewHolder) holder;
                creditsCouponsViewHolder.bindData(currentModel);
                break;
            case TIMINGS:
                PlanTimingsViewHolder timingsViewHolder = (PlanTimingsViewHolder) holder;
                timingsViewHolder.bindData(currentModel);
                break;
            case SERVICE:
                PlanServicesViewHolder servicesViewHolder = (PlanServicesViewHolder) holder;
                servicesViewHolder.bindData(currentModel);
                break;
            case PHOTOS:
                PlanPhotoViewHolder photoViewHolder = (PlanPhotoViewHolder) holder;
                photoViewHolder.bindData(currentModel);
                break;
        }
    }

    /**
     * Maps each of the six fixed positions to a row kind. Position 4 always yields a HEADER row
     * that titles the photos, and position 5 always yields the photo grid, even when the plan has
     * no photos. In that case HeaderViewHolder.bindData hides the photos title and the grid binds
     * an empty list.
     */
    @Override
    public int getItemViewType(int position) {
        // Position 0 becomes an empty row when the plan has no coupons, credit packs or photos and
        // is not a night plan, whose header titles the overnight entry.
        if (position == HEADER) {
            if (modelsList.getPlanCouponSetArrayList().size() == 0 && modelsList.getPlanCreditPackSetArrayList().size() == 0
            && modelsList.getResourceTypesInPlans().getCouponsPhotosList().size() == 0 && !modelsList.isNightPlan()){
                return EMPTY_VIEW;
            } else {
                return HEADER;
            }
        } else if (position == CREDITS) {
            // The credits row is empty when both coupons and credit packs are empty and the plan
            // is not a night plan. A night plan keeps the row for the overnight entry built in
            // CreditsCouponsViewHolder.
            if (modelsList.getPlanCouponSetArrayList().size() == 0 && modelsList.getPlanCreditPackSetArrayList().size() == 0
                    && !modelsList.isNightPlan()){
                return EMPTY_VIEW;
            } else {
                return CREDITS;
            }
        } else if (position == TIMINGS) {
            // Position 2 shows the services row only when the plan has at least one service.
            if (modelsList.getPlanServiceSet().size() != 0){
                return SERVICE;
            } else {
                return EMPTY_VIEW;
            }
        } else if (position == SERVICE) {
            // Position 3 shows the access-hours row only when the plan has timings.
            if (modelsList.getTimingsArrayList().size() != 0){
                return TIMINGS;
            } else {
                return EMPTY_VIEW;
            }
        } else if (position == PHOTOS){
            return HEADER;
        } else if (position == EMPTY_VIEW){
            return PHOTOS;
        } else {
            // RecyclerView only asks for positions below getItemCount, so this branch is not
            // reached; the superclass returns 0, which equals HEADER.
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // The row count stays at six whatever the plan holds; rows without data become EMPTY_VIEW
        // placeholders rather than being removed.
        return 6;
    }

    /**
     * Title row used at two positions: at adapter position 0 it titles the benefits, and at any
     * other position (4 in practice) it titles the photos.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView tvHeader;

        private HeaderViewHolder(@NonNull View view) {
            super(view);
            tvHeader = view.findViewById(R.id.tv_header);
            CheckEmptyString.setTextViewSpacing(tvHeader);
        }

        /**
         * The branches reduce to two rules. The benefits title at position 0 is visible when the
         * plan has credit packs or coupons or is a night plan, and the photos title elsewhere is
         * visible only when the photo list is non-empty. Example: two coupons, no credit packs and
         * no photos match the branch for coupons without credit packs or photos, so position 0
         * shows the benefits text and position 4 is hidden. When no branch matches, the TextView
         * is left as it was.
         */
        private void bindData(PlansModel.planResults headerModel) {
            if (headerModel.getPlanCreditPackSetArrayList().size() != 0 && headerModel.getResourceTypesInPlans().getCouponsPhotosList().size()
                    != 0 && headerModel.getPlanCouponSetArrayList().size() != 0) {
                // The holder's own position picks the title, because the same layout and class
                // serve both header rows.
                if (getAdapterPosition() == 0){
                    tvHeader.setVisibility(View.VISIBLE);
                    tvHeader.setText(itemView.getResources().getString(R.string.txtBenefits));
                } else {
                    tvHeader.setVisibility(View.VISIBLE);
                    tvHeader.setText(itemView.getResources().getString(R.string.txtPhotos));
                }
            }else if (headerModel.getPlanCreditPackSetArrayList().size() != 0 && headerModel.getResourceTypesInPlans().getCouponsPhotosList().size()
                    == 0 && headerModel.getPlanCouponSetArrayList().size() != 0) {
                if (getAdapterPosition() == 0){
                    tvHeader.setVisibility(View.VISIBLE);
                    tvHeader.setText(itemView.getResources().getString(R.string.txtBenefits));
                } else {
                    tvHeader.setVisibility(View.GONE);
                    tvHeader.setText(itemView.getResources().getString(R.string.txtPhotos));
                }
            }else if (headerModel.getPlanCreditPackSetArrayList().size() == 0 && headerModel.getResourceTypesInPlans().getCouponsPhotosList().size()
                    != 0 && headerModel.getPlanCouponSetArrayList().size() == 0 && !headerModel.isNightPlan()) {
                if (getAdapterPosition() == 0){
                    tvHeader.setVisibility(View.GONE);
                    tvHeader.setText(itemView.getResources().getString(R.string.txtBenefits));
                } else {
                    tvHeader.setVisibility(View.VISIBLE);
                    tvHeader.setText(itemView.getResources().getString(R.string.txtPhotos));
                }
            }else if (headerModel.getPlanCreditPackSetArrayList().size() == 0 && headerModel.getPlanCouponSetArrayList().size() != 0 &&
                    headerModel.getResourceTypesInPlans().getCouponsPhotosList().size() == 0) {
                if (getAdapterPosition() == 0){
                    tvHeader.setVisibility(View.VISIBLE);
                    tvHeader.setText(itemView.getResources().getString(R.string.txtBenefits));
                } else {
                    tvHeader.setVisibility(View.GONE);
                    tvHeader.setText(itemView.getResources().getString(R.string.txtPhotos));
                }
            }else if (headerModel.getPlanCreditPackSetArrayList().size() == 0 && headerModel.getPlanCouponSetArrayList().size() != 0 &&
                    headerModel.getResourceTypesInPlans().getCouponsPhotosList().size() != 0) {
                if (getAdapterPosition() == 0){
                    tvHeader.setVisibility(View.VISIBLE);
                    tvHeader.setText(itemView.getResources().getString(R.string.txtBenefits));
                } else {
                    tvHeader.setVisibility(View.VISIBLE);
                    tvHeader.setText(itemView.getResources().getString(R.string.txtPhotos));
                }
            } else if (headerModel.getPlanCouponSetArrayList().size() == 0 &&
                    headerModel.getResourceTypesInPlans().getCouponsPhotosList().size() != 0 &&
                    headerModel.getPlanCreditPackSetArrayList().size() == 0 && headerModel.isNightPlan()) {
                if (getAdapterPosition() == 0){
                    tvHeader.setVisibility(View.VISIBLE);
                    tvHeader.setText(itemView.getResources().getString(R.string.txtBenefits));
                } else {
                    tvHeader.setVisibility(View.VISIBLE);
                    tvHeader.setText(itemView.getResources().getString(R.string.txtPhotos));
                }
            } else if (headerModel.getPlanCouponSetArrayList().size() == 0 &&
                    headerModel.getResourceTypesInPlans().getCouponsPhotosList().size() == 0 &&
                    headerModel.getPlanCreditPackSetArrayList().size() == 0 && headerModel.isNightPlan()) {
                if (getAdapterPosition() == 0){
                    tvHeader.setVisibility(View.VISIBLE);
                    tvHeader.setText(itemView.getResources().getString(R.string.txtBenefits));
                } else {
                    tvHeader.setVisibility(View.GONE);
                    tvHeader.setText(itemView.getResources().getString(R.string.txtPhotos));
                }
            } else if (headerModel.getPlanCouponSetArrayList().size() == 0 &&
                    headerModel.getResourceTypesInPlans().getCouponsPhotosList().size() == 0 &&
                    headerModel.getPlanCreditPackSetArrayList().size() != 0) {
                if (getAdapterPosition() == 0){
                    tvHeader.setVisibility(View.VISIBLE);
                    tvHeader.setText(itemView.getResources().getString(R.string.txtBenefits));
                } else {
                    tvHeader.setVisibility(View.GONE);
                    tvHeader.setText(itemView.getResources().getString(R.string.txtPhotos));
                }
            } else if (headerModel.getPlanCreditPackSetArrayList().size() != 0 &&
                    headerModel.getResourceTypesInPlans().getCouponsPhotosList().size() != 0 &&
                    headerModel.getPlanCouponSetArrayList().size() == 0) {
                if (getAdapterPosition() == 0){
                    tvHeader.setVisibility(View.VISIBLE);
                    tvHeader.setText(itemView.getResources().getString(R.string.txtBenefits));
                } else {
                    tvHeader.setVisibility(View.VISIBLE);
                    tvHeader.setText(itemView.getResources().getString(R.string.txtPhotos));
                }
            }
        }
    }

    /**
     * Lists credit packs, coupons and the overnight entry in a vertical nested list, one text row
     * each, through PlanDetailsAdapter.
     */
    static class CreditsCouponsViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;

        private CreditsCouponsViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator(12, 0));
        }

        /**
         * Flattens the plan into CreditsModel rows in a fixed order: credit packs, then coupons,
         * then one overnight row for a night plan. The differentiating value tells
         * PlanDetailsAdapter how to format each row: "0" for a credit pack, "1" for a coupon, "2"
         * for the name only.
         */
        private void bindData(PlansModel.planResults planModel) {
            ArrayList<CreditsModel> creditsModels = new ArrayList<>();
            if (planModel.getPlanCreditPackSetArrayList().size() != 0) {
                for (int i = 0; i < planModel.getPlanCreditPackSetArrayList().size(); i++) {
                    CreditsModel creditsModel = new CreditsModel();
                    creditsModel.setName(planModel.getPlanCreditPackSetArrayList().get(i).getCreditsPack().getServices() .getServiceName());
                    creditsModel.setCredits(planModel.getPlanCreditPackSetArrayList().get(i).getCreditsPack().getNumCredits());
                    creditsModel.setValidityInDays(planModel.getPlanCreditPackSetArrayList().get(i).getCreditsPack().getValidityInDays());
                    creditsModel.setDiffrentiatingValueForCouponsAndCredits("0");
                    // quantity is a String on the plan entry; Integer.parseInt throws
                    // NumberFormatException if it is not a plain integer, which aborts the bind.
                    creditsModel.setQuantity(Integer.parseInt(planModel.getPlanCreditPackSetArrayList().get(i).quantity));
                    creditsModels.add(creditsModel);
                }
            }
            if (planModel.getPlanCouponSetArrayList().size() != 0) {
                for (int i = 0; i < planModel.getPlanCouponSetArrayList().size(); i++) {
                    CreditsModel creditsModel = new CreditsModel();
                    creditsModel.setName(planModel.getPlanCouponSetArrayList().get(i).getCoupons().getName());
                    // Coupons reuse the credit fields: the credits slot holds the access period
                    // and the validity slot holds its unit, which PlanDetailsAdapter multiplies
                    // and prints for tag "1".
                    creditsModel.setCredits(planModel.getPlanCouponSetArrayList().get(i).getCoupons().getAccessPeriod());
                    creditsModel.setValidityInDays(planModel.getPlanCouponSetArrayList().get(i).getCoupons().getAccessPeriodUnit());
                    creditsModel.setDiffrentiatingValueForCouponsAndCredits("1");
                    creditsModel.setQuantity(Integer.parseInt(planModel.getPlanCouponSetArrayList().get(i).quantity));
                    creditsModels.add(creditsModel);
                }
            }
            if (planModel.isNightPlan()){
                CreditsModel creditsModel = new CreditsModel();
                // The overnight row sets only the name and tag; PlanDetailsAdapter's default
                // branch reads nothing else.
                creditsModel.setName("Overnight Plan");
                creditsModel.setDiffrentiatingValueForCouponsAndCredits("2");
                creditsModels.add(creditsModel);
            }
            // A new child adapter is built on each bind, so a recycled holder shows the current
            // plan's rows.
            PlanDetailsAdapter planDetailsAdapter = new PlanDetailsAdapter(creditsModels);
            recyclerView.setAdapter(planDetailsAdapter);
        }
    }

    static class PlanPhotoViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;

        private PlanPhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator(12, 2));
        }

        /**
         * Copies each photo URL into a LocationPhotos object, the type that both the photo adapter
         * and the viewer bundle take; an empty photo list gives an empty grid.
         */
        private void bindData(PlansModel.planResults planModel) {
            ArrayList<TimingsModel.LocationPhotos> locationPhotos = new ArrayList<>();
            if (planModel.getResourceTypesInPlans().getCouponsPhotosList().size() != 0){
                for (int i=0; i<planModel.getResourceTypesInPlans().getCouponsPhotosList().size(); i++){
                    TimingsModel.LocationPhotos photos = new TimingsModel.LocationPhotos();
                    photos.setUrl(planModel.getResourceTypesInPlans().getCouponsPhotosList().get(i).getUrl());
                    locationPhotos.add(photos);
                }
            }
            // The callback receives the tapped photo's index and opens LocationPhotosFragment as a
            // dialog, passing the whole list under "images", the index under "position" and SOURCE
            // set to "LOCATION_PHOTOS".
            ResourcePhotosAdapter photoAdapter = new ResourcePhotosAdapter(locationPhotos, photoPosition -> {
                Bundle bundle = new Bundle();
                bundle.putString("SOURCE", "LOCATION_PHOTOS");
                bundle.putSerializable("images", locationPhotos);
                bundle.putInt("position", photoPosition);
                // The cast requires the item view's context to be a FragmentActivity; any other
                // context throws ClassCastException on tap.
                FragmentTransaction fragmentTransaction = ((FragmentActivity) itemView.getContext())
                        .getSupportFragmentManager().beginTransaction();
                LocationPhotosFragment locationPhotosFragment = LocationPhotosFragment.newInstance();
                locationPhotosFragment.setArguments(bundle);
                locationPhotosFragment.show(fragmentTransaction, "IMAGES");
            });
            recyclerView.setAdapter(photoAdapter);
        }
    }

    /**
     * Shows services as a horizontal list, with two text headings above it describing one service:
     * the first service on bind, and later whichever item the amenities callback reports.
     */
    static class PlanServicesViewHolder extends RecyclerView.ViewHolder {

        RecyclerView rvService;
        TextView tvDescriptionHeading, tvStatus, tvServiceHeading;
        boolean isLightThemeEnabled;
        MyAppThemeInstance myAppThemeInstance;

        public PlanServicesViewHolder(@NonNull View itemView) {
            super(itemView);
            rvService = itemView.findViewById(R.id.rv_service);
            tvDescriptionHeading = itemView.findViewById(R.id.tvDescriptionHeading);
            tvServiceHeading = itemView.findViewById(R.id.tv_service_heading);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            rvService.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // The theme is read once, when the holder is created, so a holder keeps its colours
            // until it is recreated.
            myAppThemeInstance = new MyAppThemeInstance(itemView.getContext());
            // The flag holds isLightThemeEnabled(). When it is true, the HTML below uses black
            // (#000000) text; otherwise it uses white.
            isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
            CheckEmptyString.setTextViewSpacing(tvServiceHeading);
        }

        /**
         * Copies each plan service into a TimingsModel.services item for the amenities list, then
         * fills the headings from the first service.
         */
        public void bindData(PlansModel.planResults planModel) {
            ArrayList<TimingsModel.services> services = new ArrayList<>();
            for (int i=0; i<planModel.getPlanServiceSet().size(); i++){
                TimingsModel.services service = new TimingsModel.services();
                service.setDescription(planModel.getPlanServiceSet().get(i).getService().getDescription());
                service.setName(planModel.getPlanServiceSet().get(i).getService().getName());
                service.setIcon(planModel.getPlanServiceSet().get(i).getService().getIcon());
                service.setPaid(planModel.getPlanServiceSet().get(i).isIs_paid());
                services.add(service);
            }
            // The size check guards get(0); getItemViewType only shows this row when the service
            // set is non-empty, so the check holds whenever the row is bound.
            if (planModel.getPlanServiceSet().size() >= 1) {
                String name = planModel.getPlanServiceSet().get(0).getService().getName();
                String description = planModel.getPlanServiceSet().get(0).getService().getDescription();
                boolean isPaid = planModel.getPlanServiceSet().get(0).isIs_paid();
                String descText;
                // Objects.equals treats a null description as not empty, so null is concatenated
                // as the text "null"; only an empty string drops the " : description" part.
                if (!Objects.equals(description, "")) {
                    descText = isLightThemeEnabled ? "<b><font  color=#000000>" + name + "</font></b> <font color=#000000> : " + description + "</font>" : "<b><font  color=#FFFFFF>" + name + "</font></b> <font color=#FFFFFF> : " + description + "</font>";
                } else {
                    descText = isLightThemeEnabled ? "<b><font  color=#000000>" + name : "<b><font  color=#FFFFFF>" + name;
                }
                // The heading text is HTML, so the name is bold and both parts take the theme
                // colour.
                tvDescriptionHeading.setText(Html.fromHtml(descText));
                String statusText;
                // Paid or Free comes from the first service's is_paid flag.
                if (isPaid) {
                    statusText = isLightThemeEnabled ? "<b><font  color=#000000>Status</font></b> <font color=#000000> : Paid</font>" : "<b><font  color=#FFFFFF>Status</font></b> <font color=#FFFFFF> : Paid</font>";
                } else {
                    statusText = isLightThemeEnabled ? "<b><font  color=#000000>Status</font></b> <font color=#000000> : Free</font>" : "<b><font  color=#FFFFFF>Status</font><b><font  color=#FFFFFF> : Free";
                }
                tvStatus.setText(Html.fromHtml(statusText));
            }
            // The callback receives a Bundle read through the keys TITLE, DESC and PAID, and
            // rebuilds the two headings from it by the same rules as the first-service text above.
            AmenitiesAdapter serviceAdapter = new AmenitiesAdapter(services, (serviceBundle, amenitiesClickPosition) -> {
                String name = serviceBundle.getString("TITLE");
                String description = serviceBundle.getString("DESC");
                // Bundle.getBoolean returns false for a missing key, which shows Free.
                boolean isPaid = serviceBundle.getBoolean("PAID");
                String descText;
                if (!Objects.equals(description, "")) {
                    descText = isLightThemeEnabled ? "<b><font  color=#000000>" + name + "</font></b> <font color=#000000> : " + description + "</font>" : "<b><font  color=#FFFFFF>" + name + "</font></b> <font color=#FFFFFF> : " + description + "</font>";
                } else {
                    descText = isLightThemeEnabled ? "<b><font  color=#000000>" + name : "<b><font  color=#FFFFFF>" + name;
                }
                tvDescriptionHeading.setText(Html.fromHtml(descText));
                // The description heading is made visible explicitly here, while the initial fill
                // above leaves its visibility as the layout sets it.
                tvDescriptionHeading.setVisibility(View.VISIBLE);
                String statusText;
                if (isPaid) {
                    statusText = isLightThemeEnabled ? "<b><font  color=#000000>Status</font></b> <font color=#000000> : Paid</font>" : "<b><font  color=#FFFFFF>Status</font></b> <font color=#FFFFFF> : Paid</font>";
                } else {
                    statusText = isLightThemeEnabled ? "<b><font  color=#000000>Status</font></b> <font color=#000000> : Free </font>" : "<b><font  color=#FFFFFF>Status</font><b><font  color=#FFFFFF> : Free";
                }
                tvStatus.setText(Html.fromHtml(statusText));
            });
            rvService.setAdapter(serviceAdapter);
        }
    }

    /**
     * Shows today's access hours on one line, and opens a dialog with all of the plan's timings
     * when the see-all label is tapped.
     */
    static class PlanTimingsViewHolder extends RecyclerView.ViewHolder {

        TextView tv_opening_hours, tv_see_all_opening_hours, tv_opening_hours_heading;
        private TimeStampConverter timeStampConverter;
        private CustomDialogs customDialogs;

        public PlanTimingsViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_see_all_opening_hours = itemView.findViewById(R.id.tv_see_all_opening_hours);
            tv_opening_hours_heading = itemView.findViewById(R.id.tv_opening_hours_heading);
            CheckEmptyString.setTextViewSpacing(tv_opening_hours_heading);
            customDialogs = new CustomDialogs(itemView.getContext());
            tv_opening_hours = itemView.findViewById(R.id.tv_opening_hours);
            timeStampConverter = new TimeStampConverter();
        }

        /**
         * LocationHelper.planTodayTimings reduces the plan's timings to one string for today; a
         * null result leaves the text view as it was.
         */
        public void bindData(PlansModel.planResults planModel) {
            String todayTimings = LocationHelper.planTodayTimings(planModel.getTimingsArrayList());
            if (todayTimings != null){
                // The literal "24 Hours (Today)" is shown unchanged; any other value is parsed by
                // fixed character positions.
                if (todayTimings.equals("24 Hours (Today)")){
                    tv_opening_hours.setText(todayTimings);
                } else {
                    // The string must be at least 20 characters long. Characters 0 to 7 are taken
                    // as the opening time and 12 to 19 as the closing time, each passed through
                    // changeTimeTo12Hour, and the four characters between them are dropped. A
                    // shorter string throws StringIndexOutOfBoundsException.
                    String openingTimeMainHour = todayTimings.substring(0, 8);
                    String closingTimeMainHour = todayTimings.substring(12, 20);
                    openingTimeMainHour = timeStampConverter.changeTimeTo12Hour(openingTimeMainHour);
                    closingTimeMainHour = timeStampConverter.changeTimeTo12Hour(closingTimeMainHour);
                    // The result reads "<opening> to <closing> (Today)".
                    String finalResult = openingTimeMainHour + " to " + closingTimeMainHour + " (Today)";
                    tv_opening_hours.setText(finalResult);
                }
            }
            // The listener is set again on every bind so it captures the current plan's timings;
            // the dialog is titled "Access Hours", with null as its second argument.
            tv_see_all_opening_hours.setOnClickListener(view -> {
                customDialogs.showLocationTimingDialog("Access Hours",null,planModel.getTimingsArrayList());
            });
        }
    }

    /**
     * Placeholder for rows the plan has no data for; it inflates the glance header layout and
     * binds nothing.
     */
    static class EmptyHeaderViewHolder extends RecyclerView.ViewHolder{
        public EmptyHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
