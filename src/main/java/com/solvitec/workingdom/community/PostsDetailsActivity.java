/*
 * Shows one community post passed in by the launching intent: its author, text, like and comment
 * counts, and up to four photo thumbnails, with the comment thread below loaded from the server.
 * The intent's "MODEL" fills the header and sets postId, which every later URL is built from, so
 * it must be read before any network call. onResume reloads the comments on each visit. A new
 * comment goes out as a multipart request holding the text and any photos picked in the gallery
 * screen (request 255), and a successful reply reloads the thread. Likes on the post and on
 * comments go through CustomClassForLikePost, and opening the gallery needs storage permissions,
 * asked for with request code 456.
 */
package com.solvitec.workingdom.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.BaseActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.activities.TimingsModel;
import com.solvitec.workingdom.customGallery.MainGalleryActivity;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.locationPhotos.LocationPhotosFragment;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;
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

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Implements CommentsAdapter.OnClickListenerItem so the comment list can report a tapped comment
 * like back here through clickedItem.
 */
public class PostsDetailsActivity extends BaseActivity implements CommentsAdapter.OnClickListenerItem {

    ImageView ivUserImage, iv1, iv2, iv3, iv4, ic_like, add_photo_layout,iv_briefcase;
    TextView tvUserName, tvUserDescription, tv_profession;
    TextView tv_like, tv_comment, tv_total_comments, tv_time;
    Toolbar toolbar;
    /**
     * postId stays 0 until the intent model is read; numberOfLikes holds the post's shown like
     * count and is changed in place by each local like toggle.
     */
    int postId, numberOfLikes;
    MaterialEditText met_reply;
    Button btn_post;
    ProgressBar progressBar;
    LinearLayout photoLinearLayout, upperTwoLin, bottomTwo, likeLinearLayout, commentLinearLayout,job_post_linear_layout;
    /**
     * Kept as the text "true" or "false" and compared with Objects.equals; while null (no model),
     * the like handler treats the post as not liked.
     */
    String likedFlag;
    /**
     * Photos of the post taken from the intent model; setDataFromAdapter reads its size to choose
     * the thumbnail layout.
     */
    ArrayList<PostsModel.photos> list;
    RecyclerView recyclerView;
    /**
     * Shared by the post button and the add photo button, so a tap on either within one second of
     * an accepted tap on the other is dropped too.
     */
    private long mLastClickTime;
    String placeHolder;

    /**
     * Every photo URL of the post, in the form LocationPhotosFragment receives; entries are
     * appended each time setDataFromAdapter runs.
     */
    ArrayList<TimingsModel.LocationPhotos> modelList = new ArrayList<>();
    CommentsAdapter adapter;
    CustomClassForLikePost customClassForLikePost;
    private Constant constant;
    /**
     * File paths returned by the gallery; each one becomes a "photos" part in postComment, and the
     * list is cleared after a successful post.
     */
    ArrayList<String> mPhotoList = new ArrayList<>();
    /**
     * Comments from the latest fetch; getComment replaces it whole, and clickedItem writes into it
     * by position.
     */
    ArrayList<PostsModel.results> childrenArrayList = new ArrayList<>();

    /**
     * Time text from the intent's "DATE" extra, shown exactly as received.
     */
    private String mDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTheme();
        setContentView(R.layout.activity_posts_details);
        // init must run before the intent is read, because setDataFromAdapter writes into the
        // views and reads the placeholder that init sets up.
        init();

        toolbar.setNavigationOnClickListener(v -> finish());

        if (getIntent() != null) {
            // Without a "MODEL" extra nothing is filled in, postId stays 0 and the comment and
            // like URLs point at post 0.
            PostsModel.results model = (PostsModel.results) getIntent().getSerializableExtra("MODEL");
            mDate = getIntent().getStringExtra("DATE");
            if (model != null) {
                list = model.getPhotosArrayList();
                setDataFromAdapter(model);
                // The liked state is stored as text so it can be compared with the "true" literal
                // here and in the like handler.
                likedFlag = String.valueOf(model.isLiked());
                postId = model.getId();
            }
        }

