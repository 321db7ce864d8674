/*
 * Takes payment for one invoice or booking entry: it fetches the convenience-fee settings, adds
 * the fee to the amount in paise, opens Razorpay Checkout, and then records the captured payment
 * with the backend. Control moves from onCreate through init and getConvenienceFee into
 * startPayment, and then through the PaymentResultListener callbacks into sendRequest. Fields set
 * in onCreate and init (token, amountToPay, source, teamSlug, paymentOrigin) and
 * totalConvenienceFee, set when the fee response arrives, are read later by those callbacks. init
 * must run before getConvenienceFee, because the fee request and every callback use constant,
 * token, progressDialog and customDialogs. The progress dialog shown in init stays up until a
 * callback dismisses it.
 */
package com.solvitec.workingdom.invoiceFragment;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checkout reports its result to this activity through onPaymentSuccess or onPaymentError, because
 * the activity implements PaymentResultListener.
 */
public class PayNowInvoiceAmountDialogActivity extends AppCompatActivity implements PaymentResultListener  {
    private boolean isLightThemeEnabled;
    private ProgressDialog progressDialog;
    private CustomDialogs customDialogs;
    /**
     * token is "Token <key>", or null when the session has no key; amountToPay is the intent's
     * decimal amount in rupees; source chooses the record endpoint; paymentOrigin chooses which
     * event is posted after success.
     */
    private String token,entrypaymentId,amountToPay,source,razorPayEnabledForMember,userEmail,teamSlug,paymentOrigin;
    /**
     * totalConvenienceFee is in rupees and stays 0 when no fee applies; onPaymentSuccess sends it
     * with the payment record.
     */
    private double convPercentage,convFlat,totalConvenienceFee;
    /**
     * Total charge in paise, meaning the amount plus the fee, both scaled by 100.
     */
    private int finalAmountToBePaid;
    private Constant constant;
    private String tenantLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String size = CheckScreenSize.getSizeName(this);
        if (Objects.equals(size, "normal")) {
            // Lock portrait orientation on normal-size screens
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MyAppThemeInstance myAppTheme = new MyAppThemeInstance(PayNowInvoiceAmountDialogActivity.this);
        isLightThemeEnabled = myAppTheme.isLightThemeEnabled();

        // setTheme is called before setContentView so that the views inflated from the layout take
        // the chosen theme.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            //for dark/light mode status bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and above, the light theme asks for dark status-bar icons; older
                // versions get a fixed status-bar colour instead.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        // call view
        setContentView(R.layout.activity_pay_now_invoice_amount_dialog);
        // initializing void methods
        init();

        //getting intent
        if (getIntent()!=null){
            // The "MODEL" extra must be present; getEntryInfo is called on it without a check.
            Results mResults = (Results)getIntent().getSerializableExtra("MODEL");
            entrypaymentId = mResults.getEntryInfo().getId();
            paymentOrigin  = getIntent().getStringExtra("SOURCE");
            // The entry type decides the endpoint in onPaymentSuccess: "booking" uses the
            // user-level path, and any other value uses the team path.
            source = mResults.getEntryInfo().getType();
            if (mResults.getTeam() != null) {
                // teamSlug stays null when the entry has no team.
                teamSlug = mResults.getTeam().getSlug();
            }
            // This string must parse as a decimal number, because getConvenienceFee later passes
            // it to Double.parseDouble.
            amountToPay = getIntent().getStringExtra("AMOUNT");
            //getting app features from session manager
            CheckAppFeatureSession checkAppFeatureSession = new CheckAppFeatureSession(this);
            HashMap<String, String> appFeatureMap = checkAppFeatureSession.getAppFeatureDetails();
            // Only the exact string "true" allows online payment; a missing key or any other value
            // leads to the unavailable dialog.
            razorPayEnabledForMember = appFeatureMap.get("ra_enabled");
            // Asynchronous call: Checkout opens only after the fee response arrives.
            getConvenienceFee();
        }

    }



    /**
     * Builds the API base, reads the session token and email, shows the blocking progress dialog
     * and loads the tenant logo for Checkout.
     */
    private void init() {
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        //getting token
        UserSession userSession = new UserSession(this);
        HashMap<String, String> tokenMap = userSession.getUserDetails();
        String tokenKey = tokenMap.get("key");
        userEmail = tokenMap.get("email");
        if (tokenKey != null) {
            token = "Token " + tokenKey;
        }
        customDialogs = new CustomDialogs(this);
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        // The dialog cannot be cancelled, so it blocks input while the fee request is pending.
        progressDialog.show();
        TenantSettings tenantSettings = new TenantSettings(PayNowInvoiceAmountDialogActivity.this);
        tenantLogo = tenantSettings.logoUrl();
    }


