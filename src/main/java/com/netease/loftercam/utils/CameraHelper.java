/*
 * Sizes the camera preview to the screen and turns touch points into camera focus areas. The
 * constructor caches the screen size; configurePreview uses it to pick a preview size whose short
 * side is near the screen width and to resize the SurfaceView when aspects differ, and
 * getFocusArea uses it to map a touch into the camera's -1000 to 1000 coordinate space.
 * configurePreview expects an opened camera and a SurfaceView whose parent accepts RelativeLayout
 * parameters.
 */
package com.netease.loftercam.utils;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

public class CameraHelper {

	/**
	 * Read once at construction; later rotation or size changes are not picked up.
	 */
	private int screenHeight;
	private int screenWidth;

	public CameraHelper(Context context) {
		// 获取屏高
		screenHeight = DisplayUtil.getScreenHeight(context);
		// 获取屏宽
		screenWidth = DisplayUtil.getScreenWidth(context);
	}

	public void configurePreview(Camera camera, int cameraFacing, SurfaceView preview) {
		Camera.Parameters parameters = camera.getParameters();
		// 设置预览照片的格式
		parameters.setPreviewFormat(ImageFormat.NV21);
		// 设置预览照片的大小
		List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
		// Height and width are passed swapped, so the target ratio is screen height over width,
		// matching camera sizes whose width is the long side.
		Camera.Size sizePreview = findBestPreviewSize(previewSizes, screenHeight,
				screenWidth, cameraFacing);
		parameters.setPreviewSize(sizePreview.width, sizePreview.height);
		camera.setParameters(parameters);

		// Compares screen width/height with preview height/width, and a gap over 0.1 resizes the
		// view. Example: a 1080x1920 screen and a 1280x960 preview give 0.5625 against 0.75, so
		// the view becomes 1080x1440 and is centred; a 1920x1080 preview matches and fills the
		// parent.
		double ratioActual = (double) screenWidth / screenHeight;
		double ratioPreview = (double) sizePreview.height / sizePreview.width;
		if ((ratioActual - ratioPreview < -0.1) || (ratioActual - ratioPreview > 0.1)) {
			// 修改SurfaceView大小，以此保证显示比率适当
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth,
					(int) (screenWidth / ratioPreview));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			preview.setLayoutParams(params);
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
					.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			preview.setLayoutParams(params);
		}
	}

	/**
	 * 后置摄像头：先在比率误差0.2以内寻找高度最接近屏宽的尺寸，找不到则不限比率再找。
	 * 前置摄像头：先寻找高度等于屏宽且宽度最接近屏高的尺寸，找不到再按上述规则寻找。
	 */
	private Camera.Size findBestPreviewSize(List<Camera.Size> sizes, int targetHeight, int targetWidth, int cameraFacing) {
		// Returns null if sizes is null or empty, or if cameraFacing is neither back nor front. On ties
		// the first matching size is kept.
		Camera.Size result = null;
		double targetRatio = (double) targetHeight / targetWidth;
		if (sizes == null) {
			return result;
		}

		if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
			double minDiffHeight = Double.MAX_VALUE;

			// Example: for a 1080x1920 screen the target ratio is about 1.78; 1920x1080 passes
			// with height gap 0, while 1280x960 (ratio 1.33) is skipped.
			for (Camera.Size size : sizes) {
				double ratio = (double) size.width / size.height;
				// 1.优先寻找比率大致相等的size
				if (Math.abs(ratio - targetRatio) > 0.2) {
					continue;
				}

				// 按照高度与屏宽的像素差进行比较，优先选取差值最小的那个
				if (Math.abs(size.height - targetWidth) < minDiffHeight) {
					result = size;
					minDiffHeight = Math.abs(size.height - targetWidth);
				}
			}

			// Reached only when no size is within 0.2 of the target ratio; then the nearest height
			// wins whatever its aspect.
			if (result == null) {
				minDiffHeight = Double.MAX_VALUE;
				// 2.如果还是找不到，就只比较一下diff
				for (Camera.Size size : sizes) {
					if (Math.abs(size.height - targetWidth) < minDiffHeight) {
						result = size;
						minDiffHeight = Math.abs(size.height - targetWidth);
					}
				}
			}
		} else if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraFacing) {
			double minHeightDiff = Double.MAX_VALUE;
			double minWidthDiff = Double.MAX_VALUE;
			// 优先寻找高度与屏宽相同的size
			for (Camera.Size size : sizes) {
				if (size.height == targetWidth) {
					// 按照宽度与屏高的像素差进行比较，优先选取差值最小的那个
					if (Math.abs(size.width - targetHeight) < minWidthDiff) {
						result = size;
						minWidthDiff = Math.abs(size.width - targetHeight);
					}
				}
			}

			if(result == null){
				// 2.再找不到，就比较高度与比率
				for (Camera.Size size : sizes) {
					double ratio = (double) size.width / size.height;

					// 1.优先寻找比率大致相等的size
					if (Math.abs(ratio - targetRatio) > 0.2) {
						continue;
					}

					// 按照高度与屏宽的像素差进行比较，优先选取差值最小的那个
					if (Math.abs(size.height - targetWidth) < minHeightDiff) {
						result = size;
						minHeightDiff = Math.abs(size.height - targetWidth);
					}
				}

				if(result == null){
					minHeightDiff = Double.MAX_VALUE;
					for (Camera.Size size : sizes) {
						if (Math.abs(size.height - targetWidth) < minHeightDiff) {
							result = size;
							minHeightDiff = Math.abs(size.height - targetWidth);
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * 转换手指点击到摄像头的区域
	 */
	public Rect getFocusArea(float x, float y, float focusWidth, Camera camera) {
		// The preview size is only tested for null; with a null camera no area is computed.
		if (getPreviewSize(camera) == null) {
			return null;
		}

		// The side is 200 units times focusWidth and the touch is scaled from screen pixels to
		// -1000..1000. Example: a tap at x 540 on a 1080-wide screen with focusWidth 1 gives
		// centreX 0, left -100 and right 100.
		int focusSide = (int) (200 * focusWidth);
		int centerX = (int) ((x / screenWidth) * 2000 - 1000);
		int centerY = (int) ((y / screenHeight) * 2000 - 1000);

		int left = clamp(centerX - (focusSide / 2), -1000, 1000);
		// right is measured from the clamped left, so the area keeps its size at the low edge but
		// is cut at the high edge: centre -1000 gives -1000 to -800, centre 1000 gives 900 to
		// 1000.
		int right = clamp(left + focusSide, -1000, 1000);
		int top = clamp(centerY - (focusSide / 2), -1000, 1000);
		int bottom = clamp(top + focusSide, -1000, 1000);

		return new Rect(left, top, right, bottom);
    }

    private Camera.Size getPreviewSize(Camera camera) {
        Camera.Size result = null;
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            result = params.getPreviewSize();
        }
        return result;
    }

    private int clamp(int x, int min, int max) {
        if(x > max){
            return max;
        }

        if(x < min){
			return min;
        }

        return x;
    }
}