        // init has already tinted the icon black or white for the theme; a liked post overrides
        // that with dark blue.
        if (Objects.equals(likedFlag, "true")) {
            ic_like.setColorFilter(getResources().getColor(R.color.colorDarkBlue));
        }

        likeLinearLayout.setOnClickListener(view -> {
            // The shown count is the stored count plus or minus one. With numberOfLikes 5, a liked
            // post shows 4 and sends false (unlike), and an unliked post shows 6 and sends true.
            // The new state and count are kept, so the next tap reverses this one.
            String URL = constant.getBaseURL() + "posts/" + postId + "/like/";
            if (Objects.equals(likedFlag, "true")) {//likedFlag = true
                int remainingLikes = numberOfLikes - 1;

                ic_like.setColorFilter(getResources().getColor(R.color.colorBlack));
                tv_like.setText(remainingLikes + "");
                customClassForLikePost.postLike(URL, false, token);
                likedFlag = "false";
                numberOfLikes = remainingLikes;

            } else {//likeFlag = false
                int remainingLikes = numberOfLikes + 1;

                ic_like.setColorFilter(getResources().getColor(R.color.colorDarkBlue));
                tv_like.setText(remainingLikes + "");
                customClassForLikePost.postLike(URL, true, token);
                likedFlag = "true";
                numberOfLikes = remainingLikes;

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off on the list, so it does not take part in nested scrolling
        // with its parents.
        recyclerView.setNestedScrollingEnabled(false);

        // The post button starts grey and disabled until the reply field holds text.
        btn_post.setTextColor(getResources().getColor(R.color.colorDarkGray));
        btn_post.setEnabled(false);

        met_reply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Each edit first greys the label; onTextChanged turns it green again when text
                // remains, so an emptied field stays grey and disabled.
                btn_post.setTextColor(getResources().getColor(R.color.colorDarkGray));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Posting is enabled while the field holds any text, and disabled once it is
                // empty.
                if (s.length() != 0) {
                    btn_post.setTextColor(getResources().getColor(R.color.colorGreen));
                    btn_post.setEnabled(true);
                } else {
                    btn_post.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        btn_post.setOnClickListener(v -> {
            // The reply is trimmed before sending, while the button's enabled state follows the
            // untrimmed length.
            String reply = met_reply.getText().toString().trim();
            // Debounce: with an accepted tap at 5000 ms, a tap at 5600 ms is ignored and one at
            // 6100 ms goes through.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // The spinner replaces the button until a postComment callback puts the button back.
            progressBar.setVisibility(View.VISIBLE);
            btn_post.setVisibility(View.GONE);
            postComment(reply);

        });

        add_photo_layout.setOnClickListener(view -> {
            // When permission is missing only the request is made; the gallery then opens from
            // onRequestPermissionsResult once both grants arrive.
            if (!checkPermission()) {
                requestPermission();
            } else {
                if (checkPermission()) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    openGallery();
                }
            }
        });

    }

    /**
     * Reads every image path from the device before starting the gallery and passes the list
     * along; the chosen photos return in onActivityResult under request code 255.
     */
    private void openGallery() {
        ArrayList<String> mAllPhotoList = getAllImagesPath(this);
        Intent intent = new Intent(this, MainGalleryActivity.class);
        intent.putExtra("SOURCE", "POST_DETAIL_ACTIVITY");
        intent.putStringArrayListExtra("ALL_PHOTOS", mAllPhotoList);
        startActivityForResult(intent, 255);
    }

    private void init() {
        // The base URL read from this Constant instance is also stored statically, and every
        // endpoint here is built from getBaseURL().
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());

        tvUserName = findViewById(R.id.tv_user_name);
        ivUserImage = findViewById(R.id.iv_user_picture);
        tv_profession = findViewById(R.id.tv_profession);
        tv_time = findViewById(R.id.tv_time);
        tvUserDescription = findViewById(R.id.tv_user_desc);
        tv_comment = findViewById(R.id.tv_comment);
        photoLinearLayout = findViewById(R.id.photos_linear);
        upperTwoLin = findViewById(R.id.upper_two_photo);
        bottomTwo = findViewById(R.id.bottom_two_photo);
        ic_like = findViewById(R.id.ic_like);
        tv_like = findViewById(R.id.tv_like);
        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        iv4 = findViewById(R.id.iv4);
        recyclerView = findViewById(R.id.recyclerView);
        tv_total_comments = findViewById(R.id.tv_total_comments);
        ImageView ic_comment = findViewById(R.id.ic_comment);

        // Comment and like icons are tinted black for the light theme and white otherwise; a liked
        // post recolours the like icon later in onCreate.
        ic_comment.setColorFilter(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));

        ic_like.setColorFilter(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));

