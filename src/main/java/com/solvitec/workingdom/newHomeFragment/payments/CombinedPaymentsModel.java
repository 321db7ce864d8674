/*
 * Bundles the payment schedule and the upcoming payments into one value. It only stores the two
 * references passed to the constructor and returns them through getters, with no checks.
 */
package com.solvitec.workingdom.newHomeFragment.payments;

public class CombinedPaymentsModel {

    private NewPaymentScheduleModel newPaymentScheduleList;
    private UpComingPaymentModel upComingPaymentList;

    public CombinedPaymentsModel(NewPaymentScheduleModel newPaymentScheduleList, UpComingPaymentModel upComingPaymentList) {
        this.newPaymentScheduleList = newPaymentScheduleList;
        this.upComingPaymentList = upComingPaymentList;
    }

    public NewPaymentScheduleModel getNewPaymentScheduleList() {
        return newPaymentScheduleList;
    }

    public UpComingPaymentModel getUpComingPaymentList() {
        return upComingPaymentList;
    }
}
