/*
 * Lets the user write a community post, attach photos picked in a gallery screen and upload them
 * together as one multipart request. Tapping the image button checks storage permissions,
 * requesting them when needed, and then opens MainGalleryActivity with request code 691.
 * onActivityResult puts the returned file paths into mPhotoList and shows them in a horizontal
 * strip. The post button validates the text, shows a progress dialog and calls sendPhotoToServer,
 * which builds one file part per path in mPhotoList. On a success reply it opens DashboardActivity
 * in a cleared task. Both buttons share mLastClickTime, which ignores repeat taps within one
 * second.
 */
package com.solvitec.workingdom.community;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.customGallery.MainGalleryActivity;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Screen for composing a post; views and the auth token are only usable after initViews has run
 * inside onCreate.
 */
public class CreatePostActivity extends AppCompatActivity {

    Toolbar toolbar;
    MaterialEditText metBody;
    ImageView ivSelectImage;
    RecyclerView recyclerView;
    /**
     * Absolute file paths of the chosen photos. The gallery result replaces this list, openGallery
     * sends it back as PHOTOLIST, and sendPhotoToServer turns each path into an upload part.
     */
    ArrayList<String> mPhotoList = new ArrayList<>();
    ProgressDialog progressDialog;
    private Constant constant;
    /**
     * Elapsed-realtime stamp of the last accepted tap, shared by the gallery and post buttons. For
     * example, an accepted tap at 5000 ms makes a tap on either button at 5600 ms be ignored,
     * since 600 < 1000.
     */
    private long mLastClickTime;
    RelativeLayout ivSelectImage_layout;
    LinearLayout relativeLayout;
    Button btnCreatePost;
    /**
     * Value of the form "Token <key>", built once in initViews and sent with the post request.
     */
    String token;
    private boolean isLightThemeEnabled;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only screens classified as "normal" are locked to portrait; other size classes can still
        // rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        boolean isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        //If true - Set LightThemeColor
        //Else - Set DarkThemeColor
        if (isLightThemeEnabled) {
            isLightThemeEnabled = true;
            setTheme(R.style.ActivityLightTheme);

            // On API 23 and above the status bar gets dark icons on a light background; below
            // API 23 a fixed status bar color is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }

        // The setTheme calls above must come before this, because inflation uses the theme that is
        // current when the layout is inflated.
        setContentView(R.layout.activity_create_post);

        // Must follow setContentView, since it fills the view fields through findViewById; until
        // it runs they are null.
        initViews();

        // Creating rounded edges for gallery image view
        ivSelectImage.setClipToOutline(true);


        // Shows the selected photo thumbnails as a single horizontal row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        //---------------------------------Opening gallery by clicking on image button--------------------------------------------

        ivSelectImage_layout.setOnClickListener(v -> {


            // When user clicks within 1 second on ImageView he can't again open gallery
            if (!checkPermission()) {
                // When permissions are missing only the request is made;
                // onRequestPermissionsResult opens the gallery once both are granted, and that
                // path skips the one-second tap check.
                requestPermission();
            } else {
                if (checkPermission()) {

                    // Ignores a second tap that comes less than 1000 ms after the last accepted
                    // one.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        //DO Nothing
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    openGallery();
                }
            }
        });

        //-----------------------------------Create post when clicked on create or post button----------------------------------

        btnCreatePost.setOnClickListener(v -> {

            // Trimmed, so text made only of whitespace counts as empty and is never sent.
            String body_text = metBody.getText().toString().trim();

            if (body_text.isEmpty()) {
                Toast.makeText(CreatePostActivity.this, "Field Cannot be Empty", Toast.LENGTH_SHORT).show();
            } else if (body_text.length() > 4096) {
                // Puts the length message on the field as a validation error; nothing is sent.
                metBody.validateWith(new RegexpValidator("Posts length exceed maximum limit", ""));
            } else {

                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    //DO Nothing
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // The dialog is shown before the asynchronous call; the response and failure
                // callbacks dismiss it.
                progressDialog.show();
                sendPhotoToServer(body_text);
            }


        });

    }

