/*
 * Checks the login screen against the test server. With no stored session it shows the form; with
 * one it finishes at once and opens home. A correct sign-in stores the user's id and name, a
 * failed one shows the server's message, and the sign-up link opens a web page. setUp only
 * restarts and resets the server, so each test begins signed out unless it calls Host.signIn.
 * submit fills both fields on a fresh activity and taps the button; startNext builds the activity
 * that was recorded as started, after checking its class.
 */
package com.fentefen.catheworkouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fentefen.catheworkouts.utilsCathe.adapter.TabsPagerAdapter;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    @Test
    public void withoutTokenShowsLoginForm() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // With no token stored, the screen stays open and shows both input fields.
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.userName).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.userPassword).getVisibility());
    }

    @Test
    public void storedTokenOpensHomeListingTheSeries() throws Exception {
        Host.signIn("ann", "ann-pass");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The stored token is checked during setup, so the screen is finishing before any waiting.
        assertTrue(login.isFinishing());
        HomeScreenActivity home = startNext(login, HomeScreenActivity.class);
        ViewPager pager = home.findViewById(R.id.pager);
        View page = ((TabsPagerAdapter) pager.getAdapter()).fragments.get("SeriesWorkoutFragment").getView();
        // The home page loads its series from the server, so the test waits for it before checking
        // the rest of the listing.
        Host.waitUntil(() -> Host.texts(page).contains("Cardio Series"));
        assertTrue(Host.texts(page).containsAll(Arrays.asList("Strength Series", "Upper Body Power", "Step Cardio", "25 Minutes")));
    }

    @Test
    public void signInStoresTheSessionAndOpensHome() throws Exception {
        LoginActivity login = submit("ann", "ann-pass");

        // The sign-in request goes through a started service, which Host.waitUntil runs, so
        // finishing marks the end of the whole exchange.
        Host.waitUntil(login::isFinishing);
        assertEquals("1", login.getSharedPreferences("Cathe", 0).getString("userID", null));
        assertEquals("Ann Runner", login.getSharedPreferences("Cathe", 0).getString("name", null));
        startNext(login, HomeScreenActivity.class);
    }

    @Test
    public void failedSignInShowsTheServersMessage() throws Exception {
        LoginActivity login = submit("ann", "wrong");
        Host.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        ShadowToast.reset();
        // The Volley thread count is taken before the second attempt so the check below shows that
        // a failed answer leaves no extra network threads.
        long threads = Host.volleyThreads();
        // An HTTP error answer (the subscription has ended) comes as what 0.
        submit("ben", "ben-pass");
        Host.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(threads, Host.volleyThreads());
        assertEquals("Your subscription ended on 2020-01-31", ShadowToast.getTextOfLatestToast());
        // An error answer stores no session.
        assertNull(Host.storedToken());
    }

    @Test
    public void emptyFieldShowsToastAndSendsNothing() {
        submit("ann", "");

        // The toast is read without waiting, since an empty field is rejected before any request
        // is made.
        assertEquals("Please fill valid Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void signUpLinkOpensTheSignUpPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.signup).performClick();

        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the scheme and path are checked, leaving the host to whatever the app is configured
        // with.
        assertEquals("http", page.getData().getScheme());
        assertEquals("/stream/", page.getData().getPath());
    }

    private static LoginActivity submit(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText(name);
        ((EditText) login.findViewById(R.id.userPassword)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
