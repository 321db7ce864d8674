/*
 * A bottom sheet for choosing a location, set up from its fragment arguments. onCreate keeps the
 * arguments, and onCreateView reads them afterwards. When "SOURCE" is "QUICK_BOOK", it fills the
 * list with the serialized LocationModel entries through MyQuickBookLocationAdapter, passing the
 * stored slug and itself as the click listener. When the adapter reports a location bundle through
 * passLocation, the bundle is posted on the default EventBus and the sheet closes.
 */
package com.solvitec.workingdom.myBookings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.bookSeat.quickBookLocation.LocationModel;
import com.solvitec.workingdom.bookSeat.quickBookPlans.MyQuickBookLocationAdapter;
import com.solvitec.workingdom.bookSeat.quickBookPlans.newPlanModel.PlanModel;
import com.solvitec.workingdom.bookSeat.quickBookPlans.onItemLocationClicked;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.teamBooking.LocationResourceModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class BookingDialogFragment extends BottomSheetDialogFragment implements onItemLocationClicked {
    LinearLayout linear_layout1, linear_layout2;
    TextView tv_static_txt;
    RecyclerView recyclerView;
     ArrayList<LocationResourceModel.result> locationListModelList = new ArrayList<>();
     String token;
    Constant constant;
    String selectedLocationSlug;
    Bundle bundle;

    public BookingDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, bundle stays null and onCreateView leaves the list without an
        // adapter.
        if (getArguments() != null) {
            bundle = getArguments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_dialog, container, false);
        init(view);
        // This must run after init, which is where recyclerView is assigned.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (bundle != null){
            String source = bundle.getString("SOURCE");
            // Objects.equals also handles a missing "SOURCE" key (null) without throwing.
            if(Objects.equals(source, "QUICK_BOOK")) {
                selectedLocationSlug = bundle.getString("LOCATION_SLUG");
                // This unchecked cast expects "MODEL" to hold an ArrayList of LocationModel; any
                // other serializable type would fail here.
                ArrayList<LocationModel> models = (ArrayList<LocationModel>) bundle.getSerializable("MODEL");
                MyQuickBookLocationAdapter myLocationAdapter = new MyQuickBookLocationAdapter(models, this, selectedLocationSlug);
                recyclerView.setAdapter(myLocationAdapter);
            }else if(Objects.equals(source, "TEAM_BOOKING_FRAGMENT")){
            }
        }
        return view;
    }

    private void init(View view){
        constant = new Constant(getContext());
        constant.setBaseURL(constant.getBaseURL());
        linear_layout1 = view.findViewById(R.id.linear_layout1);
        linear_layout2 = view.findViewById(R.id.linear_layout2);
        tv_static_txt = view.findViewById(R.id.tv_static_txt);
        recyclerView = view.findViewById(R.id.recyclerViewLocation);
        UserSession sessionManager = new UserSession(getContext());
        HashMap<String, String> user = sessionManager.getUserDetails();
        String token1 = user.get("key");

        // A stored key "abc" becomes "Token abc"; with no key, token stays null.
        if (token1 !=null){
            token ="Token "+token1;
        }
    }

    @Override
    public void passPlanModel(PlanModel planModel) {

    }

    @Override
    public void passLocation(Bundle locationBundle) {
        // A null bundle is ignored and the sheet stays open.
        if (locationBundle != null){
            EventBus.getDefault().post(new Events.passBundle(locationBundle));
            // The sheet is dismissed only after the bundle has been posted.
            dismiss();
        }
    }
}
