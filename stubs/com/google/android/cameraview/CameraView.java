/*
 * Stand-in for the CameraView library's camera view (a camera device, which no registry here serves
 * and Robolectric has not got). It keeps the facing and flash it is given and, while started, answers
 * takePicture() with a plain JPEG frame of the view's size on the main thread.
 */
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends View {

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_AUTO = 3;

    /**
     * Only onPictureTaken exists here; the library's Callback also has onCameraOpened and
     * onCameraClosed, which this stub never calls.
     */
    public abstract static class Callback {
        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean opened;
    private int facing = FACING_BACK;
    private int flash = FLASH_AUTO;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void start() {
        opened = true;
        setBackgroundColor(Color.DKGRAY);
    }

    public void stop() {
        opened = false;
        setBackgroundColor(Color.BLACK);
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFlash() {
        return flash;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void takePicture() {
        // Before start() this returns silently, where the library's Camera1 implementation throws
        // IllegalStateException.
        if (!opened)
            return;
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(70, 130, 180));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        final byte[] data = out.toByteArray();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks)
                    callback.onPictureTaken(CameraView.this, data);
            }
        });
    }
}
