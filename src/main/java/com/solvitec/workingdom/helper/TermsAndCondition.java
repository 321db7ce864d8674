/*
 * Makes three character ranges of one text tappable in a TextView and tints each with a given
 * colour. The brand range opens a caller-supplied document URL, while the terms and privacy ranges
 * open URLs taken from Constant. All three open through a ChromeCustomTab created from the
 * constructor's context.
 */
package com.solvitec.workingdom.helper;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Objects;

public class TermsAndCondition {
    private ChromeCustomTab chromeCustomTab;

    public TermsAndCondition(Context context)
    {
     chromeCustomTab = new ChromeCustomTab(context);
    }

    /**
     * Each start/end pair is a half-open range [start, end) within content, and setSpan throws
     * IndexOutOfBoundsException when a range falls outside it. For example, content "Acme T&C
     * Privacy" with brand range 0..4 makes "Acme" tappable.
     */
    public void settingBrandNameWithTC(int startColorIndex, int endColorIndex, int termsandCondition, int endTermsIndex, int privacy, int endPrivacy, String content, TextView view, int color, String pdfUrl){
        SpannableString mSpannableString = new SpannableString(content);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // A blank, missing or literal "null" pdfUrl leaves the brand text tappable but
                // doing nothing.
                if(Objects.equals(pdfUrl, "") || Objects.equals(pdfUrl, "null") || Objects.equals(pdfUrl,null)){
                }else {
                    chromeCustomTab.loadDocumentUrl(pdfUrl);
                }

            }
        };
        ClickableSpan termsAndCondition= new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                   chromeCustomTab.loadDocumentUrl(Constant.termsSolvitecUrl);

            }
        };
        ClickableSpan privacyPolicy= new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                 chromeCustomTab.loadDocumentUrl(Constant.privacyPolicyUrl);

            }
        };

        mSpannableString.setSpan(clickableSpan, startColorIndex, endColorIndex, 0);
        mSpannableString.setSpan(termsAndCondition, termsandCondition, endTermsIndex, 0);
        mSpannableString.setSpan(privacyPolicy, privacy, endPrivacy, 0);


        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);

       mSpannableString.setSpan(foregroundColorSpan, startColorIndex, endColorIndex, 0);
       // A new ForegroundColorSpan is needed for each range, because setting the same span object
       // again moves it rather than copying it.
       mSpannableString.setSpan(new ForegroundColorSpan(color), termsandCondition, endTermsIndex, 0);
       mSpannableString.setSpan(new ForegroundColorSpan(color), privacy, endPrivacy, 0);
        // LinkMovementMethod routes touches to the ClickableSpans; without it the ranges are
        // coloured but not tappable.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(mSpannableString, TextView.BufferType.SPANNABLE);
    }

}
