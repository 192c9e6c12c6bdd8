package com.quarorix.in;

/**
 * The print shop's resource ids under the names its code reads them by. Each field is the value of
 * the {@link R} field of the same name.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class IdRes {
    }

    public static final class LayoutRes {
    }

    public static final class LofterinLayoutRes {
    }

    public static final class ColorRes {
    }

    public static final class DrawableRes {
        public static final int lofterin_calendr_photo_bg = R.drawable.lofterin_calendr_photo_bg;
    }
}
