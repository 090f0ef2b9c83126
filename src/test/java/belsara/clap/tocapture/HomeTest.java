/*
 * Checks the launcher screen that AppFlow.home() starts: sizes scaled from a 1080x1920 design, a
 * permission request on start that must be fully granted before the start button opens the camera,
 * and the buttons that start the creations page, a share chooser and the store page. Permissions
 * are granted through the shadow of AppFlow.app(), and each check of a started activity reads the
 * next intent recorded on the home screen.
 */
package belsara.clap.tocapture;

import static belsara.clap.tocapture.AppFlow.PERMISSIONS;
import static belsara.clap.tocapture.AppFlow.app;
import static belsara.clap.tocapture.AppFlow.home;
import static belsara.clap.tocapture.AppFlow.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belsara.clap.tocapture.ActivityFol.CameraPage;
import belsara.clap.tocapture.ActivityFol.MainActivity;
import belsara.clap.tocapture.ActivityFol.MyCreationFol.MyCreation;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startsFromTheLauncherWithItsViewsSized() {
        MainActivity home = home();
        View start = home.findViewById(R.id.btnstar);
        // 378x437 of a 1080x1920 design on the 320x470 screen.
        assertEquals(378 * 320 / 1080, start.getWidth());
        // Integer arithmetic truncates: 437 × 470 = 205390, divided by 1920 is 106.97, so 106 is
        // expected rather than 107.
        assertEquals(437 * 470 / 1920, start.getHeight());
        assertTrue(home.findViewById(R.id.setimg).getHeight() > 0);
    }

    @Test
    public void asksForThePermissionsAndOpensTheCameraOnlyOnceGranted() {
        MainActivity home = home();
        // The request for all of PERMISSIONS is made as soon as the screen starts.
        assertArrayEquals(PERMISSIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // Drops anything started so far, so the null check below sees only what the click starts.
        shadowOf(home).clearNextStartedActivities();

        shadowOf(app()).grantPermissions(PERMISSIONS[0], PERMISSIONS[1]);
        home.findViewById(R.id.btnstar).performClick();
        // With the first two granted, the click asks only for the third and must not open the
        // camera.
        assertArrayEquals(new String[]{PERMISSIONS[2]}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(app()).grantPermissions(PERMISSIONS);
        home.findViewById(R.id.btnstar).performClick();
        next(home, CameraPage.class);
    }

    @Test
    public void routesToCreationsShareAndRate() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        MainActivity home = home();
        home.findViewById(R.id.btncreation).performClick();
        next(home, MyCreation.class);

        home.findViewById(R.id.btnshare).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=belsara.clap.tocapture"));

        home.findViewById(R.id.btnrate).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=belsara.clap.tocapture", rate.getDataString());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStoreApp() {
        MainActivity home = home();
        // From here startActivity throws ActivityNotFoundException for any intent nothing
        // resolves, so the store intent fails and only the web intent registered below can start.
        shadowOf(app()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=belsara.clap.tocapture"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(home).clearNextStartedActivities();

        home.findViewById(R.id.btnrate).performClick();
        // Only the data is compared, because that is what identifies the web page.
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
    }
}
