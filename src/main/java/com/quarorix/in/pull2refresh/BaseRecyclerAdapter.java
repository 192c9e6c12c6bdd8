/*
 * Generic RecyclerView adapter with a single row layout. A subclass supplies the data list and
 * overrides convert or bindItem. onBindViewHolder stores the position in the holder and then calls
 * convert, which by default calls bindItem. loadImage and loadLogo read their settings from holder
 * fields that the subclass fills before calling them.
 */
package com.quarorix.in.pull2refresh;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarorix.in.http.HttpRequest;
import com.quarorix.in.util.DimenUtils;
import com.quarorix.in.view.GalleryListItem;
import com.quarorix.in.view.ImageLoader;

import java.util.List;

/**
 * Single-layout list adapter: inflates the row layout, records the position and hands the row to
 * the subclass's bind hook ({@link #convert} or {@link #bindItem}, whichever it overrides).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private final int layoutId;
    /**
     * May be null, which counts as zero rows. Subclasses can replace it and must notify the
     * adapter themselves when they do.
     */
    protected List<T> dataList;
    protected HttpRequest httpRequest = new HttpRequest();
    /**
     * One loader serves every row of the adapter.
     */
    private final ImageLoader imageLoader = new ImageLoader();

    public BaseRecyclerAdapter(int layoutId, List<T> dataList) {
        this.layoutId = layoutId;
        this.dataList = dataList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // getPosition returns this value, which is the position at bind time; it is not updated if
        // rows move without being bound again.
        holder.position = position;
        convert(holder, getItem(position));
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public T getItem(int position) {
        // position must be below getItemCount().
        return dataList.get(position);
    }

    public int getPosition(BaseViewHolder holder) {
        return holder.position;
    }

    /**
     * A subclass that overrides convert replaces the call to bindItem.
     */
    protected void convert(BaseViewHolder holder, T item) {
        bindItem(holder, item);
    }

    /**
     * Empty by default, so overriding either convert or bindItem is enough.
     */
    protected void bindItem(BaseViewHolder holder, T item) {
    }

    /** Loads holder.imageUrl into holder.thumbView at the holder's image size. */
    protected void loadImage(BaseViewHolder holder) {
        GalleryListItem.ImageOptionsParams options = new GalleryListItem.ImageOptionsParams();
        options.url = holder.imageUrl;
        options.imageView = holder.thumbView;
        options.width = holder.imageWidth;
        options.height = holder.imageHeight;
        // cropImage takes precedence over imageScaleType.
        options.scaleType = holder.cropImage ? ImageView.ScaleType.CENTER_CROP : holder.imageScaleType;
        options.cache = true;
        imageLoader.load(options);
    }

    /** Loads holder.logoUrl into holder.logoView, holder.logoSize dp square. */
    protected void loadLogo(BaseViewHolder holder) {
        GalleryListItem.ImageOptionsParams options = new GalleryListItem.ImageOptionsParams();
        options.url = holder.logoUrl;
        options.imageView = holder.logoView;
        // logoSize is in dp and converted to px here; the height uses the same value, so the logo
        // is square.
        options.width = DimenUtils.dpToPx(holder.logoSize);
        options.height = options.width;
        options.scaleType = ImageView.ScaleType.FIT_CENTER;
        options.cache = true;
        imageLoader.load(options);
    }
}
