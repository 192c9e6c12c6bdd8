package com.quarorix.in;

/**
 * The print shop's resource ids under the names its code reads them by. Each field is the value of
 * the {@link R} field of the same name.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class IdRes {
        public static final int ll_count_selector = R.id.ll_count_selector;
        public static final int iv_cut = R.id.iv_cut;
        public static final int iv_add = R.id.iv_add;
        public static final int tv_count = R.id.tv_count;
        public static final int tv_sex = R.id.tv_sex;
        public static final int tv_size = R.id.tv_size;
        public static final int tv_long = R.id.tv_long;
        public static final int rl_cancle_layer = R.id.rl_cancle_layer;
        public static final int iv_close = R.id.iv_close;
        public static final int bottom_bar = R.id.bottom_bar;
        public static final int tshirt_info_table = R.id.tshirt_info_table;
        public static final int tv_tee_title_unit = R.id.tv_tee_title_unit;
        public static final int tv_tee_title_cloth = R.id.tv_tee_title_cloth;
        public static final int tv_tee_title_sleeve = R.id.tv_tee_title_sleeve;
        public static final int tv_tee_title_shoulder = R.id.tv_tee_title_shoulder;
        public static final int tv_tee_title_chest = R.id.tv_tee_title_chest;
        public static final int tv_unitName = R.id.tv_unitName;
        public static final int tv_unitDetail = R.id.tv_unitDetail;
        public static final int tv_cloth = R.id.tv_cloth;
        public static final int tv_sleeve = R.id.tv_sleeve;
        public static final int tv_shoulder = R.id.tv_shoulder;
        public static final int tv_chest = R.id.tv_chest;
        public static final int tv_pshell_model = R.id.tv_pshell_model;
        public static final int iv_pshell_logo = R.id.iv_pshell_logo;
        public static final int iv_pshell_divide = R.id.iv_pshell_divide;
        public static final int gesture_area = R.id.gesture_area;
        public static final int left_arrow = R.id.left_arrow;
        public static final int right_arrow = R.id.right_arrow;
        public static final int top_arrow = R.id.top_arrow;
        public static final int bottom_arrow = R.id.bottom_arrow;
        public static final int lomo_finger = R.id.lomo_finger;
        public static final int press_edit_text = R.id.press_edit_text;
    }

    public static final class LayoutRes {
        public static final int lofterin_lomo_gesture_tip = R.layout.lofterin_lomo_gesture_tip;
        public static final int lofterin_tshirt_gesture_tip = R.layout.lofterin_tshirt_gesture_tip;
        public static final int lofterin_tshirt_info_table_row = R.layout.lofterin_tshirt_info_table_row;
        public static final int lofterin_tshirt_size_pop_layout = R.layout.lofterin_tshirt_size_pop_layout;
    }

    public static final class LofterinLayoutRes {
    }

    public static final class ColorRes {
        public static final int lofterin_tshirt_pop_window_bg = R.color.lofterin_tshirt_pop_window_bg;
    }

    public static final class DrawableRes {
        public static final int lofterin_tshirt_dash_divider = R.drawable.lofterin_tshirt_dash_divider;
    }
}
