package com.solvitec.workingdom.teamBooking;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;


import com.solvitec.workingdom.BaseActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits a team (started by TeamDetailsActivity with SOURCE "EDIT", TEAM_SLUG and the current
 * values in the TEAM_DETAIL_BUNDLE bundle). Uses the create-team form with its settings and billing
 * fields shown, and sends the values as a multipart PUT to teams/{slug}/.
 */
public class CreateTeamActivity extends BaseActivity {
    private String token;
    private String teamSlug;
    private ProgressDialog progressDialog;
    private MaterialEditText metName, metTeamCode, metTeamDescription, metCompanyName, metGSTINNumber, metTan,
            metAddressLine1, metAddressLine2, metCity, metPostalCode, metCountry;
    private CheckBox shareCredits, shareCoupons, allowMembersToBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTheme();
        setContentView(R.layout.create_team_fragment);

        teamSlug = getIntent().getStringExtra("TEAM_SLUG");

        metName = findViewById(R.id.metName);
        metTeamCode = findViewById(R.id.metTeamCode);
        metTeamDescription = findViewById(R.id.metTeamDescription);
        metCompanyName = findViewById(R.id.met_company_name);
        metGSTINNumber = findViewById(R.id.met_gst);
        metTan = findViewById(R.id.met_tan);
        metAddressLine1 = findViewById(R.id.metAddressLine1SetUpProfile);
        metAddressLine2 = findViewById(R.id.metAddressLine2SetUpProfile);
        metCity = findViewById(R.id.metCitySetUpProfile);
        metPostalCode = findViewById(R.id.metPostalCodeSetUpProfile);
        metCountry = findViewById(R.id.metCountrySetUpProfile);
        shareCredits = findViewById(R.id.share_credits);
        shareCoupons = findViewById(R.id.share_coupon);
        allowMembersToBook = findViewById(R.id.allow_members_to_book);
        ImageView ivTeamLogo = findViewById(R.id.iv_edit_team_logo);
        TextView tvHeading = findViewById(R.id.tv_heading);
        findViewById(R.id.tv_add_team_logo).setVisibility(View.GONE);
        Button btnSave = findViewById(R.id.btnCreate);
        tvHeading.setText(getString(R.string.txtEditTeam));
        btnSave.setText(getString(R.string.txtSave));

        // Current values, as put by TeamDetailsActivity; flags arrive as "true"/"false".
        Bundle bundle = getIntent().getBundleExtra("TEAM_DETAIL_BUNDLE");
        if (bundle != null) {
            metName.setText(bundle.getString("TEAM_NAME"));
            metTeamCode.setText(bundle.getString("TEAM_CODE"));
            metTeamDescription.setText(bundle.getString("TEAM_DESCRIPTION"));
            metCompanyName.setText(bundle.getString("COMPANY_NAME"));
            metGSTINNumber.setText(bundle.getString("GSTIN"));
            metTan.setText(bundle.getString("TAN"));
            metAddressLine1.setText(bundle.getString("ADD_1"));
            metAddressLine2.setText(bundle.getString("ADD_2"));
            metCity.setText(bundle.getString("CITY"));
            metPostalCode.setText(bundle.getString("POSTAL_CODE"));
            metCountry.setText(bundle.getString("COUNTRY"));
            shareCredits.setChecked("true".equals(bundle.getString("SHARE_CREDITS")));
            shareCoupons.setChecked("true".equals(bundle.getString("SHARE_COUPONS")));
            allowMembersToBook.setChecked("true".equals(bundle.getString("ALLOW_MEMBERS_TO_BOOK")));
            if (!CheckEmptyString.checkString(bundle.getString("TEAM_PHOTO")).equals("null")) {
                LoadImage.loadImageView(ivTeamLogo, bundle.getString("TEAM_PHOTO"), this);
            }
        }

        UserSession userSession = new UserSession(this);
        HashMap<String, String> userDetails = userSession.getUserDetails();
        String key = userDetails.get("key");
        if (key != null) {
            token = "Token " + key;
        }
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        TenantSettings tenantSettings = new TenantSettings(this);
        btnSave.setBackground(CustomGradientDrawable.getGradient(tenantSettings.getGradientStart(), tenantSettings.getGradientEnd()));
        btnSave.setOnClickListener(v -> validation());
    }

    private String text(MaterialEditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    /**
     * Name and code are required; GSTIN must be 15 characters and TAN 10 when entered.
     */
    private void validation() {
        String name = text(metName);
        String code = text(metTeamCode);
        String gstin = text(metGSTINNumber);
        String tan = text(metTan);
        boolean valid = true;
        if (name.isEmpty()) {
            metName.validateWith(new RegexpValidator("Name cannot be empty", " "));
            valid = false;
        }
        if (code.isEmpty()) {
            metTeamCode.validateWith(new RegexpValidator("Team Code cannot be empty", " "));
            valid = false;
        }
        if (gstin.length() != 0 && gstin.length() != 15) {
            metGSTINNumber.validateWith(new RegexpValidator("Please enter valid GSTIN number", " "));
            valid = false;
        }
        if (tan.length() != 0 && tan.length() != 10) {
            metTan.validateWith(new RegexpValidator("Please enter valid TAN number", " "));
            valid = false;
        }
        if (!valid) {
            return;
        }
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("name", part(name));
        map.put("code", part(code));
        map.put("description", part(text(metTeamDescription)));
        map.put("company_name", part(text(metCompanyName)));
        map.put("gstin", part(gstin));
        map.put("tan", part(tan));
        map.put("address_line_1", part(text(metAddressLine1)));
        map.put("address_line_2", part(text(metAddressLine2)));
        map.put("city", part(text(metCity)));
        map.put("postal_code", part(text(metPostalCode)));
        map.put("country", part(text(metCountry)));
        map.put("share_credits", part(String.valueOf(shareCredits.isChecked())));
        map.put("share_coupons", part(String.valueOf(shareCoupons.isChecked())));
        map.put("allow_members_to_book", part(String.valueOf(allowMembersToBook.isChecked())));
        progressDialog.show();
        editTeamRequest(map);
    }

    private RequestBody part(String value) {
        return RequestBody.create(MultipartBody.FORM, value);
    }

    private void editTeamRequest(HashMap<String, RequestBody> map) {
        String url = constant.getBaseURL() + "teams/" + teamSlug + "/";
        RestClient.getInstance().apiService().editTeam(url, token, null, map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (!jsonObject.getBoolean("error")) {
                            Toast.makeText(CreateTeamActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            customDialogs.errorCustomDialog("Error", "" + jsonObject.getString("detail"));
                        }
                    } else if (response.errorBody() != null) {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        customDialogs.errorCustomDialog("Error", "" + jsonObject.getString("detail"));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof IOException) {
                    Toast.makeText(CreateTeamActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
