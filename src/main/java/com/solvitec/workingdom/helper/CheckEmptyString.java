package com.solvitec.workingdom.helper;

import android.widget.TextView;

/**
 * Null-safe string checks: an absent value reads as the text "null".
 */
public class CheckEmptyString {

    public static String checkString(String value) {
        if (value == null || value.isEmpty() || value.equals("null")) return "null";
        return value;
    }

    public static void setTextViewSpacing(TextView textView) {
        textView.setLetterSpacing(0.05f);
    }
}
