/*
 * Every request here returns nothing instead of a PendingResult, and listeners are only ever told
 * onStatusUpdated, unlike Play services' RemoteMediaClient, which also reports metadata and queue
 * changes.
 */
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' RemoteMediaClient together with the Cast receiver device
 * (stubs/cast). It does the receiver's work in memory: it holds the loaded media or queue, the
 * current item, the position (which runs while playing), paused or playing and the active tracks,
 * and tells its listeners on the main thread after each change. A loaded item buffers, then plays.
 * Like a receiver, it gives each loaded item an id of its own, unique in the session.
 */
public class RemoteMediaClient {

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    private enum State { IDLE, BUFFERING, PLAYING, PAUSED }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Listener> mListeners = new ArrayList<>();
    private MediaStatus mStatus;
    private int mNextItemId = 1;
    private int mCurrentIndex;
    private State mState = State.IDLE;
    private long mPosition;
    private long mPlayingSince;
    private long[] mActiveTrackIds = new long[0];

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public void load(MediaInfo mediaInfo) {
        queueLoad(new MediaQueueItem[]{new MediaQueueItem.Builder(mediaInfo).build()}, 0, 0, null);
    }

    public void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
        mStatus = new MediaStatus(items, mNextItemId, repeatMode);
        mNextItemId += items.length;
        playItem(startIndex);
    }

    public void queueJumpToItem(int itemId, JSONObject customData) {
        int index = mStatus == null ? -1 : mStatus.indexOf(itemId);
        if (index >= 0) {
            playItem(index);
        }
    }

    public MediaStatus getMediaStatus() {
        return mStatus;
    }

    private void playItem(int index) {
        mCurrentIndex = index;
        mPosition = 0;
        mState = State.BUFFERING;
        changed();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == State.BUFFERING) {
                    setState(State.PLAYING);
                }
            }
        });
    }

    public MediaQueueItem getCurrentItem() {
        return mStatus == null ? null : mStatus.getQueueItem(mCurrentIndex);
    }

    public MediaInfo getMediaInfo() {
        return mStatus == null ? null : mStatus.getQueueItem(mCurrentIndex).getMedia();
    }

    public void play() {
        if (mState == State.PAUSED) {
            setState(State.PLAYING);
        }
    }

    public void pause() {
        if (mState == State.PLAYING) {
            setState(State.PAUSED);
        }
    }

    public void stop() {
        mStatus = null;
        mActiveTrackIds = new long[0];
        setState(State.IDLE);
    }

    public void seek(long position) {
        mPosition = position;
        mPlayingSince = SystemClock.elapsedRealtime();
        changed();
    }

    public void setActiveMediaTracks(long[] trackIds) {
        mActiveTrackIds = trackIds.clone();
        changed();
    }

    public long getApproximateStreamPosition() {
        return mState == State.PLAYING ? mPosition + SystemClock.elapsedRealtime() - mPlayingSince : mPosition;
    }

    /** The receiver is not told the media's length. */
    public long getStreamDuration() {
        // Always 0 in this stub, unlike Play services, where it gives the loaded media's duration.
        return 0;
    }

    public boolean isPlaying() {
        return mState == State.PLAYING;
    }

    public boolean isPaused() {
        return mState == State.PAUSED;
    }

    public boolean isBuffering() {
        return mState == State.BUFFERING;
    }

    public boolean isLoadingNextItem() {
        // Fixed false here because the stub never preloads; Play services reports whether the next
        // queue item is loading.
        return false;
    }

    private void setState(State state) {
        mPosition = getApproximateStreamPosition();
        mPlayingSince = SystemClock.elapsedRealtime();
        mState = state;
        changed();
    }

    private void changed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : new ArrayList<>(mListeners)) {
                    listener.onStatusUpdated();
                }
            }
        });
    }
}
