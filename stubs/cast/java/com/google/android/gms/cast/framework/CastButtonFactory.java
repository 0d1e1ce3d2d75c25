package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

/**
 * Stand-in for Google Play services' CastButtonFactory (stubs/cast): the cast button lists the
 * stand-in receiver's route.
 */
public class CastButtonFactory {

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        button.setRouteSelector(CastContext.getSharedInstance(context).mSelector);
    }
}
