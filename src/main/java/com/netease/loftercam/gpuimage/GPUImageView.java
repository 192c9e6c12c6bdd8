/*
 * Shows an image on a GLSurfaceView through a GPUImageRenderer and builds the filter chain it
 * draws from an XML preset document. Image source, crop, rotation and aspect ratio are passed on
 * to the renderer, and onMeasure shrinks the view to fit the ratio. applyPreset reads a PRESET
 * element plus optional adjustment elements, each holding a percentage ratio, and turns them into
 * filters through createFilter, createFilterOfType and createTintFilter. Those filters go into a
 * new FilterGroup in a fixed order, and the group is handed to the renderer. The view is
 * registered with the renderer as its callback: refreshFilter switches to the unfiltered image and
 * reloadPreset re-applies the stored presetDocument.
 */
package com.netease.loftercam.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;

import com.netease.loftercam.utils.MediaUtils;
import com.netease.loftercam.widget.ContrastImageView;

import java.io.IOException;
import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.Element;

// 该类就是一个GLSurfaceView
public class GPUImageView extends GLSurfaceView implements ContrastImageView.Callback {
    /**
     * Kept for resolving a Uri to a path and for reading asset and app-private text files in
     * readAssetText and readFileText.
     */
    private Context context;
    private GPUImageRenderer renderer;
    /**
     * The group built by the last applyPreset on an initialized renderer, and null before that.
     * processBitmap and getFilter hand out whatever is stored here.
     */
    private FilterGroup filter = null;
    // 待处理的路径
    private String imagePath;

    // 新加载的ratio
    private float ratio = 0;
    // 新加载的imageCrop
    private RectF imageCrop;

    // 新加载的imageRotation
    private int imageRotation = 0;

    // 新加载的preset
    private Document presetDocument = null;

    /**
     * Keys for createFilterOfType and createTintFilter. Many constants have no case in either
     * switch and make them throw IllegalStateException. PRESET is not used as a key; the preset
     * name is passed to createFilter as a path string instead.
     */
    public enum FilterType {
        NORMAL,
        B01,
        B02,
        B03,
        C1,
        F05,
        G3,
        G01,
        M5,
        P5,
        L01,
        G010,
        R001,
        M1,
        P1,
        P2,
        F2,
        G02,
        M3,
        C01,
        F01,
        G03,
        SE1,
        B04,
        B05,
        C03,
        Z01,
        Z02,
        Z03,
        PRESET,
        TEMPERATUREM,
        TEMPERATUREP,
        SATURATION,
        EXPOSUREM,
        EXPOSUREP,
        CONTRASTM,
        CONTRASTP,
        CLARITY,
        SHARPNESS,
        GRAIN,
        VIGNETTE,
        HIGHLIGHT,
        HIGHLIGHTTINT,
        DARKNESS,
        DARKNESSTINT,
        FADE,
        ROTATE,
        CROP,
        TS,
        LC,
        CS,
        GV,
        E02,
        LV1,
        LV3,
        F04;
    }

