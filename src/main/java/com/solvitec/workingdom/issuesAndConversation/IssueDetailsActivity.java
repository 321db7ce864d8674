/*
 * Shows one issue's details, first from the IssuesModel.results object serialized into the
 * launching Intent, then from a fresh server copy that overwrites the same views. onCreate picks
 * the theme before setContentView, calls init to bind the views and read the user slug and auth
 * token from UserSession, and fills the screen through setData. getIssueDetails then requests the
 * issue at members/{slug}/issues/{id}/. On success it rewrites the ID, status, location,
 * description, photo, category and sub-category. The chat support link opens ChatSupportActivity
 * for the same issue ID.
 */
package com.solvitec.workingdom.issuesAndConversation;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.guestManagement.deliveries.PickUpPhotoFragment;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IssueDetailsActivity extends AppCompatActivity {

    ImageView iv_header;
    TextView tv_issue_name;
    TextView tv_description;
    TextView tv_location;
    TextView tv_issue_id;
    TextView tv_chat_support;
    TextView tv_issue_category;
    TextView tv_issue_sub_category;
    TextView tv_status;
    Toolbar toolbar;

    String issueTitle;
    /**
     * Taken from the ISSUE_ID extra, defaulting to 0 if absent; used both in the request URL and
     * when opening chat support.
     */
    int issueId;
    /**
     * "Token " followed by the stored key, or null when the session holds no key; sent with the
     * details request.
     */
    String token;
    String userSlug;
    private boolean isLightThemeEnabled;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the main thread.
     */
    private final Handler myHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens whose size name is "normal" are locked to portrait; other sizes may rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Get the application appearance
        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        // The theme has to be set before setContentView so the inflated views pick up its
        // attributes. The flag must also be read before init, which uses it to choose the back
        // arrow.
        if (isLightThemeEnabled){
            this.setTheme(R.style.ActivityLightTheme);
            //Change the color of the status bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later the light theme asks for dark status-bar icons; older
                // versions lack that flag, so the bar's color is changed instead.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }else{
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        }else{
            this.setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_issue_details);
        // init must follow setContentView, because it looks views up in the inflated layout. It
        // must also come before setData and getIssueDetails, which use those views, the token and
        // the slug.
        init();

        setTitle("Issue Detail");
        setSupportActionBar(toolbar);
        IssuesModel.results model ;
        if (getIntent() != null){
            model = (IssuesModel.results) getIntent().getSerializableExtra("MODEL");
            issueId = getIntent().getIntExtra("ISSUE_ID", 0);
            // issueTitle is read before setData because setData builds the letter tile from its
            // first character. The title must therefore be non-null and non-empty whenever the
            // model has no photo.
            issueTitle = getIntent().getStringExtra("ISSUE_TITLE");
            setData(model);
        }

        toolbar.setNavigationOnClickListener(v -> finish());

        tv_issue_name.setText(issueTitle);
        // Clips the header image to its view's outline, so a rounded background shape also rounds
        // the image.
        iv_header.setClipToOutline(true);

        Runnable runnable = this::getIssueDetails;

        // The new thread only posts to myHandler, so getIssueDetails itself runs on the main
        // thread once onCreate returns; Retrofit's enqueue then does the network work off that
        // thread.
        Thread thread = new Thread(() -> myHandler.post(runnable));
        thread.start();
        tv_chat_support.setOnClickListener(v -> {
            Intent intent = new Intent(this, ChatSupportActivity.class);
            intent.putExtra("ISSUE_ID", issueId);
            intent.putExtra("SOURCE", "ISSUE_DETAILS_ACTIVITY");
            startActivity(intent);
        });
    }

    private void init(){
        toolbar = findViewById(R.id.toolbar);
        iv_header = findViewById(R.id.iv_header);
        tv_issue_name = findViewById(R.id.tv_issue_name);
        tv_description = findViewById(R.id.tv_description);
        tv_location = findViewById(R.id.tv_location);
        tv_issue_id = findViewById(R.id.tv_issue_id);
        tv_chat_support = findViewById(R.id.tv_chat_support);
        tv_issue_category = findViewById(R.id.tv_issue_category);
        tv_issue_sub_category = findViewById(R.id.tv_issue_sub_category);
        tv_status = findViewById(R.id.tv_status);

        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        UserSession userSession = new UserSession(this);
        HashMap<String, String> userDetails = userSession.getUserDetails();
        userSlug = userDetails.get("slug");
        String authToken = userDetails.get("key");
        if(authToken!=null){
            // A key of "abc" gives "Token abc", the value passed to universalRequest.
            token = "Token " + authToken;
        }
    }

    private void setData(IssuesModel.results results){
        String issue_id = "Issue ID: "+ results.getIssueId();
        String status = "Status: "+ results.getIssueStatus();
        String location = "Location: "+ results.getLocationName();
        String type_value = results.getIssueStatus();

        tv_issue_id.setText(issue_id);
        tv_status.setText(status);
        tv_location.setText(location);

        // A null or empty description hides the view entirely rather than leaving a blank line.
        if (Objects.equals(results.getDescription(), null) || Objects.equals(results.getDescription(), "")){
            tv_description.setVisibility(View.GONE);
        }else {
            tv_description.setVisibility(View.VISIBLE);
            tv_description.setText(results.getDescription());
        }

        if (Objects.equals(results.getPhoto(), null) || Objects.equals(results.getPhoto(), "")){
            // Without a photo, the header shows the title's first letter, upper-cased, on a color
            // picked at random from colorArray. The color can therefore differ on each visit, and
            // the array must not be empty.
            int[] colors = getResources().getIntArray(R.array.colorArray);
            int randomColor = colors[new Random().nextInt(colors.length)];
            TextDrawable drawable = TextDrawable.builder().beginConfig()
                    .withBorder(2)
                    .endConfig()
                    .rect()
                    .build(issueTitle.substring(0, 1).toUpperCase(), randomColor);
            iv_header.setImageDrawable(drawable);
        }else{
            Glide.with(this).load(results.getPhoto()).into(iv_header);
        }

        // Only Open, Closed and Resolved recolor the status text; any other value keeps the
        // layout's color.
        switch (type_value) {
            case "Open":
                tv_status.setTextColor(getResources().getColor(R.color.colorDarkBlue));
                break;
            case "Closed":
                tv_status.setTextColor(getResources().getColor(R.color.colorDarkGray));
                break;
            case "Resolved":
                tv_status.setTextColor(getResources().getColor(R.color.colorGreen));
                break;
        }

        // A missing category or sub-category hides its line instead of showing a bare label.
        if (results.getCategory() != null){
            String category = "Category: "+ results.getCategory().getName();
            tv_issue_category.setText(category);
        }else{
            tv_issue_category.setVisibility(View.GONE);
        }
        if (results.getSubCategory() != null){
            String sub_category = "Sub Category: "+ results.getSubCategory().getName();
            tv_issue_sub_category.setText(sub_category);

        }else{
            tv_issue_sub_category.setVisibility(View.GONE);
        }

        iv_header.setOnClickListener(v -> {
            // Opens the photo dialog only when CheckEmptyString.checkString does not return the
            // text "null". The photo URL goes in under "images", with SOURCE set to PHOTOS.
            if(!CheckEmptyString.checkString(results.getPhoto()).equals("null")){
                Bundle bundle = new Bundle();
                bundle.putString("SOURCE", "PHOTOS");
                bundle.putString("images", results.getPhoto());
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                PickUpPhotoFragment photoFragment = PickUpPhotoFragment.Companion.newInstance();
                photoFragment.setArguments(bundle);
                photoFragment.show(fragmentTransaction, "IMAGES");
            }
        });
    }

    private void getIssueDetails() {
        Constant constant = new Constant(this);
        // Stores the base URL through the static setter before the request URL is built from the
        // same value.
        Constant.setBaseURL(constant.getBaseURL());
        // For slug "s1" and issue 42, the URL is the base followed by "members/s1/issues/42/".
        String url = constant.getBaseURL() + "members/" + userSlug + "/issues/" + issueId + "/";
        // Retrofit on Android delivers both callbacks on the main thread, so the views can be
        // updated directly inside them.
        RestClient.getInstance().apiService().universalRequest(url, token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An unsuccessful response or an empty body leaves the values from setData on
                // screen, with no message.
                if(response.isSuccessful()){
                    if(response.body() != null){
                        try {
                            // string() reads the whole body once. A missing key makes getString
                            // throw JSONException, which skips the remaining updates but keeps
                            // those already applied.
                            JSONObject responseData = new JSONObject(response.body().string());
                            String issue_id = "Issue ID: "+ responseData.getString("issue_id");
                            String status = "Status: "+responseData.getString("issue_status");
                            String location = "Location: "+ responseData.getString("location_name");
                            String type_value = responseData.getString("issue_status");

                            tv_issue_id.setText(issue_id);
                            tv_status.setText(status);
                            tv_location.setText(location);
                            tv_description.setText(responseData.getString("description"));

                            // The header changes only when the server sends a photo to a screen
                            // still open; otherwise the letter tile or earlier image stays.
                            if (responseData.has("photo") && !responseData.isNull("photo") && !isDestroyed()) {
                                String photo = responseData.getString("photo");
                                Glide.with(IssueDetailsActivity.this).load(photo).into(iv_header);
                            }

                            // Same coloring rule as in setData, applied to the server's status.
                            switch (type_value) {
                                case "Open":
                                    tv_status.setTextColor(getResources().getColor(R.color.colorDarkBlue));
                                    break;
                                case "Closed":
                                    tv_status.setTextColor(getResources().getColor(R.color.colorDarkGray));
                                    break;
                                case "Resolved":
                                    tv_status.setTextColor(getResources().getColor(R.color.colorGreen));
                                    break;
                            }

                            // Checking both has and isNull treats an absent key and a JSON null
                            // alike as no category.
                            if (responseData.has("category") && !responseData.isNull("category")) {
                                JSONObject jsonObject = responseData.getJSONObject("category");
                                String category = "Category: "+ jsonObject.getString("name");
                                tv_issue_category.setText(category);
                            }else{
                                tv_issue_category.setVisibility(View.GONE);
                            }
                            if (responseData.has("sub_category") && !responseData.isNull("sub_category")) {
                                JSONObject jsonObject = responseData.getJSONObject("sub_category");
                                String sub_category = "Sub Category: "+ jsonObject.getString("name");
                                tv_issue_sub_category.setText(sub_category);
                            }else{
                                tv_issue_sub_category.setVisibility(View.GONE);
                            }


                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only I/O failures, such as a lost connection, show a toast; other throwables are
                // dropped silently.
                if (t instanceof IOException) {
                    Toast.makeText(IssueDetailsActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
