/*
 * Builds, once at class load, a shared list of eight share targets, each pairing a label string
 * with an icon selector.
 */
package com.netease.loftercam.utils;

import com.netease.ggttssloftercam.activity.R;
import com.netease.loftercam.entity.ShareItem;

import java.util.ArrayList;

public class ShareItems {

    /**
     * Public, static and mutable. Callers get the entries in the order of the add calls below, and
     * a change made by one caller is seen by every other caller.
     */
    public static ArrayList<ShareItem> shareItems;

    static {
        shareItems = new ArrayList<>();
        shareItems.add(new ShareItem(R.string.share_wechat_moments, R.drawable.icon_share_wmonent_selector));
        shareItems.add(new ShareItem(R.string.share_wechat, R.drawable.icon_share_wechat_selector));
        shareItems.add(new ShareItem(R.string.share_weibo, R.drawable.icon_share_weibo_selector));
        shareItems.add(new ShareItem(R.string.share_quarorix, R.drawable.icon_share_quarorix_selector));
        shareItems.add(new ShareItem(R.string.share_qq, R.drawable.icon_share_qq_selector));
        shareItems.add(new ShareItem(R.string.share_yixin, R.drawable.icon_share_yixin_selector));
        shareItems.add(new ShareItem(R.string.share_yixin_moment, R.drawable.icon_share_ymoments_selector));
        shareItems.add(new ShareItem(R.string.share_more, R.drawable.icon_share_more_selector));
    }
}
