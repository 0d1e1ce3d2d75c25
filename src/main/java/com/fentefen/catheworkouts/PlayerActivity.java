/*
 * Plays a list of workout chapters on this device or on a Cast receiver, with a drawer for jumping
 * between chapters and a controller overlay for play, pause, seek, quality and subtitles. Chapters
 * come as a JSON string in the intent, or for a premix are fetched by id. A background task then
 * fetches subtitle files and, for a single video, each chapter's start time from its VTT file. The
 * local player is built only once that task has finished and the video surface exists, by
 * whichever of the two happens last. Starting or resuming a Cast session swaps mPlayer for a
 * remote player at the same chapter and position, and ending the session lets the surface rebuild
 * the local player.
 */
package com.fentefen.catheworkouts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.mediarouter.app.MediaRouteButton;

import com.fentefen.catheworkouts.utilsCathe.Controller.VideoControllerView;
import com.fentefen.catheworkouts.utilsCathe.pojo.SharedWorkoutChaptersDTO;
import com.fentefen.catheworkouts.utilsCathe.services.ServiceClass;
import com.fentefen.catheworkouts.utilsCathe.services.WebServiceUrls;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the surface callback, the controller's MediaPlayerControl, the timed-text
 * listener and the players' state listener, so most callbacks below act on the single mPlayer
 * field.
 */
