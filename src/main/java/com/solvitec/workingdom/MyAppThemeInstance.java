/*
 * Decides from the stored app feature settings whether the light theme applies; MainActivity calls
 * it before setting its style and content view.
 */
package com.solvitec.workingdom;

import android.content.Context;

import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.sharedPrefreces.CheckAppFeatureSession;

import java.util.HashMap;
import java.util.Objects;

public class MyAppThemeInstance {

    private Context context;

    public MyAppThemeInstance(Context context) {
        this.context = context;
    }

    public boolean isLightThemeEnabled() {
        CheckAppFeatureSession checkAppFeatureSession = new CheckAppFeatureSession(context);
        HashMap<String, String> app = checkAppFeatureSession.getAppFeatureDetails();
        String enable_dark_mode = app.get(CheckAppFeatureSession.IS_DARK_MODE_ENABLED);
        // When CheckEmptyString reports the stored flag as "null", light is the default; otherwise
        // only the exact value "false" gives light, so "true" or anything else gives dark.
        if (CheckEmptyString.checkString(enable_dark_mode).equals("null")) {
            return true;
        } else {
            return Objects.equals(enable_dark_mode, "false");
        }
    }
}
