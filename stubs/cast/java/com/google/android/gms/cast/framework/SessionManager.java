package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' Cast SessionManager (stubs/cast). A session with the
 * stand-in receiver starts when its route is picked from the cast button (or on a test's own call
 * of startSession) and ends on endCurrentSession; each step is told to the listeners.
 */
public class SessionManager {

    private final List<SessionManagerListener<CastSession>> mListeners = new ArrayList<>();
    private CastSession mSession;
    Runnable mOnEnded;

    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return mSession;
    }

    /**
     * The sessionClass argument is ignored here, whereas the real manager reports only sessions of
     * that class.
     */
    public void addSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        mListeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        mListeners.remove(listener);
    }

    /** Connects to the receiver; does nothing while a session is on. */
    public void startSession() {
        if (mSession != null) {
            return;
        }
        mSession = new CastSession();
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(mListeners)) {
            listener.onSessionStarting(mSession);
        }
        mSession.mState = CastSession.State.CONNECTED;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(mListeners)) {
            listener.onSessionStarted(mSession, "stand-in-session");
        }
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession session = mSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(mListeners)) {
            listener.onSessionEnding(session);
        }
        if (stopCasting) {
            session.getRemoteMediaClient().stop();
        }
        session.mState = CastSession.State.ENDED;
        mSession = null;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(mListeners)) {
            listener.onSessionEnded(session, 0);
        }
        if (mOnEnded != null) {
            mOnEnded.run();
        }
    }
}
