/*
 * Shows a full-screen, focusable, transparent popup that explains card gestures, and any tap on
 * its content dismisses it. The constructor inflates the layout, looks up the child views, then
 * resizes and repositions the gesture area, arrows and finger image in one of three branches
 * chosen by whether there is an image and whether the screen is landscape. Sizes come from the
 * screen size minus the status bar height and a 44 dp band, and side margins come from
 * LomoCardView. The content view is installed only after all layout parameters are adjusted.
 */
package com.quarorix.in.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarorix.in.AppResources;
import com.quarorix.in.util.DimenUtils;

public class LomoGestureTipPopup extends PopupWindow {
	private View gestureArea;
	private View leftArrow;
	private View rightArrow;
	private View topArrow;
	private View bottomArrow;
	private View lomoFinger;
	private TextView pressEditText;
	public LomoGestureTipPopup(Context context,boolean hasImage,boolean isLandscape) {
		super(context);
		// Inflated with a null parent, so the root takes its size from the popup's MATCH_PARENT
		// width and height set below.
		View contentView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.lofterin_lomo_gesture_tip, null);
		gestureArea = contentView.findViewById(AppResources.IdRes.gesture_area);
		leftArrow = contentView.findViewById(AppResources.IdRes.left_arrow);
		rightArrow = contentView.findViewById(AppResources.IdRes.right_arrow);
		topArrow = contentView.findViewById(AppResources.IdRes.top_arrow);
		bottomArrow = contentView.findViewById(AppResources.IdRes.bottom_arrow);
		lomoFinger = contentView.findViewById(AppResources.IdRes.lomo_finger);
		pressEditText = contentView.findViewById(AppResources.IdRes.press_edit_text);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Tapping anywhere on the content closes the tip. No other close control exists in this
		// class.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		RelativeLayout.LayoutParams gestureAreaParams = (RelativeLayout.LayoutParams)gestureArea.getLayoutParams();
		RelativeLayout.LayoutParams topArrowParams = (RelativeLayout.LayoutParams)topArrow.getLayoutParams();
		RelativeLayout.LayoutParams bottomArrowParams = (RelativeLayout.LayoutParams)bottomArrow.getLayoutParams();
		RelativeLayout.LayoutParams lomoFingerParams = (RelativeLayout.LayoutParams)lomoFinger.getLayoutParams();
		// Both values stay 0 when the platform status bar dimension cannot be found. The formulas
		// below then start from a height of 0.
		int availHeight = 0;
		int statusBarHeight = 0;
		// Looks up the framework's status bar height by resource name. getIdentifier returns 0
		// when no such resource exists.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if(resourceId > 0) {
			statusBarHeight = context.getResources()
				.getDimensionPixelSize(resourceId);
			availHeight = DimenUtils.getScreenHeight() - statusBarHeight;
		}
		if(hasImage && isLandscape){
			// Landscape card: the area spans the screen minus both side margins, and its height is
			// two thirds of its width (3:2). For example, a width of 1000 gives a height of 666.
			gestureAreaParams.width = DimenUtils.getScreenWidth() - LomoCardView.landscapeMargin * 2;
			gestureAreaParams.height = (int)((gestureAreaParams.width * 1.0f / 3) * 2);
			gestureAreaParams.leftMargin = LomoCardView.landscapeMargin;
			// Centres the area in the space below the status bar and a 44 dp band: statusBar +
			// (avail - 44dp - height) / 2 + 44dp.
			gestureAreaParams.topMargin = statusBarHeight + ((availHeight - DimenUtils.dpToPx(44) - gestureAreaParams.height) / 2 + DimenUtils.dpToPx(44));
			gestureArea.setLayoutParams(gestureAreaParams);
			topArrowParams.topMargin = DimenUtils.dpToPx(15);
			topArrow.setLayoutParams(topArrowParams);
			bottomArrowParams.bottomMargin = DimenUtils.dpToPx(15);
			bottomArrow.setLayoutParams(bottomArrowParams);
			lomoFingerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			// Places the finger 107/194 of the way down the free vertical space in the area. For
			// example, an area height of 600 and a finger height of 100 give 500 * 107 / 194 =
			// 275.
			lomoFingerParams.topMargin = (int)((gestureAreaParams.height - lomoFinger.getHeight()) * 1.0f * 107f / 194f);
			lomoFinger.setLayoutParams(lomoFingerParams);
		} else if(hasImage && !isLandscape){
			gestureAreaParams.width = DimenUtils.getScreenWidth() - LomoCardView.portraitMargin * 2;
			gestureAreaParams.leftMargin = LomoCardView.portraitMargin;
			// Portrait card: the height is 3/2 of the width (2:3). For example, a width of 600
			// gives 900.
			gestureAreaParams.height = (int)((gestureAreaParams.width * 1.0f / 2) * 3);
			// Puts 80/185 of the leftover height above the area instead of half. For example,
			// avail 1800, a band of 132 and a height of 900 give 768 * 80 / 185 = 332 below the
			// band.
			gestureAreaParams.topMargin = DimenUtils.dpToPx(44) + statusBarHeight + (int)((availHeight  - DimenUtils.dpToPx(44) - gestureAreaParams.height) * 1.0f * 80f / 185f);
			gestureArea.setLayoutParams(gestureAreaParams);
			topArrowParams.topMargin = DimenUtils.dpToPx(46);
			topArrow.setLayoutParams(topArrowParams);
			bottomArrowParams.bottomMargin = DimenUtils.dpToPx(46);
			bottomArrow.setLayoutParams(bottomArrowParams);
			lomoFingerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			// Same idea as landscape, with the ratio 221/624 of the free space.
			lomoFingerParams.topMargin = (int)((gestureAreaParams.height - lomoFinger.getHeight()) * 1.0f * 221f / 624f);
			lomoFinger.setLayoutParams(lomoFingerParams);
		} else if(!hasImage){
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
			topArrow.setVisibility(View.GONE);
			bottomArrow.setVisibility(View.GONE);
			gestureAreaParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			gestureAreaParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			gestureAreaParams.topMargin = 0;
			gestureArea.setLayoutParams(gestureAreaParams);
			pressEditText.setVisibility(View.VISIBLE);
			// Changes the hint's existing params object in place.
			RelativeLayout.LayoutParams pressEditParams = (RelativeLayout.LayoutParams)pressEditText.getLayoutParams();
			pressEditParams.topMargin = DimenUtils.dpToPx(210);
			lomoFingerParams.addRule(RelativeLayout.BELOW, AppResources.IdRes.press_edit_text);
			lomoFingerParams.topMargin = DimenUtils.dpToPx(20);
			lomoFinger.setLayoutParams(lomoFingerParams);
			
		}
		this.setContentView(contentView);
	}

}
