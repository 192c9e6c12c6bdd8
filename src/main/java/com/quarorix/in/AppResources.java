package com.quarorix.in;

/**
 * The print shop's resource ids under the names its code reads them by. Each field is the value of
 * the {@link R} field of the same name.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class IdRes {
        public static final int back_icon = R.id.back_icon;
        public static final int btn_add_address = R.id.btn_add_address;
        public static final int btn_list_address = R.id.btn_list_address;
        public static final int btn_next = R.id.btn_next;
        public static final int btn_nomal_mode = R.id.btn_nomal_mode;
        public static final int btn_select_mode = R.id.btn_select_mode;
        public static final int coupon_loadingview = R.id.coupon_loadingview;
        public static final int nav_bar_title = R.id.nav_bar_title;
        public static final int recycler_coupon = R.id.recycler_coupon;
        public static final int rl_confirm = R.id.rl_confirm;
    }

    public static final class LayoutRes {
        public static final int lofterin_coupon_enter_layout = R.layout.lofterin_coupon_enter_layout;
        public static final int lofterin_coupon_select_layout = R.layout.lofterin_coupon_select_layout;
        public static final int lofterin_empty = R.layout.lofterin_empty;
    }

    public static final class LofterinLayoutRes {
    }

    public static final class ColorRes {
    }

    public static final class DrawableRes {
        public static final int lofterin_coupon_empty = R.drawable.lofterin_coupon_empty;
        public static final int lofterin_calendr_photo_bg = R.drawable.lofterin_calendr_photo_bg;
    }
}
