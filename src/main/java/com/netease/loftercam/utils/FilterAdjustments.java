/*
 * Builds, once at class load, a shared list of eleven image adjustment definitions. Each entry has
 * a key, a label string, an icon selector and three numbers, and the list order is the order of
 * the add calls. The first four entries pass -100, 100, 0, and the other seven pass 0, 100, 0.
 */
package com.netease.loftercam.utils;

import com.netease.ggttssloftercam.activity.R;
import com.netease.loftercam.entity.Adjustment;

import java.util.ArrayList;
import java.util.List;

public class FilterAdjustments {

    /**
     * Public, static and mutable, so every caller shares this one list and sees any change made to
     * it.
     */
    public static List<Adjustment> adjustments;
    static {
        adjustments = new ArrayList<>();
        adjustments.add(new Adjustment("TEMPERATURE", R.string.temperature, R.drawable.icon_temperature_selector,-100,100,0));
        adjustments.add(new Adjustment("SATURATION", R.string.saturation, R.drawable.icon_saturation_selector,-100,100,0));
        adjustments.add(new Adjustment("EXPOSURE", R.string.exposure, R.drawable.icon_exposure_selector,-100,100,0));
        adjustments.add(new Adjustment("CONTRAST", R.string.contrast, R.drawable.icon_contrast_selector,-100,100,0));
        // From here on the numbers start at 0 instead of -100.
        adjustments.add(new Adjustment("SHARPNESS", R.string.sharpen, R.drawable.icon_sharpen_selector,0,100,0));
        adjustments.add(new Adjustment("CLARITY", R.string.sharpness, R.drawable.icon_sharpness_selector,0,100,0));
        adjustments.add(new Adjustment("GRAIN", R.string.noise, R.drawable.icon_noise_selector,0,100,0));
        adjustments.add(new Adjustment("VIGNETTE", R.string.vignetting, R.drawable.icon_vignetting_selector,0,100,0));
        adjustments.add(new Adjustment("HIGHLIGHT", R.string.highlight, R.drawable.icon_highlight_selector,0,100,0));
        adjustments.add(new Adjustment("DARKNESS", R.string.darkness, R.drawable.icon_darkness_selector,0,100,0));
        adjustments.add(new Adjustment("FADE", R.string.fade, R.drawable.icon_fade_selector,0,100,0));
    }


}
