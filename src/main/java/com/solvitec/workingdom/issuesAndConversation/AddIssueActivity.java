/*
 * Collects the issue form, validates it, and posts it as a multipart request to
 * members/{userSlug}/issues/, using the token and userSlug inherited from BaseActivity. The
 * category ids read in onCreate and the photo path set in onActivityResult are kept in fields
 * until submit() reads them. A picked image is previewed from its Uri but uploaded from the path
 * that StorageHelper resolves. A reply whose "error" is false closes the screen; any other reply
 * leaves it open and shows the server's detail.
 */
package com.solvitec.workingdom.issuesAndConversation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.solvitec.workingdom.APIRequest;
import com.solvitec.workingdom.BaseActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.StorageHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Raises an issue: title, description and an optional photo, under the category (and
 * sub-category) passed as CATEGORY_ID / SUB_CATEGORY_ID, or with no category when there are none.
 * SUB_CATEGORY_NAME "null" means no sub-category. IssuesActivity reloads its list on resume.
 */
public class AddIssueActivity extends BaseActivity {
    /**
     * The request code that onActivityResult checks, so only the photo picker's result is handled.
     */
    private static final int PICK_PHOTO = 31;

    private MaterialEditText etTitle, etDescription;
    private ImageView ivPhoto;
    private ProgressDialog progressDialog;
    private String categoryId, subCategoryId, photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView, because views take their styling when they
        // are inflated.
        setActivityTheme();
        setContentView(R.layout.activity_add_issue);
        getSessionDetails();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        setTitle("Raise an Issue");
        toolbar.setNavigationOnClickListener(view -> finish());

        categoryId = getIntent().getStringExtra("CATEGORY_ID");
        subCategoryId = getIntent().getStringExtra("SUB_CATEGORY_ID");
        String categoryName = getIntent().getStringExtra("CATEGORY_NAME");
        String subCategoryName = getIntent().getStringExtra("SUB_CATEGORY_NAME");
        String categoryIcon = getIntent().getStringExtra("CATEGORY_ICON");

        TextView tvCategory = findViewById(R.id.tv_category_name);
        ImageView ivCategory = findViewById(R.id.iv_category);
        if (categoryName == null) {
            tvCategory.setVisibility(View.GONE);
            ivCategory.setVisibility(View.GONE);
        } else {
            // For category "Cleaning" and sub-category "Leak" the label reads "Cleaning > Leak".
            // The literal string "null" shows the category alone.
            tvCategory.setText(Objects.equals(subCategoryName, "null") ? categoryName : categoryName + " > " + subCategoryName);
            Glide.with(this).load(categoryIcon).into(ivCategory);
        }

        etTitle = findViewById(R.id.et_title);
        etDescription = findViewById(R.id.et_description);
        ivPhoto = findViewById(R.id.iv_photo);

        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage("Please Wait...");
        // Not cancelable, so the user cannot dismiss it and resubmit while a request is in flight.
        // Only the callbacks below dismiss it.
        progressDialog.setCancelable(false);

        findViewById(R.id.btn_add_photo).setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_PHOTO);
        });
        findViewById(R.id.btn_submit).setOnClickListener(view -> submit());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, leaves any earlier photo selection in
        // place. A new pick replaces photoPath.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            photoPath = StorageHelper.getPathFromURI(data.getData(), this);
            // The preview loads straight from the Uri, while the resolved path is what submit()
            // uploads.
            Glide.with(this).load(data.getData()).into(ivPhoto);
        }
    }

    private void submit() {
        String title = etTitle.getText().toString().trim();
        String description = etDescription.getText().toString().trim();
        // The title is checked before the description, so when both are empty only the title error
        // shows until the title is filled.
        if (title.isEmpty()) {
            etTitle.setError("Title cannot be empty");
            return;
        }
        if (description.isEmpty()) {
            etDescription.setError("Description cannot be empty");
            return;
        }
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("title", RequestBody.create(MultipartBody.FORM, title));
        map.put("description", RequestBody.create(MultipartBody.FORM, description));
        // Category fields are added only when an id was passed in, so an issue without a category
        // sends just title and description.
        if (categoryId != null) map.put("category", RequestBody.create(MultipartBody.FORM, categoryId));
        if (subCategoryId != null) map.put("sub_category", RequestBody.create(MultipartBody.FORM, subCategoryId));
        // Stays null when no image was picked. Otherwise the file at photoPath is sent under the
        // part name "photo".
        MultipartBody.Part photo = null;
        if (photoPath != null) {
            File file = new File(photoPath);
            photo = MultipartBody.Part.createFormData("photo", file.getName(),
                    RequestBody.create(MediaType.parse("multipart/form-data"), file));
        }

        // Retrofit requires a base URL that ends in "/", and the trailing slash here meets that.
        String url = constant.getBaseURL() + "members/" + userSlug + "/issues/";
        // postIssues posts to the base URL itself, so the Retrofit is built on the endpoint.
        APIRequest apiRequest = new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create()).build().create(APIRequest.class);
        progressDialog.show();
        apiRequest.postIssues(token, photo, map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed first, so the dialog closes whichever path the reply takes below.
                progressDialog.dismiss();
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // body().string() consumes the response stream, so the body is read only
                        // once here.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        Toast.makeText(AddIssueActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        // A 2xx reply with "error" true shows its detail but keeps the form open
                        // for another try. A missing "detail" or "error" key throws JSONException
                        // and leads to the generic message.
                        if (!jsonObject.getBoolean("error")) {
                            finish();
                        }
                    } else if (response.errorBody() != null) {
                        // A non-2xx reply is parsed for its "detail" too; when the error body is
                        // not that JSON, the catch shows the generic message.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(AddIssueActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    Toast.makeText(AddIssueActivity.this, "Could not submit the issue. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network-level failures (IOException) close the dialog and report a lost
                // connection.
                if (t instanceof IOException) {
                    progressDialog.dismiss();
                    Toast.makeText(AddIssueActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
