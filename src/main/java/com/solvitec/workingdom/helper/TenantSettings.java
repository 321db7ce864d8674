/*
 * Reads the current tenant's branding (logo URL, tint colours and gradient ends) from the
 * user-details map held by AppDomainSession. It substitutes a fixed default when a value is
 * absent. Every method builds a new session from the stored context and reads one key, so each
 * call sees whatever is stored at that moment. Colour methods return packed ARGB ints from
 * Color.parseColor, except color(), which returns the raw string.
 */
package com.solvitec.workingdom.helper;

import android.content.Context;
import android.graphics.Color;

import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;

import java.util.HashMap;
import java.util.Objects;

public class TenantSettings {
   private Context context;

    public TenantSettings(Context context) {
        this.context = context;
    }

    public String  logoUrl(){
       String url="";
        AppDomainSession session =  new AppDomainSession(context);
        HashMap<String, String> user = session.getUserDetails();
         url = user.get("image");
        // Empty, missing and the literal text "null" all collapse to "", so callers need to test
        // only for the empty string.
        if(Objects.equals(url, "") || Objects.equals(url, null) || Objects.equals(url, "null")){
            url="";
        }

        return url;
   }
    public String color(){
        String color="#000000";
        AppDomainSession session =  new AppDomainSession(context);
        HashMap<String, String> user = session.getUserDetails();
        color= user.get("tint_color");
        // Unlike logoUrl, the literal text "null" is not caught here and is returned as is.
        if(Objects.equals(color, "") || Objects.equals(color, null) ){
            color ="#000000";
        }

        return color;
    }

    public int getGradientStart(){
        int gradientStart;
        AppDomainSession session =  new AppDomainSession(context);
        HashMap<String, String> user = session.getUserDetails();
        String gradient_START= user.get("gradient_START");
        // Only a missing key falls back to the default; an empty or malformed value reaches
        // Color.parseColor, which throws IllegalArgumentException.
        if(gradient_START!= null) {
            gradientStart =  Color.parseColor(gradient_START);
        }else {
            gradientStart =  Color.parseColor("#52CB8C");
        }
        return gradientStart;
    }
    public int getGradientEnd(){
        int gradientEnd;
        AppDomainSession session =  new AppDomainSession(context);
        HashMap<String, String> user = session.getUserDetails();
        String gradient_END= user.get("gradient_END");
        if(gradient_END!= null){
            gradientEnd =  Color.parseColor(gradient_END);
        }else {
            gradientEnd =  Color.parseColor("#01B460");
        }
        return gradientEnd;
    }

    public int getSecondaryTintColor(){
        AppDomainSession session =  new AppDomainSession(context);
        HashMap<String, String> user = session.getUserDetails();
        String secondaryTintColor= user.get("secondary_tint_color");
        // An empty or missing value falls back to white before parsing.
        if(Objects.equals(secondaryTintColor, "") || Objects.equals(secondaryTintColor, null)){
            secondaryTintColor = "#FFFFFF";
        }
        return Color.parseColor(secondaryTintColor);

    }

}
