/*
 * Coupon reference that carries a plan's id, name and location fields.
 */
package com.solvitec.workingdom.myBookings.bookingModels;

public class BookingCouponModel extends BookingPlanModel {
}
