/*
 * Plays workout video chapters through an Android MediaPlayer drawn on a given SurfaceHolder,
 * using the chapter state held by BasePlayer. In premix mode each chapter is its own source from
 * createVideoUrl(chapter). Otherwise one source from createVideoUrl(0) is played, and chapters are
 * seek positions within it. Every start or rebuild goes through initPlayer, which discards the old
 * player and prepares a new one asynchronously. onPrepared then attaches a SubRip file if its
 * first lines match mSrtPattern, seeks to mSeekPosition, starts unless paused and reselects
 * subtitles; in premix mode, completion moves on until the last chapter ends.
 */
package com.fentefen.catheworkouts;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import com.fentefen.catheworkouts.utilsCathe.pojo.SharedWorkoutChaptersDTO;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

public class LocalMediaPlayer extends BasePlayer implements MediaPlayer.OnPreparedListener {

	/**
	 * Replaced on every initPlayer call; null before the first one and after release.
	 */
	private MediaPlayer mMediaPlayer;

	/**
	 * Kept so that onPrepared, after a rebuild for a chapter or quality change, does not restart
	 * playback the user paused.
	 */
	private boolean mPlayPaused;

	private SurfaceHolder mSurfaceHolder;
	/**
	 * Stored by toggleSubtitles so onPrepared can reattach it to each newly built player.
	 */
	MediaPlayer.OnTimedTextListener mTimedTextListener;

	// Regex for srt file
	String lineNumberPattern = "(\\d+\\s)";
	String timeStampPattern = "([\\d:,]+)";
	String contentPattern = "(.*)";
	/**
	 * Needs a number plus whitespace, a timestamp of digits, colons and commas, " --> ", a second
	 * timestamp, whitespace, then any text. For example, "1\n00:00:01,000 --> 00:00:04,000\nGo"
	 * matches.
	 */
	Pattern mSrtPattern = Pattern.compile(lineNumberPattern + timeStampPattern + "( --> )" + timeStampPattern + "(\\s)" + contentPattern);

	public LocalMediaPlayer(Context context, SharedWorkoutChaptersDTO videoDetails, List<SharedWorkoutChaptersDTO> chaptersData, OnStateChangeListener listener, SurfaceHolder surfaceHolder) {
		super(context, videoDetails, chaptersData, listener);
		mSurfaceHolder = surfaceHolder;
	}

	public LocalMediaPlayer(Context context, List<SharedWorkoutChaptersDTO> chapterDetails, OnStateChangeListener listener, SurfaceHolder surfaceHolder) {
		super(context, chapterDetails, listener);
		mSurfaceHolder = surfaceHolder;
	}

	@Override
	public void playChapter(int chapterNumber, long startTime) {
		log("playChapter()..");
		mCurrentChapter = chapterNumber;

		if (startTime == 0) {
			onChapterChange();
		} else {
			mSeekPosition = startTime;
			if (mIsPremix) {
				initPlayer(createVideoUrl(mCurrentChapter));
			} else {
				initPlayer(createVideoUrl(0));
			}
		}

	}

	private void initPlayer(String videoUrl) {
		log("initPlayer()..");

		// isPrepared reports false until onPrepared runs for the new player.
		mIsPrepared = false;

		// The old player is reset and released before it is replaced, so its native resources are
		// not held alongside the new one.
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
		}
		mMediaPlayer = new MediaPlayer();

		try {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			Uri mediaUri = Uri.parse(videoUrl);
			mMediaPlayer.setDataSource(mContext, mediaUri);
			mMediaPlayer.setDisplay(mSurfaceHolder);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				String srtFilePath;
				// set SRT file path
				if (mIsPremix) {
					srtFilePath = mChaptersList.get(mCurrentChapter).getSrtFilePath();
				} else {
					srtFilePath = mVideoDetails.getSrtFilePath();
				}

				// load subtitles; onPrepared adds them as a track once the file is checked. A missing
				// or unreadable file only leaves the subtitles out.
				if (srtFilePath != null && !srtFilePath.trim().isEmpty() && new File(srtFilePath).canRead()) {
					// This read only logs the file; the stream is read to the end and closed. An
					// IOException here skips prepareAsync and setBusy, leaving the new player
					// unprepared.
					FileInputStream fileInputStream = new FileInputStream(srtFilePath);

					Log.d("Vitaflex", "LocalMediaPlayer: srtFilePath: " + srtFilePath);
					Log.d("Vitaflex", "LocalMediaPlayer: srt: " + Arrays.toString(IOUtils.readLines(fileInputStream).toArray()));
					fileInputStream.close();
				}

			}

			// The listener must be set before prepareAsync so that onPrepared is called; the busy
			// state stays on until onPrepared clears it.
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.prepareAsync();

			setBusy(true);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	void onChapterChange() {
		log("Local: onChapterChange().. mCurrentChapter: " + mCurrentChapter);

		if (mIsPremix) {
			mSeekPosition = 0;
			initPlayer(createVideoUrl(mCurrentChapter));
		} else {
			mSeekPosition = mChaptersList.get(mCurrentChapter).getStartTime();
			if (mMediaPlayer == null) {
				initPlayer(createVideoUrl(0));
			} else {

				try {
					mMediaPlayer.seekTo((int) mSeekPosition);

				} catch (Exception e) {
					e.printStackTrace();
					initPlayer(createVideoUrl(0));
				}
			}
		}

		NavigationView navigationView = NavigationHelper.getNavInstance();

		try {
			if (mCurrentChapter > -1 && mCurrentChapter < navigationView.getMenu().size()) {
				NavigationHelper.uncheckAllMenuItems(navigationView);
				navigationView.getMenu().getItem(mCurrentChapter).setChecked(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void pause(boolean pause) {
		// The flag is stored first so later rebuilds honour it; a player must already exist here.
		mPlayPaused = pause;

		if (pause) {
			mMediaPlayer.pause();
		} else {
			mMediaPlayer.start();
		}

	}


	@Override
	public void seek(long offset) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo((int) offset);
		}
	}

	@Override
	public void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mIsPrepared = false;
		}
	}


