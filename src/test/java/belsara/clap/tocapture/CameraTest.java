/*
 * Robolectric tests of the camera screen. They cover the shutter countdown, the timer's cycle, the
 * flash row, the camera switch and handing the photo to the editor. They also cover the clap
 * listener, fed with synthetic microphone audio. Before each test the camera opens through
 * AppFlow, a photo counter is attached to the CameraView callback and MyConstant.selectedBit is
 * cleared. After each test the microphone source is removed.
 */
package belsara.clap.tocapture;

import static belsara.clap.tocapture.AppFlow.app;
import static belsara.clap.tocapture.AppFlow.cameraController;
import static belsara.clap.tocapture.AppFlow.next;
import static belsara.clap.tocapture.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.cameraview.CameraView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import belsara.clap.tocapture.ActivityFol.CameraPage;
import belsara.clap.tocapture.ActivityFol.EditPage;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    ActivityController<CameraPage> controller;
    CameraPage camera;
    CameraView cameraView;
    /**
     * Counts onPictureTaken calls; JUnit builds a new instance for every test, so it starts at
     * zero.
     */
    int photos;

    @Before
    public void openCamera() {
        // selectedBit is static and outlives the activity, so a photo left by an earlier test
        // would make the waits and null checks pass early.
        MyConstant.selectedBit = null;
        controller = cameraController();
        camera = controller.get();
        cameraView = camera.findViewById(R.id.cameraview);
        cameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onPictureTaken(CameraView view, byte[] data) {
                photos++;
            }
        });
    }

    @After
    public void clearMicrophone() {
        // The audio source is static as well; clearing it keeps one test's clap audio out of the
        // tests that follow.
        ShadowAudioRecord.clearSource();
    }

    void tap(int id) {
        camera.findViewById(id).performClick();
    }

    int icon(int id) {
        // Reads which drawable resource the image was created from, so icons can be compared by
        // resource id.
        return shadowOf(((ImageView) camera.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shutterCountsDownThenShootsOnceWithAThumbnail() {
        // Records each text the countdown label shows, in order.
        final List<String> shown = new ArrayList<>();
        ((TextView) camera.findViewById(R.id.setToast)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        tap(R.id.btncapture);
        // The second tap lands while the countdown runs. The asserts below expect it to be
        // ignored: one 1-2-3 sequence and one photo.
        tap(R.id.btncapture);
        waitFor("the photo", () -> MyConstant.selectedBit != null);

        assertEquals(Arrays.asList("1", "2", "3"), shown);
        assertEquals(1, photos);
        Bitmap thumb = ((BitmapDrawable) ((ImageView) camera.findViewById(R.id.btnsetimg)).getDrawable()).getBitmap();
        // The thumbnail's longer side must be 142 pixels whatever the photo's shape, and the kept
        // photo must be as tall as the preview.
        assertEquals(142, Math.max(thumb.getWidth(), thumb.getHeight()));
        assertEquals(cameraView.getHeight(), MyConstant.selectedBit.getHeight());
    }

    @Test
    public void aCountdownThatEndsWhileAwayLetsTheNextShotThrough() {
        tap(R.id.btncapture);
        // Pausing mid-countdown: the label still reaches 3, but no photo is taken while the screen
        // is away.
        controller.pause();
        final TextView shown = camera.findViewById(R.id.setToast);
        waitFor("the countdown's end", () -> "3".equals(shown.getText().toString()));
        controller.resume();
        assertEquals(0, photos);

        // After resuming, an instant shot must still go through, so the ended countdown must leave
        // nothing that blocks the shutter.
        tap(R.id.btntimer);
        tap(R.id.btntimer);
        tap(R.id.btncapture);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, photos);
    }

    @Test
    public void timerCyclesThroughFiveAndOffAndOffShootsAtOnce() {
        TextView timer = camera.findViewById(R.id.btntimer);
        // Tapping the whole timer row acts like tapping its label: from the default of 3 it moves
        // to 5.
        tap(R.id.laytimer);
        assertEquals("5", timer.getText().toString());
        assertEquals(R.drawable.timer, icon(R.id.settimerimg));
        tap(R.id.btntimer);
        // Off shows an empty label and the no-timer icon.
        assertEquals("", timer.getText().toString());
        assertEquals(R.drawable.no_timer, icon(R.id.settimerimg));

        tap(R.id.btncapture);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, photos);
        assertNotNull(MyConstant.selectedBit);

        tap(R.id.btntimer);
        // One more tap wraps from off back to 3.
        assertEquals("3", timer.getText().toString());
        assertEquals(R.drawable.timer, icon(R.id.settimerimg));
    }

    @Test
    public void flashRowSetsTheCameraIconAndLabel() {
        // Three parallel arrays: buttons[i] must set modes[i] and show icons[i].
        int[] buttons = {R.id.btnon, R.id.btnoff, R.id.btnauto};
        int[] modes = {CameraView.FLASH_ON, CameraView.FLASH_OFF, CameraView.FLASH_AUTO};
        int[] icons = {R.drawable.flash_on, R.drawable.flash_off, R.drawable.flash};
        int yellow = camera.getResources().getColor(R.color.yellow);
        for (int i = 0; i < buttons.length; i++) {
            // Each round opens the flash row again, because each choice hides it.
            tap(R.id.btnflash);
            assertEquals(View.VISIBLE, camera.findViewById(R.id.layflash).getVisibility());
            tap(buttons[i]);
            assertEquals(modes[i], cameraView.getFlash());
            assertEquals(icons[i], icon(R.id.btnflash));
            for (int b : buttons)
                assertEquals(b == buttons[i] ? yellow : Color.WHITE, ((TextView) camera.findViewById(b)).getCurrentTextColor());
            assertEquals(View.INVISIBLE, camera.findViewById(R.id.layflash).getVisibility());
            assertEquals(View.VISIBLE, camera.findViewById(R.id.laytopsub).getVisibility());
        }
    }

    @Test
    public void switchFlipsBetweenBackAndFront() {
        tap(R.id.btnswitchcamera);
        assertEquals(CameraView.FACING_FRONT, cameraView.getFacing());
        tap(R.id.btnswitchcamera);
        assertEquals(CameraView.FACING_BACK, cameraView.getFacing());
    }

    @Test
    public void thumbnailOpensTheEditorOnlyWithAPhotoAndBackForgetsIt() {
        tap(R.id.btnsetimg);
        // With no photo taken yet, tapping the thumbnail starts nothing.
        assertNull(shadowOf(camera).getNextStartedActivity());

        tap(R.id.btntimer);
        tap(R.id.btntimer);
        tap(R.id.btncapture);
        shadowOf(Looper.getMainLooper()).idle();
        tap(R.id.btnsetimg);
        EditPage edit = next(camera, EditPage.class);
        shadowOf(Looper.getMainLooper()).idle();
        View photo = edit.findViewById(R.id.laycap);
        Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.gpuImageView)).getDrawable()).getBitmap();
        assertEquals(photo.getWidth(), shown.getWidth());
        assertEquals(photo.getHeight(), shown.getHeight());
        // The editor's image fills laycap exactly and keeps the camera preview's shape to within
        // 0.02.
        assertEquals((float) cameraView.getWidth() / cameraView.getHeight(), (float) shown.getWidth() / shown.getHeight(), 0.02);

        // Leaving the camera clears the shared bitmap, so the next visit starts without a photo.
        camera.onBackPressed();
        assertNull(MyConstant.selectedBit);
        assertTrue(camera.isFinishing());
    }

    /** A clap: a burst of noise that dies away, then the room's low noise, as the microphone hears them. */
    static void microphoneHears(final boolean clap) {
        // A fixed seed makes every run hear the same samples.
        final Random random = new Random(0);
        // Kept in an array so the anonymous reader can change it; only the first read after the
        // source is set carries the burst.
        final boolean[] first = {true};
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // A clap frame's noise starts with a standard deviation of 16100 and shrinks by a
                // factor of e every 100 samples. The room's noise stays at 100, a mean amplitude
                // of about 80, which is above RecorderThread's silence floor of 30, so these
                // frames still reach the detector.
                double loud = first[0] && clap ? 16000 : 0;
                first[0] = false;
                for (int i = 0; i < size / 2; i++) {
                    short s = (short) (random.nextGaussian() * (100 + loud * Math.exp(-i / 100.0)));
                    // Little-endian 16-bit PCM: the low byte comes first, as RecorderThread joins
                    // the two bytes.
                    data[offset + 2 * i] = (byte) s;
                    data[offset + 2 * i + 1] = (byte) (s >> 8);
                }
                // Always fills the whole request, so RecorderThread's full-frame check passes.
                return size;
            }
        });
    }

    ServiceController<ClapService> listen(boolean clap) {
        // Opening the camera started ClapService; the test builds the service from that same
        // intent.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(ClapService.class.getName(), started.getComponent().getClassName());
        // Timer off, so a detected clap shoots at once instead of counting down.
        tap(R.id.btntimer);
        tap(R.id.btntimer);
        // The source is set before create, because ClapService opens the recorder in onCreate.
        microphoneHears(clap);
        return Robolectric.buildService(ClapService.class, started).create().startCommand(0, 1);
    }

    static void waitAWhile() {
        long end = System.currentTimeMillis() + 1500;
        // About 1.5 seconds, with the looper idled throughout, so any late photo would still be
        // delivered and counted.
        waitFor("time to pass", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void aClapTakesOnePhoto() {
        ServiceController<ClapService> service = listen(true);
        waitFor("a photo", () -> photos > 0);
        // Keeps listening after the first photo, so a second photo from the decaying tail or the
        // noise after it would be caught.
        waitAWhile();
        service.destroy();
        assertEquals(1, photos);
    }

    @Test
    public void theRoomsNoiseTakesNothing() {
        ServiceController<ClapService> service = listen(false);
        waitAWhile();
        service.destroy();
        assertEquals(0, photos);
    }

    @Test
    public void clapOffStopsListeningEvenAfterLeavingAndComingBack() {
        // Opening the camera started the listener.
        assertNotNull(shadowOf(app()).getNextStartedService());
        tap(R.id.btnclaponff);
        assertEquals("OFF", ((TextView) camera.findViewById(R.id.btnclaponff)).getText().toString());
        assertEquals(ClapService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // A pause and resume with clap off must not start the service again.
        controller.pause().resume();
        assertNull(shadowOf(app()).getNextStartedService());
        tap(R.id.btnclaponff);
        assertEquals("ON", ((TextView) camera.findViewById(R.id.btnclaponff)).getText().toString());
        assertNotNull(shadowOf(app()).getNextStartedService());
    }
}
