package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Stand-in for Google Play services' CastSession (stubs/cast): a connection to the stand-in
 * receiver, which hands out the session's RemoteMediaClient.
 */
public class CastSession {

    enum State { CONNECTING, CONNECTED, ENDED }

    State mState = State.CONNECTING;
    private final RemoteMediaClient mRemoteMediaClient;

    CastSession() {
        mRemoteMediaClient = new RemoteMediaClient();
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return mRemoteMediaClient;
    }

    public boolean isConnected() {
        return mState == State.CONNECTED;
    }

    public boolean isConnecting() {
        return mState == State.CONNECTING;
    }

    /**
     * This is always false here, whereas real sessions can resume.
     */
    public boolean isResuming() {
        return false;
    }
}
