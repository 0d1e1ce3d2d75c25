/*
 * Drives playback on a Cast receiver through the current session's RemoteMediaClient, implementing
 * the BasePlayer operations. playChapter either loads media through initCast when nothing is
 * prepared, or moves within the loaded media. A premix is loaded as a queue with one item per
 * chapter, and chapter changes jump between items; otherwise one video is loaded and chapter
 * changes seek to the chapter's start time. The status listener marks the player prepared on the
 * first playing update, then seeks to the saved position. Subtitles are one text track with id 1,
 * switched off during chapter changes and re-enabled later by a delayed handler message.
 */
package com.fentefen.catheworkouts;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.fentefen.catheworkouts.utilsCathe.pojo.SharedWorkoutChaptersDTO;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.material.navigation.NavigationView;

import java.util.Arrays;
import java.util.List;

public class RemoteMediaPlayer extends BasePlayer {
    private RemoteMediaClient mMediaPlayer;
    /**
     * Set when onChapterChange turns subtitles off for the jump. The status listener clears it
     * after scheduling the re-enable, and toggleSubtitles clears it so a manual choice is not
     * overridden.
     */
    private boolean mSubsStoppedTemp;

    /**
     * Reset by onChapterChange while subtitles show, and set by a playing status update that is
     * not buffering. The listener checks it before setting it, so subtitles return only on a later
     * playing update.
     */
    private boolean mIsAlreadyLoaded = false;
    // Re-enables subtitles after a short delay
    private Handler mSubsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            log("enabling back SUBS: " + mShowingSubs + ", prepared: " + mIsPrepared);
            // Both flags are checked again on delivery, because subtitles may have been turned off
            // or the player reset during the one-second delay.
            if (mShowingSubs && mIsPrepared) {
                long[] tracksIds = new long[1];
                tracksIds[0] = 1; // text track ID
                mMediaPlayer.setActiveMediaTracks(tracksIds);
            }
        }
    };

    public RemoteMediaPlayer(Context context, SharedWorkoutChaptersDTO videoDetails, List<SharedWorkoutChaptersDTO> videos, OnStateChangeListener listener) {
        super(context, videoDetails, videos, listener);
    }

    public RemoteMediaPlayer(Context context, List<SharedWorkoutChaptersDTO> videos, OnStateChangeListener listener) {
        super(context, videos, listener);
    }

    @Override
    void onChapterChange() {
        // Hide subtitles while the chapter changes
        log("onChapter Change: about to hide SUBS: " + mShowingSubs);
        if (mShowingSubs) {
            // An empty active-track array turns the subtitle track off; the two flags then let the
            // status listener turn it back on once the new position plays.
            long[] tracksIds = new long[0];
            mMediaPlayer.setActiveMediaTracks(tracksIds);
            mSubsStoppedTemp = true;
            mIsAlreadyLoaded = false;
        }

        if (mIsPremix) {
            // For a premix, each chapter is its own queue item, known by the id the receiver gave
            // it; otherwise chapters are positions within one video.
            mMediaPlayer.queueJumpToItem(mMediaPlayer.getMediaStatus().getQueueItem(mCurrentChapter).getItemId(), null);
        } else {
            mSeekPosition = mChaptersList.get(mCurrentChapter).getStartTime();
            mMediaPlayer.seek(mSeekPosition);
        }

        // Update the drawer selected menu item
        NavigationView nv = NavigationHelper.getNavInstance();
        try {
            // The bounds check covers a drawer with fewer items than chapters, and the try absorbs
            // a failure when there is no navigation instance.
            if (mCurrentChapter > -1 && mCurrentChapter < nv.getMenu().size()) {
                NavigationHelper.uncheckAllMenuItems(nv);
                nv.getMenu().getItem(mCurrentChapter).setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Starts the new video at specified position from starting
    @Override
    public void playChapter(int chapterNumber, long startFrom) {
        // mSeekPosition is where the listener seeks on the first play after a load. When the
        // player is already prepared, a single video replaces it with the chapter start, and a
        // premix jump does not read it, so startFrom matters only for a fresh load.
        mCurrentChapter = chapterNumber;
        mSeekPosition = startFrom;
        if (mIsPrepared) {
            onChapterChange();
        } else {
            initCast();
        }
    }

    private void initCast() {
        // Full load: the previous client is detached and stopped, the current session's client
        // receives a queue or a single item, and the listener is attached last.
        setBusy(true);
        mIsPrepared = false;

        if (mMediaPlayer != null) {
            mMediaPlayer.removeListener(mRemoteListener);
            // To forcefully reload the item
            mMediaPlayer.stop();
        }

        CastSession castSession = CastContext.getSharedInstance(mContext).getSessionManager().getCurrentCastSession();
        mMediaPlayer = castSession.getRemoteMediaClient();

        // Content metadata
        MediaMetadata movieMetadata =  new MediaMetadata();
        String firstVideoPath = createVideoUrl(0);
        // Only chapter 0's URL goes into the metadata, under a custom key, and every item shares
        // this same metadata object.
        movieMetadata.putString("firstVideo", firstVideoPath);

        MediaInfo mediaInfo;
        if (mIsPremix) {
            MediaQueueItem[] itemlist = new MediaQueueItem[mChaptersList.size()];
            for (int i = 0; i < mChaptersList.size(); i++) {
                // Each chapter's item carries its own VTT file as text track 1, the id that the
                // subtitle code activates.
                MediaTrack track = new MediaTrack.Builder(1, MediaTrack.TYPE_TEXT)
                        .setContentId(mChaptersList.get(i).getChapterCastVTT())
                        .setContentType("text/vtt")
                        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                        .setName("English subs")
                        .build();
                mediaInfo = new MediaInfo.Builder(createVideoUrl(i))
                        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        .setContentType("video/mp4")
                        .setMetadata(movieMetadata)
                        .setMediaTracks(Arrays.asList(track))
                        .build();

                itemlist[i] = new MediaQueueItem.Builder(mediaInfo).build();
            }
            // The queue starts at the current chapter and plays through once; the listener below
            // seeks to the saved position.
            mMediaPlayer.queueLoad(itemlist, mCurrentChapter, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
        }
        else {
            // A single video uses the details object's VTT file and the URL for index 0.
            MediaTrack track = new MediaTrack.Builder(1, MediaTrack.TYPE_TEXT)
                    .setContentId(mVideoDetails.getChapterCastVTT())
                    .setContentType("text/vtt")
                    .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                    .setName("English subs")
                    .build();
            String videoPath = createVideoUrl(0);
            mediaInfo = new MediaInfo.Builder(videoPath)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("video/mp4")
                    .setMetadata(movieMetadata)
                    .setMediaTracks(Arrays.asList(track))
                    .build();

            mMediaPlayer.load(mediaInfo);
        }
        // mIsPrepared is already false here, so the first playing status update completes the
        // setup.
        mMediaPlayer.addListener(mRemoteListener);
    }

    @Override
    public void pause(boolean shouldPause) {
        // Records the position at the moment of the call, before pausing or resuming.
        mSeekPosition = mMediaPlayer.getApproximateStreamPosition();
        if (shouldPause) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.play();
        }
    }

    @Override
    public void seek(long seekPosition) {
        mMediaPlayer.seek(seekPosition);
    }

    @Override
    public void release() {
        // Errors from stop are ignored. The client reference and the prepared flag are cleared, so
        // the next playChapter does a full load.
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.removeListener(mRemoteListener);
                // To forcefully reload the item
                mMediaPlayer.stop();
            } catch (Exception ex) {}

            mIsPrepared = false;
            mMediaPlayer = null;
        }
    }

    @Override
    public void onVideoQualityChange() {
        // The URLs are rebuilt by reloading through playChapter, which reloads only a player that
        // is not prepared.
        mSeekPosition = mMediaPlayer.getApproximateStreamPosition();
        mIsPrepared = false;
        playChapter(mCurrentChapter, mSeekPosition);
    }

    @Override
    public void toggleSubtitles(MediaPlayer.OnTimedTextListener subsListener) {
        // The flag is flipped and applied at once: track 1 becomes active for on, and an empty
        // list turns subtitles off.
        mShowingSubs = !mShowingSubs;
        if (mShowingSubs) {
            long[] tracksIds = new long[1];
            tracksIds[0] = 1; // text track ID
            mMediaPlayer.setActiveMediaTracks(tracksIds);
        } else {
            long[] tracksIds = new long[0];
            mMediaPlayer.setActiveMediaTracks(tracksIds);
        }
        // Skip the delayed re-enable of subtitles
        mSubsStoppedTemp = false;
    }

    @Override
    public int getDuration() {
        // The stream duration and position are longs cast to int.
        return (int) mMediaPlayer.getStreamDuration();
    }

    @Override
    public int getCurrentSeekPosition() {
        return (int) mMediaPlayer.getApproximateStreamPosition();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    RemoteMediaClient.Listener mRemoteListener = new RemoteMediaClient.Listener() {
        @Override
        public void onStatusUpdated() {
            log("RemoteMediaClient status updated");

            log("is Playing: " + mMediaPlayer.isPlaying());
            log("is buffering: " + mMediaPlayer.isBuffering());
            log("is Loading next item: " + mMediaPlayer.isLoadingNextItem());
            log("mSubsStoppedTemp value: " + mSubsStoppedTemp);

            // First playing update after a load: the player clears busy and seeks to the saved
            // position, for example 95000 after a quality change.
            if (mMediaPlayer.isPlaying() && !mIsPrepared) {
                // Just very first item
                mIsPrepared = true;
                setBusy(false);
                mMediaPlayer.seek(mSeekPosition);
            }

            if (mMediaPlayer.isPlaying() && mSubsStoppedTemp && mIsAlreadyLoaded) {
                log("posting to SUBS handler : " + mShowingSubs);
                if (mShowingSubs) {
                    // Any pending message is removed first, so quick chapter changes leave only
                    // one re-enable scheduled, one second out.
                    mSubsHandler.removeMessages(0);
                    mSubsHandler.sendEmptyMessageDelayed(0, 1000);
                }
                mSubsStoppedTemp = false;
            }

            // Check if this status update came after playing the first item
            // Buffering will be false if loading the same item again
            if (mMediaPlayer.isPlaying() && !mMediaPlayer.isBuffering() && !mIsAlreadyLoaded) {
                mIsAlreadyLoaded = true;
            }
        }

        // The remaining callbacks are left empty; only status updates drive this player.
        @Override
        public void onMetadataUpdated() {

        }

        @Override
        public void onQueueStatusUpdated() {

        }

        @Override
        public void onPreloadStatusUpdated() {

        }

        @Override
        public void onSendingRemoteMediaRequest() {

        }

        @Override
        public void onAdBreakStatusUpdated() {

        }
    };
}
