/*
 * Extends the support FragmentActivity and adds only the recyclerView field that list screens fill
 * in onCreate.
 */
package com.quarorix.in.activity;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

/**
 * Base of the print shop's screens. Each screen sets its own content view; those with a list keep
 * it in {@link #recyclerView}.
 */
public class BaseActivity extends FragmentActivity {

    protected RecyclerView recyclerView;
}
