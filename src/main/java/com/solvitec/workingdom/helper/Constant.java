/*
 * Works out server URLs for the current tenant from AppDomainSession, falling back to the
 * backend_url string resource when no domain is stored. Instance getters build the v1 and v2 API
 * bases from that domain. Static fields hold the site pages and a process-wide baseURL, which the
 * first Constant built sets and setBaseURL can replace.
 */
package com.solvitec.workingdom.helper;

import android.content.Context;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;

import java.util.HashMap;

/**
 * Server addresses. The tenant's domain (stored by the launcher in AppDomainSession) gives the
 * API base; before a tenant is known, the backend_url setting is used.
 */
public class Constant {

    public static String baseURL;
    public static String aboutUsUrl;
    public static String termsSolvitecUrl;
    public static String privacyPolicyUrl;

    private final String domain;
    private final String aboutUs;

    public Constant(Context context) {
        HashMap<String, String> domainDetails = new AppDomainSession(context).getUserDetails();
        String domainName = CheckEmptyString.checkString(domainDetails.get(AppDomainSession.DOMAIN_NAME));
        String backend = context.getString(R.string.backend_url);
        // checkString turns a missing, empty or "null" domain into "null", which selects backend.
        // A trailing slash is added when missing, so appending "api/v1/" gives a proper path.
        domain = withSlash(domainName.equals("null") ? backend : domainName);
        aboutUs = domainDetails.get(AppDomainSession.ABOUT_US_URL);
        // These three page URLs always come from backend_url, never from the tenant domain, and
        // every new Constant writes them again.
        aboutUsUrl = backend + "about/";
        termsSolvitecUrl = backend + "terms/";
        privacyPolicyUrl = backend + "privacy-policy/";
        // Only the first instance sets the shared base. Later instances, even for another domain,
        // leave it unchanged unless setBaseURL is called.
        if (baseURL == null) baseURL = getBaseURL();
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    public String getBaseURL() {
        return domain + "api/v1/";
    }

    public String getBaseURLV2() {
        return domain + "api/v2/";
    }

    public String getAboutUsUrl() {
        return aboutUs;
    }

    public static void setBaseURL(String url) {
        baseURL = url;
    }
}
