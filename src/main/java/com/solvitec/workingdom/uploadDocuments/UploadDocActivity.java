/*
 * Lists the document types a member can upload and decides when they may leave for the dashboard.
 * SOURCE picks the controls: TEAM or PROFILE hides the skip button and shows back, while any other
 * value or none shows skip and hides back. With admin verification on, skip only leads on if
 * DocSessionCheck already reports an upload, or if a DOC_ADDED event arrived during this screen's
 * life; that event also relabels the button "Done". EventBus registration in onCreate is paired
 * with unregistration in onDestroy.
 */
package com.solvitec.workingdom.uploadDocuments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.workingdom.sharedPrefreces.DocSessionCheck;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadDocActivity extends AppCompatActivity {
    private RecyclerView recyclerView;

    private Button btnSkip;
    private ImageView ivBack;
    /**
     * Filled in initViews before the adapter is created, and shared with that adapter.
     */
    private ArrayList<DataModel> dataModelArrayList = new ArrayList<>();

    private String teamSlug;
    private String source;
    /**
     * Defaults to 0 when the extra is missing; it is only passed on to the dashboard.
     */
    private int fragmentPosition;

    /**
     * Read once in onCreate and not refreshed, so an upload made on this screen is tracked through
     * isDoneShown instead.
     */
    private Boolean hasDocUploaded;

    CheckAppFeatureSession checkAppFeatureSession;
    /**
     * Kept as text and compared against "true", so any other value, null included, counts as
     * disabled.
     */
    private String isAdminVerificationEnabled;

    CustomDialogs customDialogs;
    private boolean isLightThemeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is locked only when the screen size is reported as "normal"; other sizes may
        // rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(UploadDocActivity.this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The theme must be chosen before setContentView so the layout inflates with it.
        MyAppThemeInstance appThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = appThemeInstance.isLightThemeEnabled();

        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);

            // Light status-bar icons are applied only on API 23 and up. Older versions get a fixed
            // status-bar color instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }

        setContentView(R.layout.activity_upload_doc);

        // initViews reads isLightThemeEnabled to tint the back arrow and skip text, so it has to
        // run after the flag is set.
        initViews();

        recyclerView.setLayoutManager(new LinearLayoutManager(UploadDocActivity.this));

        if (getIntent() != null) {
            source = getIntent().getStringExtra("SOURCE");
            fragmentPosition = getIntent().getIntExtra("FRAGMENT_POS", 0);

            if (Objects.equals(source, "TEAM")) {
                teamSlug = getIntent().getStringExtra("TEAM_SLUG");
            }
        }

        // TEAM and PROFILE open this screen as a side trip that closes with back; every other
        // source is the onboarding flow, which exits only through skip.
        if (Objects.equals(source, "TEAM") || Objects.equals(source, "PROFILE")) {
            btnSkip.setVisibility(View.GONE);
        } else {
            ivBack.setVisibility(View.GONE);
        }

        // teamSlug is non-null only when SOURCE is "TEAM"; other sources pass null along to each
        // row.
        StaticAdapter adapter = new StaticAdapter(dataModelArrayList, source, teamSlug);
        recyclerView.setAdapter(adapter);

        DocSessionCheck docSessionCheck = new DocSessionCheck(UploadDocActivity.this);
        hasDocUploaded = docSessionCheck.getDocStatus().get("hasDocUploaded");

        // Outcomes: verification off marks the doc session and goes to the dashboard. Verification
        // on with an earlier upload goes on directly. Verification on with DOC_ADDED seen marks
        // the session, then goes on. Otherwise a dialog keeps the user here.
        btnSkip.setOnClickListener(view -> {
            if (Objects.equals(isAdminVerificationEnabled, "true")) {
                if (hasDocUploaded) {
                    Intent intent = new Intent(UploadDocActivity.this, DashboardActivity.class);
                    intent.putExtra("SOURCE", "SIGN_IN");
                    intent.putExtra("FRAGMENT_POS", fragmentPosition);
                    // CLEAR_TOP removes activities above an existing dashboard in the task, and
                    // finish drops this screen, so back does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    if (isDoneShown) {
                        docSessionCheck.createSession(true);

                        Intent intent = new Intent(UploadDocActivity.this, DashboardActivity.class);
                        intent.putExtra("SOURCE", "SIGN_IN");
                        intent.putExtra("FRAGMENT_POS", fragmentPosition);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        // Both dialog buttons only dismiss it, so the user stays until a document
                        // is added.
                        customDialogs.createUniversalDialogWithHorizontalButtons("Document Required",
                                "You must upload at least one document for Admin Verification.",
                                false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                    @Override
                                    public void buttonPressed(String buttonType) {
                                        if (buttonType.equals("POSITIVE")) {
                                            customDialogs.dismissAlertDialog();
                                        } else {
                                            customDialogs.dismissAlertDialog();
                                        }
                                    }
                                });
                    }
                }
            } else {
                docSessionCheck.createSession(true);

                Intent intent = new Intent(UploadDocActivity.this, DashboardActivity.class);
                intent.putExtra("SOURCE", "SIGN_IN");
                intent.putExtra("FRAGMENT_POS", fragmentPosition);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        ivBack.setOnClickListener(view -> finish());

        // Registered after the views exist, because getMessage writes to btnSkip.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        btnSkip = findViewById(R.id.btnSkip);
        recyclerView = findViewById(R.id.recyclerView);
        ivBack = findViewById(R.id.iv_arrow_back);

        // Hard Coded data.
        dataModelArrayList.add(new DataModel("Add Documents", "", ""));
        // Order matters: StaticAdapter shows position 0 as the header, so "Add Documents" must
        // stay first.
        dataModelArrayList.add(new DataModel("Add an ID Proof", "ID Proof can be a Passport, Aadhar Card, " +
                "Permanent Driving License or Passbook issued by Bank or Post Office.", "ID Proof"));
        dataModelArrayList.add(new DataModel("Add an Address Proof", "Address Proof can be a Voter ID Card, " +
                "Passport, Aadhar Card or Permanent Driving License.", "Address Proof"));
        dataModelArrayList.add(new DataModel("Add PAN Card", "Your PAN Card.", "PAN Card"));
        dataModelArrayList.add(new DataModel("Add Other Documents", "Other documents requested by Admin (If Any).", "Others"));
        dataModelArrayList.add(new DataModel("Add Member Agreement", "Signed Member agreement (If Any).", "Agreement"));

        // Checking is admin verification is enabled or not.
        checkAppFeatureSession = new CheckAppFeatureSession(this);
        // The feature value comes back as a String, matching the text comparison in the skip
        // handler.
        isAdminVerificationEnabled = checkAppFeatureSession.getAppFeatureDetails().get("is_admin_verification");

        // Custom Dialog for document required.
        customDialogs = new CustomDialogs(UploadDocActivity.this);

        if (!isLightThemeEnabled) {
            ivBack.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
            btnSkip.setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so changing the button text here is
     * allowed.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage activityMessage) {
        if (Objects.equals(activityMessage.getMessage(), "DOC_ADDED")) {
            isDoneShown = true;
            btnSkip.setText("Done");
        }
    }

    /**
     * Starts false and turns true only through a DOC_ADDED event; nothing resets it during the
     * activity's life.
     */
    private boolean isDoneShown = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this destroyed activity and lets it be
        // garbage-collected.
        EventBus.getDefault().unregister(this);
    }
}
