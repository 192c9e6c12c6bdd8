/*
 * Re-exports resource ids from R in nested classes grouped by resource type, so calling code names
 * AppResources.IdRes.back_icon and the like rather than R directly. Every field is a public static
 * final int copied from the R field of the same name, and the classes hold no other state or
 * logic. A resource this code should use needs a line here, and deleting a resource makes its line
 * fail to compile.
 */
package com.quarorix.in;

/**
 * The print shop's resource ids under the names its code reads them by. Each field is the value of
 * the {@link R} field of the same name.
 */
public final class AppResources {

    /**
     * Private and empty, so the holder is never instantiated; only its static members are used.
     */
    private AppResources() {
    }

    /**
     * View ids from R.id, kept in alphabetical order of their names, which makes a duplicate or
     * missing entry easy to spot.
     */
    public static final class IdRes {
        /**
         * Each value is the number the resource build assigned in R, so none is fixed; compare
         * against the field, never against a literal.
         */
        public static final int back_icon = R.id.back_icon;
        public static final int bottom_arrow = R.id.bottom_arrow;
        public static final int bottom_bar = R.id.bottom_bar;
        public static final int btn_add_address = R.id.btn_add_address;
        public static final int btn_list_address = R.id.btn_list_address;
        public static final int btn_next = R.id.btn_next;
        public static final int btn_nomal_mode = R.id.btn_nomal_mode;
        public static final int btn_select_mode = R.id.btn_select_mode;
        public static final int calendar_image = R.id.calendar_image;
        public static final int calendar_month = R.id.calendar_month;
        public static final int calendar_pick_view = R.id.calendar_pick_view;
        /**
         * Field names repeat the R names exactly, so a search for either finds the same resource.
         */
        public static final int coupon_loadingview = R.id.coupon_loadingview;
        public static final int current_address_layout = R.id.current_address_layout;
        public static final int empty_layer = R.id.empty_layer;
        public static final int gesture_area = R.id.gesture_area;
        public static final int inner_content = R.id.inner_content;
        public static final int iv_add = R.id.iv_add;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_cut = R.id.iv_cut;
        public static final int iv_pshell_divide = R.id.iv_pshell_divide;
        public static final int iv_pshell_logo = R.id.iv_pshell_logo;
        public static final int left_arrow = R.id.left_arrow;
        public static final int left_bottom_solid_line = R.id.left_bottom_solid_line;
        public static final int ll_count_selector = R.id.ll_count_selector;
        public static final int loading_view = R.id.loading_view;
        public static final int lomo_finger = R.id.lomo_finger;
        public static final int nav_bar_title = R.id.nav_bar_title;
        public static final int nav_divide_line = R.id.nav_divide_line;
        public static final int next_txt = R.id.next_txt;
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
        public static final int press_edit_text = R.id.press_edit_text;
        public static final int product_num_layout = R.id.product_num_layout;
        public static final int product_number_add = R.id.product_number_add;
        public static final int product_number_minus = R.id.product_number_minus;
        public static final int product_number_result = R.id.product_number_result;
        public static final int recycler_coupon = R.id.recycler_coupon;
        public static final int recycler_view = R.id.recycler_view;
        public static final int restrict_hint_layout = R.id.restrict_hint_layout;
        public static final int right_arrow = R.id.right_arrow;
        public static final int right_bottom_dash_line = R.id.right_bottom_dash_line;
        public static final int rl_cancle_layer = R.id.rl_cancle_layer;
        public static final int rl_confirm = R.id.rl_confirm;
        public static final int tab = R.id.tab;
        public static final int tab_calendar_btn = R.id.tab_calendar_btn;
        public static final int tab_indicator = R.id.tab_indicator;
        public static final int tab_photo_btn = R.id.tab_photo_btn;
        public static final int top_arrow = R.id.top_arrow;
        public static final int tshirt_info_table = R.id.tshirt_info_table;
        public static final int tv_address_detail = R.id.tv_address_detail;
        public static final int tv_address_name = R.id.tv_address_name;
        public static final int tv_address_phone = R.id.tv_address_phone;
        public static final int tv_chest = R.id.tv_chest;
        public static final int tv_cloth = R.id.tv_cloth;
        public static final int tv_count = R.id.tv_count;
        public static final int tv_long = R.id.tv_long;
        public static final int tv_pshell_model = R.id.tv_pshell_model;
        public static final int tv_sex = R.id.tv_sex;
        public static final int tv_shoulder = R.id.tv_shoulder;
        public static final int tv_size = R.id.tv_size;
        public static final int tv_sleeve = R.id.tv_sleeve;
        public static final int tv_tee_title_chest = R.id.tv_tee_title_chest;
        public static final int tv_tee_title_cloth = R.id.tv_tee_title_cloth;
        public static final int tv_tee_title_shoulder = R.id.tv_tee_title_shoulder;
        public static final int tv_tee_title_sleeve = R.id.tv_tee_title_sleeve;
        public static final int tv_tee_title_unit = R.id.tv_tee_title_unit;
        public static final int tv_unitDetail = R.id.tv_unitDetail;
        public static final int tv_unitName = R.id.tv_unitName;
        public static final int weixin_layout = R.id.weixin_layout;
        public static final int wexin_sel = R.id.wexin_sel;
        public static final int zhifubao_layout = R.id.zhifubao_layout;
        public static final int zhifubao_sel = R.id.zhifubao_sel;
    }

