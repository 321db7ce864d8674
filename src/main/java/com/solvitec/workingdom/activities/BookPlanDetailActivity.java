/*
 * Shows the price summary for booking a plan and lets the user pay online or at the desk. onCreate
 * reads the amounts, taxes, fees and plan details from intent extras, fills the views, and keeps
 * both pay buttons disabled until the terms checkbox is ticked. Online payment opens Razorpay
 * Checkout with an amount in paise, and onPaymentSuccess then calls bookPlanRequest with the
 * payment id. Pay at desk, and any booking whose total is zero, calls bookPlanRequest directly
 * with an empty id. Choosing a coupon returns through onActivityResult, checkResourceAvailability
 * and applyCouponPricing, which overwrite the shared amount fields that the pay handlers check
 * against.
 */
package com.solvitec.workingdom.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amulyakhare.textdrawable.TextDrawable;
import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.myBookings.AssignMembersActivity;
import com.solvitec.workingdom.redeemCouponInBookPlanActivity.ResourceTypeCouponActivity;
import com.solvitec.workingdom.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.teamBooking.teamDetailSection.TeamDetailsActivity;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements PaymentResultListener so that Checkout, opened in startPayment, reports its outcome
 * back to onPaymentSuccess or onPaymentError on this activity.
 */
public class BookPlanDetailActivity extends AppCompatActivity implements PaymentResultListener {