    /**
     * Binds the views, styles the post button with the tenant's gradient colors, builds the auth
     * token from the stored session and prepares the progress dialog.
     */
    private void initViews() {

        constant = new Constant(CreatePostActivity.this);
        Constant.setBaseURL(constant.getBaseURL());

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        relativeLayout = findViewById(R.id.root_layout);
        toolbar.setTitle("Create a Post");

        //Edittext for typing body
        metBody = findViewById(R.id.met_body);
        //ImageView for opening gallery
        ivSelectImage = findViewById(R.id.ivSelectImage);
        //RelativeLayout for image button
        ivSelectImage_layout = findViewById(R.id.ivSelectImage_layout);
        //making Image Button color to Green
        ivSelectImage.setColorFilter(getResources().getColor(R.color.colorGreen));
        //RecyclerView for storing and showing multiple images
        recyclerView = findViewById(R.id.recyclerView);
        //Button for creating post
        btnCreatePost = findViewById(R.id.btnCreatePost);

        TenantSettings tenantSettings = new TenantSettings(CreatePostActivity.this);
        int firstColor = tenantSettings.getGradientStart();
        int secondColor = tenantSettings.getGradientEnd();
        btnCreatePost.setBackground(CustomGradientDrawable.getGradient(firstColor, secondColor));

        UserSession userSession = new UserSession(CreatePostActivity.this);
        HashMap<String, String> user = userSession.getUserDetails();
        // If the session has no "key" entry, string concatenation makes this "Token null".
        token = "Token " + user.get("key");

        progressDialog = new ProgressDialog(CreatePostActivity.this, R.style.DialogTheme);
        progressDialog.setMessage("Posting...");

        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);

