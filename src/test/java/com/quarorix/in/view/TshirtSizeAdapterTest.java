/*
 * Drives TshirtSizeAdapter rows with simulated taps and records, through a SizeCountListener, each
 * report of a count crossing zero. Crossings are reported over all sizes and within each of the
 * two groups. The whole recorded list is compared at each step, so both which calls fire and their
 * order are fixed.
 */
package com.quarorix.in.view;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarorix.in.R;
import com.quarorix.in.activity.TshirtSizeSelectActivity.TshirtSizeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TshirtSizeAdapterTest {

    private final List<String> events = new ArrayList<>();

    /**
     * Each callback appends one fixed word, so the list reads as the exact sequence of calls.
     */
    private final TshirtSizeAdapter.SizeCountListener recorder = new TshirtSizeAdapter.SizeCountListener() {
        public void onFirstSelected() { events.add("first"); }
        public void onAllCleared() { events.add("allCleared"); }
        public void onFirstOfTypeSelected() { events.add("firstOfType"); }
        public void onLastOfTypeCleared() { events.add("lastOfTypeCleared"); }
        public void onFirstOfOtherSelected() { events.add("firstOfOther"); }
        public void onLastOfOtherCleared() { events.add("lastOfOtherCleared"); }
    };

    /** Each listener call happens once per crossing between none and some, in total and per group. */
    @Test
    public void listenerIsToldOnEveryCrossingBetweenNoneAndSome() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument sets the group: the row built with 0 reports the ...OfType calls and
        // the one with 1 reports the ...OfOther calls.
        List<TshirtSizeItem> sizes = Arrays.asList(new TshirtSizeItem("[{\"value\":\"男\"}]", 0),
                new TshirtSizeItem("[{\"value\":\"女\"}]", 1));
        TshirtSizeAdapter adapter = new TshirtSizeAdapter(activity, R.layout.lofterin_tshirt_size_item, sizes);
        adapter.setListener(recorder);
        ListView parent = new ListView(activity);
        View men = adapter.getView(0, null, parent);
        View women = adapter.getView(1, null, parent);

        // The first tap takes men from 0 to 1, and first comes before firstOfType. The add button
        // then reaches 2 with no call, as nothing crosses zero.
        men.performClick();
        men.performClick(); // a row tap only acts at count 0
        men.findViewById(R.id.iv_add).performClick();
        assertEquals("[first, firstOfType] 2", events + " " + sizes.get(0).getCount());
        women.performClick();
        // Two cuts take men from 2 to 0. Women still hold 1, so only lastOfTypeCleared fires.
        men.findViewById(R.id.iv_cut).performClick();
        men.findViewById(R.id.iv_cut).performClick();
        assertEquals("[first, firstOfType, firstOfOther, lastOfTypeCleared] 0",
                events + " " + ((TextView) men.findViewById(R.id.tv_count)).getText());
        // Women going from 1 to 0 empties everything, and allCleared precedes lastOfOtherCleared.
        // The next tap comes at count 0, so it selects again.
        women.findViewById(R.id.iv_cut).performClick();
        women.performClick();
        assertEquals("[first, firstOfType, firstOfOther, lastOfTypeCleared, allCleared, lastOfOtherCleared,"
                + " first, firstOfOther]", events.toString());
        // a recycled row shows its new size's count
        assertEquals("1", ((TextView) adapter.getView(1, men, parent).findViewById(R.id.tv_count)).getText());
    }
}