    /**
     * amount is in paise, the unit that Checkout expects; getConvenienceFee dismisses the progress
     * dialog before calling this.
     */
    public void startPayment(int amount) {
        Checkout checkout = new Checkout();
        checkout.setKeyID("YOUR_RAZORPAY_KEY_ID");
        /*
          Pass your payment options to the Razorpay Checkout as a JSONObject
         */
        try {
            JSONObject options = new JSONObject();
            /*
              Merchant Name
             */
            options.put("name", "Payment Schedule");
            /*
              Description can be anything
             */
            options.put("description", "");;
            // When CheckEmptyString.checkString gives the text "null" for the tenant logo, a
            // default image URL is used.
            options.put("image", CheckEmptyString.checkString(tenantLogo).equals("null")? "https://rzp-mobile.s3.amazonaws.com/images/rzp.png" : tenantLogo);

            options.put("currency", "INR");
            /*
              Amount is always passed in currency subunits
              Eg: "500" = INR 5.00
             */
            // Actual Amount*100 + Convenience fee
            options.put("amount", amount);
            JSONObject prefill = new JSONObject();
            prefill.put("email",userEmail);
            prefill.put("contact","");
            options.put("prefill", prefill);
            // Opens the Checkout screen; the outcome comes back through onPaymentSuccess or
            // onPaymentError. Any exception raised while building the options is shown in a toast
            // instead.
            checkout.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    /**
     * Reads conv_flat (rupees) and conv_per (percent) from the server and picks one of four cases:
     * both parts, flat only, percent only, or no fee. Each case computes finalAmountToBePaid and
     * then starts payment.
     */
    public void getConvenienceFee() {
        final String url = constant.getBaseURL() + "payments/convenience-info/";
        RestClient.getInstance().apiService().universalRequest(url, token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The response body is read once here; a second read would not return the
                        // content again.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        Double convFlat = jsonObject.getDouble("conv_flat");
                        Double convPer = jsonObject.getDouble("conv_per");
                        if(Objects.equals(razorPayEnabledForMember, "true")){
                            // 0.00 and 0.0 are the same double, so this checks that at least one
                            // fee part is non-zero.
                            if ((convFlat!=0.00 && convFlat != 0.0) || (convPer!=0.00 && convPer != 0.0)){
                                if (convFlat!=0.00 && convFlat != 0.0 && convPer!=0.00 && convPer != 0.0){
                                    // Both parts apply. For amount "500", conv_per 2 and conv_flat
                                    // 10: fee = 500*2/100 + 10 = 20, so finalAmountToBePaid = 50000 + 2000 =
                                    // 52000 paise.
                                    Double amountToBePaid = (double) Math.round(Double.parseDouble(amountToPay)* 100);
                                    double convenienceFees = (Double.parseDouble(amountToPay)*convPer)/100 + convFlat;
                                    Double convFee = 100*convenienceFees;
                                    // The amount is rounded to whole paise and the fee is cut, so
                                    // fee fractions are dropped, not rounded. A 20.456 fee gives 2045.
                                    finalAmountToBePaid = amountToBePaid.intValue()+convFee.intValue();
                                    totalConvenienceFee = convenienceFees;
                                } else if(convFlat!=0.00 && convFlat != 0.0) {
                                    Double amountToBePaid = (double) Math.round(Double.parseDouble(amountToPay)* 100);
                                    Double convFee = 100*convFlat;
                                    finalAmountToBePaid = amountToBePaid.intValue()+convFee.intValue();
                                    totalConvenienceFee = convFlat;
                                }else {
                                    Double amountToBePaid = (double) Math.round(Double.parseDouble(amountToPay)* 100);
                                    double convenienceFees = (Double.parseDouble(amountToPay)*convPer)/100;
                                    Double convFee = 100*convenienceFees;
                                    finalAmountToBePaid = amountToBePaid.intValue()+convFee.intValue();
                                    totalConvenienceFee = convenienceFees;
                                }
                                progressDialog.dismiss();
                                startPayment(finalAmountToBePaid);
                            }else {
                                Double amountToBePaid = (double) Math.round(Double.parseDouble(amountToPay)* 100);
                                finalAmountToBePaid = amountToBePaid.intValue();
                                progressDialog.dismiss();
                                startPayment(finalAmountToBePaid);
                            }
                        }else {
                            progressDialog.dismiss();
                            // Pressing Ok only closes the dialog; the activity stays open.
                            customDialogs.createUniversalDialogWithHorizontalButtons("Payment Error","Online payment is not available at the moment. Please choose pay at desk to confirm your booking." , false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                @Override
                                public void buttonPressed(String button) {
                                    if (button.equals("POSITIVE")){
                                        customDialogs.dismissAlertDialog();
                                    }
                                }
                            });

                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(PayNowInvoiceAmountDialogActivity.this, "Unable to load payment details. Please try again.", Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(PayNowInvoiceAmountDialogActivity.this, "Unable to load payment details. Please try again.", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only network I/O failures are handled here.
                if (t instanceof IOException) {
                    progressDialog.dismiss();
                    Toast.makeText(PayNowInvoiceAmountDialogActivity.this, "Unable to load payment details. Please try again.", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    /**
     * The name of the function has to be
     * onPaymentSuccess
     * Wrap your code in try catch, as shown, to ensure that this method runs correctly
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("razorpay_payment_id", razorpayPaymentID);
            params.put("entry", entrypaymentId);
            params.put("amount_paid", amountToPay);
            params.put("convenience_fee", String.valueOf((double) (int) (totalConvenienceFee * 100) / 100));
            // Booking entries use the user-level endpoint; other entries use a path built from
            // teamSlug.
            if (Objects.equals(source, "booking")) {
                final String url = constant.getBaseURL() + "bookings/entry-payment/";
                // The progress dialog is shown again while the record request runs; the callbacks
                // in sendRequest dismiss it.
                progressDialog.show();
                sendRequest(url, params);
            }else {
                final String url = constant.getBaseURL() + "teams/" + teamSlug + "/bookings/entry-payment/";
                progressDialog.show();
                sendRequest(url, params);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The name of the function has to be
     * onPaymentError
     * Wrap your code in try catch, as shown, to ensure that this method runs correctly
     */
    @Override
    public void onPaymentError(int i, String s) {
        try {
            customDialogs.createUniversalDialogWithHorizontalButtons("Payment Failed", "" + s, false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                @Override
                public void buttonPressed(String button) {
                    customDialogs.dismissAlertDialog();
                    finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the payment record with the token. The reply's boolean "error" and its "detail"
     * message decide whether the success dialog or a toast appears.
     */
    private void sendRequest(String url, HashMap<String, String> params) {
        RestClient.getInstance().apiService().bookPlan(url, token, params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // If the "error" key is missing, getBoolean throws a JSONException, which
                        // is caught below and shown as the support toast.
                        boolean error = jsonObject.getBoolean("error");
                        if (!error) {
                            progressDialog.dismiss();
                            // This local CustomDialogs hides the field, so the callback below
                            // dismisses this instance.
                            CustomDialogs customDialogs = new CustomDialogs(PayNowInvoiceAmountDialogActivity.this);
                            customDialogs.createUniversalDialogWithHorizontalButtons("Success", jsonObject.getString("detail"), false, "Cancel", "Ok", new CustomDialogs.AlertDialogCallback() {
                                @Override
                                public void buttonPressed(String button) {
                                    customDialogs.dismissAlertDialog();
                                    // The event is posted as sticky so that a subscriber
                                    // registering after this activity finishes still receives it.
                                    // An "INVOICE" origin sends PAYMENT_UPDATED, and any other
                                    // origin sends PAYMENT_PI_UPDATED.
                                    EventBus.getDefault().postSticky(Objects.equals(paymentOrigin, "INVOICE")? new Events.ActivityMessage("PAYMENT_UPDATED") : new Events.ActivityMessage("PAYMENT_PI_UPDATED"));
                                    finish();
                                }
                            });
                        } else {
                            // When the server reports an error, its detail is shown and the
                            // activity stays open.
                            progressDialog.dismiss();
                            Toast.makeText(PayNowInvoiceAmountDialogActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(PayNowInvoiceAmountDialogActivity.this, "Unable to confirm the payment record. Please contact support.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    try {
                        // For a non-2xx status, the "detail" field of the error body is shown.
                        if (response.errorBody() != null) {
                            progressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            Toast.makeText(PayNowInvoiceAmountDialogActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // This failure comes after Checkout has already reported success, so the message
                // tells the user the payment was taken but not recorded.
                if (t instanceof IOException) {
                    progressDialog.dismiss();
                    Toast.makeText(PayNowInvoiceAmountDialogActivity.this, "Payment received but could not be recorded. Please contact support.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
