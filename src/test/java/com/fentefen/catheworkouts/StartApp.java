package com.fentefen.catheworkouts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, as the README says: the stand-in server comes up on this machine and
 * the app points at it, the manifest's launcher activity is created and resumed under Robolectric
 * and its screen saved as target/screens/launch.png; then the user ann signs in through the form
 * and the home screen is saved as target/screens/home.png. Not one of the tests; run it with
 * mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.startServer();
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // This gives null when the manifest declares no launcher activity, and the next line then
        // fails.
        Intent launch = packageManager.getLaunchIntentForPackage("com.fentefen.catheworkouts");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        save(activity.getWindow().getDecorView(), new File("target/screens/launch.png"));
        System.out.println("Started " + launcher.getSimpleName() + "; its screen is in target/screens/launch.png");

        ((EditText) activity.findViewById(R.id.userName)).setText("ann");
        ((EditText) activity.findViewById(R.id.userPassword)).setText("ann-pass");
        activity.findViewById(R.id.loginButton).performClick();
        // The login screen finishes once sign-in succeeds, and the intent it started leads to the
        // home screen.
        Host.waitUntil(activity::isFinishing);
        // Robolectric only records a started intent, so the home screen is built from it here.
        Activity home = Robolectric.buildActivity(HomeScreenActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The screen is saved only after the workout list has arrived from the server.
        Host.waitUntil(() -> Host.texts(home.getWindow().getDecorView()).contains("Cardio Series"));
        save(home.getWindow().getDecorView(), new File("target/screens/home.png"));
        System.out.println("Signed in as ann; the home screen is in target/screens/home.png");
    }

    static void save(View view, File file) throws Exception {
        // The result is not checked, since mkdirs gives false when the folder already exists.
        file.getParentFile().mkdirs();
        // The view must already be laid out, because createBitmap throws for a width or height of
        // 0; NATIVE graphics mode is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