    private static final String TAG = BookPlanDetailActivity.class.getSimpleName();
    private EditText et_pay_final_amount;
    String planName, planAccessPeriod, planDurationCount, planDurationUnit;
    private Toolbar toolbar;
    private String planDuration, url, planId, planStartDate, unitsRequiredCounter, unitsRequiredToShow;
    private ProgressDialog progressDialog;
    private String userEmail, token;
    private CustomDialogs customDialogs;
    private Button btn_pay, btn_pay_at_desk;
    Bundle bundle = new Bundle();
    private TextView tv_plan_name, tv_plan_start_date, tv_plan_duration;
    private TextView tv_plan_price, tv_security_price, tv_taxes_price, tv_total_amount_pay;
    private TextView tv_discount, tv_discount_price;
    private TextView tv_sum_amount_price, tv_see_complete_list;
    /**
     * Totals come from the TOTAL_OBJECT extra and are replaced by applyCouponPricing after a
     * coupon is applied. totalAmount is the upper bound for the entered amount, and a zero total
     * switches both buttons to booking without payment.
     */
    private Double minimumAmount = 0.0, security = 0.0, totalTaxAmount = 0.0, discountableAmount = 0.0, totalAmount = 0.0,advanceAmount = 0.0;
    JSONArray taxesArray;
    private Constant constant;
    private TextView tv_security_static, tv_redeem_txt, tv_static_txt1;
    /**
     * currentAmount is prefilled into the amount field. minimumAmountToPay is the lower bound that
     * both pay handlers enforce.
     */
    private double currentAmount, minimumAmountToPay;
    private double finalAmountToBePaid;
    /**
     * Convenience fee settings from the CONV_PER and CONV_FLAT extras. A zero value means that
     * part of the fee is neither shown nor charged.
     */
    private double convPercentage, convFlat;
    /**
     * Fee in rupees, computed in the online pay handler before Checkout opens. bookPlanRequest
     * reads it later to send convenience_fee, so it must be set before onPaymentSuccess runs.
     */
    private double totalConvenienceFee;
    private String txtExtraInfo;
    private TextView tv_name;
    private TextView tv_email;
    private TextView tv_convenience_fee;
    /**
     * A nonzero team id selects the teams booking endpoint, adds the team parameter to requests,
     * and turns the success dialog into a member-assignment prompt.
     */
    private int teamIdForBooking;
    /**
     * Zero means no coupon has been chosen. It is set only from the coupon screen's result and
     * then decides whether a team_coupon or member_coupon parameter is sent.
     */
    private int teamCouponId;
    /**
     * The start_time value from the MAP extra. It is sent only when the plan is measured in hours
     * or minutes.
     */
    private String _24HourTime, teamSlug, resourceTypeSlug, resourceTypeName;
    private TextView tv_advance, tv_advance_price;
    private String tenantLogo;
    private CheckBox cb_terms_conditions;
    private boolean isLightThemeEnabled;
    /**
     * Trimmed text of the amount field, stored on each pay click. The paise conversion parses this
     * same text again.
     */
    private String amountFromEditText, entriesArrayString;
    RelativeLayout coupon_layout, coupon_relative_layout, book_for_some_one_else_layout;
    private TextView tv_taxes, tv_coupon_name, tv_coupon_usage, tv_min_amount_to_pay;
    View viewOr, view;
    ImageView iv_taxes, iv_coupon_icon, iv_book_for_someone_else;
    private TimeStampConverter timeStampConverter;
    String couponName, couponUsage, couponRemainingUsage, couponImage;
    /**
     * Request parameters for the availability check. Being a field, it keeps its entries between
     * checks, and each check writes the same keys again.
     */
    HashMap<String, String> planDetails = new HashMap<>();
    String mStrDiscount, mDiscountCode;
    NumberFormatter numberFormatter;
    /**
     * isBookForSomeOneElse holds the intent's SOURCE extra. The other person's details are sent
     * only when it equals BOOK_FOR_SOMEONE_ELSE.
     */
    private String otherName,otherEmail,otherNumber,isBookForSomeOneElse;
    /**
     * Taken from the bundle's SOURCE. It decides the coupon parameter name in bookPlanRequest and
     * where the "No" choice of the success dialog navigates.
     */
    String source;
    CheckAppFeatureSession checkAppFeatureSession;
    /**
     * Raw tax JSON text handed to ActivityTaxesDialog. applyCouponPricing replaces it so that the
     * dialog shows the coupon-adjusted taxes.
     */
    String taxStringArray;
    String resourceTypeSinglePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens that CheckScreenSize reports as "normal" are locked to portrait. Other size
        // classes may rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MyAppThemeInstance appThemeInstance = new MyAppThemeInstance(BookPlanDetailActivity.this);
        // The flag takes the value of isLightThemeEnabled(). When it is true, the
        // ActivityLightTheme style and dark status bar icons are used, and the flag later picks
        // icon and text colours.
        isLightThemeEnabled = appThemeInstance.isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);

            // The light status bar flag is applied only on API level M and above. Below M, a fixed
            // status bar colour is set instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_book_plan_detail);
        // init must run right after setContentView, because it looks up every view used below,
        // including the toolbar passed to setSupportActionBar.
        init();
        setTitle("Booking Details");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        Intent intent = getIntent();
        // Most booking data arrives inside the "BUNDLE" extra. PLAN_NAME, PLAN_DURATION, MAP,
        // DISCOUNT, DISCOUNT_CODE, RES_PHOTO and the other-person fields are read from the intent
        // itself.
        Bundle b = intent.getBundleExtra("BUNDLE");
        customDialogs = new CustomDialogs(this);

        numberFormatter = new NumberFormatter();

        // getDouble throws when a key is missing or not numeric. Fields assigned before the
        // failing key keep their new values, and the rest stay at 0.0.
        String strObj = b.getString("TOTAL_OBJECT");
        try {
            JSONObject data = new JSONObject(strObj);
            totalAmount = data.getDouble("total_amount");
            discountableAmount = data.getDouble("discountable_amount");
            security = data.getDouble("security");
            totalTaxAmount = data.getDouble("total_tax_amount");
            advanceAmount = data.getDouble("advance_amount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The current amount is written into the editable field, so the default payment is the
        // full current amount unless the user changes it.
        String strObj2 = b.getString("CURRENT_OBJECT");
        try {
            JSONObject data1 = new JSONObject(strObj2);
            currentAmount = data1.getDouble("amount");
            minimumAmount = data1.getDouble("min_amount");
            tv_sum_amount_price.setText(numberFormatter.formattedPrice(String.valueOf(currentAmount)));
            et_pay_final_amount.setText(String.valueOf(currentAmount));

            minimumAmountToPay = data1.getDouble("min_amount_to_pay");
            String minAmountToDisplay = "Minimum Amount to Pay: " + numberFormatter.formattedPrice(String.valueOf(minimumAmountToPay));
            tv_min_amount_to_pay.setText(minAmountToDisplay);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        entriesArrayString = b.getString("ENTRIES_ARRAY");

        // The advance row appears only for a nonzero advance. The ".#" pattern keeps one
        // fractional digit, so 1500.75 is formatted as "1500.8" before NumberFormatter adds the
        // price formatting.
        if (advanceAmount != 0) {
            tv_advance.setVisibility(View.VISIBLE);
            tv_advance_price.setVisibility(View.VISIBLE);

            DecimalFormat s = new DecimalFormat(".#");

            String str = s.format(advanceAmount);

            tv_advance_price.setText(numberFormatter.formattedPrice(str));
        } else {
            tv_advance.setVisibility(View.GONE);
            tv_advance_price.setVisibility(View.GONE);
        }

        // The tax text is kept as it arrived for the taxes dialog and is also parsed into
        // taxesArray. If parsing fails, taxesArray keeps its previous value.
        taxStringArray = b.getString("TAX_ARRAY");
        try {
            taxesArray = new JSONArray(taxStringArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        convPercentage = b.getDouble("CONV_PER", 0);
        convFlat = b.getDouble("CONV_FLAT", 0);

        // The notice wording depends on which fee parts are nonzero. With 2.0 percent and a flat
        // 5.0, it reads "2.0% + ₹5.0". When only one part is set, only that part is named, and
        // with neither the text is cleared.
        if ((convFlat != 0 && convFlat != 0.00) || (convPercentage != 0 && convPercentage != 0.000)) {
            if ((convFlat != 0 && convFlat != 0.00) && (convPercentage != 0 && convPercentage != 0.000)) {
                String convT = "* A convenience fees of " + convPercentage + "% + " + "\u20B9" + convFlat + " will be charged on payable price if you pay online.";
                tv_convenience_fee.setText(convT);
            } else if ((convFlat != 0 && convFlat != 0.00) && (convPercentage == 0 || convPercentage == 0.000)) {
                String convT = "* A convenience fees of \u20B9" + convFlat + " will be charged on payable price if you pay online.";
                tv_convenience_fee.setText(convT);
            } else if ((convFlat == 0 || convFlat == 0.00) && (convPercentage != 0 && convPercentage != 0.000)) {
                String convT = "* A convenience fees of " + convPercentage + "% will be charged on payable price if you pay online.";
                tv_convenience_fee.setText(convT);
            }
        } else {
            tv_convenience_fee.setText("");
        }

        // The MAP extra carries the booking request values (plan, start_date, start_time,
        // units_required, discount_code) that bookPlanRequest sends unchanged.
        HashMap<String, Serializable> map = (HashMap<String, Serializable>) getIntent().getSerializableExtra("MAP");
        _24HourTime = (String) map.get("start_time");
        txtExtraInfo = (String) map.get("discount_code");

        source = b.getString("SOURCE");

        String date = b.getString("START_DATE");

        // getInt returns 0 when TEAM_BOOKING_ID is absent, which marks a personal booking.
        teamIdForBooking = b.getInt("TEAM_BOOKING_ID");

        // START_DATE is expected as yyyy-MM-dd and is shown as weekday, month, day and year using
        // the US locale. If parsing fails, date1 stays null.
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        DateFormat targetFormat = new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.US);
        Date date1 = null;
        try {
            date1 = originalFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String startTimeFromIntent = b.getString("START_TIME");

        // A zero hour in a 12-hour time is shown as 12. Only the :00 and :30 minute forms are
        // rewritten.
        if (Objects.equals(startTimeFromIntent, "0:00 AM")) {
            startTimeFromIntent = "12:00 AM";
        } else if (Objects.equals(startTimeFromIntent, "0:00 PM")) {
            startTimeFromIntent = "12:00 PM";
        } else if (Objects.equals(startTimeFromIntent, "0:30 PM")) {
            startTimeFromIntent = "12:30 PM";
        } else if (Objects.equals(startTimeFromIntent, "0:30 AM")) {
            startTimeFromIntent = "12:30 AM";
        }
        planId = (String) map.get("plan");
        planStartDate = (String) map.get("start_date");
        unitsRequiredCounter = (String) map.get("units_required");
        unitsRequiredToShow = b.getString("UNITS_REQUIRED_SHOW");
        planDuration = getIntent().getStringExtra("PLAN_DURATION");
        planAccessPeriod = b.getString("ACCESS_PERIOD");
        planDurationCount = b.getString("BOOKING_DURATION_COUNTER");
        planDurationUnit = b.getString("PLAN_DURATION_UNIT");
        // Both extras must be integer strings, or Integer.valueOf throws. With an access period of
        // 2 and a count of 3, the text starts with 6 followed by the unit, then "(3 x " plus the
        // plan duration text.
        int p1 = Integer.valueOf(planAccessPeriod);
        int p2 = Integer.valueOf(planDurationCount);
        int totalDuration = p1 * p2;
        String accessText = totalDuration + " "+ planDurationUnit+ "  (" + planDurationCount +" x "+ planDuration + ")";
        planName = getIntent().getStringExtra("PLAN_NAME");
        resourceTypeSinglePhoto = getIntent().getStringExtra("RES_PHOTO");

        // Falls back to the units_required value from MAP when UNITS_REQUIRED_SHOW is empty, null
        // or the literal text "null".
        String unitsToShow = unitsRequiredToShow;
        if (Objects.equals(unitsRequiredToShow, "") || Objects.equals(unitsRequiredToShow, null) || Objects.equals(unitsRequiredToShow, "null")) {
            unitsToShow = unitsRequiredCounter;
        }

        String namePlan = planName + " - " + unitsToShow + " units of " + getIntent().getStringExtra("RESOURCE_TYPE");
        String timeDateWithText = null;
        // The start time is appended only for plans measured in hours or minutes. Day-based and
        // longer plans show the date alone.
        if (Objects.equals(planDurationUnit, "Hours") || Objects.equals(planDurationUnit, "Minutes") || Objects.equals(planDurationUnit, "Hour") || Objects.equals(planDurationUnit, "Minute")) {
            timeDateWithText = targetFormat.format(date1) + " at " + startTimeFromIntent;
        } else {
            timeDateWithText = targetFormat.format(date1);
        }
        tv_plan_duration.setText(accessText);
        tv_plan_name.setText(namePlan);
        tv_plan_start_date.setText(timeDateWithText);

        // The bundle's DISCOUNT string is kept for the availability check's discount_code. The
        // numeric DISCOUNT intent extra decides whether the discount row is shown.
        mStrDiscount = b.getString("DISCOUNT");
        double discountValue = getIntent().getDoubleExtra("DISCOUNT", 0);
        mDiscountCode = getIntent().getStringExtra("DISCOUNT_CODE");
        if (discountValue != 0.0) {
            tv_discount.setVisibility(View.VISIBLE);
            tv_discount_price.setVisibility(View.VISIBLE);
            String discount = "Discount - " + mDiscountCode;
            tv_discount.setText(discount);
            discount = "- " + numberFormatter.formattedPrice(String.valueOf(discountValue));
            tv_discount_price.setText(discount);
        }
        if (security != 0) {
            tv_security_price.setVisibility(View.VISIBLE);
            tv_security_static.setVisibility(View.VISIBLE);
            tv_security_price.setText(numberFormatter.formattedPrice(String.valueOf(security)));
        } else {
            tv_security_price.setVisibility(View.GONE);
            tv_security_static.setVisibility(View.GONE);
        }

         // This reads the intent-level SOURCE extra, which is separate from the bundle's SOURCE
         // stored in source above.
         isBookForSomeOneElse = getIntent().getStringExtra("SOURCE");
         otherName = getIntent().getStringExtra("OTHER_NAME");
         otherEmail = getIntent().getStringExtra("OTHER_EMAIL");
         otherNumber = getIntent().getStringExtra("OTHER_NUMBER");

         // A non-null name shows the other-person card with a round letter avatar in a colour
         // picked at random from colorArray. substring(0, 1) needs a name of at least one
         // character.
         if (!Objects.equals(otherName, null)) {
            book_for_some_one_else_layout.setVisibility(View.VISIBLE);

            int[] androidColors = getResources().getIntArray(R.array.colorArray);
            int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];

            TextDrawable drawable = TextDrawable.builder().beginConfig()
                    .withBorder(2)
                    .endConfig()
                    .round()
                    .build(otherName.substring(0, 1), randomAndroidColor);
            iv_book_for_someone_else.setImageDrawable(drawable);

            String email;
            // The phone number is appended after a bullet only when it is present and not empty.
            // Otherwise only the email is shown.
            if (!Objects.equals(otherNumber,"") && !Objects.equals(otherNumber,null)){
                email = otherEmail +" \u2022 "+otherNumber;
            }else {
                email = otherEmail;
            }
            tv_email.setText(email);
            tv_name.setText(otherName);

        }else {
            book_for_some_one_else_layout.setVisibility(View.GONE);
        }

        tv_total_amount_pay.setText(numberFormatter.formattedPrice(String.valueOf(totalAmount)));
        tv_plan_price.setText(numberFormatter.formattedPrice(String.valueOf(discountableAmount)));
        String taxPrice = numberFormatter.formattedPrice(String.valueOf(totalTaxAmount));
        tv_taxes_price.setText(taxPrice);

        // Team bookings post to teams/bookings/ and personal ones to bookings/. Both pay paths use
        // this url.
        if (teamIdForBooking != 0){
            url =  constant.getBaseURL()+"teams/bookings/";
        }else {
            url = constant.getBaseURL()+"bookings/";
        }

        tv_see_complete_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookPlanDetailActivity.this, SeeCompletePaymentListActivity.class);
                intent.putExtra("ENTRIES", entriesArrayString);
                startActivity(intent);
            }
        });

        // The flags are read from values stored by an earlier feature check. The check started in
        // init answers asynchronously, after this read. ra_enabled gates online payment inside the
        // click handler, and pay at desk is hidden unless its flag is exactly "true".
        HashMap<String, String> hashMap = checkAppFeatureSession.getAppFeatureDetails();
        String isPayOnlineEnabled = hashMap.get("ra_enabled");
        String payAtDeskEnabled = hashMap.get("pay_at_desk_enabled");

        if (!Objects.equals(payAtDeskEnabled, "true")){
            btn_pay_at_desk.setVisibility(View.GONE);
            viewOr.setVisibility(View.GONE);
        }

        // Both buttons stay disabled until the terms checkbox is ticked. The listener below
        // enables and restyles them on every change.
        btn_pay.setEnabled(false);
        btn_pay_at_desk.setEnabled(false);

        cb_terms_conditions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btn_pay.setBackground(isChecked ? getResources().getDrawable(R.drawable.button_shadow_with_gradient) : getResources().getDrawable(R.drawable.button_dark_grey));
                btn_pay_at_desk.setTextColor(isLightThemeEnabled ? (cb_terms_conditions.isChecked() ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorDarkGray)) : (!cb_terms_conditions.isChecked() ? getResources().getColor(R.color.colorDarkGray) : getResources().getColor(R.color.colorWhite)));
                // When the total is zero, ticking the box relabels the pay button as a booking
                // button. Unticking leaves that label in place.
                if (isChecked && (totalAmount == 0 || totalAmount == 0.0)){
                    btn_pay.setText(getString(R.string.txtBtnBookSeat));
                }
                btn_pay.setEnabled(isChecked);
                btn_pay_at_desk.setEnabled(isChecked);
            }
        });

        // Applies the styling for the checkbox's current state once, since the listener fires only
        // on later changes. This replaces the gradient background set in init.
        btn_pay.setBackground(cb_terms_conditions.isChecked() ? getResources().getDrawable(R.drawable.button_shadow_with_gradient) : getResources().getDrawable(R.drawable.button_dark_grey));
        btn_pay_at_desk.setTextColor(cb_terms_conditions.isChecked() ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorDarkGray));

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the token and email from the session before any request or Checkout
                // prefill uses them.
                getToken();

                double amount = 0;
                amountFromEditText = et_pay_final_amount.getText().toString().trim();
                try {
                    amount = Double.valueOf(amountFromEditText);
                } catch (NumberFormatException e) {
                    errorDialog("Please enter a valid amount.");
                    return;
                }
                // A zero total skips the range check and Checkout. The empty payment id makes
                // bookPlanRequest send pay_at_desk as "true".
                if (totalAmount == 0 || totalAmount == 0.0){
                    progressDialog.show();
                    bookPlanRequest("Thank you for the payment.\n your booking is " + "successful", teamIdForBooking, url, "");
                }else {
                    // The entered amount must lie between minimumAmountToPay and totalAmount, both
                    // inclusive. With a minimum of 500 and a total of 2000, 400 gets the "greater
                    // than" error and 2500 gets the "less than" error.
                    if (amount >= minimumAmountToPay && amount <= totalAmount) {
                        if (Objects.equals(isPayOnlineEnabled, "true")) {

                            progressDialog.show();
                            // Amounts are sent to Checkout in paise (amount x 100). The
                            // convenience fee is added on top, and each part is rounded to whole
                            // paise on its own.
                            if (!((convFlat == 0 || convFlat == 0.00) && (convPercentage == 0 || convPercentage == 0.000))) {

                                int finalAmount;
                                // Both fee parts are set. For 1000 at 2% plus 5: the amount is
                                // 100000 paise, the fee is 20 + 5 = 25, or 2500 paise, so Checkout
                                // receives 102500 and totalConvenienceFee is 25.
                                if (!((convFlat == 0 || convFlat == 0.00) || (convPercentage == 0 || convPercentage == 0.000))) {
                                    Double dbAmount = Double.parseDouble(amountFromEditText) * 100;
                                    double convF = ((Double.parseDouble(amountFromEditText) * convPercentage) / 100);
                                    convF = convF + convFlat;
                                    Double dbConvPercent = convF * 100;

                                    finalAmount = (int) Math.round(dbAmount) + (int) Math.round(dbConvPercent);

                                    totalConvenienceFee = convF;
                                } else {
                                    // Percentage only. For 1000 at 2%, the fee is 20, giving
                                    // 100000 + 2000 = 102000 paise.
                                    if (convFlat == 0 || convFlat == 0.00) {
                                        Double dbAmount = Double.parseDouble(amountFromEditText) * 100;
                                        double convF = ((Double.parseDouble(amountFromEditText) * convPercentage) / 100);
                                        Double dbConvPercent = convF * 100;
                                        finalAmount = (int) Math.round(dbAmount) + (int) Math.round(dbConvPercent);

                                        totalConvenienceFee = convF;
                                    } else {
                                        // Flat fee only. For 1000 with a flat 5, the result is
                                        // 100000 + 500 = 100500 paise, and the stored fee is the
                                        // flat 5.
                                        Double dbAmount = Double.parseDouble(amountFromEditText) * 100;
                                        double convFlaTotal = convFlat * 100;
                                        Double dbConvPercent = convFlaTotal;
                                        finalAmount = (int) Math.round(dbAmount) + (int) Math.round(dbConvPercent);
                                        totalConvenienceFee = convFlat;
                                    }
                                }
                                startPayment(finalAmount);
                            } else {
                                // With no fee, the notice is cleared and only the amount is
                                // converted. For example, 1000.50 becomes 100050 paise.
                                tv_convenience_fee.setText("");
                                Double dbAmountNew = Double.parseDouble(amountFromEditText) * 100;
                                int finalAmountNew = (int) Math.round(dbAmountNew);
                                startPayment(finalAmountNew);
                            }
                        } else {
                            // With online payment switched off, a valid amount only shows this
                            // dialog and nothing is sent.
                            customDialogs.createUniversalDialogWithHorizontalButtons("Payment Error", "Online payment is not available at the moment. Please choose pay at desk to confirm your booking.", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                @Override
                                public void buttonPressed(String type) {
                                    if (type.equals("POSITIVE")) {
                                        customDialogs.dismissAlertDialog();
                                    }
                                }
                            });
                        }
                    } else {
                        if (amount < minimumAmountToPay) {
                            errorDialog("The amount paid must be greater than or equal to " + numberFormatter.formattedPrice(String.valueOf(minimumAmountToPay)));
                        } else {
                            errorDialog("The amount paid must be less than or equal to " + numberFormatter.formattedPrice(String.valueOf(totalAmount)));
                        }
                    }
                }
            }
        });

        // Pay at desk applies the same inclusive range check but has no zero-total branch. It
        // always sends an empty payment id, so pay_at_desk is "true".
        btn_pay_at_desk.setOnClickListener(view -> {
            getToken();
            double amount;
            try {
                // The assignment inside the call also stores the trimmed text in
                // amountFromEditText before parsing.
                amount = Double.valueOf(amountFromEditText = et_pay_final_amount.getText().toString().trim());
            } catch (NumberFormatException e) {
                errorDialog("Please enter a valid amount.");
                return;
            }

            Log.d("mooooooooo", amount+" - "+totalAmount+" - min - "+minimumAmountToPay);

            if (amount >= minimumAmountToPay && amount <= totalAmount) {
                progressDialog.show();
                bookPlanRequest("Your Booking has been received.\n" + "Please pay the due amount to the admin at your location.", teamIdForBooking, url, "");
            } else {
                if (amount < minimumAmountToPay) {
                    errorDialog("The amount paid must be greater than or equal to " + numberFormatter.formattedPrice(String.valueOf(minimumAmountToPay)));
                } else {
                    errorDialog("The amount paid must be less than or equal to " + numberFormatter.formattedPrice(String.valueOf(totalAmount)));
                }
            }
        });

        // These values are forwarded to the coupon screen so it can list coupons for the same team
        // and resource type.
        teamSlug = b.getString("TEAM_SLUG");
        resourceTypeSlug = b.getString("RES_TYPE_SLUG");
        resourceTypeName = b.getString("RES_TYPE_NAME");
        String decodeRole = b.getString("USER_LEVEL");

        // Request code 8896 must match the check in onActivityResult, which reads the chosen
        // coupon.
        coupon_relative_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(BookPlanDetailActivity.this, ResourceTypeCouponActivity.class);
                in.putExtra("SLUG", teamSlug);
                in.putExtra("RESOURCE_TYPE_NAME", resourceTypeName);
                in.putExtra("RESOURCE_TYPE_SLUG", resourceTypeSlug);
                in.putExtra("USER_LEVEL", decodeRole);
                in.putExtra("SOURCE", source);
                startActivityForResult(in, 8896);
            }
        });

        // Passes the current tax JSON text. After a coupon is applied, this is the coupon-adjusted
        // array.
        tv_taxes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BookPlanDetailActivity.this, ActivityTaxesDialog.class).putExtra("TAX_ARRAY",taxStringArray));
            }
        });

        // The icon opens the same taxes dialog as the label above.
        iv_taxes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BookPlanDetailActivity.this, ActivityTaxesDialog.class).putExtra("TAX_ARRAY",taxStringArray));
            }
        });
    }

    /**
     * Looks up the views, builds the progress dialog, starts the asynchronous feature check,
     * styles the pay button with the tenant gradient, and loads the session token. It needs the
     * layout set first, because every lookup depends on it.
     */
    private void init() {
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        tv_plan_name = findViewById(R.id.tv_plan_name);
        tv_plan_start_date = findViewById(R.id.tv_plan_start_date);
        tv_plan_duration = findViewById(R.id.tv_plan_duration);
        tv_plan_price = findViewById(R.id.tv_plan_price);
        tv_security_price = findViewById(R.id.tv_security_price);
        tv_taxes_price = findViewById(R.id.tv_taxes_price);
        tv_total_amount_pay = findViewById(R.id.tv_total_amount_pay);
        btn_pay = findViewById(R.id.btn_pay);
        tv_sum_amount_price = findViewById(R.id.tv_sum_amount_price);
        et_pay_final_amount = findViewById(R.id.tv_pay_final_amount);
        tv_see_complete_list = findViewById(R.id.tv_see_complete_list);
        btn_pay_at_desk = findViewById(R.id.btn_pay_at_desk);
        tv_security_static = findViewById(R.id.tv_security_static);
        iv_book_for_someone_else = findViewById(R.id.iv_book_for_someone_else);
        tv_name = findViewById(R.id.tv_name);
        tv_email = findViewById(R.id.tv_email);
        tv_convenience_fee = findViewById(R.id.tv_convenience_fee);
        coupon_relative_layout = findViewById(R.id.coupon_relative_layout);
        book_for_some_one_else_layout = findViewById(R.id.book_for_some_one_else_layout);
        tv_advance = findViewById(R.id.tv_advance);
        tv_advance_price = findViewById(R.id.tv_advance_price);
        tv_discount_price = findViewById(R.id.tv_discount_price);
        tv_discount = findViewById(R.id.tv_discount);
        tv_static_txt1 = findViewById(R.id.tv_static_txt1);
        tv_coupon_name = findViewById(R.id.tv_coupon_name);
        tv_coupon_usage = findViewById(R.id.tv_coupon_usage);
        view = findViewById(R.id.view);
        tv_coupon_name.setTextColor(getResources().getColor(R.color.colorGreen));
        viewOr = findViewById(R.id.view_or);
        tv_min_amount_to_pay = findViewById(R.id.tv_min_amount_to_pay);
        // The progress dialog cannot be cancelled, so each request outcome handled below dismisses
        // it explicitly.
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        iv_coupon_icon = findViewById(R.id.iv_coupon_icon);

        // Outline clipping of the coupon icon is applied only from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv_coupon_icon.setClipToOutline(true);
        }

        checkAppFeatureSession = new CheckAppFeatureSession(this);
        iv_taxes = findViewById(R.id.iv_taxes);
        tv_taxes = findViewById(R.id.tv_taxes);

        cb_terms_conditions = findViewById(R.id.cb_terms_conditions);

        // The check runs asynchronously, and its response is written to CheckAppFeatureSession
        // rather than to this screen's views.
        checkEnabledFeature();

        coupon_layout = findViewById(R.id.coupon_layout);
        tv_redeem_txt = findViewById(R.id.tv_redeem_txt);

        timeStampConverter = new TimeStampConverter();

        TenantSettings tenantSettings = new TenantSettings(this);
        int vibrantColor = tenantSettings.getGradientStart();
        int vibrantDarkColor = tenantSettings.getGradientEnd();
        // The gradient uses the tenant's start and end colours. onCreate later replaces this
        // background according to the checkbox state.
        btn_pay.setBackground(CustomGradientDrawable.getGradient(vibrantColor, vibrantDarkColor));
        tenantLogo = tenantSettings.logoUrl();
        MyAppThemeInstance appThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = appThemeInstance.isLightThemeEnabled();

        getToken();
    }

    /**
     * Posts the booking to url with the token header. i is the team id (0 for personal), and an
     * empty razorPayPaymentID marks a pay-at-desk booking. On success, the returned slug goes to
     * alertDetailsDialog.
     */
    private void bookPlanRequest(String message, int i, String url, String razorPayPaymentID) {
        HashMap<String, String> map = new HashMap<>();
        map.put("units_required", String.valueOf(unitsRequiredCounter));
        map.put("plan", planId);
        map.put("start_date", planStartDate);
        // discount_code comes from the MAP extra here, while the availability check sends the
        // bundle's DISCOUNT string instead.
        map.put("discount_code", txtExtraInfo);
        map.put("period_multiples", String.valueOf(planDurationCount));

        // For these sources the chosen coupon is sent as team_coupon, otherwise as member_coupon.
        // A coupon id of 0 sends neither.
        if (Objects.equals(source, "LOCATION_LIST_ADAPTER") || Objects.equals( source, "TEAM_LOCATION_LIST")){
            if (teamCouponId != 0){
                map.put("team_coupon", String.valueOf(teamCouponId));
            }
        }else {
            if (teamCouponId != 0){
                map.put("member_coupon", String.valueOf(teamCouponId));
            }
        }

        // An empty id marks pay at desk and sends no fee. A real Checkout id adds the payment id
        // and the fee computed in the pay handler.
        if (Objects.equals(razorPayPaymentID,"")){
            map.put("pay_at_desk", "true");
        }else {
            map.put("pay_at_desk", "false");
            map.put("razorpay_payment_id", razorPayPaymentID);
            // The fee is rounded to whole paise. For example, 30.456 becomes 3046 paise and then
            // 30.46.
            double convectionFeePaiseRounded = Math.round(totalConvenienceFee * 100);
            double totalConvenienceFeeNew = convectionFeePaiseRounded / 100;
            map.put("convenience_fee", String.valueOf(totalConvenienceFeeNew));
        }

        if (i != 0){
            map.put("team", String.valueOf(i));
        }

        // The start_time decision here is based on the PLAN_DURATION text, while the availability
        // check tests planDurationUnit.
        if (planDuration.contains("Hours") || planDuration.contains("Minutes") || planDuration.contains("Hour") || planDuration.contains("Minute")) {
            map.put("start_time", _24HourTime);
        }
        // The other person's name, email and number are sent only when the intent's SOURCE marks
        // booking for someone else.
        if (Objects.equals(isBookForSomeOneElse,"BOOK_FOR_SOMEONE_ELSE")){
            map.put("other_name", otherName);
            map.put("other_email", otherEmail);
            map.put("other_number", otherNumber);
        }
        // The same bookPlan service call is used for the personal and team endpoints, and for the
        // availability check, since the url is passed in.
        Call<ResponseBody> call = RestClient.getInstance().apiService().bookPlan(url, token, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // slug is read only when error is false.
                        JSONObject jsonObjectRes = new JSONObject(response.body().string());
                        boolean error = jsonObjectRes.getBoolean("error");
                        if (!error) {
                            String bookingSlug = jsonObjectRes.getString("slug");
                            // The booking slug is passed on so the team path can open member
                            // assignment for this booking.
                            alertDetailsDialog(message, i, bookingSlug);
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(BookPlanDetailActivity.this, "" + jsonObjectRes.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // For a non-2xx response, the server's detail text is read from the error
                        // body and shown as a toast.
                        JSONObject jsonObjectRes2 = new JSONObject(response.errorBody().string());
                        progressDialog.dismiss();
                        Toast.makeText(BookPlanDetailActivity.this, "" + jsonObjectRes2.getString("detail"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only IOException failures show the offline message and dismiss the progress
                // dialog.
                if (t instanceof IOException) {
                    Toast.makeText(BookPlanDetailActivity.this, "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
                    call.cancel();
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * A personal booking shows the given message with a single Ok button. A team booking replaces
     * it with a Yes or No question about assigning members.
     */
    private void alertDetailsDialog(String message, int teamId, String bookingSlug) {
        String messNew = message;
        String btnPositive = "Ok";
        boolean negativeTextVisibleOrNot = false;
        if (teamId != 0) {
            messNew = "Do you want to assign members to this booking";
            btnPositive = "Yes";
            negativeTextVisibleOrNot = true;
        }

        customDialogs.createUniversalDialogWithHorizontalButtons("Booking Successful", messNew, negativeTextVisibleOrNot, "No", btnPositive, new CustomDialogs.AlertDialogCallback() {
            @Override
            public void buttonPressed(String type) {
                if (type.equals("POSITIVE")) {
                    customDialogs.dismissAlertDialog();
                    if (teamId == 0){
                        // Opens the dashboard as a new task, clearing the back stack, so back does
                        // not return to this screen.
                        Intent appIntent = new Intent(BookPlanDetailActivity.this, DashboardActivity.class);
                        appIntent.putExtra("SOURCE", "BOOK_PLAN_DETAIL_ACTIVITY");
                        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(appIntent);
                        finish();
                    }else {
                        Intent intentAssign = new Intent(BookPlanDetailActivity.this, AssignMembersActivity.class);
                        // Source TEAM_LOCATION_LIST is passed on as TEAM_DASHBOARD, and any other
                        // source as BOOK_PLAN_DETAIL_ACTIVITY, along with the team and booking
                        // slugs.
                        if (source.equals("TEAM_LOCATION_LIST")){
                            intentAssign.putExtra("SOURCE", "TEAM_DASHBOARD");
                        }else {
                            intentAssign.putExtra("SOURCE", "BOOK_PLAN_DETAIL_ACTIVITY");
                        }
                        intentAssign.putExtra("TEAM_SLUG", teamSlug);
                        intentAssign.putExtra("BOOKING_SLUG", bookingSlug);
                        startActivity(intentAssign);

                        finish();
                    }
                } else {
                    customDialogs.dismissAlertDialog();
                    // Declining member assignment goes to the team dashboard or the team details
                    // screen, depending on where the flow started. The dashboard clears the task;
                    // team details keeps the back stack (CLEAR_TOP returns to a copy already
                    // there), as "Yes" does.
                    if (source.equals("TEAM_LOCATION_LIST")){
                        Intent intentDashboard = new Intent(BookPlanDetailActivity.this, DashboardActivity.class);
                        intentDashboard.putExtra("SOURCE", "TEAM_BOOKING_SUCCESS");
                        intentDashboard.putExtra("TEAM_SLUG", teamSlug);
                        intentDashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentDashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentDashboard);
                        finish();
                    }else {
                        Intent in = new Intent(BookPlanDetailActivity.this, TeamDetailsActivity.class);
                        in.putExtra("SOURCE", "BOOK_PLAN_DETAIL_ACTIVITY");
                        in.putExtra("TEAM_SLUG", teamSlug);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * amount is in paise, as prepared by the pay handler. The options are set up and Checkout is
     * opened, and the result arrives later through onPaymentSuccess or onPaymentError.
     */
    public void startPayment(int amount) {

        final Activity activity = this;

        final Checkout co = new Checkout();

        co.setKeyID("YOUR_RAZORPAY_KEY_ID");

        String img = "";

        // When the tenant logo string checks as "null", Checkout is given a default image instead
        // of the tenant logo.
        if (CheckEmptyString.checkString(tenantLogo).equals("null")) {
            img = "https://rzp-mobile.s3.amazonaws.com/images/rzp.png";
        } else {
            img = tenantLogo;
        }
        try {
            JSONObject options = new JSONObject();
            options.put("name", planName);
            options.put("description", "");

            options.put("image", img);
            // The currency is fixed to INR, and amount must be a whole number of paise.
            options.put("currency", "INR");
            options.put("amount", amount);
            JSONObject preFill = new JSONObject();
            // The email comes from getToken, called just before in the click handler. The contact
            // number is left empty.
            preFill.put("email", userEmail);
            preFill.put("contact", "");
            options.put("prefill", preFill);
            // Any failure while building the options or opening Checkout is shown as a long toast
            // instead of being thrown.
            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String razorPayPaymentID) {
        try {
            bookPlanRequest("Thank you for the payment.\n your booking is " + "successful", teamIdForBooking, url, razorPayPaymentID);
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentSuccess", e);
        }
    }


    @Override
    public void onPaymentError(int i, String s) {
        try {
            customDialogs.createUniversalDialogWithHorizontalButtons("Payment Failed", "" + s, false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                @Override
                public void buttonPressed(String type) {
                    customDialogs.dismissAlertDialog();
                }
            });
            progressDialog.dismiss();
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
        }
    }

    /**
     * Reads the saved key and email from UserSession. The authorization header becomes "Token "
     * plus the key only when logged in, and null otherwise. The email is stored either way.
     */
    private void getToken() {
        UserSession userSession = new UserSession(BookPlanDetailActivity.this);
        HashMap<String, String> tokenData = userSession.getUserDetails();
        String tokenC = tokenData.get("key");
        userEmail = tokenData.get("email");
        if (userSession.checkLogin()) {
            token = "Token " + tokenC;
        } else {
            token = null;
        }
    }

    /**
     * Fetches the app-wide feature flags and stores all sixteen values in CheckAppFeatureSession.
     * getString throws when any key is missing, and then nothing is stored. Network failures are
     * ignored.
     */
    private void checkEnabledFeature() {
        String url = constant.getBaseURL() + "check-features/";
        Call<ResponseBody> getData = RestClient.getInstance().apiService().checkAllFeatueInApp(url);
        getData.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObjectRes = new JSONObject(response.body().string());
                        String isTeamFeatureActive = jsonObjectRes.getString("teams");
                        String fb_login_enabled = jsonObjectRes.getString("fb_enabled");
                        String gplus_login_enabled = jsonObjectRes.getString("gplus_enabled");
                        String li_login_enabled = jsonObjectRes.getString("li_enabled");
                        String isRazorPayEnabled = jsonObjectRes.getString("razorpay");
                        String isPayAtDeskEnabled = jsonObjectRes.getString("pay_at_desk");
                        String isGuestManagementEnabled = jsonObjectRes.getString("guest_mgmt");
                        String appVersionAndroid = jsonObjectRes.getString("version_android");
                        String isDeliveryEnabled = jsonObjectRes.getString("delivery_enabled");
                        String isJobPostMgmtEnabled = jsonObjectRes.getString("jobpost_mgmt");
                        String isRefCodeEnabled = jsonObjectRes.getString("refcode_enabled");
                        String isVerifiedByAdmin = jsonObjectRes.getString("verified_by_admin");
                        String showGlanceFeature = jsonObjectRes.getString("show_glance");
                        String enableDarkMode = jsonObjectRes.getString("enable_dark_mode");
                        String adminOnlyTeamsCreation = jsonObjectRes.getString("admin_only_teams_creation");
                        String memberBookingsTeamMem = jsonObjectRes.getString("member_bookings_for_team_members");

                        checkAppFeatureSession.createAppFeatureSession(isTeamFeatureActive, fb_login_enabled, gplus_login_enabled, li_login_enabled, isRazorPayEnabled, isPayAtDeskEnabled, isGuestManagementEnabled, appVersionAndroid, isDeliveryEnabled, isJobPostMgmtEnabled,isRefCodeEnabled,isVerifiedByAdmin,showGlanceFeature,enableDarkMode,adminOnlyTeamsCreation,memberBookingsTeamMem);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the coupon picker's request code is handled, and only when it returns data. A
        // returned coupon id of 0 leaves the screen unchanged.
        if (requestCode == 8896) {
            if (data != null) {
                teamCouponId = data.getIntExtra("TEAM_COUPON_ID", 0);
                couponName = data.getStringExtra("COUPON_NAME");
                couponRemainingUsage = data.getStringExtra("COUPON_USAGE");
                couponImage = data.getStringExtra("COUPON_IMAGE");
                // This local source is the coupon screen's returned value, and it shadows the
                // field. It decides which check endpoint and coupon parameter are used.
                String source = data.getStringExtra("SOURCE");

                if (teamCouponId != 0) {
                    checkResourceAvailability(teamCouponId,source);
                    progressDialog.show();
                }
            }
        }
    }

    /**
     * Asks the server whether the booking, including the chosen coupon, is still available, and
     * receives the recalculated prices. source must be non-null because equals is called on it.
     * Team sources use the team-scoped check path on the v2 base URL.
     */
    private void checkResourceAvailability(int teamCouponId, String source) {
        String url;
        if (source.equals("LOCATION_LIST_ADAPTER") || source.equals("TEAM_LOCATION_LIST")){
            url = constant.getBaseURLV2() + "teams/" + teamSlug + "/bookings/check/";
        }else {
            url = constant.getBaseURLV2() + "bookings/check/";
        }
        // Sends the same plan values as the booking request, except that discount_code comes from
        // the bundle's DISCOUNT string.
        planDetails.put("units_required", String.valueOf(unitsRequiredCounter));
        planDetails.put("plan", planId);
        planDetails.put("start_date", planStartDate);
        planDetails.put("discount_code", mStrDiscount);
        planDetails.put("period_multiples", String.valueOf(planDurationCount));

        if (Objects.equals(source, "LOCATION_LIST_ADAPTER") || Objects.equals( source, "TEAM_LOCATION_LIST")){

            if (teamCouponId != 0){
                planDetails.put("team_coupon", String.valueOf(teamCouponId));
            }
        }else {
            if (teamCouponId != 0){
                planDetails.put("member_coupon", String.valueOf(teamCouponId));
            }
        }


        // The start time is included only when the plan's unit mentions hours or minutes.
        if (planDurationUnit.contains("Hours") || planDurationUnit.contains("Minutes") || planDurationUnit.contains("Hour") || planDurationUnit.contains("Minute")) {
            planDetails.put("start_time", _24HourTime);
        }

        if (teamIdForBooking != 0){
            planDetails.put("team", String.valueOf(teamIdForBooking));
        }

        Call<ResponseBody> call = RestClient.getInstance().apiService().bookPlan(url, token, planDetails);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObjectRes = new JSONObject(response.body().string());
                        // getBoolean throws when any of the three keys is absent, and that
                        // exception lands in the catch below.
                        boolean isAvailable = jsonObjectRes.getBoolean("available");
                        boolean isError = jsonObjectRes.getBoolean("error");
                        boolean requestCallback = jsonObjectRes.getBoolean("request_callback");
                        if (!isError) {
                            // Only "available and no callback requested" applies the new prices.
                            // The other branches close the progress dialog; unavailable results
                            // also show the server's detail.
                            if (!isAvailable && requestCallback) {
                                Bundle bundle = new Bundle();
                                bundle.putString("RES", jsonObjectRes.getString("available_resources"));
                                bundle.putString("MESSAGE", jsonObjectRes.getString("detail"));
                                progressDialog.dismiss();
                                customDialogs.errorAlertDialog("Error", bundle.getString("MESSAGE"));
                            } else if (!requestCallback && isAvailable) {
                                progressDialog.dismiss();
                                applyCouponPricing(jsonObjectRes);
                            } else if (isAvailable) {
                                progressDialog.dismiss();
                                Bundle bundle = new Bundle();
                                bundle.putString("RES", jsonObjectRes.getString("available_resources"));
                                bundle.putString("MESSAGE", jsonObjectRes.getString("detail"));
                            } else {
                                progressDialog.dismiss();
                                customDialogs.errorAlertDialog("Error", jsonObjectRes.optString("detail"));
                            }
                        } else {
                            progressDialog.dismiss();
                            customDialogs.errorAlertDialog("Error", jsonObjectRes.optString("detail"));
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (response.errorBody() != null) {
                            progressDialog.dismiss();
                            JSONObject jsonObjectRes3 = new JSONObject(response.errorBody().string());
                            customDialogs.errorAlertDialog("Error", jsonObjectRes3.getString("detail"));
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On any failure, only the progress dialog is closed and the previous prices stay
                // on screen.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Overwrites the taxes, totals, current and minimum amounts and payment entries with the
     * coupon-adjusted values from the check response, then redraws the price rows and shows the
     * coupon card. The pay handlers then validate against these new bounds.
     */
    private void applyCouponPricing(JSONObject jsonObjectRes3) {
        try {
            taxesArray = jsonObjectRes3.getJSONArray("taxes");
            JSONObject totalObj = jsonObjectRes3.getJSONObject("total");
            JSONObject currentObj = jsonObjectRes3.getJSONObject("current");
            JSONArray entries = jsonObjectRes3.getJSONArray("entries");

            // The tax and entry texts are refreshed so that the taxes dialog and the complete
            // payment list show the coupon-adjusted data.
            taxStringArray = String.valueOf(taxesArray);

            entriesArrayString = entries.toString();
            try {
                totalAmount = totalObj.getDouble("total_amount");
                discountableAmount = totalObj.getDouble("discountable_amount");
                security = totalObj.getDouble("security");
                totalTaxAmount = totalObj.getDouble("total_tax_amount");
                advanceAmount = totalObj.getDouble("advance_amount");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                currentAmount = currentObj.getDouble("amount");
                minimumAmount = currentObj.getDouble("min_amount");

                DecimalFormat s = new DecimalFormat(".##");

                s.format(currentAmount);

                tv_sum_amount_price.setText(numberFormatter.formattedPrice(String.valueOf(currentAmount)));
                // The amount field is reset to the new current amount, so any amount typed earlier
                // is replaced.
                et_pay_final_amount.setText(String.valueOf(currentAmount));

                minimumAmountToPay = currentObj.getDouble("min_amount_to_pay");
                String minAmountToDisplay = "Minimum Amount to Pay: " + numberFormatter.formattedPrice(String.valueOf(minimumAmountToPay));
                tv_min_amount_to_pay.setText(minAmountToDisplay);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (advanceAmount != 0) {
                tv_advance.setVisibility(View.VISIBLE);
                tv_advance_price.setVisibility(View.VISIBLE);

                DecimalFormat s = new DecimalFormat(".#");

                String str = s.format(advanceAmount);

                tv_advance_price.setText(numberFormatter.formattedPrice(str));
            } else {
                tv_advance.setVisibility(View.GONE);
                tv_advance_price.setVisibility(View.GONE);
            }

            // getDouble throws when the response has no discount, which skips the rest of the
            // update, including the coupon card.
            double discountValue = jsonObjectRes3.getDouble("discount");
            if (discountValue != 0.0) {
                tv_discount.setVisibility(View.VISIBLE);
                tv_discount_price.setVisibility(View.VISIBLE);
                // The label uses the discount code from the original intent, not the coupon.
                String discount = "Discount - " + mDiscountCode;
                tv_discount.setText(discount);
                discount = "- " + numberFormatter.formattedPrice(String.valueOf(discountValue));
                tv_discount_price.setText(discount);
            }
            if (security != 0) {
                tv_security_price.setVisibility(View.VISIBLE);
                tv_security_static.setVisibility(View.VISIBLE);
                tv_security_price.setText(numberFormatter.formattedPrice(String.valueOf(security)));
            } else {
                tv_security_price.setVisibility(View.GONE);
                tv_security_static.setVisibility(View.GONE);
            }

            tv_total_amount_pay.setText(numberFormatter.formattedPrice(String.valueOf(totalAmount)));
            tv_plan_price.setText(numberFormatter.formattedPrice(String.valueOf(discountableAmount)));
            String taxPrice = numberFormatter.formattedPrice(String.valueOf(totalTaxAmount));
            tv_taxes_price.setText(taxPrice);

            couponUsage = jsonObjectRes3.getString("coupon_usage");
            // The access period is truncated to an int before minToHours formats it for the usage
            // line.
            Double couponAccessPeriod = jsonObjectRes3.getDouble("coupon_usage_access_period");

            tv_static_txt1.setVisibility(View.VISIBLE);
            tv_redeem_txt.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            tv_coupon_name.setText(couponName);
            coupon_layout.setVisibility(View.VISIBLE);
            try {
                String couponUsageToShow = "Resource Credits Usage: " + timeStampConverter.minToHours(couponAccessPeriod.intValue());
                tv_coupon_usage.setText(couponUsageToShow);

                tv_coupon_name.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));
                tv_coupon_usage.setTextColor(getResources().getColor(R.color.colorDarkGray));

                int[] androidColors = getResources().getIntArray(R.array.colorArray);
                int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];

                // A returned coupon image is loaded into the icon. Without one, a square tile
                // shows the coupon name's first letter in upper case on a random colour, which
                // needs a non-empty name.
                if (couponImage != null) {
                    LoadImage.loadImageView(iv_coupon_icon, couponImage, BookPlanDetailActivity.this);
                } else {
                    TextDrawable drawable2 = TextDrawable.builder().beginConfig()
                            .textColor(getResources().getColor(R.color.txtColor))
                            .fontSize(80)
                            .endConfig()
                            .buildRect(couponName.substring(0, 1).toUpperCase(), randomAndroidColor);
                    iv_coupon_icon.setImageDrawable(drawable2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows message in a dialog titled "Error" with a single Ok button that only closes it.
     */
    private void errorDialog(String message) {
        customDialogs.createUniversalDialogWithHorizontalButtons("Error", message, false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
            @Override
            public void buttonPressed(String buttonType) {

                if (buttonType.equals("POSITIVE")) {
                    customDialogs.dismissAlertDialog();
                }
            }
        });
    }
}
