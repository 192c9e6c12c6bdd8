/*
 * Saves a captured JPEG in the background, straightening, mirroring and cropping it before writing
 * it under the public Pictures folder. saveAsync hides the thumbnail, shows the progress bar and
 * runs a SaveTask, whose background step calls saveImage and whose UI-thread step shows a
 * 200-pixel thumbnail of lastSavedPath or a placeholder and reports to the callback.
 * setPreviewView and setProgressBar must be called before saveAsync, and displayRotation,
 * cameraFacing and cropRect are read by the background step, so they should not change while a
 * save runs.
 */
package com.netease.loftercam.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.netease.ggttssloftercam.activity.R;
import com.netease.loftercam.widget.ScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class PhotoSaver {
	/**
	 * Resolved once when the class loads; the temp copy and every saved photo go into this folder.
	 */
	private static final String saveDir = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
			+ File.separator + "LOFTCamera";
	//截图后，通过来自stickerView的相对割图坐标进行割图
	private RectF cropRect;
	//拍照按钮左上角显示的图像预览
	private ImageView previewView;
	/**
	 * Set by saveImage on the worker thread and read in onSaveResult after the task finishes.
	 */
	private String lastSavedPath;
	private int displayRotation;
	//前置or后置，用于确定图片是否需要翻转到正确的方向
	private int cameraFacing;

	private Context context;
	//拍照按钮下进度条
	private ProgressBar progressBar;

	private PhotoSaver.SaveCallback callback;

	public interface SaveCallback {
		void onSuccess(String imagePath);

		void onFailure();
	}

	/**
	 * 存储图片文件的异步任务
	 */
	public class SaveTask extends AsyncTask<Void, Void, Boolean> {
		private byte[] data;

		public SaveTask(byte[] data) {
			this.data = data;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return saveInBackground(params);
		}

		protected Boolean saveInBackground(Void... params) {
			// Any exception or OutOfMemoryError becomes false, so the failure branch shows the
			// placeholder image and calls onFailure.
			try {
				return saveImage(data, displayRotation);
			} catch (Exception | OutOfMemoryError e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onSaveResult(result);
		}

		protected void onSaveResult(Boolean result) {
			progressBar.setVisibility(View.INVISIBLE);
			//准备显示新的图：加载最新的拍摄图片
			if (result) {
				// Decoded on the UI thread with a sampling factor chosen for a 200x200 box.
				Bitmap bitmap = BitmapUtils.decodeScaled(lastSavedPath, 200, 200, ScaleType.FIT);
				previewView.setVisibility(View.VISIBLE);
				previewView.setImageBitmap(bitmap);
				callback.onSuccess(lastSavedPath);
			} else {
				previewView.setVisibility(View.VISIBLE);
				previewView.setImageResource(R.drawable.take_photos_blur);
				callback.onFailure();
			}
		}
	}

	public PhotoSaver(Context context) {
		this.context = context;
	}


	public void saveAsync(int cameraFacing, byte[] data, PhotoSaver.SaveCallback callback) {
		// Stored before the task starts because saveImage reads it to decide on mirroring.
		this.cameraFacing = cameraFacing;
		previewView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		this.callback = callback;
		new SaveTask(data).execute();
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void setPreviewView(ImageView previewView) {
		this.previewView = previewView;
	}

	public void setDisplayRotation(int rotation) {
		this.displayRotation = rotation;
	}

	public void setCropRect(RectF rect) {
		cropRect = rect;
	}

	/**
	 * 将data写入文件，并设置exif元信息，然后进行图片的裁剪，去除无效区域。
	 * @param data 		图片二进制
	 * @param rotation 	旋转角度
	 * @return 			是否存储成功
	 */
	public boolean saveImage(byte[] data, int rotation) {
		boolean isOK = false;

		//缓存图片数据作为模版图
		File templateFile = getOutputFile(saveDir, "temp");
		// The raw bytes go to temp.jpg so their EXIF can be copied to the final file later; a
		// failed write is only printed and the save goes on.
		if (templateFile != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(templateFile);
				fos.write(data);
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		//将二进制转化为位图
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

		//摄像头图片旋转
		Matrix matrix = new Matrix();
		// Only landscape bitmaps are rotated, so data that is already portrait keeps its
		// orientation.
		if (rotation != 0 && bitmap.getWidth() > bitmap.getHeight()) {
			matrix.postRotate(rotation);
		}
		//前置图片以镜像的方式翻转
		if(Camera.CameraInfo.CAMERA_FACING_FRONT == cameraFacing){
			// The mirror is post-concatenated, so it flips the already rotated image left to
			// right.
			matrix.postScale(-1,1);
		}

		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		// createBitmap may return the same object for an identity matrix, so the decode is
		// recycled only when a new bitmap was made.
		if (!rotatedBitmap.equals(bitmap) && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

		//截图
		//cropRect中存储的是percent, 即0~1之间的数
		Bitmap croppedBitmap;
		if (cropRect != null) {

			//显示方向不是90或270度时，需要将水平、垂直交换
			RectF rect;
			if(displayRotation == 90 || displayRotation == 270){
				rect = cropRect;
			} else {
				// Example: fractions left 0.1, top 0.2, right 0.9, bottom 0.6 become left 0.2, top
				// 0.1, right 0.6, bottom 0.9.
				rect = new RectF(cropRect.top, cropRect.left, cropRect.bottom, cropRect.right);
			}

			float cropX = rect.left;
			float cropY = rect.top;
			float cropW = rect.width();
			float cropH = rect.height();

			int bitmap_width = rotatedBitmap.getWidth();
			int bitmap_height = rotatedBitmap.getHeight();

			// Fractions become pixels by truncation. Example: 0.1, 0.2 to 0.9, 0.6 on a 3000x4000
			// bitmap gives x 300, y 800, width 2400, height 1600; the region must lie inside the
			// bitmap or createBitmap throws.
			croppedBitmap = Bitmap.createBitmap(rotatedBitmap, (int) (cropX * bitmap_width),
					(int) (cropY * bitmap_height), (int) (cropW * bitmap_width),
					(int) (cropH * bitmap_height));

			if (!croppedBitmap.equals(rotatedBitmap) && !rotatedBitmap.isRecycled()) {
				rotatedBitmap.recycle();
			}
		} else {
			croppedBitmap = rotatedBitmap;
		}

		// Naming by the current millisecond gives each save its own file; getOutputFile deletes
		// any file already using that name.
		File savedFile = getOutputFile(saveDir, String.valueOf(System.currentTimeMillis()));
		if (savedFile != null) {
			FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(savedFile);
				croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();

				if (!croppedBitmap.isRecycled()) {
					croppedBitmap.recycle();
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A failed compress returns before the EXIF copy, media scan and lastSavedPath
				// update, so the temp file stays in place.
				return false;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// The rotation tag is rewritten after this copy, so the value set below is the one
			// that stays whatever the copy carried over.
			if (templateFile != null) {
				ExifUtils.copyExifMetadata(templateFile, savedFile);//copy exif metadata from template file to new file
				templateFile.delete();
			}

			//修改完后，将exif修改为不需要再次旋转
			ExifUtils.setExifRotation(savedFile.getPath(), -1);

			// Insert into the database
			//将文件信息插入到数据库中，方便查看
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(savedFile));
			context.sendBroadcast(intent);

			lastSavedPath = savedFile.getAbsolutePath();
			isOK = true;
		}

		return isOK;
	}

	/**
	 * 创建文件
	 *
	 * @param dir      目录
	 * @param filename 文件名
	 * @return 创建的文件
	 */
	private File getOutputFile(String dir, String filename) {
		// Returns null when the folder can't be created or an existing file of that name can't be
		// deleted, so a non-null result is a path with no file on it.
		File f = null;
		File dirfile = new File(dir);
		if (!dirfile.exists()) {
			if (!dirfile.mkdirs()) {
				return f;
			}
		}

		String jpgName = filename + ".jpg";
		String outputPath = dirfile.getPath();
		f = new File(outputPath, jpgName);

		if (!f.exists() || f.delete()) {
			return f;
		}

		return null;
	}

	/**
	 * Picks the size whose height is closest to w among sizes of at least 500x500 whose
	 * width/height ratio is within 0.1 of w/h, then drops the ratio rule if none qualifies; null
	 * if sizes is null or no size reaches 500 on both sides. Example: w 1440 and h 1080 choose
	 * 1440x1080 (height gap 360) over 1280x960 (gap 480).
	 */
	public Camera.Size findOptimalSize(List<Camera.Size> sizes, int w, int h) {
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double) w / h;
		Camera.Size optimalSize = null;
		if (sizes == null)
			return optimalSize;


		double minHeightDiff;

		// Try to find an size match aspect ratio and size
		minHeightDiff = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			// 1.优先寻找比率大致相等的size
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;

			if (size.width > 499 && size.height > 499) {
				// 按照高度与w的像素差进行比较，优先选取差值最小的那个
				if (Math.abs(size.height - w) < minHeightDiff) {
					optimalSize = size;
					minHeightDiff = Math.abs(size.height - w);
				}
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			minHeightDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (size.width > 499 && size.height > 499) {
					// 按照高度与w的像素差进行比较，优先选取差值最小的那个
					if (Math.abs(size.height - w) < minHeightDiff) {
						optimalSize = size;
						minHeightDiff = Math.abs(size.height - w);
					}
				}
			}
		}
		return optimalSize;
	}
}
