/*
 * Plain holder classes that each wrap one value (a PlanModel, a Bundle or a text message) passed
 * from one component to another. The receiver reads the value back through a single getter, and
 * nothing is copied or checked.
 */
package com.solvitec.workingdom.helper;

import android.os.Bundle;

import com.solvitec.workingdom.bookSeat.quickBookPlans.newPlanModel.PlanModel;

/**
 * Event classes carrying data between components
 */

public class Events {


    //Passes a Plan Model
    public static class passPlanModel{
        private PlanModel model;

        public passPlanModel (PlanModel model){
            this.model = model;
        }

        public PlanModel getModel() {
            return model;
        }
    }

    /**
     * Wraps a Bundle, which getBundle returns as stored.
     */
    public static class passBundle{
        private Bundle model;

        public passBundle (Bundle model){
            this.model = model;
        }

        public Bundle getBundle() {
            return model;
        }
    }

    /**
     * A null message is stored and returned as is.
     */
    public static class ActivityMessage {

        private String message;

        public ActivityMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
