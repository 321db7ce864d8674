/*
 * Builds the home screen as a fixed list of 19 rows, one section per row. getItemViewType maps
 * each row position to a view-type constant, choosing from the supplied data whether that row
 * shows its real section, a placeholder header, or a dummy section. onCreateViewHolder inflates
 * the layout and holder for that type. onBindViewHolder works out the type again from the position
 * and hands the matching list or model to the holder. All section data comes in through the
 * constructor and is only read afterwards, so the type picked for a position and the data bound to
 * it both depend on what those lists hold at the time of each call.
 */
package com.solvitec.workingdom.newHomeFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.checkins.ScanQRToCheckInViewHolder;
import com.solvitec.workingdom.creditAndCoupons.CouponsModel;
import com.solvitec.workingdom.duePayments.DuePaymentsModel;
import com.solvitec.workingdom.dummy.DummyBenefitsViewHolder;
import com.solvitec.workingdom.dummy.DummyEventsViewHolder;
import com.solvitec.workingdom.dummy.DummyPaymentViewHolder;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.Helper;
import com.solvitec.workingdom.homeFragment.GlanceModel;
import com.solvitec.workingdom.iotBookings.UpcomingBookingIotViewHolder;
import com.solvitec.workingdom.memberAtAGlance.QuickLinksModel;
import com.solvitec.workingdom.membershipBenefits.Benefits;
import com.solvitec.workingdom.model.DummyDiscountModel;
import com.solvitec.workingdom.model.UserModel;
import com.solvitec.workingdom.myBookings.HeaderViewHolder;
import com.solvitec.workingdom.newHomeFragment.active.ActiveBookingModel;
import com.solvitec.workingdom.newHomeFragment.active.HomeActiveBookingsViewHolder;
import com.solvitec.workingdom.newHomeFragment.benefits.BenefitsViewHolder;
import com.solvitec.workingdom.newHomeFragment.bookings.BookingViewHolder;
import com.solvitec.workingdom.newHomeFragment.bookings.TeamBookingViewHolder;
import com.solvitec.workingdom.newHomeFragment.dailyPlans.HomeDailyPlansViewHolder;
import com.solvitec.workingdom.newHomeFragment.events.EventsViewHolder;
import com.solvitec.workingdom.newHomeFragment.glanceCoupons.CouponGlanceViewHolder;
import com.solvitec.workingdom.newHomeFragment.meetingRoom.HomeMeetingRoomViewHolder;
import com.solvitec.workingdom.newHomeFragment.payments.DuePaymentsViewHolder;
import com.solvitec.workingdom.newHomeFragment.payments.PaymentResultsModel;
import com.solvitec.workingdom.newHomeFragment.payments.UpComingsPaymentsViewHolder;
import com.solvitec.workingdom.newHomeFragment.preBookLocation.PreBookLocationViewHolder;
import com.solvitec.workingdom.newHomeFragment.upcomingBookings.UpComingBookingResult;
import com.solvitec.workingdom.newHomeFragment.upcomingBookings.UpComingsViewHolder;
import com.solvitec.workingdom.paymentSchedule.PaymentScheduleModel;
import com.solvitec.workingdom.profileSetup.ProfileSetupCompletionViewHolder;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

/**
 * Adapter with one row per home-screen section. Row order is fixed by position in getItemViewType,
 * and row count is fixed by getItemCount.
 */
