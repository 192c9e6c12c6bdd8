/*
 * Extends the base recycler adapter with two row kinds: coupon rows, bound through convert, and a
 * single empty row that holds the supplied EmptyView when the list is empty. The empty row appears
 * only after setShowEmpty(true) and once an empty view is set; until then an empty list shows no
 * rows. The selection is held in selectedCoupon and compared by id, and every change rebinds the
 * whole list so the check mark moves.
 */
package com.quarorix.in.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quarorix.in.R;
import com.quarorix.in.activity.CouponSelectActivity;
import com.quarorix.in.entity.YinCouponCode;
import com.quarorix.in.pull2refresh.BaseRecyclerAdapter;
import com.quarorix.in.pull2refresh.BaseViewHolder;
import com.quarorix.in.pull2refresh.EmptyView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The user's coupon codes. With no coupons it shows the empty view (once allowed to). In select
 * mode a tap selects a coupon, or unselects the selected one, and shows the screen's confirm bar.
 */
public class CouponAdapter extends BaseRecyclerAdapter<YinCouponCode> {

    /**
     * Every other view type, 0, is a coupon row.
     */
    private static final int TYPE_EMPTY = 1;

    private final Context context;
    private final boolean selectMode;
    private EmptyView emptyView;
    private boolean showEmpty;
    private YinCouponCode selectedCoupon;

    public CouponAdapter(Context context, boolean selectMode) {
        // Starts with no data; setCoupons supplies the list later.
        super(R.layout.lofterin_coupon_item, null);
        this.context = context;
        this.selectMode = selectMode;
    }

    public void setEmptyView(EmptyView emptyView) {
        this.emptyView = emptyView;
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
        notifyDataSetChanged();
    }

    public void setCoupons(List<YinCouponCode> coupons) {
        // Keeps the caller's own list, so later changes to it show at the next notify.
        dataList = coupons;
        notifyDataSetChanged();
    }

    public void setSelectedCoupon(YinCouponCode coupon) {
        selectedCoupon = coupon;
        notifyDataSetChanged();
    }

    /** The selected coupon code, or null when none is selected. */
    public YinCouponCode getSelectedCoupon() {
        return selectedCoupon;
    }

    /**
     * A null list and an empty list both count as empty.
     */
    private boolean isEmpty() {
        return dataList == null || dataList.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (isEmpty()) {
            // Gives the empty row only when showing is allowed and a view is set;
            // onCreateViewHolder relies on this, since it uses emptyView directly.
            return showEmpty && emptyView != null ? 1 : 0;
        }
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on emptiness, because the only row of an empty list is the empty
        // view.
        return isEmpty() ? TYPE_EMPTY : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            // The empty view is stretched to fill the list, and the same instance is returned each
            // time.
            emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new BaseViewHolder(emptyView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The empty row has no data, so the base binding is skipped for it.
        if (getItemViewType(position) != TYPE_EMPTY) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, final YinCouponCode code) {
        holder.setText(R.id.coupon_name, code.getCoupon() == null ? "" : code.getCoupon().getName());
        // endTime is read as epoch milliseconds and shown as a yyyy-MM-dd date after a fixed
        // prefix.
        holder.setText(R.id.coupon_end_time, "有效期至 " + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(code.getEndTime())));
        // The check mark shows only in select mode, and only on the row whose id equals the
        // selected coupon's id, so another object with the same id also counts.
        holder.setVisible(R.id.coupon_check, selectMode && selectedCoupon != null && selectedCoupon.getId() == code.getId());
        if (selectMode) {
            // Rows are clickable only in select mode; selectMode is final, so recycled rows never
            // mix the two behaviours.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected coupon clears the selection, and tapping any other
                    // coupon replaces it. The context must be a CouponSelectActivity, as the cast
                    // below requires.
                    boolean unselect = selectedCoupon != null && selectedCoupon.getId() == code.getId();
                    setSelectedCoupon(unselect ? null : code);
                    ((CouponSelectActivity) context).showConfirmBar();
                }
            });
        }
    }
}
