/*
 * onCreate reads the item, builds a LoadingDialog and asks the subclass for its PhotoEditView,
 * then wires the back, rotate and done controls to that view. Done hands a callback to the view's
 * save method, and only that callback sets the result and closes the screen. Back closes without
 * setting a result, so the caller gets RESULT_CANCELED.
 */
package com.quarorix.in.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarorix.in.R;
import com.quarorix.in.dialog.LoadingDialog;
import com.quarorix.in.entity.QuarorixGalleryItem;
import com.quarorix.in.view.photoedit.PhotoEditView;

/**
 * Photo edit screen for the gallery item passed under "galleryItem": shows the editor view the
 * subclass makes, turns the photo with the rotate control, and on 完成 saves the crop and returns
 * the item (with its crop file and matrix) under "galleryItem" with RESULT_OK.
 */
public abstract class BasePhotoEditActivity extends BaseActivity {

    protected QuarorixGalleryItem photoItem;
    protected LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lofterin_photo_edit_layout);
        photoItem = (QuarorixGalleryItem) getIntent().getSerializableExtra("galleryItem");
        // Falls back to an empty item so that photoItem is never null when createPhotoEditView
        // runs.
        if (photoItem == null) {
            photoItem = new QuarorixGalleryItem();
        }
        loadingDialog = new LoadingDialog(this);
        // This is called after photoItem and loadingDialog are set, so a subclass can use both
        // while building its view.
        final PhotoEditView photoEditView = createPhotoEditView();
        ((ViewGroup) findViewById(R.id.photo_edit_container)).addView(photoEditView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.photo_edit_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoEditView.rotate();
            }
        });
        TextView nextTxt = findViewById(R.id.next_txt);
        nextTxt.setText("完成");
        nextTxt.setVisibility(View.VISIBLE);
        nextTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result waits for save to call back; tapping 完成 does not itself close the
                // screen.
                photoEditView.save(new Runnable() {
                    @Override
                    public void run() {
                        // Returns the photoItem object itself, so whatever the editor wrote into
                        // it during save goes back to the caller.
                        setResult(RESULT_OK, new Intent().putExtra("galleryItem", photoItem));
                        finish();
                    }
                });
            }
        });
    }

    /** The editor view for {@link #photoItem}. */
    protected abstract PhotoEditView createPhotoEditView();
}
