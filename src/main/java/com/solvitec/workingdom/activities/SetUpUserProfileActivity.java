/*
 * Lets a signed-in member complete or edit a profile. It loads the current profile from the
 * server, fills the form, and lets the user pick gender, profession, photo and social links. It
 * then validates the form and uploads everything as one multipart request. onCreate sets theme and
 * orientation, init binds the views and starts the profile fetch, and setUserData fills the form
 * when that fetch returns. The form state lives in fields shared by setUserData, the change
 * listeners, onActivityResult and getInputFromUser, and editRequest reads those fields to build
 * the request. A successful save announces a profile update and closes the screen.
 */
package com.solvitec.workingdom.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.StorageHelper;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.memberAtAGlance.QuickLinksModel;
import com.solvitec.workingdom.model.UserModel;
import com.solvitec.workingdom.newHomeFragment.quickLinks.HomeQuickLinksAdapter;
import com.solvitec.workingdom.profile.SelectProfessionActivity;
import com.solvitec.workingdom.profile.SocialProfileActivity;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class SetUpUserProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private ProgressDialog progressDialog;
    private Button buttonUpdate, btnTryAgain;
    /**
     * Form values as they go to the server. isEmployed and isPublicProfile hold the text "true" or
     * "false" rather than booleans, because they are sent directly as form parts. imagePath starts
     * empty and only holds a file path after a gallery pick or camera capture.
     */
    private String bio, headline, mobile, isEmployed, company, userSlug, gender, isPublicProfile, imagePath = "";
    private Toolbar toolbar;
    private Dialog dialog;
    private CheckBox isEmployedCheckBox, cb_profile_private;
    private String addressLine1, addressLine2, postalCode, city, country, professionValue, access_token;
    private UserModel userModel;
    private ImageView user_profile_Image, iv_progress_animation, ic_male, ic_female, ic_other;
    private TextView tvEditPhoto, tvProfession, tv_female, tv_male, tv_other_gender;
    private SharedPreferences sharedPreferences;
    private MaterialEditText metBio, metHeadline, metMobile, metCompany, metAddressLine1SetUpProfile, metAddressLine2SetUpProfile, metCitySetUpProfile, metPostalCodeSetUpProfile, metCountrySetUpProfile, metGst, metTan;
    private Context context = this;
    /**
     * Time of the last accepted photo tap, taken from SystemClock.elapsedRealtime. It is used to
     * ignore repeat taps within one second.
     */
    private long mLastClickTime;
    /**
     * Request codes that route results in onActivityResult and onRequestPermissionsResult.
     * REQUEST_CODE is the gallery pick, CAPTURE_CODE the camera, PROFESSION_CODE the profession
     * picker, and PERMISSION_CODE the combined storage and camera permission request.
     */
    private static final int REQUEST_CODE = 100, CAPTURE_CODE = 888, PROFESSION_CODE = 875, PERMISSION_CODE = 7686, SOCIAL_LINKS = 345;
    private RelativeLayout noInternetConnectionRelativeLayout, professionLayout;
    private boolean isLightThemeEnabled;
    private String fbLink, twitterLink, linkedInLink, githubLink, websiteLink, instaGramLink, imageUrl;
    private RecyclerView rvSocial;
    /**
     * Which gender card is currently highlighted. The click handler reads these flags to decide
     * whether a tap must restyle the cards. isMale starts true before any server data arrives.
     */
    private boolean isMale = true, isFemale = false, isOther = false;
    private CardView male_card_layout, female_card_layout, other_gender_card_layout;
    private View view;
    private String gstInNumber, tanNumber;
    private Constant constant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Devices whose size class is reported as "normal" are locked to portrait; other size
        // classes may rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The theme is picked before setContentView because views inflated afterwards keep the
        // theme that was active when they were created.
        isLightThemeEnabled = new MyAppThemeInstance(SetUpUserProfileActivity.this).isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // The light status bar flag is applied from API 23 upwards. On API 22 and below a
            // fixed status bar colour is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_set_up_user_profile);
        // init must run before the toolbar and listeners below are touched, because it assigns
        // every view field. It also starts the profile download.
        init();

        toolbar.setTitle("Complete Profile");
        setSupportActionBar(toolbar);
        // When opened from the profile screen, the same form becomes an edit screen. Its back
        // arrow closes the screen without saving.
        if (Objects.equals(getIntent().getStringExtra("INTENT_FROM"), "PROFILE")) {
            toolbar.setTitle("Edit Profile");
            toolbar.setNavigationOnClickListener(v -> finish());
        }

        buttonUpdate.setOnClickListener(this);
        user_profile_Image.setOnClickListener(this);
        professionLayout.setOnClickListener(this);
        tvEditPhoto.setOnClickListener(this);
        male_card_layout.setOnClickListener(this);
        female_card_layout.setOnClickListener(this);
        other_gender_card_layout.setOnClickListener(this);
        // Shows social tiles in two horizontal rows. setUpSocialLinks runs here while the links
        // are still null, and runs again from setUserData once the server values are known.
        rvSocial.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
        setUpSocialLinks();
    }

    /* ----------------------------------------------------------------------- Initializing all UI Components --------------------------------------------------------------------------------- */
    private void init() {
        // Both server requests build their URL from constant's base URL, so it is created before
        // getUserNameRequest is called further down.
        constant = new Constant(context);
        constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        user_profile_Image = findViewById(R.id.user_profile_photo);
        metBio = findViewById(R.id.metBioSetUpProfile);
        metHeadline = findViewById(R.id.metHeadlineSetupProfile);
        metMobile = findViewById(R.id.metMobileSetUpProfile);
        metCompany = findViewById(R.id.metCompanySetupProfile);
        isEmployedCheckBox = findViewById(R.id.metSelfEmployedSetUpProfile);
        buttonUpdate = findViewById(R.id.btnUpdate);
        tvEditPhoto = findViewById(R.id.tv_edit_photo);
        tvProfession = findViewById(R.id.tv_profession_setup);
        professionLayout = findViewById(R.id.choose_profession_setup);
        TextView tv_gender_layout = findViewById(R.id.tv_gender_layout);
        rvSocial = findViewById(R.id.rv_social);
        male_card_layout = findViewById(R.id.male_card_layout);
        female_card_layout = findViewById(R.id.female_card_layout);
        other_gender_card_layout = findViewById(R.id.other_gender_card_layout);
        tv_male = findViewById(R.id.tv_male);
        tv_female = findViewById(R.id.tv_female);
        tv_other_gender = findViewById(R.id.tv_other_gender);
        ic_male = findViewById(R.id.ic_male);
        ic_female = findViewById(R.id.ic_female);
        ic_other = findViewById(R.id.ic_other);

        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage("Please Wait...");
        cb_profile_private = findViewById(R.id.cb_profile_private);
        metAddressLine1SetUpProfile = findViewById(R.id.metAddressLine1SetUpProfile);
        metAddressLine2SetUpProfile = findViewById(R.id.metAddressLine2SetUpProfile);
        metCitySetUpProfile = findViewById(R.id.metCitySetUpProfile);
        metPostalCodeSetUpProfile = findViewById(R.id.metPostalCodeSetUpProfile);
        metCountrySetUpProfile = findViewById(R.id.metCountrySetUpProfile);
        metGst = findViewById(R.id.met_gst);
        metTan = findViewById(R.id.met_tan);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        noInternetConnectionRelativeLayout = findViewById(R.id.no_internet_connection_layout);
        view = findViewById(R.id.view0);
        iv_progress_animation = findViewById(R.id.iv_progress_animation);

        // The loading image shows the tenant logo when a non-empty logo URL is configured, and the
        // bundled drawable otherwise. It pulses until setUserData, or a connection failure, stops
        // the animation.
        TenantSettings tenantSettings = new TenantSettings(this);
        String imageUrl = tenantSettings.logoUrl();
        if (!Objects.equals(imageUrl, "") && (!Objects.equals(imageUrl, null)))
            LoadImage.loadImageView(iv_progress_animation, imageUrl, this);
        else {
            iv_progress_animation.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.solvitec_transparent, null));
        }
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));

        metMobile.setHint(Html.fromHtml("<font color=#AAAAAA>Mobile</font> <font color=#e74c3c>*</font>"));
        metAddressLine1SetUpProfile.setHint(Html.fromHtml("<font color=#AAAAAA>Address Line 1</font> <font color=#e74c3c>*</font>"));
        metCitySetUpProfile.setHint(Html.fromHtml("<font color=#AAAAAA>City</font> <font color=#e74c3c>*</font>"));
        metPostalCodeSetUpProfile.setHint(Html.fromHtml("<font color=#AAAAAA>Pin code</font> <font color=#e74c3c>*</font>"));
        metCountrySetUpProfile.setHint(Html.fromHtml("<font color=#AAAAAA>Country</font> <font color=#e74c3c>*</font>"));
        tv_gender_layout.setText(Html.fromHtml("<font color=#AAAAAA>Select Gender</font> <font color=#e74c3c>*</font>"));

        // The string mirrors the checkbox from the start and through every later change, so
        // editRequest can send it without reading the view again.
        isEmployed = isEmployedCheckBox.isChecked() ? String.valueOf(true) : String.valueOf(false);
        isEmployedCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> isEmployed = String.valueOf(isChecked));

        view = findViewById(R.id.view0);

        // The checkbox means "private" while the server field is "is_profile_public", so the
        // stored string is the inverse. A checked box gives "false" and an unchecked box gives
        // "true".
        isPublicProfile = cb_profile_private.isChecked() ? String.valueOf(false) : String.valueOf(true);
        cb_profile_private.setOnCheckedChangeListener((buttonView, isChecked) -> isPublicProfile = String.valueOf(!isChecked));

        // The session's slug and key identify the member. The key is prefixed with "Token " and
        // passed with both requests. The fetch starts only here, after constant and userSlug are
        // set, because getUserNameRequest builds its URL from both.
        UserSession user = new UserSession(context);
        HashMap<String, String> userDetails = user.getUserDetails();
        userSlug = userDetails.get("slug");
        String token = userDetails.get("key");
        access_token = "Token " + token;
        getUserNameRequest(access_token);

        // The update button is painted with the tenant's gradient from its start colour to its end
        // colour.
        int startColor = tenantSettings.getGradientStart();
        int endColor = tenantSettings.getGradientEnd();

        buttonUpdate.setBackground(CustomGradientDrawable.getGradient(startColor, endColor));
        toolbar.setNavigationIcon(!isLightThemeEnabled ? R.drawable.ic_arrow_back : R.drawable.ic_back_arrow);

        TextView tvProfile, tvWork, tvSocial, tvGenderTxt;
        tvProfile = findViewById(R.id.tv_profile);
        tvWork = findViewById(R.id.tv_work);
        tvSocial = findViewById(R.id.tv_social);
        tvGenderTxt = findViewById(R.id.tv_gender);

        CheckEmptyString.setTextViewSpacing(tvProfile);
        CheckEmptyString.setTextViewSpacing(tvWork);
        CheckEmptyString.setTextViewSpacing(tvSocial);
        CheckEmptyString.setTextViewSpacing(tvGenderTxt);
    }

    /* ----------------------------------------------------------------------- Validating User Input And Submitting --------------------------------------------------------------------------------- */
    private void getInputFromUser() {
        // Reads the form, marks every invalid field, and sends the update only when all checks
        // pass. The validators are attached here rather than in init, so they exist only after
        // Update has been pressed.
        metAddressLine1SetUpProfile.addValidator(new RegexpValidator("Address cannot be empty", " "));
        metPostalCodeSetUpProfile.addValidator(new RegexpValidator("Pin Code cannot be empty", " "));
        metCitySetUpProfile.addValidator(new RegexpValidator("City cannot be empty", " "));
        metCountrySetUpProfile.addValidator(new RegexpValidator("Country cannot be empty", " "));
        metMobile.addValidator(new RegexpValidator("Mobile cannot be empty", " "));

        // Values are trimmed, so a field that holds only spaces counts as empty.
        bio = metBio.getText().toString().trim();
        headline = metHeadline.getText().toString().trim();
        mobile = metMobile.getText().toString().trim();
        company = metCompany.getText().toString().trim();

        addressLine1 = metAddressLine1SetUpProfile.getText().toString().trim();
        addressLine2 = metAddressLine2SetUpProfile.getText().toString().trim();
        city = metCitySetUpProfile.getText().toString().trim();
        postalCode = metPostalCodeSetUpProfile.getText().toString().trim();
        country = metCountrySetUpProfile.getText().toString().trim();
        gstInNumber = metGst.getText().toString().trim();
        tanNumber = metTan.getText().toString().trim();

        // The checks do not stop at the first failure. Every invalid field shows its own error at
        // once, so the user sees all problems in one press.
        if (addressLine1.isEmpty())
            metAddressLine1SetUpProfile.validate();
        if (city.isEmpty())
            metCitySetUpProfile.validate();
        if (country.isEmpty())
            metCountrySetUpProfile.validate();
        // Mobile must be 10 to 15 characters after trimming. "98765" (5 characters) shows the
        // invalid-number error, while "9876543210" (10) passes. Only the length is checked here,
        // not the characters.
        if (mobile.isEmpty()) {
            metMobile.validateWith(new RegexpValidator("Mobile cannot be empty", " "));
        } else if ((mobile.length() < 10) || (mobile.length() > 15)) {
            metMobile.validateWith(new RegexpValidator("Please enter a valid mobile number ", " "));
        }
        // The pin code must be non-empty and at most 6 characters, so a 7-character entry such as
        // "4000011" is refused.
        if (postalCode.isEmpty()) {
            metPostalCodeSetUpProfile.validate();
        } else if (postalCode.length() > 6) {
            metPostalCodeSetUpProfile.validateWith(new RegexpValidator("Please enter a valid postal code", " "));
        }
        // Profession is chosen in a separate picker rather than typed, so a missing choice is
        // reported with a toast instead of a field error.
        if (Objects.equals(professionValue, "Select Profession")) {
            Toast.makeText(context, "Please select profession", Toast.LENGTH_LONG).show();
        }
        // GSTIN and TAN are optional, but a filled GSTIN must be exactly 15 characters and a
        // filled TAN exactly 10. A 14-character GSTIN shows an error and blocks the save.
        if ((gstInNumber.length() != 0) && (gstInNumber.length() != 15)) {
            metGst.validateWith(new RegexpValidator("Please enter valid GSTIN number", " "));
        }
        if ((tanNumber.length() != 0) && (tanNumber.length() != 10)) {
            metTan.validateWith(new RegexpValidator("Please enter valid TAN number", " "));
        }
        // Gender counts as missing only when it equals "N/A"; tapping any gender card replaces
        // that value.
        if (Objects.equals(gender, "N/A")) {
            Toast.makeText(context, "Please select gender", Toast.LENGTH_LONG).show();
        }
        // The outer condition repeats every required-field check above, and the four branches
        // below add the tax-number rule. A 15-character GSTIN with an empty TAN takes the second
        // branch and sends. A 15-character GSTIN with a 9-character TAN reaches the last branch
        // and sends nothing.
        if (!addressLine1.isEmpty() && !city.isEmpty() && !country.isEmpty() && !mobile.isEmpty() && (mobile.length() >= 10 && mobile.length() <= 15) && !postalCode.isEmpty() && postalCode.length() <= 6 && !Objects.equals(professionValue, "Select Profession") && !Objects.equals(gender, "N/A")) {
            if ((gstInNumber.length() == 0) && (tanNumber.length() == 0)) {
                // The progress dialog opens before the request; editRequest's callbacks dismiss
                // it.
                progressDialog.show();
                editRequest(access_token, gender);
            } else if ((gstInNumber.length() != 0) && (tanNumber.length() == 0)) {
                if (gstInNumber.length() == 15) {
                    progressDialog.show();
                    editRequest(access_token, gender);
                }
            } else if ((tanNumber.length() != 0) && (gstInNumber.length() == 0)) {
                if (tanNumber.length() == 10) {
                    progressDialog.show();
                    editRequest(access_token, gender);
                }
            } else {
                if ((tanNumber.length() == 10) && (gstInNumber.length() == 15)) {
                    progressDialog.show();
                    editRequest(access_token, gender);
                }
            }
        }
    }

    /**
     * Builds one form part per profile field, plus an optional "photo" part, and posts them all to
     * members/<slug>/setup/. The map keys are the server's field names, so renaming any key
     * changes what the server receives.
     */
    private void editRequest(String access_token, String gender) {
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("bio", createPartFromString(bio));
        map.put("headline", createPartFromString(headline));
        map.put("mobile", createPartFromString(mobile));
        map.put("self_employed", createPartFromString(isEmployed));
        map.put("company", createPartFromString(company));
        map.put("gender", createPartFromString(gender));
        map.put("address_line_1", createPartFromString(addressLine1));
        map.put("address_line_2", createPartFromString(addressLine2));
        map.put("postal_code", createPartFromString(postalCode));
        map.put("city", createPartFromString(city));
        map.put("country", createPartFromString(country));
        map.put("gstin", createPartFromString(gstInNumber));
        map.put("profession", createPartFromString(professionValue));
        map.put("tan", createPartFromString(tanNumber));
        map.put("is_profile_public", createPartFromString(isPublicProfile));

        // body stays null when no image has been chosen, and the request then goes out without a
        // photo part.
        MultipartBody.Part body = null;

        // The photo part is added only when CheckEmptyString.checkString(imagePath) is not the
        // text "null". The file is read from the path saved by a gallery pick or camera capture
        // and is sent under its own file name.
        if (!CheckEmptyString.checkString(imagePath).equals("null")) {
            File imageFile = new File(imagePath);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            body = MultipartBody.Part.createFormData("photo", imageFile.getName(), requestFile);
        }
        // If setUserData has already run, userSlug here is the slug from the server profile;
        // otherwise it is the one from the session.
        String url = constant.getBaseURL() + "members/" + userSlug + "/setup/";
        RestClient.getInstance().apiService().editUserProfile(url, access_token, body, map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        // The server reports its outcome inside the body, as an "error" flag and a
                        // "detail" message. Only error false counts as saved: other screens are
                        // notified and this one closes. With error true, the form stays open so
                        // the user can correct it.
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                if (jsonObject.getBoolean("error")) {
                                    progressDialog.dismiss();
                                    Toast.makeText(SetUpUserProfileActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(SetUpUserProfileActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                                    sendMessage();
                                    finish();
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-successful status is expected to carry a JSON error body whose
                            // "detail" text becomes the toast.
                            try {
                                progressDialog.dismiss();
                                if (response.errorBody() != null) {
                                    JSONObject jsonObject1 = new JSONObject(response.errorBody().string());
                                    Toast.makeText(SetUpUserProfileActivity.this, "" + jsonObject1.getString("detail"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        // Only I/O failures, such as a lost connection, are reported to the user
                        // here.
                        if (t instanceof IOException) {
                            progressDialog.dismiss();
                            Toast.makeText(SetUpUserProfileActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The camera returns a small bitmap in the "data" extra. It is compressed to JPEG at quality
     * 90 and written to a new file, named by the current time in milliseconds, in the external
     * storage root. That path becomes imagePath for the next upload.
     */
    private void onCaptureImageResult(Intent data) {
        try {
            Bitmap thumbnail = (Bitmap) Objects.requireNonNull(data.getExtras()).get("data");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (thumbnail != null) {
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            }
            File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            imagePath = destination.toString();
            // The path is stored in the "PATH_IMAGE" preferences under "PATH", the same place the
            // gallery branch of onActivityResult uses.
            sharedPreferences = getSharedPreferences("PATH_IMAGE", MODE_PRIVATE);
            sharedPreferences.edit().putString("PATH", imagePath).apply();
            try {
                destination.createNewFile();
                // try-with-resources closes the stream even when the write throws.
                try (FileOutputStream fo = new FileOutputStream(destination)) {
                    fo.write(bytes.toByteArray());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The preview uses the in-memory bitmap, not the file written above.
            user_profile_Image.setImageBitmap(thumbnail);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Update, both photo views, the profession row and the three gender cards share this
        // listener, as registered in onCreate.
        switch (v.getId()) {
            case R.id.btnUpdate:
                getInputFromUser();
                break;
            case R.id.user_profile_photo:
            case R.id.tv_edit_photo:
                // Picking a photo needs read storage, write storage and camera. Without all three,
                // the system prompt appears, and onRequestPermissionsResult opens the chooser once
                // every permission is granted.
                if (!checkPermission()) {
                    requestPermission();
                } else {
                    if (checkPermission()) {
                        // Taps less than 1000 ms after the last accepted one are ignored, so a
                        // double tap opens one dialog. After a tap accepted at 5000 ms, a tap at
                        // 5400 ms is dropped and one at 6100 ms opens the chooser again.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        showPhotoChooserDialog();
                    }
                }
                break;
            case R.id.choose_profession_setup:
                // The current profession is passed so the picker can show it. The choice comes
                // back in onActivityResult under PROFESSION_CODE as the "ITEM" extra.
                Intent professionIntent = new Intent(this, SelectProfessionActivity.class);
                professionIntent.putExtra("SELECTED_PROFESSION", professionValue);
                startActivityForResult(professionIntent, PROFESSION_CODE);
                break;
            case R.id.male_card_layout:
                // The selected card turns black with white text and icon, and the other two are
                // reset to white with black. The flags and gender change together so the highlight
                // matches the value sent. Male also restyles while gender is not yet "Male",
                // because isMale starts true before any selection.
                if (isFemale || isOther || !Objects.equals(gender, "Male")) {
                    male_card_layout.setCardBackgroundColor(getResources().getColor(R.color.colorBlack));
                    tv_male.setTextColor(getResources().getColor(R.color.colorWhite));
                    ic_male.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_IN));

                    female_card_layout.setCardBackgroundColor(getResources().getColor(R.color.colorWhite));
                    tv_female.setTextColor(getResources().getColor(R.color.colorBlack));
                    ic_female.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorBlack), PorterDuff.Mode.SRC_IN));

                    other_gender_card_layout.setCardBackgroundColor(getResources().getColor(R.color.colorWhite));
                    tv_other_gender.setTextColor(getResources().getColor(R.color.colorBlack));
                    ic_other.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorBlack), PorterDuff.Mode.SRC_IN));
                    isMale = true;
                    isFemale = false;
                    isOther = false;
                    gender = "Male";
                }
                break;
            case R.id.female_card_layout:
                // Restyles only while isMale or isOther is set. When Female is the sole selection,
                // a repeat tap does nothing.
                if (isMale || isOther) {
                    female_card_layout.setCardBackgroundColor(getResources().getColor(R.color.colorBlack));
                    tv_female.setTextColor(getResources().getColor(R.color.colorWhite));
                    ic_female.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_IN));

                    male_card_layout.setCardBackgroundColor(getResources().getColor(R.color.colorWhite));
                    tv_male.setTextColor(getResources().getColor(R.color.colorBlack));
                    ic_male.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorBlack), PorterDuff.Mode.SRC_IN));

                    other_gender_card_layout.setCardBackgroundColor(getResources().getColor(R.color.colorWhite));
                    tv_other_gender.setTextColor(getResources().getColor(R.color.colorBlack));
                    ic_other.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorBlack), PorterDuff.Mode.SRC_IN));
                    isMale = false;
                    isFemale = true;
                    isOther = false;
                    gender = "Female";
                }
                break;
            case R.id.other_gender_card_layout:
                // Works the same way as the other cards; the value stored and sent is "Others".
                if (isFemale || isMale) {
                    other_gender_card_layout.setCardBackgroundColor(getResources().getColor(R.color.colorBlack));
                    tv_other_gender.setTextColor(getResources().getColor(R.color.colorWhite));
                    ic_other.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_IN));

                    female_card_layout.setCardBackgroundColor(getResources().getColor(R.color.colorWhite));
                    tv_female.setTextColor(getResources().getColor(R.color.colorBlack));
                    ic_female.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorBlack), PorterDuff.Mode.SRC_IN));

                    male_card_layout.setCardBackgroundColor(getResources().getColor(R.color.colorWhite));
                    tv_male.setTextColor(getResources().getColor(R.color.colorBlack));
                    ic_male.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorBlack), PorterDuff.Mode.SRC_IN));
                    isMale = false;
                    isFemale = false;
                    isOther = true;
                    gender = "Others";
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes results from the screens this activity launches, by request code. A null result
        // intent, as from a cancelled pick, is ignored in every branch.
        switch (requestCode) {
            case REQUEST_CODE:
                if (data != null) {
                    try {
                        Uri selectedImageUri = data.getData();
                        // The content URI is turned into a file path for the upload, saved to
                        // preferences and shown as the preview. dialog is always set by this point
                        // because the chooser from showPhotoChooserDialog is what launches the
                        // gallery.
                        imagePath = StorageHelper.getPathFromURI(selectedImageUri, this);

                        sharedPreferences = getSharedPreferences("PATH_IMAGE", MODE_PRIVATE);
                        sharedPreferences.edit().putString("PATH", imagePath).apply();

                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
                        user_profile_Image.setImageBitmap(bitmap);
                        dialog.dismiss();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CAPTURE_CODE:
                if (data != null) {
                    if (data.getExtras() != null) {
                        // The chooser is closed before the thumbnail is processed; the camera,
                        // like the gallery, is launched only from that dialog.
                        dialog.dismiss();
                        onCaptureImageResult(data);
                    }
                }
                break;
            case PROFESSION_CODE:
                if (data != null) {
                    // The chosen profession replaces both the value sent by editRequest and the
                    // label on screen.
                    professionValue = data.getStringExtra("ITEM");
                    tvProfession.setText(professionValue);
                }
                // falls through: the social links bundle is read here as well
            case SOCIAL_LINKS:
                if (data != null) {
                    // Reads the keys FB, TW, LI, GIT, WEB and INS, the same keys setUpSocialLinks
                    // writes into its bundle.
                    Bundle bundle = data.getBundleExtra("BUNDLE");
                    if (bundle != null) {
                        fbLink = bundle.getString("FB");
                        twitterLink = bundle.getString("TW");
                        linkedInLink = bundle.getString("LI");
                        githubLink = bundle.getString("GIT");
                        websiteLink = bundle.getString("WEB");
                        instaGramLink = bundle.getString("INS");
                    }
                }
                break;
        }
    }

    /**
     * Returns true only when all three permissions are granted; missing any one makes the photo
     * tap ask again.
     */
    private boolean checkPermission() {
        int readStorage = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        int writeStorage = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int camera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        return readStorage == PackageManager.PERMISSION_GRANTED && writeStorage == PackageManager.PERMISSION_GRANTED && camera == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Requests all three permissions together under PERMISSION_CODE. The array order sets
        // which grantResults index onRequestPermissionsResult reads for each permission.
        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CODE:
                // The chooser opens only when all three permissions are granted. An empty result
                // array, which comes from an interrupted request, does nothing.
                if (grantResults.length > 0) {
                    boolean readExternal = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeExternal = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if (readExternal && writeExternal && cameraPermission) {
                        showPhotoChooserDialog();
                    }
                }
                break;
        }
    }

    private void showPhotoChooserDialog() {
        // A new dialog is created on each call and kept in the dialog field, so onActivityResult
        // can dismiss it once a picture arrives. Tapping outside it cancels it.
        dialog = new Dialog(this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_camera_chooser_layout);
        dialog.setCanceledOnTouchOutside(true);
        CardView chooseFromGallery = dialog.findViewById(R.id.choose_from_gallery);
        CardView takePhoto = dialog.findViewById(R.id.take_photo);
        chooseFromGallery.setOnClickListener(v -> openGallery());
        takePhoto.setOnClickListener(v -> {
            // The capture intent carries no output URI, so the result brings back only the small
            // bitmap that onCaptureImageResult reads from the extras.
            Intent photoCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(photoCaptureIntent, CAPTURE_CODE);
        });
        // A transparent window background lets the layout's own cards show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    private void openGallery() {
        // ACTION_PICK over external images, wrapped in a chooser titled "Select Picture"; the
        // result returns under REQUEST_CODE.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), this.REQUEST_CODE);
    }

    public RequestBody createPartFromString(String descriptionString) {
        // Wraps a text value as a form-data part with the multipart form media type. editRequest
        // uses this for every field it sends.
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    /*-------------------------------------------------------------------- Server Side Requests ---------------------------------------------------------------------*/

    public void getUserNameRequest(String accessToken) {
        // Fetches the member from members/<slug>/ using the token; on success setUserData fills
        // the form.
        String url = constant.getBaseURL() + "members/" + userSlug + "/";
        RestClient.getInstance().apiService().getProfile(url, accessToken)
                .enqueue(new Callback<UserModel>() {
                    @Override
                    public void onResponse(@NonNull Call<UserModel> call, @NonNull Response<UserModel> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            userModel = response.body();
                            setUserData(userModel);
                        } else {
                            try {
                                if (response.errorBody() != null) {
                                    // On an error response, the loader keeps pulsing, the retry
                                    // layout appears and the server's "detail" is shown as a
                                    // toast.
                                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                    iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(SetUpUserProfileActivity.this, R.anim.alpha_animation));
                                    noInternetConnectionRelativeLayout.setVisibility(View.VISIBLE);
                                    Toast.makeText(SetUpUserProfileActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<UserModel> call, @NonNull Throwable t) {
                        // On a connection failure, the loader stops and the retry layout appears.
                        // Try Again repeats the same request with the same token and restores the
                        // loader, so a repeated failure comes back to this branch.
                        if (t instanceof IOException) {
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            noInternetConnectionRelativeLayout.setVisibility(View.VISIBLE);
                            btnTryAgain.setOnClickListener(v -> {
                                getUserNameRequest(accessToken);
                                iv_progress_animation.setVisibility(View.VISIBLE);
                                iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(SetUpUserProfileActivity.this, R.anim.alpha_animation));
                                noInternetConnectionRelativeLayout.setVisibility(View.GONE);
                            });
                        }
                    }
                });
    }

    /*-------------------------------------------------------------------------- Binding User Data -------------------------------------------------------------------------------*/
    private void setUserData(UserModel userModel) {
        // Values without a text field of their own (slug, gender, profession and social links)
        // live only in these fields. editRequest and setUpSocialLinks read them from here; the
        // text fields are re-read from the views when Update is pressed.
        userSlug = userModel.getSlug();
        mobile = userModel.getMobile();
        bio = userModel.getBio();
        headline = userModel.getHeadline();
        company = userModel.getCompany();
        gstInNumber = userModel.getGstin();
        tanNumber = userModel.getTan();

        // A photo URL is loaded with Glide when one is present. Otherwise the image becomes a
        // square letter avatar: the first character of the name, upper-cased, on the image
        // background colour, so a name starting with "x" shows "X".
        if (!CheckEmptyString.checkString(userModel.getPhoto()).equals("null")) {
            imageUrl = userModel.getPhoto();
            Glide.with(this).load(imageUrl)
                    .into(user_profile_Image);
        } else {
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .textColor(getResources().getColor(R.color.txtColor))
                    .fontSize(80)
                    .endConfig()
                    .buildRect(userModel.getName().substring(0, 1).toUpperCase(),
                            getResources().getColor(R.color.imageBackgroundColor));
            user_profile_Image.setImageDrawable(drawable);
        }
        gender = userModel.getGender();
        addressLine1 = userModel.getAddress().getAddress_line_1();
        addressLine2 = userModel.getAddress().getAddress_line_2();
        postalCode = userModel.getAddress().getPostal_code();
        city = userModel.getAddress().getCity();
        country = userModel.getAddress().getCountry();

        professionValue = userModel.getProfession();
        fbLink = userModel.getUrl_facebook();
        twitterLink = userModel.getUrl_twitter();
        githubLink = userModel.getUrl_github();
        linkedInLink = userModel.getUrl_linkedin();
        websiteLink = userModel.getUrl_website();
        instaGramLink = userModel.getUrl_instagram();

        // setChecked() fires the listeners from init() only when the state actually changes.
        // Otherwise the strings computed in init() already match, so isEmployed and
        // isPublicProfile follow the server values either way.
        if (userModel.getSelf_employed())
            isEmployedCheckBox.setChecked(true);
        else
            isEmployedCheckBox.setChecked(false);
        if (userModel.is_profile_public())
            cb_profile_private.setChecked(false);
        else
            cb_profile_private.setChecked(true);

        // When no profession is set, professionValue takes the placeholder string, which the update
        // check refuses until a profession is picked.
        if (CheckEmptyString.checkString(professionValue).equals("null"))
            professionValue = getResources().getString(R.string.txtSelectProfession);
        tvProfession.setText(professionValue);

        metBio.setText(bio);
        metMobile.setText(mobile);
        metCompany.setText(company);
        metHeadline.setText(headline);

        metCitySetUpProfile.setText(city);
        metCountrySetUpProfile.setText(country);
        metPostalCodeSetUpProfile.setText(postalCode);
        metAddressLine1SetUpProfile.setText(addressLine1);
        metAddressLine2SetUpProfile.setText(addressLine2);
        metGst.setText(gstInNumber);
        metTan.setText(tanNumber);

        // Highlights the card for "Male", "Female" or "Others", and sets the flag the click
        // handler checks. Any other value leaves all three cards unhighlighted.
        switch (gender) {
            case "Male":
                male_card_layout.setCardBackgroundColor(getResources().getColor(R.color.colorBlack));
                tv_male.setTextColor(getResources().getColor(R.color.colorWhite));
                ic_male.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_IN));
                isMale = true;
                break;
            case "Female":
                female_card_layout.setCardBackgroundColor(getResources().getColor(R.color.colorBlack));
                tv_female.setTextColor(getResources().getColor(R.color.colorWhite));
                ic_female.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_IN));
                isFemale = true;
                break;
            case "Others":
                other_gender_card_layout.setCardBackgroundColor(getResources().getColor(R.color.colorBlack));
                tv_other_gender.setTextColor(getResources().getColor(R.color.colorWhite));
                ic_other.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_IN));
                isOther = true;
                break;
        }
        // Loading is finished: the loader is hidden, the Update button is revealed and view0 is
        // hidden. setUpSocialLinks then runs so the tiles receive the server's links.
        iv_progress_animation.setVisibility(View.GONE);
        iv_progress_animation.clearAnimation();
        buttonUpdate.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
        setUpSocialLinks();
    }

    /*-------------------------------------------------------------------------- Sending Message To Other Activity -------------------------------------------------------------------------------*/
    private void sendMessage() {
        // Announces the update on two channels. Receivers registered for "EVENT_PROFILE_UPDATED"
        // get a local broadcast with EXECUTE set to "OKAY". EventBus keeps the sticky event, so
        // subscribers that register later still receive it.
        Intent intent = new Intent("EVENT_PROFILE_UPDATED");
        intent.putExtra("EXECUTE", "OKAY");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        EventBus.getDefault().postSticky(new Events.ActivityMessage("EVENT_PROFILE_UPDATED"));
    }

    private void setUpSocialLinks() {
        // Builds six fixed tiles indexed 0 to 5, each tagged "PROFILE".
        ArrayList<QuickLinksModel> quickLinksModels = new ArrayList<>();
        quickLinksModels.add(new QuickLinksModel("Facebook", "PROFILE", 0));
        quickLinksModels.add(new QuickLinksModel("Twitter", "PROFILE", 1));
        quickLinksModels.add(new QuickLinksModel("LinkedIn", "PROFILE", 2));
        quickLinksModels.add(new QuickLinksModel("Website", "PROFILE", 3));
        quickLinksModels.add(new QuickLinksModel("Github", "PROFILE", 4));
        quickLinksModels.add(new QuickLinksModel("Instagram", "PROFILE", 5));

        // The links go into one bundle under the keys that onActivityResult reads back. Before the
        // profile loads, these values are still null.
        Bundle bundle = new Bundle();
        bundle.putString("FB", fbLink);
        bundle.putString("TW", twitterLink);
        bundle.putString("LI", linkedInLink);
        bundle.putString("GIT", githubLink);
        bundle.putString("WEB", websiteLink);
        bundle.putString("INS", instaGramLink);

        // Tapping any tile opens SocialProfileActivity with the whole bundle, not just the tapped
        // link. The adapter receives the same bundle.
        HomeQuickLinksAdapter homeQuickLinksAdapter = new HomeQuickLinksAdapter(true, bundle, quickLinksModels, (position1, link, quickLinkModel) -> {
            Intent intent = new Intent(SetUpUserProfileActivity.this, SocialProfileActivity.class);
            intent.putExtra("BUNDLE", bundle);
            startActivity(intent);
        });
        rvSocial.setAdapter(homeQuickLinksAdapter);
    }
}
