package com.solvitec.workingdom.helper;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class ResizableTextView {


    /**
     * Sets the make text view resizable.
     *
     * @param tv         the tv
     * @param maxLine    the max line
     * @param expandText the expand text
     * @param viewMore   the view more
     */
    public void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {
        // Store the content in a tag
        if (tv.getTag() == null) {
            // The tag is written only on the first call, so the later calls made from the click
            // span restore the full text rather than the shortened text.
            tv.setTag(tv.getText());
        }
        //Create a ViewTreeObserver
        ViewTreeObserver vto = (tv).getViewTreeObserver();
        //Calls the readyListener
      vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //Removing the current Listener
                ViewTreeObserver obs = tv.getViewTreeObserver();
                // The listener removes itself first, because the setText calls below cause another
                // layout pass that would otherwise run this truncation again.
                obs.removeGlobalOnLayoutListener(this);
                String text;
                int lineEndIndex=0;
                // A maxLine of 0 cuts after the first line. For example, with a line end of 50 and
                // "View More" (9 chars), characters 0 to 41 are kept and " View More" is appended.
                if (maxLine == 0) {
                     lineEndIndex = tv.getLayout().getLineEnd(0);
                     text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    // getLineEnd takes a zero-based line index, so maxLine - 1 gives the end
                    // offset of the last line allowed.
                    lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                } else {
                    // This branch runs for a negative maxLine or for text with fewer lines than
                    // maxLine: all text is kept and expandText is appended.
                    try {
                         // Sets the position of last line of text so that
                         // "View More" will be displayed to next to
                         // last line of the text, on clicking "View More"
                         // the full text will be displayed.
                        lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                        text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        text = null;
                    }
                }

                tv.setText(text);
                tv.setTextColor(Color.BLACK);
                tv.setMovementMethod(LinkMovementMethod.getInstance());

                // The text goes through Html.fromHtml before the span is added, so the span
                // offsets refer to the plain string.
                tv.setText(
                        addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, lineEndIndex,
                                expandText, viewMore), TextView.BufferType.SPANNABLE);
            }
        });
    }


    /**
     * The click span covers the first occurrence of spanableText. If that text is absent, the
     * content is returned with no span.
     */
    private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                     final int maxLine, final String spanableText, final boolean viewMore) {

        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.contains(spanableText)) {
            ssb.setSpan(new MySpannable(false) {

                @Override
                public void onClick(View widget) {
                    tv.setLayoutParams(tv.getLayoutParams());
                    tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                    tv.invalidate();
                    // Each click swaps the mode. Expanded text gets "View Less" with no line
                    // limit, and collapsed text is cut back to 4 lines with "View More".
                    if (viewMore) {
                        makeTextViewResizable(tv, -1, "View Less", false);
                    } else {
                        makeTextViewResizable(tv, 4, "View More", true);
                    }

                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }
        return ssb;
    }

    /**
     * The Class MySpannable.
     */
    public static class MySpannable extends ClickableSpan {

        /**
         * The underline flag and the fixed purple color replace the default link styling. Click
         * behaviour comes from subclasses.
         */
        private boolean isUnderline = false;

        /**
         * Creates a new span drawn in a fixed purple color, optionally underlined.
         */
        private MySpannable(boolean isUnderline) {
            this.isUnderline = isUnderline;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(isUnderline);
            ds.setColor(Color.parseColor("#7d44ad"));
        }

        @Override
        public void onClick(View widget) {
        }
    }
}