public class PlayerActivity extends CatheBaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        SurfaceHolder.Callback, VideoControllerView.MediaPlayerControl, MediaPlayer.OnTimedTextListener,
        BasePlayer.OnStateChangeListener {
    /**
     * EXTRA_CHPTERS_ARRAY holds a JSON array string whose key names depend on EXTRA_PREMIX (see
     * the two parsers). EXTRA_VIDEO_DETAILS holds a parcelable SharedWorkoutChaptersDTO with the
     * single video's URL, quality suffixes and subtitle links.
     */
    public static final String EXTRA_CHPTERS_ARRAY = "EXTRA_CHPTERS_ARRAY";
    public static final String EXTRA_VIDEO_DETAILS = "EXTRA_VIDEO_DETAILS";
    public static final String EXTRA_PREMIX = "EXTRA_PREMIX";
    public final static String EXTRA_PREMIX_ID = "EXTRA_PREMIX_ID";
    public final static String EXTRA_PREMIX_DOWNLOAD = "EXTRA_PREMIX_DOWNLOAD";
    public final static String EXTRA_PREMIX_CHAPTERS = "EXTRA_PREMIX_CHAPTERS";

    private LinearLayout mLinearLayout;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;

    private List<SharedWorkoutChaptersDTO> mChaptersList;
    private SharedWorkoutChaptersDTO mVideoDetails;

    private BasePlayer mPlayer;

    /**
     * Chapter index and millisecond position that the next player starts from. Both start at 0,
     * are set by the drawer menu, and are saved from the outgoing player whenever playback moves
     * to or from a Cast receiver.
     */
    private int mCurrentChapterPosition = 0;
    private int mPlayerSeekPosition;
    /**
     * Holds "low", "medium" or "high". getQulitySuffix reads it, and any other value falls back to
     * the medium suffix.
     */
    private String mPreferredVidQuality = "medium";

    /**
     * When true, the chapter list is fetched from the server by mPremixId and replaces whatever
     * the intent supplied.
     */
    private boolean mIsPremixDownloadNeeded;
    private boolean mIsPremix;
    private String mPremixId;
    /**
     * When true, the premix parser neither reads nor requires "workout_title".
     */
    private Boolean isFavPremixes;
    /**
     * These two flags gate initLocalPlayer. The surface callback and the details task each set
     * their own flag and then call it, so the player is built by whichever of them finishes
     * second.
     */
    private boolean mSurfaceCreated = false;
    private boolean mDownloadedVideoDetails = false;
    /**
     * Static stream token appended to every video URL. It is set from the intent and replaced by
     * the first entry's token of a downloaded premix.
     */
    public static String token;

    /**
     * Fixed suffixes used only for premix chapters; a single video takes its suffixes from
     * mVideoDetails.
     */
    private static final String HIGH_SUFFIX = "_abr4000.mp4";
    private static final String MEDIUM_SUFFIX = "_abr1500.mp4";
    private static final String LOW_SUFFIX = "_abr800.mp4";
    private VideoControllerView mControllerView;
    private FrameLayout mFrameLayout;

    private NavigationView mNavigationView;

    private ProgressDialog mProgressDialog;

    private boolean mIsPlayPaused;
    private boolean mSubsOn;

    private ImageButton mButtonStopCast;
    private MediaRouteButton mCastButton;
    private SessionManager mSessionManager;
    private CastSession mCastSession;
    private CastContext mCastContext;

    private TextView mTimedTextView, closePlayer;

    private TextView mCastingTextView;

    public static String title;

    SharedPreferences sharedPreferences, settingsSharedPreferences;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is shown, so a workout is not
        // interrupted by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player);

        mCastContext = CastContext.getSharedInstance(this);
        mSessionManager = mCastContext.getSessionManager();
        mCastSession = mSessionManager.getCurrentCastSession();
        // Registered here and removed in onDestroy, so Cast session events reach this activity
        // only while it exists.
        mSessionManager.addSessionManagerListener(mSessionListener, CastSession.class);
        // A failure anywhere in this setup is only printed; the network step below still runs in
        // its own try block.
        try {
            mLinearLayout = findViewById(R.id.linearLayout);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            sharedPreferences = getSharedPreferences("Cathe", MODE_PRIVATE);
            settingsSharedPreferences = getSharedPreferences("CatheSettings", MODE_PRIVATE);
            closePlayer = findViewById(R.id.close_player);
            mFrameLayout = findViewById(R.id.videoSurfaceContainer);
            mTimedTextView = findViewById(R.id.timed_text);
            mCastButton = findViewById(R.id.cast_button);
            CastButtonFactory.setUpMediaRouteButton(this, mCastButton);

            mButtonStopCast = findViewById(R.id.button_stopcast);
            mButtonStopCast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSessionManager.endCurrentSession(true);
                }
            });

            // Sets which of the two cast buttons is visible, since a session may already be active
            // when the activity opens.
            updateCastButton();
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            mSurfaceView = findViewById(R.id.videoSurface);
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // The controller is created before initMediaController, which wires it to this
            // activity and the video container.
            mControllerView = new VideoControllerView(this);
            initMediaController();
            intent = getIntent();
            mIsPremix = intent.getBooleanExtra(EXTRA_PREMIX, false);
            mIsPremixDownloadNeeded = intent.getBooleanExtra(EXTRA_PREMIX_DOWNLOAD, false);
            mPremixId = intent.getStringExtra(EXTRA_PREMIX_ID);
            isFavPremixes = intent.getBooleanExtra(EXTRA_PREMIX_CHAPTERS, false);
            log("chapter id extra: " + mPremixId);

            // Premix arrays use short keys ("id", "title") and single-video arrays prefixed keys
            // ("chapter_id", ...). Either parser returns null when the extra is absent.
            if (mIsPremix)
                mChaptersList = getPremixChaptersFromJsonArray(intent.getStringExtra(EXTRA_CHPTERS_ARRAY), isFavPremixes);
            else {
                mChaptersList = getVideoChaptersFromJsonArray(intent.getStringExtra(EXTRA_CHPTERS_ARRAY));
            }
            token = intent.getStringExtra("token");
            // The stored setting is mapped to a quality word before any URL is built.
            mPreferredVidQuality = getVideoQuality();

            mVideoDetails = intent.getParcelableExtra(EXTRA_VIDEO_DETAILS);

            // VideoDetailsDownloadTask shows this dialog, and it is dismissed when that task ends
            // or on onBusy(false). It is not cancelable, so Back cannot dismiss it mid-download.
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);

            mCastingTextView = findViewById(R.id.tv_casting);
            mNavigationView = findViewById(R.id.nav_view);

            // Without intent chapters, as with a premix fetched by id, the menu is filled after
            // that download instead.
            if (mChaptersList != null && mChaptersList.size() > 0) {
                log("chapters len: " + mChaptersList.size());
                setupNavigationMenu();
            }
            mNavigationView.setNavigationItemSelectedListener(this);
            NavigationHelper.setNavigationInstance(mNavigationView);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // With the Wi-Fi-only setting on, playback starts directly on Wi-Fi. On any other network,
        // or none, the user must confirm playback or leave.
        try {
            if (settingsSharedPreferences.getBoolean("wifionly", false)) {
                ConnectivityManager cm =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    downloadChaptersInfo();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setMessage("Device not Connected to Wifi Still do you Want play ?");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadChaptersInfo();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

                    builder.create().show();
                }
            } else {
                downloadChaptersInfo();

            }
            // A touch listener, not a click listener: it acts on the first touch event and returns
            // false so the event is not consumed. The player is released before finish.
            closePlayer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v.getId() == closePlayer.getId()) {
                        log("onClick() close..");
                        // The player does not exist yet while the chapters load.
                        if (mPlayer != null)
                            mPlayer.release();
                        finish();
                    }
                    return false;
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored values "0", "1" and "2" map to low, medium and high. The default "1" and any unknown
     * value both give "medium".
     */
    public String getVideoQuality() {
        String quality = "medium";
        String videoQuality = settingsSharedPreferences.getString("videoQuality", "1");
        switch (videoQuality) {
            case "0":
                quality = "low";
                break;
            case "1":
                quality = "medium";
                break;
            case "2":
                quality = "high";
                break;
        }
        return quality;
    }

    /**
     * Each item's id and order are its index in mChaptersList, so onNavigationItemSelected can use
     * the id directly as a chapter position. For example, the third chapter gets id 2.
     */
    private void setupNavigationMenu() {
        Menu navMenu = mNavigationView.getMenu();
        int i = 0;
        for (SharedWorkoutChaptersDTO chapter :
                mChaptersList) {
            navMenu.add(0, i, i, chapter.getChapterTitle())
                    .setCheckable(true)
                    .setChecked(false);
            i++;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            // Back first closes an open drawer; only a second press leaves the player.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the toolbar's options menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings({"StatementWithEmptyBody", "deprecation"})
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The id is the chapter index assigned in setupNavigationMenu.
        int id = item.getItemId();
        mCurrentChapterPosition = id;
        // Before the player exists, initLocalPlayer starts at this chapter.
        if (mPlayer != null)
            mPlayer.playChapter(id, 0);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null)
            drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        Log.i("Cathe", "Surface changed");
        // Keeps the newest holder for the next local player that is built.
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag is set before initLocalPlayer, so the readiness check passes if the details
        // download has already finished.
        mSurfaceCreated = true;
        try {
            log("surfaceCreated()..");
            mSurfaceHolder = holder;

            initLocalPlayer();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag stops a details task that finishes later from building a player
        // without a surface; the next surfaceCreated builds it instead.
        mSurfaceCreated = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch anywhere brings the controller overlay back before normal dispatch.
        mControllerView.show();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void start() {
        // The controller's play action resumes through pause(false). These controller hooks do
        // nothing, or return 0 or false, until the player reports it is prepared.
        if (mPlayer != null && mPlayer.isPrepared()) {
            mPlayer.pause(false);
            mIsPlayPaused = false;
        }
    }

    @Override
    public void pause() {
        if (mPlayer != null && mPlayer.isPrepared()) {
            mPlayer.pause(true);
            mIsPlayPaused = true;
            // The button is refreshed here because pause can also be triggered by code rather than
            // by the controller itself.
            mControllerView.updatePausePlay();
        }
    }

    @Override
    public int getDuration() {
        if (mPlayer != null && mPlayer.isPrepared()) {
            return mPlayer.getDuration();
        }

        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mPlayer != null && mPlayer.isPrepared()) {
            try {
                return mPlayer.getCurrentSeekPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    @Override
    public void seekTo(int pos) {
        if (mPlayer != null && mPlayer.isPrepared()) {
            mPlayer.seek(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mPlayer != null && mPlayer.isPrepared()) {
            return mPlayer.isPlaying();
        }

        return false;
    }

    @Override
    public int getBufferPercentage() {
        // No buffering progress is reported, so the controller shows none.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Fullscreen only hides the layout mLinearLayout.
     */
    @Override
    public void toggleFullScreen(boolean isFullscreen) {
        Log.d("Cathe", "toggleFullScreen() " + isFullscreen);
        if (isFullscreen) {
            mLinearLayout.setVisibility(View.GONE);
        } else {
            mLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResolutionChange(String quality) {
        // Quality is stored before notifying the player, because a reload reads it back through
        // getQulitySuffix.
        mPreferredVidQuality = quality;

        if (mPlayer != null)
            mPlayer.onVideoQualityChange();

        log("res changed" + mPreferredVidQuality);
    }

    @Override
    public String getResolution() {
        return mPreferredVidQuality;
    }

    /**
     * Parses premix chapters from the intent's JSON. A null string gives null. A missing key or
     * bad element ends the loop, and the method returns the chapters parsed before it, which may
     * be an empty list.
     */
    public static List<SharedWorkoutChaptersDTO> getPremixChaptersFromJsonArray(String jsonArrayString, Boolean check) {
        JSONArray jsonArray = null;
        List<SharedWorkoutChaptersDTO> chaptersList = null;
        SharedWorkoutChaptersDTO chaptersDTO;
        if (jsonArrayString == null) {
            Log.e("Cathe", "Chapters missing !!!");
            return null;
        }
        try {
            jsonArray = new JSONArray(jsonArrayString);
            chaptersList = new ArrayList<>();

            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                chaptersDTO = new SharedWorkoutChaptersDTO();
                JSONObject obj = jsonArray.getJSONObject(i);
                chaptersDTO.setChapterId(obj.getString("id"));
                chaptersDTO.setChapterTitle(obj.getString("title"));
                chaptersDTO.setChapterLength(obj.getString("length"));
                chaptersDTO.setChapterCastVTT(obj.getString("cast_vtt"));
                chaptersDTO.setChapterURL(obj.getString("chapter_url"));
                chaptersDTO.setChapterVTT(obj.getString("vtt"));
                chaptersDTO.setChapterSRT(obj.getString("srt"));
                chaptersDTO.setBreak(obj.getBoolean("is_break"));
                if (!check) {
                    chaptersDTO.setWorkoutTitle(obj.getString("workout_title"));
                }

                chaptersList.add(chaptersDTO);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return chaptersList;
    }

    /**
     * Works like the premix parser, but for single-video arrays with "chapter_"-prefixed keys and
     * a thumbnail URL. It reads no cast VTT, break flag or workout title, and a bad element
     * likewise returns the partial list.
     */
    public static List<SharedWorkoutChaptersDTO> getVideoChaptersFromJsonArray(String jsonArrayString) {
        JSONArray jsonArray;
        List<SharedWorkoutChaptersDTO> chaptersList = null;
        if (jsonArrayString == null) {
            Log.e("Cathe", "Chapters missing !!!");
            return null;
        }
        try {
            jsonArray = new JSONArray(jsonArrayString);
            chaptersList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                SharedWorkoutChaptersDTO chapter = new SharedWorkoutChaptersDTO();
                chapter.setChapterId(jsonArray.getJSONObject(i).getString("chapter_id"));
                chapter.setChapterTitle(jsonArray.getJSONObject(i).getString("chapter_title"));
                chapter.setChapterLength(jsonArray.getJSONObject(i).getString("chapter_length"));
                chapter.setChapterThumbUrl(jsonArray.getJSONObject(i).getString("chapter_thumb_url"));
                chapter.setChapterSRT(jsonArray.getJSONObject(i).getString("srt"));
                chapter.setChapterVTT(jsonArray.getJSONObject(i).getString("vtt"));
                chapter.setChapterURL(jsonArray.getJSONObject(i).getString("chapter_url"));
                chaptersList.add(chapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chaptersList;
    }

    /**
     * A premix uses the chosen chapter's URL. A single video uses the one URL in mVideoDetails
     * whatever position is passed. Example: a premix chapter URL ending "/c1" at high quality
     * gives "/c1_abr4000.mp4" followed by the token.
     */
    private String createVideoUrl(int chapterPosition) {
        return mIsPremix
                ? mChaptersList.get(chapterPosition).getChapterURL() + getQulitySuffix() + token :
                mVideoDetails.getChapterURL() + getQulitySuffix() + token;
    }

    @Override
    public String getQulitySuffix() {
        // This default applies only if the quality string is none of the three known words.
        String suffix = MEDIUM_SUFFIX;
        switch (mPreferredVidQuality) {
            case "low":
                suffix = mIsPremix ? LOW_SUFFIX : mVideoDetails.getLowQualitySuffix();
                break;
            case "medium":
                suffix = mIsPremix ? MEDIUM_SUFFIX : mVideoDetails.getMediumQualitySuffix();
                break;
            case "high":
                suffix = mIsPremix ? HIGH_SUFFIX : mVideoDetails.getHighQualitySuffix();
                break;
        }
        log("Selected mPreferredVidQuality " + mPreferredVidQuality);
        log("Selected quality suffix is " + suffix);
        return suffix;
    }

    @Override
    public void onBusy(boolean isBusy) {
        // Busy hides the controller. Not busy only dismisses the loading dialog and does not show
        // the controller again.
        if (isBusy)
            mControllerView.hide();
        else if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void onPlayingFinished() {
        // When the player reports it has finished, it is released and the activity closes.
        log("onPlayingFinished()..");
        if (mPlayer != null) {
            mPlayer.release();
        }
        finish();
    }

    /**
     * Starts the chain that ends in initLocalPlayer. The premix download runs first when needed,
     * and its onPostExecute starts the details task.
     */
    private void downloadChaptersInfo() {
        onBusy(true);
        if (mIsPremixDownloadNeeded)
            new DownloadPremixDetailsTask().execute(mPremixId);
        else
            new VideoDetailsDownloadTask().execute();
    }

    @Override
    public void onTimedText(MediaPlayer mp, final TimedText text) {
        log("ontimedText()....");
        if (text != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTimedTextView.setText(text.getText());
                    // Cancels the pending clear left by the previous cue, so each new cue stays
                    // visible for the full 4000 ms.
                    mSubtitleClearHandler.removeCallbacksAndMessages(null);

                    // Clear the text after a while to hide old text
                    mSubtitleClearHandler.sendEmptyMessageDelayed(0, 4000);
                }
            });
        }
    }

    /**
     * Any message clears the subtitle text and its contents are ignored. The handler is created
     * with the activity on the main thread, so the clear runs there.
     */
    private Handler mSubtitleClearHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            if (mTimedTextView != null)
                mTimedTextView.setText("");
        }
    };

    /**
     * Downloads a subtitle file, writes it to a temp file and returns that file's path. It returns
     * null if any line holds a timestamp with a dot before the milliseconds, such as
     * "00:00:08.026", which is the WebVTT style where SRT uses a comma. It also returns null if
     * writing fails.
     */
    private String downloadSrt(String url, ServiceClass serviceClass, String tempfileNum) {
        String response = serviceClass.GET(this, url);
        String resStr[] = response.split("\\r?\\n");

        if (resStr == null)
            return null;

        for (String s : resStr) {
            if (s.matches(".*\\d\\d:\\d\\d:\\d\\d\\.\\d\\d\\d.*")) {
                Log.e("Cathe", "PlayerActivity.downloadSrt: WRONG FORMAT!!");
                return null;
            }
        }

        File outputFile;
        FileOutputStream f = null;
        String result = null;

        try {
            // createTempFile inserts a unique part between prefix and suffix, so repeated numbers
            // never collide. The "tempsrt" prefix is what VideoDetailsDownloadTask matches when it
            // deletes old files.
            outputFile = File.createTempFile("tempsrt" + tempfileNum, ".srt");
            f = new FileOutputStream(outputFile);
            f.write(response.getBytes());
            f.flush();
            f.close();
            result = outputFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Fetches premix chapters by id when the intent asks for a download. It yields null if the
     * request fails or the body is not a JSON object.
     */
    private class DownloadPremixDetailsTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            // The single parameter is mPremixId as passed by downloadChaptersInfo, appended to the
            // premix details URL.
            String chapterId = params[0];
            ServiceClass serviceClass = new ServiceClass();
            try {
                String url = WebServiceUrls.PREMIX_VIDEO_DETAILS + chapterId;
                log("Premix URL: " + url);
                return new JSONObject(serviceClass.GET(PlayerActivity.this, url));
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the UI thread. This replaces any chapter list taken from the intent with the
         * server's "data" array, and the shared token is taken from the first entry. If parsing
         * fails partway, the chapters parsed so far are kept; with no result the list stays empty
         * and the player closes. The video details step then runs next, so subtitles are fetched
         * for this list.
         */
        @Override
        protected void onPostExecute(JSONObject result) {
            // A fresh list drops the intent's chapters, so the menu, the subtitles and the player
            // use only the server's data.
            mChaptersList = new ArrayList<>();
            try {
                JSONArray res = result.getJSONArray("data");

                for (int i = 0; i < res.length(); i++) {
                    SharedWorkoutChaptersDTO chapter = new SharedWorkoutChaptersDTO();
                    chapter.setChapterId(res.getJSONObject(i).getString("id"));
                    chapter.setChapterTitle(res.getJSONObject(i).getString("title"));
                    chapter.setChapterLength(res.getJSONObject(i).getString("length"));
                    chapter.setChapterURL(res.getJSONObject(i).getString("url"));
                    chapter.setChapterImage(res.getJSONObject(i).getString("image"));
                    chapter.setChapterVTT(res.getJSONObject(i).getString("vtt"));
                    chapter.setChapterCastVTT(res.getJSONObject(i).getString("cast_vtt"));
                    chapter.setChapterSRT(res.getJSONObject(i).getString("srt"));
                    mChaptersList.add(chapter);
                }

                // With an empty "data" array this line throws, and the token from the intent stays
                // in place.
                token = res.getJSONObject(0).getString("token");
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }

            log("Downloaded chapters for Premix. chapter list size: " + mChaptersList.size());
            setupNavigationMenu();

            new VideoDetailsDownloadTask().execute();
        }
    }

    /**
     * Runs before every first local player build. It clears old subtitle temp files and downloads
     * new ones, and for a single video it attaches chapter start times. Its onPostExecute sets the
     * flag that lets initLocalPlayer proceed.
     */
    private class VideoDetailsDownloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            log("onPreExecute()..");
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            log("doInBackground()..");
            ServiceClass serviceClass = new ServiceClass();

            //First delete cached files if present
            File cacheDir = PlayerActivity.this.getCacheDir();
            // listFiles returns null when the directory cannot be listed, which is why the loop is
            // guarded.
            File files[] = cacheDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().startsWith("tempsrt")) {
                        log("deleting cached file : " + f.getPath());
                        f.delete();
                    }
                }
            }

            if (mIsPremix) {
                // The counter advances only for chapters that have an SRT link, so temp names run
                // 0, 1, 2 over those chapters alone. Chapters without a link keep whatever SRT
                // path they already had.
                int counter = 0;
                for (SharedWorkoutChaptersDTO chapter :
                        mChaptersList) {
                    String url = chapter.getChapterSRT();
                    if (url != null && !url.trim().isEmpty()) {
                        String srtPath = downloadSrt(chapter.getChapterSRT(), serviceClass, "" + counter);
                        chapter.setSrtFilePath(srtPath);
                        counter++;
                    }
                }
            } else {
                String srtUrl = mVideoDetails.getChapterSRT();
                if (srtUrl != null && !srtUrl.trim().isEmpty()) {
                    String srtPath = downloadSrt(srtUrl, serviceClass, "1");
                    mVideoDetails.setSrtFilePath(srtPath);
                }

                // The VTT's cue start times mark where each chapter begins inside the one video
                // file.
                String vttResponse = serviceClass.GET(PlayerActivity.this, mVideoDetails.getChapterVTT());
                //get timings
                List<Long> timesList = parseVttResponse(vttResponse);
                log("times list: " + Arrays.toString(timesList.toArray()));
                log("times list length: " + timesList.size());
                log("chapter list length: " + mChaptersList.size());
                // Example: cues starting at 0, 8026 and 25003 ms with three chapters give chapter
                // i the i-th time. Any count mismatch leaves every start time unset, and
                // onChapterChangeForCast later seeks to those start times.
                if (timesList.size() == mChaptersList.size()) {
                    for (int i = 0; i < mChaptersList.size(); i++) {
                        SharedWorkoutChaptersDTO chapter = mChaptersList.get(i);
                        chapter.setStartTime(timesList.get(i));
                    }
                } else {
                    Log.e("Cathe", "Something is WRONG!!!, Timing list length not matching chapters len.");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The flag is set before initLocalPlayer. If the surface is not ready yet,
            // surfaceCreated builds the player later.
            mDownloadedVideoDetails = true;
            mProgressDialog.dismiss();
            initLocalPlayer();
        }
    }

    /**
     * Runs the VTT parser on a sample of three cues and prints [0, 8026, 25003].
     */
    public static void main(String args[]) {
        String resStr = "WEBVTT\n" +
                "                                                                        \n" +
                "                                                                        Chapter 1\n" +
                "                                                                        00:00:00.000 --> 00:00:08.026\n" +
                "                                                                        FBI Warning\n" +
                "                                                                        \n" +
                "                                                                        Chapter 2\n" +
                "                                                                        00:00:08.026 --> 00:00:25.003\n" +
                "                                                                        Medical Disclaimer\n" +
                "                                                                        \n" +
                "                                                                        Chapter 3\n" +
                "                                                                        00:00:25.003 --> 00:00:46.029\n" +
                "                                                                        Logo / Title";
        List<Long> timesList = parseVttResponse(resStr);
        System.out.println(Arrays.toString(timesList.toArray()));
    }

    /**
     * Returns cue start times in milliseconds, in file order, with one entry for every line that
     * contains "-->".
     */
    private static List<Long> parseVttResponse(String resStr) {
        InputStream is = new ByteArrayInputStream(resStr.getBytes());
        BufferedReader br = new BufferedReader(new InputStreamReader(is));

        String line;
        List<Long> timesList = new ArrayList<>();

        try {
            while ((line = br.readLine()) != null) {
                if (line.contains("-->")) {
                    line = line.trim();
                    // Keeps the text before the character preceding the first '-'. In
                    // "00:00:08.026 --> 00:00:25.003" the first '-' is at index 13, giving
                    // "00:00:08.026". This expects one space after the start time and no '-'
                    // inside it.
                    String timeStr = line.substring(0, line.indexOf('-') - 1);
                    String times[] = timeStr.split(":");

                    // A start time without exactly three colon parts, such as "00:08.026", is
                    // recorded as 0, so the list still has one entry per cue.
                    if (times != null && times.length == 3) {
                        long timeInLong = 0;
                        String seconds = times[2].trim();
                        String milis = "0";

                        // The fraction is added as a plain integer of the digits after the dot:
                        // "08.026" gives 26 + 8000 = 8026.
                        if (seconds.contains(".")) {
                            //parse milis
                            milis = seconds.substring(seconds.indexOf('.') + 1);
                            seconds = seconds.substring(0, seconds.indexOf('.'));
                        }

                        // Integer.valueOf throws NumberFormatException on non-digit text. Only
                        // IOException is caught below, so that exception reaches the caller.
                        timeInLong += Integer.valueOf(milis);
                        timeInLong += Integer.valueOf(seconds) * 1000;
                        timeInLong += Integer.valueOf(times[1].trim()) * 60 * 1000;
                        // Example: "01:02:03.500" gives 500 + 3000 + 120000 + 3600000 = 3723500.
                        timeInLong += Integer.valueOf(times[0].trim()) * 60 * 60 * 1000;
                        timesList.add(timeInLong);
                    } else {
                        timesList.add(Long.valueOf(0));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return timesList;
    }

    private void log(String log) {
        Log.d("Cathe", "Player: " + log);
    }

    /**
     * Builds the local player and starts it at the saved chapter and position. Both surfaceCreated
     * and the details task call it, and it returns early until both have happened.
     */
    private void initLocalPlayer() {
        if (!isReadyToPreparePlayer()) {
            log("NOT READY TO PREPARE!!");
            return;
        }
        log("Preparing local player..");
        if (mIsPremix) {
            // A missing or empty premix list, as after a failed download, closes the activity.
            if (mChaptersList == null || mChaptersList.size() == 0) {
                Log.e("Cathe", "Chapter list is NULL or Zero");
                finish();
                return;
            }

            mPlayer = new LocalMediaPlayer(this, mChaptersList, this, mSurfaceHolder);
        } else {
            // A single video passes its one video plus the chapter list, so chapters are positions
            // within that video.
            mPlayer = new LocalMediaPlayer(this, mVideoDetails, mChaptersList, this, mSurfaceHolder);
        }

        // On first launch both values are 0. After a Cast session they hold the values saved in
        // onSessionEnding.
        mPlayer.playChapter(mCurrentChapterPosition, mPlayerSeekPosition);
    }

    private boolean isReadyToPreparePlayer() {
        return mSurfaceCreated && mDownloadedVideoDetails;
    }

    /**
     * Next, previous and subtitle clicks are ignored until a player exists. The subtitle click
     * flips mSubsOn and lets the player toggle the display.
     */
    private void initMediaController() {
        mControllerView.setMediaPlayer(this);
        mControllerView.setAnchorView(mFrameLayout);
        mControllerView.show();
        mControllerView.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null)
                    mPlayer.next();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null)
                    mPlayer.prev();
            }
        });
        mControllerView.setSubtitlesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null)
                    return;
                mSubsOn = !mSubsOn;
                mPlayer.toggleSubtitles(PlayerActivity.this);
            }
        });
    }

    /**
     * Saves the current player's chapter and position, releases it, and starts a remote player at
     * the same point. Hiding the surface and clearing mSurfaceCreated stop initLocalPlayer from
     * building a local player while casting.
     */
    private void loadVideoForCast(CastSession castSession) {
        if (mPlayer != null) {
            mPlayerSeekPosition = mPlayer.getCurrentSeekPosition();
            mCurrentChapterPosition = mPlayer.getCurrentChapter();
            mPlayer.release();
        }

        if (mIsPremix)
            mPlayer = new RemoteMediaPlayer(this, mChaptersList, this);
        else
            mPlayer = new RemoteMediaPlayer(this, mVideoDetails, mChaptersList, this);

        mSurfaceView.setVisibility(View.INVISIBLE);
        mCastingTextView.setVisibility(View.VISIBLE);
        mSurfaceCreated = false;

        mPlayer.playChapter(mCurrentChapterPosition, mPlayerSeekPosition);
    }

    private boolean isCasting() {
        // As a side effect this refreshes mCastSession, so later calls use the manager's current
        // session.
        mCastSession = mSessionManager.getCurrentCastSession();
        if (mCastSession != null)
            return mCastSession.isConnected();
        return false;
    }

    /**
     * If the receiver is not already playing this video, the video is loaded onto it.
     */
    private void updateCastState() {
        RemoteMediaClient mediaClient = mCastSession.getRemoteMediaClient();
        if (isCastingSameVideo()) {
            mediaClient.getApproximateStreamPosition();
        } else {
            loadVideoForCast(mCastSession);
        }
    }

    /**
     * Identifies the receiver's media by its "firstVideo" metadata string, compared with chapter
     * 0's URL at the current quality and token. A premix reads the current queue item, a single
     * video the loaded media info.
     */
    private boolean isCastingSameVideo() {
        RemoteMediaClient mediaClient = mCastSession.getRemoteMediaClient();
        MediaMetadata metadata = mIsPremix ? mediaClient.getCurrentItem().getMedia().getMetadata()
                : mediaClient.getMediaInfo().getMetadata();
        String videoUrl = metadata.getString("firstVideo");
        return createVideoUrl(0).equals(videoUrl);
    }

    /**
     * Moves the receiver to mCurrentChapterPosition and resumes it if paused. A premix jumps the
     * queue using that number, and a single video seeks to the chapter's start time from the VTT.
     * It does nothing when not casting or when there is no media client.
     */
    private void onChapterChangeForCast() {
        log("onChapterChangeForCast()..");
        if (!isCasting())
            return;
        RemoteMediaClient mediaClient = mCastSession.getRemoteMediaClient();
        if (mediaClient == null)
            return;
        if (mIsPremix)
            mediaClient.queueJumpToItem(mCurrentChapterPosition, null);
        else
            mediaClient.seek(mChaptersList.get(mCurrentChapterPosition).getStartTime());
        if (mediaClient.isPaused())
            mediaClient.play();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the activity leaves the foreground, and the controller button
        // is refreshed to match.
        if (mPlayer != null && mPlayer.isPrepared()) {
            mPlayer.pause(true);
            mControllerView.updatePausePlay();
        }
        log("onPause()..");
    }

    @Override
    protected void onStop() {
        super.onStop();
        log("onStop()..");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        log("onSaveInstanceState()..");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log("onDestroy().. isConfigChange " + isChangingConfigurations());
        // The player is nulled after release, so any callback arriving later skips its
        // null-guarded paths.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        // Any connecting or connected session is ended with stopCasting true, so the receiver does
        // not keep playing after this activity is destroyed.
        CastSession castSession = mSessionManager.getCurrentCastSession();
        mSessionManager.removeSessionManagerListener(mSessionListener, CastSession.class);
        if (castSession != null &&
                (castSession.isConnecting() || castSession.isConnected())) {
            mSessionManager.endCurrentSession(true);
        }
    }

    private void updateCastButton() {
        CastSession castSession = mSessionManager.getCurrentCastSession();
        // While a session is connecting, resuming or connected, only the stop-casting button
        // shows; otherwise only the route button shows.
        boolean showCastButton = castSession != null &&
                (castSession.isConnecting() || castSession.isResuming() || castSession.isConnected());
        if (showCastButton) {
            mCastButton.setVisibility(View.GONE);
            mButtonStopCast.setVisibility(View.VISIBLE);

        } else {
            mCastButton.setVisibility(View.VISIBLE);
            mButtonStopCast.setVisibility(View.GONE);
        }
    }

    /**
     * Drives the swap between local and remote playback from Cast session events. Start failures,
     * resume failures, suspension and resuming in progress are only logged.
     */
    private class SessionManagerListenerImpl implements SessionManagerListener<CastSession> {
        @Override
        public void onSessionStarting(CastSession session) {
            updateCastButton();
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            log("onSessionStarted()..");
            updateCastButton();
            invalidateOptionsMenu();
            mCastSession = session;
            // The session is stored before the swap so that later Cast calls use it.
            loadVideoForCast(session);
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            log("onSessionStartFailed()..");
        }

        @Override
        public void onSessionEnding(CastSession session) {
            log("onSessionEnding()..");
            updateCastButton();
            // Saves the remote player's chapter and position before the session closes, so the
            // rebuilt local player resumes there.
            mCurrentChapterPosition = mPlayer.getCurrentChapter();
            mPlayerSeekPosition = mPlayer.getCurrentSeekPosition();
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            log("onSessionEnded()..");
            updateCastButton();

            if (mPlayer != null)
                mPlayer.release();

            // Making the surface visible again lets surfaceCreated fire and build the local player
            // from the saved chapter and position.
            mSurfaceView.setVisibility(View.VISIBLE);
            mCastingTextView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
            log("onSessionResuming()..");
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            log("onSessionResumed()..");
            invalidateOptionsMenu();
            mCastSession = session;
            // A resumed session also goes through loadVideoForCast, restarting the remote player
            // at the current chapter and position.
            loadVideoForCast(session);
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            log("onSessionResumeFailed()..");
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            log("onSessionSuspended()..");
        }
    }

    /**
     * Field initializers run when the activity object is constructed, so this field is set before
     * onCreate registers it.
     */
    private SessionManagerListener<CastSession> mSessionListener = new SessionManagerListenerImpl();

}
