/*
 * Reports whether the device has an active network that is connected or connecting; a missing
 * connectivity service or no active network counts as offline. MainActivity checks it before
 * starting location and weather lookups.
 */
package com.brirodex.measure.roomtempapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connMgr != null) {
            networkInfo = connMgr.getActiveNetworkInfo();
        }
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }
}
