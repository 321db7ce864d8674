/*
 * Shows the replies under one comment of a post and lets the user post a new reply or like a
 * reply. onCreate applies the theme, reads the post id, comment id and member name from the
 * launching intent, wires the reply box and Post button, then loads the list through
 * getCommentReplies. postComment sends a reply as a multipart request. When the response JSON has
 * a false "error" flag, the list is fetched again, which rebuilds the adapter and clears the box.
 * Likes flow the other way: CommentsAdapter updates the item and calls clickedItem, which stores
 * it and sends the like request with the token built in initViews.
 */
package com.solvitec.workingdom.community;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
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
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;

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

public class CommentRepliesActivity extends AppCompatActivity implements CommentsAdapter.OnClickListenerItem {
    static final String toolbarTitle = "Comment Replies";
    Toolbar toolbar;
    RecyclerView recyclerView;
    MaterialEditText met_reply;
    Button btnPost;
    String token;
    /**
     * Both ids come from the launching intent and default to 0 when the extras are absent.
     * Together they form the path of every reply and like URL built here.
     */
    int postId, commentId;
    TextView txt_no_info_txt;
    String memberName;
    Constant constant;
    /**
     * Local file paths; each file is attached as a "photos" part when a reply is posted.
     */
    ArrayList<String> mPhotoList = new ArrayList<>();
    //into adapter
    static final int viewDifferentiatingValueInAdapter = 1;
    /**
     * Replaced by the server's list on each successful load, and the new adapter is given this
     * same object, so clickedItem writes into the list being displayed.
     */
    ArrayList<PostsModel.results> childrenArrayList = new ArrayList<>();
    CommentsAdapter adapter;
    CustomClassForLikePost customClassForLikePost;
    private ProgressBar progressBar, viewProgressBar;
    /**
     * elapsedRealtime of the last accepted Post tap, starting at 0; taps within 1000 ms of it are
     * dropped.
     */
    private long mLastClickTime;

    //Theme Instance
    private boolean isLightThemeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When CheckScreenSize reports "normal", the activity is locked to portrait; other sizes
        // keep the default orientation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The theme has to be chosen before setContentView so the inflated views pick up its
        // attributes; initViews also reads this flag to pick the back icon.
        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // From API 23 the status bar can use dark icons on a light background; older versions
            // get a fixed status bar colour instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                this.getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_comment_replies);

        // Must run before the listeners below, which use the views it looks up, and before
        // getCommentReplies, which needs constant and token.
        initViews();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        customClassForLikePost = new CustomClassForLikePost();

        if (getIntent() != null) {
            postId = getIntent().getIntExtra("POST_ID", 0);
            commentId = getIntent().getIntExtra("COMMENT_ID", 0);
            memberName = getIntent().getStringExtra("MEMBER_NAME");
            met_reply.setHint("Reply to " + memberName + "'s comment");
        }

