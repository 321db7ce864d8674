/*
 * Shows the chosen category's description, lets the user pick an image and name it, then sends
 * everything as one multipart request. onCreate reads the DataModel and the source from the intent
 * and wires up the picker and upload buttons. onActivityResult stores the picked file's path.
 * upload checks the name and the file, builds the parts and picks a team or member URL. The
 * response's "detail" text is shown either way, and only a reply whose "error" is false posts the
 * event and closes the screen.
 */
package com.solvitec.workingdom.uploadDocuments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.solvitec.workingdom.BaseActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.StorageHelper;

import org.greenrobot.eventbus.EventBus;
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

/**
 * Uploads one document of the category chosen in UploadDocActivity, for the member or, with
 * DOC_SOURCE "TEAM", for the team TEAM_SLUG. A successful upload posts "DOC_ADDED".
 */
public class DocsDetailsActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int PICK_DOCUMENT = 11;

    private MaterialEditText etName, etCaption, etOtherCategory;
    private TextView tvFileName;
    private ProgressDialog progressDialog;
    private DataModel model;
    /**
     * documentPath stays null until a file is picked, and upload checks it before sending.
     */
    private String docSource, teamSlug, documentPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTheme();
        setContentView(R.layout.activity_docs_details);
        getSessionDetails();

        docSource = getIntent().getStringExtra("DOC_SOURCE");
        teamSlug = getIntent().getStringExtra("TEAM_SLUG");
        // MODEL is required: the title, the description and the category are all read from it, so
        // a missing extra fails in onCreate.
        model = (DataModel) getIntent().getSerializableExtra("MODEL");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        setTitle(model.getName());
        toolbar.setNavigationOnClickListener(view -> finish());

        ((TextView) findViewById(R.id.tv_description)).setText(model.getDescription());
        etName = findViewById(R.id.et_name);
        etCaption = findViewById(R.id.et_caption);
        etOtherCategory = findViewById(R.id.et_other_category);
        tvFileName = findViewById(R.id.tv_file_name);
        // The other-category text is asked for only under "Others".
        etOtherCategory.setVisibility(Objects.equals(model.getCategory(), "Others") ? View.VISIBLE : View.GONE);

        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);

        findViewById(R.id.btn_choose_file).setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // The picker offers only images.
            intent.setType("image/*");
            startActivityForResult(intent, PICK_DOCUMENT);
        });
        Button btnUpload = findViewById(R.id.btn_upload);
        btnUpload.setOnClickListener(view -> upload());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick leaves the previous choice in place.
        if (requestCode == PICK_DOCUMENT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The content URI is turned into a file path because upload builds the request from a
            // File.
            documentPath = StorageHelper.getPathFromURI(uri, this);
            tvFileName.setText(new File(documentPath).getName());
        }
    }

    private void upload() {
        String name = etName.getText().toString().trim();
        // The checks run in order, name first and then file, and the first failure stops the
        // upload.
        if (name.isEmpty()) {
            etName.setError("Name cannot be empty");
            return;
        }
        if (documentPath == null) {
            Toast.makeText(this, "Please choose a document", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("name", createPartFromString(name));
        map.put("caption", createPartFromString(etCaption.getText().toString().trim()));
        // These parts are text form fields; the caption is sent even when it is empty.
        map.put("category", createPartFromString(model.getCategory()));
        // Only the "Others" category carries other_category, matching the field that onCreate
        // shows.
        if (Objects.equals(model.getCategory(), "Others")) {
            map.put("other_category", createPartFromString(etOtherCategory.getText().toString().trim()));
        }
        File file = new File(documentPath);
        // The file part is named "document" in the request, with the file's own name as its
        // filename.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part document = MultipartBody.Part.createFormData("document", file.getName(), requestFile);

        // Any source other than exactly "TEAM", including a missing extra, uploads to the member.
        // For example, TEAM with slug "alpha" gives the base URL followed by
        // "teams/alpha/documents/".
        String url = Objects.equals(docSource, "TEAM")
                ? constant.getBaseURL() + "teams/" + teamSlug + "/documents/"
                : constant.getBaseURL() + "members/" + userSlug + "/docs/";
        // The dialog cannot be cancelled, so the user waits until a callback dismisses it.
        progressDialog.show();
        RestClient.getInstance().apiService().uploadDocuments(url, token, document, null, map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        Toast.makeText(DocsDetailsActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        // A successful HTTP reply can still report failure through "error". In
                        // that case the toast shows the reason and the screen stays open for
                        // another try.
                        if (!jsonObject.getBoolean("error")) {
                            EventBus.getDefault().post(new Events.ActivityMessage("DOC_ADDED"));
                            finish();
                        }
                    } else if (response.errorBody() != null) {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(DocsDetailsActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof IOException) {
                    progressDialog.dismiss();
                    Toast.makeText(DocsDetailsActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private RequestBody createPartFromString(String value) {
        // Wraps plain text as a multipart form part for the map of fields.
        return RequestBody.create(MultipartBody.FORM, value);
    }
}
