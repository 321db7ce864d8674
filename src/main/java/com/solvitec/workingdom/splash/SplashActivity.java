/*
 * Fetches the app's feature flags and the tenant's domain settings in parallel, stores them in
 * shared-preference sessions, then opens the screen that fits the member's state. Observable.zip
 * waits for both requests and pairs their results into a SplashRequestModel. The requests run on
 * the io scheduler, and the result is handled on the main thread. If either request fails, the
 * stored settings stay as they were and routing runs anyway. route() checks login, email OTP,
 * document upload and admin activation in that order, and opens the first screen still needed, or
 * else the dashboard.
 */
package com.solvitec.workingdom.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solvitec.workingdom.APIRequest;
import com.solvitec.workingdom.ActivateAccountActivity;
import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RxJavaRestClient;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.otpPager.OTPPagerActivity;
import com.solvitec.workingdom.sharedPrefreces.ActivateAccountSession;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;
import com.solvitec.workingdom.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.workingdom.sharedPrefreces.DocSessionCheck;
import com.solvitec.workingdom.sharedPrefreces.OTPSessionCheck;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.uploadDocuments.UploadDocActivity;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The launcher: fetches the tenant's settings and the app's features, stores them, then opens the
 * screen the member's state calls for.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Kept so onDestroy can cancel the requests if the activity goes away first.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant constant = new Constant(this);
        // Sets the static base URL before any request is built; saveSettings sets it again after
        // new domain settings are stored.
        Constant.setBaseURL(constant.getBaseURL());
        // The tenant lookup is built from the backend_url and tenant_name resources, not from the
        // stored base URL.
        String tenantUrl = getString(R.string.backend_url) + "api/v1/domain-settings/?tenant=" + getString(R.string.tenant_name);
        APIRequest apiRequest = RxJavaRestClient.getInstance().apiService();
        // zip emits only after both requests have emitted, and an error from either goes straight
        // to the error handler.
        disposable = Observable.zip(apiRequest.checkFeatureInApps(constant.getBaseURL() + "check-features/"),
                apiRequest.getDomainSettings(tenantUrl), SplashRequestModel::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::saveSettings, error -> route());
    }

    private void saveSettings(SplashRequestModel splashRequestModel) {
        CheckFeatureModel features = splashRequestModel.getCheckFeature();
        new CheckAppFeatureSession(this).createAppFeatureSession(features.getTeams(), features.getFb_eabled(),
                features.getGplus_enabled(), features.getLi_enabled(), features.getRazorpay(), features.getPay_at_desk(),
                features.getGuest_mgmt(), features.getVersion_android(), features.getDelivery_enabled(),
                features.getJobpost_mgmt(), features.getRefcode_enabled(), features.getVerified_by_admin(),
                features.getShow_glance(), features.getEnabled_dark_mode(), features.getAdmin_only_teams_creation(),
                features.getMember_bookings_for_team_members());
        // An empty result list keeps the previous domain session and base URL; when there are
        // several results, only the first is used.
        if (!splashRequestModel.getTenantSetting().getDomainResultArrayList().isEmpty()) {
            DomainSettingModel.DomainResult tenant = splashRequestModel.getTenantSetting().getDomainResultArrayList().get(0);
            DomainSettingModel.Settings settings = tenant.getSettings();
            new AppDomainSession(this).createAppDomainSession(tenant.getDomain_url(), tenant.getSlug(),
                    settings.getTransparent_logo(), settings.getTint_colour(), settings.getSecondary_tint_colour(),
                    settings.getCurrency_locale(), settings.getPlaceholder(), settings.getBrand_name(), settings.getWebsite(),
                    settings.getButton_gradient_start(), settings.getButton_gradient_end(), settings.isIotEnabled());
            // A fresh Constant is read after the domain session has been written, and its base URL
            // replaces the static one.
            Constant.setBaseURL(new Constant(this).getBaseURL());
        }
        route();
    }

    private void route() {
        UserSession userSession = new UserSession(this);
        HashMap<String, String> user = userSession.getUserDetails();
        Class<?> next;
        // The flags are compared as the strings "true" and "false", so a missing value matches
        // neither and that step falls through. For example, with USER_EMAIL_VERIFY "true",
        // USER_EMAIL_VERIFIED "false" and OTP not yet verified, the OTP screen opens; once OTP is
        // verified, the document check comes next.
        if (!userSession.checkLogin()) {
            next = MainActivity.class;
        } else if ("true".equals(user.get(UserSession.USER_EMAIL_VERIFY)) && "false".equals(user.get(UserSession.USER_EMAIL_VERIFIED))
                && !new OTPSessionCheck(this).getOTPStatus().get(OTPSessionCheck.HAS_OTP_VERIFIED)) {
            next = OTPPagerActivity.class;
        } else if ("true".equals(user.get(UserSession.ADD_DOCS)) && !new DocSessionCheck(this).getDocStatus().get(DocSessionCheck.HAS_DOC_UPLOADED)) {
            next = UploadDocActivity.class;
        } else if ("true".equals(new CheckAppFeatureSession(this).getAppFeatureDetails().get(CheckAppFeatureSession.IS_ADMIN_VERIFICATION_ENABLED))
                && "false".equals(user.get(UserSession.ADMIN_VERIFIED))
                && !new ActivateAccountSession(this).getActivateAccountStatus().get(ActivateAccountSession.HAS_ACTIVATED_ACCOUNT)) {
            next = ActivateAccountActivity.class;
        } else {
            next = DashboardActivity.class;
        }
        // Whichever screen is chosen receives SOURCE "SIGN_IN"; finish() takes the splash off the
        // back stack.
        startActivity(new Intent(this, next).putExtra("SOURCE", "SIGN_IN"));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops saveSettings or route from running after the activity is destroyed.
        disposable.dispose();
        super.onDestroy();
    }
}
