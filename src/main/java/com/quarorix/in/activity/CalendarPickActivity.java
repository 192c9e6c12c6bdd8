/*
 * Builds year and month labels from a JSON date range read from the product's ext string and shows
 * them in a two-level picker. The chosen year and month go into the shared pay params before the
 * next screen opens. parseDateConfig must run before initViews, because setupPickView hands the
 * filled lists and starting indices to the picker. The listener keeps the two index fields in
 * step, and the next button reads them. The pay receiver is registered in onCreate and
 * unregistered once in onDestroy.
 */
package com.quarorix.in.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quarorix.in.AppResources.IdRes;
import com.quarorix.in.AppResources.LayoutRes;
import com.quarorix.in.order.PayParams;
import com.quarorix.in.picker.PickerActivity;
import com.quarorix.in.util.ActivityUtils;
import com.quarorix.in.view.pickview.YearMonthPickView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick a year and month inside the range set by the product config, stores the
 * choice in the pay params and opens PickerActivity. Closes itself when the "com.quarorix.in.pay"
 * broadcast arrives.
 */
public class CalendarPickActivity extends BaseActivity {
    TextView titleView;
    View backView;
    View nextView;
    YearMonthPickView pickView;

    /**
     * Index into years, and into months.get(selectedYearIndex) for the month. Both stay 0 when the
     * current date lies outside the range, so the first entry is preselected.
     */
    int selectedYearIndex;
    int selectedMonthIndex;

    /**
     * Replaced by the product ext string at the start of parseDateConfig, before anything is
     * parsed.
     */
    String dateConfigJson = "{\n" +
            "    \"beginDate\": {\n" +
            "        \"year\": \"2016\",\n" +
            "        \"month\": \"09\",\n" +
            "        \"date\": \"00\"\n" +
            "    },\n" +
            "    \"endDate\": {\n" +
            "        \"year\": \"2019\",\n" +
            "        \"month\": \"09\",\n" +
            "        \"date\": \"00\"\n" +
            "    },\n" +
            "    \"currentDate\": {\n" +
            "        \"year\": \"2018\",\n" +
            "        \"month\": \"06\",\n" +
            "        \"date\": \"00\"\n" +
            "    },\n" +
            "    \"holidayList\": [\n" +
            "        {\n" +
            "            \"year\": \"2016\",\n" +
            "            \"month\": \"09\",\n" +
            "            \"date\": \"19\",\n" +
            "            \"name\": \"春分\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"year\": \"2016\",\n" +
            "            \"month\": \"10\",\n" +
            "            \"date\": \"19\",\n" +
            "            \"name\": \"秋分\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"year\": \"2016\",\n" +
            "            \"month\": \"11\",\n" +
            "            \"date\": \"19\",\n" +
            "            \"name\": \"夏至\"\n" +
            "        }\n" +
            "    ]\n" +
            "}";

