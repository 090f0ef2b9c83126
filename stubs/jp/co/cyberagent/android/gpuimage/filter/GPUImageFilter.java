/*
 * Stand-in for GPUImage's base filter (see GPUImage.java): the plain filter, a colour matrix that
 * leaves the image as it is.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

public class GPUImageFilter {

    private final ColorMatrix colorMatrix;

    public GPUImageFilter() {
        this(new ColorMatrix().getArray());
    }

    protected GPUImageFilter(float[] matrix) {
        colorMatrix = new ColorMatrix(matrix);
    }

    public ColorMatrix getColorMatrix() {
        return colorMatrix;
    }
}
