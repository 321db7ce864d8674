/*
 * Shows one job post with its comments and lets the viewer apply by email once the server reports
 * them verified, post comments, or open a chat with the poster; the poster can also close or
 * reopen the post. onCreate applies the theme, binds views in initViews, then fills the screen
 * either from a serialized job model in the intent or by fetching it by slug, and finally loads
 * the comments. setData is the one place that turns a job model into view state, and it runs again
 * after each open-status change so the screen follows the toggled model. Every network call is an
 * enqueued Retrofit call carrying the token built in initViews, and its callback updates the views
 * directly. The Post and close-job buttons share one timestamp that ignores a second tap within
 * one second.
 */
package com.solvitec.workingdom.job;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.boardRoomFragments.ChatDetailsActivity;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobDetailActivity extends AppCompatActivity implements JobCommentsAdapter.OnClickListenerItem {

    ImageView ic_back_arrow, iv_added_by;
    TextView tv_job_title, btnApplyNow, tv_date, tv_company_name, tv_salary, tv_job_description, tv_tap_to_chat_now,
            tv_added_by_name, tv_comments, tv_open_position, tv_company_website, tv_company_website_heading, tv_job_type, tv_location, tv_experience, tv_close_job;
    RecyclerView recyclerView;
    ConstraintLayout added_by_layout;
    JobCommentsAdapter commentsAdapter;
    MaterialEditText met_reply;
    Button btn_post;
    private LinearLayout post_comment_linear_layout;
    private boolean isLightThemeEnabled;
    private Constant constant;
    private ProgressBar progressBar, postProgressBar;
    /**
     * Stays null until setData runs, and the close-job tap does nothing while it is null.
     */
    private Boolean isJobOpen;
    /**
     * Numeric post id used in the comments URL; it comes from the intent's "ID" extra (default 0)
     * on the profile path, or from setData otherwise.
     */
    private int jobPostId;
    /**
     * token is the "Token <key>" authorization value sent with every request; userSlug identifies
     * the viewer; jobSlug builds the open-status URL.
     */
    private String token, userSlug, jobSlug;
    /**
     * Last model passed to setData; after a successful open-status change it is toggled and fed
     * back into setData.
     */
    private JobModel.Result currentJob;
    /**
     * One timestamp shared by the Post and close-job handlers. A tap on either within 1000 ms of
     * an accepted tap on the other is ignored: Post at 5000 ms, then close at 5600 ms, is dropped
     * because 600 < 1000.
     */
    private long mLastClickTime;

    //Instances
    CustomDialogs customDialogs;
    TimeStampConverter timeStampConverter;

    //List
    List<JobPostModel.Result> commentsArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones reporting the "normal" size class are locked to portrait; other sizes may rotate.
        if(Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Checking the current theme instance and applying it.
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        if (isLightThemeEnabled) {
            // setTheme must come before setContentView so the inflated layout picks up the chosen
            // theme.
            setTheme(R.style.ActivityLightTheme);
            // This check passes only on API 23 and above, so API 22 and below take the
            // status-bar-colour branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                int color = getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow);
                getWindow().setStatusBarColor(color);
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_job_detail);

        // Initializing the views
        initViews();

        if (getIntent() != null) {
            // The "PROFILE" source passes only a slug and id, so the model is fetched
            // asynchronously; any other source passes the whole model as the "DATA" serializable
            // extra and is drawn at once.
            if (Objects.equals(getIntent().getStringExtra("SOURCE"), "PROFILE")) {
                String jobPostSlug = getIntent().getStringExtra("SLUG");
                jobPostId = getIntent().getIntExtra("ID", 0);
                // jobPostId was taken from the intent just above, so getComment below can build
                // its URL before this fetch returns.
                getPostsDetails(jobPostSlug);
            } else {
                JobModel.Result postObject = (JobModel.Result) getIntent().getSerializableExtra("DATA");
                if (postObject != null) {
                    setData(postObject);
                }
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);

        ic_back_arrow.setOnClickListener(v -> finish());
        // Relies on jobPostId already being set by one of the branches above; if neither set it,
        // the URL uses id 0.
        getComment();
        // Post starts gray and disabled and only becomes usable through the text watcher below.
        btn_post.setTextColor(getResources().getColor(R.color.colorDarkGray));
        btn_post.setEnabled(false);

        met_reply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Each edit first resets the colour to gray; onTextChanged then paints it green if
                // text remains, so clearing the field leaves it gray.
                btn_post.setTextColor(getResources().getColor(R.color.colorDarkGray));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Post is enabled while the field holds any text.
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
            // Spaces alone enable Post, but trimming them leaves an empty string, and that is what
            // gets sent.
            String comment = met_reply.getText().toString().trim();
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // The progress bar stays up until postComment's callback hides it.
            postProgressBar.setVisibility(View.VISIBLE);
            postComment(comment);
        });

        tv_close_job.setOnClickListener(v -> {

            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // A null value means no job model has been drawn yet, so nothing is sent; a non-null
            // value also means currentJob is set, which closeJobRequest relies on.
            if (this.isJobOpen != null) {
                // The map is captured by the dialog callback and sent only if the user picks the
                // positive button.
                HashMap<String, String> data = new HashMap<>();
                if (this.isJobOpen) {
                    // Close the Job.
                    data.put("is_open", "false");
                    customDialogs.createUniversalDialogWithHorizontalButtons("Close Job", "Are you sure want to close this job?",
                            true, "Cancel", "Ok", buttonType -> {
                                customDialogs.dismissAlertDialog();
                                if (buttonType.equals("POSITIVE")) {
                                    // The second argument true tells closeJobRequest which set of
                                    // UI changes to apply on success.
                                    closeJobRequest(data, true);
                                }
                            });
                } else {
                    // Open the Job.
                    data.put("is_open", "true");
                    customDialogs.createUniversalDialogWithHorizontalButtons("Open Job", "Are you sure want to open this job?",
                            true, "Cancel", "Ok", buttonType -> {
                                customDialogs.dismissAlertDialog();
                                if (buttonType.equals("POSITIVE")) {
                                    closeJobRequest(data, false);
                                }
                            });
                }
            }
        });
    }

    public void initViews() {
        // Constant
        constant = new Constant(this);
        // Configures the shared base URL from this instance before any request is built.
        Constant.setBaseURL(constant.getBaseURL());

        ic_back_arrow = findViewById(R.id.ic_back_arrow);
        tv_job_title = findViewById(R.id.tv_job_title);
        tv_date = findViewById(R.id.tv_date);
        tv_company_name = findViewById(R.id.tv_company_name);
        tv_company_website = findViewById(R.id.tv_company_website);
        tv_salary = findViewById(R.id.tv_salary);
        tv_job_description = findViewById(R.id.tv_job_description);
        tv_added_by_name = findViewById(R.id.tv_added_by_name);
        tv_open_position = findViewById(R.id.tv_open_position);
        tv_experience = findViewById(R.id.tv_experience);
        iv_added_by = findViewById(R.id.iv_added_by);
        recyclerView = findViewById(R.id.recyclerView);
        tv_location = findViewById(R.id.tv_location);
        tv_comments = findViewById(R.id.tv_comments);
        tv_job_type = findViewById(R.id.tv_job_type);
        btnApplyNow = findViewById(R.id.tv_apply_now);

        tv_company_website_heading = findViewById(R.id.tv_company_website_heading);
        tv_tap_to_chat_now = findViewById(R.id.tv_tap_to_chat_now);
        added_by_layout = findViewById(R.id.added_by_layout);
        met_reply = findViewById(R.id.met_reply);
        btn_post = findViewById(R.id.btn_post);
        post_comment_linear_layout = findViewById(R.id.post_comment_linear_layout);

        customDialogs = new CustomDialogs(JobDetailActivity.this);
        timeStampConverter = new TimeStampConverter();
        progressBar = findViewById(R.id.progressBar);
        tv_close_job = findViewById(R.id.tv_close_job);

        // The stored "key" becomes the Authorization value, and "slug" is compared with each
        // post's poster slug to detect the owner.
        HashMap<String, String> user = new UserSession(this).getUserDetails();
        String key = user.get("key");
        userSlug = user.get("slug");
        token = "Token " + key;

        postProgressBar = findViewById(R.id.postProgressBar);

        // Dark theme only: these views get white colours and the alternate back arrow drawable.
        if (!isLightThemeEnabled) {
            met_reply.setTextColor(getResources().getColor(R.color.colorWhite));
            met_reply.setPrimaryColor(getResources().getColor(R.color.colorWhite));
            ic_back_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_back));
        }
    }

    private void setData(JobModel.Result object) {
        currentJob = object;
        tv_job_title.setText(object.getTitle());
        tv_job_description.setText(object.getDescription());
        tv_company_name.setText(object.getCompanyName());
        tv_job_type.setText(object.getJobType());
        tv_experience.setText(object.getExperienceRange());
        // Concatenating with "" makes the argument a String, so the CharSequence overload of
        // setText is used whatever type getOpenPositions returns.
        tv_open_position.setText("" + object.getOpenPositions());
        tv_location.setText(object.getLocation());
        String addedByImage = (String) object.getAddedBy().getPhoto();
        // Both an empty string and null fall back to a letter tile instead of loading a photo.
        if (!Objects.equals(addedByImage, "") && !Objects.equals(addedByImage, null)) {
            Glide.with(this).load(addedByImage).into(iv_added_by);
        } else {
            // The tile shows the first character of the poster's name in upper case, e.g. "dev
            // team" gives "D", on the image background colour.
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .textColor(getResources().getColor(R.color.txtColor))
                    .fontSize(60)
                    .endConfig()
                    .buildRect(object.getAddedBy().getName().substring(0, 1).toUpperCase(), getResources().getColor(R.color.imageBackgroundColor));

            iv_added_by.setImageDrawable(drawable);
        }
        NumberFormatter numberFormatter = new NumberFormatter();
        final String formattedMinSalary = numberFormatter.formattedPrice(String.valueOf(object.getMinSalary()));
        final String formattedMaxSalary = numberFormatter.formattedPrice(String.valueOf(object.getMaxSalary()));
        // Both bounds go through formattedPrice and are joined as "<min> - <max> (Yearly)".
        String salary = formattedMinSalary + " - " + formattedMaxSalary + " (Yearly)";
        tv_salary.setText(salary);
        tv_date.setText(timeStampConverter.convertTimeStamp(object.getCreatedAt()));
        // Overwrites any id taken from the intent with the model's own id.
        jobPostId = object.getId();
        String companyWebsite = object.getCompanySite();

        if (!Objects.equals(companyWebsite, "") && !Objects.equals(companyWebsite, null)) {
            tv_company_website.setVisibility(View.VISIBLE);
            tv_company_website_heading.setVisibility(View.VISIBLE);
            tv_company_website.setText(object.getCompanySite());
        } else {
            tv_company_website.setVisibility(View.GONE);
            tv_company_website_heading.setVisibility(View.GONE);
        }

        // Fades from full to half opacity as visual feedback on tap.
        AlphaAnimation btnAnim = new AlphaAnimation(1f, 0.5f);
        btnApplyNow.setOnClickListener(v -> {
            btnApplyNow.startAnimation(btnAnim);
            // The request is only enqueued here; its callback runs later on the main thread, so
            // the text is cleared and the spinner shown below before the callback restores the
            // label.
            checkVerified(object);
            btnApplyNow.setText("");
            progressBar.setVisibility(View.VISIBLE);
        });

        if (object.getAddedBy() != null) {
            // Chat is offered only when the viewer is not the poster and the member value is
            // neither empty, nor the text "null", nor null.
            if (userSlug.equals(object.getAddedBy().getSlug())) {
                tv_tap_to_chat_now.setVisibility(View.GONE);
                added_by_layout.setEnabled(false);
            } else if (Objects.equals(object.getMember(), "") || Objects.equals(object.getMember(), "null") || Objects.equals(object.getMember(), null)) {
                added_by_layout.setEnabled(false);
                tv_tap_to_chat_now.setVisibility(View.GONE);
            } else {
                added_by_layout.setEnabled(true);
                tv_tap_to_chat_now.setVisibility(View.VISIBLE);
            }
        }

        // Registered every time, but a layout disabled above does not fire this listener on touch.
        added_by_layout.setOnClickListener(v -> {
            Intent intent = new Intent(JobDetailActivity.this, ChatDetailsActivity.class);
            intent.putExtra("SOURCE", "JOB_DETAIL");
            intent.putExtra("MEMBER_ID", object.getAddedBy().getId());
            intent.putExtra("SENDER_NAME", object.getAddedBy().getName());
            startActivity(intent);
        });

        isJobOpen = object.getOpen();
        jobSlug = object.getSlug();

        // The owner sees "(You)" after the name and keeps the close-job control; everyone else has
        // it hidden.
        if (object.getAddedBy().getSlug().equals(userSlug)) {
            String addedByText = object.getAddedBy().getName() + " (You)";
            tv_added_by_name.setText(addedByText);
        } else {
            tv_added_by_name.setText(object.getAddedBy().getName());
            tv_close_job.setVisibility(View.GONE);
        }
        // Open posts show "close" in red, the comment box and an enabled Apply; closed posts show
        // "reopen", a disabled Apply with the closed label, and no comment box.
        if (isJobOpen != null) {
            if (this.isJobOpen) {
                tv_close_job.setText(getResources().getString(R.string.txtCloseJob));
                tv_close_job.setTextColor(getResources().getColor(R.color.colorRed));
                post_comment_linear_layout.setVisibility(View.VISIBLE);
                btnApplyNow.setEnabled(true);
            } else {
                tv_close_job.setText(getResources().getString(R.string.txtReOpenJob));
                tv_close_job.setTextColor(getResources().getColor(R.color.colorBtnDarkGradient));
                btnApplyNow.setText(getResources().getString(R.string.txtAppClosed));
                btnApplyNow.setEnabled(false);
                btnApplyNow.setTextColor(getResources().getColor(R.color.colorDarkGray));
                post_comment_linear_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads all comments for jobPostId and rebuilds the adapter from scratch; it is also the
     * refresh run after a comment is posted.
     */
    private void getComment() {
        String urlComments = constant.getBaseURL() + "jobposts/" + jobPostId + "/comments/";
        Call<JobPostModel> responseCall = RestClient.getInstance().apiService().getJobPosts(urlComments, token);
        responseCall.enqueue(new Callback<JobPostModel>() {
            @Override
            public void onResponse(@NonNull Call<JobPostModel> call, @NonNull Response<JobPostModel> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body() != null) {
                            // A null body keeps the previous list, so the adapter is built from
                            // the old or initial empty list.
                            commentsArrayList = response.body().getResults();
                        }

                        commentsAdapter = new JobCommentsAdapter(commentsArrayList, jobPostId, JobDetailActivity.this);
                        recyclerView.setAdapter(commentsAdapter);
                        commentsAdapter.notifyDataSetChanged();
                        // Clearing the field and disabling Post resets the composer, which matters
                        // when this runs as the refresh after posting.
                        met_reply.setText("");
                        btn_post.setEnabled(false);
                        String noOfComments = " " + commentsArrayList.size();
                        tv_comments.setText(noOfComments);

                        // This label replaces the one just set; three results give " 3 Comments".
                        String totalComments = " " + commentsArrayList.size() + " Comments";
                        tv_comments.setText(totalComments);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        if (response.errorBody() != null) {
                            // Error responses are expected to carry a JSON "detail" message, which
                            // is shown as a toast.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            Toast.makeText(JobDetailActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<JobPostModel> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Posts {"body": comment} to the same comments URL that getComment reads from.
     */
    private void postComment(String comment) {
        String urlPostComment = constant.getBaseURL() + "jobposts/" + jobPostId + "/comments/";
        HashMap<String, String> data = new HashMap<>();
        data.put("body", comment);

        Call<ResponseBody> call = RestClient.getInstance().apiService().universalPost(urlPostComment, token, data);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // An HTTP success still counts as failed unless the JSON "error" field is
                        // false; when it is true, nothing here changes the UI.
                        boolean isError = jsonObject.getBoolean("error");
                        if (!isError) {
                            postProgressBar.setVisibility(View.GONE);
                            btn_post.setVisibility(View.VISIBLE);
                            // Refreshes the list; when that response arrives it clears the field
                            // and disables Post again, undoing the enable below.
                            getComment();
                            btn_post.setEnabled(true);
                            dismissKeyboard();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (response.errorBody() != null) {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            postProgressBar.setVisibility(View.GONE);
                            btn_post.setVisibility(View.VISIBLE);
                            Toast.makeText(JobDetailActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Only IOException failures, such as network errors, hide the spinner here; other
                // throwables leave it visible.
                if (t instanceof IOException) {
                    postProgressBar.setVisibility(View.GONE);
                    btn_post.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Asks the server whether the viewer is verified and only then opens an email app addressed to
     * the post's application email.
     */
    private void checkVerified(JobModel.Result object) {
        String url = constant.getBaseURL() + "members/" + userSlug + "/verified";
        Call<ResponseBody> call = RestClient.getInstance().apiService().universalRequest(url, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // The button label and spinner are restored on every response, successful or not,
                // before the body is examined.
                progressBar.setVisibility(View.GONE);
                btnApplyNow.setText(getResources().getString(R.string.txtApplyNow));
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            boolean isVerified = jsonObject.getBoolean("verified");
                            if (isVerified) {
                                progressBar.setVisibility(View.GONE);
                                btnApplyNow.setText(getResources().getString(R.string.txtApplyNow));
                                Intent email = new Intent(Intent.ACTION_SENDTO);
                                // ACTION_SENDTO with a mailto: URI limits the chooser to email
                                // apps; the subject is "Applying to : <title>".
                                email.setData(Uri.parse("mailto:" + object.getEmailForApps()));
                                email.putExtra(Intent.EXTRA_SUBJECT, "Applying to : " + object.getTitle());
                                startActivity(Intent.createChooser(email, "Send Email"));
                            } else {
                                progressBar.setVisibility(View.GONE);
                                btnApplyNow.setText(getResources().getString(R.string.txtApplyNow));
                                // An unverified viewer gets a one-button dialog showing the
                                // server's "detail" text; only the positive button dismisses it.
                                customDialogs.createUniversalDialogWithHorizontalButtons("Error", jsonObject.getString("detail"), false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                    @Override
                                    public void buttonPressed(String buttonString) {
                                        if (buttonString.equals("POSITIVE")) {
                                            customDialogs.dismissAlertDialog();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Network failure restores the button and asks the user to retry.
                progressBar.setVisibility(View.GONE);
                btnApplyNow.setText(getResources().getString(R.string.txtApplyNow));
                Toast.makeText(JobDetailActivity.this, "Could not check your verification. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard opened for the reply field by using that field's window token.
        imm.hideSoftInputFromWindow(met_reply.getWindowToken(), 0);
    }

    /**
     * Sends a PUT to the post's open-status URL with the is_open value from the caller;
     * isGoingToClose picks which UI state to apply when the server reports success.
     */
    private void closeJobRequest(HashMap<String, String> data, boolean isGoingToClose) {
        String urlCloseJob = constant.getBaseURL() + "jobposts/" + this.jobSlug + "/open-status/";
        Call<ResponseBody> call = RestClient.getInstance().apiService().universalPutRequest(urlCloseJob, token, data);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // As with posting, success requires the JSON "error" field to be
                            // false; otherwise the server's "detail" is shown and the UI is left
                            // as it is.
                            boolean isError = jsonObject.getBoolean("error");
                            customDialogs.dismissAlertDialog();
                            if (!isError) {
                                Toast.makeText(JobDetailActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                                if (isGoingToClose) {
                                    btnApplyNow.setEnabled(false);
                                    btnApplyNow.setTextColor(getResources().getColor(R.color.colorDarkGray));
                                    post_comment_linear_layout.setVisibility(View.GONE);
                                    tv_close_job.setText(getResources().getString(R.string.txtReOpenJob));
                                    tv_close_job.setTextColor(getResources().getColor(R.color.colorBtnDarkGradient));
                                    btnApplyNow.setText(getResources().getString(R.string.txtAppClosed));
                                    isJobOpen = true;
                                    // setData then redraws from the toggled model and reads
                                    // isJobOpen from it again, so the value set just above is
                                    // replaced.
                                    currentJob.toggleOpen();
                                    setData(currentJob);
                                } else {
                                    isJobOpen = false;
                                    btnApplyNow.setEnabled(true);
                                    btnApplyNow.setTextColor(getResources().getColor(R.color.colorBlueDark));
                                    btnApplyNow.setText(getResources().getString(R.string.txtApplyNow));
                                    post_comment_linear_layout.setVisibility(View.VISIBLE);
                                    tv_close_job.setText(getResources().getString(R.string.txtCloseJob));
                                    tv_close_job.setTextColor(getResources().getColor(R.color.colorRed));
                                    // Same as the close branch: toggling the model and calling
                                    // setData makes the model the final source of the open state.
                                    currentJob.toggleOpen();
                                    setData(currentJob);
                                }
                            } else {
                                Toast.makeText(JobDetailActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Fetches one job post by slug and draws it through setData; unsuccessful responses and
     * network failures leave the screen unfilled.
     */
    private void getPostsDetails(String postSlug) {
        String urlSinglePost = constant.getBaseURL() + "jobposts/" + postSlug + "/";
        Call<JobModel.Result> call = RestClient.getInstance().apiService().getSingleJobs(urlSinglePost, token);
        call.enqueue(new Callback<JobModel.Result>() {
            @Override
            public void onResponse(@NonNull Call<JobModel.Result> call, @NonNull Response<JobModel.Result> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        setData(response.body());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<JobModel.Result> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Required by the adapter's listener interface; comment taps do nothing here.
     */
    @Override
    public void clickedItem(JobPostModel.Result object, int position) {

    }
}
