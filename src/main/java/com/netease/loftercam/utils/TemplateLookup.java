/*
 * Fetches one layout entry of a template by position. It returns null when no template is selected
 * or when the index falls outside that template's list.
 */
package com.netease.loftercam.utils;

import android.content.Context;

import com.netease.loftercam.entity.ImageMeta;

import java.util.List;

public class TemplateLookup {
    public static ImageMeta getTemplateItem(Context context, int templateId, int index) {
        ImageMeta item = null;
        // -1 means no template is selected
        if (-1 != templateId) {
            List<ImageMeta> templateList = LayoutTemplateManager.getInstance(context).getLayouts(templateId);
            // A three-entry list accepts indices 0 to 2, while index 3 or -1 yields null.
            if (index >= 0 && index < templateList.size()) {
                item = templateList.get(index);
            }
        }
        return item;
    }
}
