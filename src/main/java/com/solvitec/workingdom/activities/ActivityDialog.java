/*
 * Shows a dialog with a transparent window in one of two modes, picked by the "SOURCE" extra. When
 * SOURCE is "REQUEST_CALLBACK", onCreate fills the title, message and button labels from the
 * "BUNDLE" extra, and each button hands a CLICKED choice back to the caller. Otherwise the
 * book-for-someone-else button swaps the button row for a details form. Its proceed button checks
 * the name, email and optional number and returns them. Results go back through setResult with
 * code 786, followed by finish. initViews must run before the mode branch and setTheme, because
 * both use the view fields it fills.
 */
package com.solvitec.workingdom.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.EmailValidator;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.util.Objects;

public class ActivityDialog extends Activity implements View.OnClickListener {

    TextView tv_yes, tv_no, tv_message, tv_title, tv_book_for_someone_else;
    TextView tv_cancel, tv_proceed;
    LinearLayout details_linear_layout, button_linear_layout;
    /**
     * Holds the SOURCE extra; onClick compares it again to decide which extras go into the result.
     */
    String source;
    MaterialEditText met_name, met_email, met_contact_number;
    /**
     * Replaces the title and message when the details form is opened in the default mode.
     */
    String title = "Booking for Someone Else";
    String message = "Please enter name, email address and contact number " + "(optional)" + " of the person for whom you're " + "booking.";

