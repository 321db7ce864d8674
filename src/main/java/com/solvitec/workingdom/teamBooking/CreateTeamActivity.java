/*
 * Edits an existing team. It fills the form from the TEAM_DETAIL_BUNDLE extra, validates it, and
 * sends every field as a multipart request to teams/<slug>/ through RestClient's editTeam. The
 * logo can be replaced from the gallery or the camera once storage and camera permissions are
 * held. The new image's file path is kept in imagePath and attached as the "photo" part; without a
 * new image no photo part is built. onActivityResult dismisses the dialog field set by
 * showPhotoChooserDialog, so that dialog has to exist before a pick result arrives. A reply whose
 * "error" is false shows its detail and closes; other replies open an error dialog.
 */
package com.solvitec.workingdom.teamBooking;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.solvitec.workingdom.BaseActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.StorageHelper;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits a team (started by TeamDetailsActivity with SOURCE "EDIT", TEAM_SLUG and the current
 * values in the TEAM_DETAIL_BUNDLE bundle). Uses the create-team form with its settings and billing
 * fields shown, and sends the values as a multipart PUT to teams/{slug}/. A logo picked from the
 * gallery or the camera, as on the create form, goes with them as the "photo" part.
 */
public class CreateTeamActivity extends BaseActivity {
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture.
     */
    private static final int REQUEST_CODE = 8080;
    private static final int CAPTURE_CODE = 8888;
    /**
     * All three must be granted before the chooser opens; hasPermissions checks each in turn.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Set in onCreate from the stored "key" with a "Token " prefix (key "abc" gives "Token abc");
     * stays null when no key is stored.
     */
    private String token;
    private String teamSlug;
    private ProgressDialog progressDialog;
    private MaterialEditText metName, metTeamCode, metTeamDescription, metCompanyName, metGSTINNumber, metTan,
            metAddressLine1, metAddressLine2, metCity, metPostalCode, metCountry;
    private CheckBox shareCredits, shareCoupons, allowMembersToBook;
    private ImageView ivTeamLogo;
    private Dialog dialog;
    /**
     * Null until an image is picked or captured, and only then does the request carry a photo
     * part.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTheme();
        setContentView(R.layout.create_team_fragment);

        // The slug forms the request path in editTeamRequest.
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
        ivTeamLogo = findViewById(R.id.iv_edit_team_logo);
        TextView tvHeading = findViewById(R.id.tv_heading);
        // Without all three permissions, the tap only requests them, as on the create form.
        View.OnClickListener pickLogo = v -> {
            if (hasPermissions()) {
                showPhotoChooserDialog();
            } else {
                // 456 is matched in onRequestPermissionsResult, which opens the chooser right away
                // if every permission was granted.
                requestPermissions(PERMISSIONS, 456);
            }
        };
        ivTeamLogo.setOnClickListener(pickLogo);
        findViewById(R.id.tv_add_team_logo).setOnClickListener(pickLogo);
        Button btnSave = findViewById(R.id.btnCreate);
        // The layout is shared with team creation, so the heading and button get their edit
        // wording here.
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
            // Any other value, or a missing key, leaves the box unchecked.
            shareCredits.setChecked("true".equals(bundle.getString("SHARE_CREDITS")));
            shareCoupons.setChecked("true".equals(bundle.getString("SHARE_COUPONS")));
            allowMembersToBook.setChecked("true".equals(bundle.getString("ALLOW_MEMBERS_TO_BOOK")));
            // The current logo is only displayed; imagePath stays null, so it is not uploaded
            // again unless a new image is chosen.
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
        // The save button's gradient colours come from the tenant settings.
        btnSave.setBackground(CustomGradientDrawable.getGradient(tenantSettings.getGradientStart(), tenantSettings.getGradientEnd()));
        btnSave.setOnClickListener(v -> validation());
    }

    /**
     * Returns "" for a null Editable, so validation and the parts below never see null;
     * surrounding spaces are trimmed.
     */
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
        // Every check runs before returning, so all invalid fields get their messages in one pass.
        boolean valid = true;
        if (name.isEmpty()) {
            metName.validateWith(new RegexpValidator("Name cannot be empty", " "));
            valid = false;
        }
        if (code.isEmpty()) {
            metTeamCode.validateWith(new RegexpValidator("Team Code cannot be empty", " "));
            valid = false;
        }
        // Only the length is checked. An empty GSTIN passes, "ABC" (3 characters) fails, and any
        // 15 characters pass; TAN works the same way with 10.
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
        // Every field is sent even when empty, so clearing a field sends an empty value rather
        // than leaving the key out.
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
        // Checkbox states go as "true" or "false", the same strings the bundle is read with in
        // onCreate.
        map.put("share_credits", part(String.valueOf(shareCredits.isChecked())));
        map.put("share_coupons", part(String.valueOf(shareCoupons.isChecked())));
        map.put("allow_members_to_book", part(String.valueOf(allowMembersToBook.isChecked())));
        // Stays null without a new image, and null is what editTeam receives then.
        MultipartBody.Part body = null;
        if (imagePath != null) {
            File file = new File(imagePath);
            body = MultipartBody.Part.createFormData("photo", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        }
        // Shown here and dismissed in both callbacks of editTeamRequest.
        progressDialog.show();
        editTeamRequest(body, map);
    }

    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If any permission is still missing, nothing happens until the logo is tapped again.
        if (requestCode == 456 && hasPermissions()) {
            showPhotoChooserDialog();
        }
    }

    private void showPhotoChooserDialog() {
        // A new dialog is built each time and kept in the field so onActivityResult can dismiss it
        // after a pick.
        dialog = new Dialog(this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_camera_chooser_layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.choose_from_gallery).setOnClickListener(v -> startActivityForResult(Intent.createChooser(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Picture"), REQUEST_CODE));
        // With no output URI given, the camera app returns a small bitmap under "data", which
        // onActivityResult writes to a file.
        dialog.findViewById(R.id.take_photo).setOnClickListener(v -> startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_CODE));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * A gallery pick is uploaded from its file; the camera's thumbnail is written to a .jpg in
     * external storage first. Without data, the logo stays as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A null data skips both branches, for example when the pick is cancelled.
            if (requestCode == REQUEST_CODE && data != null) {
                // The preview is decoded through the content resolver, while the path for the
                // upload is resolved separately.
                ivTeamLogo.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
                imagePath = StorageHelper.getPathFromURI(data.getData(), this);
                dialog.dismiss();
            } else if (requestCode == CAPTURE_CODE && data != null && data.getExtras() != null) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // Named after the current time in milliseconds, so successive captures do not
                // overwrite one another.
                File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
                // JPEG at quality 90; try-with-resources closes the stream even if writing fails.
                try (FileOutputStream out = new FileOutputStream(destination)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                imagePath = destination.toString();
                ivTeamLogo.setImageBitmap(bitmap);
                dialog.dismiss();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not load the image.", Toast.LENGTH_SHORT).show();
        }
    }

    private RequestBody part(String value) {
        // Wraps a plain value as a form-data text part.
        return RequestBody.create(MultipartBody.FORM, value);
    }

    private void editTeamRequest(MultipartBody.Part body, HashMap<String, RequestBody> map) {
        String url = constant.getBaseURL() + "teams/" + teamSlug + "/";
        RestClient.getInstance().apiService().editTeam(url, token, body, map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // A reply whose "error" is false closes the form. With "error" true the
                        // form stays open and the server's detail appears in a dialog.
                        if (!jsonObject.getBoolean("error")) {
                            Toast.makeText(CreateTeamActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            customDialogs.errorCustomDialog("Error", "" + jsonObject.getString("detail"));
                        }
                    } else if (response.errorBody() != null) {
                        // Non-2xx replies are parsed for "detail" too.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        customDialogs.errorCustomDialog("Error", "" + jsonObject.getString("detail"));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    customDialogs.errorCustomDialog("Error", "Could not read the server response.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Dismissed on every failure; only an IOException gets a message, and any other
                // throwable ends silently.
                progressDialog.dismiss();
                if (t instanceof IOException) {
                    Toast.makeText(CreateTeamActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
