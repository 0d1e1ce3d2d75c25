/*
 * Publishes one made-up route to MediaRouter and starts or ends a session as that route is
 * selected or unselected, with no device, unlike Play services' CastContext, which finds receivers
 * by a receiver application id.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.IntentFilter;

import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

/**
 * Stand-in for Google Play services' CastContext (stubs/cast), which here has no Play services
 * and no receiver device. It publishes one media route, the stand-in receiver, to the app's
 * MediaRouter; picking that route starts a session and leaving it ends the session.
 */
public class CastContext {

    static final String CATEGORY_RECEIVER = "standin.cast.CATEGORY_RECEIVER";
    private static CastContext sInstance;

    final MediaRouteSelector mSelector = new MediaRouteSelector.Builder().addControlCategory(CATEGORY_RECEIVER).build();
    private final SessionManager mSessionManager;

    private CastContext(Context context) {
        mSessionManager = new SessionManager();
        final MediaRouter router = MediaRouter.getInstance(context);
        router.addProvider(new ReceiverProvider(context));
        router.addCallback(mSelector, new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                if (route.matchesSelector(mSelector)) {
                    mSessionManager.startSession();
                }
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
                if (route.matchesSelector(mSelector)) {
                    mSessionManager.endCurrentSession(true);
                }
            }
        });
        mSessionManager.mOnEnded = new Runnable() {
            @Override
            public void run() {
                if (router.getSelectedRoute().matchesSelector(mSelector)) {
                    router.getDefaultRoute().select();
                }
            }
        };
    }

    /**
     * Needs no OptionsProvider named in the manifest, unlike Play services, whose
     * getSharedInstance reads one from a meta-data entry there.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CastContext(context.getApplicationContext());
        }
        return sInstance;
    }

    public SessionManager getSessionManager() {
        return mSessionManager;
    }

    /** The stand-in receiver, as one remote-playback route. */
    private static final class ReceiverProvider extends MediaRouteProvider {
        ReceiverProvider(Context context) {
            super(context);
            IntentFilter filter = new IntentFilter();
            filter.addCategory(CATEGORY_RECEIVER);
            filter.addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK);
            setDescriptor(new MediaRouteProviderDescriptor.Builder()
                    .addRoute(new MediaRouteDescriptor.Builder("stand-in-receiver", "Stand-in receiver")
                            .addControlFilter(filter)
                            .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                            .setEnabled(true)
                            .build())
                    .build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            return new RouteController() {
            };
        }
    }
}
