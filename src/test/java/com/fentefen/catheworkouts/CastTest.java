/*
 * Robolectric tests that move playback from PlayerActivity to a cast session and check what the
 * RemoteMediaClient receives. They reuse PlayerActivityTest's setup and helpers to start a video
 * or premix, then press the controller's buttons. Results are checked through the receiver's
 * public state and through private fields read with Host.field.
 */
package com.fentefen.catheworkouts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Casting through the stand-in receiver (stubs/cast).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class CastTest {

    @Before
    public void setUp() throws Exception {
        // Reuses PlayerActivityTest's setup, so these tests start from the same state as that
        // class's tests.
        new PlayerActivityTest().setUp();
    }

    @Test
    public void castButtonMovesTheVideoToTheReceiverAndBack() throws Exception {
        PlayerActivity player = PlayerActivityTest.playVideo();
        String video = PlayerActivityTest.last();
        // The controller is reached through the activity's mControllerView field, since its
        // buttons are what the user presses.
        View controller = Host.field(player, "mControllerView");

        // The route chooser dialog is the user's path to a session. The wait makes sure the dialog
        // lists the receiver route before its first row is tapped.
        player.findViewById(R.id.cast_button).performClick();
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AppCompatDialog
                && Host.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Stand-in receiver") != null);
        ListView routes = ShadowDialog.getLatestDialog().findViewById(androidx.mediarouter.R.id.mr_chooser_list);
        routes.performItemClick(routes.getChildAt(0), 0, 0);
        Host.waitUntil(() -> sessions().getCurrentCastSession() != null);
        RemoteMediaClient receiver = receiver();
        Host.waitUntil(receiver::isPlaying);
        // The receiver's metadata carries the video under "firstVideo", which must match the last
        // video PlayerActivityTest recorded.
        assertEquals(video, receiver.getMediaInfo().getMetadata().getString("firstVideo"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.tv_casting).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.button_stopcast).getVisibility());

        // A chapter change seeks to the chapter's start; pause and subtitles reach the receiver.
        controller.findViewById(R.id.next).performClick();
        // 300,000 ms is five minutes; the stream position only has to reach it, not equal it.
        assertTrue(receiver.getApproximateStreamPosition() >= 300_000);
        controller.findViewById(R.id.pause).performClick();
        assertTrue(receiver.isPaused());
        controller.findViewById(R.id.subtitles).performClick();
        Host.waitUntil(() -> true);
        // With subtitles on, track id 1 must be the only active track.
        assertArrayEquals(new long[]{1}, Host.field(receiver, "mActiveTrackIds"));

        // Stopping the cast shows the local surface again. Playback then resumes from the
        // receiver's position, at least 300,000 ms, with the same video.
        player.findViewById(R.id.button_stopcast).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.videoSurface).getVisibility());
        PlayerActivityTest.createSurface(player);
        Host.waitUntil(() -> player.isPlaying() && player.getCurrentPosition() >= 300_000);
        assertEquals(video, PlayerActivityTest.last());
    }

    @Test
    public void premixQueueStartsAtTheCurrentChapterAndJumps() throws Exception {
        PlayerActivity player = PlayerActivityTest.playPremix();
        View controller = Host.field(player, "mControllerView");
        // Pressing next before casting makes the queue start at the second chapter, index 1.
        controller.findViewById(R.id.next).performClick();

        // Starts the session directly instead of going through the chooser dialog.
        sessions().startSession();
        RemoteMediaClient receiver = receiver();
        Host.waitUntil(receiver::isPlaying);
        // Four queue items, one per chapter, with repeat off so the queue ends after the last one.
        assertEquals(4, Host.<MediaQueueItem[]>field(receiver.getMediaStatus(), "mQueueItems").length);
        assertEquals(MediaStatus.REPEAT_MODE_REPEAT_OFF, (int) Host.<Integer>field(receiver.getMediaStatus(), "mRepeatMode"));
        assertEquals(1, (int) Host.<Integer>field(receiver, "mCurrentIndex"));

        controller.findViewById(R.id.next).performClick();
        // A chapter change while casting moves the receiver's queue index rather than seeking
        // within one item.
        assertEquals(2, (int) Host.<Integer>field(receiver, "mCurrentIndex"));

        // Another quality reloads the queue with its URLs, at the same chapter.
        controller.findViewById(R.id.quality).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        Host.waitUntil(receiver::isPlaying);
        // Dialog item 2 is "high" in the controller's QUALITIES. The reloaded content URL must
        // contain "_abr4000.mp4", and the index must stay at 2.
        assertTrue(Host.<String>field(receiver.getMediaInfo(), "mContentId").contains("_abr4000.mp4"));
        assertEquals(2, (int) Host.<Integer>field(receiver, "mCurrentIndex"));
    }

    private static SessionManager sessions() {
        return CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager();
    }

    private static RemoteMediaClient receiver() {
        CastSession session = sessions().getCurrentCastSession();
        // Fails the test when no session is connected rather than returning a client from a dead
        // session.
        assertTrue(session.isConnected());
        return session.getRemoteMediaClient();
    }
}
