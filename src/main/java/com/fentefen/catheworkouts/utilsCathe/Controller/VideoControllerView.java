/*
 * Lays playback controls over an anchor view and forwards their actions to a MediaPlayerControl.
 * setAnchorView inflates the layout and wires the built-in buttons, so it must run before
 * setPrevNextListeners, setSubtitlesListener or show. setMediaPlayer must come before any button
 * press, since the click handlers call mPlayer directly. show attaches the view, starts a
 * once-a-second progress refresh and restarts a 3-second hide timer; hide detaches it and cancels
 * both. All timing runs through one main-thread Handler, and a seek-bar drag holds off both the
 * refresh and the hide.
 */
package com.fentefen.catheworkouts.utilsCathe.Controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fentefen.catheworkouts.R;

import java.util.Locale;

/**
 * Playback controls laid over an anchor view (media_player_controller): play/pause, a seek bar
 * with times, previous/next chapter, subtitles, quality and full screen. It hides itself after a
 * few seconds; show() brings it back.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * What the controls drive.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen(boolean isFullscreen);

        /**
         * Receives one of QUALITIES, the label the user picked.
         */
        void onResolutionChange(String quality);

        /**
         * Shown on the quality button each time show runs and after a quality is picked.
         */
        String getResolution();
    }

    private static final int SHOW_TIMEOUT_MS = 3000;
    /**
     * Dialog positions map to these labels: 0 low, 1 medium, 2 high.
     */
    private static final String[] QUALITIES = {"low", "medium", "high"};

    private MediaPlayerControl mPlayer;
    private ViewGroup mAnchor;
    /**
     * True while this view is a child of mAnchor; it stops show from adding the view twice and
     * hide from removing it when it is absent.
     */
    private boolean mShowing;
    /**
     * Starts false and flips on each press; it is not read back from mPlayer.isFullScreen.
     */
    private boolean mFullScreen;
    /**
     * Set for the length of a touch on the seek bar, so setProgress does not move the thumb under
     * the finger.
     */
    private boolean mDragging;

    private ImageButton mPauseButton;
    private ImageButton mNextButton;
    private ImageButton mPrevButton;
    private Button mSubtitlesButton;
    private Button mQualityButton;
    private Button mFullScreenButton;
    private SeekBar mProgress;
    private TextView mCurrentTime;
    private TextView mEndTime;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Reposts itself every second. Once the controls are hidden or a drag starts, it stops
     * reposting, and show starts it again.
     */
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            setProgress();
            if (mShowing && !mDragging) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }

    /**
     * Builds the controls; they are shown at the bottom of the anchor.
     */
    public void setAnchorView(ViewGroup view) {
        mAnchor = view;
        // Clears children from an earlier call so a second call does not stack two layouts.
        removeAllViews();
        View root = LayoutInflater.from(getContext()).inflate(R.layout.media_player_controller, this, true);
        mPauseButton = root.findViewById(R.id.pause);
        mNextButton = root.findViewById(R.id.next);
        mPrevButton = root.findViewById(R.id.prev);
        mSubtitlesButton = root.findViewById(R.id.subtitles);
        mQualityButton = root.findViewById(R.id.quality);
        mFullScreenButton = root.findViewById(R.id.fullscreen);
        mProgress = root.findViewById(R.id.mediacontroller_progress);
        mCurrentTime = root.findViewById(R.id.time_current);
        mEndTime = root.findViewById(R.id.time);

        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                updatePausePlay();
                show();
            }
        });
        mFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFullScreen = !mFullScreen;
                mPlayer.toggleFullScreen(mFullScreen);
                mFullScreenButton.setText(mFullScreen ? "Exit full screen" : "Full screen");
                show();
            }
        });
        mQualityButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext()).setTitle("Video quality")
                        .setItems(QUALITIES, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPlayer.onResolutionChange(QUALITIES[which]);
                                // Reads the label back from mPlayer, so the button shows what the
                                // player reports rather than the tapped item.
                                updateQuality();
                            }
                        }).show();
            }
        });
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mPlayer.canSeekForward()) {
                    // The long cast keeps the product from overflowing int: a one-hour video
                    // (3,600,000 ms) times progress 1000 exceeds 2,147,483,647. With max 1000,
                    // progress 250 and duration 1,200,000, the seek goes to 300,000 ms, shown as
                    // "05:00".
                    int position = (int) ((long) mPlayer.getDuration() * progress / mProgress.getMax());
                    mPlayer.seekTo(position);
                    mCurrentTime.setText(formatTime(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
                // The controls stay up during the drag; the release calls show, which restarts the
                // hide timer and the refresh.
                mHandler.removeCallbacks(mHideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                show();
            }
        });
    }

    public void setPrevNextListeners(OnClickListener next, OnClickListener prev) {
        mNextButton.setOnClickListener(next);
        mPrevButton.setOnClickListener(prev);
    }

    public void setSubtitlesListener(OnClickListener subtitles) {
        mSubtitlesButton.setOnClickListener(subtitles);
    }

    public void show() {
        if (mAnchor == null) {
            return;
        }
        if (!mShowing) {
            mAnchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            mShowing = true;
        }
        updatePausePlay();
        updateQuality();
        // Removing before posting keeps a single refresh loop however often show is called. The
        // same is done for the hide timer, so each call gives another 3 seconds.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.post(mProgressRunnable);
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, SHOW_TIMEOUT_MS);
    }

    public void hide() {
        if (mShowing) {
            mAnchor.removeView(this);
            mShowing = false;
        }
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.removeCallbacks(mHideRunnable);
    }

    public void updatePausePlay() {
        if (mPauseButton == null || mPlayer == null) {
            return;
        }
        mPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void updateQuality() {
        if (mPlayer != null) {
            mQualityButton.setText(mPlayer.getResolution());
        }
    }

    private void setProgress() {
        // Skipped during a drag so the thumb follows the finger instead of the playback position.
        if (mPlayer == null || mDragging) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // Inverse of the seek mapping: position 300,000 of 1,200,000 with max 1000 sets 250. A
        // duration not above zero sets 0 instead of dividing by it.
        mProgress.setProgress(duration > 0 ? (int) ((long) position * mProgress.getMax() / duration) : 0);
        mCurrentTime.setText(formatTime(position));
        mEndTime.setText(formatTime(duration));
    }

    /**
     * Drops leftover milliseconds: 65,000 gives "01:05" and 3,725,000 gives "1:02:05". The hour
     * field appears only when there is at least one hour.
     */
    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
