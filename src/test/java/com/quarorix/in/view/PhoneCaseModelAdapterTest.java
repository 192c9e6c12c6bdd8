package com.quarorix.in.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarorix.in.R;
import com.quarorix.in.entity.PshellModel;
import com.quarorix.in.picker.PickerActivity;
import com.quarorix.in.util.ActivityUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;
import testsupport.Settings;
import testsupport.Ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneCaseModelAdapterTest {

    private Activity activity;
    private RecyclerView list;

    @Before
    public void showModelsFromServer() throws Exception {
        String base = StandInServer.start();
        Settings.pointAt(base);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        String reply = ActivityUtils.postDataToServerRefreshToken(activity, "show.api?",
                Collections.singletonMap("method", "pshellModels"));
        List<PshellModel> models = new Gson().fromJson(new JSONObject(reply).getJSONObject("response")
                .getJSONArray("list").toString(), new TypeToken<List<PshellModel>>() {
        }.getType());
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new PhoneCaseModelAdapter(activity, R.layout.lofterin_pshell_model_item, models,
                new Intent().putExtra("productId", 7)));
        activity.setContentView(list);
        shadowOf(getMainLooper()).idle();
    }

    /** Per row: the model name, or "logo" for a brand header, and "-" when a divider follows. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView model = row.findViewById(R.id.tv_pshell_model);
            boolean logo = row.findViewById(R.id.iv_pshell_logo).getVisibility() == View.VISIBLE;
            boolean divider = row.findViewById(R.id.iv_pshell_divide).getVisibility() == View.VISIBLE;
            rows.add((logo ? "logo" : model.getText()) + (divider ? " -" : ""));
        }
        return rows;
    }

    private Intent tapModel(int row) {
        list.getChildAt(row).performClick();
        Ui.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tappingAModelOpensThePickerWithItsCase() throws Exception {
        StandInServer.putFile("pshell_bg_101.png", new byte[] {1});
        StandInServer.putFile("pshell_bg_201.png", new byte[] {1});
        // Dividers only between models of one brand: none after a header, a brand's last model or the list's end.
        assertEquals("[logo, iPhone X -, iPhone 8, logo, P20 -, Mate 10]", rows().toString());

        Intent apple = tapModel(1);
        assertEquals(PickerActivity.class.getName(), apple.getComponent().getClassName());
        assertEquals(7, apple.getIntExtra("productId", 0));
        assertEquals(101, apple.getIntExtra("attrGroupIds", 0));
        assertEquals(StandInServer.start() + "/files/pshell_bg_101.png", apple.getStringExtra("phoneUrl"));
        assertEquals("ios", apple.getStringExtra("label"));
        assertEquals("android", tapModel(4).getStringExtra("label"));
    }

    @Test
    public void unreachableCaseImageToastsNetworkError() {
        list.getChildAt(5).performClick();
        Ui.idleUntil(() -> "网络异常,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
