/*
 * Shows the twelve selected gallery items as a list of month cards and merges them into calendar
 * images for upload. Tabs switch every card between its photo face and its calendar face,
 * animating the indicator, a fading item decoration and a staggered flip of visible months, with a
 * flag and disabled tabs blocking overlapping flips. Cards can be reordered by drag, and results
 * under request codes 101 and 10 update the matching holder. Work runs through a
 * CalendarMergePresenter, which loads the items and reports merge progress and outcome back
 * through the CalendarMergeView methods; a successful merge hands the files to an upload with year
 * and month parameters.
 */
package com.quarorix.in.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarorix.in.AppResources.ColorRes;
import com.quarorix.in.AppResources.IdRes;
import com.quarorix.in.AppResources.LofterinLayoutRes;
import com.quarorix.in.animation.animator.IntAnimator;
import com.quarorix.in.dialog.ConfirmDialog;
import com.quarorix.in.dialog.LoadingDialog;
import com.quarorix.in.entity.CalendarDay;
import com.quarorix.in.entity.QuarorixGalleryItem;
import com.quarorix.in.presenter.CalendarMergeContract;
import com.quarorix.in.presenter.CalendarMergePresenter;
import com.quarorix.in.pull2refresh.helper.ItemTouchCallback;
import com.quarorix.in.util.ActivityUtils;
import com.quarorix.in.util.DimenUtils;
import com.quarorix.in.view.CalendarMonthView;
import com.quarorix.in.view.GalleryAdapter;
import com.quarorix.in.view.GalleryCallbacks;
import com.quarorix.in.view.GalleryListItem;
import com.quarorix.in.view.ItemSpaceDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarListActivity extends BaseActivity implements CalendarMergeContract.CalendarMergeView {

    /**
     * Created in onCreate with this view attached, and detached in the finish override, so every
     * path that finishes the screen also detaches it.
     */
    private CalendarMergePresenter presenter;

    private GalleryAdapter galleryAdapter;

    private RadioGroup tabGroup;
    private View tabIndicator;
    private View photoTab, calendarTab;
    private ItemSpaceDecoration itemDecoration;
    /**
     * True from the start of a flip until its unlock runnable runs; tab changes are ignored
     * meanwhile.
     */
    private boolean isAnimating;
    /**
     * Kept so a running indicator animation can be cancelled before the next one starts.
     */
    private IntAnimator tabAnimator;

    /**
     * Created once in initViews, reused for each merge, and dismissed in onDestroy.
     */
    private LoadingDialog progressDialog;

    /**
     * Closes this screen with no transition when the "com.quarorix.in.pay" broadcast arrives. It is
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CalendarListActivity.this.finish();
            CalendarListActivity.this.overridePendingTransition(0, 0);
        }
    };

    /**
     * Views are built first because the presenter's results go to galleryAdapter; the presenter
     * has its view attached before loadItems is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LofterinLayoutRes.lofterin_calendar_list);


        initViews();

        presenter = new CalendarMergePresenter(this);
        presenter.attachView(this);

        presenter.loadItems(loadSelectedItems());

        ActivityUtils.trackEvent("inpin_imgreview_uv_canlendar_pic", false);
        IntentFilter intentFilter = new IntentFilter("com.quarorix.in.pay");
        registerReceiver(payReceiver, intentFilter);
    }

    /**
     * Set when a calendar edit returns an id, and reported with the upload click event.
     */
    private boolean dateEdited;

    private void initViews() {
        TextView nextTxt = findViewById(IdRes.next_txt);
        nextTxt.setText("上传");
        nextTxt.setVisibility(View.VISIBLE);
        nextTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first tap marks the confirmation as shown and asks in a dialog, whose second
                // button starts the merge; any later tap merges directly.
                if(galleryAdapter.isConfirmShown()){
                    presenter.startMerge();
                } else {
                    galleryAdapter.setConfirmShown();
                    final ConfirmDialog dialog = new ConfirmDialog(CalendarListActivity.this,"确认上传吗？","你的日历将会按照预览样式印制，\n点按图片或日历可以进行编辑，长按图片\n后可以拖动调整顺序。","返回编辑","确定上传");
                    dialog.setButtonListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            presenter.startMerge();
                        }
                    });
                }

                // Tracked on every tap, whether or not a merge starts.
                ActivityUtils.trackEvent("inpin_imgreview_uploadclick_canlendar", null,dateEdited?"CalDateEdited":"");

            }
        });

        final View backTxt = findViewById(IdRes.back_icon);

        findViewById(IdRes.nav_divide_line).setVisibility(View.GONE);

        photoTab = findViewById(IdRes.tab_photo_btn);
        calendarTab = findViewById(IdRes.tab_calendar_btn);

        backTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView titleTxt = findViewById(IdRes.nav_bar_title);
        titleTxt.setText("编辑和预览");

        recyclerView = findViewById(IdRes.recycler_view);

        galleryAdapter = new GalleryAdapter(this, null);
        galleryAdapter.setOnItemSelectListener(new GalleryCallbacks.OnItemSelectListener() {
            @Override
            public void onItemSelect(GalleryListItem.ImageOptionsParams options) {
                galleryAdapter.selectItem(options);
            }
        });
        recyclerView.setAdapter(galleryAdapter);
        galleryAdapter.setPhotoMode(true);
        itemDecoration = new ItemSpaceDecoration();
        itemDecoration.setColor(this.getResources().getColor(ColorRes.lofterin_normal_textcolor));
        recyclerView.addItemDecoration(itemDecoration);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Visible items therefore load while the finger is down, and only settling counts
                // as scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    galleryAdapter.setScrolling(false);
                    galleryAdapter.loadVisibleItems(recyclerView);
                } else {
                    galleryAdapter.setScrolling(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        tabIndicator = findViewById(IdRes.tab_indicator);
        ViewGroup.LayoutParams params = tabIndicator.getLayoutParams();
        // The indicator covers one of the two tabs, so a left margin of 0 or of half the screen
        // width marks which tab is selected.
        params.width = DimenUtils.getScreenWidth() / 2;
        tabIndicator.setLayoutParams(params);

        tabGroup = findViewById(IdRes.tab);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changes arriving during a flip neither animate nor log an event.
                if (!isAnimating) {
                    int id = group.getCheckedRadioButtonId();
                    if (id == IdRes.tab_calendar_btn) {
                        flipCells(false);
                        fadeItemDecoration(false);
                        ActivityUtils.trackEvent("inpin_imgreview_uv_canlendar_date");
                        animateTabIndicator(1);
                    } else if (id == IdRes.tab_photo_btn) {
                        flipCells(true);
                        fadeItemDecoration(true);
                        ActivityUtils.trackEvent("inpin_imgreview_uv_canlendar_pic");
                        animateTabIndicator(0);
                    }
                }
            }
        });


        // Swipe flags of zero leave the helper for drag reordering; the adapter receives the
        // helper together with the calendar image view id.
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(galleryAdapter);
        itemTouchCallback.setSwipeFlags(0);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        galleryAdapter.setItemTouchHelper(itemTouchHelper, IdRes.calendar_image, true);

        // One header view precedes the months, which is why adapter positions are offset by
        // getHeaderCount in onActivityResult.
        galleryAdapter.addHeaderView(LayoutInflater.from(this).inflate(LofterinLayoutRes.lofterin_calendar_list_header, null));

        progressDialog = new LoadingDialog(this, "日历合成中…0%");
        progressDialog.setCanceledOnTouchOutside(false);
        // Back while loading goes to onBackPressed; returning false leaves the key unconsumed, so
        // the dialog still handles it as well.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                }
                return false;
            }
        });

    }


    /**
     * Reads the chosen items; anything but exactly twelve, including none, finishes the screen,
     * and the list is returned as read either way.
     */
    private ArrayList<QuarorixGalleryItem> loadSelectedItems() {
        ArrayList<QuarorixGalleryItem> items = (ArrayList<QuarorixGalleryItem>) getIntent().getSerializableExtra("selGalleryItems");
        if (items == null || items.size() != 12) {
            finish();
        }
        return items;
    }

    /**
     * Slides the indicator from its current margin, so a cancelled animation continues from where
     * it stopped; on a 1080 px screen, position 1 targets a left margin of 540 px over 520 ms.
     */
    private void animateTabIndicator(int position) {
        if (tabAnimator != null && tabAnimator.isRunning()) {
            tabAnimator.cancel();
        }
        final int width = DimenUtils.getScreenWidth() / 2;

        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabIndicator.getLayoutParams();
        tabAnimator = IntAnimator.ofInt(params.leftMargin, width * position);
        tabAnimator.setDuration(520);
        tabAnimator.addUpdateListener(new IntAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(IntAnimator animation) {
                params.leftMargin = (int) animation.getAnimatedValue();
                tabIndicator.setLayoutParams(params);
            }
        });
        tabAnimator.start();
    }

    /**
     * reverse true fades the decoration in from 0 to 255, false fades it out from 255 to 0; the
     * start alpha is set and drawn before the animator runs, so the first frame does not show the
     * previous value.
     */
    private void fadeItemDecoration(boolean reverse) {
        IntAnimator animator;
        if (reverse) {
            animator = IntAnimator.ofInt(0, 255);
            itemDecoration.setAlpha(0);
        } else {
            animator = IntAnimator.ofInt(255, 0);
            itemDecoration.setAlpha(255);
        }
        itemDecoration.setReversed(reverse);
        recyclerView.invalidate();
        animator.setDuration(520);
        animator.addUpdateListener(new IntAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(IntAnimator animation) {
                itemDecoration.setAlpha((int) animation.getAnimatedValue());
                recyclerView.invalidate();
            }
        });
        animator.start();
    }

    /**
     * photoMode = true selects the photo face, false the calendar face. Only
     * attached month views are flipped, and the k-th one starts at k * 160 ms. The lock is
     * released 600 ms after the last start. For example, three visible months flip at 0, 160 and
     * 320 ms, and the tabs come back at 3 * 160 + 600 = 1080 ms.
     */
    private void flipCells(final boolean photoMode) {
        if (!isAnimating) {
            calendarTab.setEnabled(false);
            photoTab.setEnabled(false);
            isAnimating = true;
            // The adapter's mode changes at once, while the loop below flips only the month views
            // currently attached.
            galleryAdapter.setPhotoMode(photoMode);
            int children = recyclerView.getChildCount();
            int size = 0;
            for (int i = 0; i < children; i++) {
                View child = recyclerView.getChildAt(i);
                if (child instanceof CalendarMonthView) {
                    final CalendarMonthView monthView = (CalendarMonthView) child;
                    // stagger the flip of each visible month
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (photoMode) {
                                monthView.showPhoto();
                            } else {
                                monthView.showCalendar();
                            }
                        }
                    }, size * 160);
                    size++;
                }
            }
            // Runs after the last staggered flip has had 600 ms and re-enables both tabs.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAnimating) {
                        isAnimating = false;
                    }
                    calendarTab.setEnabled(true);
                    photoTab.setEnabled(true);
                }
            }, size * 160 + 600);
        }
    }


    @Override
    public void showItems(List<GalleryAdapter.GalleryItemHolder> holders) {
        galleryAdapter.setItems(holders);
    }

    @Override
    public void showProgress(int progress) {
        // Shows the dialog together with the first percentage; updateProgress only rewrites the
        // text.
        progressDialog.show();
        progressDialog.setProgressText("日历合成中…" + progress + "%");
    }

    @Override
    public void updateProgress(int progress) {
        progressDialog.setProgressText("日历合成中…" + progress + "%");
    }

    @Override
    public void hideProgress() {
        progressDialog.hide();
    }

    /**
     * Lets the presenter check whether this screen is finishing.
     */
    @Override
    public boolean isViewFinishing() {
        return isFinishing();
    }

    /**
     * A failed merge only shows a toast; on success the merged files are uploaded with the year
     * and month taken from the app's pay parameters.
     */
    @Override
    public void onMergeResult(CalendarMergeContract.MergeResult mergeResult) {
        if (!mergeResult.isSuccess()) {
            ActivityUtils.showToastWithIcon(this, "日历合成失败", false);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("year", AppConfig.getInstance().getPayParams().getYear());
        params.put("month", AppConfig.getInstance().getPayParams().getMonth());
        ActivityUtils.uploadImages(this, params, mergeResult.getFiles());
    }

    @Override
    public void finish() {
        // Runs on every finish path, including the pay broadcast and a wrong item count.
        super.finish();
        presenter.detachView(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edited photo comes back with its item position in extraNum, which must lie between 0
        // and the item count less the header count less one; with one header and twelve months, 3
        // is accepted and adapter position 4 is notified.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK && data != null) {
                QuarorixGalleryItem processedResult = (QuarorixGalleryItem) data.getSerializableExtra("galleryItem");
                if (processedResult != null && processedResult.getExtraNum() >= 0 && processedResult.getExtraNum() < galleryAdapter.getItemCount() - galleryAdapter.getHeaderCount()) {
                    GalleryAdapter.GalleryItemHolder holder = galleryAdapter.getItem(processedResult.getExtraNum());
                    holder.getData().setCoverImage(processedResult);
                    holder.setModified(true);
                    galleryAdapter.notifyItemChanged(processedResult.getExtraNum() + galleryAdapter.getHeaderCount());
                }
            }
        } else if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
            // Calendar edits are matched by month time; only the first holder whose month equals
            // the returned time takes the new days.
            long time = data.getLongExtra("time", -1);
            int identification = data.getIntExtra("id", -1);
            ArrayList<CalendarDay> calendarDays = (ArrayList<CalendarDay>) data.getSerializableExtra("items");
            if (calendarDays == null) {
                return;
            }
            int size = galleryAdapter.getItemCount() - galleryAdapter.getHeaderCount();
            for (int i = 0; i < size; i++) {
                GalleryAdapter.GalleryItemHolder holder = galleryAdapter.getItem(i);
                if (holder.getData().getMonthTime() == time) {
                    holder.getData().setCalendarDays(calendarDays);
                    // The edit screen sends an id only when a day changed and its id was positive,
                    // so -1 here means nothing to store and dateEdited keeps its value.
                    if (identification != -1) {
                        holder.getData().setIdentification(identification);
                        dateEdited = true;
                    }
                    // Refreshed, marked as modified and notified at the header-offset position, as
                    // for photo edits.
                    holder.refresh();
                    holder.setModified(true);
                    galleryAdapter.notifyItemChanged(i + galleryAdapter.getHeaderCount());
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // hideProgress only hides the dialog, so its window goes here.
        progressDialog.dismiss();
        // The receiver is nulled after unregistering, so later calls skip the unregister.
        if(payReceiver!=null){
            unregisterReceiver(payReceiver);
            payReceiver=null;
        }
    }
}
