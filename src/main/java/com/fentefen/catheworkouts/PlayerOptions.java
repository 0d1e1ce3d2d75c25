/*
 * Lists the playback operations a player offers to its screens. Seeks and start times are passed
 * as long, while positions and durations are returned as int.
 */
package com.fentefen.catheworkouts;

import android.media.MediaPlayer;

interface PlayerOptions {

	void playChapter(int chapterNumber, long startTime);

	void pause(boolean paused);

	void next();

	void prev();

	void seek(long offset);

	void release();

	void onVideoQualityChange();

	void toggleSubtitles(MediaPlayer.OnTimedTextListener timedTextListener);

	int getCurrentChapter();

	int getCurrentSeekPosition();

	int getDuration();

	boolean isPlaying();

	boolean isPrepared();

}
