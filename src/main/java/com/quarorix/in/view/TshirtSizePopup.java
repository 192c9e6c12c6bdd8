/*
 * Shows a full-screen, focusable size-chart popup built from a JSON string. The string holds a
 * "title" object with column headings and a "content" array of rows. The constructor inflates the
 * layout, wires two dismiss targets, sizes a bottom bar from the system bars height, and then
 * fills the title row. It then appends, for each content entry, a dashed divider followed by an
 * inflated TableRow. Each fill method parses the JSON on its own, and a failure prints its trace
 * and leaves the table filled up to that point.
 */
package com.quarorix.in.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quarorix.in.AppResources;
import com.quarorix.in.util.DimenUtils;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TshirtSizePopup extends PopupWindow {

    public String json;
    TableLayout sizeTable;

    public TshirtSizePopup(Context context, String json) {
        super(context);
        this.json = json;
        View contentView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.lofterin_tshirt_size_pop_layout, null);
        contentView.findViewById(AppResources.IdRes.rl_cancle_layer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(AppResources.IdRes.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });


        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setContentView(contentView);
        // The bar spans the screen width and is a quarter of the gap between the real display
        // height and DimenUtils' height. For example, 2340 - 2200 = 140 gives 35.
        contentView.findViewById(AppResources.IdRes.bottom_bar).setLayoutParams(new LinearLayout.LayoutParams(DimenUtils.getScreenWidth(), getSystemBarsHeight(context) / 4));
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(AppResources.ColorRes.lofterin_tshirt_pop_window_bg)));
        sizeTable = contentView.findViewById(AppResources.IdRes.tshirt_info_table);
        fillTitleRow();
        fillContentRows(context);

    }

    private void fillTitleRow() {
        JSONObject titleObject;
        try {
            JSONObject rootObject = new JSONObject(json);
            // Every heading key is read in turn, so a missing key throws at that point and keeps
            // the headings already set.
            titleObject = rootObject.getJSONObject("title");
            setTextById(sizeTable, AppResources.IdRes.tv_tee_title_unit, titleObject.get("unit").toString());
            setTextById(sizeTable, AppResources.IdRes.tv_tee_title_cloth, titleObject.get("cloth").toString());
            setTextById(sizeTable, AppResources.IdRes.tv_tee_title_sleeve, titleObject.get("sleeve").toString());
            setTextById(sizeTable, AppResources.IdRes.tv_tee_title_shoulder, titleObject.get("shoulder").toString());
            setTextById(sizeTable, AppResources.IdRes.tv_tee_title_chest, titleObject.get("chest").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillContentRows(Context context) {
        JSONArray jsonArray;
        try {
            JSONObject rootObject = new JSONObject(json);
            jsonArray = rootObject.getJSONArray("content");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObject = (JSONObject) jsonArray.get(i);
                View lineView = new View(context);
                // The 2 dp dashed line is added before its row, so each data row has a divider
                // above it.
                TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(2));
                lineView.setBackgroundResource(AppResources.DrawableRes.lofterin_tshirt_dash_divider);
                lineView.setLayoutParams(params);
                // The parent is passed only to produce TableLayout params, since attachToRoot is
                // false. The row is added to the table explicitly below, after its divider.
                TableRow row = (TableRow) LayoutInflater.from(context).inflate(AppResources.LayoutRes.lofterin_tshirt_info_table_row, sizeTable, false);
                setTextById(row, AppResources.IdRes.tv_unitName, itemObject.get("unitName").toString());
                setTextById(row, AppResources.IdRes.tv_unitDetail, itemObject.get("unitDetail").toString());
                setTextById(row, AppResources.IdRes.tv_cloth, itemObject.get("cloth").toString());
                setTextById(row, AppResources.IdRes.tv_sleeve, itemObject.get("sleeve").toString());
                setTextById(row, AppResources.IdRes.tv_shoulder, itemObject.get("shoulder").toString());
                setTextById(row, AppResources.IdRes.tv_chest, itemObject.get("chest").toString());
                sizeTable.addView(lineView);
                sizeTable.addView(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTextById(View parent, int textViewId, String text) {
        ((TextView) parent.findViewById(textViewId)).setText(text);
    }

    public static int getSystemBarsHeight(Context context) {
        // The real display height minus DimenUtils' screen height is taken as the space used by
        // system bars.
        return getScreenHeight(context) - DimenUtils.getScreenHeight();
    }

    // Real display height, read through Display.getRealMetrics via reflection; 0 on failure.
    public static int getScreenHeight(Context activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int heightPixels = 0;
        try {
            // getRealMetrics is resolved by name at runtime, so any reflection failure falls into
            // the catch and returns 0.
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            heightPixels = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            heightPixels = 0;
        }
        return heightPixels;
    }
}