    private boolean isLightThemeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog);
        initViews();

        // Clears the window background so the layout's own background drawable, tinted in
        // setTheme, is what shows.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        source = getIntent().getStringExtra("SOURCE");

        // Objects.equals is null-tolerant, so a missing SOURCE extra simply falls through to the
        // default mode.
        if (Objects.equals(source, "REQUEST_CALLBACK")) {
            // In this mode the BUNDLE extra is required, since getString is called on it with no
            // null check.
            Bundle bundle = getIntent().getBundleExtra("BUNDLE");

            String res = "Maximum Available Resource: " + bundle.getString("RES");
            String message = bundle.getString("MESSAGE");
            String proceed = bundle.getString("SHOW_YES");

            tv_title.setText(res);
            tv_message.setText(message);
            // The proceed button shows only when SHOW_YES is exactly "TRUE"; any other value, or
            // no value, hides it.
            tv_yes.setVisibility(Objects.equals(proceed, "TRUE") ? View.VISIBLE : View.GONE);
            tv_yes.setText(getString(R.string.txtProceed));
            tv_no.setText(getString(R.string.txtCancel));
            // Here the third button is relabelled, and onClick makes it return a choice instead of
            // opening the details form.
            tv_book_for_someone_else.setText(getString(R.string.txtRequestCallback));
        }

        // All five clickable views share this listener, and onClick tells them apart by view id.
        tv_yes.setOnClickListener(this);
        tv_no.setOnClickListener(this);
        tv_book_for_someone_else.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_proceed.setOnClickListener(this);

        // The theme is read only after initViews, because setTheme writes colours into the views
        // it found.
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

        setTheme();
    }

    /**
     * Chooses three colour resource ids from the light-theme flag, then applies them to the root
     * background, the texts, four dividers and the three input fields.
     */
    private void setTheme() {

        int colorText;
        int colorBackground;
        int colorDivider;

        if (isLightThemeEnabled) {

            colorText = R.color.colorBlack;
            colorBackground = R.color.colorWhite;
            colorDivider = R.color.colorDivider;
        } else {

            colorText = R.color.colorText;
            colorBackground = R.color.colorBackground;
            colorDivider = R.color.colorDividerDark;
        }

        LinearLayout root_layout = findViewById(R.id.root_layout);
        // getCurrent picks the active drawable if the background is a state list; the cast
        // requires that drawable to be a GradientDrawable, whose fill setColor then changes in
        // place.
        GradientDrawable background = (GradientDrawable) root_layout.getBackground().getCurrent();
        background.setColor(getResources().getColor(colorBackground));

        tv_title.setTextColor(getResources().getColor(colorText));
        tv_message.setTextColor(getResources().getColor(colorText));
        tv_book_for_someone_else.setTextColor(getResources().getColor(colorText));
        tv_yes.setTextColor(getResources().getColor(colorText));

        View line1 = findViewById(R.id.view0);
        View line2 = findViewById(R.id.view1);
        View line3 = findViewById(R.id.view3);
        View line4 = findViewById(R.id.view4);

        line1.setBackgroundColor(getResources().getColor(colorDivider));
        line2.setBackgroundColor(getResources().getColor(colorDivider));
        line3.setBackgroundColor(getResources().getColor(colorDivider));
        line4.setBackgroundColor(getResources().getColor(colorDivider));

        met_contact_number.setPrimaryColor(getResources().getColor(colorText));
        met_contact_number.setBaseColor(getResources().getColor(colorText));
        met_contact_number.setTextColor(getResources().getColor(colorText));

        met_email.setPrimaryColor(getResources().getColor(colorText));
        met_email.setBaseColor(getResources().getColor(colorText));
        met_email.setTextColor(getResources().getColor(colorText));

        met_name.setPrimaryColor(getResources().getColor(colorText));
        met_name.setBaseColor(getResources().getColor(colorText));
        met_name.setTextColor(getResources().getColor(colorText));

        tv_proceed.setTextColor(getResources().getColor(colorText));
    }

    private void initViews() {

        tv_no = findViewById(R.id.tv_no);
        tv_yes = findViewById(R.id.tv_yes);
        tv_title = findViewById(R.id.tv_title);
        tv_message = findViewById(R.id.tv_message);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_proceed = findViewById(R.id.tv_proceed);
        met_name = findViewById(R.id.met_name);
        met_email = findViewById(R.id.met_email);
        met_contact_number = findViewById(R.id.met_mobile);
        button_linear_layout = findViewById(R.id.button_linear_layout);
        tv_book_for_someone_else = findViewById(R.id.tv_book_for_someone_else);
        details_linear_layout = findViewById(R.id.details_linear_layout);

        //Hints with a red required marker
        met_name.setHint(Html.fromHtml("<font color=#AAAAAA>" + "Name" + "</font>" + " <font color=#e74c3c>*</font>"));
        // The contact number gets no red marker, matching its optional status in the form's
        // message.
        met_email.setHint(Html.fromHtml("<font color=#AAAAAA>" + "Email" + "</font>" + " <font color=#e74c3c>*</font>"));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_yes:

                // In callback mode the proceed button reports "OK" rather than "YES", and the
                // break skips the default path below.
                if (Objects.equals(source, "REQUEST_CALLBACK")) {
                    Intent i = getIntent();
                    i.putExtra("CLICKED", "OK");
                    i.putExtra("SOURCE", source);
                    // The launching intent is reused as the result, so the caller gets back its
                    // own extras along with CLICKED and SOURCE.
                    setResult(786, i);
                    finish();
                    break;
                }

                Intent i = getIntent();
                i.putExtra("CLICKED", "YES");
                i.putExtra("SOURCE", source);
                setResult(786, i);
                finish();

                break;

            // Finishing without setResult leaves the caller with Android's default cancelled
            // result and no extras.
            case R.id.tv_no:
                finish();
                break;

            case R.id.tv_cancel:
                finish();
                break;

            case R.id.tv_proceed:
                // Inputs are trimmed, so a name made only of spaces counts as empty.
                String name = met_name.getText().toString().trim();
                String email = met_email.getText().toString().trim();
                String contactNumber = met_contact_number.getText().toString().trim();

                // These checks are independent, so one tap can flag the name, the email and the
                // number together.
                if (name.isEmpty()) {
                    met_name.validateWith(new RegexpValidator("Name cannot be empty", " "));
                }

                if (email.isEmpty()) {
                    met_email.validateWith(new RegexpValidator("Email cannot be empty", " "));
                }

                if (!email.isEmpty() && !EmailValidator.emailValidator(email)) {
                    met_email.validateWith(new RegexpValidator("Please enter a valid email", " "));
                }

                // The number may be empty; otherwise only its length is checked, so "98765" is
                // flagged and "9876543210" passes.
                if (!contactNumber.isEmpty() && contactNumber.length() != 10) {
                    met_contact_number.validateWith(new RegexpValidator("Please enter a valid number", " "));
                }

                // A result is returned only with a non-empty name and an email that passes
                // EmailValidator; the number decides which branch runs.
                if (!name.isEmpty() && !email.isEmpty() && EmailValidator.emailValidator(email)) {
                    if (contactNumber.isEmpty()) {
                        // With no number, NUMBER is still put as an empty string, so the caller
                        // always finds the key.
                        Intent in1 = getIntent();
                        in1.putExtra("NAME", name);
                        in1.putExtra("EMAIL", email);
                        in1.putExtra("NUMBER", contactNumber);
                        setResult(786, in1);
                        finish();
                    } else if (contactNumber.length() == 10) {
                        Intent in = getIntent();
                        in.putExtra("NAME", name);
                        in.putExtra("EMAIL", email);
                        in.putExtra("NUMBER", contactNumber);
                        setResult(786, in);
                        finish();
                    } else {
                        met_contact_number.validateWith(new RegexpValidator("Please enter a valid number", " "));
                    }
                }
                break;

            case R.id.tv_book_for_someone_else:

                // In callback mode this button returns CLICKED "REQUEST_CALLBACK" instead of
                // opening the form.
                if (Objects.equals(source, "REQUEST_CALLBACK")) {
                    Intent i1 = getIntent();
                    i1.putExtra("CLICKED", "REQUEST_CALLBACK");
                    i1.putExtra("SOURCE", source);
                    setResult(786, i1);
                    finish();
                    break;
                }

                // The form opens inside the same dialog: the title and message change, and the
                // button row gives way to the details layout.
                tv_title.setText(title);
                tv_message.setText(message);
                button_linear_layout.setVisibility(View.GONE);
                details_linear_layout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
