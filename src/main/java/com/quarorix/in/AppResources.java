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
        public static final int current_address_layout = R.id.current_address_layout;
        public static final int empty_layer = R.id.empty_layer;
        public static final int left_bottom_solid_line = R.id.left_bottom_solid_line;
        public static final int loading_view = R.id.loading_view;
        public static final int nav_bar_title = R.id.nav_bar_title;
        public static final int order_attrs = R.id.order_attrs;
        public static final int order_coupon_cutoff = R.id.order_coupon_cutoff;
        public static final int order_coupon_line = R.id.order_coupon_line;
        public static final int order_info_layout = R.id.order_info_layout;
        public static final int order_name = R.id.order_name;
        public static final int order_nav_bar = R.id.order_nav_bar;
        public static final int order_price_express = R.id.order_price_express;
        public static final int order_price_final = R.id.order_price_final;
        public static final int order_price_layout = R.id.order_price_layout;
        public static final int order_price_origin = R.id.order_price_origin;
        public static final int order_price_pay = R.id.order_price_pay;
        public static final int order_scrollview = R.id.order_scrollview;
        public static final int order_thumb = R.id.order_thumb;
        public static final int product_num_layout = R.id.product_num_layout;
        public static final int product_number_add = R.id.product_number_add;
        public static final int product_number_minus = R.id.product_number_minus;
        public static final int product_number_result = R.id.product_number_result;
        public static final int recycler_coupon = R.id.recycler_coupon;
        public static final int restrict_hint_layout = R.id.restrict_hint_layout;
        public static final int right_bottom_dash_line = R.id.right_bottom_dash_line;
        public static final int rl_confirm = R.id.rl_confirm;
        public static final int tv_address_detail = R.id.tv_address_detail;
        public static final int tv_address_name = R.id.tv_address_name;
        public static final int tv_address_phone = R.id.tv_address_phone;
        public static final int weixin_layout = R.id.weixin_layout;
        public static final int wexin_sel = R.id.wexin_sel;
        public static final int zhifubao_layout = R.id.zhifubao_layout;
        public static final int zhifubao_sel = R.id.zhifubao_sel;
    }

    public static final class LayoutRes {
        public static final int lofterin_coupon_enter_layout = R.layout.lofterin_coupon_enter_layout;
        public static final int lofterin_coupon_select_layout = R.layout.lofterin_coupon_select_layout;
        public static final int lofterin_empty = R.layout.lofterin_empty;
        public static final int lofterin_order_pay_layout = R.layout.lofterin_order_pay_layout;
    }

    public static final class LofterinLayoutRes {
    }

    public static final class ColorRes {
        public static final int lofterin_white_opacity = R.color.lofterin_white_opacity;
    }

    public static final class DrawableRes {
        public static final int lofterin_calendr_photo_bg = R.drawable.lofterin_calendr_photo_bg;
        public static final int lofterin_coupon_empty = R.drawable.lofterin_coupon_empty;
        public static final int lofterin_order_minus_gray = R.drawable.lofterin_order_minus_gray;
        public static final int lofterin_tshirt_btn_cut = R.drawable.lofterin_tshirt_btn_cut;
    }
}
