/*
 * Exercises the app's network helpers under Robolectric against the server Host starts before each
 * test, with ann signed in. NetworkService answers arrive as Messages on a main-looper Handler
 * that copies each into answers. The tests wait on that list, check each what code and read the
 * body from the Response in the message's Bundle. The last test flips the shadowed
 * ConnectivityManager to show that isOnline tracks the active network.
 */
package com.fentefen.catheworkouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fentefen.catheworkouts.utilsCathe.pojo.Response;
import com.fentefen.catheworkouts.utilsCathe.services.CheckInternetConnection;
import com.fentefen.catheworkouts.utilsCathe.services.NetworkService;
import com.fentefen.catheworkouts.utilsCathe.services.WebServiceUrls;
import com.fentefen.catheworkouts.utilsCathe.services.WebServices;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Message> answers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The copy is kept because the Looper recycles the original Message once handleMessage
            // returns, which would blank the fields of the one in the list.
            answers.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.signIn("ann", "ann-pass");
    }

    @Test
    public void subscriptionInfoIsTheSignedInUsers() throws Exception {
        JSONObject info = WebServices.getSubscriptionInfo(context);

        assertEquals("Ann Runner", info.getString("name"));
        assertTrue(info.getBoolean("active"));
    }

    @Test
    public void networkServiceAnswersTheHandler() throws Exception {
        NetworkService.post("{\"userId\":\"1\"}", WebServiceUrls.getUrlMyFavorites(), handler, context);
        NetworkService.GET(WebServiceUrls.SUBSCRIPTION_INFO, handler, context);
        // The two requests may answer in either order, so the test waits for both and then checks
        // the joined bodies rather than each one by position.
        Host.waitUntil(() -> answers.size() == 2);
        for (Message answer : answers) {
            // 1 marks a successful answer here; the unknown video further down comes back with 0.
            assertEquals(1, answer.what);
        }
        String bodies = data(answers.get(0)) + data(answers.get(1));
        assertTrue(bodies.contains("Step Cardio"));
        assertTrue(bodies.contains("Ann Runner"));

        // Every request goes through the one queue: no more threads.
        long threads = Host.volleyThreads();
        NetworkService.GET(WebServiceUrls.PLAY_VIDEO + "999", handler, context);
        Host.waitUntil(() -> answers.size() == 3);
        assertEquals(threads, Host.volleyThreads());
        // Video 999 is one the test expects the server not to know, so its answer is a failure
        // carrying the server's not-found text.
        assertEquals(0, answers.get(2).what);
        assertTrue(data(answers.get(2)).contains("Not found"));
    }

    @Test
    public void isOnlineFollowsTheActiveNetwork() {
        assertTrue(CheckInternetConnection.isOnline(context));

        // With no active network info set, isOnline must report false even though the
        // ConnectivityManager itself is still there.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(CheckInternetConnection.isOnline(context));
    }

    private static String data(Message message) {
        // The body travels under the key response as a Serializable Response, and getData holds
        // its raw text.
        return ((Response) message.getData().getSerializable("response")).getData();
    }
}
