/*
 * Loads collage layout templates from an XML asset and groups them by slot count. getInstance
 * builds one shared manager from the application context, which runs loadTemplates once.
 * loadTemplates parses the asset into the static layouts array that getLayouts reads. Each layout
 * element becomes an ImageMeta, and its fields are reused for layout data: slot count in height,
 * id in width, points text in title and polygons text in description.
 */
package com.netease.loftercam.utils;

import android.content.Context;
import android.util.SparseArray;

import com.netease.loftercam.entity.ImageMeta;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LayoutTemplateManager {

    private static LayoutTemplateManager instance;

    /**
     * Key k holds the layouts with k + 1 slots. It stays null until a load succeeds.
     */
    private static SparseArray<List<ImageMeta>> layouts;

    private LayoutTemplateManager(Context context) {
        loadTemplates(context);
    }

    public static LayoutTemplateManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the shared instance from holding on to a caller's
            // activity.
            instance = new LayoutTemplateManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Public and static, so calling it again re-reads the asset and replaces the shared array for
     * every caller. An IOException only prints and leaves the previous array, or null, in place.
     */
    public static void loadTemplates(Context context) {
        try (InputStream inputStream = context.getAssets().open("template_layout.xml")) {
            layouts = parseLayouts(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Pass the slot count minus one. Example: a four-slot layout is found with key 3. After a
     * successful load, keys 0 to 8 return a list that may be empty, and any other key returns
     * null.
     */
    public List<ImageMeta> getLayouts(int key) {
        if (layouts == null) {
            return null;
        }
        return layouts.get(key);
    }

    private static SparseArray<List<ImageMeta>> parseLayouts(InputStream inputStream) {
        List<ImageMeta> listMeta = new ArrayList<>();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream, "utf-8");
            int eventType = parser.getEventType();
            String name;
            // Stays null until the first layout start tag, so id, points and polygons tags before
            // it are ignored.
            ImageMeta meta = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();

                        if (name != null && name.equals("layout")) {
                            meta = new ImageMeta();
                            // A missing or non-numeric numOfSlots attribute makes parseInt throw
                            // NumberFormatException, which the catch below does not handle.
                            meta.setHeight(Integer.parseInt(parser.getAttributeValue(null, "numOfSlots")));
                        }

                        if (name != null && name.equals("id")) {
                            if (meta != null) {
                                // nextText reads the element's text and moves the parser to its
                                // end tag, so that end tag is not seen as a separate start tag.
                                meta.setWidth(Integer.parseInt(parser.nextText()));
                            }
                        }

                        if (name != null && name.equals("points")) {
                            if (meta != null) {
                                meta.setTitle(parser.nextText());
                            }
                        }

                        if (name != null && name.equals("polygons")) {
                            if (meta != null) {
                                meta.setDescription(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("layout")) {
                            listMeta.add(meta);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            // A parse error returns null, and loadTemplates then stores null, so getLayouts
            // returns null for every key.
            return null;
        }

        SparseArray<List<ImageMeta>> layouts = new SparseArray<List<ImageMeta>>();

        List<ImageMeta> metas1 = new ArrayList<>();
        List<ImageMeta> metas2 = new ArrayList<>();
        List<ImageMeta> metas3 = new ArrayList<>();
        List<ImageMeta> metas4 = new ArrayList<>();
        List<ImageMeta> metas5 = new ArrayList<>();
        List<ImageMeta> metas6 = new ArrayList<>();
        List<ImageMeta> metas7 = new ArrayList<>();
        List<ImageMeta> metas8 = new ArrayList<>();
        List<ImageMeta> metas9 = new ArrayList<>();
        for (ImageMeta meta : listMeta) {
            // Slot counts outside 1 to 9 match no case, so those layouts are dropped.
            switch (meta.getHeight()) {
                case 1:
                    metas1.add(meta);
                    break;
                case 2:
                    metas2.add(meta);
                    break;
                case 3:
                    metas3.add(meta);
                    break;
                case 4:
                    metas4.add(meta);
                    break;
                case 5:
                    metas5.add(meta);
                    break;
                case 6:
                    metas6.add(meta);
                    break;
                case 7:
                    metas7.add(meta);
                    break;
                case 8:
                    metas8.add(meta);
                    break;
                case 9:
                    metas9.add(meta);
                    break;
            }
        }
        // Keys are appended in ascending order, which is the order SparseArray.append expects.
        // Every key from 0 to 8 gets a list, even an empty one.
        layouts.append(0, metas1);
        layouts.append(1, metas2);
        layouts.append(2, metas3);
        layouts.append(3, metas4);
        layouts.append(4, metas5);
        layouts.append(5, metas6);
        layouts.append(6, metas7);
        layouts.append(7, metas8);
        layouts.append(8, metas9);

        return layouts;
    }


}
