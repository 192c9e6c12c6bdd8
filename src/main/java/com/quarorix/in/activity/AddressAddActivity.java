/*
 * Collects the six address fields from the form and posts them with method addAddress to
 * update.api inside a ThreadUtils task. It refuses to send anything while one field is blank. Only
 * a non-null server response leads to the confirmation toast, RESULT_OK and closing; on failure
 * the form stays open. launch starts it without asking for a result, so a caller opened that way
 * learns of the new address only by reloading.
 */
package com.quarorix.in.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quarorix.in.R;
import com.quarorix.in.util.ActivityUtils;
import com.quarorix.in.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Form for a new shipping address (receiver name, phone, province, city, district, detail). Saving
 * checks that no field is empty, then adds the address on the shop server and closes with
 * RESULT_OK.
 */
public class AddressAddActivity extends BaseActivity {

    /**
     * Parallel to FIELD_PARAMS: entry i of one pairs with entry i of the other, so both arrays
     * must keep the same length and order.
     */
    private static final int[] FIELD_IDS = {R.id.address_receiver_name, R.id.address_receiver_phone,
            R.id.address_province, R.id.address_city, R.id.address_district, R.id.address_detail};
    /** The server's parameter for each field of FIELD_IDS. */
    private static final String[] FIELD_PARAMS = {"receiverName", "receiverPhone", "receiverPro",
            "receiverCity", "receiverReg", "receiverAddress"};

    public static void launch(Context context) {
        context.startActivity(new Intent(context, AddressAddActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lofterin_address_add_layout);

        ((TextView) findViewById(R.id.nav_bar_title)).setText("新增地址");
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.address_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        final Map<String, String> params = new HashMap<>();
        // Each field is read after trimming, so a field of only spaces counts as blank. The first
        // blank field shows the toast and returns before any request; for example, an empty city
        // stops the save with nothing sent.
        for (int i = 0; i < FIELD_IDS.length; i++) {
            String value = ((EditText) findViewById(FIELD_IDS[i])).getText().toString().trim();
            if (value.isEmpty()) {
                Toast.makeText(this, "请填写完整的地址信息", Toast.LENGTH_SHORT).show();
                return;
            }
            params.put(FIELD_PARAMS[i], value);
        }
        params.put("method", "addAddress");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A null response ends the task here with no toast and no result, and the screen
                // stays open for another try.
                if (ActivityUtils.postForResponse(AddressAddActivity.this, "update.api?", params) == null) {
                    return;
                }
                ActivityUtils.showToastWithIcon(AddressAddActivity.this, "地址已保存", true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
    }
}
