/*
 * Keeps a list of GalleryItemHolder months and maps list positions to it by subtracting the header
 * count wherever a position becomes an index. Binding a month row fills its calendar face from the
 * holder's cell adapter and sets the current face; unless the list is scrolling, it also loads the
 * photo, and loadVisibleItems catches up rows bound during scrolling. Taps resolve the month from
 * the holder's adapter position at tap time, so listeners set once in onCreateViewHolder stay
 * correct as rows are recycled or moved. Dragging moves only cover images between months and marks
 * the affected months modified.
 */
package com.quarorix.in.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarorix.in.R;
import com.quarorix.in.activity.CalendarEditActivity;
import com.quarorix.in.activity.CalendarPhotoEditActivity;
import com.quarorix.in.entity.CalendarDay;
import com.quarorix.in.entity.CalendarMonth;
import com.quarorix.in.entity.QuarorixGalleryItem;
import com.quarorix.in.pull2refresh.helper.ItemTouchCallback;
import com.quarorix.in.view.CalendarView.CalendarItemView;
import com.quarorix.in.view.CalendarView.CalendarView;
import com.quarorix.in.view.CalendarView.CellItem;
import com.quarorix.in.view.CalendarView.DayCellItem;
import com.quarorix.in.view.CalendarView.OnCellItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter of the twelve-month calendar preview: an optional header, then one CalendarMonthView
 * per month showing its photo face (photo mode) or its calendar face. Tapping a photo reports it
 * to the select listener, and selectItem opens the photo editor (request 101); tapping the
 * calendar opens the day editor (request 10). Photos load only while the list is not settling,
 * and the drag view of a row starts a drag that moves the photos between months.
 */