public class HomeFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type keys shared by getItemViewType, onCreateViewHolder and onBindViewHolder. Each
     * value is distinct (0 to 23), so one type number always means one holder class. A new section
     * needs a case in both switches as well as a position here.
     */
    private static final int THOUGHT_VIEW = 0;
    private static final int LOCATION_VIEW = 1;
    private static final int DISCOUNT_VIEW = 2;
    private static final int QUICK_LINKS = 3;
    private static final int DUE_PAYMENTS = 4;
    private static final int UPCOMING_PAYMENTS = 5;
    private static final int UPCOMING_BOOKINGS = 6;
    private static final int BOOKINGS_VIEW = 7;
    private static final int TEAM_BOOKING_VIEW = 8;
    private static final int COUPONS_VIEW = 9;
    private static final int MEETING_ROOM_VIEW = 10;
    private static final int DAILY_PLANS_VIEW = 11;
    private static final int EVENTS_VIEW = 12;
    private static final int BENEFITS_VIEW = 13;
    private static final int PRE_BOOK_LOCATION_VIEW = 14;
    private static final int ACTIVE_BOOKINGS_VIEW = 15;
    /**
     * Fallback type for many positions whose data is empty or missing. onBindViewHolder has no
     * case for it, so the header holder is shown as inflated.
     */
    private static final int HEADER_VIEW = 16;
    private static final int HOLIDAYS_VIEW = 17;
    private static final int SETUP_COMPLETION = 18;
    private static final int DUMMY_PAYMENTS_VIEW = 19;
    private static final int DUMMY_EVENTS_VIEW = 20;
    private static final int DUMMY_BENEFITS_VIEW = 21;
    private static final int IOT_BOOKING = 22;
    private static final int SCAN_QR_TO_CHECK_IN = 23;

    /**
     * May be null. Position 5 then shows HEADER_VIEW instead of the discount row, so bindData is
     * never called with null here.
     */
    private final DummyDiscountModel dummyDiscountModel;
    /**
     * getItemViewType calls size() on most of these lists with no null check, so those lists must
     * be non-null when passed in. The quick-links and location lists go straight to bindData.
     */
    private final ArrayList<QuickLinksModel> quickLinksModelArrayList;
    private final ArrayList<PaymentResultsModel> duePaymentsArrayList;
    private final ArrayList<PaymentResultsModel> upcomingPaymentsArrayList;
    private final ArrayList<CouponsModel.result> couponModelList;
    private final ArrayList<GlanceModel.MRPlans> mrPlansArrayList;
    private final ArrayList<GlanceModel.DailyPlans> dailyPlansArrayList;
    private final ArrayList<Benefits> benefitsArrayList;
    private final ArrayList<GlanceModel.Bookings> bookingModelArrayList;
    private final ArrayList<GlanceModel.TeamBookings> teamBookingModelArrayList;
    private final ArrayList<GlanceModel.PreBookLocation> preBookLocationArrayList;
    private final ArrayList<UpComingBookingResult> upComingBookingList;
    private final ArrayList<GlanceModel.Events> eventsArrayList;
    private final ArrayList<ActiveBookingModel> activeBookingModelArrayList;
    private final ArrayList<GlanceModel.Locations> locationList;
    private final ArrayList<GlanceModel.ClosedLocations> closedLocationsArrayList;
    /**
     * May be null. getItemViewType and the thought and setup-completion bind cases check for null
     * before using it.
     */
    private final UserModel userModel;
    /**
     * Text flag compared with "true" at position 3. No method here reassigns it after the
     * constructor.
     */
    private String isIotEnabled;


    /**
     * Stores the references it is given without copying them. Changes made elsewhere to these
     * lists show up on the next type lookup or bind.
     */
    public HomeFragmentAdapter(DummyDiscountModel dummyDiscountModel, ArrayList<QuickLinksModel> quickLinksModelArrayList, ArrayList<PaymentResultsModel> duePaymentsArrayList, ArrayList<PaymentResultsModel> upcomingPaymentsArrayList, ArrayList<CouponsModel.result> couponModelList, ArrayList<GlanceModel.MRPlans> mrPlansArrayList, ArrayList<GlanceModel.DailyPlans> dailyPlansArrayList, ArrayList<Benefits> benefitsArrayList, ArrayList<GlanceModel.Bookings> bookingModelArrayList, ArrayList<GlanceModel.TeamBookings> teamBookingModelArrayList, ArrayList<GlanceModel.PreBookLocation> preBookLocationArrayList, ArrayList<UpComingBookingResult> upComingBookingList, ArrayList<GlanceModel.Events> eventsArrayList, ArrayList<ActiveBookingModel> activeBookingModelArrayList, ArrayList<GlanceModel.Locations> locationList, ArrayList<GlanceModel.ClosedLocations> closedLocationsArrayList, UserModel userModel, String isIotEnabled) {
        this.dummyDiscountModel = dummyDiscountModel;
        this.quickLinksModelArrayList = quickLinksModelArrayList;
        this.duePaymentsArrayList = duePaymentsArrayList;
        this.upcomingPaymentsArrayList = upcomingPaymentsArrayList;
        this.couponModelList = couponModelList;
        this.mrPlansArrayList = mrPlansArrayList;
        this.dailyPlansArrayList = dailyPlansArrayList;
        this.benefitsArrayList = benefitsArrayList;
        this.bookingModelArrayList = bookingModelArrayList;
        this.teamBookingModelArrayList = teamBookingModelArrayList;
        this.preBookLocationArrayList = preBookLocationArrayList;
        this.upComingBookingList = upComingBookingList;
        this.eventsArrayList = eventsArrayList;
        this.activeBookingModelArrayList = activeBookingModelArrayList;
        this.locationList = locationList;
        this.closedLocationsArrayList = closedLocationsArrayList;
        this.userModel = userModel;
        this.isIotEnabled = isIotEnabled;
    }

    /**
     * Inflates the layout and holder for a type, always attaching to the parent's LayoutParams
     * with attachToRoot false, as RecyclerView requires. Several types share one layout and differ
     * only in the holder class that fills it.
     */
    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // Stays null only for a type with no case below. Every value that getItemViewType can
        // return, including the base fallback 0 (THOUGHT_VIEW), has a case.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case THOUGHT_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_adapter_thought_layout, parent, false);
                viewHolder = new HomeThoughtViewHolder(view);
                break;
            }
            case LOCATION_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_location_adapter_layout, parent, false);
                viewHolder = new HomeLocationViewHolder(view);
                break;
            }
            case HOLIDAYS_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_glance_holidays_layout, parent, false);
                viewHolder = new HolidaysGlanceViewHolder(view);
                break;
            }
            case DISCOUNT_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_location_adapter_discount_layout, parent, false);
                viewHolder = new HomeDiscountViewHolder(view);
                break;
            }
            case QUICK_LINKS: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_quick_link_adapter_layout, parent, false);
                viewHolder = new HomeQuickLinksViewHolder(view);
                break;
            }
            case DUE_PAYMENTS: {
                // Due payments, upcoming payments, coupons and benefits all reuse this payments
                // recycler layout, each with its own holder.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_due_payments_recycler_layout, parent, false);
                viewHolder = new DuePaymentsViewHolder(view);
                break;
            }
            case UPCOMING_PAYMENTS: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_due_payments_recycler_layout, parent, false);
                viewHolder = new UpComingsPaymentsViewHolder(view);
                break;
            }
            case UPCOMING_BOOKINGS: {
                // Upcoming bookings, bookings, team bookings, events, pre-book locations and IoT
                // bookings share this glance recycler layout.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_glance_recyclerview_layout, parent, false);
                viewHolder = new UpComingsViewHolder(view);
                break;
            }

            case BOOKINGS_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_glance_recyclerview_layout, parent, false);
                viewHolder = new BookingViewHolder(view);
                break;
            }
            case TEAM_BOOKING_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_glance_recyclerview_layout, parent, false);
                viewHolder = new TeamBookingViewHolder(view);
                break;
            }
            case COUPONS_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_due_payments_recycler_layout, parent, false);
                viewHolder = new CouponGlanceViewHolder(view);
                break;
            }
            case MEETING_ROOM_VIEW: {
                // Meeting-room and daily-plans rows share this layout. Only the meeting-room
                // holder gets the recycle handling in onViewAttachedToWindow.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_adapter_meeting_room_layout, parent, false);
                viewHolder = new HomeMeetingRoomViewHolder(view);
                break;
            }
            case DAILY_PLANS_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_adapter_meeting_room_layout, parent, false);
                viewHolder = new HomeDailyPlansViewHolder(view);
                break;
            }
            case EVENTS_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_glance_recyclerview_layout, parent, false);
                viewHolder = new EventsViewHolder(view);
                break;
            }
            case BENEFITS_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_due_payments_recycler_layout, parent, false);
                viewHolder = new BenefitsViewHolder(view);
                break;
            }
            case PRE_BOOK_LOCATION_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_glance_recyclerview_layout, parent, false);
                viewHolder = new PreBookLocationViewHolder(view);
                break;
            }
            case ACTIVE_BOOKINGS_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_adapter_active_booking_recyclerview_layout, parent, false);
                viewHolder = new HomeActiveBookingsViewHolder(view);
                break;
            }
            case HEADER_VIEW: {
                // Placeholder row used at many positions when their section has no data.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_glance_header_layout, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            }
            case SETUP_COMPLETION: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_app_completion_layout, parent, false);
                viewHolder = new ProfileSetupCompletionViewHolder(view);
                break;
            }
            case DUMMY_PAYMENTS_VIEW: {
                // Shown at position 8 when there are no due payments. onBindViewHolder has no case
                // for it, so it is displayed as inflated.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dummy_payments_layout, parent, false);
                viewHolder = new DummyPaymentViewHolder(view);
                break;
            }
            case DUMMY_EVENTS_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dummy_events_layout, parent, false);
                viewHolder = new DummyEventsViewHolder(view);
                break;
            }
            case DUMMY_BENEFITS_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dummy_benefits_view, parent, false);
                viewHolder = new DummyBenefitsViewHolder(view);
                break;
            }
            case IOT_BOOKING: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_glance_recyclerview_layout, parent, false);
                viewHolder = new UpcomingBookingIotViewHolder(view);
                break;
            }
            case SCAN_QR_TO_CHECK_IN: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_qr_to_check_in_layout, parent, false);
                viewHolder = new ScanQRToCheckInViewHolder(view);
                break;
            }
        }

        return viewHolder;
    }

    /**
     * Binds by working out the type again from the position rather than reading it from the
     * holder. Each cast is correct only while getItemViewType returns the same type for that
     * position as it did when the holder was created. If the lists change, the adapter must be
     * notified before rebinding.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case THOUGHT_VIEW: {
                HomeThoughtViewHolder thoughtViewHolder = (HomeThoughtViewHolder) holder;
                // Skips binding when there is no user, leaving the inflated thought layout as is.
                if (userModel != null) {
                    (thoughtViewHolder).bindData(userModel);
                }
                break;
            }
            case LOCATION_VIEW: {
                HomeLocationViewHolder homeLocationViewHolder = (HomeLocationViewHolder) holder;
                (homeLocationViewHolder).bindData(locationList);
                break;
            }
            case DISCOUNT_VIEW: {
                HomeDiscountViewHolder homeDiscountViewHolder = (HomeDiscountViewHolder) holder;
                (homeDiscountViewHolder).bindData(dummyDiscountModel);
                break;
            }
            case QUICK_LINKS: {
                HomeQuickLinksViewHolder homeQuickLinksViewHolder = (HomeQuickLinksViewHolder) holder;
                (homeQuickLinksViewHolder).bindData(quickLinksModelArrayList);
                break;
            }
            case DUE_PAYMENTS: {
                DuePaymentsViewHolder duePaymentsViewHolder = (DuePaymentsViewHolder) holder;

                // Rebuilt on every bind. Each PaymentResultsModel is copied field by field into a
                // new DuePaymentsModel, so the holder never sees the source objects.
                ArrayList<DuePaymentsModel> subScheduleSource = new ArrayList<>();
                for (int index = 0; index < duePaymentsArrayList.size(); index++) {
                    DuePaymentsModel model = new DuePaymentsModel();
                    // The id is turned into text with String.valueOf. For example, an id of 42
                    // becomes "42".
                    model.setId(String.valueOf(duePaymentsArrayList.get(index).getId()));
                    model.setAmountDue(duePaymentsArrayList.get(index).getAmountDue());
                    model.setPlanAmountDue(duePaymentsArrayList.get(index).getPlanAmountDue());
                    model.setAdditionalAmountDue(duePaymentsArrayList.get(index).getAdditionAmountDue());
                    model.setDateOfAdvanceNotif(duePaymentsArrayList.get(index).getDateOfAdvNotif());
                    model.setDateOfNotif(duePaymentsArrayList.get(index).getDateOfNotif());
                    model.setTotalAmountToPay(duePaymentsArrayList.get(index).getTotalAmountToPay());
                    // Every copied row is tagged with the source "GLANCE".
                    model.setSource("GLANCE");
                    // getBookingInPaymentResults() is dereferenced with no check, so each payment
                    // result must carry a booking object, or this bind throws.
                    model.setBookingName(duePaymentsArrayList.get(index).getBookingInPaymentResults().getName());
                    model.setBookingSlug(duePaymentsArrayList.get(index).getBookingInPaymentResults().getSlug());
                    // The team slug is copied only when present. Otherwise the model keeps
                    // whatever default the DuePaymentsModel constructor gives it.
                    if (duePaymentsArrayList.get(index).getBookingInPaymentResults().getTeam_slug() != null) {
                        model.setTeamSlug(duePaymentsArrayList.get(index).getBookingInPaymentResults().getTeam_slug());
                    }
                    subScheduleSource.add(model);
                }
                // Both payment sections pass the colour key "grey" along with the converted list.
                duePaymentsViewHolder.bindData(subScheduleSource, "grey");
                break;
            }
            case UPCOMING_PAYMENTS: {
                UpComingsPaymentsViewHolder upComingsPaymentsViewHolder = (UpComingsPaymentsViewHolder) holder;

                // Same field-by-field copy as the due-payments case, but into PaymentScheduleModel
                // for the upcoming-payments holder, with the same non-null booking requirement.
                ArrayList<PaymentScheduleModel> subScheduleSource = new ArrayList<>();
                for (int index = 0; index < upcomingPaymentsArrayList.size(); index++) {
                    PaymentScheduleModel model = new PaymentScheduleModel();
                    model.setId(String.valueOf(upcomingPaymentsArrayList.get(index).getId()));
                    model.setAmountDue(upcomingPaymentsArrayList.get(index).getAmountDue());
                    model.setPlanAmountDue(upcomingPaymentsArrayList.get(index).getPlanAmountDue());
                    model.setAdditionalAmountDue(upcomingPaymentsArrayList.get(index).getAdditionAmountDue());
                    model.setDateOfAdvanceNotif(upcomingPaymentsArrayList.get(index).getDateOfAdvNotif());
                    model.setDateOfNotif(upcomingPaymentsArrayList.get(index).getDateOfNotif());
                    model.setTotalAmountToPay(upcomingPaymentsArrayList.get(index).getTotalAmountToPay());
                    model.setSource("GLANCE");
                    model.setBookingName(upcomingPaymentsArrayList.get(index).getBookingInPaymentResults().getName());
                    model.setBookingSlug(upcomingPaymentsArrayList.get(index).getBookingInPaymentResults().getSlug());
                    if (upcomingPaymentsArrayList.get(index).getBookingInPaymentResults().getTeam_slug() != null) {
                        model.setTeamSlug(upcomingPaymentsArrayList.get(index).getBookingInPaymentResults().getTeam_slug());
                    }
                    subScheduleSource.add(model);
                }
                upComingsPaymentsViewHolder.bindData(subScheduleSource, "grey");

                break;
            }
            case UPCOMING_BOOKINGS: {
                // Binds upComingBookingList. The IoT booking case binds this same list into a
                // different holder.
                UpComingsViewHolder upComingsViewHolder = (UpComingsViewHolder) holder;
                (upComingsViewHolder).bindData(upComingBookingList);
                break;
            }
            case BOOKINGS_VIEW: {
                BookingViewHolder bookingViewHolder = (BookingViewHolder) holder;
                (bookingViewHolder).bindData(bookingModelArrayList);
                break;
            }
            case TEAM_BOOKING_VIEW: {
                TeamBookingViewHolder teamBookingViewHolder = (TeamBookingViewHolder) holder;
                (teamBookingViewHolder).bindData(teamBookingModelArrayList);
                break;
            }
            case COUPONS_VIEW: {
                CouponGlanceViewHolder couponGlanceViewHolder = (CouponGlanceViewHolder) holder;
                (couponGlanceViewHolder).bindData(couponModelList);
                break;
            }
            case MEETING_ROOM_VIEW: {
                HomeMeetingRoomViewHolder homeMeetingRoomViewHolder = (HomeMeetingRoomViewHolder) holder;
                (homeMeetingRoomViewHolder).bindData(mrPlansArrayList);
                break;
            }
            case DAILY_PLANS_VIEW: {
                HomeDailyPlansViewHolder homeDailyPlansViewHolder = (HomeDailyPlansViewHolder) holder;
                (homeDailyPlansViewHolder).bindData(dailyPlansArrayList);
                break;
            }
            case EVENTS_VIEW: {
                EventsViewHolder eventsViewHolder = (EventsViewHolder) holder;
                (eventsViewHolder).bindData(eventsArrayList);
                break;
            }
            case BENEFITS_VIEW: {
                // userModel is dereferenced without a check. This is only reached when
                // getItemViewType returned BENEFITS_VIEW, which happens only after userModel was
                // found non-null and has active bookings.
                BenefitsViewHolder benefitsViewHolder = (BenefitsViewHolder) holder;
                (benefitsViewHolder).bindData(benefitsArrayList, userModel.getHas_active_bookings());
                break;
            }
            case PRE_BOOK_LOCATION_VIEW: {
                PreBookLocationViewHolder preBookLocationViewHolder = (PreBookLocationViewHolder) holder;
                (preBookLocationViewHolder).bindData(preBookLocationArrayList);
                break;
            }
            case ACTIVE_BOOKINGS_VIEW: {
                HomeActiveBookingsViewHolder homeActiveBookingsViewHolder = (HomeActiveBookingsViewHolder) holder;
                (homeActiveBookingsViewHolder).bindData(activeBookingModelArrayList);
                break;
            }
            case SETUP_COMPLETION: {
                ProfileSetupCompletionViewHolder profileSetupCompletionViewHolder = (ProfileSetupCompletionViewHolder) holder;
                // Same null guard as the thought row. Position 1 returns SETUP_COMPLETION even
                // when userModel is null.
                if (userModel != null) {
                    (profileSetupCompletionViewHolder).bindData(userModel);
                }
                break;
            }
            case DUMMY_EVENTS_VIEW: {
                // Dummy events, dummy benefits and scan-QR rows take no data. Their holders fill
                // themselves.
                DummyEventsViewHolder dummyEventsViewHolder = (DummyEventsViewHolder) holder;
                (dummyEventsViewHolder).bindData();
                break;
            }
            case DUMMY_BENEFITS_VIEW: {
                DummyBenefitsViewHolder dummyBenefitsViewHolder = (DummyBenefitsViewHolder) holder;
                (dummyBenefitsViewHolder).bindData();
                break;
            }
            case IOT_BOOKING: {
                // Reads the same upcoming-bookings list as the UPCOMING_BOOKINGS case.
                UpcomingBookingIotViewHolder upcomingBookingIotViewHolder = (UpcomingBookingIotViewHolder) holder;
                (upcomingBookingIotViewHolder).bindData(upComingBookingList);
                break;
            }
            case HOLIDAYS_VIEW: {
                // Holiday rows show closedLocationsArrayList, the same list whose size decides
                // position 6.
                HolidaysGlanceViewHolder holidaysGlanceViewHolder = (HolidaysGlanceViewHolder) holder;
                (holidaysGlanceViewHolder).bindData(closedLocationsArrayList);
                break;
            }
            case SCAN_QR_TO_CHECK_IN: {
                ScanQRToCheckInViewHolder scanQRToCheckInViewHolder = (ScanQRToCheckInViewHolder) holder;
                (scanQRToCheckInViewHolder).bindData();
                break;
            }
        }
    }

    /**
     * Maps each position from 0 to 18 to exactly one type, most of them falling back to
     * HEADER_VIEW when their list is empty. Because the result depends on the current state of the
     * lists and flags, the same position can give a different type after the data changes.
     */
    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the thought row, whatever the data.
        if (position == 0) {
            return THOUGHT_VIEW;
        } else if (position == 1) {
            if (userModel != null) {
                // Shows HEADER_VIEW only when numFields times 10 is over 50. For example, 6 gives
                // 60, so the header shows; 5 gives 50, so setup completion shows.
                if (Helper.Companion.numFields(userModel) * 10 > 50) {
                    return HEADER_VIEW;
                } else return SETUP_COMPLETION;
            } else return SETUP_COMPLETION;
        } else if (position == 2) {
            // Position 2 shows active bookings only when that list has at least one entry.
            if (activeBookingModelArrayList.size() != 0) {
                return ACTIVE_BOOKINGS_VIEW;
            } else return HEADER_VIEW;
        } else if (position == 3) {
            // If CheckEmptyString.checkString gives the text "null", the row is a header.
            // Otherwise only the exact text "true" (case-sensitive) shows the scan-QR row; any
            // other value, such as "false" or "TRUE", gives a header.
            if (CheckEmptyString.checkString(isIotEnabled).equals("null")) {
                return HEADER_VIEW;
            } else if (isIotEnabled.equals("true")) {
                return SCAN_QR_TO_CHECK_IN;
            } else return HEADER_VIEW;
        } else if (position == 4) {
            // Positions 4, 7 and 10 always show their section, even when its list is empty.
            return LOCATION_VIEW;
        } else if (position == 5) {
            // Position 5 depends only on whether the discount model is present, not on anything
            // inside it.
            if (dummyDiscountModel != null) {
                return DISCOUNT_VIEW;
            } else return HEADER_VIEW;
        } else if (position == 6) {
            if (closedLocationsArrayList.size() != 0) {
                return HOLIDAYS_VIEW;
            } else return HEADER_VIEW;
        } else if (position == 7) {
            return QUICK_LINKS;
        } else if (position == 8) {
            // Unlike most positions, empty due payments fall back to a dummy payments row rather
            // than a header. Events at position 16 do the same with DUMMY_EVENTS_VIEW.
            if (duePaymentsArrayList.size() != 0) {
                return DUE_PAYMENTS;
            } else return DUMMY_PAYMENTS_VIEW;
        } else if (position == 9) {
            if (upcomingPaymentsArrayList.size() != 0) {
                return UPCOMING_PAYMENTS;
            } else return HEADER_VIEW;
        } else if (position == 10) {
            return UPCOMING_BOOKINGS;
        } else if (position == 11) {
            if (bookingModelArrayList.size() != 0) {
                return BOOKINGS_VIEW;
            } else return HEADER_VIEW;
        } else if (position == 12) {
            if (teamBookingModelArrayList.size() != 0) {
                return TEAM_BOOKING_VIEW;
            } else return HEADER_VIEW;
        } else if (position == 13) {
            if (couponModelList.size() != 0) {
                return COUPONS_VIEW;
            } else return HEADER_VIEW;
        } else if (position == 14) {
            if (mrPlansArrayList.size() != 0) {
                return MEETING_ROOM_VIEW;
            } else return HEADER_VIEW;
        } else if (position == 15) {
            if (dailyPlansArrayList.size() != 0) {
                return DAILY_PLANS_VIEW;
            } else return HEADER_VIEW;
        } else if (position == 16) {
            if (eventsArrayList.size() != 0) {
                return EVENTS_VIEW;
            } else return DUMMY_EVENTS_VIEW;
        } else if (position == 17) {
            // Position 17 needs a non-null user and a non-empty benefits list. With active
            // bookings it shows the real benefits row; without them it shows the dummy benefits
            // row. For example, a user with no active bookings and 3 benefits gets
            // DUMMY_BENEFITS_VIEW, while an empty benefits list gives a header in both cases.
            if (userModel != null) {
                if (userModel.getHas_active_bookings()) {
                    if (benefitsArrayList.size() != 0) {
                        return BENEFITS_VIEW;
                    } else return HEADER_VIEW;
                } else {
                    if (benefitsArrayList.size() != 0) {
                        return DUMMY_BENEFITS_VIEW;
                    } else return HEADER_VIEW;
                }
            } else return HEADER_VIEW;
        } else if (position == 18) {
            // Position 18 is the last row allowed by getItemCount.
            if (preBookLocationArrayList.size() != 0) {
                return PRE_BOOK_LOCATION_VIEW;
            } else return HEADER_VIEW;
        } else {
            // Reached only for positions past 18. RecyclerView.Adapter's default returns 0, which
            // is THOUGHT_VIEW here.
            return super.getItemViewType(position);
        }
    }

    /**
     * A meeting-room holder is marked non-recyclable while it is on screen, so RecyclerView keeps
     * it rather than reusing it.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // setIsRecyclable calls are counted by RecyclerView, so this must stay paired with the
        // matching call in onViewDetachedFromWindow. Otherwise the holder could stay
        // non-recyclable for good.
        if (holder instanceof HomeMeetingRoomViewHolder) {
            holder.setIsRecyclable(false);
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull @NotNull RecyclerView.ViewHolder holder) {
        // Undoes the attach-time flag once the meeting-room row leaves the window, so the holder
        // can be recycled again.
        if (holder instanceof HomeMeetingRoomViewHolder) {
            holder.setIsRecyclable(true);
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        // Always 19 rows, positions 0 to 18, one for each branch in getItemViewType. Empty
        // sections still take up a row as a header or dummy instead of being removed.
        return 19;
    }
}
