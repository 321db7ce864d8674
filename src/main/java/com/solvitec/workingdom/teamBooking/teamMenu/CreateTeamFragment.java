/*
 * Lets a user create a team. A form with name, code, description and an optional logo is read,
 * checked and sent as a multipart POST to the teams endpoint, using the session token. The logo
 * comes from a chooser dialog that opens either the gallery or the camera. onActivityResult turns
 * the result into a local file path, either through getPathFromURI and its helpers or by writing
 * the camera thumbnail to external storage, and keeps it in imagePath for the next submit. The
 * chooser opens only after storage and camera permissions are all granted. On success a sticky
 * TEAM_CREATED event is posted and the host activity finishes.
 */
package com.solvitec.workingdom.teamBooking.teamMenu;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.amulyakhare.textdrawable.TextDrawable;
import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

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

/**
 * Views are bound in init, which must run before any listener or request uses them. imagePath and
 * the form strings are written by validation and by the result callbacks, and are read when the
 * request is built.
 */
public class CreateTeamFragment extends Fragment {

    private ImageView iv_edit_team_logo;
    private Dialog dialog;
    /**
     * These request codes let onActivityResult tell a gallery pick apart from a camera capture.
     */
    private static final int REQUEST_CODE = 8080;
    private static final int CAPTURE_CODE = 8888;
    private TextView tv_heading;
    private TextView tv_add_team_logo;
    private CustomDialogs customDialogs;
    /**
     * Holds the Authorization value "Token <key>", built in init from the saved session. It stays
     * null when no key is stored.
     */
    String token;
    private ProgressDialog progressDialog;
    MaterialEditText metName;
    MaterialEditText metTeamCode;
    MaterialEditText metTeamDescription;
    MaterialEditText metCompanyName;
    MaterialEditText metGSTINNumber;
    MaterialEditText metTan;
    MaterialEditText metAddressLine1SetUpProfile;
    MaterialEditText metAddressLine2SetUpProfile;
    MaterialEditText metCitySetUpProfile;
    MaterialEditText metPostalCodeSetUpProfile;
    MaterialEditText metCountrySetUpProfile;
    Button btnCreate;
    String metNameStr, isAdminCreationEnabled;
    String metTeamCodeStr;
    String metTeamDesStr;
    private Constant constant;
    private CheckBox share_credits_checkBox;
    private CheckBox share_coupons_checkBox;
    private CheckBox allow_members_to_book;
    private TextView tv_team_settings;
    String isShareCredit;
    String isShareCoupons;
    String allowMembersToBook;

    String metCompanyNameStr, metGstIn,
            metTanStr, addressLine1, addressLine2, city,
            postalCode, country;

    public CreateTeamFragment() {
        // Required empty public constructor
    }

    public static CreateTeamFragment newInstance() {
        return new CreateTeamFragment();
    }

    /**
     * Local file path of the chosen logo; null means the request carries no photo part. Gallery
     * and camera results set it, and it is reset to null when the camera file cannot be written.
     */
    String imagePath;

