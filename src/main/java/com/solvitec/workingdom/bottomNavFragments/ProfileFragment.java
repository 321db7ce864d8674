/*
 * Shows the signed-in member's profile tab. The header holds the name, email, profession, avatar,
 * profile strength, email-verification prompt, public/private badge and a Wi-Fi connect button.
 * Below it, a RecyclerView lists section titles and action rows. onCreateView first runs init,
 * which reads stored user and feature data, fills the header from cache and starts the policy
 * request; it then builds the row list and requests the profile. Network callbacks update the
 * shared header views and profileModelArrayList, and getPolicy appends its rows at the end. Row
 * taps arrive through onItemClicked, header taps through onClick, and broadcasts registered in
 * onResume refetch the profile or hide the verify prompt.
 */
package com.solvitec.workingdom.bottomNavFragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.activities.ReferAndEarnActivity;
import com.solvitec.workingdom.activities.SetUpUserProfileActivity;
import com.solvitec.workingdom.activities.VerifyEmailActivity;
import com.solvitec.workingdom.assist.AssistActivity;
import com.solvitec.workingdom.bookSeat.QuickBookSeatActivity;
import com.solvitec.workingdom.changePassword.ChangePasswordActivity;
import com.solvitec.workingdom.checkins.MemberCheckInActivity;
import com.solvitec.workingdom.creditAndCoupons.CreditAndCouponsActivity;
import com.solvitec.workingdom.purchaseCreditPack.PurchaseCreditPacksActivity;
import com.solvitec.workingdom.disabledPost.DisabledPostActivity;
import com.solvitec.workingdom.guestManagement.deliveries.DeliveriesActivity;
import com.solvitec.workingdom.helper.CenterImageSpan;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Helper;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.inviteGuest.InviteGuestActivity;
import com.solvitec.workingdom.invitedGuest.InvitedGuestListActivity;
import com.solvitec.workingdom.issuesAndConversation.IssuesActivity;
import com.solvitec.workingdom.membershipBenefits.BenefitsActivity;
import com.solvitec.workingdom.model.UserModel;
import com.solvitec.workingdom.notificationSetting.NotificationSettingActivity;
import com.solvitec.workingdom.orderFood.OrderFood;
import com.solvitec.workingdom.printDocument.PrintingDocsActivity;
import com.solvitec.workingdom.profile.ProfileDetailActivity;
import com.solvitec.workingdom.profileSectionAdapter.AccountAdapter;
import com.solvitec.workingdom.profileSectionAdapter.EnumClass;
import com.solvitec.workingdom.profileSectionAdapter.OnAccountAdapterItemClicked;
import com.solvitec.workingdom.profileSectionAdapter.ProfileModel;
import com.solvitec.workingdom.sharedPrefreces.ActivateAccountSession;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;
import com.solvitec.workingdom.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.workingdom.sharedPrefreces.DocSessionCheck;
import com.solvitec.workingdom.sharedPrefreces.OTPSessionCheck;
import com.solvitec.workingdom.sharedPrefreces.RegisterDeviceSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.tour.BottomGuideView;
import com.solvitec.workingdom.tour.DismissType;
import com.solvitec.workingdom.tour.Gravity;
import com.solvitec.workingdom.tour.HasTourShown;
import com.solvitec.workingdom.tour.TourSession;
import com.solvitec.workingdom.transactionHistory.TransactionHistoryActivity;
import com.solvitec.workingdom.uploadDocuments.DocumentsActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as click listener for the header views through onClick and for the list rows through
 * onItemClicked, where AccountAdapter reports the EnumClass of the tapped row.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener, OnAccountAdapterItemClicked {

    private UserSession userSession;
    /**
     * Last profile returned by the server. It stays null until the first successful response, so a
     * tap on the header before then passes a null "MODEL" extra to ProfileDetailActivity.
     */
    private UserModel userDataModel;
    private Constant constant;
    private TextView tvUserName, tv_user_profession, tv_user_email, tv_verify_email, tv_connect_wifi, tv_edit_profile;
    /**
     * customDialogs serves the yes/no prompts; connectWifiDialog is rebuilt on each Wi-Fi tap so
     * that connectToWifi dismisses the dialog currently shown.
     */
    private CustomDialogs customDialogs, connectWifiDialog;
    /**
     * Authorization header value built in init as "Token " plus the stored key; an empty stored
     * key leaves it null.
     */
    private String token;
    View profileView;
    private ImageView imageViewUser;
    private RegisterDeviceSession registerDeviceSession;
    private ActivateAccountSession activateAccountSession;
    private String userSlug, typeOfLogin, memberPhone;
    /**
     * Holds only the most recent profile call, since each getUserNameRequest replaces it;
     * onDestroyView cancels whatever it points to then.
     */
    Call<UserModel> userNameRequest;
    private OTPSessionCheck otpSessionCheck;
    /**
     * Built in onStart and disconnected in onStop; the Google branch of userLogOut signs out
     * through it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Read once in init; the ABOUT_US row falls back to Constant.aboutUsUrl when this is null,
     * empty or "null".
     */
    private String aboutUsURL;
    /**
     * Filled by the getPolicy response and read when the matching rows are tapped; all three are
     * null until that response is parsed.
     */
    private String refundPolicyUrl, ethicsPolicyUrl, pdfUrl;
    private Typeface black, medium;
    private TextView tv_completion_status, tvProfileType;
    /**
     * Set from the profile's email_verified flag or by mReceiver; onPause uses it to decide
     * whether to drop mReceiver.
     */
    private boolean isEmailVerified;
    private HasTourShown hasTourShown;
    private ProgressDialog connectWifiProgressDialog;
    private TourSession tourSession;
    /**
     * Copy of the stored tour list, loaded in init; startTour appends "PROFILE" to it and saves
     * the whole list back.
     */
    private ArrayList<String> newSessionList = new ArrayList<>();
    ConstraintLayout profileLayout;
    /**
     * Starts true, so rows built in onCreateView before the profile arrives treat the member as
     * having a booking, and a benefits tap opens BenefitsActivity. setProfileResponse overwrites
     * it with the server value.
     */
    private boolean hasActiveBooking = true;
    /**
     * Feature flags held as the strings "true" or "false"; only an exact "true" adds the related
     * rows.
     */
    private String isGuestManagementEnabled, isDeliveryEnabled, isReferralCodeEnabled;
    private DocSessionCheck docSessionCheck;
    private AppDomainSession appDomainSession;
    LinearLayout main_content_linear_layout;
    private View view_for_no_internet_connection;
    private RelativeLayout noInternetConnectionLayout;
    Button btnTryAgain;
    private ProgressBar progressBar;

    AccountAdapter accountAdapter;
    RecyclerView recyclerView;
    /**
     * Backing list shared with accountAdapter. onCreateView fills the fixed part, and getPolicy's
     * callbacks append the trailing rows and notify the adapter.
     */
    ArrayList<ProfileModel> profileModelArrayList = new ArrayList<>();

    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Order matters here: init must run first because it sets token, typeOfLogin, userSlug and the
     * feature flags that the row list and the profile request read below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        profileView = inflater.inflate(R.layout.fragment_profile, container, false);
        init(profileView);

        userSession = new UserSession(getContext());
        activateAccountSession = new ActivateAccountSession(getContext());

        registerDeviceSession = new RegisterDeviceSession(getContext());


        recyclerView = profileView.findViewById(R.id.profileRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off so the list scrolls together with the header rather than
        // on its own.
        recyclerView.setNestedScrollingEnabled(false);

        //ProfileModel <Title> <subTitle> <int(icons)> <0:Rv Title, 1=Rv inflate> boolean NavigationAllowed
        profileModelArrayList.clear();

        // A header row uses type 0 with no EnumClass, so it carries no tap action; action rows use
        // type 1 with an icon and an EnumClass.
        profileModelArrayList.add(new ProfileModel(getString(R.string.txtAccountCaps), "", 0, 0, true, null));
        profileModelArrayList.add(new ProfileModel("", getString(R.string.txtOffers), R.drawable.ic_discount_voucher, 1, true, EnumClass.CREDIT_AND_COUPONS));
        profileModelArrayList.add(new ProfileModel("", getString(R.string.txtPurchaseCredits), R.drawable.ic_discount_voucher, 1, true, EnumClass.PURCHASE_CREDIT_PACK));
        // The enabled flag is copied from hasActiveBooking at build time, which is still its
        // initial true here.
        profileModelArrayList.add(new ProfileModel("", getString(R.string.txtMembershipBenefits), R.drawable.percentage, 1, hasActiveBooking, EnumClass.MEMBERSHIP_BENEFITS));
        profileModelArrayList.add(new ProfileModel("",getString(R.string.txtPrintDocument),  R.drawable.ic_print_doc,  1,  true, EnumClass.PRINT_DOCUMENTS));
        profileModelArrayList.add(new ProfileModel("", getString(R.string.txtTransactionHistory), R.drawable.ic_transaction_history, 1, true, EnumClass.TRANSACTION_HISTORY));
        profileModelArrayList.add(new ProfileModel("", getString(R.string.txtRaiseIssues), R.drawable.ic_alert, 1, true, EnumClass.ISSUES));
        profileModelArrayList.add(new ProfileModel("", getString(R.string.txtAssist),  R.drawable.ic_handshake,  1,  true, EnumClass.ASSIST));
        profileModelArrayList.add(new ProfileModel("", getString(R.string.txtDisabledPosts), R.drawable.ic_disabled, 1, true, EnumClass.DISABLED_POSTS));
        // Objects.equals keeps a missing flag (null) from throwing; a null or "false" flag simply
        // leaves the row out.
        if (Objects.equals(isReferralCodeEnabled, "true")) {
            profileModelArrayList.add(new ProfileModel("", getString(R.string.txtReferAndEarnTitle),  R.drawable.ic_note,  1,  hasActiveBooking, EnumClass.REFER_AND_EARN));
        }
        profileModelArrayList.add(new ProfileModel("", getString(R.string.txtYourDocuments), R.drawable.ic_multi_docs, 1, true, EnumClass.DOCUMENTS));
        profileModelArrayList.add(new ProfileModel("", getString(R.string.txtMemberCheckInHistory), R.drawable.ic_check_in, 1, true, EnumClass.MEMBER_CHECK_IN));
        // The guest-management title and its two rows appear together. Deliveries also needs
        // delivery_enabled, so delivery alone without guest management adds nothing.
        if (Objects.equals(isGuestManagementEnabled, "true")) {
            profileModelArrayList.add(new ProfileModel(getString(R.string.txtGuestManagementCaps), "", 0, 0, true, null));
            profileModelArrayList.add(new ProfileModel("", getString(R.string.txtInviteGuest), R.drawable.ic_invite_guest, 1, true, EnumClass.INVITE_GUESTS));
            profileModelArrayList.add(new ProfileModel("", getString(R.string.txtInvitedGuest), R.drawable.ic_invited_guests, 1, true, EnumClass.INVITED_GUESTS));
            if (Objects.equals(isDeliveryEnabled, "true")) {
                profileModelArrayList.add(new ProfileModel("", getString(R.string.txtDeliveriesGuest), R.drawable.ic_delivery_hollow, 1, true, EnumClass.DELIVERIES));
            }
        }
        /*---Other---*/
        profileModelArrayList.add(new ProfileModel(getString(R.string.txtOtherCaps), "", 0, 0, true, null));
        profileModelArrayList.add(new ProfileModel("", getString(R.string.txtAboutUs), R.drawable.ic_about_us, 1, true, EnumClass.ABOUT_US));
        profileModelArrayList.add(new ProfileModel("", getString(R.string.txtRateUsStore),  R.drawable.ic_rate_pay_store,  1, true, EnumClass.RATE_US));
        profileModelArrayList.add(new ProfileModel("", getString(R.string.txtNotificationSettings),  R.drawable.ic_bell,  1,  true, EnumClass.NOTIFICATION_SETTINGS));
        // Change password is offered only for email logins; Google and LinkedIn members never see
        // the row.
        if (Objects.equals(typeOfLogin, "Email")) {
            profileModelArrayList.add(new ProfileModel("", getString(R.string.txtChangePassword), R.drawable.ic_password, 1, true, EnumClass.CHANGE_PASSWORD));
        }
        profileModelArrayList.add(new ProfileModel("", getString(R.string.txtTermsAndCondition), R.drawable.ic_note, 1, true, EnumClass.TANDC));

        // Policy, bug report, tour and logout rows are missing at this point. getPolicy appends
        // them when its answer arrives, because Retrofit on Android delivers callbacks on the main
        // thread after onCreateView has returned.
        accountAdapter = new AccountAdapter(profileModelArrayList, this);
        recyclerView.setAdapter(accountAdapter);

        tv_user_profession.setOnClickListener(this);
        tv_edit_profile.setOnClickListener(this);
        tv_connect_wifi.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        tv_verify_email.setOnClickListener(this);
        // Loads the full profile for userSlug using the token from init; setProfileResponse then
        // replaces the cached header text.
        getUserNameRequest(token);

        return profileView;
    }

    /**
     * Reads cached data so the header shows something before any network answer. It also creates
     * the dialogs and fonts used later and starts getPolicy.
     */
    public void init(View view) {
        constant = new Constant(getContext());
        String base = constant.getBaseURL();

        // Copies the base URL read from this Constant instance into the class-wide value set by
        // Constant.setBaseURL.
        Constant.setBaseURL(base);

        tvUserName = view.findViewById(R.id.tv_user_name);
        imageViewUser = view.findViewById(R.id.image_view_user);
        profileLayout = view.findViewById(R.id.profile_layout);
        tv_connect_wifi = view.findViewById(R.id.tv_connect_bhaifi);
        noInternetConnectionLayout = view.findViewById(R.id.no_internet_connection_layout_all);
        view_for_no_internet_connection = view.findViewById(R.id.view_for_no_internet_connection);
        btnTryAgain = view.findViewById(R.id.btnTryAgain);
        progressBar = view.findViewById(R.id.progressBar);
        main_content_linear_layout = view.findViewById(R.id.main_content_linear_layout);
        CheckAppFeatureSession appFeatureSession = new CheckAppFeatureSession(getContext());
        HashMap<String, String> appFeatureDetail = appFeatureSession.getAppFeatureDetails();
        isGuestManagementEnabled = appFeatureDetail.get("guest_mgmt"); //true or false as a string
        isDeliveryEnabled = appFeatureDetail.get("delivery_enabled"); //true or false as a string
        isReferralCodeEnabled = appFeatureDetail.get("is_referral_enabled"); //true or false as a string
        UserSession userSession = new UserSession(getContext());
        HashMap<String, String> userDetail = userSession.getUserDetails();
        String keyToken = userDetail.get("key");
        userSlug = userDetail.get("slug");
        typeOfLogin = userDetail.get("typeOfLogin"); //Email, Google, LinkedIn
        memberPhone = userDetail.get("user_phone");

        // An empty stored key leaves token unset instead of producing "Token " with nothing after
        // it.
        if (!Objects.equals(keyToken, "")) {
            token = "Token " + keyToken;
        }

        tv_completion_status = view.findViewById(R.id.tv_completion_status);
        tvProfileType = view.findViewById(R.id.tv_profile_type);
        tv_verify_email = view.findViewById(R.id.tv_verify_email);
        tv_edit_profile = view.findViewById(R.id.tv_edit_profile);
        tv_user_profession = view.findViewById(R.id.tv_user_profession);
        tv_user_email = view.findViewById(R.id.tv_user_email);

        tvUserName.setText(userDetail.get("name"));
        tv_user_email.setText(userDetail.get("email"));

        String professionalText = userDetail.get("profession");
        // With a known profession the label is disabled, so tapping it no longer opens
        // SetUpUserProfileActivity through onClick; an empty profession shows the tap-to-add text
        // and stays tappable.
        if (!Objects.equals(professionalText, "")) {
            tv_user_profession.setText(professionalText);
            tv_user_profession.setEnabled(false);
        } else {
            tv_user_profession.setText(getString(R.string.txtTapToAddProfession));
        }
        tv_edit_profile.setVisibility(View.VISIBLE);
        tv_user_profession.setVisibility(View.VISIBLE);
        tv_user_email.setVisibility(View.VISIBLE);
        customDialogs = new CustomDialogs(getContext());
        connectWifiDialog = new CustomDialogs(getContext());

        otpSessionCheck = new OTPSessionCheck(getContext());

        hasTourShown = new HasTourShown(getContext());
        tourSession = new TourSession(getContext());
        // Any exception while reading the stored tour list is printed and leaves newSessionList
        // empty, so the screen still opens.
        try {
            ArrayList<String> sessionList = tourSession.getTourList();
            if (sessionList.size() != 0) {
                newSessionList.addAll(sessionList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        docSessionCheck = new DocSessionCheck(getContext());
        if (getContext() != null) {
            appDomainSession = new AppDomainSession(getContext());
        }

        // Uses the domain-wide placeholder image unless it is empty, null or the text "null";
        // otherwise the bundled placeholder drawable is shown.
        String placeHolder = appDomainSession.getUserDetails().get("place_holder");
        if (!Objects.equals(placeHolder, "") && !(Objects.equals(placeHolder, null) || Objects.equals(placeHolder, "null"))) {
            Glide.with(getContext())
                    .load(placeHolder)
                    .into(imageViewUser);
        } else {
            imageViewUser.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.solvitec_placeholder, null));
        }

        aboutUsURL = constant.getAboutUsUrl();

        // Both fonts are loaded once here and used only for the title and body of the profile tour
        // guide.
        black = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_black.ttf");
        medium = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_medium.ttf");
        // The policy request starts here, before onCreateView builds the list; its rows are
        // appended only once the answer arrives.
        getPolicy();
        // A single non-cancelable progress dialog is built here and reused for every Wi-Fi connect
        // attempt.
        connectWifiProgressDialog = new ProgressDialog(getContext(), R.style.DialogTheme);
        connectWifiProgressDialog.setMessage("Please wait...");
        connectWifiProgressDialog.setCancelable(false);
    }

    /**
     * Builds a fresh sign-in client each time the fragment starts, asking for email scope, and
     * connects it so that a later Google logout can call signOut on it.
     */
    @Override
    public void onStart() {
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        if (getContext() != null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getContext()).addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions).build();
            mGoogleApiClient.connect(); }
        super.onStart();
    }

    /**
     * Disconnects the client from onStart; mGoogleApiClient keeps the disconnected instance until
     * the next onStart replaces it.
     */
    @Override
    public void onStop() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getContext() != null) {
            // A profile update elsewhere refetches the profile. Email verification hides the
            // verify prompt. Both receivers are dropped first, so each resume keeps a single
            // registration.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mProfileUpdateReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mProfileUpdateReceiver, new IntentFilter("EVENT_PROFILE_UPDATED"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, new IntentFilter("EVENT_EMAIL_VERIFIED"));
        }
    }

    /**------Set On Click------**/
    @Override
    public void onClick(View view) {
        // Handles the header views; the edit text and the whole profile card open the same detail
        // screen.
        switch (view.getId()) {
            case R.id.tv_edit_profile:
            case R.id.profile_layout:
                // Passes the loaded profile, the source tag "MY_PROFILE" and the member slug;
                // userDataModel is null before the first profile answer.
                startActivity(new Intent(getContext(), ProfileDetailActivity.class).putExtra("MODEL", userDataModel).putExtra("SOURCE", "MY_PROFILE").putExtra("SLUG", userSlug));
                break;
            case R.id.tv_connect_bhaifi:
                // Fades the button from full to half opacity as tap feedback before the phone
                // number dialog opens.
                tv_connect_wifi.startAnimation(new AlphaAnimation(1f, 0.5f));
                connectWiFi();
                break;
            case R.id.tv_user_profession:
                startActivity(new Intent(getContext(), SetUpUserProfileActivity.class).putExtra("INTENT_FROM", "PROFILE"));
                break;
            case R.id.tv_verify_email:
                // The positive button opens VerifyEmailActivity; the prompt itself is hidden only
                // when mReceiver gets an EVENT_EMAIL_VERIFIED broadcast or a later profile load
                // reports the email as verified.
                customDialogs.createUniversalDialogWithHorizontalButtons("Email Not Verified", "A code will be sent to your registered email address. Please tap verify now to verify your email.", true, "Cancel", "Verify Now", new CustomDialogs.AlertDialogCallback() {
                    @Override
                    public void buttonPressed(String buttonType) {
                        if (buttonType.equals("POSITIVE")) {
                            startActivity(new Intent(getContext(), VerifyEmailActivity.class));
                            customDialogs.dismissAlertDialog();
                        } else {
                            customDialogs.dismissAlertDialog();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Runs only while userSession reports a login. The stored typeOfLogin picks the branch; any
     * value other than Email, Google or LinkedIn does nothing.
     */
    private void userLogOut() {
        if (userSession.checkLogin()) {
            if (Objects.equals(typeOfLogin, "Email")) {
                // The unregister request is sent with the current token before clearSessions wipes
                // the stored user data; its answer is not awaited.
                unRegisteredDevice();
                clearSessions();
                Intent logout = new Intent(getContext(), MainActivity.class);
                logout.putExtra("SOURCE", "PROFILE_FRAGMENT");
                // The flags start MainActivity in a new task with the old back stack cleared, so
                // Back cannot return to the logged-in screens.
                logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(logout);
                getActivity().finish();
            } else if (Objects.equals(typeOfLogin, "Google")) {
                unRegisteredDevice();
                // For Google logins the sessions are cleared and MainActivity started only inside
                // the sign-out result callback, after Google has finished signing out.
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(status -> {
                    clearSessions();
                    Intent logout1 = new Intent(getContext(), MainActivity.class);
                    logout1.putExtra("SOURCE", "PROFILE_FRAGMENT");
                    logout1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(logout1);
                    getActivity().finish(); });
            } else if (Objects.equals(typeOfLogin, "LinkedIn")) {
                unRegisteredDevice();
                clearSessions();
                Intent logout1 = new Intent(getContext(), MainActivity.class);
                logout1.putExtra("SOURCE", "PROFILE_FRAGMENT");
                logout1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(logout1);
                getActivity().finish(); }
        }
    }

    /**
     * Fetches the member profile and routes the result. A successful body goes to
     * setProfileResponse, 401 and 403 lead to the re-login dialog, other codes show a toast, and
     * network failures reset the avatar.
     */
    public void getUserNameRequest(String key) {
        // The profile address is the base URL followed by "members/", the slug and a slash; for
        // slug "ab12" that is base + "members/ab12/".
        String profileUrl = constant.getBaseURL() + "members/" + userSlug + "/";
        userNameRequest = RestClient.getInstance().apiService().getProfile(profileUrl, key);

        userNameRequest.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(@NonNull Call<UserModel> call, @NonNull Response<UserModel> response) {
                // A successful code with an empty body falls into the else branch, where a 200
                // code is not 401 or 403 and so shows the "Could not load profile (200)" toast.
                if (response.isSuccessful() && response.body() != null) {
                    userDataModel = response.body();
                    setProfileResponse(userDataModel);
                }else {
                    try {
                        // Only a 401 or 403 response shows this dialog; OK then clears the stored
                        // profile and restarts at MainActivity in a fresh task. Any other code
                        // shows a toast.
                        if (response.code() != 403 && response.code() != 401) {
                            Toast.makeText(getContext(), "Could not load profile (" + response.code() + ")", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The dialog is not cancelable and needs a button press; Cancel leaves the
                        // dialog open because only the positive branch dismisses it.
                        customDialogs.createUniversalDialogWithHorizontalButtons("Invalid Credentials. Please Log In Again.", "Invalid token header. No credentials provided.Please log in again for app to function properly.", false, "Cancel", "Ok", buttonPressed -> {
                            if (buttonPressed.equals("POSITIVE")) {
                                if (response.code() == 403 || response.code() == 401) {
                                    customDialogs.dismissAlertDialog();
                                    userSession.clearUserProfile();
                                    Intent intent = new Intent(getContext(), MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else {
                                    customDialogs.dismissAlertDialog(); }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserModel> call, @NonNull Throwable t) {
                // Only an IOException, such as no network or a cancelled call, hides the spinner
                // and restores the placeholder avatar; other throwables change nothing.
                if (t instanceof IOException) {
                    progressBar.setVisibility(View.GONE);
                    imageViewUser.setImageResource(R.drawable.solvitec_placeholder);
                }
            }
        });
    }

    /**
     * Tells the server to drop this device's registration, identified by ANDROID_ID and sent as
     * "device_id".
     */
    private void unRegisteredDevice() {
        String android_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String unregisteredUrl = constant.getBaseURL() + "devices/unregister/";
        HashMap<String, String> unRegisteredModel = new HashMap<>();
        unRegisteredModel.put("device_id", android_id);
        // The response is ignored; a failed call is cancelled and the logout carries on
        // regardless.
        RestClient.getInstance().apiService().universalPost(unregisteredUrl, token, unRegisteredModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Opens the given address in a Custom Tab tinted with the app's primary colours. When the
     * fragment has no context the tab is not launched.
     */
    private void loadDocumentUrl(String pdfUrl) {
        Uri url = Uri.parse(pdfUrl);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        if (getContext() != null) {
        builder.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        builder.setSecondaryToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(getContext(), url); }
    }

    /**
     * Runs after super.onPause as the platform requires.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Only the email receiver is unregistered here, and only after a verification has been
        // seen. The profile-update receiver stays registered until onDestroyView, so an update
        // made on a screen opened from here still arrives.
        if (isEmailVerified && getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        }
    }

    /**
     * Receives EVENT_EMAIL_VERIFIED and hides the verify prompt. Setting isEmailVerified lets
     * onPause unregister this receiver.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tv_verify_email.setVisibility(View.GONE);
            isEmailVerified = true;
        }
    };

    /**
     * Receives EVENT_PROFILE_UPDATED and refetches the profile with the current token, which
     * replaces userNameRequest.
     */
    private BroadcastReceiver mProfileUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getUserNameRequest(token);
        }
    };

    /**
     * Both receivers are dropped so no broadcast reaches views that are being torn down; the
     * context is still attached at this point in the lifecycle.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mProfileUpdateReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        }
        // userNameRequest is non-null here because onCreateView always calls getUserNameRequest.
        // Cancelling it stops a late answer from touching the destroyed views.
        userNameRequest.cancel();
    }

    /**
     * Shows the one-time guide that points at the edit profile text. Called from
     * setProfileResponse, so it appears only after a successful profile load.
     */
    private void startTour() {
        ArrayList<String> sessionList = tourSession.getTourList();

            // An empty stored list shows nothing; a list without "PROFILE" shows the guide; a list
            // with it only logs. For example, ["HOME"] shows the guide, while ["HOME","PROFILE"]
            // does not.
            if (sessionList.size() != 0) {
                if (sessionList.contains("PROFILE")) {
                    Log.d("lll", "" + sessionList.size());
                } else {
                    new BottomGuideView.Builder(getContext())
                            .setTitle(getResources().getString(R.string.txtEditProfileTour))
                            .setContentText(getResources().getString(R.string.txtEditProfileDetails))
                            .setGravity(Gravity.center)
                            .setDismissType(DismissType.outside)
                            .setCircle(false)
                            .setTitleTypeFace(black)
                            .setContentTypeFace(medium)
                            .setTapToContinueText("Done")
                            .setGuideListener((view, dismissed) -> {
                                // Because newSessionList was seeded from the stored list in init,
                                // saving it keeps earlier entries and adds "PROFILE", so the next
                                // startTour skips the guide.
                                newSessionList.add("PROFILE");
                                tourSession.createSession(newSessionList);
                            })
                            .setTargetView(tv_edit_profile)
                            .build()
                            .show();
                }
            }
    }

    /**
     * Wipes every stored session used by login: the user profile, device registration, activation,
     * OTP and document status.
     */
    private void clearSessions() {
        userSession.clearUserProfile();
        registerDeviceSession.clearDeviceRegisteredSession();
        activateAccountSession.clearActivateAccountStatus();
        otpSessionCheck.clearStatus();
        docSessionCheck.clearStatus();
    }

    /**
     * Loads the latest policy links and appends the trailing rows to the list. On any outcome but
     * a JSON or read error, the Report a bug, Watch tour again and Log out rows are added and the
     * adapter is told to redraw.
     */
    private void getPolicy() {
        String latestPolicies = constant.getBaseURL() + "terms/latest/";
        // The rows' texts come from the activity's context, which an answer arriving after a tab switch still has.
        Context context = requireContext();
        RestClient.getInstance().apiService().universalRequest(latestPolicies, token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                // A missing key throws JSONException, which skips every row in this block,
                // including logout, and leaves the adapter unnotified.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response.body().string());
                        refundPolicyUrl = jsonResponse.getString("refund_cancellation");
                        ethicsPolicyUrl = jsonResponse.getString("ethics");
                        pdfUrl = jsonResponse.getString("terms");

                        // With org.json a JSON null reads back as the text "null", so a policy
                        // sent as null gets no row; the terms link has no row here because the
                        // TANDC row is built in onCreateView.
                        if (!(CheckEmptyString.checkString(refundPolicyUrl).equals("null"))) {
                            profileModelArrayList.add(new ProfileModel("", context.getString(R.string.txtRefundPolicy), R.drawable.ic_note, 1, true, EnumClass.REFUND_CANCELLATION_POLICY));
                        }
                        if (!(CheckEmptyString.checkString(ethicsPolicyUrl).equals("null"))) {
                            profileModelArrayList.add(new ProfileModel("", context.getString(R.string.txtEthicsPolicy), R.drawable.ic_note, 1, true, EnumClass.ETHICS_POLICY));
                        }
                        profileModelArrayList.add(new ProfileModel("", context.getString(R.string.txtReportABug), R.drawable.ic_bug, 1, true, EnumClass.REPORT_BUG));
                        profileModelArrayList.add(new ProfileModel("", context.getString(R.string.txtWatchTourAgain), R.drawable.ic_manual, 1, true, EnumClass.WATCH_TOUR_AGAIN));
                        profileModelArrayList.add(new ProfileModel("", context.getString(R.string.txtLogout), R.drawable.ic_log_out, 1, true, EnumClass.LOG_OUT));
                        accountAdapter.notifyDataSetChanged();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-success code still appends the same three closing rows, so logout
                    // stays reachable without policy data.
                    profileModelArrayList.add(new ProfileModel("", context.getString(R.string.txtReportABug), R.drawable.ic_bug, 1, true, EnumClass.REPORT_BUG));
                    profileModelArrayList.add(new ProfileModel("", context.getString(R.string.txtWatchTourAgain), R.drawable.ic_manual, 1, true, EnumClass.WATCH_TOUR_AGAIN));
                    profileModelArrayList.add(new ProfileModel("", context.getString(R.string.txtLogout), R.drawable.ic_log_out, 1, true, EnumClass.LOG_OUT));
                    accountAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // On a network failure the closing rows are added in the same order as the other
                // branches.
                profileModelArrayList.add(new ProfileModel("", context.getString(R.string.txtReportABug), R.drawable.ic_bug, 1, true, EnumClass.REPORT_BUG));
                profileModelArrayList.add(new ProfileModel("", context.getString(R.string.txtWatchTourAgain), R.drawable.ic_manual, 1, true, EnumClass.WATCH_TOUR_AGAIN));
                profileModelArrayList.add(new ProfileModel("", context.getString(R.string.txtLogout), R.drawable.ic_log_out, 1, true, EnumClass.LOG_OUT));
                accountAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Maps the EnumClass of a tapped action row to its screen, dialog or document; header rows
     * carry null and reach no case here.
     */
    @Override
    public void onItemClicked(EnumClass enumCLass) {
        switch (enumCLass) {
            // Logout waits for a confirmation dialog; only the positive button calls userLogOut,
            // and both buttons dismiss the dialog.
            case LOG_OUT:
                customDialogs.createUniversalDialogWithHorizontalButtons("Log Out", "Are you sure?", true, "Cancel", "Yes", new CustomDialogs.AlertDialogCallback() {
                    @Override
                    public void buttonPressed(String buttonType) {
                        if (Objects.equals(buttonType, "POSITIVE")) {
                            customDialogs.dismissAlertDialog();
                            userLogOut();
                        } else {
                            customDialogs.dismissAlertDialog();
                        }
                    }
                });
                break;

            case CHANGE_PASSWORD:
                startActivity(new Intent(getContext(), ChangePasswordActivity.class));
                break;

            case CREDIT_AND_COUPONS:
                startActivity(new Intent(getContext(), CreditAndCouponsActivity.class));
                break;

            case PURCHASE_CREDIT_PACK:
                startActivity(new Intent(getContext(), PurchaseCreditPacksActivity.class));
                break;

            case ISSUES:
                startActivity(new Intent(getContext(), IssuesActivity.class));
                break;

            case PRINT_DOCUMENTS:
                startActivity(new Intent(getContext(), PrintingDocsActivity.class).putExtra("SOURCE", "PROFILE_FRAGMENT"));
                break;

            case ABOUT_US:
                // The configured About Us address is used unless it is null, empty or the text
                // "null"; then the fixed Constant.aboutUsUrl is opened.
                if (!Objects.equals(aboutUsURL, "null") && !Objects.equals(aboutUsURL, "") && !Objects.equals(aboutUsURL, null)) {
                    loadDocumentUrl(aboutUsURL);
                } else {
                    loadDocumentUrl(Constant.aboutUsUrl);
                }
                break;

            case TRANSACTION_HISTORY:
                startActivity(new Intent(getContext(), TransactionHistoryActivity.class));
                break;

            case NOTIFICATION_SETTINGS:
                startActivity(new Intent(getContext(), NotificationSettingActivity.class));
                break;

            case DISABLED_POSTS:
                startActivity(new Intent(getContext(), DisabledPostActivity.class));
                break;

            case INVITE_GUESTS:
                startActivity(new Intent(getContext(), InviteGuestActivity.class));
                break;

            case INVITED_GUESTS:
                startActivity(new Intent(getContext(), InvitedGuestListActivity.class));
                break;

            case DELIVERIES:
                startActivity(new Intent(getContext(), DeliveriesActivity.class));
                break;

            case TANDC:
                try {
                    // Before the policy answer pdfUrl is still null, which passes this check. The
                    // surrounding try keeps any exception from the launch inside this case.
                    if (!(Objects.equals(pdfUrl, "") || Objects.equals(pdfUrl, "null"))) {
                        loadDocumentUrl(pdfUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case REFER_AND_EARN:
                startActivity(new Intent(getContext(), ReferAndEarnActivity.class));
                break;

            case RATE_US:
                // The package name builds the store link. The market: scheme opens a store app,
                // and when none is installed the ActivityNotFoundException falls back to the same
                // listing in a browser.
                if (getContext() != null) {
                    String pn = getContext().getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + pn)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + pn)));
                    }
                }
                break;

            case REPORT_BUG:
                sendPhoneDetails();
                break;

            case MEMBERSHIP_BENEFITS:
                // hasActiveBooking is assigned from getHas_active_bookings(). When it is false,
                // the user is offered a quick booking instead of the benefits screen.
                if (!hasActiveBooking) {
                    customDialogs.createUniversalDialog(false, "", "You don't have a active booking\nBook now to avail exclusive benefits from our partners", true, "Cancel", "Book Now", new CustomDialogs.AlertDialogCallback() {
                        @Override
                        public void buttonPressed(String buttonType) {
                            if (buttonType.equals("POSITIVE")) {
                                customDialogs.dismissAlertDialog();
                                Intent intent = new Intent(getContext(), QuickBookSeatActivity.class);
                                intent.putExtra("SOURCE", "ADAPTER");
                                intent.putExtra("LOCATION_SLUG", "");
                                startActivity(intent);
                            } else {
                                customDialogs.dismissAlertDialog();
                            }
                        }
                    });
                } else {
                    startActivity(new Intent(getContext(), BenefitsActivity.class).putExtra("SOURCE", "PROFILE"));
                }
                break;

            case WATCH_TOUR_AGAIN:
                customDialogs.createUniversalDialogWithHorizontalButtons("Watch App Tour Again", "Do you want to watch the app tour again?", true, "No", "Yes", new CustomDialogs.AlertDialogCallback() {
                    @Override
                    public void buttonPressed(String type) {
                        if (type.equals("POSITIVE")) {
                            // Both tour records are cleared so every guide shows again.
                            // DashboardActivity restarts with SOURCE "TOUR", and this activity is
                            // finished so Back does not return to it.
                            tourSession.clearStatus();
                            hasTourShown.clearTourStatus();
                            startActivity(new Intent(getContext(), DashboardActivity.class).putExtra("SOURCE", "TOUR"));
                            getActivity().finish();
                        }
                        customDialogs.dismissAlertDialog();
                    }
                });
                break;

            case DOCUMENTS:
                startActivity(new Intent(getContext(), DocumentsActivity.class).putExtra("SOURCE", "PROFILE"));
                break;

            case ASSIST:
                startActivity(new Intent(getContext(), AssistActivity.class));
                break;

            // Like the ethics case below, the link is opened only when getPolicy stored a value
            // other than empty or "null".
            case REFUND_CANCELLATION_POLICY:
                if (!(Objects.equals(refundPolicyUrl, "") || Objects.equals(refundPolicyUrl, "null"))) {
                    loadDocumentUrl(refundPolicyUrl);
                }
                break;

            case ETHICS_POLICY:
                if (!(Objects.equals(ethicsPolicyUrl, "") || Objects.equals(ethicsPolicyUrl, "null"))) {
                    loadDocumentUrl(ethicsPolicyUrl);
                }
                break;

            case FOOD:
                startActivity(new Intent(getContext(), OrderFood.class));
                break;

            case MEMBER_CHECK_IN:
                startActivity(new Intent(getContext(), MemberCheckInActivity.class).putExtra("SOURCE", "PROFILE"));
                break;
        }
    }

    /**
     * Prepares a bug-report email that carries the device model, manufacturer, Android release and
     * app version, and lets the user pick the mail app.
     */
    private void sendPhoneDetails() {
        String androidVersionName = android.os.Build.VERSION.RELEASE;
        String phoneModel = android.os.Build.MODEL;
        String phoneManufacturer = android.os.Build.MANUFACTURER;

        String versionName;
        // The app version comes from the package info of this app; if the lookup fails the version
        // line is left empty.
        try {
            versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }

        final String DEFAULT_MAIL_CLIENT_NAME = "support@workspace.example";
        String mailClient = DEFAULT_MAIL_CLIENT_NAME;
        // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", mailClient, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Report a bug");
        intent.putExtra(Intent.EXTRA_TEXT, "Device Information: \n" + " Model Name: " + phoneModel +
                "\n Manufacturer Name: " + phoneManufacturer + "\n Android version: " + androidVersionName + "\n App Version: " + versionName);
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    /**
     * Fills the header from a fresh profile: strength, avatar, name, email, profession, verify
     * prompt, badge and Wi-Fi label. It then runs the tour check and redraws the list; any
     * exception is printed and the remaining steps are skipped.
     */
    private void setProfileResponse(UserModel dataModel) {
        try {
            // The server value replaces the initial true and decides what the membership benefits
            // tap does from now on.
            hasActiveBooking = dataModel.getHas_active_bookings();
            // The strength is Helper's field count times ten, so 7 counts show "Profile strength:
            // 70%"; at exactly 100 the label is hidden and the name gets the tick below.
            int numFields = Helper.Companion.numFields(dataModel) * 10;
            String profileStatus = "Profile strength: " + String.valueOf(numFields) + "%";
            tv_completion_status.setText(profileStatus);
            if (numFields == 100) {
                tv_completion_status.setVisibility(View.GONE);
            } else {
                tv_completion_status.setVisibility(View.VISIBLE);
            }
            /*------No Internet -----*/
            view_for_no_internet_connection.setVisibility(View.GONE);
            noInternetConnectionLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            // A photo other than the text "null" is loaded into the avatar. Otherwise a square
            // with the name's first letter is drawn, so "maya" gives "M"; an empty name throws and
            // is caught, keeping the previous image.
            if (!(CheckEmptyString.checkString(dataModel.getPhoto()).equals("null"))) {
                if (getContext() != null) { LoadImage.loadImageView(imageViewUser, dataModel.getPhoto(), getContext()); }
            } else {
                try {
                    final TextDrawable drawable = TextDrawable.builder()
                            .beginConfig()
                            .textColor(getResources().getColor(R.color.txtColor))
                            .fontSize(120)
                            .endConfig()
                            .buildRect(dataModel.getName().substring(0, 1).toUpperCase(), getResources().getColor(R.color.imageBackgroundColor));
                    imageViewUser.setImageDrawable(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A complete profile gets a green tick after the name
            if (numFields == 100) {
                // The tick is sized to 56 by 56 pixels before it goes into the span, since an
                // image span needs bounds to draw.
                Drawable d = getResources().getDrawable(R.drawable.ic_tick_green);
                d.setBounds(0, 0, 56, 56);
                CenterImageSpan imageSpan = new CenterImageSpan(d);
                // Two spaces follow the name and the image replaces the last one, so "Ann" becomes
                // "Ann  " of length 5 with the tick on index 4 and a space before it.
                SpannableString spannableString = new SpannableString(dataModel.getName() + "  ");
                spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBtnDarkGradient)), spannableString.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvUserName.setText(spannableString);
            } else {
                tvUserName.setText(dataModel.getName()); }
                tv_user_email.setText(dataModel.getEmail());
            String profession = dataModel.getProfession();
            if (!Objects.equals(profession, "")) {
                tv_user_profession.setText(profession);
                tv_user_profession.setEnabled(false);
            } else {
                if (getContext() != null) { tv_user_profession.setText(getString(R.string.txtTapToAddProfession)); }
            }

            // The server's flag overrides any value set by mReceiver, and the verify prompt is
            // shown or hidden to match it.
            isEmailVerified = dataModel.getEmail_verified();
            int emailVisibility;

            if (isEmailVerified) {
                emailVisibility = View.GONE;
            } else {
                emailVisibility = View.VISIBLE;
            }
            tv_verify_email.setVisibility(emailVisibility);
            if (getContext() != null) {
                // Both cases show the badge; public uses the public text, a green text colour and
                // its tint, private the private text, a neutral colour and another tint. mutate
                // keeps the tint off other users of the shared shape.
                if (dataModel.is_profile_public()) {
                    tvProfileType.setVisibility(View.VISIBLE);
                    tvProfileType.setText(getResources().getString(R.string.txtPublicProfile));
                    tvProfileType.setTextColor(getResources().getColor(R.color.colorBtnDarkGradient));
                    Drawable drawable = AppCompatResources.getDrawable(getContext(), R.drawable.button_shape);
                    if (drawable != null) {
                        drawable = DrawableCompat.wrap(drawable.mutate());
                        DrawableCompat.setTint(drawable, Color.parseColor("#2001B460"));
                        tvProfileType.setBackground(drawable); }
                }else {
                    tvProfileType.setVisibility(View.VISIBLE);
                    tvProfileType.setText(getResources().getString(R.string.txtPrivateProfile));
                    tvProfileType.setTextColor(getResources().getColor(R.color.colorNeutral));
                    Drawable drawable = AppCompatResources.getDrawable(getContext(), R.drawable.button_shape);
                    if (drawable != null) {
                        drawable = DrawableCompat.wrap(drawable.mutate());
                        DrawableCompat.setTint(drawable, Color.parseColor("#20EF5350"));
                        tvProfileType.setBackground(drawable);
                    }

                }
                // The name in use is shown in brackets only when present; "Desk4" gives "Wifi
                // Connected (Desk4)", while a missing name leaves "Wifi Connected " with a
                // trailing space.
                String usingName = dataModel.getWifi_using();
                String wifiName;
                if (!(CheckEmptyString.checkString(usingName).equals("null"))) {
                    wifiName = "(" + usingName + ")";
                } else {
                    wifiName = "";
                }
                boolean is_wifi_connect = dataModel.is_wifi_connected();
                String wifiConnect = is_wifi_connect ? "Wifi Connected " + wifiName : "Connect to Wifi";
                tv_connect_wifi.setText(wifiConnect);
                // The button is disabled while connected, so a further tap cannot start
                // connectWiFi again.
                tv_connect_wifi.setEnabled(!is_wifi_connect);
            }
            // The list is redrawn even though its rows are unchanged here.
            startTour();
            accountAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the phone number to use, prefilled from the stored user_phone, and on the positive
     * button shows the progress dialog and calls connectToWifi.
     */
    private void connectWiFi() {
        memberPhone = new UserSession(getContext()).getUserDetails().get("user_phone");
        // A new dialog replaces the field each time, so connectToWifi later dismisses the one
        // shown now.
        connectWifiDialog = new CustomDialogs(getContext());
        connectWifiDialog.createWifiDialog("Connect to Wifi", "Enter your number to connect", true, memberPhone, "Cancel", "Connect", (buttonType, phoneNumber) -> {
            // The typed number is kept for both buttons, but only the positive button sends it.
            memberPhone = phoneNumber;
            if (buttonType.equals("POSITIVE")) {
                connectWifiProgressDialog.show();
                connectToWifi(phoneNumber);
            }else {
                connectWifiDialog.dismissAlertDialog();
            }
        });
    }

    /**
     * Sends the number to the server's Wi-Fi endpoint and updates the button. A reply with "error"
     * true shows its "detail" and keeps the number dialog open, while false closes it and marks
     * the button as connected.
     */
    private void connectToWifi(String mobileNumber) {
        // The typed number is appended to the fixed digits 91 in the mobile query value, so typing
        // 9876543210 sends mobile=919876543210.
        String wifiConnectionUrl = constant.getBaseURL() + "core/bhaifi/?action=add-user&mobile=91" + mobileNumber;
        RestClient.getInstance().apiService().universalRequest(wifiConnectionUrl, token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                // Every response, success or not, closes the progress dialog before its body is
                // read.
                connectWifiProgressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject dataModel = new JSONObject(response.body().string());
                        boolean hasSErrors = dataModel.getBoolean("error");
                        if (hasSErrors) {
                            Toast.makeText(getContext(), "" + dataModel.getString("detail"), Toast.LENGTH_SHORT).show();
                        }else {
                            // On success the label shows the typed number rather than a network
                            // name, because the reply is not read for one.
                            connectWifiDialog.dismissAlertDialog();
                            String wifiName = "Wifi Connected (" + mobileNumber + ")";
                            tv_connect_wifi.setText(wifiName);
                            tv_connect_wifi.setEnabled(false);
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Only an error body that parses as JSON shows the server's "detail".
                        if (response.errorBody() != null) {
                            JSONObject errorModel = new JSONObject(response.errorBody().string());
                            Toast.makeText(getContext(), "" + errorModel.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // The progress dialog is closed only for an IOException, but the lost-connection
                // toast shows for every failure.
                if (t instanceof IOException) {
                    connectWifiProgressDialog.dismiss();
                }
                Toast.makeText(getContext(), "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