    /**
     * Layout ids from R.layout; each stands for a whole layout file, for use where a layout
     * resource is expected.
     */
    public static final class LayoutRes {
        public static final int lofterin_calendar_pick_layout = R.layout.lofterin_calendar_pick_layout;
        public static final int lofterin_coupon_enter_layout = R.layout.lofterin_coupon_enter_layout;
        public static final int lofterin_coupon_select_layout = R.layout.lofterin_coupon_select_layout;
        public static final int lofterin_empty = R.layout.lofterin_empty;
        public static final int lofterin_lomo_gesture_tip = R.layout.lofterin_lomo_gesture_tip;
        public static final int lofterin_order_pay_layout = R.layout.lofterin_order_pay_layout;
        public static final int lofterin_tshirt_gesture_tip = R.layout.lofterin_tshirt_gesture_tip;
        public static final int lofterin_tshirt_info_table_row = R.layout.lofterin_tshirt_info_table_row;
        public static final int lofterin_tshirt_size_pop_layout = R.layout.lofterin_tshirt_size_pop_layout;
    }

    /**
     * More R.layout ids, held apart from LayoutRes; both classes read the same R.layout source, so
     * moving an entry between them changes no value.
     */
    public static final class LofterinLayoutRes {
        public static final int lofterin_calendar_edit = R.layout.lofterin_calendar_edit;
        public static final int lofterin_calendar_edit_layout = R.layout.lofterin_calendar_edit_layout;
        public static final int lofterin_calendar_list = R.layout.lofterin_calendar_list;
        public static final int lofterin_calendar_list_header = R.layout.lofterin_calendar_list_header;
    }

    /**
     * Colour ids from R.color: resource ids, not ARGB values, so they must be resolved through
     * Resources before drawing.
     */
    public static final class ColorRes {
        public static final int lofterin_normal_text_font = R.color.lofterin_normal_text_font;
        public static final int lofterin_normal_textcolor = R.color.lofterin_normal_textcolor;
        public static final int lofterin_tshirt_pop_window_bg = R.color.lofterin_tshirt_pop_window_bg;
        public static final int lofterin_white_opacity = R.color.lofterin_white_opacity;
    }

    /**
     * Drawable ids from R.drawable, again ids to resolve through Resources rather than images
     * themselves.
     */
    public static final class DrawableRes {
        public static final int lofterin_calendar_icon_birthday = R.drawable.lofterin_calendar_icon_birthday;
        public static final int lofterin_calendar_icon_chunjie = R.drawable.lofterin_calendar_icon_chunjie;
        public static final int lofterin_calendar_icon_gift = R.drawable.lofterin_calendar_icon_gift;
        public static final int lofterin_calendar_icon_love = R.drawable.lofterin_calendar_icon_love;
        public static final int lofterin_calendar_icon_qingren = R.drawable.lofterin_calendar_icon_qingren;
        public static final int lofterin_calendar_icon_qixi = R.drawable.lofterin_calendar_icon_qixi;
        public static final int lofterin_calendar_icon_shengdan = R.drawable.lofterin_calendar_icon_shengdan;
        public static final int lofterin_calendar_icon_star = R.drawable.lofterin_calendar_icon_star;
        public static final int lofterin_calendr_photo_bg = R.drawable.lofterin_calendr_photo_bg;
        public static final int lofterin_coupon_empty = R.drawable.lofterin_coupon_empty;
        public static final int lofterin_order_minus_gray = R.drawable.lofterin_order_minus_gray;
        public static final int lofterin_tshirt_btn_cut = R.drawable.lofterin_tshirt_btn_cut;
        public static final int lofterin_tshirt_dash_divider = R.drawable.lofterin_tshirt_dash_divider;
    }
}
