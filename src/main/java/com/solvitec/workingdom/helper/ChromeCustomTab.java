package com.solvitec.workingdom.helper;

import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens a document or page in a Custom Tab.
 */
public class ChromeCustomTab {

    private final Context context;

    public ChromeCustomTab(Context context) {
        this.context = context;
    }

    public void loadDocumentUrl(String url) {
        new CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url));
    }
}