        likeLinearLayout = findViewById(R.id.like_linear_layout);
        commentLinearLayout = findViewById(R.id.comment_linear_layout);
        add_photo_layout = findViewById(R.id.add_photo_layout);
        iv_briefcase = findViewById(R.id.iv_briefcase);
        iv_briefcase.setColorFilter(getResources().getColor(R.color.colorDarkGray));
        job_post_linear_layout=findViewById(R.id.job_post_linear_layout);

        // Outline clipping exists only from API 21, so older devices show these images unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivUserImage.setClipToOutline(true);
            add_photo_layout.setClipToOutline(true);
        }

        customClassForLikePost = new CustomClassForLikePost();
        met_reply = findViewById(R.id.met_reply);
        btn_post = findViewById(R.id.btn_post);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(isLightThemeEnabled ? getResources().getDrawable(R.drawable.ic_back_arrow) : getResources().getDrawable(R.drawable.ic_arrow_back));
        // In the dark theme the reply field and the add photo icon are drawn in white.
        if (!isLightThemeEnabled) {
            met_reply.setBaseColor(getResources().getColor(R.color.colorWhite));
            met_reply.setTextColor(getResources().getColor(R.color.colorWhite));
            met_reply.setPrimaryColor(getResources().getColor(R.color.colorWhite));
            add_photo_layout.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        }

        getSessionDetails();

        AppDomainSession session = new AppDomainSession(this);
        HashMap<String, String> userDetails = session.getUserDetails();
        // Session placeholder image URL, used when a post's author has no photo.
        placeHolder = userDetails.get("place_holder");
        progressBar = findViewById(R.id.progressBar);
    }


    @Override
    public void onResume() {
        // The thread is fetched on every resume, including the first one after onCreate; the else
        // branch also refreshes the current adapter, which the fetch replaces when its reply
        // arrives.
        super.onResume();
        if (adapter == null) {
            getComment();
        } else {
            getComment();
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("CheckResult")
    private void setDataFromAdapter(PostsModel.results model) {

        tvUserName.setText(model.getMember().getMemberName());
        // Only a profession equal to the empty string hides the view; any other value, null
        // included, is set as the text.
        if (!Objects.equals(model.getMember().getMemberProfesion(), ""))
            tv_profession.setText(model.getMember().getMemberProfesion());
        else tv_profession.setVisibility(View.GONE);

        // When the author's photo checks as "null", the session placeholder URL is loaded instead,
        // or the bundled placeholder drawable when that is empty, null or the text "null".
        if (CheckEmptyString.checkString(model.getMember().getMemberPhoto()).equals("null")) {
            if (Objects.equals(placeHolder, "") || Objects.equals(placeHolder, null) || Objects.equals(placeHolder, "null")) {
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.solvitec_placeholder);
                ivUserImage.setImageDrawable(drawable);
            } else {
                Glide
                        .with(this)
                        .load(placeHolder)
                        .into(ivUserImage);
            }

        } else {
            Glide
                    .with(this)
                    .load(model.getMember().getMemberPhoto())
                    .into(ivUserImage);
        }

        try {
            tvUserDescription.setText(model.getBody());
            // The count goes through its text form: a count of 12 becomes "12" and numberOfLikes
            // becomes 12; a parse failure is caught and leaves numberOfLikes as it was.
            String number = (String.valueOf(model.getNumOfLikes()));
            if (!CheckEmptyString.checkString((number)).equals("null"))
                numberOfLikes = Integer.parseInt(number);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The like text is set straight from the model, whether or not the parse above worked.
        tv_like.setText(String.valueOf(model.getNumOfLikes()));
        String comment = String.valueOf(model.getNumOfComments());
        tv_comment.setText(comment);
        // A comment count of 3 shows "3" beside the icon and "3 Comments" in the header.
        tv_total_comments.setText(comment + " Comments");

        try {
            tv_time.setText(mDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int numberOfPhotos = list.size();
        // The photo area is shown for one or more photos and hidden for none.
        if (numberOfPhotos >= 1) {
            photoLinearLayout.setVisibility(View.VISIBLE);
        } else photoLinearLayout.setVisibility(View.GONE);

        // Thumbnails follow the photo count: 1 fills iv1 and hides iv2; 2 fills the top pair and
        // hides the bottom row; 3 adds iv3 in the bottom row; 4 fills all four; 5 loads the first
        // four and leaves the bottom row's visibility as the layout set it; above 5 nothing is
        // loaded.
        if (numberOfPhotos == 1) {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.GONE);
            Glide
                    .with(this)
                    .load(list.get(0).getUrl())
                    .into(iv1);

        } else if (numberOfPhotos == 2) {
            bottomTwo.setVisibility(View.GONE);
            iv1.setVisibility(View.VISIBLE);
            Glide
                    .with(this)
                    .load(list.get(0).getUrl())
                    .into(iv1);

            iv2.setVisibility(View.VISIBLE);
            Glide
                    .with(this)
                    .load(list.get(1).getUrl())
                    .into(iv2);

        } else if (numberOfPhotos == 3) {
            bottomTwo.setVisibility(View.VISIBLE);
            iv1.setVisibility(View.VISIBLE);
            Glide
                    .with(this)
                    .load(list.get(0).getUrl())
                    .into(iv1);

            iv2.setVisibility(View.VISIBLE);
            Glide
                    .with(this)
                    .load(list.get(1).getUrl())
                    .into(iv2);

            iv3.setVisibility(View.VISIBLE);
            Glide
                    .with(this)
                    .load(list.get(2).getUrl())
                    .into(iv3);

        } else if (numberOfPhotos == 4) {
            bottomTwo.setVisibility(View.VISIBLE);
            iv1.setVisibility(View.VISIBLE);
            Glide
                    .with(this)
                    .load(list.get(0).getUrl())
                    .into(iv1);

            iv2.setVisibility(View.VISIBLE);
            Glide
                    .with(this)
                    .load(list.get(1).getUrl())
                    .into(iv2);

            iv3.setVisibility(View.VISIBLE);
            Glide
                    .with(this)
                    .load(list.get(2).getUrl())
                    .into(iv3);

            iv4.setVisibility(View.VISIBLE);
            Glide
                    .with(this)
                    .load(list.get(3).getUrl())
                    .into(iv4);

        } else if (numberOfPhotos == 5) {
            iv1.setVisibility(View.VISIBLE);
            Glide
                    .with(this)
                    .load(list.get(0).getUrl())
                    .into(iv1);

            iv2.setVisibility(View.VISIBLE);
            Glide
                    .with(this)
                    .load(list.get(1).getUrl())
                    .into(iv2);

            iv3.setVisibility(View.VISIBLE);
            Glide
                    .with(this)
                    .load(list.get(2).getUrl())
                    .into(iv3);

            iv4.setVisibility(View.VISIBLE);
            Glide
                    .with(this)
                    .load(list.get(3).getUrl())
                    .into(iv4);

        }

        // Every photo is copied, not just the four shown, so the viewer can page through all of
        // them.
        for (int i = 0; i < list.size(); i++) {
            TimingsModel.LocationPhotos timingsModel = new TimingsModel.LocationPhotos();
            timingsModel.setUrl(list.get(i).getUrl());
            modelList.add(timingsModel);
        }

        // Each thumbnail opens the viewer at its own index in modelList.
        iv1.setOnClickListener(view -> startFragment(0));
        iv2.setOnClickListener(view -> startFragment(1));
        iv3.setOnClickListener(view -> startFragment(2));
        iv4.setOnClickListener(view -> startFragment(3));

        // The job post marker shows only when isJobPosts equals the string "true".
        if(Objects.equals(model.isJobPosts, "true")){
            job_post_linear_layout.setVisibility(View.VISIBLE);
        }else job_post_linear_layout.setVisibility(View.GONE);

    }


    /**
     * Opens LocationPhotosFragment as a dialog tagged "IMAGES", handing it the full photo list and
     * the index to start from.
     */
    private void startFragment(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("SOURCE", "LOCATION_PHOTOS");
        bundle.putSerializable("images", modelList);
        bundle.putInt("position", position);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        LocationPhotosFragment fragment = LocationPhotosFragment.newInstance();
        fragment.setArguments(bundle);
        fragment.show(transaction, "IMAGES");
    }

    /**
     * Loads the post's comments. On success it replaces the list and adapter, resets the reply
     * field and takes both comment counts from the list size instead of the model; a server error
     * shows its "detail" text in a toast.
     */
    private void getComment() {
        String URL = constant.getBaseURL() + "posts/" + postId + "/comment/";
        RestClient.getInstance().apiService()
                .getPosts(URL, token)
                .enqueue(new Callback<PostsModel>() {
                    @Override
                    public void onResponse(Call<PostsModel> call, Response<PostsModel> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                childrenArrayList = response.body().getResultsArrayList();

                                // A new adapter is made on each fetch, with this activity as the
                                // listener for comment likes.
                                adapter = new CommentsAdapter(childrenArrayList, postId, 0, PostsDetailsActivity.this);
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                                //set back
                                met_reply.setText("");
                                // Clearing the field also fires the text watcher, which greys the
                                // label; the button is disabled here as well.
                                btn_post.setEnabled(false);
                                tv_comment.setText(String.valueOf(childrenArrayList.size()));
                                tv_total_comments.setText(childrenArrayList.size() + " Comments");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {

                                if (response.errorBody() != null) {
                                    // The error body is read as JSON with a "detail" field; a body
                                    // that is not such JSON is only logged.
                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                    Toast.makeText(PostsDetailsActivity.this, "" + jObjError.getString("detail"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    // A network failure is ignored, and the list shown before stays in place.
                    @Override
                    public void onFailure(Call<PostsModel> call, Throwable t) {

                    }
                });

    }


    /**
     * Sends the comment as multipart: the text as a "body" part plus one "photos" part per path in
     * mPhotoList, so a post with no photos carries only the text.
     */
    private void postComment(String comment) {
        String URL = constant.getBaseURL() + "posts/" + postId + "/comment/";

        HashMap<String, RequestBody> stringMap = new HashMap<>();
        RequestBody body = createPartFromString(comment);
        stringMap.put("body", body);

        MultipartBody.Part imagePart;
        ArrayList<MultipartBody.Part> imagePartsList = new ArrayList<>();
        for (int i = 0; i < mPhotoList.size(); i++) {

            File imageFile = new File(mPhotoList.get(i));
            // Each file is read from its path when the request body is written, not when the photo
            // was picked.
            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            imagePart = MultipartBody.Part.createFormData("photos", imageFile.getName(), imageBody);
            imagePartsList.add(imagePart);
        }

        RestClient.getInstance().apiService()
                .posts(URL, token, imagePartsList, stringMap)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // An HTTP success counts only when the JSON "error" flag is false; with
                        // the flag true the spinner still goes away, but the text and chosen
                        // photos are kept.
                        if (response.isSuccessful() && response.body() != null) {
                            progressBar.setVisibility(View.GONE);
                            btn_post.setVisibility(View.VISIBLE);

                            try {
                                JSONObject jObj = new JSONObject(response.body().string());
                                boolean hasError = jObj.getBoolean("error");
                                if (!hasError) {
                                    // The reload brings in the new comment and, on its reply,
                                    // clears the field and disables the button again.
                                    getComment();
                                    btn_post.setEnabled(true);
                                    mPhotoList.clear();
                                    btn_post.setVisibility(View.VISIBLE);
                                    // Resets the add photo button from the preview of the first
                                    // chosen photo back to its default icon.
                                    add_photo_layout.setImageDrawable(getResources().getDrawable(R.drawable.add_photo));
                                    dismissKeyboard();
                                }

                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            btn_post.setVisibility(View.VISIBLE);
                            try {

                                if (response.errorBody() != null) {
                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                    Toast.makeText(PostsDetailsActivity.this, "" + jObjError.getString("detail"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Only IOException failures restore the button; any other failure leaves
                        // the spinner showing and the button hidden.
                        if (t instanceof IOException) {
                            progressBar.setVisibility(View.GONE);
                            btn_post.setVisibility(View.VISIBLE);
                            call.cancel();
                        }
                    }
                });
    }

    /**
     * Wraps plain text as a form-type request body for the "body" part.
     */
    public RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MultipartBody.FORM, descriptionString);
    }

    @Override
    public void clickedItem(PostsModel.results model, int position) {
        childrenArrayList.set(position, model);
        int replyId = model.getId();
        String URL = constant.getBaseURL() + "posts/" + postId + "/comment/" + replyId + "/like/";
        customClassForLikePost.postLike(URL, model.isLiked(), token);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 255 with returned data is handled, whatever the result code; all returned
        // paths are kept for upload and the first one is previewed on the add photo button.
        if (requestCode == 255 && data != null) {
            mPhotoList = data.getStringArrayListExtra("PHOTOS");
            String path = mPhotoList.get(0);
            Glide.with(PostsDetailsActivity.this)
                    .load(path)
                    .into(add_photo_layout);
        }
    }

    /**
     * Returns the file path (the DATA column) of every image in external media storage, newest
     * DATE_TAKEN first.
     */
    private ArrayList<String> getAllImagesPath(Activity activity) {
        Uri uri ;
        Cursor cursor;
        int column_index_data;
        ArrayList<String> listOfAllImages = new ArrayList<>();
        String absolutePathOfImage;
        uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        cursor = activity.getContentResolver().query(uri, projection, null,
                null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);
            listOfAllImages.add(absolutePathOfImage);
        }
        cursor.close();
        return listOfAllImages;
    }


    /**
     * The gallery needs both read and write storage permission; one alone is not enough.
     */
    private boolean checkPermission() {

        int readResult = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        int writeResult = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);

        return (readResult == PackageManager.PERMISSION_GRANTED
                && writeResult == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        // Request code 456 is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 456);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 456:
                // Results come in the order requested, read then write; only when both are granted
                // does the gallery open, otherwise nothing happens.
                if (grantResults.length > 0) {
                    boolean read = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean write = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (read && write) {
                        openGallery();
                    }
                }
                break;
        }
    }

    /**
     * Hides the soft keyboard using the reply field's window token after a successful post.
     */
    private void dismissKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(met_reply.getWindowToken(), 0);
    }

}
