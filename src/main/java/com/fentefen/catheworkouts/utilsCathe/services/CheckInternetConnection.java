/*
 * Reports whether the device has an active network that is connected or connecting, using the
 * system connectivity service; any failure along the way, such as a null context, yields false.
 */
package com.fentefen.catheworkouts.utilsCathe.services;

import android.content.Context;
import android.net.ConnectivityManager;

public class CheckInternetConnection {

    public static boolean isOnline(Context context){
        try{
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // test for connection
            return cm.getActiveNetworkInfo() != null
                    && cm.getActiveNetworkInfo().isConnectedOrConnecting();
        }
        catch(Throwable t){
            t.printStackTrace();
            return false;
        }
    }
}
