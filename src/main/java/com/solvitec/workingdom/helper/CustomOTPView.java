/*
 * A numeric text field capped at six characters. It calls the OnOtpCompletionListener with the
 * code whenever the text reaches that length. The cap and the completion check share LENGTH, so
 * changing it changes both.
 */
package com.solvitec.workingdom.helper;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A field for a six-digit one-time code that reports the code once all digits are in.
 */
public class CustomOTPView extends AppCompatEditText {

    private static final int LENGTH = 6;
    private OnOtpCompletionListener otpCompletionListener;

    public CustomOTPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any filters set in XML. This length filter is what stops input going
        // past LENGTH.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every edit that leaves exactly six characters, so deleting a digit
                // and retyping it reports the code again. Nothing is reported for text already
                // complete when the listener is set.
                if (otpCompletionListener != null && s.length() == LENGTH)
                    otpCompletionListener.onOtpCompleted(s.toString());
            }
        });
    }

    public void setOtpCompletionListener(OnOtpCompletionListener otpCompletionListener) {
        this.otpCompletionListener = otpCompletionListener;
    }
}
