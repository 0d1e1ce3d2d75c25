/*
 * Drives the home screen's tab pages under Robolectric against the test server with a user already
 * signed in. Each test checks what a page lists, how the search dialog filters it, and which
 * detail screen a card opens with which extras. setUp restarts and resets the server and
 * singletons, stores a session, and then builds the activity. Tests click tab views and block in
 * Host.waitUntil, which runs the main looper and any started services until the page's text
 * matches. Host.texts returns every shown TextView under a page in layout order, so section
 * headers and lengths appear among the titles in each expected list.
 */
package com.fentefen.catheworkouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fentefen.catheworkouts.Fragments.RotationsFragment;
import com.fentefen.catheworkouts.Fragments.SettingsFragments;
import com.fentefen.catheworkouts.utilsCathe.adapter.TabsPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.List;

/**
 * The fixed 400dp by 1000dp screen makes layouts resolve the same way on each run, so the set of
 * shown views, and hence the texts compared, stays stable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class HomeScreenActivityTest {

    /**
     * A new instance is built for each test, after sign-in has stored the session.
     */
    private HomeScreenActivity home;

    @Before
    public void setUp() throws Exception {
        // The server and singletons must be reset before signIn writes the session, and signIn
        // must come before the activity is built so it starts with a stored token.
        Host.startServer();
        Host.signIn("ann", "ann-pass");
        // setup() takes the activity through create, start, resume and visible, so the tab views
        // exist before the tests click them.
        home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
    }

    @Test
    public void byTypeListsRowsPerTypeAndCardOpensDetails() throws Exception {
        home.findViewById(R.id.viewByType).performClick();
        View page = page("TypeWorkoutFragment");
        // The listing arrives asynchronously from the server, so the assertion below would race
        // without this wait.
        Host.waitUntil(() -> Host.texts(page).contains("Morning Stretch Détente"));
        assertTrue(Host.texts(page).containsAll(Arrays.asList("Strength", "Cardio", "Stretch", "Lower Body Strength")));

        Host.clickCard(page, "Morning Stretch Détente");
        // next pops the intent the card tap recorded and checks it targets the detail screen; the
        // workout's id travels as the string extra Workout_Id.
        assertEquals("103", next(VideoDetailActivity.class).getStringExtra("Workout_Id"));
    }

    @Test
    public void searchFiltersTheSeriesPageAndClearReloads() throws Exception {
        View page = page("SeriesWorkoutFragment");
        Host.waitUntil(() -> Host.texts(page).contains("Step Cardio"));
        AlertDialog dialog = openSearch();
        // The "Series" placeholder comes once, before the two series.
        assertEquals(3, home.series_spinner.getCount());
        assertEquals("Series", home.series_spinner.getItemAtPosition(0).toString());
        // The fields are set before the positive button is pressed because the query they form is
        // sent only on confirm.
        home.search_editText.setText("lower");
        home.type_spinner.setSelection(1);
        home.length_spinner.setSelection(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait is on an unmatched title disappearing, because the matching rows were already
        // on the page before filtering.
        Host.waitUntil(() -> !Host.texts(page).contains("Step Cardio"));
        assertEquals(Arrays.asList("Strength", "Lower Body Strength", "30 Minutes"), Host.texts(page));
        // The clear button is shown only while a filter is applied; pressing it below reloads the
        // full list and hides it again.
        assertEquals(View.VISIBLE, home.findViewById(R.id.clear_search).getVisibility());

        home.findViewById(R.id.clear_search).performClick();
        Host.waitUntil(() -> Host.texts(page).contains("Step Cardio"));
        assertEquals(View.GONE, home.findViewById(R.id.clear_search).getVisibility());
    }

    @Test
    public void searchFillsTheFavoritesAndTypePages() throws Exception {
        home.findViewById(R.id.favorite).performClick();
        View favorites = page("FavoriteFragment");
        Host.waitUntil(() -> Host.texts(favorites).contains("Cardio and Stretch"));
        AlertDialog dialog = openSearch();
        home.search_editText.setText("step");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> !Host.texts(favorites).contains("Cardio and Stretch"));
        // Both section headers stay after filtering, even when the premix section is left empty;
        // the leading space in the first header is exactly as the page shows it.
        assertEquals(Arrays.asList(" MY FAVORITE WORKOUTS", "Step Cardio", "40 Minutes", "MY FAVORITE PREMIXES"), Host.texts(favorites));

        // The search applies to whichever page is current, so the test first moves to the workouts
        // tab group and then to the by-type page.
        home.findViewById(R.id.catheworkout).performClick();
        home.findViewById(R.id.viewByType).performClick();
        View types = page("TypeWorkoutFragment");
        Host.waitUntil(() -> Host.texts(types).contains("Step Cardio"));
        dialog = openSearch();
        // The text reaches the server as UTF-8.
        home.search_editText.setText("détente");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> !Host.texts(types).contains("Step Cardio"));
        // Only the one accented workout matches, listed under its type header with its length.
        assertEquals(Arrays.asList("Stretch", "Morning Stretch Détente", "12 Minutes"), Host.texts(types));
    }

    @Test
    public void sharedSearchSortsAndFiltersByLength() throws Exception {
        home.findViewById(R.id.share).performClick();
        View shared = page("SharedWorkoutFragment");
        Host.waitUntil(() -> Host.texts(shared).contains("Leg Day"));
        AlertDialog dialog = openSearch();
        // The series spinner here sets an ordering rather than a series, which the wait below
        // detects by where one title lands.
        home.series_spinner.setSelection(3);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Each card's title is followed by its length, so a title at size minus two is the last
        // card on the page.
        Host.waitUntil(() -> Host.texts(shared).lastIndexOf("Sweat Session") == Host.texts(shared).size() - 2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.clear_search).getVisibility());

        dialog = openSearch();
        // The second search changes only the length filter; the ordering chosen before still
        // applies.
        home.length_spinner.setSelection(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> !Host.texts(shared).contains("Leg Day"));
        // The first section keeps its header with no rows, and the same workout appears in two
        // sections.
        assertEquals(Arrays.asList("MY WORKOUT BLENDER WORKOUTS", "FAVORITE WORKOUT BLENDER AND SHARED WORKOUTS", "Stretch Break", "12 Minutes",
                "IMPORTED SHARED WORKOUTS", "Stretch Break", "12 Minutes"), Host.texts(shared));
    }

    @Test
    public void favoritesTabListsBothSectionsAndPremixOpensItsDetails() throws Exception {
        home.findViewById(R.id.favorite).performClick();
        View favorites = page("FavoriteFragment");
        Host.waitUntil(() -> Host.texts(favorites).contains("Cardio and Stretch"));
        // The favorites page holds two sections: favorite workouts first, then favorite premixes,
        // each card showing a title and a length.
        assertEquals(Arrays.asList(" MY FAVORITE WORKOUTS", "Step Cardio", "40 Minutes", "MY FAVORITE PREMIXES", "Cardio and Stretch", "40 Minutes"),
                Host.texts(favorites));

        Host.clickCard(favorites, "Cardio and Stretch");
        // A premix card opens PremixDetailsActivity, while a workout card opens
        // VideoDetailActivity; each next call consumes one recorded intent, so the click order
        // matches the asserts.
        assertEquals("301", next(PremixDetailsActivity.class).getStringExtra("Workout_Id"));
        Host.clickCard(favorites, "Step Cardio");
        assertEquals("102", next(VideoDetailActivity.class).getStringExtra("Workout_Id"));
    }

    @Test
    public void sharedTabListsTheSectionsAndCardOpensDetails() throws Exception {
        home.findViewById(R.id.share).performClick();
        View shared = page("SharedWorkoutFragment");
        Host.waitUntil(() -> Host.texts(shared).contains("Leg Day"));
        // Without a search, the imported section lists its cards in server order, unlike the
        // sorted result in the search test.
        assertEquals(Arrays.asList("MY WORKOUT BLENDER WORKOUTS", "Leg Day", "24 Minutes",
                "FAVORITE WORKOUT BLENDER AND SHARED WORKOUTS", "Stretch Break", "12 Minutes",
                "IMPORTED SHARED WORKOUTS", "Sweat Session", "40 Minutes", "Stretch Break", "12 Minutes"), Host.texts(shared));

        Host.clickCard(shared, "Sweat Session");
        Intent details = next(SharedWorkoutDetailActivity.class);
        assertEquals("401", details.getStringExtra("Workout_Id"));
        // The detail screen also receives the header of the section the card came from, as
        // video_title.
        assertEquals("IMPORTED SHARED WORKOUTS", details.getStringExtra("video_title"));
    }

    @Test
    public void settingsAreStoredWherePlayerReadsThemAndLogOutReturnsToLogin() throws Exception {
        home.findViewById(R.id.settings).performClick();
        // The settings page is built lazily by the pager, so the test waits until its Log out row
        // is shown.
        Host.waitUntil(() -> Host.view(home.findViewById(R.id.pager), "Log out") != null);
        View page = fragment(SettingsFragments.class, "Log out");
        // Rows take clicks on the label's grandparent, the whole row view; the values land in the
        // same preferences file the player reads in PlayerActivityTest.
        SharedPreferences settings = home.getSharedPreferences("CatheSettings", 0);

        ((View) Host.view(page, "Play over Wi-Fi only").getParent().getParent()).performClick();
        assertTrue(settings.getBoolean("wifionly", false));
        ((View) Host.view(page, "Video quality").getParent().getParent()).performClick();
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Picking list position 2 stores the string "2"; the wait covers the write happening in a
        // callback run by the looper.
        Host.waitUntil(() -> "2".equals(settings.getString("videoQuality", null)));

        ((View) Host.view(page, "Log out").getParent().getParent()).performClick();
        Host.waitUntil(home::isFinishing);
        // Logging out removes the token from the session preferences that Host.signIn filled.
        assertNull(Host.storedToken());
        // The asserts inside next are the check here: the activity started after logout must be
        // LoginActivity.
        next(LoginActivity.class);
    }

    @Test
    public void rotationsLeadDownToAVideo() throws Exception {
        home.findViewById(R.id.settings).performClick();
        // Settings is selected first so that the icon checks below show the earlier selection lost
        // its highlight.
        home.findViewById(R.id.rotations).performClick();
        // Only the selected tab is orange.
        assertEquals(R.drawable.ic_settings_black_48px, shadowOf(((ImageView) home.findViewById(R.id.settings)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.tabrotationsorange, shadowOf(((ImageView) home.findViewById(R.id.rotations)).getDrawable()).getCreatedFromResId());
        View pager = home.findViewById(R.id.pager);
        // The month list comes from the server, so the test waits for the month row before tapping
        // it.
        Host.waitUntil(() -> Host.view(pager, "December 2026") != null);
        ((View) Host.view(pager, "December 2026").getParent()).performClick();
        // The rotations screen is built from the recorded intent so it receives exactly the extras
        // the tap sent.
        RotationsActivity december = Robolectric.buildActivity(RotationsActivity.class, next(RotationsActivity.class)).setup().get();
        View list = december.findViewById(R.id.frag_container);
        Host.waitUntil(() -> Host.texts(list).contains("Day 3"));
        assertEquals("December 2026", ((android.widget.TextView) december.findViewById(R.id.rotations_title)).getText().toString());
        List<String> days = Host.texts(list);
        // Only a day with a workout shows the ">" marker; a rest day shows its label instead.
        assertEquals(Arrays.asList("Day 1", "Upper Body Power", ">", "Day 2", "Rest day", "Day 3"), days.subList(0, 6));
        ((View) Host.view(list, "Rest day").getParent()).performClick();
        // A tap on a rest day starts nothing, while a workout day below opens that workout's
        // details with id 100.
        assertNull(shadowOf(december).getNextStartedActivity());
        ((View) Host.view(list, "Upper Body Power").getParent()).performClick();
        assertEquals("100", shadowOf(december).getNextStartedActivity().getStringExtra("Workout_Id"));

        home.findViewById(R.id.workout_rotations).performClick();
        Host.waitUntil(() -> Host.view(pager, "Cardio Series") != null);
        ((View) Host.view(fragment(RotationsFragment.class, "Cardio Series"), "Strength Series").getParent()).performClick();
        RotationsActivity series = Robolectric.buildActivity(RotationsActivity.class, next(RotationsActivity.class)).setup().get();
        Host.waitUntil(() -> Host.texts(series.findViewById(R.id.frag_container)).contains("Strength Series Rotation"));
        ((View) Host.view(series.findViewById(R.id.frag_container), "Strength Series Rotation").getParent()).performClick();
        Intent details = shadowOf(series).getNextStartedActivity();
        // Rotation details are requested by the TYPE ordinal and an int id, not by the string
        // Workout_Id extra.
        assertEquals(RotationsFragment.TYPE.ROTATION_DETAILS.ordinal(), details.getIntExtra(RotationsFragment.EXTRA_TYPE, -1));
        assertEquals(510, details.getIntExtra(RotationsFragment.EXTRA_ID, -1));
    }

    @Test
    public void rotationsLeftWhileLoadingCloseTheirDialog() {
        // A paused executor holds background tasks queued, so loading never completes and the
        // loading dialog stays open.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        ActivityController<RotationsActivity> december = Robolectric.buildActivity(RotationsActivity.class,
                new Intent(home, RotationsActivity.class).putExtra(RotationsFragment.EXTRA_TYPE, RotationsFragment.TYPE.ROTATION_DETAILS.ordinal())
                        .putExtra(RotationsFragment.EXTRA_ID, 500)).setup();
        // The latest dialog is the loading one the rotations screen opened during setup.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Taking the activity down while it is still loading must dismiss that dialog.
        december.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    private AlertDialog openSearch() throws Exception {
        home.findViewById(R.id.search).performClick();
        // The dialog may be built after the click's work runs on the looper, so the helper waits
        // until the latest dialog is a showing AlertDialog.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private View page(String name) {
        ViewPager pager = home.findViewById(R.id.pager);
        // The adapter keeps its pages in a map keyed by name; the view is read on each call
        // because a page's view exists only once its fragment has been created.
        return ((TabsPagerAdapter) pager.getAdapter()).fragments.get(name).getView();
    }

    /** The view of the page of that type which shows text. */
    private View fragment(Class<? extends Fragment> type, String text) {
        // All fragments are scanned, because several of the same type can be attached and only one
        // shows the given text.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && Host.view(fragment.getView(), text) != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private Intent next(Class<? extends Activity> expected) {
        // Robolectric returns and removes the oldest recorded start, so each call checks the next
        // activity in order.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
