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

    public boolean isDarkThemeEnabled() {
        CheckAppFeatureSession checkAppFeatureSession = new CheckAppFeatureSession(context);
        HashMap<String, String> app = checkAppFeatureSession.getAppFeatureDetails();
        String is_light_mode_enabled = app.get("is_light_mode_enabled");
        if (CheckEmptyString.checkString(is_light_mode_enabled).equals("null")) {
            return true;
        } else {
            return Objects.equals(is_light_mode_enabled, "false");
        }
    }
}
