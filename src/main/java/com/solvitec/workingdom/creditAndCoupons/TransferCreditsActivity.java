/*
 * Lets a member transfer credits from one credit pack to another member, identified by email.
 * onCreate applies the theme, and init binds the views, reads the session slug and token, and
 * styles the email field and transfer button; the pack name, id and remaining amount then come
 * from the "BUNDLE" extra. The plus and minus buttons move counter from 1 up to the remaining
 * amount. The transfer button checks the email and the amount before postValues sends the
 * transferee email, the amount and the pack id to the transfer endpoint. The progress dialog is
 * shown in onClick and dismissed in every postValues callback branch; a success toasts the
 * server's "detail" and closes the screen, and an error shows it in a dialog.
 */
package com.solvitec.workingdom.creditAndCoupons;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.EmailValidator;
import com.solvitec.workingdom.helper.NetworkUtil;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransferCreditsActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private Button btn_plus, btn_minus, btn_transfer;
    private MaterialEditText met_email;
    private TextView units_required, txt_counter;
    private ProgressDialog progressDialog;
    private LinearLayout main_content_relative_layout;
    private RelativeLayout no_internet_connection;
    private ProgressBar progressBar;
    private Button btnTryAgain;
    /**
     * Number of credits to transfer; it starts at 1, the minus button never takes it below 1, and
     * the plus button never raises it past remainingAmount.
     */
    int counter = 1;
    /**
     * Both are read from the launching bundle; Bundle.getInt returns 0 for an absent key, and with
     * 0 remaining the plus button cannot raise counter above 1.
     */
    private int creditPackId, remainingAmount;
    /**
     * transfereeEmail is captured when the transfer button is tapped and read later by postValues;
     * userSlug and token come from the session in init.
     */
    private String transfereeEmail, token, userSlug;
    private CustomDialogs customDialogs;
    private Constant constant;
    private boolean isLightThemeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only "normal" sized screens are locked to portrait.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MyAppThemeInstance appThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = appThemeInstance.isLightThemeEnabled();
        // The theme is set before setContentView so the inflated layout uses it.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                Window window = this.getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_transfer_credits);
        init();
        setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The activity must be started with a "BUNDLE" extra holding "NAME", "ID" and
        // "REMAINING_AMOUNT"; without it getBundleExtra returns null and the next line cannot run.
        Bundle gotBundle = getIntent().getBundleExtra("BUNDLE");
        // For example, NAME "Gold" gives the toolbar title "Transfer Gold".
        String Title = "Transfer " + gotBundle.getString("NAME");
        toolbar.setTitle(Title);
        creditPackId = gotBundle.getInt("ID");
        remainingAmount = gotBundle.getInt("REMAINING_AMOUNT");
        btn_minus.setText("-");
        btn_plus.setText("+");
        btn_plus.setOnClickListener(this);
        btn_minus.setOnClickListener(this);
        btn_transfer.setOnClickListener(this);
        units_required.setText("How many credits do you want to transfer?");
        units_required.setTextSize(16);
        // Connectivity is checked only once, here; when offline, the form is hidden behind the
        // retry panel.
        if (NetworkUtil.isOnline(this)) {
            progressBar.setVisibility(View.GONE);
        } else {
            main_content_relative_layout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            no_internet_connection.setVisibility(View.VISIBLE);
            // Retry only rechecks connectivity and reveals the form, since the form needs no
            // server data to show; while still offline, a tap does nothing.
            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtil.isOnline(getApplicationContext())) {
                        main_content_relative_layout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        no_internet_connection.setVisibility(View.GONE);
                    }
                }
            });
        }
    }


    /**
     * Runs after setContentView so the lookups find the views, and reads isLightThemeEnabled,
     * which onCreate has already set, to choose the icon and text colours.
     */
    private void init() {
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        btn_minus = findViewById(R.id.btn_minus);
        btn_plus = findViewById(R.id.btn_plus);
        btn_transfer = findViewById(R.id.btn_transfer);
        met_email = findViewById(R.id.met_email);
        units_required = findViewById(R.id.units_required);
        txt_counter = findViewById(R.id.txt_counter);
        HashMap<String, String> hashMap = new UserSession(this).getUserDetails();
        // The session "slug" names the sending member in the transfer URL.
        userSlug = hashMap.get("slug");
        String apiKey = hashMap.get("key");
        if (apiKey != null) {
            token = "Token " + apiKey;
        }
        main_content_relative_layout = findViewById(R.id.main_content_linear_layout);
        no_internet_connection = findViewById(R.id.no_internet_connection);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        progressBar = findViewById(R.id.progressBar);
        // One dialog is reused across attempts: onClick shows it before each request, and the
        // postValues callbacks dismiss it.
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage("Please Wait...");
        // validate() is only invoked from onClick after EmailValidator has rejected the text, so
        // this validator runs only for input that has already failed the email check.
        met_email.addValidator(new RegexpValidator("Please enter a valid email!", " "));
        customDialogs = new CustomDialogs(this);
        // The transfer button's gradient comes from the start and end colours saved in the tenant
        // settings.
        TenantSettings shared_preferences = new TenantSettings(this);
        int grad_start = shared_preferences.getGradientStart();
        int grad_end = shared_preferences.getGradientEnd();
        btn_transfer.setBackground(CustomGradientDrawable.getGradient(grad_start, grad_end));
        // The field's base, accent and text colours are white on the dark theme and black on the
        // light one, so the field stays readable.
        if (!isLightThemeEnabled) {
            met_email.setBaseColor(getResources().getColor(R.color.colorWhite));
            met_email.setPrimaryColor(getResources().getColor(R.color.colorWhite));
            met_email.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            met_email.setBaseColor(getResources().getColor(R.color.colorBlack));
            met_email.setPrimaryColor(getResources().getColor(R.color.colorBlack));
            met_email.setTextColor(getResources().getColor(R.color.colorBlack));
        }
    }


    /**
     * Example: with remainingAmount 3 and counter 3, the counter stays at 3 but the label is still
     * refreshed.
     */
    private void incrementCounter() {
        if (counter < remainingAmount)
            counter++;

        txt_counter.setText(String.valueOf(counter));
    }

    /**
     * No lower bound is applied here; onClick calls this only when counter is above 1.
     */
    private void decrementCounter() {
        counter--;
        txt_counter.setText(String.valueOf(counter));
    }

    /**
     * All values are sent as strings; for example, counter 2 and pack 12 give transfer_amount "2"
     * and member_pack "12", posted to base + "members/<slug>/creditpacks/transfer/".
     */
    private void postValues(int creditPackId) {
        HashMap<String, String> body = new HashMap<>();
        body.put("transferee_email", transfereeEmail);
        body.put("transfer_amount", String.valueOf(counter));
        body.put("member_pack", String.valueOf(creditPackId));
        String url = constant.getBaseURL() + "members/" + userSlug + "/creditpacks/transfer/";
        RestClient.getInstance().apiService().transferCreditPack(url, token, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject mainObject = new JSONObject(response.body().string());
                        // A 2xx body must carry a boolean "error" and a "detail"; if either is
                        // missing, a JSONException is thrown, the catch closes the dialog and the
                        // generic toast is shown.
                        if (!mainObject.getBoolean("error")) {
                            progressDialog.dismiss();
                            Toast.makeText(TransferCreditsActivity.this, "" + mainObject.getString("detail"), Toast.LENGTH_LONG).show();
                            // Closing the activity on success returns the user to the screen that
                            // opened it.
                            finish();
                        } else {
                            progressDialog.dismiss();
                            customDialogs.createUniversalDialogWithHorizontalButtons("Error", mainObject.getString("detail"), false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                @Override
                                public void buttonPressed(String selectedButton) {
                                    if (selectedButton.equals("POSITIVE")) {
                                        customDialogs.dismissAlertDialog();
                                    }
                                }
                            });
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(TransferCreditsActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    try {
                        // A non-2xx reply is expected to carry a JSON error body with "detail";
                        // anything else falls into the catch and shows the generic toast.
                        JSONObject errorObject = new JSONObject(response.errorBody().string());
                        progressDialog.dismiss();
                        customDialogs.createUniversalDialogWithHorizontalButtons("Error", errorObject.getString("detail"), false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                            @Override
                            public void buttonPressed(String selectedButton) {
                                if (selectedButton.equals("POSITIVE")) {
                                    customDialogs.dismissAlertDialog();
                                }
                            }
                        });
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(TransferCreditsActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The dialog is dismissed before the type check, so it also closes for failures
                // that are not IOExceptions, which show no message.
                progressDialog.dismiss();
                if (t instanceof IOException) {
                    Toast.makeText(TransferCreditsActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_plus:
                incrementCounter();
                break;
            case R.id.btn_minus:
                // At 1 the label is only refreshed, which keeps the counter from going below one
                // credit.
                if (counter == 1)
                    txt_counter.setText(String.valueOf(counter));
                else
                    decrementCounter();
                break;
            case R.id.btn_transfer:
                boolean isEmailValid;
                // The text is trimmed before validation, so the address that is checked is the
                // same one that is sent.
                transfereeEmail = met_email.getText().toString().trim();
                isEmailValid = EmailValidator.emailValidator(transfereeEmail);
                if (!isEmailValid)
                    met_email.validate();
                // The two checks run independently; for example, an invalid email together with an
                // amount above the remaining credits shows both the field error and this toast,
                // and no request is sent.
                if (counter > remainingAmount) {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Cannot Transfer credit ", Toast.LENGTH_SHORT).show();
                }
                // A request is sent only when both the email and the amount pass.
                if (isEmailValid && counter <= remainingAmount) {
                    progressDialog.show();
                    postValues(creditPackId);
                }
                break;
        }
    }
}
