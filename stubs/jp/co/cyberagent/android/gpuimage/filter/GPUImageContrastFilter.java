/*
 * Stand-in for GPUImage's contrast filter (see GPUImage.java), as a colour matrix.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageContrastFilter extends GPUImageFilter {

    public GPUImageContrastFilter(float contrast) {
        super(new float[]{
                contrast, 0, 0, 0, 128 * (1 - contrast),
                0, contrast, 0, 0, 128 * (1 - contrast),
                0, 0, contrast, 0, 128 * (1 - contrast),
                0, 0, 0, 1, 0
        });
    }
}
