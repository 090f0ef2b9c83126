/*
 * Robolectric tests of the saved-photos screen and its preview. creation writes small PNGs with
 * chosen modification times into a "Clap To Capture" folder on external storage. myCreation
 * reaches the screen from home by tapping the creations button. The tests cover a missing folder,
 * newest-first order in a two-column grid, each item opening the preview with its path, and
 * sharing and deleting from the preview.
 */
package belsara.clap.tocapture;

import static belsara.clap.tocapture.AppFlow.PERMISSIONS;
import static belsara.clap.tocapture.AppFlow.app;
import static belsara.clap.tocapture.AppFlow.home;
import static belsara.clap.tocapture.AppFlow.next;
import static belsara.clap.tocapture.AppFlow.nextController;
import static belsara.clap.tocapture.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import belsara.clap.tocapture.ActivityFol.MainActivity;
import belsara.clap.tocapture.ActivityFol.MyCreationFol.MyCreation;
import belsara.clap.tocapture.ActivityFol.MyCreationFol.PreviewPage;

@RunWith(RobolectricTestRunner.class)
public class CreationTest {

    static File creation(String name, long modified) throws IOException {
        // The screen finds these files only if this name matches the folder the app reads.
        File dir = new File(Environment.getExternalStorageDirectory(), "Clap To Capture");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is a blank 40x30 image; only the file and its time matter here.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Order comes from this time. The names run a, b, c while the times run old, new, middle,
        // so sorting by name would fail the grid test.
        file.setLastModified(modified);
        return file;
    }

    static ActivityController<MyCreation> myCreation() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        MainActivity home = home();
        home.findViewById(R.id.btncreation).performClick();
        ActivityController<MyCreation> controller = nextController(home, MyCreation.class);
        // Idling lets the grid load and lay out before the test reads its children.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static RecyclerView grid(MyCreation screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    static PreviewPage open(MyCreation screen, int position) {
        // The click goes to the card view inside the item, not to the item's root view.
        grid(screen).getChildAt(position).findViewById(R.id.card_view).performClick();
        return next(screen, PreviewPage.class);
    }

    @Test
    public void withNoFolderTheScreenIsEmpty() {
        // Without the folder the screen sets no adapter at all, not an empty one.
        assertNull(grid(myCreation().get()).getAdapter());
    }

    @Test
    public void gridShowsNewestFirstInTwoColumns() throws IOException {
        File old = creation("Img_a.png", 1_000_000L);
        File newest = creation("Img_b.png", 3_000_000L);
        File middle = creation("Img_c.png", 2_000_000L);
        MyCreation screen = myCreation().get();
        RecyclerView grid = grid(screen);
        assertEquals(3, grid.getChildCount());
        // Two columns: the first two items share a top edge, and the third starts a lower row.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        assertTrue(grid.getChildAt(2).getTop() > grid.getChildAt(0).getTop());

        // Each item passes its file's absolute path to the preview as the "path" extra.
        assertEquals(newest.getAbsolutePath(), open(screen, 0).getIntent().getStringExtra("path"));
        assertEquals(middle.getAbsolutePath(), open(screen, 1).getIntent().getStringExtra("path"));
        assertEquals(old.getAbsolutePath(), open(screen, 2).getIntent().getStringExtra("path"));
    }

    @Test
    public void previewShowsSharesAndDeletes() throws IOException {
        File file = creation("Img_a.png", 1_000_000L);
        ActivityController<MyCreation> controller = myCreation();
        final PreviewPage preview = open(controller.get(), 0);
        // The image arrives after the activity is set up, so the test polls until a drawable
        // appears.
        waitFor("the image", () -> ((ImageView) preview.findViewById(R.id.setimg)).getDrawable() != null);

        preview.findViewById(R.id.btnshare).performClick();
        // The started intent is a chooser; the share intent itself is its EXTRA_INTENT.
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI, as FileProvider gives, rather than a file: path.
        assertEquals("content", image.getScheme());
        assertTrue(image.getPath().endsWith("/Clap To Capture/Img_a.png"));

        preview.findViewById(R.id.btndelete).performClick();
        assertFalse(file.exists());
        // Deleting removes the file and closes the preview.
        assertTrue(preview.isFinishing());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The folder still exists but is empty, so this time there is an adapter with zero items,
        // unlike the missing-folder case.
        assertEquals(0, grid(controller.get()).getAdapter().getItemCount());
    }
}
