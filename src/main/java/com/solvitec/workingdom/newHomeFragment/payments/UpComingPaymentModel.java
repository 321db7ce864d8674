/*
 * Reuses the parent's "results" mapping and empty-list default unchanged, only as a separate type.
 */
package com.solvitec.workingdom.newHomeFragment.payments;

public class UpComingPaymentModel extends NewPaymentScheduleModel {

    public UpComingPaymentModel(){

    }
}
