/*
 * Callback for the selected coupon row; the adapter passes one coupon and null for the other.
 */
package com.solvitec.workingdom.couponsQuickBook;

import com.solvitec.workingdom.creditAndCoupons.CouponsModel;

import java.util.HashMap;

public interface OnCouponsClicked {
      void OnItemClicked(int position, HashMap<String, String[]> dateHashMap,CouponsModel.result couponResult, TeamCouponModel.TeamResult teamResource);
}
