/*
 * Collects a print request (a location chosen in LocationCreditActivity, a file chosen through the
 * system content picker, and a copy count) and uploads it as a multipart POST. Both pickers report
 * back through onActivityResult, which fills locationId and filePath. submit() reads those fields
 * and refuses to send until both are set and the count is non-empty. The endpoint depends on
 * SOURCE: "TEAM_BOOKING" posts under the team slug, and anything else posts under the signed-in
 * member's slug. A reply whose "error" is false posts a sticky passBundle naming the list that
 * gained a document, then closes the form.
 */
package com.solvitec.workingdom.printDocument;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.solvitec.workingdom.APIRequest;
import com.solvitec.workingdom.BaseActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.StorageHelper;
import com.solvitec.workingdom.printDocument.location.LocationCreditActivity;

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
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Print request form: a location with printing credits (picked in LocationCreditActivity), a file
 * and the number of copies. SOURCE "TEAM_BOOKING" prints on the credits of team TEAM_SLUG. After a
 * request is accepted the print lists are told through a sticky passBundle.
 */
public class PrintingFormActivity extends BaseActivity {
    /**
     * Request codes that let onActivityResult tell the location pick apart from the file pick;
     * they only need to differ from each other.
     */
    private static final int PICK_LOCATION = 21;
    private static final int PICK_FILE = 22;

    private TextView tvLocation, tvFileName;
    private MaterialEditText etNumPages;
    private ProgressDialog progressDialog;
    /**
     * source and teamSlug come from the launching intent and are forwarded to the location picker;
     * filePath stays null until a file is picked, and submit() reads null as "no file chosen".
     */
    private String source, teamSlug, filePath;
    /**
     * Zero means no location chosen: submit() relies on this default, and onActivityResult also
     * falls back to 0 when the result carries no "ID".
     */
    private int locationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTheme();
        setContentView(R.layout.activity_printing_form);
        getSessionDetails();

        // Either extra may be null; teamSlug only matters when source is "TEAM_BOOKING".
        source = getIntent().getStringExtra("SOURCE");
        teamSlug = getIntent().getStringExtra("TEAM_SLUG");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        setTitle("Print Document");
        toolbar.setNavigationOnClickListener(view -> finish());

        tvLocation = findViewById(R.id.tv_location);
        tvFileName = findViewById(R.id.tv_file_name);
        etNumPages = findViewById(R.id.et_num_pages);

        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);

        tvLocation.setOnClickListener(view -> {
            // The same SOURCE and TEAM_SLUG are handed on to the location picker, whose result
            // returns under PICK_LOCATION.
            Intent intent = new Intent(this, LocationCreditActivity.class);
            intent.putExtra("SOURCE", source);
            intent.putExtra("TEAM_SLUG", teamSlug);
            startActivityForResult(intent, PICK_LOCATION);
        });
        findViewById(R.id.btn_choose_file).setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            startActivityForResult(intent, PICK_FILE);
        });
        findViewById(R.id.btn_submit).setOnClickListener(view -> submit());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves the earlier location and file as they were.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == PICK_LOCATION) {
            // Only the id goes into the request; the name is just displayed.
            locationId = data.getIntExtra("ID", 0);
            tvLocation.setText(data.getStringExtra("NAME"));
        } else if (requestCode == PICK_FILE && data.getData() != null) {
            // The URI is converted to a filesystem path because submit() builds a File from it.
            // The label shows only the last path segment: "/storage/x/report.pdf" shows
            // "report.pdf".
            filePath = StorageHelper.getPathFromURI(data.getData(), this);
            tvFileName.setText(new File(filePath).getName());
        }
    }

    /**
     * Checks location, then file, then copies, stopping at the first one missing, and only then
     * builds and sends the multipart request.
     */
    private void submit() {
        String numPages = etNumPages.getText().toString().trim();
        if (locationId == 0) {
            Toast.makeText(this, "Please Select Location", Toast.LENGTH_SHORT).show();
            return;
        }
        if (filePath == null) {
            Toast.makeText(this, "Please choose a file", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only emptiness is checked here; the trimmed text is sent unchanged as "num_pages".
        if (numPages.isEmpty()) {
            etNumPages.setError("Number of copies cannot be empty");
            return;
        }
        // Plain values go as FORM text parts keyed by their form name; the file travels separately
        // as the "file" part under its own file name.
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("location", RequestBody.create(MultipartBody.FORM, String.valueOf(locationId)));
        map.put("num_pages", RequestBody.create(MultipartBody.FORM, numPages));
        File file = new File(filePath);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), file));

        // Objects.equals accepts a null source, which then counts as a member print.
        final boolean isTeam = Objects.equals(source, "TEAM_BOOKING");
        // For example, teamSlug "acme" gives <base>teams/acme/print/; otherwise the path is
        // <base>members/<userSlug>/print/.
        String url = isTeam ? constant.getBaseURL() + "teams/" + teamSlug + "/print/"
                : constant.getBaseURL() + "members/" + userSlug + "/print/";
        // sendPrintinCredits posts to the base URL itself, so the Retrofit is built on the endpoint.
        APIRequest apiRequest = new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create()).build().create(APIRequest.class);
        progressDialog.show();
        // The reply is read as JSON with "detail", shown as a toast in both outcomes, and a
        // boolean "error".
        apiRequest.sendPrintinCredits(token, part, map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        Toast.makeText(PrintingFormActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        // Only a reply with "error" false notifies the lists and closes; with
                        // "error" true the toast is the only feedback and the form stays open for
                        // another try.
                        if (!jsonObject.getBoolean("error")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("SOURCE", isTeam ? "TEAM_PRINT_DOC_ADDED" : "PRINT_DOC_ADDED");
                            // Posted sticky so a list screen that subscribes after this activity
                            // has finished still receives the event.
                            EventBus.getDefault().postSticky(new Events.passBundle(bundle));
                            finish();
                        }
                    } else if (response.errorBody() != null) {
                        // Non-2xx replies are parsed for a "detail" message as well; if that body
                        // is not such JSON, the catch below only logs it.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(PrintingFormActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof IOException) {
                    progressDialog.dismiss();
                    Toast.makeText(PrintingFormActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
