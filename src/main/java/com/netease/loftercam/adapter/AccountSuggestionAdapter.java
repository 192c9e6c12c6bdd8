/*
 * Shows a replaceable list of strings in Android's one-line dropdown item layout.
 */
package com.netease.loftercam.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * E-mail suggestions for the account field's dropdown.
 */
public class AccountSuggestionAdapter extends ArrayAdapter<String> {

    public AccountSuggestionAdapter(Context context) {
        super(context, android.R.layout.simple_dropdown_item_1line);
    }

    /** Replaces the suggestions. */
    public void setData(List<String> suggestions) {
        // Keeps clear and addAll from each notifying; the single notifyDataSetChanged then also
        // turns automatic notifying back on.
        setNotifyOnChange(false);
        clear();
        addAll(suggestions);
        notifyDataSetChanged();
    }
}
