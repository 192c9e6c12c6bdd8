/*
 * A LinearLayout shown when a list has nothing in it. Its children are looked up in
 * onFinishInflate, so it must be inflated from XML that contains empty_image, empty_content and
 * empty_button. The setters only work after that inflation.
 */
package com.quarorix.in.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarorix.in.R;

/**
 * Empty state of a list: an image, a text and an optional button (layout lofterin_empty).
 */
public class EmptyView extends LinearLayout {

    private ImageView imageView;
    private TextView contentView;
    /**
     * Only the button's visibility is controlled here; its click is set elsewhere.
     */
    private View button;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = findViewById(R.id.empty_image);
        contentView = findViewById(R.id.empty_content);
        button = findViewById(R.id.empty_button);
    }

    public void setButtonVisible(boolean visible) {
        // GONE removes the button from the layout rather than leaving a gap.
        button.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setImageView(int drawableId) {
        imageView.setImageResource(drawableId);
    }
}
