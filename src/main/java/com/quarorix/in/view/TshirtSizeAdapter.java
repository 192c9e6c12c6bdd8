/*
 * Adapts T-shirt size items into rows that each carry a count selector with add and minus buttons,
 * plus sex, size and length text parsed from the item's JSON array. Counts are stored on the items
 * themselves. The adapter keeps a running total and per-group totals for group 0 and all other
 * groups, and calls SizeCountListener when a total moves from zero to one or from one to zero. A
 * listener must be set before the first increment, because increment calls it unconditionally.
 */
package com.quarorix.in.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarorix.in.AppResources;
import com.quarorix.in.activity.TshirtSizeSelectActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TshirtSizeAdapter extends ArrayAdapter<TshirtSizeSelectActivity.TshirtSizeItem> {

    SizeCountListener listener;
    /**
     * Sum of all item counts that were changed through this adapter.
     */
    int selectedTotal = 0;
    private int firstGroupCount;
    private int secondGroupCount;
    /**
     * Set to false by the first increment and back to true when the total returns to one and is
     * cleared. decrement changes the totals only while it is false.
     */
    boolean noSelectionYet = true;
    List<TshirtSizeSelectActivity.TshirtSizeItem> sizes;
    int layoutResId;

    public void setListener(SizeCountListener listener) {
        this.listener = listener;
    }

    public TshirtSizeAdapter(Context context, int resource, List<TshirtSizeSelectActivity.TshirtSizeItem> objects) {
        super(context, resource, objects);
        this.layoutResId = resource;
        sizes = objects;
    }

    @Override
    public int getCount() {
        return sizes.size();
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        final SizeViewHolder holder;
        if (v != null) {
            holder = (SizeViewHolder) v.getTag();
        } else {
            // Inflated without a parent, so the row uses its layout's own root sizing.
            v = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            holder = new SizeViewHolder(v);
            v.setTag(holder);
        }
        // Count, selector and row tap follow the item's count on every bind, because a recycled
        // view may have shown another size.
        int count = sizes.get(position).getCount();
        holder.countText.setText(String.valueOf(count));
        holder.countSelector.setVisibility(count < 1 ? View.INVISIBLE : View.VISIBLE);
        // The row is clickable only while its count is zero, so a row tap acts as the first
        // selection. After that, the add and minus buttons take over.
        holder.rootView.setEnabled(count < 1);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sizes.get(position).getCount() < 1) {
                    increment(position, holder);
                    holder.countSelector.setVisibility(View.VISIBLE);
                    holder.rootView.setEnabled(false);
                }
            }
        });
        // The position is stored in the tag and read back on click, so a recycled button uses the
        // latest bound position.
        holder.addButton.setTag(position);
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                increment(position, holder);
            }
        });
        holder.cutButton.setTag(position);
        holder.cutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                decrement(position, holder);
            }
        });
        try {
            // Element 0 fills the sex text and element 1 the size text. Any further elements are
            // joined with no separator into the length text. Each element must be an object with a
            // "value" key.
            JSONArray rootArray = new JSONArray(sizes.get(position).getJson());
            StringBuilder longBuilder = new StringBuilder();
            for (int i = 0; i < rootArray.length(); i++) {
                switch (i) {
                    case 0:
                        holder.sexText.setText(extractValue(rootArray.get(i)));
                        break;
                    case 1:
                        holder.sizeText.setText(extractValue(rootArray.get(i)));
                        break;
                    default:
                        longBuilder.append(extractValue(rootArray.get(i)));
                }
            }
            holder.longText.setText(longBuilder.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder.rootView;
    }

    private String extractValue(Object o) {
        // A non-object element throws ClassCastException, which getView catches. A missing "value"
        // key yields the empty string.
        JSONObject itemObject = (JSONObject) o;
        String value = "";
        try {
            value = itemObject.get("value").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    private class SizeViewHolder {
        View rootView;
        LinearLayout countSelector;
        ImageView cutButton;
        ImageView addButton;
        TextView countText;
        TextView sexText;
        TextView sizeText;
        TextView longText;

        public SizeViewHolder(View rootView) {
            this.rootView = rootView;
            this.countSelector = rootView.findViewById(AppResources.IdRes.ll_count_selector);
            this.cutButton = rootView.findViewById(AppResources.IdRes.iv_cut);
            this.addButton = rootView.findViewById(AppResources.IdRes.iv_add);
            this.countText = rootView.findViewById(AppResources.IdRes.tv_count);
            this.sexText = rootView.findViewById(AppResources.IdRes.tv_sex);
            this.sizeText = rootView.findViewById(AppResources.IdRes.tv_size);
            this.longText = rootView.findViewById(AppResources.IdRes.tv_long);
        }
    }

    private void increment(Integer position, final SizeViewHolder holder) {
        int count = sizes.get(position).getCount();
        ++count;
        sizes.get(position).setCount(count);
        holder.countText.setText(String.valueOf(count));
        // Checked before the increment, so the first selection after zero fires onFirstSelected
        // once. For example, adding to two sizes in a row fires it only on the first.
        if (selectedTotal == 0) {
            listener.onFirstSelected();
            noSelectionYet = false;
        }
        ++selectedTotal;
        // Group 0 is one type and every other group value counts as the other type. Each fires its
        // first-selected callback when its total leaves zero.
        if (sizes.get(position).getGroup() == 0) {
            if (firstGroupCount == 0) listener.onFirstOfTypeSelected();
            ++firstGroupCount;
        } else {
            if (secondGroupCount == 0) listener.onFirstOfOtherSelected();
            ++secondGroupCount;
        }
    }

    private void decrement(Integer position, final SizeViewHolder holder) {
        int count = sizes.get(position).getCount();
        --count;
        // The count floors at 0. Reaching it hides the selector and re-enables the row tap for a
        // new first selection.
        if (count < 1) {
            holder.countSelector.setVisibility(View.INVISIBLE);
            holder.rootView.setEnabled(true);
            count = 0;
        }
        sizes.get(position).setCount(count);
        holder.countText.setText(String.valueOf(count));
        if (!noSelectionYet) {
            // A total of 1 means this removal clears everything. The callback fires, the flag
            // resets, and the total drops to 0.
            if (selectedTotal == 1) {
                listener.onAllCleared();
                noSelectionYet = true;
            }
            --selectedTotal;
            if (sizes.get(position).getGroup() == 0) {
                // Mirrors increment: the last-cleared callback fires when the group total goes
                // from 1 to 0.
                if (firstGroupCount == 1) listener.onLastOfTypeCleared();
                --firstGroupCount;
            } else {
                if (secondGroupCount == 1) listener.onLastOfOtherCleared();
                --secondGroupCount;
            }
        }
    }

    /**
     * Callbacks for transitions of the overall total and of the two group totals, either between
     * zero and one or between one and zero.
     */
    public interface SizeCountListener {
        void onFirstSelected();

        void onAllCleared();

        void onFirstOfTypeSelected();

        void onLastOfTypeCleared();

        void onFirstOfOtherSelected();

        void onLastOfOtherCleared();
    }
}