    private static String beginDateKey = "beginDate";
    private static String endDateKey = "endDate";
    private static String currentDateKey = "currentDate";

    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
            // Passing 0, 0 right after finish drops the exit animation, so the screen closes
            // without a transition.
            CalendarPickActivity.this.overridePendingTransition(0, 0);
        }
    };


    ArrayList<String> years = new ArrayList<>();
    ArrayList<ArrayList<String>> months = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseDateConfig();

        initViews();
        setListeners();

        ActivityUtils.trackEvent("inpin_calendarstart_uv", false);

        IntentFilter intentFilter = new IntentFilter("com.quarorix.in.pay");
        // Stays registered until onDestroy unregisters it.
        registerReceiver(payReceiver, intentFilter);
    }

    private void parseDateConfig() {
        try {
            // The range comes from the product config. getJSONObject throws JSONException when a
            // key is absent, and the catch then leaves both lists empty.
            dateConfigJson = AppConfig.getInstance().getPayParams().getProduct().getExt();

            JSONObject config = new JSONObject(dateConfigJson);
            JSONObject beginDate = config.getJSONObject(beginDateKey);
            JSONObject endDate = config.getJSONObject(endDateKey);
            JSONObject currentDate = config.getJSONObject(currentDateKey);

            int beginYear = Integer.parseInt(beginDate.getString("year"));
            int beginMonth = Integer.parseInt(beginDate.getString("month"));

            int endYear = Integer.parseInt(endDate.getString("year"));
            int endMonth = Integer.parseInt(endDate.getString("month"));

            int selectedYear = Integer.parseInt(currentDate.getString("year"));
            int selectedMonth = Integer.parseInt(currentDate.getString("month"));

            // Example: begin 2016-09, end 2019-09 and current 2018-06 give four years. 2016 holds
            // months 9 to 12, 2017 and 2018 hold 1 to 12, and 2019 holds 1 to 9. The current date
            // maps to year index 2 and month index 5. If beginYear is after endYear, the lists
            // stay empty.
            for (int year = beginYear; year <= endYear; year++) {
                int beginMonthInAYear = 1;
                if (year == beginYear) {
                    beginMonthInAYear = beginMonth;
                }

                int endMonthInAYear = 12;
                if (year == endYear) {
                    endMonthInAYear = endMonth;
                }

                ArrayList<String> monthList = new ArrayList<>();
                for (int month = beginMonthInAYear; month <= endMonthInAYear; month++) {
                    // Each label is the number plus one suffix character, and the next click
                    // strips that character off again.
                    monthList.add(month + "月");

                    if (year == selectedYear && month == selectedMonth) {
                        selectedYearIndex = year - beginYear;
                        // The month index counts from the year's first month, so in the begin year
                        // 2016 starting at 9, October gets index 1.
                        selectedMonthIndex = month - beginMonthInAYear;
                    }
                }
                years.add(year + "年");
                months.add(monthList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews () {
        // The layout must be set before findViewById, and setupPickView depends on it too.
        setContentView(LayoutRes.lofterin_calendar_pick_layout);

        titleView = findViewById(IdRes.nav_bar_title);
        backView = findViewById(IdRes.back_icon);
        nextView = findViewById(IdRes.btn_next);

        titleView.setText("日历");

        setupPickView();

    }

    private void setListeners() {

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A date config that gave no month to pick leaves nothing to go on with.
                if (years.isEmpty() || months.get(selectedYearIndex).isEmpty()) {
                    return;
                }
                PayParams params = AppConfig.getInstance().getPayParams();

                // Any earlier image selection in the shared params is cleared before a new month
                // is stored.
                params.setSelectedImages(null);
                String year = years.get(selectedYearIndex);
                String month = months.get(selectedYearIndex).get(selectedMonthIndex);
                // Dropping the last character turns labels back into numbers, for example "2018年"
                // to "2018" and "6月" to "6", with no leading zero.
                params.setYear(year.substring(0, year.length() - 1));
                params.setMonth(month.substring(0, month.length() - 1));

                Intent intent = new Intent(CalendarPickActivity.this, PickerActivity.class);
                // The extras this screen was started with are passed on unchanged to
                // PickerActivity.
                intent.putExtras(getIntent());
                startActivity(intent);

                ActivityUtils.trackEvent("inpin_canlendarstart_nextclick");
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupPickView() {
        pickView = findViewById(IdRes.calendar_pick_view);

        // init data
        pickView.setData(years, months);
        // The selection is set after setData so the indices point into the lists just loaded.
        pickView.setSelection(selectedYearIndex, selectedMonthIndex);

        pickView.setOnSelectListener(new YearMonthPickView.OnSelectListener() {
            @Override
            public void onSelect(int yearIndex, int monthIndex) {
                selectedYearIndex = yearIndex;
                selectedMonthIndex = monthIndex;
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
            // Clearing the field keeps a second onDestroy from unregistering again, which would
            // throw IllegalArgumentException.
            payReceiver = null;
        }
    }
}
