/*
 * Base activity that sets up shared state for subclasses. On creation it reads the theme
 * preference, builds the Constant and CustomDialogs helpers, and passes the instance's base URL to
 * Constant's static setter. setActivityTheme, getSessionDetails and hideStatusBar are public and
 * not called here. setActivityTheme reads the flag that onCreate sets, so it applies the dark
 * theme if it runs before this onCreate.
 */
package com.solvitec.workingdom;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.util.HashMap;
import java.util.Objects;

public class BaseActivity extends AppCompatActivity {

    public boolean isLightThemeEnabled;
    public CustomDialogs customDialogs;
    public Constant constant;
    public String userSlug,token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        // This holds the result of isLightThemeEnabled. setActivityTheme applies the light style
        // when it is true.
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        customDialogs = new CustomDialogs(this);
    }

    /**
     * setTheme affects only views inflated after it, so this belongs before setContentView.
     */
    public void setActivityTheme() {
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (this.isLightThemeEnabled) {
            this.setTheme(R.style.ActivityLightTheme);
            // API 23 and above get dark status bar icons. API 21 and 22 get a fixed status bar
            // colour instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            this.setTheme(R.style.ActivityDarkTheme);
        }
    }

    /**
     * Reads the slug and key from the user session. token is set only when key is not the empty
     * string. Otherwise it keeps its earlier value, which is null on the first call. A key of abc
     * gives "Token abc".
     */
    public void getSessionDetails(){
        UserSession userSession = new UserSession(this);
        HashMap<String, String> user = userSession.getUserDetails();
        userSlug=user.get("slug");
        String key = user.get("key");
        if (!Objects.equals(key, "")){
            token = "Token " + key;
        }
    }

    /**
     * requestWindowFeature must be called before setContentView, so this has to run before the
     * layout is set.
     */
    public void hideStatusBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
