/*
 * Builds a fixed sticker catalog once, when the class loads, as two parallel public lists: eight
 * groups of sticker items and eight categories, added in the same order so that position i of
 * categories describes group i of stickerGroups. Each category pairs its group's name with the
 * image path of that group's first item, used as its icon. Every item carries its group name, a
 * 1-based number, an asset path under stickers/, and a flag followed by a second string. When the
 * flag is true that string is a separate mirror image path, and when it is false it is the literal
 * "origin".
 */
package com.netease.loftercam.utils;

import com.netease.loftercam.entity.StickerCategory;
import com.netease.loftercam.entity.StickerItem;

import java.util.ArrayList;
import java.util.List;

public class StickerCatalog {

    /**
     * Category entries in group order. Code that uses the same position in categories and
     * stickerGroups relies on both lists being filled in the same sequence below, so adding,
     * removing or reordering a group means changing both lists.
     */
    public static List<StickerCategory> categories = new ArrayList<>();

    /**
     * One inner list per category, each holding that category's items in number order. Seven lists
     * have ten items and the one at index 4 has six, 76 items in all. The lists are public and
     * mutable, so any caller can change the shared catalog for the whole process.
     */
    public static List<List<StickerItem>> stickerGroups = new ArrayList<>();

    static {
        // Items are numbered from 1 within each group, and the number matches the two-digit suffix
        // of the image file. For example, number 7 uses icon_sticker_apple_07.png. Keep the number
        // and the file name in step when inserting an item.
        List<StickerItem> apple = new ArrayList<>();
        apple.add(new StickerItem("凯小撒", 1, "stickers/icon_sticker_apple_01.png", false, "origin"));
        // A true flag pairs this item with icon_sticker_apple_mirror_02.png. Items 1, 3 and 10 of
        // this group use "origin" instead, so seven of its ten items have a mirror path.
        apple.add(new StickerItem("凯小撒", 2, "stickers/icon_sticker_apple_02.png", true, "stickers/icon_sticker_apple_mirror_02.png"));
        apple.add(new StickerItem("凯小撒", 3, "stickers/icon_sticker_apple_03.png", false, "origin"));
        apple.add(new StickerItem("凯小撒", 4, "stickers/icon_sticker_apple_04.png", true, "stickers/icon_sticker_apple_mirror_04.png"));
        apple.add(new StickerItem("凯小撒", 5, "stickers/icon_sticker_apple_05.png", true, "stickers/icon_sticker_apple_mirror_05.png"));
        apple.add(new StickerItem("凯小撒", 6, "stickers/icon_sticker_apple_06.png", true, "stickers/icon_sticker_apple_mirror_06.png"));
        apple.add(new StickerItem("凯小撒", 7, "stickers/icon_sticker_apple_07.png", true, "stickers/icon_sticker_apple_mirror_07.png"));
        apple.add(new StickerItem("凯小撒", 8, "stickers/icon_sticker_apple_08.png", true, "stickers/icon_sticker_apple_mirror_08.png"));
        apple.add(new StickerItem("凯小撒", 9, "stickers/icon_sticker_apple_09.png", true, "stickers/icon_sticker_apple_mirror_09.png"));
        apple.add(new StickerItem("凯小撒", 10, "stickers/icon_sticker_apple_10.png", false, "origin"));
        // Adding the group right after filling it fixes its index in stickerGroups at 0, and the
        // matching category is the first one appended further down.
        stickerGroups.add(apple);

        List<StickerItem> onigiri = new ArrayList<>();
        // In this group items 4, 8 and 10 are marked "origin". The other seven have mirror files
        // named with _mirror_ before the number.
        onigiri.add(new StickerItem("饭团君", 1, "stickers/icon_sticker_onigiri_01.png", true, "stickers/icon_sticker_onigiri_mirror_01.png"));
        onigiri.add(new StickerItem("饭团君", 2, "stickers/icon_sticker_onigiri_02.png", true, "stickers/icon_sticker_onigiri_mirror_02.png"));
        onigiri.add(new StickerItem("饭团君", 3, "stickers/icon_sticker_onigiri_03.png", true, "stickers/icon_sticker_onigiri_mirror_03.png"));
        onigiri.add(new StickerItem("饭团君", 4, "stickers/icon_sticker_onigiri_04.png", false, "origin"));
        onigiri.add(new StickerItem("饭团君", 5, "stickers/icon_sticker_onigiri_05.png", true, "stickers/icon_sticker_onigiri_mirror_05.png"));
        onigiri.add(new StickerItem("饭团君", 6, "stickers/icon_sticker_onigiri_06.png", true, "stickers/icon_sticker_onigiri_mirror_06.png"));
        onigiri.add(new StickerItem("饭团君", 7, "stickers/icon_sticker_onigiri_07.png", true, "stickers/icon_sticker_onigiri_mirror_07.png"));
        onigiri.add(new StickerItem("饭团君", 8, "stickers/icon_sticker_onigiri_08.png", false, "origin"));
        onigiri.add(new StickerItem("饭团君", 9, "stickers/icon_sticker_onigiri_09.png", true, "stickers/icon_sticker_onigiri_mirror_09.png"));
        onigiri.add(new StickerItem("饭团君", 10, "stickers/icon_sticker_onigiri_10.png", false, "origin"));
        stickerGroups.add(onigiri);

        // Every item in this group is flagged false with "origin", as in the groups at indices 3,
        // 4 and 7. Only the groups at indices 0, 1, 5 and 6 contain mirror paths.
        List<StickerItem> food = new ArrayList<>();
        food.add(new StickerItem("美食", 1, "stickers/icon_sticker_food_01.png", false, "origin"));
        food.add(new StickerItem("美食", 2, "stickers/icon_sticker_food_02.png", false, "origin"));
        food.add(new StickerItem("美食", 3, "stickers/icon_sticker_food_03.png", false, "origin"));
        food.add(new StickerItem("美食", 4, "stickers/icon_sticker_food_04.png", false, "origin"));
        food.add(new StickerItem("美食", 5, "stickers/icon_sticker_food_05.png", false, "origin"));
        food.add(new StickerItem("美食", 6, "stickers/icon_sticker_food_06.png", false, "origin"));
        food.add(new StickerItem("美食", 7, "stickers/icon_sticker_food_07.png", false, "origin"));
        food.add(new StickerItem("美食", 8, "stickers/icon_sticker_food_08.png", false, "origin"));
        food.add(new StickerItem("美食", 9, "stickers/icon_sticker_food_09.png", false, "origin"));
        food.add(new StickerItem("美食", 10, "stickers/icon_sticker_food_10.png", false, "origin"));
        stickerGroups.add(food);

        List<StickerItem> mood = new ArrayList<>();
        mood.add(new StickerItem("情绪", 1, "stickers/icon_sticker_mood_01.png", false, "origin"));
        mood.add(new StickerItem("情绪", 2, "stickers/icon_sticker_mood_02.png", false, "origin"));
        mood.add(new StickerItem("情绪", 3, "stickers/icon_sticker_mood_03.png", false, "origin"));
        mood.add(new StickerItem("情绪", 4, "stickers/icon_sticker_mood_04.png", false, "origin"));
        mood.add(new StickerItem("情绪", 5, "stickers/icon_sticker_mood_05.png", false, "origin"));
        mood.add(new StickerItem("情绪", 6, "stickers/icon_sticker_mood_06.png", false, "origin"));
        mood.add(new StickerItem("情绪", 7, "stickers/icon_sticker_mood_07.png", false, "origin"));
        mood.add(new StickerItem("情绪", 8, "stickers/icon_sticker_mood_08.png", false, "origin"));
        mood.add(new StickerItem("情绪", 9, "stickers/icon_sticker_mood_09.png", false, "origin"));
        mood.add(new StickerItem("情绪", 10, "stickers/icon_sticker_mood_10.png", false, "origin"));
        stickerGroups.add(mood);

        // This group has only six items, so its valid positions are 0 to 5 while the other groups
        // run 0 to 9. Code that assumes ten items per group would go out of range in the group at
        // index 4.
        List<StickerItem> shelter = new ArrayList<>();
        shelter.add(new StickerItem("遮挡", 1, "stickers/icon_sticker_shelter_01.png", false, "origin"));
        shelter.add(new StickerItem("遮挡", 2, "stickers/icon_sticker_shelter_02.png", false, "origin"));
        shelter.add(new StickerItem("遮挡", 3, "stickers/icon_sticker_shelter_03.png", false, "origin"));
        shelter.add(new StickerItem("遮挡", 4, "stickers/icon_sticker_shelter_04.png", false, "origin"));
        shelter.add(new StickerItem("遮挡", 5, "stickers/icon_sticker_shelter_05.png", false, "origin"));
        shelter.add(new StickerItem("遮挡", 6, "stickers/icon_sticker_shelter_06.png", false, "origin"));
        stickerGroups.add(shelter);

        List<StickerItem> focus = new ArrayList<>();
        // Eight of the ten items in this group have mirror paths; only items 3 and 10 use
        // "origin".
        focus.add(new StickerItem("聚焦", 1, "stickers/icon_sticker_focus_01.png", true, "stickers/icon_sticker_focus_mirror_01.png"));
        focus.add(new StickerItem("聚焦", 2, "stickers/icon_sticker_focus_02.png", true, "stickers/icon_sticker_focus_mirror_02.png"));
        focus.add(new StickerItem("聚焦", 3, "stickers/icon_sticker_focus_03.png", false, "origin"));
        focus.add(new StickerItem("聚焦", 4, "stickers/icon_sticker_focus_04.png", true, "stickers/icon_sticker_focus_mirror_04.png"));
        focus.add(new StickerItem("聚焦", 5, "stickers/icon_sticker_focus_05.png", true, "stickers/icon_sticker_focus_mirror_05.png"));
        focus.add(new StickerItem("聚焦", 6, "stickers/icon_sticker_focus_06.png", true, "stickers/icon_sticker_focus_mirror_06.png"));
        focus.add(new StickerItem("聚焦", 7, "stickers/icon_sticker_focus_07.png", true, "stickers/icon_sticker_focus_mirror_07.png"));
        focus.add(new StickerItem("聚焦", 8, "stickers/icon_sticker_focus_08.png", true, "stickers/icon_sticker_focus_mirror_08.png"));
        focus.add(new StickerItem("聚焦", 9, "stickers/icon_sticker_focus_09.png", true, "stickers/icon_sticker_focus_mirror_09.png"));
        focus.add(new StickerItem("聚焦", 10, "stickers/icon_sticker_focus_10.png", false, "origin"));
        stickerGroups.add(focus);

        List<StickerItem> title = new ArrayList<>();
        // Only items 2, 4 and 5 here carry mirror paths, and the remaining seven use "origin".
        title.add(new StickerItem("字幕", 1, "stickers/icon_sticker_title_01.png", false, "origin"));
        title.add(new StickerItem("字幕", 2, "stickers/icon_sticker_title_02.png", true, "stickers/icon_sticker_title_mirror_02.png"));
        title.add(new StickerItem("字幕", 3, "stickers/icon_sticker_title_03.png", false, "origin"));
        title.add(new StickerItem("字幕", 4, "stickers/icon_sticker_title_04.png", true, "stickers/icon_sticker_title_mirror_04.png"));
        title.add(new StickerItem("字幕", 5, "stickers/icon_sticker_title_05.png", true, "stickers/icon_sticker_title_mirror_05.png"));
        title.add(new StickerItem("字幕", 6, "stickers/icon_sticker_title_06.png", false, "origin"));
        title.add(new StickerItem("字幕", 7, "stickers/icon_sticker_title_07.png", false, "origin"));
        title.add(new StickerItem("字幕", 8, "stickers/icon_sticker_title_08.png", false, "origin"));
        title.add(new StickerItem("字幕", 9, "stickers/icon_sticker_title_09.png", false, "origin"));
        title.add(new StickerItem("字幕", 10, "stickers/icon_sticker_title_10.png", false, "origin"));
        stickerGroups.add(title);

        // This is the last group added, at index 7, and it matches the final category appended
        // below. A new group appended after it needs a category appended after 修饰 as well.
        List<StickerItem> modify = new ArrayList<>();
        modify.add(new StickerItem("修饰", 1, "stickers/icon_sticker_modify_01.png", false, "origin"));
        modify.add(new StickerItem("修饰", 2, "stickers/icon_sticker_modify_02.png", false, "origin"));
        modify.add(new StickerItem("修饰", 3, "stickers/icon_sticker_modify_03.png", false, "origin"));
        modify.add(new StickerItem("修饰", 4, "stickers/icon_sticker_modify_04.png", false, "origin"));
        modify.add(new StickerItem("修饰", 5, "stickers/icon_sticker_modify_05.png", false, "origin"));
        modify.add(new StickerItem("修饰", 6, "stickers/icon_sticker_modify_06.png", false, "origin"));
        modify.add(new StickerItem("修饰", 7, "stickers/icon_sticker_modify_07.png", false, "origin"));
        modify.add(new StickerItem("修饰", 8, "stickers/icon_sticker_modify_08.png", false, "origin"));
        modify.add(new StickerItem("修饰", 9, "stickers/icon_sticker_modify_09.png", false, "origin"));
        modify.add(new StickerItem("修饰", 10, "stickers/icon_sticker_modify_10.png", false, "origin"));
        stickerGroups.add(modify);

        // Categories are appended after all the groups, in the same order the groups were added.
        // Each icon path repeats the image of its group's first item; for example, the category at
        // index 1 uses icon_sticker_onigiri_01.png, the image of onigiri item 1.
        categories.add(new StickerCategory("凯小撒", "stickers/icon_sticker_apple_01.png"));
        categories.add(new StickerCategory("饭团君", "stickers/icon_sticker_onigiri_01.png"));
        categories.add(new StickerCategory("美食", "stickers/icon_sticker_food_01.png"));
        categories.add(new StickerCategory("情绪", "stickers/icon_sticker_mood_01.png"));
        categories.add(new StickerCategory("遮挡", "stickers/icon_sticker_shelter_01.png"));
        categories.add(new StickerCategory("聚焦", "stickers/icon_sticker_focus_01.png"));
        categories.add(new StickerCategory("字幕", "stickers/icon_sticker_title_01.png"));
        categories.add(new StickerCategory("修饰", "stickers/icon_sticker_modify_01.png"));
    }
}
