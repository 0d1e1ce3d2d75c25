/*
 * Robolectric tests of the detail screens against a StandInServer, started and signed into before
 * each test. Each test opens a screen with a "Workout_Id" extra, waits for the loaded text and
 * checks its fields. It then toggles the favourite and confirms the change on the server, checks
 * the intent each button starts, and for list screens builds the next activity from that intent.
 * Screens load asynchronously, so every check of loaded content first waits through
 * Host.waitUntil.
 */
package com.fentefen.catheworkouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.server.StandInServer;

/**
 * The detail screens of a video, a premix and a shared workout, with their lists and favourites.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class DetailsTest {

    /**
     * Kept so tests can ask the server whether a favourite was stored.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        // Every test runs signed in as this account.
        Host.signIn("ann", "ann-pass");
    }

    @Test
    public void videoDetailsFavouriteAndPremixes() throws Exception {
        VideoDetailActivity video = open(VideoDetailActivity.class, "100");
        Host.waitUntil(() -> text(video, R.id.title).equals("Upper Body Power"));
        // The order is series, length, MET and equipment values.
        assertEquals(Arrays.asList("Strength Series", "25", "5.5", "Dumbbells"),
                Arrays.asList(text(video, R.id.series), text(video, R.id.length_value), text(video, R.id.met_value), text(video, R.id.equipment_value)));
        toggleFavorite(video, R.id.remove, "videos", "100");

        View premixes = video.findViewById(R.id.frag_premixes);
        Host.waitUntil(() -> Host.view(premixes, "Quick Strength Mix") != null);
        // The favourite button sits in the same row as the title, so it is found through the
        // title's parent.
        View row = (View) Host.view(premixes, "Quick Strength Mix").getParent();
        row.findViewById(R.id.favorite_item).performClick();
        // The button is activated as soon as it is clicked, before the server is updated; the
        // following wait checks the server.
        assertTrue(row.findViewById(R.id.favorite_item).isActivated());
        Host.waitUntil(() -> server.isFavorite("1", "premixes", "300"));

        // Tapping a premix title starts PlayerActivity in premix-download mode for that premix id.
        Host.view(premixes, "Quick Strength Mix").performClick();
        Intent player = next(video, PlayerActivity.class);
        assertTrue(player.getBooleanExtra(PlayerActivity.EXTRA_PREMIX_DOWNLOAD, false));
        assertEquals("300", player.getStringExtra(PlayerActivity.EXTRA_PREMIX_ID));

        video.findViewById(R.id.premixes).performClick();
        // The started intent is used to build the list screen, so the list gets exactly the extras
        // the button set.
        Activity list = Robolectric.buildActivity(VideoDetailsPremixesActivity.class, next(video, VideoDetailsPremixesActivity.class)).setup().get();
        Host.waitUntil(() -> Host.view(list.getWindow().getDecorView(), "Quick Strength Mix") != null);
    }

    @Test
    public void premixDetailsChaptersFavouriteAndPlay() throws Exception {
        PremixDetailsActivity premix = open(PremixDetailsActivity.class, "300");
        Host.waitUntil(() -> text(premix, R.id.title).equals("Quick Strength Mix"));
        assertEquals("30", text(premix, R.id.length_value));
        View chapters = premix.findViewById(R.id.premix_chapters_list);
        Host.waitUntil(() -> Host.texts(chapters).contains("Cool-down"));
        // Chapter titles alternate with their lengths in hh:mm:ss form. The four chapters here
        // match the four in the play intent's chapter array.
        assertEquals(Arrays.asList("Warm-up", "00:05:00", "Break", "00:00:30", "Squats and lunges", "00:20:00", "Cool-down", "00:05:00"),
                Host.texts(chapters));
        toggleFavorite(premix, R.id.favs, "premixes", "300");

        premix.findViewById(R.id.play).performClick();
        Intent player = next(premix, PlayerActivity.class);
        assertTrue(player.getBooleanExtra(PlayerActivity.EXTRA_PREMIX_CHAPTERS, false));
        assertEquals(4, new JSONArray(player.getStringExtra(PlayerActivity.EXTRA_CHPTERS_ARRAY)).length());

        premix.findViewById(R.id.button_chapters).performClick();
        Activity list = Robolectric.buildActivity(PremixChaptersActivity.class, next(premix, PremixChaptersActivity.class)).setup().get();
        // The chapters screen must list the same texts, in the same order, as the embedded list.
        Host.waitUntil(() -> Host.texts(list.getWindow().getDecorView()).equals(Host.texts(chapters)));
    }

    @Test
    public void sharedWorkoutDetailsChaptersFavouriteAndPlay() throws Exception {
        // The "video_title" extra appears as the series text, as the next assertion shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedWorkoutDetailActivity.class)
                .putExtra("Workout_Id", "401").putExtra("video_title", "IMPORTED SHARED WORKOUTS");
        SharedWorkoutDetailActivity shared = Robolectric.buildActivity(SharedWorkoutDetailActivity.class, intent).setup().get();
        Host.waitUntil(() -> text(shared, R.id.title).equals("Sweat Session"));
        assertEquals(Arrays.asList("IMPORTED SHARED WORKOUTS", "40", "Ben Lifter", "BQ4M9"),
                Arrays.asList(text(shared, R.id.series), text(shared, R.id.length_value), text(shared, R.id.created_by_value), text(shared, R.id.shared_workout_value)));
        toggleFavorite(shared, R.id.favs, "workouts", "401");

        shared.findViewById(R.id.play).performClick();
        Intent player = next(shared, PlayerActivity.class);
        assertTrue(player.getBooleanExtra(PlayerActivity.EXTRA_PREMIX, false));
        assertEquals(3, new JSONArray(player.getStringExtra(PlayerActivity.EXTRA_CHPTERS_ARRAY)).length());

        shared.findViewById(R.id.button_chapters).performClick();
        Activity list = Robolectric.buildActivity(SharedWorkoutChaptersActivity.class, next(shared, SharedWorkoutChaptersActivity.class)).setup().get();
        Host.waitUntil(() -> Host.texts(list.getWindow().getDecorView()).contains("Step intervals"));
        // Rows follow SharedWorkoutChaptersFragment's order: workout title, chapter title, then
        // length, here a bare number rather than hh:mm:ss.
        assertEquals(Arrays.asList("Step Cardio", "Warm-up", "5", "Step Cardio", "Step intervals", "30", "Step Cardio", "Cool-down", "5"),
                Host.texts(list.getWindow().getDecorView()));
    }

    @Test
    public void ownSharedWorkoutIsCreatedByMe() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedWorkoutDetailActivity.class).putExtra("Workout_Id", "400");
        SharedWorkoutDetailActivity shared = Robolectric.buildActivity(SharedWorkoutDetailActivity.class, intent).setup().get();
        Host.waitUntil(() -> text(shared, R.id.title).equals("Leg Day"));
        assertEquals("me", text(shared, R.id.created_by_value));
    }

    @Test
    public void favoriteActivityListsBothSections() throws Exception {
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        View list = favorites.findViewById(R.id.recycler_view_verticle);
        Host.waitUntil(() -> Host.texts(list).contains("MY FAVORITE PREMIXES"));
        // The exact list includes the leading space of the first section header, and each section
        // shows every favourite with its length.
        assertEquals(Arrays.asList(" MY FAVORITE WORKOUTS", "Step Cardio", "40 Minutes", "MY FAVORITE PREMIXES", "Cardio and Stretch", "40 Minutes"),
                Host.texts(list));
    }

    /** Adds the favourite through the button, then removes it; the server confirms each. */
    private void toggleFavorite(Activity activity, int button, String kind, String id) throws Exception {
        // Precondition: the item must not be a favourite yet, or the first assertion fails. The
        // item ends removed again, leaving the server as it was found.
        Button favorite = activity.findViewById(button);
        assertEquals(activity.getString(R.string.addfav), favorite.getText().toString());
        favorite.performClick();
        Host.waitUntil(() -> favorite.getText().toString().equals(activity.getString(R.string.removefav)));
        assertTrue(server.isFavorite("1", kind, id));
        favorite.performClick();
        Host.waitUntil(() -> favorite.getText().toString().equals(activity.getString(R.string.addfav)));
        assertFalse(server.isFavorite("1", kind, id));
    }

    private static <T extends Activity> T open(Class<T> screen, String id) {
        // Every detail screen here takes its id in the "Workout_Id" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Workout_Id", id);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // start; calls must follow the clicks in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails when the click started a different screen.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