public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchCallback.ItemTouchAdapter {

    private static final int TYPE_MONTH = 0, TYPE_HEADER = 1;

    private final Context context;
    /**
     * Shared with the caller: the constructor and setItems keep the given list, and onItemMove
     * changes its months in place.
     */
    private List<GalleryItemHolder> items;
    private View headerView;
    /**
     * The face given to every bound or reattached row. setPhotoMode does not rebind, so rows on
     * screen keep their face until they are flipped or rebound.
     */
    private boolean photoMode;
    /**
     * While true, binding clears photos without loading them.
     */
    private boolean scrolling;
    /**
     * Once set, it stays true for the adapter's life.
     */
    private boolean confirmShown;
    private GalleryCallbacks.OnItemSelectListener onItemSelectListener;
    /**
     * Must be set before rows are created: only rows created afterwards get a drag listener on
     * their drag view.
     */
    private ItemTouchHelper itemTouchHelper;
    private int dragViewId;
    private boolean longPressDrag;

    public GalleryAdapter(Context context, List<GalleryItemHolder> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<GalleryItemHolder>() : items;
    }

    public boolean isConfirmShown() {
        return confirmShown;
    }

    public void setConfirmShown() {
        confirmShown = true;
    }

    public void setOnItemSelectListener(GalleryCallbacks.OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    /** Opens the photo editor on the tapped month's photo; extraNum carries the month's index. */
    public void selectItem(GalleryListItem.ImageOptionsParams options) {
        // The tag must be the Integer month index set by the photo click listener; this method
        // reads the month from that tag, not from a position.
        int index = (Integer) options.imageView.getTag();
        QuarorixGalleryItem item = items.get(index).getData().getCoverImage();
        // The cover item itself is changed and then sent, so the editor receives it carrying the
        // month index.
        item.setExtraNum(index);
        Intent intent = new Intent(context, CalendarPhotoEditActivity.class);
        intent.putExtra("galleryItem", item);
        ((Activity) context).startActivityForResult(intent, 101);
    }

    public void setPhotoMode(boolean photoMode) {
        this.photoMode = photoMode;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    /** Loads the photos of the month rows on screen. */
    public void loadVisibleItems(RecyclerView recyclerView) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // Adapter positions include the header, so its count is subtracted. A child without a
            // position gives NO_POSITION (-1) and fails the range check.
            int index = recyclerView.getChildAdapterPosition(child) - getHeaderCount();
            // The header view fails the instanceof test and is skipped.
            if (child instanceof CalendarMonthView && index >= 0 && index < items.size()) {
                loadPhoto((CalendarMonthView) child, index);
            }
        }
    }

    /** The view with dragViewId in each row starts a drag on a long press (or on touch). */
    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper, int dragViewId, boolean longPressDrag) {
        this.itemTouchHelper = itemTouchHelper;
        this.dragViewId = dragViewId;
        this.longPressDrag = longPressDrag;
    }

    public void addHeaderView(View headerView) {
        // Full width and its own height, as a RecyclerView row needs RecyclerView layout params.
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.headerView = headerView;
        // Adding a header shifts every month down one position, so everything is rebound.
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        // At most one header: a second addHeaderView replaces the first.
        return headerView == null ? 0 : 1;
    }

    public void setItems(List<GalleryItemHolder> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** The month at a data index (the header not counted). */
    public GalleryItemHolder getItem(int index) {
        return items.get(index);
    }

    /** The rows of the list: the header and the months. */
    @Override
    public int getItemCount() {
        return getHeaderCount() + items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the header and position p is month p - 1; without one,
        // position p is month p.
        return position < getHeaderCount() ? TYPE_HEADER : TYPE_MONTH;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header is one fixed view, wrapped in its own holder and never bound to data.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        final CalendarMonthView monthView = (CalendarMonthView) LayoutInflater.from(context)
                .inflate(R.layout.lofterin_calendar_month_item, parent, false);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(monthView) {
        };
        monthView.getPhotoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time; a row being removed gives NO_POSITION, which
                // the check drops.
                int index = holder.getAdapterPosition() - getHeaderCount();
                if (index >= 0 && onItemSelectListener != null) {
                    GalleryListItem.ImageOptionsParams options = photoOptions(monthView, index);
                    // Tags the photo view with its month so that selectItem can find the month
                    // later.
                    options.imageView.setTag(index);
                    onItemSelectListener.onItemSelect(options);
                }
            }
        });
        monthView.getCalendarView().setOnCellItemClick(new OnCellItemClickListener() {
            @Override
            public void onCellItemClick(CalendarItemView itemView, CellItem item) {
                // Any cell tap, blank cells included, opens the editor for the whole month rather
                // than for the tapped day.
                int index = holder.getAdapterPosition() - getHeaderCount();
                if (index >= 0) {
                    CalendarMonth month = items.get(index).getData();
                    Intent intent = new Intent(context, CalendarEditActivity.class);
                    intent.putExtra("time", month.getMonthTime());
                    intent.putExtra("id", month.getIdentification());
                    // Request code 10 differs from selectItem's 101, so the Activity's result
                    // handling can tell the two editors apart.
                    intent.putExtra("items", month.getCalendarDays());
                    ((Activity) context).startActivityForResult(intent, 10);
                }
            }
        });
        if (itemTouchHelper != null) {
            View dragView = monthView.findViewById(dragViewId);
            // With longPressDrag, a drag waits for a long press; otherwise it starts at the first
            // touch.
            if (longPressDrag) {
                dragView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        itemTouchHelper.startDrag(holder);
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            } else {
                dragView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            itemTouchHelper.startDrag(holder);
                        }
                        // Returning false leaves the touch to the view's other handlers.
                        return false;
                    }
                });
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof CalendarMonthView) {
            CalendarMonthView monthView = (CalendarMonthView) holder.itemView;
            int index = position - getHeaderCount();
            // The calendar's cells are rebuilt from the holder's adapter each time a row is bound.
            items.get(index).bindCalendar(monthView.getCalendarView());
            // setFace cancels any running flip, so a recycled row never carries an old animation.
            monthView.setFace(photoMode);
            // Clears the previous month's photo, so a recycled row does not show it while the new
            // photo loads or while loading is deferred.
            monthView.getPhotoView().setImageDrawable(null);
            if (!scrolling) {
                loadPhoto(monthView, index);
            }
        }
    }

    /** A row kept ready off screen takes the current face when it comes back. */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder.itemView instanceof CalendarMonthView) {
            ((CalendarMonthView) holder.itemView).setFace(photoMode);
        }
    }

    private GalleryListItem.ImageOptionsParams photoOptions(CalendarMonthView monthView, int index) {
        GalleryListItem.ImageOptionsParams options = new GalleryListItem.ImageOptionsParams();
        // Asks for the merged image's photo size, 702 by 450, with centre crop and the cover's
        // stored rotation.
        options.url = items.get(index).getData().getCoverPath();
        options.imageView = monthView.getPhotoView();
        options.width = CalendarMonthView.PHOTO_WIDTH;
        options.height = CalendarMonthView.PHOTO_HEIGHT;
        options.scaleType = ImageView.ScaleType.CENTER_CROP;
        options.rotation = items.get(index).getData().getCoverRotation();
        return options;
    }

    private void loadPhoto(CalendarMonthView monthView, int index) {
        // A new ImageLoader is made for each load, targeting the row's current photo view.
        new ImageLoader().load(photoOptions(monthView, index));
    }

    /**
     * Moves the photo of one month to another; the photos in between shift by one and the months
     * keep their order. Moves onto the header are refused.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Turns positions into data indexes: with a header, dragging position 3 to position 1
        // moves month 2's photo to month 0.
        int from = fromPosition - getHeaderCount(), to = toPosition - getHeaderCount();
        if (from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return false;
        }
        // Only cover images move; the months and their calendar days stay where they are.
        List<QuarorixGalleryItem> covers = new ArrayList<>();
        for (GalleryItemHolder holder : items) {
            covers.add(holder.getData().getCoverImage());
        }
        // Removing and reinserting shifts the covers in between: covers A B C D with from 0 and to
        // 2 become B C A D.
        covers.add(to, covers.remove(from));
        // Only months from min to max get new covers and are marked modified; months outside that
        // span keep theirs.
        for (int i = Math.min(from, to); i <= Math.max(from, to); i++) {
            items.get(i).getData().setCoverImage(covers.get(i));
            items.get(i).setModified(true);
        }
        // Reports the move so that the dragged row follows the pointer.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Cell adapter of one month for CalendarView, over the month's days (edited in place): blanks
     * up to day 1's weekday, the days, then blanks to the end of the last week.
     */
    public static class CalendarMonthAdapter {

        private final ArrayList<CalendarDay> days;

        public CalendarMonthAdapter(ArrayList<CalendarDay> days) {
            this.days = days;
        }

        private int getOffset() {
            // The blanks before day 1 are its weekday minus one: a month starting on a Wednesday
            // (4) gets 3 blanks, and an empty month gets none.
            return days.isEmpty() ? 0 : days.get(0).getDayOfWeek() - 1;
        }

        /** Cells in whole weeks. */
        public int getCount() {
            // Rounds up to whole weeks: 3 blanks plus 31 days is 34, and (34 + 6) / 7 * 7 gives
            // 35, five rows. An empty month gives 0.
            return (getOffset() + days.size() + 6) / 7 * 7;
        }

        /** The day cell at a grid index, or null for a blank. */
        public CellItem getItem(int index) {
            int day = index - getOffset();
            // Makes a new DayCellItem on each call, always selectable, carrying its grid index.
            return day < 0 || day >= days.size() ? null : new DayCellItem(index, days.get(day), true);
        }
    }

    /**
     * One month of the list: its data, whether it changed since it was last merged, and the cell
     * adapter of its days.
     */
    public static class GalleryItemHolder {

        private final CalendarMonth data;
        private CalendarMonthAdapter adapter;
        /**
         * Starts true, so a new month counts as changed until something clears the flag.
         */
        private boolean modified = true;

        public GalleryItemHolder(CalendarMonth data) {
            this.data = data;
            // The adapter wraps the month's current day list; if the month is given a new list,
            // refresh must be called, or the calendar keeps showing the old one.
            refresh();
        }

        public CalendarMonth getData() {
            return data;
        }

        public boolean isModified() {
            return modified;
        }

        public void setModified(boolean modified) {
            this.modified = modified;
        }

        /** Rebuilds the cell adapter after the month's days were replaced. */
        public void refresh() {
            adapter = new CalendarMonthAdapter(data.getCalendarDays());
        }

        /** Shows this month (title and days) in a calendar view. */
        public void bindCalendar(CalendarView calendarView) {
            // Formats the month time, in milliseconds, with the default locale's formatter.
            calendarView.setTitle(new SimpleDateFormat("yyyy年M月").format(new Date(data.getMonthTime())));
            calendarView.setCalendarAdapter(adapter);
        }
    }
}
