/*
 * Drives the photo editor that AppFlow.editor() opens, through its filter list, its sticker list,
 * touch gestures on a placed sticker and the save that leads on to the preview page. Setup stores
 * the editor, its RecyclerView (shared by filters and stickers) and the sticker container in
 * fields, and every test reads them; the thumbnail test replaces them with a freshly opened
 * editor. The main looper is paused, so each click is followed by idling it before anything it
 * posted can be checked. Colours are checked through single pixels of the shown or saved bitmap.
 */
package belsara.clap.tocapture;

import static belsara.clap.tocapture.AppFlow.editor;
import static belsara.clap.tocapture.AppFlow.next;
import static belsara.clap.tocapture.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import belsara.clap.tocapture.ActivityFol.EditPage;
import belsara.clap.tocapture.ActivityFol.MyCreationFol.PreviewPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTest {

    EditPage edit;
    RecyclerView list;
    ViewGroup stickers;

    @Before
    public void openEditor() {
        edit = editor();
        list = edit.findViewById(R.id.recyclerView);
        stickers = edit.findViewById(R.id.layframe);
        // Each test reads the list's adapter, so setup blocks until one has been set.
        waitFor("the filter thumbnails", () -> list.getAdapter() != null);
    }

    void tapRow(int position) {
        // Idling first lets the RecyclerView lay out its rows; a position that is not laid out has
        // no view holder and would give null here.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.laymain).performClick();
        // Runs what the click posted, so the caller sees the new photo or sticker.
        shadowOf(Looper.getMainLooper()).idle();
    }

    int photoPixel() {
        // The casts require the photo view to hold a BitmapDrawable; any other drawable throws
        // ClassCastException.
        Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.gpuImageView)).getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void aFilterRerendersThePhoto() {
        edit.findViewById(R.id.btnFilter).performClick();
        assertEquals("Filters", ((TextView) edit.findViewById(R.id.settitle)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.layrecycler).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Grayscale", ((TextView) row.findViewById(R.id.setfilter)).getText().toString());
        Bitmap thumb = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.setimg)).getDrawable()).getBitmap();
        // Thumbnails are made at a fixed width of 240 px.
        assertEquals(240, thumb.getWidth());

        int before = photoPixel();
        // The unfiltered centre is strongly blue, which makes the grayscale result below easy to
        // tell apart.
        assertTrue(Color.blue(before) > Color.red(before) + 50);
        tapRow(1);
        int gray = photoPixel();
        // Grayscale gives equal red, green and blue; 2 levels of slack allow for rounding.
        assertTrue(Math.abs(Color.red(gray) - Color.blue(gray)) <= 2);
        tapRow(0);
        // Row 0 must restore the photo exactly, not just approximately.
        assertEquals(before, photoPixel());

        // Back from the filter panel returns to the button bar and must not close the editor.
        edit.onBackPressed();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.laybtns).getVisibility());
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void filtersOpenedBeforeTheThumbnailsAreMadeFillInOnceTheyAre() {
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is held in the list instead of being run, so the thumbnails stay unmade
        // until the test releases them.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // A new editor is needed because the one from setup was opened before the executor was
        // replaced.
        edit = editor();
        list = edit.findViewById(R.id.recyclerView);
        edit.findViewById(R.id.btnFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Until its thumbnail exists, a filter row is laid out but hidden.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.laymain).getVisibility());

        // Runs the held background work; the idle that follows delivers its results on the main
        // thread.
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.laymain);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertNotNull(((ImageView) row.findViewById(R.id.setimg)).getDrawable());
    }

    View addSticker(int position) {
        edit.findViewById(R.id.btnsticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sticker panel lists 3 stickers.
        assertEquals(3, list.getAdapter().getItemCount());
        tapRow(position);
        // Assumes the newly added sticker is the container's last child.
        return stickers.getChildAt(stickers.getChildCount() - 1);
    }

    /** A touch with one finger at each x, y pair given. */
    static void touch(View view, int action, float... xy) {
        // A trailing odd value is dropped: 5 numbers make 2 fingers.
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Pointer ids are simply the finger indexes 0, 1, ...
            ids[i].id = i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xy[2 * i];
            points[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Both times are the looper's current clock; the remaining arguments give no meta or
        // button state, a precision of 1 and no device, edge flags, source or flags.
        MotionEvent event = MotionEvent.obtain(now, now, action, fingers, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // obtain() takes the event from a shared pool, so it is handed back after dispatch.
        event.recycle();
    }

    static void tap(View view) {
        // Down and up share one clock reading, so the pair counts as a quick tap.
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, MotionEvent.ACTION_UP, 5, 5);
    }

    @Test
    public void aStickerSitsCentredMovesWithADragScalesWithAPinchAndGoesOnADoubleTap() {
        View sticker = addSticker(1);
        final ImageView thumb = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.setimg);
        waitFor("a sticker's thumbnail", () -> thumb.getDrawable() != null);
        View photo = edit.findViewById(R.id.laycap);
        // A delta of 1 px allows for integer halving of odd sizes.
        assertEquals(photo.getWidth() / 2, sticker.getLeft() + sticker.getWidth() / 2, 1);
        assertEquals(photo.getHeight() / 2, sticker.getTop() + sticker.getHeight() / 2, 1);

        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sticker, MotionEvent.ACTION_MOVE, 40, 50);
        touch(sticker, MotionEvent.ACTION_UP, 40, 50);
        // Advances the paused clock a full second, so anything the drag posted has run before the
        // next gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The finger moved from (10, 10) to (40, 50), so the sticker must follow by (30, 40).
        assertEquals(30, sticker.getTranslationX(), 0.01);
        assertEquals(40, sticker.getTranslationY(), 0.01);
        assertEquals(1, stickers.getChildCount());

        // Two fingers 20 px apart end 40 px apart at a right angle: twice the size, not turned.
        touch(sticker, MotionEvent.ACTION_DOWN, 0, 0);
        // The pointer index is packed into the action bits, so this is finger 1 going down.
        touch(sticker, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 20, 0);
        touch(sticker, MotionEvent.ACTION_MOVE, 0, 0, 0, 40);
        touch(sticker, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 0, 40);
        touch(sticker, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(2, sticker.getScaleX(), 0.01);
        assertEquals(0, sticker.getRotation(), 0.01);
        // The first finger never moved, so a pinch leaves the drag offset untouched.
        assertEquals(30, sticker.getTranslationX(), 0.01);
        assertEquals(1, stickers.getChildCount());

        tap(sticker);
        // The clock only moves when the looper is idled for a time, so these two taps are 600 ms
        // apart and must not count as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tap(sticker);
        assertEquals(1, stickers.getChildCount());
        // Comes at the same clock reading as the previous tap, so this pair is a double tap and
        // removes the sticker.
        tap(sticker);
        assertEquals(0, stickers.getChildCount());
    }

    @Test
    public void nextSavesPhotoAndStickerAsANewCreation() throws InterruptedException {
        View sticker = addSticker(1);
        View photo = edit.findViewById(R.id.laycap);
        edit.findViewById(R.id.btnnext).performClick();
        String path = next(edit, PreviewPage.class).getIntent().getStringExtra("path");
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved image has the width of the photo frame laid out on screen.
        assertEquals(photo.getWidth(), saved.getWidth());
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The sticker covers the centre, which must come out mostly green.
        assertTrue(Color.green(middle) > Color.blue(middle) + 50);
        int corner = saved.getPixel(2, 2);
        // The corner lies outside the sticker and keeps the photo's blue.
        assertTrue(Color.blue(corner) > Color.green(corner));

        // Lets some real time pass before the second save, which must then produce a different
        // path.
        Thread.sleep(5);
        edit.findViewById(R.id.btnnext).performClick();
        String second = next(edit, PreviewPage.class).getIntent().getStringExtra("path");
        assertNotEquals(path, second);
        // Exactly two files in the folder means the second save did not overwrite the first and
        // nothing else was stored there.
        assertEquals(2, new File(path).getParentFile().list().length);
    }
}