    /**
     * All three click listeners share this one timestamp, so a tap on any of them debounces the
     * others. Example: a logo tap at 5000 ms and a Create tap at 5800 ms gives 800 < 1100, so the
     * Create tap is ignored.
     */
    private long mLastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.create_team_fragment, container, false);
        init(view);

        // Without all three permissions the tap only requests them; the chooser then opens from
        // onRequestPermissionsResult once they are granted.
        iv_edit_team_logo.setOnClickListener(v -> {
            if (!checkPermission()) {
                requestPermission();
            } else if (checkPermission()) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                showPhotoChooserDialog();
            }
        });

        btnCreate.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1100) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // validation both checks the form and, when name and code are present, starts the
            // network request.
            validation();
        });

        tv_add_team_logo.setOnClickListener(v -> {
            if (!checkPermission()) {
                requestPermission();
            } else if (checkPermission()) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                showPhotoChooserDialog();
            }

        });

        // Only the exact value "true" disables the button, and then the grey background
        // replaces the gradient set in init.
        if (getArguments() != null) {
            // The argument is read on every view creation. Without arguments the button keeps its
            // enabled state and the tenant gradient.
            isAdminCreationEnabled = getArguments().getString("ADMIN_CREATION");
            if (!CheckEmptyString.checkString(isAdminCreationEnabled).equals("null")) {
                btnCreate.setEnabled(!isAdminCreationEnabled.equals("true"));
                if (getContext()!=null && !btnCreate.isEnabled()) {
                    btnCreate.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_dark_grey));
                }


            }
        }
        return view;
    }

    private void init(View view) {
        // Constant supplies the base URL that createTeamRequest puts in front of "teams/".
        constant = new Constant(getContext());
        Constant.setBaseURL(constant.getBaseURL());
        metName = view.findViewById(R.id.metName);
        metTeamCode = view.findViewById(R.id.metTeamCode);
        metTeamDescription = view.findViewById(R.id.metTeamDescription);
        btnCreate = view.findViewById(R.id.btnCreate);
        iv_edit_team_logo = view.findViewById(R.id.iv_edit_team_logo);
        share_credits_checkBox = view.findViewById(R.id.share_credits);
        share_coupons_checkBox = view.findViewById(R.id.share_coupon);
        allow_members_to_book = view.findViewById(R.id.allow_members_to_book);
        tv_team_settings = view.findViewById(R.id.tv_team_settings);

        metCompanyName = view.findViewById(R.id.met_company_name);
        metGSTINNumber = view.findViewById(R.id.met_gst);
        metTan = view.findViewById(R.id.met_tan);
        metAddressLine1SetUpProfile = view.findViewById(R.id.metAddressLine1SetUpProfile);
        metAddressLine2SetUpProfile = view.findViewById(R.id.metAddressLine2SetUpProfile);
        metCitySetUpProfile = view.findViewById(R.id.metCitySetUpProfile);
        metPostalCodeSetUpProfile = view.findViewById(R.id.metPostalCodeSetUpProfile);
        metCountrySetUpProfile = view.findViewById(R.id.metCountrySetUpProfile);

        LinearLayout ll_if_entered_gst_visible = view.findViewById(R.id.ll_if_entered_gst_visible);

        tv_heading = view.findViewById(R.id.tv_heading);
        tv_add_team_logo = view.findViewById(R.id.tv_add_team_logo);
        // One non-cancelable progress dialog is reused: validation shows it before each request,
        // and the response and I/O-failure paths dismiss it.
        progressDialog = new ProgressDialog(getContext(), R.style.DialogTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);

        // The hint HTML shows the label in grey followed by a red asterisk, marking the two
        // required fields.
        String textMetName = "<font color=#AAAAAA>Team Name</font> <font color=#e74c3c>*</font>";
        metName.setHint(Html.fromHtml(textMetName));

        String textMetTeamCode = "<font color=#AAAAAA>Team Code</font> <font color=#e74c3c>*</font>";
        metTeamCode.setHint(Html.fromHtml(textMetTeamCode));

        // A round "T" placeholder fills the logo view until a gallery or camera image replaces it.
        TextDrawable drawable1 = TextDrawable.builder()
                .beginConfig()
                .textColor(getResources().getColor(R.color.txtColor))
                .withBorder(2)
                .fontSize(90)
                .endConfig()
                .buildRound("T", getResources().getColor(R.color.imageBackgroundColor));

        iv_edit_team_logo.setImageDrawable(drawable1);

        UserSession sessionManager = new UserSession(getContext());
        HashMap<String, String> userDetails = sessionManager.getUserDetails();
        // The session map is looked up by "key"; a missing entry leaves token null.
        String key = (userDetails.get("key"));
        if (key != null) {
            token = "Token " + key;
        }
        tv_heading.setText(getString(R.string.txtCreateTeam));

        // Company, tax, sharing and booking controls are hidden on this form. validation still
        // reads their current values, but the request map it builds carries only name, code and
        // description.
        share_coupons_checkBox.setVisibility(View.GONE);
        share_credits_checkBox.setVisibility(View.GONE);
        metGSTINNumber.setVisibility(View.GONE);
        metCompanyName.setVisibility(View.GONE);
        metTan.setVisibility(View.GONE);
        ll_if_entered_gst_visible.setVisibility(View.GONE);
        allow_members_to_book.setVisibility(View.GONE);
        tv_team_settings.setVisibility(View.GONE);

        TenantSettings tenantSettings = new TenantSettings(getContext());
        int gradientStart = tenantSettings.getGradientStart();
        int gradientEnd = tenantSettings.getGradientEnd();
        // The create button takes the tenant's gradient colours. onCreateView may later replace
        // this with the grey background.
        btnCreate.setBackground(CustomGradientDrawable.getGradient(gradientStart, gradientEnd));
        customDialogs=new CustomDialogs(getContext());
    }

    /**
     * Runs on each accepted Create tap. It snapshots every field trimmed, turns the three checkbox
     * states into "true"/"false" strings, marks empty required fields and wrong tax-number
     * lengths, and submits only when both name and code are non-empty.
     */
    private void validation() {
        metNameStr = metName.getText().toString().trim();
        metTeamCodeStr = metTeamCode.getText().toString().trim();
        metTeamDesStr = metTeamDescription.getText().toString().trim();
        metCompanyNameStr = metCompanyName.getText().toString().trim();
        metGstIn = metGSTINNumber.getText().toString().trim();
        metTanStr = metTan.getText().toString().trim();
        addressLine1 = metAddressLine1SetUpProfile.getText().toString().trim();
        addressLine2 = metAddressLine2SetUpProfile.getText().toString()
                .trim();
        city = metCitySetUpProfile.getText().toString().trim();
        postalCode = metPostalCodeSetUpProfile.getText().toString().trim();
        country = metCountrySetUpProfile.getText().toString().trim();

        if (share_credits_checkBox.isChecked()) {
            isShareCredit = String.valueOf(true);
        } else {
            isShareCredit = String.valueOf(false);

        }
        if (share_coupons_checkBox.isChecked()) {
            isShareCoupons = String.valueOf(true);
        } else {
            isShareCoupons = String.valueOf(false);
        }
        if (allow_members_to_book.isChecked()) {
            allowMembersToBook = String.valueOf(true);
        } else {
            allowMembersToBook = String.valueOf(false);

        }
        // These listeners keep the three strings in step with checkbox changes made between taps.
        share_credits_checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isShareCredit = String.valueOf(true);
            } else {
                isShareCredit = String.valueOf(false);

            }
        });
        share_coupons_checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isShareCoupons = String.valueOf(true);
            } else {
                isShareCoupons = String.valueOf(false);
            }
        });
        allow_members_to_book.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                allowMembersToBook = String.valueOf(true);
            } else {
                allowMembersToBook = String.valueOf(false);

            }
        });

        // validate() is called only for an empty field, so the message appears only on the
        // required fields that are actually blank.
        metName.addValidator(new RegexpValidator("Name cannot be empty", " "));
        metTeamCode.addValidator(new RegexpValidator("Team Code cannot be empty", " "));

        if (metNameStr.isEmpty()) {
            metName.validate();
        }
        if (metTeamCodeStr.isEmpty()) {
            metTeamCode.validate();
        }
        // When given, GSTIN must be exactly 15 characters and TAN exactly 10; an empty value skips
        // the check. These checks only mark the field, because submission below depends on name
        // and code alone. For example, a 12-character GSTIN still lets the request go out.
        if (metGstIn.length() != 0) {
            if (metGstIn.length() < 15 || metGstIn.length() > 15) {
                metGSTINNumber.validateWith(new RegexpValidator("Please enter valid GSTIN number", " "));
            }
        }
        if (metTanStr.length() != 0) {
            if (metTanStr.length() < 10 || metTanStr.length() > 10) {
                metTan.validateWith(new RegexpValidator("Please enter valid TAN number", " "));
            }
        }
        if (!metNameStr.isEmpty()&&!metTeamCodeStr.isEmpty()){
            HashMap<String, RequestBody> map = new HashMap<>();
            map.put("name", createPartFromString(metNameStr));
            map.put("code", createPartFromString(metTeamCodeStr));
            map.put("description", createPartFromString(metTeamDesStr));
            // The photo part stays null when no image was chosen or the camera file failed to
            // save, and the call then goes out with text parts only.
            MultipartBody.Part body = null;
            if (imagePath != null) {

                File file = new File(imagePath);
                // The file is sent as the "photo" form part under its own file name.
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                body = MultipartBody.Part.createFormData("photo", file.getName(), requestFile);

            }
            progressDialog.show();
            createTeamRequest(body, map);
        }
    }

    private void createTeamRequest(MultipartBody.Part body, HashMap<String, RequestBody> map) {

        // Posts to the base URL plus "teams/" with the token header, the optional photo part and
        // the text parts. Retrofit delivers these callbacks on the main thread, so the dialog and
        // toast calls here can touch the UI directly.
        String url = constant.getBaseURL() + "teams/";
        RestClient.getInstance().apiService().creteTeam(url, token, body, map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A 2xx reply is expected to be a JSON object with a boolean "error" and a
                // "detail" message. A JSON or read failure only logs the error and closes the
                // progress dialog.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        boolean error = jsonObject.getBoolean("error");

                        progressDialog.dismiss();
                        if (!error) {
                            Toast.makeText(getContext(), "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            // Posting it sticky means a subscriber that registers after this
                            // activity finishes still receives TEAM_CREATED.
                            EventBus.getDefault().postSticky(new Events.ActivityMessage("TEAM_CREATED"));
                            getActivity().finish();
                        } else {
                            customDialogs.errorCustomDialog("Error",""+jsonObject.getString("detail"));
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                } else {
                    try {
                        // For non-2xx replies the dialog is dismissed before parsing, so it closes
                        // even when the error body is missing or not JSON. The "detail" text is
                        // shown when it can be read.
                        progressDialog.dismiss();
                        if (response.errorBody() != null) {

                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            customDialogs.errorCustomDialog("Error",""+jsonObject.getString("detail"));
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network I/O failures close the progress dialog and report the lost connection
                // with a toast.
                if (t instanceof IOException) {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a gallery result the URI becomes a file path for upload and a bitmap for the
        // preview; for a camera result onCaptureImageResult saves the thumbnail from the extras.
        // Both branches dismiss the dialog created by showPhotoChooserDialog. A null Intent, as
        // from a cancelled pick, changes nothing.
        if (requestCode == REQUEST_CODE && data != null) {
            try {
                Uri selectedImage = data.getData();
                imagePath = getPathFromURI(selectedImage);
                dialog.dismiss();
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), selectedImage);
                iv_edit_team_logo.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == CAPTURE_CODE && data != null) {
            if (data.getExtras() != null) {
                dialog.dismiss();
                onCaptureImageResult(data);
            }
        }
    }

    /**
     * Wraps a text value as a multipart/form-data body, so it travels as a plain form field next
     * to the photo part.
     */
    public RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MultipartBody.FORM, descriptionString);
    }

    /**
     * Starts a system chooser over the image picker; its result comes back under REQUEST_CODE.
     */
    private void openGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(pickPhoto, "Select Picture"), REQUEST_CODE);
    }

    /**
     * Resolves a URI to a filesystem path, or returns null when none is found. Document URIs are
     * handled by provider authority; other content URIs read the _data column; file URIs return
     * their own path.
     */
    public String getPathFromURI(Uri contentUri) {
        // check here to KITKAT or new version
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(getContext(), contentUri)) {

            if (isExternalStorageDocument(contentUri)) {

                // Example: "primary:Pictures/a.jpg" splits into "primary" and "Pictures/a.jpg",
                // which gives the external storage directory plus "/Pictures/a.jpg".
                String docId = DocumentsContract.getDocumentId(contentUri);
                String[] split = docId.split(":");
                String type = split[0];

                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                } else {

                    // For another volume, e.g. "SD01:DCIM/x.jpg", the tag is "SD01" and the path
                    // is "DCIM/x.jpg". The joined path is returned only if that file exists and is
                    // readable; otherwise the method falls through to null.
                    int index = docId.indexOf(':', 1);
                    String tag = docId.substring(0, index);
                    String path = docId.substring(index + 1);

                    String nonPrimaryVolume = getPathToNonPrimaryVolume(getContext(), tag);
                    if (nonPrimaryVolume != null) {
                        String result = nonPrimaryVolume + "/" + path;
                        File file = new File(result);
                        if (file.exists() && file.canRead()) {
                            return result;
                        }
                    }
                }

            } else if (isDownloadsDocument(contentUri)) {

                String id = DocumentsContract.getDocumentId(contentUri);
                // The document id is parsed as a numeric row id and appended to the public
                // downloads URI. A non-numeric id gives no path.
                Uri downpath;
                try {
                    downpath = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    return null;
                }

                return getDataColumn(getContext(), downpath, null, null);

            } else if (isMediaDocument(contentUri)) {

                // Media ids look like "image:42": the prefix picks the images, video or audio
                // table, and the number after the colon is matched against _id.
                final String docId = DocumentsContract.getDocumentId(contentUri);
                final String[] split = docId.split(":");
                final String type = split[0];

                Uri contentUri1 = null;
                if ("image".equals(type)) {
                    contentUri1 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri1 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri1 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{split[1]};
                return getDataColumn(getContext(), contentUri1, selection, selectionArgs);
            }

        } else if ("content".equalsIgnoreCase(contentUri.getScheme())) {

            if (isGooglePhotosUri(contentUri)) {
                return contentUri.getLastPathSegment();
            }
            return getDataColumn(getContext(), contentUri, null, null);

        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        return null;
    }

    /**
     * Finds the mount root of a non-primary volume by scanning the app's external cache
     * directories for one whose path contains the tag, then cutting that path just after the tag.
     * Example: "/storage/SD01/Android/data/app/cache" with tag "SD01" gives "/storage/SD01".
     * Returns null if no directory matches.
     */
    public static String getPathToNonPrimaryVolume(Context context, String tag) {
        File[] volumes = context.getExternalCacheDirs();
        if (volumes != null) {
            for (File volume : volumes) {
                if (volume != null) {
                    String path = volume.getAbsolutePath();
                    int index = path.indexOf(tag);
                    if (index != -1) {
                        return path.substring(0, index) + tag;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Queries only the _data column and returns its value from the first row. Try-with-resources
     * closes the cursor. The result is null when the query gives no cursor or no rows, and
     * getColumnIndexOrThrow throws if the provider lacks the column.
     */
    public static String getDataColumn(Context context, Uri contentUri, String selection, String[] selectionArgs) {

        final String column = "_data";
        final String[] projection = {column};
        try (Cursor cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        }
        return null;
    }

    /**
     * These four checks compare the URI authority with a fixed provider name; getPathFromURI uses
     * them to decide how to parse the document id.
     */
    public static boolean isExternalStorageDocument(Uri contentUri) {
        return "com.android.externalstorage.documents".equals(contentUri.getAuthority());
    }


    public static boolean isDownloadsDocument(Uri contentUri) {
        return "com.android.providers.downloads.documents".equals(contentUri.getAuthority());
    }


    public static boolean isMediaDocument(Uri contentUri) {
        return "com.android.providers.media.documents".equals(contentUri.getAuthority());
    }


    public static boolean isGooglePhotosUri(Uri contentUri) {
        return "com.google.android.apps.photos.content".equals(contentUri.getAuthority());
    }

    /**
     * Builds a new dialog on each call and stores it in dialog, which onActivityResult dismisses
     * when a result arrives. The camera intent has no output URI, so the camera returns only a
     * small bitmap in the extras.
     */
    private void showPhotoChooserDialog() {

        dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_camera_chooser_layout);
        dialog.setCanceledOnTouchOutside(true);

        CardView chooseFromGallery = dialog.findViewById(R.id.choose_from_gallery);
        CardView takePhoto = dialog.findViewById(R.id.take_photo);

        chooseFromGallery.setOnClickListener(v -> openGallery());
        takePhoto.setOnClickListener(v -> {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, CAPTURE_CODE);
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Compresses the returned bitmap to JPEG at quality 90 in memory, writes it to "<current
     * millis>.jpg" in the external storage root, and records that path in imagePath. If writing
     * fails, imagePath is reset to null so the next submit sends no photo, while the preview still
     * shows the bitmap.
     */
    private void onCaptureImageResult(Intent data) {
        try {
            Bitmap bitmap = ((Bitmap) data.getExtras().get("data"));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            }
            File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            imagePath = destination.toString();
            FileOutputStream fo;
            try {
                destination.createNewFile();
                fo = new FileOutputStream(destination);
                try {
                    fo.write(bytes.toByteArray());
                } finally {
                    fo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                imagePath = null;
            }
            iv_edit_team_logo.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when read storage, write storage and camera are all granted; if any one is
     * missing, the tap goes to requestPermission instead.
     */
    private boolean checkPermission() {
        int result1 = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        return result1 == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The permissions are requested in this order, and onRequestPermissionsResult reads
        // grantResults by the same positions, so the two must stay in step. Request code 456 ties
        // this request to its result.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        requestPermissions(permissions, 456);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the chooser at once when all three permissions were granted, so the user does not
        // need to tap the logo again. Any denial leaves the screen as it is.
        if (requestCode == 456 && grantResults.length > 0) {
            boolean storage1 = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean storage2 = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean camera = grantResults[2] == PackageManager.PERMISSION_GRANTED;
            if (storage1 && storage2 && camera) {
                showPhotoChooserDialog();
            }
        }
    }


}
