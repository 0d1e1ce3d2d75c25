/*
 * Plays a single video and premixes in PlayerActivity under Robolectric. ShadowMediaPlayer's info
 * provider records each media URL the player opens and gives each one a duration. Player intents
 * come from taps on play in the detail screens, so the extras are the ones the app itself sends.
 * createSurface then fires the surface callbacks, which playback waits for. Playing state and
 * position are polled through Host.waitUntil, whose looper advance also moves the shadow player's
 * clock. Host.field reaches private fields such as the controller view, the media player and its
 * subtitle listener.
 */
package com.fentefen.catheworkouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fentefen.catheworkouts.utilsCathe.pojo.SharedWorkoutChaptersDTO;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The fixed screen size keeps the player and controller layouts the same on each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class PlayerActivityTest {

    /** The media URLs the player opened, in order. */
    static final List<String> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.signIn("ann", "ann-pass");
        // opened is static and filled by the provider, so it is cleared here to keep earlier
        // tests' URLs out.
        opened.clear();
        // The host's media decoder: a whole video lasts 25 minutes, a premix chapter 1 second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The shadow's dataSource field holds the URL the player opened.
            String url = Host.field(source, "dataSource");
            opened.add(url);
            // The second MediaInfo argument is the preparation delay, here none, so each source is
            // ready as soon as it is prepared.
            return new ShadowMediaPlayer.MediaInfo(url.contains("/media/video-") ? 1_500_000 : 1_000, 0);
        });
    }

    @Test
    public void playsAVideoWithItsControls() throws Exception {
        PlayerActivity player = playVideo();
        // A video starts at the 720p file, and its URL carries the session token.
        assertTrue(last().contains("/media/video-100_720p.mp4?token="));
        Menu chapters = ((NavigationView) player.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Chest and shoulders", chapters.getItem(1).getTitle().toString());
        View controller = Host.field(player, "mControllerView");

        // Chapter starts come from the VTT file.
        controller.findViewById(R.id.next).performClick();
        // The wait accounts for the seek completing on the looper; 300_000 ms is 5:00, the start
        // of the second chapter.
        Host.waitUntil(() -> player.getCurrentPosition() >= 300_000);
        assertTrue(chapters.getItem(1).isChecked());
        controller.findViewById(R.id.prev).performClick();
        Host.waitUntil(() -> player.getCurrentPosition() < 300_000);
        // Menu item id 2 is the third chapter, which starts at 1_200_000 ms, or 20:00.
        chapters.performIdentifierAction(2, 0);
        Host.waitUntil(() -> player.getCurrentPosition() >= 1_200_000);

        controller.findViewById(R.id.pause).performClick();
        assertFalse(player.isPlaying());
        controller.findViewById(R.id.pause).performClick();
        assertTrue(player.isPlaying());

        controller.findViewById(R.id.quality).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // A new quality reopens the 1080p file, so the test waits for both the new URL and
        // playback to resume.
        Host.waitUntil(() -> last().contains("_1080p.mp4") && player.isPlaying());
        // The position is kept across the quality switch.
        assertTrue(player.getCurrentPosition() >= 1_200_000);

        // The SRT file is fetched, and subtitles on show its cues as the decoder hands them over.
        SharedWorkoutChaptersDTO details = Host.field(player, "mVideoDetails");
        // The subtitle file is downloaded to a local path before playback.
        assertTrue(new String(Files.readAllBytes(Paths.get(details.getSrtFilePath()))).contains("00:05:00,000 --> 00:20:00,000\nChest and shoulders"));
        controller.findViewById(R.id.subtitles).performClick();
        MediaPlayer mediaPlayer = Host.field(Host.field(player, "mPlayer"), "mMediaPlayer");
        MediaPlayer.OnTimedTextListener subtitles = Host.field(mediaPlayer, "mOnTimedTextListener");
        // The shadow decoder never emits timed text itself, so the test calls the registered
        // listener directly.
        subtitles.onTimedText(mediaPlayer, new TimedText("Cool-down", null));
        Host.waitUntil(() -> ((TextView) player.findViewById(R.id.timed_text)).getText().toString().equals("Cool-down"));

        controller.findViewById(R.id.fullscreen).performClick();
        // Fullscreen hides the layout around the video, and the second press brings it back.
        assertEquals(View.GONE, player.findViewById(R.id.linearLayout).getVisibility());
        controller.findViewById(R.id.fullscreen).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.linearLayout).getVisibility());

        View close = player.findViewById(R.id.close_player);
        // Close acts on touch down, so a single ACTION_DOWN event is enough to finish the player.
        close.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(player.isFinishing());
    }

    @Test
    public void premixPlaysEachChapterAndClosesAfterTheLast() throws Exception {
        PlayerActivity player = playPremix();
        Menu chapters = ((NavigationView) player.findViewById(R.id.nav_view)).getMenu();
        // The four menu items include the break as item 1.
        assertEquals(4, chapters.size());
        assertEquals("Break", chapters.getItem(1).getTitle().toString());

        // Each chapter lasts 1 s, so advancing the looper plays through all of them and the player
        // finishes after the last.
        Host.waitUntil(player::isFinishing);
        // Four opens means the break was opened as media too, between the chapters.
        assertEquals(4, opened.size());
        assertTrue(opened.get(0).contains("/media/chapter-1001_abr1500.mp4?token="));
        assertTrue(opened.get(3).contains("/media/chapter-1003_abr1500.mp4?token="));
    }

    @Test
    public void premixFromItsDetailsPlaysABreakWithoutQualitySuffix() throws Exception {
        PremixDetailsActivity premix = Robolectric.buildActivity(PremixDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PremixDetailsActivity.class).putExtra("Workout_Id", "300")).setup().get();
        // The title is filled only after the details arrive from the server, so play is tapped
        // only once loading is done.
        Host.waitUntil(() -> "Quick Strength Mix".equals(((TextView) premix.findViewById(R.id.title)).getText().toString()));
        premix.findViewById(R.id.play).performClick();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(premix).getNextStartedActivity()).setup().get();
        createSurface(player);
        // The test waits for the first chapter and the break to open, not for playback to start.
        Host.waitUntil(() -> opened.size() == 2);
        assertTrue(opened.get(0).contains("/media/chapter-1001_abr1500.mp4?token="));
        // A break URL has no quality suffix and no file extension, only the token.
        assertTrue(last().matches(".*/media/break\\?token=\\w+"));
    }

    @Test
    public void premixWhoseChaptersCannotBeHadCloses() throws Exception {
        Intent intent = premixFromListIntent();
        // The server goes down only after the intent is built, so only the player's own chapter
        // fetch fails.
        Host.server.setUnavailable(true);

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        createSurface(player);
        Host.waitUntil(player::isFinishing);
        // With no chapters, nothing is opened before the player closes.
        assertTrue(opened.isEmpty());
    }

    @Test
    public void aChapterChosenOrCloseTouchedBeforeThePlayerExists() throws Exception {
        Intent intent = videoPlayerIntent();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        ((NavigationView) player.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(2, 0);
        createSurface(player);
        // A chapter chosen before the surface exists is kept and applied once playback starts.
        Host.waitUntil(() -> player.isPlaying() && player.getCurrentPosition() >= 1_200_000);

        PlayerActivity closed = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // Close also works before the surface, and so before the media player, exists.
        closed.findViewById(R.id.close_player).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(closed.isFinishing());
    }

    @Test
    public void aVideoWhoseSubtitleFileIsGonePlaysWithoutIt() throws Exception {
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, videoPlayerIntent()).setup().get();
        // The test waits until the video details are downloaded, then deletes the subtitle file
        // before the surface is created.
        Host.waitUntil(() -> Host.<Boolean>field(player, "mDownloadedVideoDetails"));
        SharedWorkoutChaptersDTO details = Host.field(player, "mVideoDetails");
        assertTrue(new File(details.getSrtFilePath()).delete());

        createSurface(player);
        Host.waitUntil(player::isPlaying);
    }

    @Test
    public void wifiOnlyAsksBeforePlayingOnAnotherNetwork() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("CatheSettings", 0).edit().putBoolean("wifionly", true).commit();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = videoPlayerIntent();

        PlayerActivity left = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Declining closes the player.
        Host.waitUntil(left::isFinishing);

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        createSurface(player);
        // Accepting lets playback start once the surface exists.
        Host.waitUntil(player::isPlaying);
    }

    @Test
    public void aBreakStaysABreakThroughAParcel() {
        SharedWorkoutChaptersDTO chapter = new SharedWorkoutChaptersDTO();
        chapter.setBreak(true);
        Parcel parcel = Parcel.obtain();
        chapter.writeToParcel(parcel, 0);
        // The parcel is rewound so that reading starts at the data just written.
        parcel.setDataPosition(0);

        assertTrue(SharedWorkoutChaptersDTO.CREATOR.createFromParcel(parcel).isBreak());
    }

    @Test
    public void controllerScreenShowsTheControls() {
        MediaPlayerActivity screen = Robolectric.buildActivity(MediaPlayerActivity.class).setup().get();

        assertNotNull(screen.findViewById(R.id.pause));
        assertNotNull(screen.findViewById(R.id.mediacontroller_progress));
    }

    static String last() {
        // This assumes at least one source was opened; with none, the index is out of range.
        return opened.get(opened.size() - 1);
    }

    /** The intent VideoDetailActivity's play button sends for video 100. */
    static Intent videoPlayerIntent() throws Exception {
        VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("Workout_Id", "100")).setup().get();
        // The title is set only after the video details load; play is tapped after that, so the
        // intent carries the loaded details.
        Host.waitUntil(() -> "Upper Body Power".equals(((TextView) video.findViewById(R.id.title)).getText().toString()));
        video.findViewById(R.id.play).performClick();
        return shadowOf(video).getNextStartedActivity();
    }

    static PlayerActivity playVideo() throws Exception {
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, videoPlayerIntent()).setup().get();
        createSurface(player);
        // isPlaying turns true only after the surface exists and the source is prepared.
        Host.waitUntil(player::isPlaying);
        return player;
    }

    /** The intent a tap on premix 300 in video 100's premix list sends. */
    static Intent premixFromListIntent() throws Exception {
        VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("Workout_Id", "100")).setup().get();
        View premixes = video.findViewById(R.id.frag_premixes);
        Host.waitUntil(() -> Host.view(premixes, "Quick Strength Mix") != null);
        // The tap goes to the premix's title in the details screen's premix list.
        Host.view(premixes, "Quick Strength Mix").performClick();
        return shadowOf(video).getNextStartedActivity();
    }

    /** Premix 300, from a tap on it in video 100's premix list. */
    static PlayerActivity playPremix() throws Exception {
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, premixFromListIntent()).setup().get();
        createSurface(player);
        Host.waitUntil(player::isPlaying);
        return player;
    }

    /** What Android does once the player's surface exists. */
    static void createSurface(PlayerActivity player) {
        SurfaceView surface = player.findViewById(R.id.videoSurface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric's fake holder does not report the surface on its own, so each registered
        // callback is told by hand.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }
}
