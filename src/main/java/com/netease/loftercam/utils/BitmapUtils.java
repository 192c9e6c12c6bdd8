/*
 * Loads image files and assets into bitmaps no larger than needed, fits or crops them to a target
 * size, rotates them and composes layers. decodeScaled, decodeSampledFile and loadScaledRotated
 * decode in two passes: a bounds-only pass reads the source size, computeSampleSize or
 * computeInSampleSize turns it into a subsampling factor, and a second pass decodes at that
 * factor. scaleBitmap maps a rectangle from getSourceRect onto one from getDestRect, and
 * rotateBitmap applies a clockwise angle; loadScaledRotated chains decode, rescale and rotate.
 * scaleBitmap and rotateBitmap recycle their input when they return a new bitmap, so callers must
 * keep only the returned one.
 */
package com.netease.loftercam.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import com.netease.loftercam.widget.ScaleType;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	/**
	 * 根据目标大小和类型对原图进行采样，解码为bitmap
	 * @param fileName  文件路径
	 * @param dstWidth  目标宽度
	 * @param dstHeight 目标高度
	 * @param type 		适合目标大小的裁剪类型(拉伸/截取)
	 * @return bitmap
	 */
	public static Bitmap decodeScaled(String fileName, int dstWidth, int dstHeight, ScaleType type) {
		Bitmap bitmap = null;
		if (null == fileName) {
			return bitmap;
		}

		Options options = new Options();
		// The bounds-only pass fills outWidth and outHeight without allocating any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);

		// The same Options object is reused, and with this flag still set the second decode would
		// again return only bounds and no bitmap.
		options.inJustDecodeBounds = false;
		// The decoder only honours powers of two, rounding a factor of 3 down to 2, so the decoded
		// bitmap can come out larger than the target.
		options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight, type);

		bitmap = BitmapFactory.decodeFile(fileName, options);

		return bitmap;
	}

	/**
	 * 根据目标宽高采样
	 * @param fileName 		图片文件的路径
	 * @param rawWidth 		原图宽度
	 * @param rawHeight 	原图高度
	 * @param dstWidth 		目标宽度
	 * @param dstHeight 	目标高度
	 * @param type 			适合目标大小的裁剪类型(拉伸/截取)
	 * @return 				bitmap
	 */
	public static Bitmap decodeWithSampling(String fileName, int rawWidth, int rawHeight, int dstWidth, int dstHeight, ScaleType type) {
		Bitmap bitmap = null;

		if (null == fileName) {
			return bitmap;
		}

		Options options = new Options();
		// Uses the caller's raw size instead of a bounds pass, saving one file read when the size
		// is already known, as in loadScaledRotated.
		options.inSampleSize = computeSampleSize(rawWidth, rawHeight, dstWidth, dstHeight, type);

		bitmap = BitmapFactory.decodeFile(fileName, options);

		return bitmap;
	}

	/**
	 * 根据原图宽高，目标宽高计算采样率
	 * @param rawWidth  原图宽度
	 * @param rawHeight 原图高度
	 * @param dstWidth  目标宽度
	 * @param dstHeight 目标高度
	 * @param type 		适合目标大小的裁剪类型(拉伸/截取)
	 * @return 	        采样率
	 */
	public static int computeSampleSize(int rawWidth, int rawHeight, int dstWidth, int dstHeight, ScaleType type) {
		// FIT divides along the side that limits the fit and any other type along the side that
		// survives a crop, with integer division, so a target bigger than the source gives 0,
		// which the decoder treats like 1. Example: raw 4000x3000 and target 1000x1000 have ratio
		// 1.33 > 1, so FIT gives 4000/1000 = 4 and CROP gives 3000/1000 = 3.
		if (type == ScaleType.FIT) {
			return rawWidth / (float) rawHeight > dstWidth / (float) dstHeight ? rawWidth / dstWidth : rawHeight / dstHeight;
		} else {
			return rawWidth / (float) rawHeight > dstWidth / (float) dstHeight ? rawHeight / dstHeight : rawWidth / dstWidth;
		}
	}

	/**
	 * 根据采样率读取文件为bitmap
	 * @param fileName 文件路径
	 * @param dstWidth 目标宽度
	 * @param dstHeight 目标高度
	 * @return bitmap
	 */
	public static Bitmap decodeSampledFile(String fileName, int dstWidth, int dstHeight) {
		Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);

		options.inSampleSize = computeInSampleSize(options, dstWidth, dstHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(fileName, options);
	}

	/**
	 * 根据原图宽高，目标宽高计算采样率
	 * @param options   已读取原图宽高的解码选项
	 * @param dstWidth  目标宽度
	 * @param dstHeight 目标高度
	 * @return          采样率
	 */
	public static int computeInSampleSize(Options options, int dstWidth, int dstHeight) {
		// Expects options already filled by a bounds-only decode; the factor follows the shorter
		// source side, rounded to nearest. Example: 4000x3000 with target 1000x1000 gives
		// round(3000/1000) = 3; a source smaller than the target on both sides keeps 1, and a
		// ratio under 0.5 rounds to 0, which the decoder treats as 1.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height >= dstHeight || width >= dstWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) dstHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) dstWidth);
			}
		}
		return inSampleSize;
	}

	/**
	 * 缩放bitmap
	 * @param bitmap       原bitmap
	 * @param dstWidth     目标宽度
	 * @param dstHeight    目标高度
	 * @param scaleType    适合目标大小的裁剪类型(拉伸/截取)
	 * @return             缩放后的bitmap
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight, ScaleType scaleType) {
		Bitmap newBitmap = null;
		if (null == bitmap) {
			return newBitmap;
		}

		int rawHeight = bitmap.getHeight();
		int rawWidth = bitmap.getWidth();

		// The source rectangle decides what is kept and the destination rectangle sets the output
		// size, so drawing one onto the other scales, crops or stretches in a single filtered
		// draw.
		Rect sourceRect = getSourceRect(rawWidth, rawHeight, dstWidth, dstHeight, scaleType);
		Rect destRect = getDestRect(rawWidth, rawHeight, dstWidth, dstHeight, scaleType);
		// creating content bitmap
		newBitmap = Bitmap.createBitmap(destRect.width(), destRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(bitmap, sourceRect, destRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		// The input is recycled here, so the caller's reference is unusable once this returns.
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}

		return newBitmap;
	}

	/**
	 * Keeps the centred part of the source whose aspect equals the target's: a wider source loses
	 * equal strips left and right, otherwise top and bottom. Example: raw 4000x3000 and target
	 * 1000x1000 give newWidth 3000 and left 500, keeping columns 500 to 3500; any type other than
	 * CROP keeps the whole image.
	 */
	public static Rect getSourceRect(int rawWidth, int rawHeight, int desWidth, int desHeight, ScaleType scaleType) {

		Rect rect = null;
		if (scaleType == ScaleType.CROP) {
			float desRatio = desWidth / (float) desHeight;
			float sourceRatio = rawWidth / (float) rawHeight;
			if (sourceRatio > desRatio) {
				int newWidth = (int) (rawHeight * desRatio);
				int left = (rawWidth - newWidth) / 2;
				rect = new Rect(left, 0, left + newWidth, rawHeight);
			} else {
				int newHeight = (int) (rawWidth / desRatio);
				int top = (rawHeight - newHeight) / 2;
				rect = new Rect(0, top, rawWidth, top + newHeight);
			}
		} else {
			rect = new Rect(0, 0, rawWidth, rawHeight);
		}
		return rect;
	}

	/**
	 * For FIT the output keeps the source aspect and meets the target on its limiting side, so the
	 * other side can be shorter; other types return the full target, stretching when aspects
	 * differ. Example: 4000x3000 into 1000x1000 with FIT gives 1000x750.
	 */
	public static Rect getDestRect(int rawWidth, int rawHeight, int desWidth, int desHeight, ScaleType scaleType) {
		Rect rect = null;
		// scale image to fit in container
		if (scaleType == ScaleType.FIT) {
			float sourceRatio = rawWidth / (float) rawHeight;
			float desRatio = desWidth / (float) desHeight;
			if (sourceRatio > desRatio) {
				rect = new Rect(0, 0, desWidth, (int) (desWidth / sourceRatio));
			} else {
				rect = new Rect(0, 0, (int) (sourceRatio * desHeight), desHeight);
			}
		} else {
			rect = new Rect(0, 0, desWidth, desHeight);
		}
		return rect;
	}

	/**
	 * 根据目标大小、适合目标大小类型，修改角度，加载原始图片文件到内存
	 * @param fileName 文件路径
	 * @param dstWidth 目标宽度
	 * @param dstHeight 目标高度
	 * @param type 适合目标大小类型(拉伸/截取)
	 * @return 旋转后的bitmap
	 */
	public static Bitmap loadRotatedBitmap(String fileName, int dstWidth, int dstHeight, ScaleType type) {
		Bitmap bitmap;
		bitmap = decodeScaled(fileName, dstWidth, dstHeight, type);
		if (bitmap == null) {
			return null;
		}
		// Rotation runs after the scaled decode, so it works on the smaller bitmap; the angle is
		// whatever ExifUtils reports for the file.
		int rotation = ExifUtils.getExifRotation(fileName);
		return rotateBitmap(bitmap, rotation);
	}

	/**
	 * 从assets中加载采样bitmap
	 * @param context 上下文
	 * @param fileName 文件路径
	 * @param sampleSize 采样率
	 * @return bitmap
	 */
	public static Bitmap loadAssetSampled(Context context, String fileName, int sampleSize) {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		// Any IOException, such as a missing asset, is printed and null is returned; the stream is
		// closed whenever it was opened.
		try {
			Options options = new Options();
			options.inSampleSize = sampleSize;
			inputStream = context.getResources().getAssets().open(fileName);
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return bitmap;
	}

	/**
	 * Same as loadAssetSampled but decodes at full resolution.
	 */
	public static Bitmap loadAsset(Context context, String fileName) {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			inputStream = context.getResources().getAssets().open(fileName);
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	public static Bitmap captureView(View view) {
		Bitmap bitmap = null;
		if (null == view) {
			return bitmap;
		}

		// The view must already be laid out, since a zero width or height makes createBitmap throw
		// IllegalArgumentException.
		bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * 旋转bitmap
	 *
	 * @param bitmap   原图
	 * @param rotation 顺时针旋转角度，支持90度的整倍旋转
	 * @return 旋转后的bitmap
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
		Bitmap newBitmap = null;
		if (null == bitmap) {
			return newBitmap;
		}

		// For 0 the input comes back as is and is not recycled.
		if (rotation == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can hand back the source itself, so the original is recycled only when a
		// distinct bitmap was made; 90 or 270 degrees swap the result's width and height.
		if (null == rotatedBitmap || rotatedBitmap.equals(bitmap) || bitmap.isRecycled()) {
			return rotatedBitmap;
		}
		bitmap.recycle();

		return rotatedBitmap;
	}

	/**
	 * 从文件加载原始图，按最大边长进行缩放，再按exif信息旋转
	 *
	 * @param filePath  文件路径
	 * @param max       最大边的长度
	 * @return          bitmap
	 */
	public static Bitmap loadScaledRotated(String filePath, int max) {
		Bitmap bitmap = null;
		if (null == filePath) {
			return bitmap;
		}

		Options bounds = new Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, bounds);

		int sourceWidth = bounds.outWidth;
		int sourceHeight = bounds.outHeight;

		// Sets the longer side to max and scales the other by the aspect, so 4000x3000 with max
		// 1000 gives 1000x750; square and portrait sources take the else branch with height max.
		float ratio = sourceWidth / (float) sourceHeight;
		int targetWidth = 0;
		int targetHeight = 0;
		if (ratio > 1) {
			targetHeight = (int) (max / ratio);
			targetWidth = max;
		} else {
			targetWidth = (int) (max * ratio);
			targetHeight = max;
		}

		bitmap = BitmapUtils.decodeWithSampling(filePath, sourceWidth, sourceHeight, targetWidth, targetHeight, ScaleType.FIT);
		if (null == bitmap) {
			return null;
		}

		// Power-of-two sampling can leave the decode larger than the target, so a FIT rescale
		// trims it; that call recycles the decoded bitmap.
		if (bitmap.getWidth() > targetWidth || bitmap.getHeight() > targetHeight) {
			bitmap = BitmapUtils.scaleBitmap(bitmap, targetWidth, targetHeight, ScaleType.FIT);
			if (null == bitmap) {
				return null;
			}
		}
		int rotation = ExifUtils.getExifRotation(filePath);
		if (rotation != 0) {
			bitmap = BitmapUtils.rotateBitmap(bitmap, rotation);
		}
		return bitmap;
	}

	/**
	 * stickerView中所有叠加层在同一个坐标系内，并在一个canvas对象中进行绘制。 1.创建一个新的bitmap
	 * newMergedBitmap使其与原始图等大。
	 * 2.将原始图按照原始缩放比率，绘制到newMergedBitmap中。
	 * 3.将覆盖层按照stickerView中他们之间的相对缩放比例、位置、大小，绘制到newMergedBitmap的恰当位置上。
	 * 4.汇总所有的叠加层到新的bitmap上。
	 * @param base        原始图，bitmap
	 * @param overlay     覆盖层的合并图
	 * @param ratioRect   覆盖层中要绘制的源区域，Rect类型
	 * @return            新图，bitmap
	 */
	public static Bitmap overlayBitmap(Bitmap base, Bitmap overlay, Rect ratioRect) {
		// Returns base itself, not a copy, when either input is null; otherwise base is left
		// unrecycled and a new base-sized bitmap is returned.
		if (null == base || null == overlay) {
			return base;
		}

		int base_width = base.getWidth();
		int base_height = base.getHeight();

		// Both layers are drawn into this same full-size rectangle, so the ratioRect region of
		// overlay is stretched over the whole base.
		Rect overLayRect = new Rect(0, 0, base_width, base_height);

		Bitmap newBitmap = Bitmap.createBitmap(base_width, base_height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);

		// The filter adds anti-aliasing and bitmap filtering to every draw on this canvas,
		// including the draws below that pass a null Paint.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		//原始图按照原始缩放比率，绘制到newMergedBitmap中。
		canvas.drawBitmap(base, null, overLayRect, null);

		//overlay 按照与lftstickerview之间的相对缩放比例、位置、大小，绘制到newMergedBitmap的恰当位置上。
		canvas.drawBitmap(overlay, ratioRect, overLayRect, null);

		return newBitmap;
	}
}
