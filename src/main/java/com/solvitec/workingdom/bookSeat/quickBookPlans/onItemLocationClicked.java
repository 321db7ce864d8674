/*
 * Callback that adapters use to hand a tapped location Bundle or plan model to their host.
 */
package com.solvitec.workingdom.bookSeat.quickBookPlans;

import android.os.Bundle;

import com.solvitec.workingdom.bookSeat.quickBookPlans.newPlanModel.PlanModel;

public interface onItemLocationClicked {
    void passLocation(Bundle bundle);
    void passPlanModel(PlanModel planModel);
}
