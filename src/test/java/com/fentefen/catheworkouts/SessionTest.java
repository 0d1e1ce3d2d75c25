/*
 * Drives token renewal and forced logout end to end. Each test starts a fresh server and keeps it,
 * so it can expire tokens or end subscriptions partway through. The tests then build activities
 * with Robolectric and check the Cathe shared preferences and which screens each activity starts
 * or finishes.
 */
package com.fentefen.catheworkouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fentefen.catheworkouts.utilsCathe.services.WebServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * Session upkeep: a token the server no longer honours is renewed once; a renewal refused ends
 * the session on every screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
    }

    @Test
    public void expiredTokenIsRenewedAndTheCallRepeated() throws Exception {
        String token = Host.signIn("ann", "ann-pass");
        server.expireToken(token);

        assertEquals("Ann Runner", WebServices.getSubscriptionInfo(context).getString("name"));
        // A changed stored token shows the renewal happened, and the second call shows the renewed
        // token is accepted.
        assertNotEquals(token, Host.storedToken());
        assertEquals("Ann Runner", WebServices.getSubscriptionInfo(context).getString("name"));
    }

    @Test
    public void refusedRenewalClosesEveryScreenToTheLogin() throws Exception {
        Host.signIn("ann", "ann-pass");
        Activity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Overwrites the saved token with one the server never issued, so that, as this test
        // expects, the renewal the next request tries is refused.
        context.getSharedPreferences("Cathe", 0).edit().putString("token", "never-issued").commit();

        Activity video = open("100");
        // The home screen opened earlier and the new video screen must both finish, and the saved
        // userID must be gone, before the login start is checked.
        Host.waitUntil(() -> home.isFinishing() && video.isFinishing());
        assertNull(context.getSharedPreferences("Cathe", 0).getString("userID", null));
        // The login screen is started from the screen in front, the video one.
        assertEquals(LoginActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void endedSubscriptionShowsTheServersMessageThenLogsOut() throws Exception {
        String token = Host.signIn("carol", "carol-pass");
        // The screen the user came from stays below, paused.
        ActivityController<VideoDetailActivity> below = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(context, VideoDetailActivity.class).putExtra("Workout_Id", "101")).setup();
        // Waiting for the title makes sure this screen's own load finished with the still-valid
        // token before it is paused and stopped and the session is broken.
        Host.waitUntil(() -> "Lower Body Strength".equals(((TextView) below.get().findViewById(R.id.title)).getText().toString()));
        below.pause().stop();
        server.expireToken(token);
        // Both steps come after the lower screen has loaded, so only the next screen's request
        // meets the expired token and the ended subscription.
        server.endSubscription("carol");

        Activity video = open("100");
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog expiry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your subscription ended. Renew it to keep streaming.",
                ((TextView) expiry.findViewById(android.R.id.message)).getText().toString());
        // The screen in front stays open while the dialog waits for the user.
        assertTrue(!video.isFinishing());
        // The paused screen closed itself only: no login screen yet.
        assertTrue(below.get().isFinishing());
        assertNull(shadowOf(video).getNextStartedActivity());

        // The dialog's positive button is what finishes the video screen, clears the stored token
        // and starts the login screen; the last assertion checks that exactly one screen was
        // started.
        expiry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitUntil(video::isFinishing);
        assertNull(Host.storedToken());
        Intent login = shadowOf(video).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(shadowOf(video).getNextStartedActivity());
    }

    private static Activity open(String videoId) {
        // setup takes the activity through create, start, resume and the post-create steps, and
        // the video id travels in the Workout_Id extra.
        return Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("Workout_Id", videoId)).setup().get();
    }
}
