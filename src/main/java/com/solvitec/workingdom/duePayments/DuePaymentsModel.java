/*
 * Extends PaymentScheduleModel without adding members, so it carries the same fields.
 */
package com.solvitec.workingdom.duePayments;

import com.solvitec.workingdom.paymentSchedule.PaymentScheduleModel;

public class DuePaymentsModel extends PaymentScheduleModel {
}
