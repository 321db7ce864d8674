/*
 * Shows the current user's disabled posts in a list. onCreate applies the stored theme, binds
 * views through init, then calls getAllDisabledPost, which requests "posts/disabled/" with the
 * session token and fills modelArrayList from the "results" array before handing it to a
 * DisabledPostsAdapter. A pulsing logo image serves as the loading indicator and is hidden once an
 * outcome arrives. An empty list, unreadable body or error response shows the no-info text, and a
 * connection failure shows a retry layout that repeats the request.
 */
package com.solvitec.workingdom.disabledPost;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("NonConstantResourceId")
public class DisabledPostActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;
    /**
     * Filled only by getAllDisabledPost and passed to the adapter by reference; rows are only ever
     * appended here, never removed.
     */
    List<DisabledPostModel> modelArrayList = new ArrayList<>();
    DisabledPostsAdapter adapter;
    private boolean isLightThemeEnabled;
    RelativeLayout noInternetConnectionLayout;
    private Button btnTryAgain;
    private ImageView iv_progress_animation;
    TextView tv_no_info_txt;
    LinearLayout tv_static_txt_linear_layout;
    /**
     * Authorization value, "Token " plus the session key, set in init and sent with the
     * disabled-posts request.
     */
    String token;
    private Constant constant;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screens reporting the "normal" size bucket are locked to portrait; other sizes keep the
        // default orientation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

        // The theme must be chosen before setContentView inflates the layout, or the views would
        // not pick up its attributes.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // The light status bar flag is used only on M and above. Below M, the status bar gets a
            // fixed colour instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }

        setContentView(R.layout.activity_disabled_post);
        // init must run before the layout manager and listener lines below, since it assigns
        // recyclerView and toolbar.
        init();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called once here; any later request comes only from the retry button set up in
        // onFailure.
        getAllDisabledPost();
    }

    private void init(){
        // Constant
        constant = new Constant(this);
        // Copies this instance's base URL into Constant's static setting; the request URL in
        // getAllDisabledPost is built from the same instance.
        Constant.setBaseURL(constant.getBaseURL());

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);

        noInternetConnectionLayout = findViewById((R.id.no_internet_connection_layout));
        btnTryAgain = findViewById(R.id.btnTryAgain);
        iv_progress_animation = findViewById(R.id.iv_progress_animation);

            // The tenant logo doubles as the loading animation; an empty, null or literal "null"
            // URL falls back to the bundled drawable.
            String session =new TenantSettings(this).logoUrl();
            if(Objects.equals(session,"") || Objects.equals(session,null) || Objects.equals(session,"null")){
                iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
            }else{
                LoadImage.loadImageView(iv_progress_animation, session, this);
            }

        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));

        toolbar.setTitle("Disabled Posts");

        toolbar.setNavigationIcon((isLightThemeEnabled) ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);

        UserSession userSession = new UserSession(this);
        HashMap<String , String > user = userSession.getUserDetails();
        // The key is concatenated as is, so a session without "key" yields the string "Token
        // null".
        token = "Token "+user.get("key");

        tv_static_txt_linear_layout = findViewById(R.id.tv_static_txt_linear_layout);
        tv_no_info_txt = findViewById(R.id.tv_no_info_txt);
    }

    private void getAllDisabledPost(){
        String url = constant.getBaseURL() + "posts/disabled/";

        RestClient.getInstance().apiService().universalRequest(url,token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // Expects an object whose "results" array holds posts with string fields
                        // "body" and "updated_at"; a missing field throws JSONException into the
                        // catch below.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray jsonArray = jsonObject.getJSONArray("results");

                        if(jsonArray.length()>0){
                            noInternetConnectionLayout.setVisibility(View.GONE);
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            tv_no_info_txt.setVisibility(View.GONE);
                            // The static header row is made visible only when there is at least
                            // one post.
                            tv_static_txt_linear_layout.setVisibility(View.VISIBLE);


                            // If the third post lacks "body", the first two are already in the
                            // list, the catch shows the no-info text, and the adapter set after
                            // the catch still lists those two.
                            for (int i = 0; i < jsonArray.length() ; i++) {
                                JSONObject postObject = jsonArray.getJSONObject(i);
                                DisabledPostModel model = new DisabledPostModel();
                                model.setBody(postObject.getString("body"));
                                model.setUpdatedAt(postObject.getString("updated_at"));

                                modelArrayList.add(model);
                            }

                        }else{
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            tv_no_info_txt.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        tv_no_info_txt.setVisibility(View.VISIBLE);
                    }
                    // Runs after both the success path and the parse-failure path, so every
                    // successful HTTP response installs a new adapter, even over an empty list.
                    adapter = new DisabledPostsAdapter(modelArrayList);
                    recyclerView.setAdapter(adapter);
                } else {
                    try {
                        // The "detail" toast is shown only when the error body parses as JSON with
                        // that field; otherwise the no-info text is shown.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        // The loader is hidden only after the error body parses, which is why the
                        // catch repeats the hiding.
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        Toast.makeText(DisabledPostActivity.this, "" + jObjError.getString("detail"), Toast.LENGTH_SHORT).show();

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        tv_no_info_txt.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Failures other than IOException leave the loader animating and change no view.
                if(t instanceof IOException){
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    noInternetConnectionLayout.setVisibility(View.VISIBLE);

                    // The retry listener is attached only after a connection failure; each retry
                    // hides the retry layout, restarts the animation and repeats the whole
                    // request.
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noInternetConnectionLayout.setVisibility(View.GONE);
                            iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(DisabledPostActivity.this, R.anim.alpha_animation));
                            getAllDisabledPost();
                        }
                    });
                }
            }
        });
    }
}
