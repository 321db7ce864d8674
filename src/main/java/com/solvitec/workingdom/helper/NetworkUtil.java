package com.solvitec.workingdom.helper;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtil {

    /**
     * Util for checking internet connection
     * @param context context
     * @return true: if device is online <br>
     *         false: if device is offline
     */
    public static boolean isOnline(Context context) {

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // False when no network is active, and also when one exists but is not connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}
