/*
 * Builds the editor's filter list as two parallel lists, display names and FilterType values, and
 * turns a FilterType into a new GPUImage filter object. getAllFilter adds the six entries through
 * addFilter, which appends to both lists in one step, so index i in names pairs with index i in
 * filters. createFilterForType builds a fresh filter on every call.
 */
package belsara.clap.tocapture;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

/**
 * The editor's filters: their types, display names, and the GPUImage filter for each.
 */
public class GPUImageFilterTools {

    public enum FilterType {
        NORMAL, GRAYSCALE, SEPIA, INVERT, CONTRAST, BRIGHTNESS
    }

    // filters and names are read at the same index.
    public static class FilterList {
        public List<FilterType> filters = new ArrayList<>();
        public List<String> names = new ArrayList<>();

        /**
         * Appends to both lists in the same call; adding to only one list would shift every later
         * name against its type.
         */
        void addFilter(String name, FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    public FilterList getAllFilter() {
        FilterList list = new FilterList();
        list.addFilter("Normal", FilterType.NORMAL);
        list.addFilter("Grayscale", FilterType.GRAYSCALE);
        list.addFilter("Sepia", FilterType.SEPIA);
        list.addFilter("Invert", FilterType.INVERT);
        list.addFilter("Contrast", FilterType.CONTRAST);
        list.addFilter("Brightness", FilterType.BRIGHTNESS);
        return list;
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        // NORMAL has no case of its own, so it falls to the default: a plain GPUImageFilter, which
        // draws the image unchanged.
        switch (type) {
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case INVERT:
                return new GPUImageColorInvertFilter();
            case CONTRAST:
                // The strengths are fixed when the filter is built: contrast 1.5 here and
                // brightness 0.2 below.
                return new GPUImageContrastFilter(1.5f);
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.2f);
            default:
                return new GPUImageFilter();
        }
    }
}
