/*
 * Static helpers that the screens share. They check and request permissions, send share and rate
 * intents, and size layout params from a design grid. They also show toasts and decode, resize or
 * capture bitmaps. Finally, they save a bitmap as a PNG in an external folder named after the app
 * and share such a file through a FileProvider content URI. Every size passes through scaleW or
 * scaleH, which multiply before they divide, so integer division drops at most the fraction of one
 * pixel.
 */
package belsara.clap.tocapture;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens. Sizes are given for a 1080x1920 design and scaled to the screen.
 */
public class MyUtils {

    Context cn;

    public MyUtils(Context cn) {
        this.cn = cn;
    }

    // True when every permission is granted; otherwise asks for the missing ones and returns false.
    public static boolean checkPermission(Context cn, String[] permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(cn, p) != PackageManager.PERMISSION_GRANTED)
                missing.add(p);
        }
        // An empty permissions array leaves missing empty, so the method returns true without
        // asking for anything.
        if (missing.isEmpty())
            return true;
        // A context that is not an Activity can't show the request, so nothing is asked and the
        // method still returns false. The request code passed is 1.
        if (cn instanceof Activity)
            ActivityCompat.requestPermissions((Activity) cn, missing.toArray(new String[0]), 1);
        return false;
    }

    /**
     * The web store address for this package; share puts it in its text, and rate falls back to
     * it.
     */
    static String storeLink(Context cn) {
        return "https://play.google.com/store/apps/details?id=" + cn.getPackageName();
    }

    public static void share(Context cn) {
        Intent in = new Intent(Intent.ACTION_SEND);
        in.setType("text/plain");
        in.putExtra(Intent.EXTRA_TEXT, "Take photos with a clap: " + storeLink(cn));
        cn.startActivity(Intent.createChooser(in, "Share via"));
    }

    public static void rate(Context cn) {
        try {
            // Tries the market: scheme first; if no installed app handles it, the
            // ActivityNotFoundException sends the user to the web address instead.
            cn.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + cn.getPackageName())));
        } catch (ActivityNotFoundException e) {
            cn.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(cn))));
        }
    }

    static int scaleW(Context cn, int w) {
        // Multiplying first keeps the precision: on a screen 720 pixels wide, 540 becomes 540 *
        // 720 / 1080 = 360.
        return w * cn.getResources().getDisplayMetrics().widthPixels / 1080;
    }

    static int scaleH(Context cn, int h) {
        return h * cn.getResources().getDisplayMetrics().heightPixels / 1920;
    }

    public static LinearLayout.LayoutParams getParamsL(Context cn, int w, int h) {
        return new LinearLayout.LayoutParams(scaleW(cn, w), scaleH(cn, h));
    }

    public static LinearLayout.LayoutParams getParamsLSquare(Context cn, int n) {
        // Both sides use the width scale, so the square stays square on screens whose shape
        // differs from the design's.
        return new LinearLayout.LayoutParams(scaleW(cn, n), scaleW(cn, n));
    }

    public static RelativeLayout.LayoutParams getParamsR(Context cn, int w, int h) {
        return new RelativeLayout.LayoutParams(scaleW(cn, w), scaleH(cn, h));
    }

    public static RelativeLayout.LayoutParams getParamsRSquare(Context cn, int n) {
        return new RelativeLayout.LayoutParams(scaleW(cn, n), scaleW(cn, n));
    }

    public static void Toast(Context cn, String text) {
        android.widget.Toast.makeText(cn, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static Bitmap getBitmapfromByte(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    // Scales the bitmap to fit inside w x h, keeping its aspect ratio.
    public static Bitmap getBitmapResize(Context cn, Bitmap bitmap, int w, int h) {
        // The smaller ratio makes both sides fit. For example, a 4000x3000 bitmap fitted into
        // 200x200 gets min(0.05, 0.0667) = 0.05, so it becomes 200x150.
        float ratio = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        // Math.max keeps each side at least 1 pixel, because createScaledBitmap throws on a zero
        // size, which a very thin bitmap could otherwise round to.
        int nw = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int nh = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
    }

    public static Bitmap getBitmapFromView(View view) {
        // The view must already be laid out: createBitmap throws when the width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static String gettimestring(long time, String pattern) {
        // Locale.US keeps the digits and month names the same, whatever language the device uses.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    // Writes the bitmap as <external storage>/<app_name>/<name>.png and returns that file's path.
    public static String saveBitmappath(Context cn, Bitmap bitmap, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), cn.getString(R.string.app_name));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when the write threw, after the stack trace is printed.
        return file.getAbsolutePath();
    }

    public static Bitmap getBitmapFromAsset(Context cn, String path) {
        try (InputStream in = cn.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null when the asset can't be opened; decodeStream also returns null for data
            // it can't decode.
            return null;
        }
    }

    public static void shareImage(Context cn, String path) {
        // The authority is the package name plus ".fileprovider", and it has to match the provider
        // the app declares. The read-grant flag below lets the receiving app open the content URI.
        Uri uri = FileProvider.getUriForFile(cn, cn.getPackageName() + ".fileprovider", new File(path));
        Intent in = new Intent(Intent.ACTION_SEND);
        in.setType("image/*");
        in.putExtra(Intent.EXTRA_STREAM, uri);
        in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cn.startActivity(Intent.createChooser(in, "Share image"));
    }
}
