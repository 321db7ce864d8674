/*
 * Single-method callback that receives a completed OTP string.
 */
package com.solvitec.workingdom.helper;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
