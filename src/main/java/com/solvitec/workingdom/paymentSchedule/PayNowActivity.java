/*
 * Lets a member pay one installment of a payment schedule online. It reads the schedule entry from
 * the launching intent, shows the amounts and dates, and prefills an editable amount. It also
 * fetches the convenience-fee settings in the background. The pay button checks that the entered
 * amount lies between the plan amount due and the total, adds any fee, and opens a Razorpay
 * checkout in paise. Razorpay then calls onPaymentSuccess, which records the payment at an
 * entry-payment endpoint chosen by source and team slug, or onPaymentError, which shows a dialog.
 * convFlat, convPercentage and totalConvenienceFee are shared by the fee fetch, the button handler
 * and the success callback.
 */
package com.solvitec.workingdom.paymentSchedule;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.myBookings.MyBookingDetailsActivity;
import com.solvitec.workingdom.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayNowActivity extends AppCompatActivity implements PaymentResultListener {

    TextView tv_additional_amount, tv_amount_due, tv_additional_amount_txt, tv_amount_due_txt, tv_source_booking, tv_source_booking_name;
    TextView tv_view_booking_details;
    String teamSlug;
    NumberFormatter numberFormatter;
    Constant constant;
    Toolbar toolbar;
    Button btn_add_payment;
    EditText et_pay_final_amount;
    /**
     * planAmountDue is the lower bound for the entered amount; it is kept as the text from
     * String.valueOf and parsed again on each click.
     */
    String userEmail, planAmountDue;
    /**
     * Upper bound for the entered amount, in rupees, taken from the schedule model.
     */
    double totalAmountToPay;
    /**
     * token already carries the "Token " prefix. paymentId is the schedule entry id and is sent as
     * "entry". source selects the endpoint in onPaymentSuccess.
     */
    String token, paymentId, source;
    LinearLayout source_booking_layout;
    CustomDialogs customDialogs;
    private TextView tv_convenience_fee;
    /**
     * Amount handed to checkout in paise: the entered amount plus the convenience fee, each
     * rounded separately.
     */
    private int finalAmountToBePaid;
    /**
     * These stay 0.0 until getConvenienceFee succeeds, so a click before that response arrives
     * charges no fee. totalConvenienceFee is in rupees and is read back in onPaymentSuccess.
     */
    private double convFlat, convPercentage, totalConvenienceFee;
    private String tenantLogo;
    private boolean isLightThemeEnabled;
    CheckAppFeatureSession checkAppFeatureSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked only when the screen size class is "normal"; other sizes may rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(PayNowActivity.this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        // The theme is applied before setContentView so the inflated layout uses it. The light
        // status-bar flag needs API 23, so older versions get a fixed status-bar colour instead.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_pay_now);

        // Must run before gettingDataFromPreviousActivity, which writes into the views and toolbar
        // found here. It also starts the fee request.
        initView();

        // getConvenienceFee's failure callback uses customDialogs. Retrofit delivers that callback
        // after onCreate returns, by which time this field is set.
        customDialogs = new CustomDialogs(this);

        gettingDataFromPreviousActivity();


        checkAppFeatureSession = new CheckAppFeatureSession(this);

        // The flag is read once, at creation. Only the exact string "true" enables online payment;
        // null or any other value leads to the "not available" dialog.
        final String razorPayEnabledForMember = checkAppFeatureSession.getAppFeatureDetails().get("ra_enabled");

        btn_add_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String amountToBePaid = et_pay_final_amount.getText().toString();
                Double amountToBePaidDouble;
                // Empty or non-numeric input fails here, shows an error and stops before any range
                // check.
                try {
                    amountToBePaidDouble = Double.parseDouble(amountToBePaid);
                } catch (NumberFormatException e) {
                    errorDialog("Please enter a valid amount.");
                    return;
                }
                Double amountDueDouble = Double.parseDouble(planAmountDue);
                // Both bounds are inclusive. Example: with 500 due and 2000 total, 500 and 2000
                // are accepted, 499.99 gets the "greater than" message and 2000.01 gets the "less
                // than" message.
                if (amountToBePaidDouble >= amountDueDouble && amountToBePaidDouble <= totalAmountToPay) {
                    if (Objects.equals(razorPayEnabledForMember, "true")) {
                        // Enters the fee path when either the flat fee or the percentage is
                        // non-zero; otherwise the plain amount is charged.
                        if ((convFlat != 0.0 && convFlat != 0.0) || (convPercentage != 0.0 && convPercentage != 0.0)) {
                            // Both fee parts apply: fee = amount × percent / 100 + flat. Example:
                            // 1000 at 2% plus 10 gives a fee of 30, and 100000 + 3000 = 103000
                            // paise.
                            if ((convFlat != 0.0 && convFlat != 0.0) && (convPercentage != 0.0 && convPercentage != 0.0)) {
                                double amountToBePaidDouble1 = Double.parseDouble(et_pay_final_amount.getText().toString());
                                Double amountToBePaidDouble11 = Double.valueOf(amountToBePaidDouble1 * 100);
                                double amountToBePaidDouble2 = Double.parseDouble(et_pay_final_amount.getText().toString());
                                Double convFee = ((amountToBePaidDouble2 * convPercentage) / 100) + convFlat;
                                Double convFee1 = Double.valueOf(convFee * 100);
                                // The amount and the fee are each rounded to whole paise before
                                // being added, so their fractional parts never combine.
                                finalAmountToBePaid = (int) Math.round(amountToBePaidDouble11) + (int) Math.round(convFee1);
                                // The fee is kept in rupees, unrounded, for the convenience_fee
                                // parameter after payment succeeds.
                                totalConvenienceFee = convFee;
                            } else {
                                // Flat fee only. Example: 1000 plus 10 gives 100000 + 1000 =
                                // 101000 paise.
                                if (convFlat != 0.0 && convFlat != 0.0) {
                                    Double amountToBePaidDouble1 = Double.valueOf(Double.parseDouble(et_pay_final_amount.getText().toString()) * 100);
                                    Double convFee = Double.valueOf(convFlat * 100.0);
                                    finalAmountToBePaid = (int) Math.round(amountToBePaidDouble1) + (int) Math.round(convFee);
                                    totalConvenienceFee = convFlat;
                                } else {
                                    // Percentage only. Example: 1000 at 2.5% gives a fee of 25, so
                                    // 100000 + 2500 = 102500 paise.
                                    double amountToBePaidDouble1 = Double.parseDouble(et_pay_final_amount.getText().toString());
                                    Double amountToBePaidDouble11 = Double.valueOf(amountToBePaidDouble1 * 100);
                                    double amountToBePaidDouble2 = Double.parseDouble(et_pay_final_amount.getText().toString());
                                    Double convFee = ((amountToBePaidDouble2 * convPercentage) / 100);
                                    Double convFee1 = Double.valueOf(convFee * 100);
                                    finalAmountToBePaid = (int) Math.round(amountToBePaidDouble11) + (int) Math.round(convFee1);
                                    totalConvenienceFee = convFee;
                                }
                            }
                            startPayment(finalAmountToBePaid);
                        } else {
                            // With no fee configured, the notice is cleared and only the entered
                            // amount, converted to paise, is charged. totalConvenienceFee is left
                            // as it was.
                            tv_convenience_fee.setText("");
                            Double amountToBePaidDouble1 = Double.parseDouble(et_pay_final_amount.getText().toString()) * 100;
                            finalAmountToBePaid = (int) Math.round(amountToBePaidDouble1);
                            startPayment(finalAmountToBePaid);
                        }
                    } else {
                        // Shown when online payment is off for the member. Only the positive "Ok"
                        // button closes it.
                        customDialogs.createUniversalDialogWithHorizontalButtons("Payment Error", "Online payment is not available at the moment. Please choose pay at desk to confirm your booking.",
                                false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                    @Override
                                    public void buttonPressed(String selectedButton) {
                                        if (selectedButton.equals("POSITIVE")) {
                                            customDialogs.dismissAlertDialog();
                                        }
                                    }
                                });
                    }
                } else if (amountToBePaidDouble < amountDueDouble) {
                    // The lower bound is checked first, so only amounts above the total reach the
                    // final message.
                    errorDialog("The amount paid must be greater than or equal to " + numberFormatter.formattedPrice(String.valueOf(planAmountDue)));
                } else {
                    errorDialog("The amount paid must be less than or equal to " + numberFormatter.formattedPrice(String.valueOf(totalAmountToPay)));
                }
            }
        });
    }

    /**
     * Fills the fields and views from the schedule model. Requires the views from initView and
     * runs before the click listener is attached.
     */
    private void gettingDataFromPreviousActivity() {
        if (getIntent() != null) {
            // Expects a serializable PaymentScheduleModel under the "MODEL" extra.
            PaymentScheduleModel paymentScheduleModel = (PaymentScheduleModel) getIntent().getSerializableExtra("MODEL");
            planAmountDue = String.valueOf(paymentScheduleModel.getPlanAmountDue());
            String amountDue = String.valueOf(paymentScheduleModel.getAmountDue());
            Date dateOfNotif1 = null, dateOfNotif2 = null;
            // Dates arrive as year-month-day and are reshown as full weekday, month name, day and
            // year in US English.
            String stringFormat1 = "yyyy-MM-dd";
            String stringFormat2 = "EEEE, MMMM dd, yyyy";
            SimpleDateFormat format1 = new SimpleDateFormat(stringFormat1, Locale.US);
            SimpleDateFormat format2 = new SimpleDateFormat(stringFormat2, Locale.US);
            // Both parses share one try block, so if the first date fails the second is never
            // parsed, and both fall back to their raw text.
            try {
                dateOfNotif1 = format1.parse(paymentScheduleModel.getDateOfNotif());
                dateOfNotif2 = format1.parse(paymentScheduleModel.getDateOfAdvanceNotif());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String dateOfNotification1 = dateOfNotif1 != null ? format2.format(dateOfNotif1) : paymentScheduleModel.getDateOfNotif();
            String dateOfNotification2 = dateOfNotif2 != null ? format2.format(dateOfNotif2) : paymentScheduleModel.getDateOfAdvanceNotif();
            source = paymentScheduleModel.getSource();
            totalAmountToPay = paymentScheduleModel.getTotalAmountToPay();
            teamSlug = paymentScheduleModel.getTeamSlug();
            String additionalAmountDue = String.valueOf(paymentScheduleModel.getAdditionalAmountDue());
            NumberFormatter numberFormatter = new NumberFormatter();
            String amount1 = numberFormatter.formattedPrice(amountDue);
            // The additional-amount row is hidden when its text form is "0.0", "0.00" or "0".
            if (Objects.equals(additionalAmountDue, "0.0") || Objects.equals(additionalAmountDue, "0.00") || Objects.equals(additionalAmountDue, "0")) {
                tv_additional_amount_txt.setVisibility(View.GONE);
                tv_additional_amount.setVisibility(View.GONE);
            } else {
                String amount2 = numberFormatter.formattedPrice(additionalAmountDue);
                // The additional amount is paired with the notification date, while the regular
                // amount due uses the advance-notification date.
                String text2 = "To Pay " + amount2 + " by " + dateOfNotification1;
                tv_additional_amount.setText(text2);
            }
            String text1 = "To Pay " + amount1 + " by " + dateOfNotification2;
            tv_amount_due.setText(text1);
            // Prefilled with amountDue, but the click handler validates against planAmountDue and
            // totalAmountToPay, so the member may change it within that range.
            et_pay_final_amount.setText(amountDue);
            paymentId = paymentScheduleModel.getId();
            // Only "GLANCE" entries show the linked booking and its details link.
            if (paymentScheduleModel.getSource().equals("GLANCE")) {
                source_booking_layout.setVisibility(View.VISIBLE);
                tv_source_booking_name.setText(paymentScheduleModel.getBookingName());
                tv_view_booking_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A team slug that reads "null" after checkString opens member booking
                        // details. Any other slug opens team booking details, with the slug passed
                        // as "SLUG".
                        if (CheckEmptyString.checkString(paymentScheduleModel.getTeamSlug()).equals("null")) {
                            Intent intent = new Intent(PayNowActivity.this, MyBookingDetailsActivity.class);
                            intent.putExtra("SOURCE", "MEMBER_BOOKING_ADAPTER");
                            intent.putExtra("SOURCE_BOOKING_SLUG", paymentScheduleModel.getBookingSlug());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(PayNowActivity.this, MyBookingDetailsActivity.class);
                            intent.putExtra("SOURCE", "TEAM_BOOKING_ADAPTER");
                            intent.putExtra("SLUG", paymentScheduleModel.getTeamSlug());
                            intent.putExtra("SOURCE_BOOKING_SLUG", paymentScheduleModel.getBookingSlug());
                            startActivity(intent);
                        }
                    }
                });
            } else {
                source_booking_layout.setVisibility(View.GONE);
            }
        }
        // In the dark theme this replaces the back icon set in initView.
        if (!isLightThemeEnabled)
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
    }

    private void initView() {


        constant = new Constant(this);
        // Copies this instance's base URL into Constant's static setting.
        Constant.setBaseURL(constant.getBaseURL());

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setTitle("Pay Now");

        tv_convenience_fee = findViewById(R.id.tv_convenience_fee);
        tv_additional_amount_txt = findViewById(R.id.tv_additional_amount_txt);
        tv_amount_due_txt = findViewById(R.id.tv_amount_due_txt);
        tv_additional_amount = findViewById(R.id.tv_additional_amount);
        tv_amount_due = findViewById(R.id.tv_amount_due);
        btn_add_payment = findViewById(R.id.btn_add_payment);
        et_pay_final_amount = findViewById(R.id.et_pay_final_amount);

        // The session's "key" is stored with a "Token " prefix and passed as the token to every
        // request here. The local token variable shadows the field.
        UserSession session = new UserSession(PayNowActivity.this);

        HashMap<String, String> user = session.getUserDetails();

        String token = user.get("key");
        this.token = "Token " + token;
        userEmail = user.get("email");

        numberFormatter = new NumberFormatter();
        TenantSettings settings = new TenantSettings(this);
        int gradientStart = settings.getGradientStart();
        int gradientEnd = settings.getGradientEnd();
        btn_add_payment.setBackground(CustomGradientDrawable.getGradient(gradientStart, gradientEnd));
        tenantLogo = settings.logoUrl();

        // Needs constant and token, which are set above. Its callback writes tv_convenience_fee,
        // which is also found above.
        getConvenienceFee();

        source_booking_layout = findViewById(R.id.source_booking_layout);
        tv_source_booking_name = findViewById(R.id.tv_source_booking_name);
        tv_view_booking_details = findViewById(R.id.tv_view_booking_details);
        tv_source_booking = findViewById(R.id.tv_source_booking);

        CheckEmptyString.setTextViewSpacing(tv_source_booking);
    }

    /**
     * Builds the checkout options and opens Razorpay. The amount must already be in paise, the
     * smallest INR unit.
     */
    public void startPayment(int finalAmountToBePaid) {
        Checkout checkout = new Checkout();
        checkout.setKeyID("YOUR_RAZORPAY_KEY_ID");
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Payment Schedule");
            options.put("description", "");
            // Uses the tenant logo unless checkString reports it as "null", in which case a
            // default image is used.
            options.put("image", CheckEmptyString.checkString(tenantLogo).equals("null") ? "https://rzp-mobile.s3.amazonaws.com/images/rzp.png" : tenantLogo);
            options.put("currency", "INR");
            options.put("amount", finalAmountToBePaid);

            JSONObject preFill = new JSONObject();
            preFill.put("email", userEmail);
            // Only the email is prefilled; contact is sent empty.
            preFill.put("contact", "");

            options.put("prefill", preFill);

            // The outcome comes back through this activity's PaymentResultListener methods.
            checkout.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String s) {
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("razorpay_payment_id", s);
            params.put("entry", paymentId);
            // amount_paid is the text still in the field, trimmed, in rupees and without the fee;
            // the fee is sent separately.
            String finalAmount = et_pay_final_amount.getText().toString().trim();
            params.put("amount_paid", finalAmount);
            // The fee is rounded to two decimals. Example: 30.456 becomes 3045.6, then 3046, then
            // "30.46".
            Double convFeeInInt = totalConvenienceFee * 100;
            Double convFeeInDoubleRounded = Double.valueOf(Math.round(convFeeInInt));
            String convFee = String.valueOf((convFeeInDoubleRounded) / 100);
            params.put("convenience_fee", convFee);
            // MEMBER_BOOKING uses the member endpoint. GLANCE uses the member endpoint when the
            // team slug is empty, "null" or null, and the team endpoint otherwise. Every other
            // source uses the team endpoint.
            if (Objects.equals(source, "MEMBER_BOOKING")) {
                sendRequest(constant.getBaseURL() + "bookings/entry-payment/", params);
            } else if (Objects.equals(source, "GLANCE")) {
                if (Objects.equals(teamSlug, "") || Objects.equals(teamSlug, "null") || Objects.equals(teamSlug, null)) {
                    sendRequest(constant.getBaseURL() + "bookings/entry-payment/", params);
                } else {
                    sendRequest(constant.getBaseURL() + "teams/" + teamSlug + "/bookings/entry-payment/", params);
                }
            } else {
                sendRequest(constant.getBaseURL() + "teams/" + teamSlug + "/bookings/entry-payment/", params);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(int i, String s) {
        try {
            customDialogs.createUniversalDialogWithHorizontalButtons("Payment Failed", "" + s, false,
                    "", "Ok", new CustomDialogs.AlertDialogCallback() {
                        @Override
                        public void buttonPressed(String selectedButton) {
                            customDialogs.dismissAlertDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a completed payment on the server. The response decides whether a success dialog or
     * a toast is shown.
     */
    private void sendRequest(String URL, HashMap<String, String> params) {
        RestClient.getInstance().apiService().bookPlan(URL, token, params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // A successful body must hold a boolean "error" and a string "detail";
                        // otherwise the catch below shows the "contact support" toast.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        Boolean errorResponse = jsonObject.getBoolean("error");
                        String response1 = jsonObject.getString("detail");
                        if (!errorResponse) {
                            CustomDialogs customDialogs = new CustomDialogs(PayNowActivity.this);
                            customDialogs.createUniversalDialogWithHorizontalButtons("Success",
                                    response1, false,
                                    "Cancel", "Ok", new CustomDialogs.AlertDialogCallback() {
                                        @Override
                                        public void buttonPressed(String selectedButton) {
                                            // "Ok" posts a sticky PAYMENT_UPDATED event, which
                                            // subscribers registering later still receive, and
                                            // then closes the screen. "Cancel" only closes the
                                            // dialog.
                                            if (Objects.equals(selectedButton, "POSITIVE")) {
                                                EventBus.getDefault().postSticky(new Events.ActivityMessage("PAYMENT_UPDATED"));
                                                customDialogs.dismissAlertDialog();
                                                finish();
                                            } else {
                                                customDialogs.dismissAlertDialog();
                                            }
                                        }
                                    });
                        } else {
                            // The server answered with error set to true; its detail is shown
                            // briefly and the screen stays open.
                            Toast.makeText(PayNowActivity.this, "" + response1, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        Toast.makeText(PayNowActivity.this, "Unable to confirm the payment record. Please contact support.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    try {
                        // For non-success responses only a JSON error body with "detail" produces
                        // a message; otherwise nothing is shown.
                        if (response.errorBody() != null) {
                            JSONObject errorObject = new JSONObject(response.errorBody().string());
                            String errorDetail = errorObject.getString("detail");
                            Toast.makeText(PayNowActivity.this, "" + errorDetail, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Runs when the request itself fails, after Razorpay has already reported success,
                // hence the support message.
                call.cancel();
                Toast.makeText(PayNowActivity.this, "Payment received but could not be recorded. Please contact support.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows a modal error with a single "Ok" button that closes it.
     */
    private void errorDialog(String message) {
        customDialogs.createUniversalDialogWithHorizontalButtons("Error", message, false,
                "", "Ok", new CustomDialogs.AlertDialogCallback() {
                    @Override
                    public void buttonPressed(String selectedButton) {
                        if (selectedButton.equals("POSITIVE")) {
                            customDialogs.dismissAlertDialog();
                        }
                    }
                });
    }

    /**
     * Loads the flat and percentage convenience fees and shows a matching notice under the amount.
     */
    public void getConvenienceFee() {
        String URL = constant.getBaseURL() + "payments/convenience-info/";
        RestClient.getInstance().apiService().universalRequest(URL, token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        // Both keys are required. If either is missing, the JSONException leaves
                        // the earlier values in place and the notice unchanged.
                        convFlat = object.getDouble("conv_flat");
                        convPercentage = object.getDouble("conv_per");
                        // The notice follows the same three cases as the click handler: both
                        // parts, flat only, or percentage only.
                        if ((convFlat != 0.0 && convFlat != 0.0) || (convPercentage != 0.0 && convPercentage != 0.0)) {
                            if ((convFlat != 0.0 && convFlat != 0.0) && (convPercentage != 0.0 && convPercentage != 0.0)) {
                                String dataToPass = "* A convenience fees of " + convPercentage + "% + ₹" + convFlat + " will be charged on payable price.";
                                tv_convenience_fee.setText(dataToPass);
                            } else {
                                if (convFlat != 0.0 && convFlat != 0.0) {
                                    String dataToPass = "* A convenience fees of ₹" + convFlat + " will be charged on payable price.";
                                    tv_convenience_fee.setText(dataToPass);
                                } else {
                                    String dataToPass = "* A convenience fees of " + convPercentage + "% will be charged on payable price.";
                                    tv_convenience_fee.setText(dataToPass);
                                }
                            }
                        } else {
                            tv_convenience_fee.setText("");
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A network failure offers Retry, which sends the request again, or Cancel, which
                // closes the activity. Either choice dismisses the dialog first.
                customDialogs.createUniversalDialogWithHorizontalButtons("Error", "Unable to load payment details. Please check your connection.", false,
                        "Cancel", "Retry", new CustomDialogs.AlertDialogCallback() {
                            @Override
                            public void buttonPressed(String selectedButton) {
                                customDialogs.dismissAlertDialog();
                                if (Objects.equals(selectedButton, "POSITIVE")) {
                                    getConvenienceFee();
                                } else {
                                    finish();
                                }
                            }
                        });
            }
        });
    }


}
