/*
 * Bottom sheet that lists the plans handed to it in its arguments and highlights the currently
 * selected one. It acts as the adapter's callback. A tapped plan is posted on the default EventBus
 * as Events.passPlanModel, then the sheet closes. The close text dismisses the sheet without
 * posting.
 */
package com.solvitec.workingdom.bookSeat.quickBookPlans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.bookSeat.quickBookPlans.newPlanModel.PlanModel;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class QuickBookPlanFragment extends BottomSheetDialogFragment implements onItemLocationClicked {

    TextView tv_static_txt;
    RecyclerView recyclerView;
    String selectedLocationSlug, selectedPlan, token;
    Constant constant;
    Bundle bundle;
    TextView tvClose;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments()!= null){
            // The arguments are kept here and read in onCreateView for the keys LOCATION_SLUG,
            // SELECTED_PLAN and MODEL.
            bundle = getArguments();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_quick_book_plan, container, false);

        init(root);

        selectedLocationSlug = bundle.getString("LOCATION_SLUG");
        selectedPlan = bundle.getString("SELECTED_PLAN");
        // Unchecked cast; MODEL has to have been stored as a serializable ArrayList of PlanModel.
        ArrayList<PlanModel> planModelArrayList = (ArrayList<PlanModel>) bundle.getSerializable("MODEL");

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        QucikBookPlanAdapter adapter = new QucikBookPlanAdapter(planModelArrayList, this, selectedPlan);
        recyclerView.setAdapter(adapter);

        tvClose.setOnClickListener(v -> dismiss());
        return root;
    }

    private void init(View root) {

        constant = new Constant(getContext());
        // Copies the base URL held by this Constant instance into its static setting.
        Constant.setBaseURL(constant.getBaseURL());

        tv_static_txt = root.findViewById(R.id.tv_static_txt);
        recyclerView = root.findViewById(R.id.recyclerViewPlans);
        tvClose = root.findViewById(R.id.tvClose);
        UserSession userSession = new UserSession(getContext());
        HashMap<String, String> userDetail = userSession.getUserDetails();
        String key = userDetail.get("key");

        // The token is built as "Token " followed by the session key, and it stays null when the
        // session has no key.
        if (key != null) {
            token = "Token " + key;
        }

    }

    @Override
    public void passLocation(Bundle bundle) {

    }

    @Override
    public void passPlanModel(PlanModel planModel) {

        // The plan is posted before the dismiss call, so subscribers receive it while the sheet is
        // closing.
        EventBus.getDefault().post(new Events.passPlanModel(planModel));
        dismiss();

    }
}
