/*
 * Tests how GPUImageView turns a preset XML document into a filter chain on its renderer, how
 * ContrastImageView touches swap that chain for a plain filter and back, how bitmaps are
 * processed, and how image, ratio, rotation, crop and scale settings reach the renderer. The
 * renderer is read from the view's "renderer" field by reflection. describe prints each filter's
 * class and declared field values, so whole chains compare as lists of strings. Touch-driven swaps
 * happen asynchronously, hence idleUntil.
 */
package com.netease.loftercam.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.netease.loftercam.widget.ContrastImageView;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static testsupport.Ui.idleUntil;

@RunWith(RobolectricTestRunner.class)
public class GPUImageViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final GPUImageView view = new GPUImageView(context);
    /**
     * Reading the field by reflection lets tests assert on renderer state such as filter, image,
     * rotation and cropRegion directly.
     */
    private final GPUImageRenderer renderer = ReflectionHelpers.getField(view, "renderer");

    private static Document doc(String elements) throws Exception {
        // Wraps the given elements in a preset root element.
        return DocumentHelper.parseText("<preset>" + elements + "</preset>");
    }

    /** The filters the renderer was given: class name and parameters each. */
    private List<String> shown() throws Exception {
        List<String> out = new ArrayList<>();
        // Expects the current filter to be a FilterGroup; any other filter would throw
        // ClassCastException here.
        for (GPUImageFilter f : ((FilterGroup) renderer.filter).filters) {
            out.add(describe(f));
        }
        return out;
    }

    private static String describe(GPUImageFilter f) throws Exception {
        StringBuilder s = new StringBuilder(f.getClass().getSimpleName());
        for (Field field : f.getClass().getDeclaredFields()) {
            Object value = field.get(f);
            // Floats are printed with two decimals in Locale.US, so 0.8f reads "0.80" in every
            // default locale.
            s.append(' ').append(value instanceof Float ? String.format(Locale.US, "%.2f", value) : value);
        }
        return s.toString();
    }

    /**
     * Twelve effect elements, their ratios given in percent. Negative values exercise the opposite
     * direction.
     */
    private static final String FULL = "<FADE ratio='15'/><DARKNESS colortype='0' ratio='10'/>"
            + "<HIGHLIGHT colortype='3' ratio='20'/><VIGNETTE ratio='40'/><GRAIN ratio='50'/>"
            + "<SHARPNESS ratio='50'/><CLARITY ratio='30'/><CONTRAST ratio='-10'/><EXPOSURE ratio='20'/>"
            + "<SATURATION ratio='-30'/><TEMPERATURE ratio='-40'/><PRESET type='/assets/filters/b001.txt' ratio='80'/>";

    @Test
    public void presetBuildsFiltersInOrderAndContrastViewTogglesOriginal() throws Exception {
        view.applyPreset(doc(FULL), true);
        // The chain runs in reverse order of the XML, from PRESET to FADE. Percentages become
        // strengths: PRESET 80 gives 0.80, TEMPERATURE -40 gives the "m" lookup at 0.40,
        // SATURATION -30 gives 0.70, SHARPNESS 50 gives 0.20 and GRAIN 50 gives 0.05. A colortype
        // adds a tint lookup at 0.30 ahead of the base one, for example highlight3 and then
        // highlight at 0.20.
        List<String> expected = Arrays.asList(
                "LookupFilter B01 lookup (placeholder)\n 0.80 true",
                "LookupFilter /assets/res/temperaturem.jpg 0.40 false",
                "SaturationFilter 0.70",
                "LookupFilter /assets/res/exposurep.jpg 0.20 false",
                "LookupFilter /assets/res/contrastm.jpg 0.10 false",
                "LookupFilter /assets/res/clarityp.jpg 0.30 false",
                "SharpenFilter 0.20",
                "GrainFilter /assets/res/grain.jpg 0.05",
                "VignetteFilter /assets/res/vignette.jpg 0.40",
                "LookupFilter /assets/res/highlight3.jpg 0.30 false",
                "LookupFilter /assets/res/highlight.jpg 0.20 false",
                "LookupFilter /assets/res/darkness0.jpg 0.30 false",
                "LookupFilter /assets/res/darkness.jpg 0.10 false",
                "LookupFilter /assets/res/fade.jpg 0.15 false");
        assertEquals(expected, shown());
        // getFilter hands out the very object the renderer draws with.
        assertSame(view.getFilter(), renderer.filter);

        ContrastImageView contrast = new ContrastImageView(context);
        contrast.setCallback(view);
        // ACTION_DOWN makes the renderer show a plain GPUImageFilter (the exact class check
        // excludes subclasses). ACTION_UP restores an equal chain.
        contrast.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idleUntil(() -> renderer.filter.getClass() == GPUImageFilter.class);
        contrast.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        idleUntil(() -> renderer.filter instanceof FilterGroup);
        assertEquals(expected, shown());

        Bitmap src = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        // processBitmap returns a new bitmap of the same width and sets the renderer's
        // processFilter to the view's filter.
        Bitmap out = view.processBitmap(src);
        assertNotSame(src, out);
        assertEquals(8, out.getWidth());
        assertSame(view.getFilter(), renderer.processFilter);
        // Builds a single lookup from the given path at full strength, 1.00, with the flag false,
        // as for other .jpg lookups.
        view.processBitmapWithFilter(src, "/sdcard/f.jpg");
        assertEquals("LookupFilter /sdcard/f.jpg 1.00 false", describe(renderer.processFilter));
    }

    @Test
    public void imageRatioRotationCropAndScaleReachRenderer() {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.setImageBitmap(bitmap);
        assertSame(bitmap, renderer.image);
        view.setImage("/sdcard/none.jpg");
        assertEquals("/sdcard/none.jpg", renderer.image);
        Uri uri = Uri.parse("file:///sdcard/u.jpg");
        view.setImage(uri);
        assertSame(uri, renderer.image);

        view.setRatio(0.75f);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        // With ratio 0.75 and an exact 1080 by 1000 spec, the height stays 1000 and the width
        // becomes 1000 × 0.75 = 750.
        assertEquals(750, view.getMeasuredWidth());
        assertEquals(1000, view.getMeasuredHeight());

        view.setImageRotation(450);
        view.setImageRotation(-90); // not a right angle after %: ignored
        // 450 % 360 = 90 is kept; in Java -90 % 360 stays -90, so the second call changes nothing.
        assertEquals(90, renderer.rotation);
        RectF crop = new RectF(0, 0, 0.5f, 1);
        view.setImageCrop(crop);
        // The crop rectangle is handed over by reference, not copied.
        assertSame(crop, renderer.cropRegion);
        view.setScaleType(GPUImageRenderer.ScaleType.CROP);
        assertEquals(GPUImageRenderer.ScaleType.CROP, renderer.scaleType);
    }

    @Test
    public void presetBranches() throws Exception {
        // zero ratios add nothing, signs pick the direction, tints only for colortype 0..5
        view.applyPreset(doc("<PRESET type='x.txt' ratio='0'/><TEMPERATURE ratio='0'/><EXPOSURE ratio='-20'/>"
                + "<CONTRAST ratio='30'/><HIGHLIGHT colortype='6'/><DARKNESS colortype='5'/>"
                + "<FADE ratio='0'/><DARKNESS colortype='-1' ratio='0'/>"), true);
        // Expected from the preset above: the zero-ratio PRESET, TEMPERATURE, FADE and colortype
        // -1 DARKNESS add nothing. EXPOSURE -20 picks the "m" lookup and CONTRAST 30 the "p"
        // lookup. HIGHLIGHT colortype 6 adds no tint, while DARKNESS colortype 5 adds darkness5 at
        // 0.30 and no base layer, because it has no ratio.
        assertEquals(Arrays.asList("LookupFilter /assets/res/exposurem.jpg 0.20 false",
                "LookupFilter /assets/res/contrastp.jpg 0.30 false", "LookupFilter /assets/res/darkness5.jpg 0.30 false"), shown());

        // a .txt without "assets" is read from the app's files; a .jpg is a path; other names are plain
        try (OutputStream out = context.openFileOutput("mine.txt", Context.MODE_PRIVATE)) {
            // The file sits in the app's files directory as mine.txt; the preset names it by a
            // path without "assets", and its text "MINE" becomes the lookup.
            out.write("MINE".getBytes("UTF-8"));
        }
        view.applyPreset(doc("<PRESET type='/data/filters/mine.txt' ratio='50'/>"), true);
        assertEquals(Arrays.asList("LookupFilter MINE 0.50 true"), shown());
        view.applyPreset(doc("<PRESET type='/sdcard/t.jpg' ratio='100'/>"), true);
        assertEquals(Arrays.asList("LookupFilter /sdcard/t.jpg 1.00 false"), shown());
        // A type that is neither .txt nor .jpg, here "NORMAL", yields a plain GPUImageFilter
        // inside the group.
        view.applyPreset(doc("<PRESET type='NORMAL' ratio='100'/>"), true);
        assertEquals(Arrays.asList("GPUImageFilter"), shown());

        // a document with no content shows the original
        view.applyPreset(DocumentHelper.createDocument(), true);
        assertEquals(Arrays.asList("GPUImageFilter"), shown());
        // createFilterOfType builds the LV3 lookup at the given strength, 0.5, with the flag true,
        // like the .txt presets.
        assertEquals("LookupFilter LV3 lookup (placeholder)\n 0.50 true",
                describe(view.createFilterOfType(GPUImageView.FilterType.LV3, 0.5f)));
    }
}
