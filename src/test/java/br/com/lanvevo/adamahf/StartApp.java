/*
 * A single Robolectric test drives the real app launch. start() sends http traffic to a local
 * server from BackendStandIn and builds the launcher activity. It answers one permission request,
 * then alternates runUntilStarted and launch until no new activity starts, calling show on each
 * screen. The helpers share only the static screens counter, which numbers the screenshots, and
 * native graphics mode makes draw produce real pixels for them.
 */
package br.com.lanvevo.adamahf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (README): runs the app in its host, Robolectric, and no more. Starts the backend
 * stand-in and points the JVM's proxy setting at it, launches the manifest's launcher activity through the
 * Application the manifest names, grants the permissions it asks for as a user tapping Allow would, runs the
 * main looper until the next screen is shown, and prints each screen it reaches, the last one on top, with its
 * visible texts, saving a screenshot of each as target/start-<n>-<activity>.png. Excluded from the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port returned by start(0) is the one the proxy properties below point to.
        int port = BackendStandIn.start(0);
        // http.proxyHost and http.proxyPort are the standard JVM proxy properties, so the app's
        // plain-http connections go to the local server for the rest of the run.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(launch);
        // Only the first screen's latest request is answered. Screens reached later in the loop
        // get no grant.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // The permission request shows up as a started activity. Consuming it here keeps
            // runUntilStarted from taking it for the next screen.
            shadowOf(app).getNextStartedActivity(); // the system's permission dialog, answered here
            // Granting in the shadow first makes later checkSelfPermission calls succeed. The
            // callback then gets one PERMISSION_GRANTED per requested permission, in the same
            // order.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Each screen that starts another gives way to it, as on a device (Splash -> Home -> the first-run video).
        for (Intent next = runUntilStarted(); next != null; next = runUntilStarted()) {
            // The earlier activity is not finished, only reported. The loop ends when
            // runUntilStarted returns null.
            show(activity, "Left behind");
            activity = launch(next);
        }
        show(activity, "On screen");
    }

    /**
     * Incremented before use, so the first screenshot is numbered 1.
     */
    private static int screens;

    /** Prints the screen's class and visible texts (its dialog's too) and saves a screenshot under target/. */
    private static void show(Activity activity, String label) throws IOException {
        System.out.println(label + ": " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context context = dialog != null && dialog.isShowing() ? dialog.getContext() : null;
        // Unwraps the dialog's context, for example a theme wrapper, until it reaches this
        // activity or a context that is not a wrapper. A dialog left over from an earlier screen
        // never matches.
        while (context instanceof ContextWrapper && context != activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context == activity) {
            System.out.println("  dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // target/ must already exist, or FileOutputStream throws.
        File png = new File("target/start-" + (++screens) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + png.getPath());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        // asSubclass throws ClassCastException if the component is not an Activity.
        Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        System.out.println("Starting " + component.getClassName());
        // setup() creates, starts and resumes the activity and makes its window visible. Passing
        // the intent hands its extras to the new screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Runs the main looper (and the tasks' background threads) for at least 2 s of the app's time, until an
     * activity is started, or for 10 s; returns the started activity's intent, or null.
     */
    private static Intent runUntilStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = null;
        // Trace: each pass advances the looper clock by 100 ms. If an activity starts on pass 3,
        // the loop still runs to pass 20, so 2 s of app time pass in all. If nothing starts, the
        // loop stops after 100 passes, which is 10 s.
        for (int i = 0; i < 100 && (next == null || i < 20); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (next == null) {
                // Only the first started intent is taken. Later ones stay queued for the next
                // call.
                next = shadowOf(app).getNextStartedActivity();
            }
            // The real sleep gives background threads time to progress, because idleFor only
            // advances the looper's clock.
            Thread.sleep(50);
        }
        return next;
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields extend TextView, so their texts print too, in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("    " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
