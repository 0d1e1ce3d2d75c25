/*
 * Holds the state and chapter navigation shared by video players. A player is built either around
 * a single video (mVideoDetails) or, in premix mode, around a list of chapters. createVideoUrl
 * turns the current choice into a stream URL by appending the listener's quality suffix and token.
 * next and prev move mCurrentChapter and then call the subclass's onChapterChange, which loads the
 * new chapter. setBusy records the flag and reports it to the listener.
 */
package com.fentefen.catheworkouts;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.fentefen.catheworkouts.utilsCathe.pojo.SharedWorkoutChaptersDTO;

import java.util.List;

public abstract class BasePlayer implements PlayerOptions{

    interface OnStateChangeListener {
        void onBusy(boolean busy);

        void onPlayingFinished();

        String getToken();

        String getQulitySuffix();
    }

    SharedWorkoutChaptersDTO mVideoDetails;
    List<SharedWorkoutChaptersDTO> mChaptersList;
    Context mContext;
    OnStateChangeListener mListener;
    MediaPlayer.OnTimedTextListener mTimedTextListener;
    boolean mIsPremix;
    boolean mIsPrepared;
    boolean mIsBusy;

    int mCurrentChapter;
    long mSeekPosition;
    boolean mShowingSubs;

    public BasePlayer(Context context, SharedWorkoutChaptersDTO videoDetails, List<SharedWorkoutChaptersDTO> chaptersList, OnStateChangeListener listener) {
        mVideoDetails = videoDetails;
        mChaptersList = chaptersList;
        mListener = listener;
        mContext = context;
    }

    /**
     * The premix constructor leaves mVideoDetails null, so createVideoUrl must take its premix
     * branch for these players.
     */
    public BasePlayer(Context context, List<SharedWorkoutChaptersDTO> chaptersList, OnStateChangeListener listener) {
        log("BasePlayer().. premix? " + mIsPremix );
        mIsPremix = true;
        mChaptersList = chaptersList;
        mListener = listener;
        mContext = context;
    }

    /**
     * mListener must be non-null; both constructors store it without checking.
     */
    public void setBusy(boolean busy) {
        mIsBusy = busy;
        mListener.onBusy(busy);
    }

    /**
     * Break chapters in a premix get URL plus token with no quality suffix; other premix chapters
     * get URL, suffix, then token. A non-premix player ignores chapter and always uses
     * mVideoDetails. For example, URL "u", suffix "_s" and token "t" give "u_st".
     */
    String createVideoUrl(int chapter) {
        return mIsPremix ? (mChaptersList.get(chapter).isBreak() ? mChaptersList.get(chapter).getChapterURL() + mListener.getToken() : mChaptersList.get(chapter).getChapterURL() + mListener.getQulitySuffix() + mListener.getToken()): mVideoDetails.getChapterURL() + mListener.getQulitySuffix() + mListener.getToken();
    }

    void log(String message) {
        Log.d("Cathe", "Player: " + message);
    }

    @Override
    public void next() {
        log("Base: next()..");
        // Wraps around: with three chapters, next from index 2 goes to 0.
        if (mCurrentChapter < (mChaptersList.size() - 1)) {
            mCurrentChapter += 1;
        } else {
            mCurrentChapter = 0;
        }
        onChapterChange();
    }

    @Override
    public void prev() {
        log("Base: prev()..");
        // Unlike next, this clamps at the first chapter instead of wrapping, yet still calls
        // onChapterChange.
        if (mCurrentChapter <= 0) {
            mCurrentChapter = 0;
        } else {
            mCurrentChapter -= 1;
        }
        onChapterChange();
    }

    /**
     * Called after mCurrentChapter has already been updated, so subclasses read the new index.
     */
    abstract void onChapterChange();

    @Override
    public boolean isPrepared() {
        return mIsPrepared;
    }

    @Override
    public int getCurrentChapter() {
        return mCurrentChapter;
    }
}