        if (!isLightThemeEnabled) {
            metBody.setTextColor(getResources().getColor(R.color.colorWhite));
            metBody.setHintTextColor(getResources().getColor(R.color.colorWhite));
        }
    }


    /**
     * Reacts only to request code 691, the gallery launch in openGallery. resultCode is not
     * checked, so any return that carries data replaces the selection.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Adding selected images from gallery to RecyclerView

        if (requestCode == 691) {
            if (data != null) {
                // Replaces the list instead of appending, so the returned extra has to hold the
                // whole selection, including photos picked earlier.
                mPhotoList = data.getStringArrayListExtra("PHOTOS");

                ArrayList<GalleryPhotosModel> galleryPhotosModels = new ArrayList<>();
                for (int i = 0; i < mPhotoList.size(); i++) {
                    GalleryPhotosModel galleyModel = new GalleryPhotosModel();
                    // Type 1 picks the adapter's display-only thumbnail layout, which has no
                    // selection handling.
                    galleyModel.setLayoutDifferentiatingValue(1);
                    galleyModel.setPhoto(mPhotoList.get(i));
                    galleryPhotosModels.add(galleyModel);
                }


                // An empty selection removes the adapter so that thumbnails shown earlier
                // disappear.
                if (mPhotoList.size() != 0) {
                    // A null listener is enough here because only type 0 rows call the click
                    // listener.
                    CustomGalleyAdapter customGalleyAdapter = new CustomGalleyAdapter(galleryPhotosModels, this, null);
                    recyclerView.setAdapter(customGalleyAdapter);
                } else {
                    recyclerView.setAdapter(null);
                }


            }
        }

    }


    //Webservice to request server
    public void sendPhotoToServer(String body) {

        String postURL = constant.getBaseURL() + "posts/";

        // Text fields go as named parts; the photos go as a separate list of parts.
        HashMap<String, RequestBody> map = new HashMap<>();

        map.put("body", createPartFromString(body));
        // Sent as the text "false", which marks this as an ordinary post and not a job post.
        map.put("is_job_post", createPartFromString("false"));
        ArrayList<MultipartBody.Part> photos = new ArrayList<>();
        // Adds one part named "photos" per path, each with the file's own name. Two paths give two
        // parts; an empty list sends only the text fields.
        for (int i = 0; i < mPhotoList.size(); i++) {
            File file = new File(mPhotoList.get(i));
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("photos", file.getName(), requestBody);
            photos.add(part);
        }

        // Retrofit's enqueue runs the request off the main thread and on Android delivers the
        // callbacks on the main thread, so they can touch the UI directly.
        RestClient.getInstance().apiService().posts(postURL, token, photos, map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A 2xx body must be JSON with a boolean "error" and a string "detail"; a missing
                // key throws a JSONException, which is caught below.
                if (response.isSuccessful() && response.body() != null) {
                    try {

                        JSONObject jsonObject = new JSONObject(response.body().string());
                        boolean error = jsonObject.getBoolean("error");

                        if (!error) {
                            progressDialog.dismiss();

                            Intent communityHome = new Intent(CreatePostActivity.this, DashboardActivity.class);
                            communityHome.putExtra("SOURCE", "COMMUNITY");
                            // NEW_TASK together with CLEAR_TASK removes the existing back stack,
                            // so Back cannot return to this form after posting.
                            communityHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(communityHome);

                            Toast.makeText(CreatePostActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(CreatePostActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // For a non-2xx reply the "detail" message is read from the error body
                        // instead.
                        if (response.errorBody() != null) {
                            progressDialog.dismiss();

                            JSONObject jsonObject = new JSONObject(response.errorBody().string());

                            Toast.makeText(CreatePostActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network or conversion failure only closes the dialog; no message is shown.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Wraps a plain string as a form-typed part; used for the "body" and "is_job_post" fields.
     */
    public RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    //    ---------------------------------------Check permission------------------------------------------------
    private boolean checkPermission() {

        // Both read and write storage must be granted before the gallery can be opened.
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    //    ---------------------------------------Request READ, WRITE permission----------------------------------
    private void requestPermission() {
        // Request code 456 is the one matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 456);
    }


    //    -------------------------------------Function of checking request for permission granted or not--------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 456:
                // The results are empty when the request is interrupted, and nothing happens then.
                // Index 0 is read and index 1 is write, the same order as in requestPermissions.
                if (grantResults.length > 0) {

                    boolean readExternalAccept = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeExternalAccept = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (readExternalAccept && writeExternalAccept) {

                        openGallery();
                    }
                }
                break;

        }
    }




    //    ----------------------------------------Open gallery Activity---------------------------------
    private void openGallery() {
        getAllImagesPath(this);

        // Passes the current selection and a source tag; the chosen paths come back in
        // onActivityResult under request code 691.
        Intent intent = new Intent(CreatePostActivity.this, MainGalleryActivity.class);
        intent.putExtra("SOURCE", "CREATE_POST_ACTIVITY");
        intent.putStringArrayListExtra("PHOTOLIST", mPhotoList);//your file array list
        startActivityForResult(intent, 691);
    }

    //    ----------------------------------------Adding images path to ArrayList------------------------------------
    private ArrayList<String> getAllImagesPath(Activity activity) {
        // Queries MediaStore for the file path of every external image, newest first by
        // DATE_TAKEN. The bucket name is projected but never read.
        Uri uri;
        Cursor cursor;
        int column_index_data;

        ArrayList<String> listOfAllImages = new ArrayList<>();

        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };

        cursor = activity.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        // getColumnIndexOrThrow throws IllegalArgumentException if the DATA column is absent.
        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        while (cursor.moveToNext()) {

            String absolutePathOfImage = cursor.getString(column_index_data);
            listOfAllImages.add(absolutePathOfImage);

        }
        // Closed once every row has been read, which frees the query's resources.
        cursor.close();
        return listOfAllImages;
    }
}
