/*
 * Stand-in for GPUImage's brightness filter (see GPUImage.java), as a colour matrix.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageBrightnessFilter extends GPUImageFilter {

    public GPUImageBrightnessFilter(float brightness) {
        super(new float[]{
                1, 0, 0, 0, 255 * brightness,
                0, 1, 0, 0, 255 * brightness,
                0, 0, 1, 0, 255 * brightness,
                0, 0, 0, 1, 0
        });
    }
}
