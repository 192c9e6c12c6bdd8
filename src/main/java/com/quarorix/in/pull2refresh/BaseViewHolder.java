/*
 * A row holder that caches child views by id in a SparseArray and carries public fields for the
 * adapter's image and logo loads. Subclass bind code fills those fields before calling the
 * adapter's loadImage or loadLogo.
 */
package com.quarorix.in.pull2refresh;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of a {@link BaseRecyclerAdapter}: looks views up by id (once each), and carries what
 * the adapter's image and logo loads need.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps an id to its view. An id that is not found is stored as null and counts as a miss
     * again, so it is looked up anew on each call.
     */
    private final SparseArray<View> views = new SparseArray<>();

    /** The bound position. */
    public int position;
    public View expandView;

    public ImageView thumbView;
    public String imageUrl;
    public int imageWidth;
    public int imageHeight;
    public ImageView.ScaleType imageScaleType;
    /**
     * True forces CENTER_CROP and ignores imageScaleType.
     */
    public boolean cropImage;

    public ImageView logoView;
    public String logoUrl;
    /** In dp. */
    public int logoSize;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The first call for an id runs findViewById; later calls return the cached view.
     */
    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public View findView(int id) {
        return getView(id);
    }

    /**
     * The view with this id must be a TextView, otherwise the cast throws.
     */
    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setVisible(int id, boolean visible) {
        // Hidden views are GONE and take no space in the layout.
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}
