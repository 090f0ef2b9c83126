package belsara.clap.tocapture;

import android.graphics.Bitmap;

/**
 * Values shared between screens.
 */
public class MyConstant {

    // Prefix under which Glide finds the bundled assets; MainActivity sets it.
    public static String BaseAsset;

    // The photo handed from CameraPage to EditPage.
    public static Bitmap selectedBit;
}