	//=============================================================================
	// Video player
	//=============================================================================

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Any failure while setting up subtitles or tracks is only printed, so preparation is
		// still reported.
		try {

			log("onPrepared()..");

			setBusy(false);
			mIsPrepared = true;

			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {

					// If premix: play next chapter
					if (mIsPremix) {
						// With 3 chapters, completion of chapter 0 moves to chapter 1 and rebuilds
						// for that source; completion of chapter 2 (size - 1) reports that playing
						// is finished.
						if (mCurrentChapter >= mChaptersList.size() - 1) {
							mListener.onPlayingFinished();
						} else {
							mCurrentChapter++;
							onChapterChange();
						}
					} else {
						mListener.onPlayingFinished();
					}

				}
			});

			String srtFilePath = null;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

				// set SRT file path
				if (mIsPremix) {
					srtFilePath = mChaptersList.get(mCurrentChapter).getSrtFilePath();
				} else {
					srtFilePath = mVideoDetails.getSrtFilePath();
				}

				// load subtitles
				if (srtFilePath != null && !srtFilePath.trim().isEmpty() && new File(srtFilePath).canRead()) {
					FileInputStream fileInputStream = new FileInputStream(srtFilePath);

					Log.d("Vitaflex", "LocalMediaPlayer: srtFilePath: " + srtFilePath);

					List<String> sublines = IOUtils.readLines(fileInputStream);
					StringBuilder builder = new StringBuilder();
					// Checks at most 12 lines: i is tested before it is incremented, so the break
					// happens after the twelfth line, when i was 11.
					int i = 0;
					Iterator<String> iterator = sublines.iterator();
					while (iterator.hasNext()) {
						builder.append(iterator.next());
						builder.append('\n');
						if (i++ > 10)
							break;
					}
					String srtString = builder.toString();
					Log.d("Vitaflex", "LocalMediaPlayer srtString: " + srtString);

					//Validate the file
					boolean validSrt = false;
					if (srtString.length() > 0) {
						Matcher m = mSrtPattern.matcher(srtString);
						// One match anywhere in those first lines counts as a valid file; an empty
						// file is never valid.
						validSrt = m.find();
						Log.d("Vitaflex", "LocalMediaPlayer validSrt: " + validSrt);
					}

					if (validSrt) {
						mMediaPlayer.addTimedTextSource(fileInputStream.getFD(), "application/x-subrip");
					}
					// The player keeps its own copy of the descriptor.
					fileInputStream.close();
				}

			}

			//resume playing from seek offset
			mMediaPlayer.seekTo((int) mSeekPosition);
			if (!mPlayPaused)
				mMediaPlayer.start();

			// toggle subtitles
			if (mShowingSubs) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					// Select track
					MediaPlayer.TrackInfo[] trackInfo = mMediaPlayer.getTrackInfo();
					int selectedIndex = -1;
					for (int i = 0; i < trackInfo.length; i++) {
						if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
							selectedIndex = i;
							break;
						}
					}
					mMediaPlayer.selectTrack(selectedIndex);
					log("LocalPlayer: selected track: " + selectedIndex);

					// set subtitle listener
					if (mTimedTextListener != null)
						mMediaPlayer.setOnTimedTextListener(mTimedTextListener);
				}
			}

		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

	}


	@Override
	public void onVideoQualityChange() {
		// update seek position
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mSeekPosition = mMediaPlayer.getCurrentPosition();
		}

		if (mIsPremix) {
			initPlayer(createVideoUrl(mCurrentChapter));
		} else {
			initPlayer(createVideoUrl(0));
		}
	}

	@Override
	public void toggleSubtitles(MediaPlayer.OnTimedTextListener timedTextListener) {
		log("toggleSubtitles()..");

		mShowingSubs = !mShowingSubs;
		mTimedTextListener = timedTextListener;

		if (mShowingSubs) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// Select track
				MediaPlayer.TrackInfo[] trackInfo = mMediaPlayer.getTrackInfo();
				int selectedIndex = -1;
				for (int i = 0; i < trackInfo.length; i++) {
					if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
						selectedIndex = i;
						break;
					}
				}
				// A video without a timed-text track has nothing to select.
				if (selectedIndex > -1)
					mMediaPlayer.selectTrack(selectedIndex);
				log("LocalPlayer: selected track: " + selectedIndex);

				//set subtitle listener
				mMediaPlayer.setOnTimedTextListener(timedTextListener);
			}

		} else {

			// The timed-text listener stays attached after deselecting.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// Deselect track
				MediaPlayer.TrackInfo[] trackInfo = mMediaPlayer.getTrackInfo();
				int selectedIndex = -1;
				for (int i = 0; i < trackInfo.length; i++) {
					if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
						selectedIndex = i;
						break;
					}
				}
				if (selectedIndex > -1)
					mMediaPlayer.deselectTrack(selectedIndex);
			}

		}
	}

	@Override
	public int getCurrentSeekPosition() {
		if (mMediaPlayer != null) {

			try {
				return mMediaPlayer.getCurrentPosition();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return 0;
	}

	@Override
	public int getDuration() {
		return mMediaPlayer.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

}