        // Post starts grey and disabled until the text watcher sees a non-empty box.
        btnPost.setTextColor(getResources().getColor(R.color.colorDarkGray));
        btnPost.setEnabled(false);
        met_reply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                btnPost.setTextColor(getResources().getColor(R.color.colorDarkGray));
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int count) {
                // Any non-empty text, even only spaces, turns Post green and enables it. Emptying
                // the box disables it and leaves the grey set in beforeTextChanged.
                if (charSequence.length() != 0) {
                    btnPost.setTextColor(getResources().getColor(R.color.colorGreen));
                    btnPost.setEnabled(true);
                } else btnPost.setEnabled(false);

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }

                // The time is recorded before the request starts, so a second tap 400 ms later is
                // ignored even while the first request is still running.
                mLastClickTime = SystemClock.elapsedRealtime();

                // The trimmed text is sent. The progress bar shown next is hidden in onResponse,
                // and in onFailure only for an IOException.
                postComment(met_reply.getText().toString().trim());
                progressBar.setVisibility(View.VISIBLE);

            }
        });
        // First load; viewProgressBar stays visible until this call answers.
        getCommentReplies();
    }

    private void initViews() {

        // The base URL it reports is handed to the static setBaseURL before any request is built.
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        recyclerView = findViewById(R.id.recyclerView);
        met_reply = findViewById(R.id.met_reply);
        btnPost = findViewById(R.id.btn_post);
        txt_no_info_txt = findViewById(R.id.txt_no_info_txt);
        viewProgressBar = findViewById(R.id.viewProgressBar);
        progressBar = findViewById(R.id.progressBar);
        UserSession userSession = new UserSession(this);
        HashMap<String,String> userDetail=userSession.getUserDetails();
        // The session's "key" entry becomes the value "Token <key>", passed as the token argument
        // of every API call in this class.
        String token_key= userDetail.get("key");
        token = "Token "+ token_key;

        //by default the device has white icons, so set a color according to theme
        toolbar.setNavigationIcon(isLightThemeEnabled?R.drawable.ic_back_arrow:R.drawable.ic_arrow_back);
    }

    private void getCommentReplies() {
        // With base URL B, post 12 and comment 5, this gives B + "posts/12/comment/5/reply/";
        // postComment sends to the same path.
        String url = constant.getBaseURL() + "posts/" + postId + "/comment/" + commentId + "/reply/";
        Call<PostsModel> call = RestClient.getInstance().apiService().getPosts(url, token);
        call.enqueue(new retrofit2.Callback<PostsModel>() {
            @Override
            public void onResponse(retrofit2.Call<PostsModel> call, retrofit2.Response<PostsModel> response) {
                // A success response replaces the whole list and builds a new adapter instead of
                // updating the old one.
                if (response.isSuccessful()) {
                    viewProgressBar.setVisibility(View.GONE);
                    PostsModel postsModel = response.body();

                    childrenArrayList = postsModel.getResultsArrayList();
                    if (childrenArrayList.size() > 0) {
                        adapter = new CommentsAdapter(childrenArrayList, postId, viewDifferentiatingValueInAdapter, CommentRepliesActivity.this);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // Clearing the box here also covers the reload after a posted reply.
                        // Clearing triggers the watcher, which disables Post, and the next line
                        // disables it again.
                        met_reply.setText("");
                        btnPost.setEnabled(false);
                        txt_no_info_txt.setVisibility(View.GONE);
                    } else {
                        // An empty list only shows the no-info text; the existing adapter and the
                        // reply box are left unchanged.
                        txt_no_info_txt.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewProgressBar.setVisibility(View.GONE);
                    txt_no_info_txt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<PostsModel> call, Throwable t) {
                //handle execution failures like no internet connectivity
                if (t instanceof IOException) {
                    // Other Throwable types leave viewProgressBar as it is.
                    viewProgressBar.setVisibility(View.GONE);
                }
            }
        });

    }

    private void postComment(String comment) {
        String url = constant.getBaseURL() + "posts/" + postId + "/comment/" + commentId + "/reply/";
        HashMap<String, RequestBody> commentParams = new HashMap<>();
        // The reply text travels as the multipart part "body", made by createPartFromString.
        commentParams.put("body", createPartFromString(comment));

        ArrayList<MultipartBody.Part> postImages = new ArrayList<>();
        // Each path becomes one part under the shared "photos" key, named after the file; an empty
        // list adds no photo parts.
        for (int i = 0; i < mPhotoList.size(); i++) {
            File file = new File(mPhotoList.get(i));
            //add multiple files with same key

            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            postImages.add(MultipartBody.Part.createFormData("photos", file.getName(), requestFile));
        }


        Call<ResponseBody> call = RestClient.getInstance().apiService().posts(url, token, postImages, commentParams);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                if (response.isSuccessful()) {

                    progressBar.setVisibility(View.GONE);

                    try {
                        // The success body is parsed as JSON with a boolean "error". A non-JSON
                        // body or a missing key throws JSONException, which is only logged, so no
                        // reload happens.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (!jsonObject.getBoolean("error")) {
                            getCommentReplies();
                            // This runs before the reload started above answers; that reload's
                            // response then clears the box and disables Post again.
                            btnPost.setEnabled(true);
                            btnPost.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    btnPost.setVisibility(View.VISIBLE);
                    try {
                        // An error status shows the server's "detail" text as a long toast; if the
                        // body is not JSON with that key, nothing is shown.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(CommentRepliesActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_LONG).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof IOException) {
                    progressBar.setVisibility(View.GONE);
                    btnPost.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @NonNull
    public RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    /**
     * Called by the adapter after it has changed the item's like count and called
     * toggleLiked(). The like request uses item.isLiked() as it stands at that point.
     */
    @Override
    public void clickedItem(PostsModel.results item, int position) {
        // The adapter passes the object it already holds, so this keeps the activity's list in
        // line at that position.
        childrenArrayList.set(position, item);

        int id = item.getId();
        String url =
                constant.getBaseURL() + "posts/" + postId+ "/comment/" + commentId + "/reply/" + id + "/like/";
        // isLiked() has already been toggled, so postLike receives the new state. For example, a
        // reply with 3 likes that was not liked now shows 4 and sends true.
        customClassForLikePost.postLike(url, item.isLiked(), token);
        // Rebinds every row; the tapped row already shows the new count from the adapter's own
        // update.
        adapter.notifyDataSetChanged();
    }

}