    public GPUImageView(Context context) {
        super(context);
        init(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The renderer must be created here before any requestRender call, because the overridden
     * requestRender reads renderer.isInitialized(). The call at the end only renders if the
     * renderer already reports itself initialized.
     */
    private void init(Context context) {
        this.context = context;
        renderer = new GPUImageRenderer(context);
        renderer.setCallback(this);
        requestRender();
    }

    @Override
    public void requestRender() {
        // Rendering requests are dropped until the renderer is initialized, so calls made earlier
        // have no visible effect. This includes the ones from setImage-driven flows and
        // applyPreset.
        if (renderer.isInitialized()) super.requestRender();
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        // A ratio of 0 means no constraint, and the parent's specs pass through unchanged.
        // Otherwise the ratio is width divided by height, and the largest box of that shape inside
        // the given size is forced as EXACTLY. For example, 1080x1920 with ratio 0.75 gives
        // 1080/0.75 = 1440 < 1920, so the result is 1080x1440. With 1080x800 and ratio 1, 1080 is
        // not below 800, so the width becomes 800 and the result is 800x800.
        if (ratio != 0) {
            int width = MeasureSpec.getSize(wSpec);
            int height = MeasureSpec.getSize(hSpec);

            if (width / ratio < height) {
                height = Math.round(width / ratio);
            } else {
                width = Math.round(height * ratio);
            }

            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec
                    (height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(wSpec, hSpec);
        }
    }

    /**
     * Created with the no-arg constructor, so it posts to the looper of the thread that built the
     * view, normally the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Replaces the whole filter with a single pass-through GPUImageFilter. This shows the
     * unfiltered image, but the field filter still keeps the preset group.
     */
    private final Runnable renderTask = new Runnable() {
        @Override
        public void run() {
            // 只显示原图
            renderer.setFilter(new GPUImageFilter());
            requestRender();
        }
    };

    @Override
    public void refreshFilter() {
        // Posting with no delay queues the task instead of running it inline. A reloadPreset that
        // arrives before the queue is drained can still cancel it with removeCallbacks.
        handler.postDelayed(renderTask, 0);
    }

    @Override
    public void reloadPreset() {
        // A pending renderTask is cancelled first. Otherwise it could run after the preset is
        // re-applied and overwrite it with the plain filter. If presetDocument is still null,
        // applyPreset falls through to its unfiltered branch.
        handler.removeCallbacks(renderTask);
        // 再次载入presetDocument
        applyPreset(presetDocument, true);
    }

    /**
     * 设置待处理的图片
     *
     * @param uri
     */
    public void setImage(Uri uri) {
        // The resolved path is stored for this view, but the renderer is given the Uri itself, not
        // the path.
        imagePath = MediaUtils.getPathFromUri(this.context, uri);
        renderer.setImage(uri);
    }

    /**
     * 设置待处理的图片
     *
     * @param imgPath
     */
    public void setImage(final String imgPath) {
        imagePath = imgPath;
        renderer.setImage(imgPath);
    }

    public void setImageBitmap(Bitmap bitmap) {
        // imagePath is not updated here, so it keeps the path from any earlier setImage call.
        renderer.setImage(bitmap);
    }

    public void setOnLoadingFinishListener(GPUImageRenderer.OnLoadingFinishListener listener) {
        if (renderer != null) {
            renderer.setOnLoadingFinishListener(listener);
        }
    }

    /**
     * 设置缩放类型
     *
     * @param scaleType
     */
    public void setScaleType(GPUImageRenderer.ScaleType scaleType) {
        renderer.setScaleType(scaleType);
    }

    /**
     * 设置GPUImageView的大小比例，注意不是ImageView的大小比例
     *
     * @param ratio
     */
    public void setRatio(final float ratio) {
        // requestLayout makes onMeasure run again with the new ratio. The renderer is then told to
        // recompute its size.
        this.ratio = ratio;
        requestLayout();
        renderer.adjustSize();
    }

    public void setImageCrop(RectF cropR) {
        imageCrop = cropR;
        renderer.setCropRegion(imageCrop);
    }

    public void setImageRotation(int degree) {
        // Java's % keeps the sign of the left operand. So 450 becomes 90 and is accepted, while
        // -90 stays -90 and is ignored. Any angle that is not a multiple of 90 is ignored too, and
        // the previous rotation stays in effect.
        degree = degree % 360;
        switch (degree) {
            case 0:
            case 90:
            case 180:
            case 270:
                this.imageRotation = degree;
                renderer.setRotation(imageRotation);
                break;
        }
    }

    public int getImageRotation() {
        return this.imageRotation;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public int getResizedWidth() {
        return renderer.getResizedWidth();
    }

    public int getResizedHeight() {
        return renderer.getResizedHeight();
    }

    public int getOutputWidth() {
        return renderer.getOutputWidth();
    }

    public int getOutputHeight() {
        return renderer.getOutputHeight();
    }

    /**
     * Builds a fresh filter from the path at full intensity 1.0 through createFilter, independent
     * of the preset group in filter.
     */
    public Bitmap processBitmapWithFilter(Bitmap src, String filterPath) {
        return renderer.processBitmap(src, createFilter(filterPath, 1.0f));
    }

    public Bitmap processBitmap(Bitmap src) {
        // Uses the group from the last applied preset, which is null if applyPreset has never run
        // on an initialized renderer.
        return renderer.processBitmap(src, filter);
    }

    // 根据preset文档组合滤镜，文档为空时只显示原图
    public void applyPreset(Document preset, boolean fromUser) {
        // When the renderer is not initialized, nothing happens: the preset is not stored, so a
        // later reloadPreset will not find it.
        if (renderer.isInitialized()) {
            // presetDocument is only replaced by a non-empty document. A null or empty preset
            // shows the original image, but the earlier presetDocument stays for reloadPreset.
            if (preset != null && preset.hasContent()) {
                presetDocument = preset;
                // Every call builds a new group, and the previous one is dropped, not modified.
                this.filter = new FilterGroup(null);
                Element rootElement = preset.getRootElement();

                // PRESET and its type and ratio attributes are required. A missing one throws
                // NullPointerException, and a non-numeric ratio throws NumberFormatException. All
                // ratios are percentages, so "75" becomes 0.75.
                Element filterElement = rootElement.element("PRESET");
                String filterName = filterElement.attribute("type").getValue();
                float filterRatio = Float.valueOf(filterElement.attribute("ratio").getValue()) / 100;
                // ratio > 0代表要显示该效果
                if (filterRatio > 0) {
                    // The type text is treated as a file path by createFilter, so it is not
                    // matched against FilterType names.
                    this.filter.addFilter(createFilter(filterName, filterRatio));
                }
                // The sign chooses between the two temperature lookups, and the absolute value is
                // the intensity. For example, -30 adds TEMPERATUREM at 0.3. A value of 0 adds
                // nothing.
                Element temperatureElement = rootElement.element("TEMPERATURE");
                if (temperatureElement != null) {
                    float temperatureRatio = Float.valueOf(temperatureElement.attribute("ratio").getValue())
                            / 100;
                    if (temperatureRatio > 0) {
                        this.filter.addFilter(createFilterOfType(FilterType.TEMPERATUREP, Math.abs
                                (temperatureRatio)));
                    } else if (temperatureRatio < 0) {
                        this.filter.addFilter(createFilterOfType(FilterType.TEMPERATUREM, Math.abs
                                (temperatureRatio)));
                    }
                }
                // Unlike the other adjustments, saturation is always added when the element
                // exists, with 1.0 as the neutral point. For example, -20 gives 0.8, 50 gives 1.5
                // and 0 gives 1.0.
                Element saturationElement = rootElement.element("SATURATION");
                if (saturationElement != null) {
                    float saturationRatio = Float.valueOf(saturationElement.attribute("ratio").getValue())
                            / 100 + 1.0f;
                    this.filter.addFilter(createFilterOfType(FilterType.SATURATION, saturationRatio));
                }
                // Same sign split as temperature: positive values choose EXPOSUREP and negative
                // values choose EXPOSUREM, each at the absolute value.
                Element exposureElement = rootElement.element("EXPOSURE");
                if (exposureElement != null) {
                    float exposureRatio = Float.valueOf(exposureElement.attribute("ratio").getValue()) /
                            100;
                    if (exposureRatio > 0) {
                        this.filter.addFilter(createFilterOfType(FilterType.EXPOSUREP, Math.abs
                                (exposureRatio)));
                    } else if (exposureRatio < 0) {
                        this.filter.addFilter(createFilterOfType(FilterType.EXPOSUREM, Math.abs
                                (exposureRatio)));
                    }
                }
                // Same sign split: for example, 40 adds CONTRASTP at 0.4 and -40 adds CONTRASTM at
                // 0.4.
                Element contrastElement = rootElement.element("CONTRAST");
                if (contrastElement != null) {
                    float contrastRatio = Float.valueOf(contrastElement.attribute("ratio").getValue()) / 100;
                    if (contrastRatio > 0) {
                        this.filter.addFilter(createFilterOfType(FilterType.CONTRASTP, Math.abs(contrastRatio)));
                    } else if (contrastRatio < 0) {
                        this.filter.addFilter(createFilterOfType(FilterType.CONTRASTM, Math.abs(contrastRatio)));
                    }
                }
                // Only positive values take effect, so a negative clarity is ignored, and the same
                // holds for sharpness, grain, vignette, highlight, darkness and fade below.
                Element clarityElement = rootElement.element("CLARITY");
                if (clarityElement != null) {
                    float clarityRatio = Float.valueOf(clarityElement.attribute("ratio").getValue()) / 100;
                    if (clarityRatio > 0) {
                        this.filter.addFilter(createFilterOfType(FilterType.CLARITY, clarityRatio));
                    }
                }
                Element sharpnessElement = rootElement.element("SHARPNESS");
                if (sharpnessElement != null) {
                    float sharpnessRatio = Float.valueOf(sharpnessElement.attribute("ratio").getValue()) /
                            100;
                    if (sharpnessRatio > 0) {
                        this.filter.addFilter(createFilterOfType(FilterType.SHARPNESS, sharpnessRatio));
                    }
                }
                // Grain is scaled twice: it is divided by 5 here and multiplied by 0.5 in
                // createFilterOfType. For example, 100 becomes 1.0, then 0.2, and GrainFilter
                // receives 0.1.
                Element grainElement = rootElement.element("GRAIN");
                if (grainElement != null) {
                    float grainRatio = Float.valueOf(grainElement.attribute("ratio").getValue()) / 100;
                    if (grainRatio > 0) {
                        this.filter.addFilter(createFilterOfType(FilterType.GRAIN, grainRatio / 5));
                    }
                }
                Element vignetteElement = rootElement.element("VIGNETTE");
                if (vignetteElement != null) {
                    float vignetteRatio = Float.valueOf(vignetteElement.attribute("ratio").getValue()) / 100;
                    if (vignetteRatio > 0) {
                        this.filter.addFilter(createFilterOfType(FilterType.VIGNETTE, vignetteRatio));
                    }
                }
                // Both attributes are optional. A colortype from 0 to 5 adds a tint lookup at a
                // fixed 0.3 strength, and it is placed in the group before the ratio-driven
                // highlight filter. Other colortype values are ignored.
                Element highlightElement = rootElement.element("HIGHLIGHT");
                if (highlightElement != null) {
                    if (highlightElement.attribute("colortype") != null) {
                        int colortype = Integer.valueOf(highlightElement.attribute("colortype").getValue());
                        if (colortype >= 0 && colortype < 6) {
                            this.filter.addFilter(createTintFilter(FilterType.HIGHLIGHTTINT,
                                    colortype));
                        }
                    }
                    if (highlightElement.attribute("ratio") != null) {
                        float highlightRatio = Float.valueOf(highlightElement.attribute("ratio").getValue())
                                / 100;
                        if (highlightRatio > 0) {
                            this.filter.addFilter(createFilterOfType(FilterType.HIGHLIGHT, highlightRatio));
                        }
                    }
                }
                // Same handling as HIGHLIGHT: a colortype from 0 to 5 adds a tint first, and then
                // a positive ratio adds the darkness lookup.
                Element darknessElement = rootElement.element("DARKNESS");
                if (darknessElement != null) {
                    if (darknessElement.attribute("colortype") != null) {
                        int colortype = Integer.valueOf(darknessElement.attribute("colortype").getValue());
                        if (colortype >= 0 && colortype < 6) {
                            this.filter.addFilter(createTintFilter(FilterType.DARKNESSTINT,
                                    colortype));
                        }
                    }
                    if (darknessElement.attribute("ratio") != null) {
                        float darknessRatio = Float.valueOf(darknessElement.attribute("ratio").getValue()) /
                                100;
                        if (darknessRatio > 0) {
                            this.filter.addFilter(createFilterOfType(FilterType.DARKNESS,
                                    darknessRatio));
                        }
                    }
                }

                Element fadeElement = rootElement.element("FADE");
                if (fadeElement != null) {
                    float fadeRatio = Float.valueOf(fadeElement.attribute("ratio").getValue()) / 100;
                    if (fadeRatio > 0) {
                        this.filter.addFilter(createFilterOfType(FilterType.FADE, fadeRatio));
                    }
                }

                // The group order follows the order of the checks above, not the order of the
                // elements in the XML.
                renderer.setFilter(this.filter);
                requestRender();
            } else {
                // 只显示原图
                this.filter = new FilterGroup(null);
                this.filter.addFilter(new GPUImageFilter());
                renderer.setFilter(filter);
                requestRender();
            }
        }
    }


    /**
     * Picks a filter by substring tests on the name. Null gives a plain filter. A name containing
     * ".txt" is read as lookup text: from assets when the name also contains "assets", or
     * otherwise from app-private files. A name containing ".jpg" passes the path itself to
     * LookupFilter. Anything else gives a plain filter. For example, "/assets/res/b001.txt"
     * becomes readAssetText("b001.txt"). If reading fails, the null text is still passed to
     * LookupFilter.
     */
    public GPUImageFilter createFilter(String filterName, float intensity) {
        GPUImageFilter tempFilter;
        if (filterName == null) {
            tempFilter = new GPUImageFilter();
        } else if (filterName.contains(".txt")) {
            String filterTxt;
            if (filterName.contains("assets")) {
                // Only the last path segment is kept, so the asset must sit at the root of the
                // assets folder.
                String[] s = filterName.split("/");
                String fileName = s[s.length - 1];
                filterTxt = readAssetText(fileName);


            } else {
                filterTxt = readFileText(filterName);
            }

            // The third argument is true here, where text content is passed, and false below,
            // where a path is passed.
            tempFilter = new LookupFilter(filterTxt, intensity, true);
        } else if (filterName.contains(".jpg")) {
            tempFilter = new LookupFilter(filterName, intensity, false);
        } else {
            tempFilter = new GPUImageFilter();
        }
        return tempFilter;


    }

    /**
     * openFileInput takes a bare file name, so any directories in filterName are dropped and the
     * file is looked up in the app's private files directory. Returns null when opening or reading
     * throws an IOException.
     */
    public String readFileText(String filterName) {
        String text = null;
        String[] s = filterName.split("/");
        String fileName = s[s.length - 1];
        InputStream in = null;
        try {
            in = context.openFileInput(fileName);
            // available() is taken as the full size. The loop then repeats read because a single
            // read may return fewer bytes, and it stops early if the stream reports its end.
            int length = in.available();
            byte[] buffer = new byte[length];
            int readLen = 0;
            while (readLen < length) {
                int count = in.read(buffer, readLen, length - readLen);
                if (count < 0) break;
                readLen += count;
            }
            // The bytes are decoded as UTF-8 text.
            text = new String(buffer,"UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so that it is released on both the success and the
            // failure path; errors from close are only logged.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }

    /**
     * The name is relative to the assets root. The read and decode steps match readFileText, and
     * the method returns null on IOException.
     */
    public String readAssetText(String filterName) {
        InputStream in = null;
        String text = null;
        try {
            in = context.getResources().getAssets().open(filterName);
            int length = in.available();
            byte[] buffer = new byte[length];
            int readLen = 0;
            while (readLen < length) {
                int count = in.read(buffer, readLen, length - readLen);
                if (count < 0) break;
                readLen += count;
            }
            text = new String(buffer,"UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return text;
    }

    /**
     * Named looks map to text lookup data from assets at the given intensity. Adjustment types map
     * to lookup images by asset path, SaturationFilter, SharpenFilter, GrainFilter or
     * VignetteFilter. Every listed type without its own case, including the tint types handled by
     * createTintFilter, throws IllegalStateException.
     */
    public GPUImageFilter createFilterOfType(FilterType type, float value) {
        GPUImageFilter filter;
        switch (type) {

            case NORMAL:
                filter = new GPUImageFilter();
                break;
            case B01:
                filter = new LookupFilter(readAssetText("b001.txt"), value, true);
                break;
            case B02:
                filter = new LookupFilter(readAssetText("b002.txt"), value, true);
                break;
            case B03:
                filter = new LookupFilter(readAssetText("b003.txt"), value, true);
                break;
            case C1:
                filter = new LookupFilter(readAssetText("vsco_c1.txt"), value, true);
                break;
            case F05:
                filter = new LookupFilter(readAssetText("f005.txt"), value, true);
                break;
            case G3:
                filter = new LookupFilter(readAssetText("vsco_g3.txt"), value, true);
                break;
            case G01:
                filter = new LookupFilter(readAssetText("g001.txt"), value, true);
                break;
            case M5:
                filter = new LookupFilter(readAssetText("vsco_m5.txt"), value, true);
                break;
            case P5:
                filter = new LookupFilter(readAssetText("vsco_p5.txt"), value, true);
                break;
            case L01:
                filter = new LookupFilter(readAssetText("l001.txt"), value, true);
                break;
            case F2:
                filter = new LookupFilter(readAssetText("vsco_f2.txt"), value, true);
                break;
            case G02:
                filter = new LookupFilter(readAssetText("g002.txt"), value, true);
                break;
            case M3:
                filter = new LookupFilter(readAssetText("vsco_m3.txt"), value, true);
                break;

            case B04:
                filter = new LookupFilter(readAssetText("b004.txt"), value, true);
                break;
            case C03:
                filter = new LookupFilter(readAssetText("c003.txt"), value, true);
                break;
            case Z03:
                filter = new LookupFilter(readAssetText("z003.txt"), value, true);
                break;
            case E02:
                filter = new LookupFilter(readAssetText("lr_e002.txt"), value, true);
                break;
            case LV1:
                filter = new LookupFilter(readAssetText("vsco_lv1.txt"), value, true);
                break;
            case P2:
                filter = new LookupFilter(readAssetText("vsco_p2.txt"), value, true);
                break;
            case LV3:
                filter = new LookupFilter(readAssetText("vsco_lv3.txt"), value, true);
                break;
            case F04:
                filter = new LookupFilter(readAssetText("f004.txt"), value, true);
                break;
            case TEMPERATUREM:
                filter = new LookupFilter("/assets/res/temperaturem.jpg", value);
                break;
            case TEMPERATUREP:
                filter = new LookupFilter("/assets/res/temperaturep.jpg", value);
                break;
            case SATURATION:
                filter = new SaturationFilter(value);
                break;
            case EXPOSUREM:
                filter = new LookupFilter("/assets/res/exposurem.jpg", value);
                break;
            case EXPOSUREP:
                filter = new LookupFilter("/assets/res/exposurep.jpg", value);
                break;
            case CONTRASTM:
                filter = new LookupFilter("/assets/res/contrastm.jpg", value);
                break;
            case CONTRASTP:
                filter = new LookupFilter("/assets/res/contrastp.jpg", value);
                break;
            case FADE:
                filter = new LookupFilter("/assets/res/fade.jpg", value);
                break;
            case SHARPNESS:
                // Sharpness is scaled down by 0.4, so a preset value of 100 becomes 1.0 and then
                // 0.4.
                filter = new SharpenFilter(value * 0.4f);
                break;
            case CLARITY:
                filter = new LookupFilter("/assets/res/clarityp.jpg", value);
                break;
            case GRAIN:
                filter = new GrainFilter("/assets/res/grain.jpg", value * 0.5f);
                break;
            case VIGNETTE:
                filter = new VignetteFilter("/assets/res/vignette.jpg", value);
                break;
            case HIGHLIGHT:
                filter = new LookupFilter("/assets/res/highlight.jpg", value);
                break;
            case DARKNESS:
                filter = new LookupFilter("/assets/res/darkness.jpg", value);
                break;
            // These types fall into the throwing branch, so applyPreset must route tints through
            // createTintFilter and never pass them here.
            case DARKNESSTINT:
            case HIGHLIGHTTINT:
            case ROTATE:
            case CROP:
            case TS:
            case LC:
            case CS:
            case GV:
            case G010:
            case PRESET:
            case R001:
            case M1:
            case P1:
            case C01:
            case F01:
            case G03:
            case SE1:
            case B05:
            case Z01:
            case Z02:
            default:
                throw new IllegalStateException("No filter of that type!");
        }

        return filter;

    }

    /**
     * Builds the lookup path from the color index at a fixed strength of 0.3. For example,
     * HIGHLIGHTTINT with 2 gives "/assets/res/highlight2.jpg". applyPreset only passes indexes 0
     * to 5, and any other type throws IllegalStateException.
     */
    private GPUImageFilter createTintFilter(FilterType type, int subType) {
        GPUImageFilter filter;
        switch (type) {
            case HIGHLIGHTTINT:
                filter = new LookupFilter("/assets/res/highlight" + String.valueOf(subType) + ".jpg", 0.3f);
                break;
            case DARKNESSTINT:
                filter = new LookupFilter("/assets/res/darkness" + String.valueOf(subType) + ".jpg", 0.3f);
                break;
            case NORMAL:
            case B01:
            case B02:
            case B03:
            case C1:
            case F05:
            case G3:
            case G01:
            case M5:
            case P5:
            case L01:
            case G010:
            case R001:
            case M1:
            case P1:
            case P2:
            case F2:
            case G02:
            case M3:
            case C01:
            case F01:
            case G03:
            case SE1:
            case B04:
            case B05:
            case C03:
            case Z01:
            case Z02:
            case Z03:
            case E02:
            case LV1:
            case LV3:
            case F04:
            case TEMPERATUREM:
            case TEMPERATUREP:
            case SATURATION:
            case EXPOSUREM:
            case EXPOSUREP:
            case CONTRASTM:
            case CONTRASTP:
            case FADE:
            case SHARPNESS:
            case CLARITY:
            case GRAIN:
            case VIGNETTE:
            case HIGHLIGHT:
            case DARKNESS:
            case ROTATE:
            case CROP:
            case TS:
            case LC:
            case CS:
            case GV:
            case PRESET:
            default:
                throw new IllegalStateException("No filter of that type!");
        }

        return filter;
    }
}
