package com.fentefen.catheworkouts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouter;

import com.android.volley.NetworkDispatcher;
import com.fentefen.catheworkouts.utilsCathe.services.LoginService;
import com.fentefen.catheworkouts.utilsCathe.services.NetworkService;
import com.google.android.gms.cast.framework.CastContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * What Android and the service's server do around the app in a test: the stand-in server, a
 * signed-in user, the services the app starts, and the main looper run while answers arrive.
 */
final class Host {

    /**
     * Set by startServer. Tests change the server's behaviour through it, for example with
     * setUnavailable.
     */
    static StandInServer server;

    private Host() {
    }

    /**
     * The stand-in server as its data file has it, and the process-wide singletons (the app's, the
     * Cast stand-in's, the media router's) reset, as a new process would have them.
     */
    static StandInServer startServer() throws Exception {
        server = StandInServer.start();
        // Undoes data changed by an earlier test.
        server.reset();
        // Static fields outlive each test's application. Clearing them makes each singleton be
        // built again against the new one.
        for (Object[] singleton : new Object[][]{{AuthenticationManager.class, "sInstance"}, {NavigationHelper.class, "sInstance"},
                {CastContext.class, "sInstance"}, {MediaRouter.class, "sGlobal"},
                {LoginService.class, "sRequestQueue"}, {NetworkService.class, "sRequestQueue"}}) {
            Field instance = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            instance.setAccessible(true);
            // The owner is null because the fields are static.
            instance.set(null, null);
        }
        return server;
    }

    /** Signs in at the server as a client would, and stores the session where the app keeps it. */
    static String signIn(String userName, String password) throws IOException {
        // "server.url" must end with "/", since the path is appended directly.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("server.url") + "login").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The password is sent as Base64 of its UTF-8 bytes plus a newline. It is URL-encoded
        // because Base64's "+", "/" and "=" would otherwise be read as form syntax.
        String encoded = Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)) + "\n";
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("logName=" + userName + "&logPwd=" + URLEncoder.encode(encoded, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer;
        try (InputStream in = connection.getInputStream()) {
            // getInputStream throws on an HTTP error status, so a refused sign-in fails here.
            answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String token = answer.get("token").getAsString();
        // commit writes synchronously, so the activity built next reads these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cathe", Context.MODE_PRIVATE).edit()
                .putString("token", token)
                .putString("userID", answer.getAsJsonObject("user").get("id").getAsString())
                .putString("name", answer.getAsJsonObject("user").get("name").getAsString())
                .commit();
        return token;
    }

    static String storedToken() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Cathe", Context.MODE_PRIVATE).getString("token", null);
    }

    /**
     * Runs the main looper, and the services the app asked for, until done holds (10 s at most of
     * real time; the looper's clock moves 50 ms each round).
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of at least 20 ms real sleep come to 10 s. The looper clock moves 500 × 50 ms
        // = 25 s at most.
        for (int round = 0; round < 500; round++) {
            Intent service;
            // Robolectric only records started services, so each one is run here. The queue is
            // drained because a service may start another.
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                startService(service);
            }
            // Moves the paused looper's clock and runs tasks due by then, delayed posts included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            // Real time lets background network threads deliver their answers.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    @SuppressWarnings("unchecked")
    private static void startService(Intent intent) {
        try {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Volley's network threads alive in this process. */
    static long volleyThreads() {
        // Used to check that a request does not start another request queue with its own threads.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    /** A private field of the app's, read as the host's tools would. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        // getDeclaredField sees only a class's own fields, so the search walks up. The first match
        // wins, so a subclass field hides one of the same name higher up.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The shown TextView under root whose text is text. */
    static TextView view(View root, String text) {
        // isShown needs the view and all its ancestors visible, so hidden rows never match. The
        // whole text must match.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order; the first match is returned.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = view(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the card (image) whose title is title. */
    static void clickCard(View root, String title) {
        ((View) view(root, title).getParent()).findViewById(R.id.catheImageView).performClick();
    }

    /** Every text shown under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Any TextView subclass counts too. A view's own text comes before its children's.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
