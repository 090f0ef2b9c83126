/*
 * Robolectric helpers that move through the app as a user would. They start from the package's
 * launcher intent, tap a view, then take the intent the tap started and build the next activity
 * from it. Every step asserts which screen was started, so a tap that opens the wrong activity
 * fails at that step. waitFor runs the main looper while background work finishes. camera and
 * editor chain these steps, granting the permissions first.
 */
package belsara.clap.tocapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import belsara.clap.tocapture.ActivityFol.CameraPage;
import belsara.clap.tocapture.ActivityFol.EditPage;
import belsara.clap.tocapture.ActivityFol.MainActivity;

/** Walks the app as a user does: from the launcher, through the screens each tap opens. */
final class AppFlow {

    /**
     * Granted before the camera opens, so that screen doesn't stop at a permission request.
     */
    static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static MainActivity home() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Checks that the manifest's launcher entry really is MainActivity instead of assuming it.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** The screen that the last tap on {@code from} started, brought up. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return nextController(from, screen).get();
    }

    static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the oldest started intent it returns, so each call
        // consumes one. When nothing was started it returns null, and the next line fails.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup();
    }

    static void waitFor(String what, BooleanSupplier done) {
        // Polls for up to 15 seconds. Each round idles the main looper, so callbacks posted from
        // background threads get to run.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static CameraPage camera() {
        return cameraController().get();
    }

    static ActivityController<CameraPage> cameraController() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        MainActivity home = home();
        home.findViewById(R.id.btnstar).performClick();
        return nextController(home, CameraPage.class);
    }

    /** A photo taken with the timer off, then the thumbnail tapped. */
    static EditPage editor() {
        CameraPage camera = camera();
        // From the 3-second default, one tap gives 5 and the next turns the timer off, as
        // CameraTest checks, so the capture below shoots at once.
        camera.findViewById(R.id.btntimer).performClick();
        camera.findViewById(R.id.btntimer).performClick();
        camera.findViewById(R.id.btncapture).performClick();
        // Idling runs the photo callback, so a picture exists before the thumbnail is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.btnsetimg).performClick();
        EditPage edit = next(camera, EditPage.class);
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }
}
