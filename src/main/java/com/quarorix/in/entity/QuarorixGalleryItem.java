/*
 * Holds one gallery item's identifiers, file paths, size, orientation, progress and state counters
 * as plain fields behind getters and setters. Items travel by Java serialization, by the CREATOR
 * that rebuilds one from a Parcel, or by a shallow clone. Identity rests on imgId: equals and
 * hashCode compare it, and isSameCrop also compares the last crop matrix. The static isLandscape
 * decides orientation from a size and a rotation.
 */
package com.quarorix.in.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quarorix.in.util.PathUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;

public class QuarorixGalleryItem implements Serializable, Cloneable {

	/**
	 * Java serialization compares this value when reading, so changing it makes earlier serialized
	 * items fail to load.
	 */
	private static final long serialVersionUID = 1235276576883068543L;
	
	String md5;

	boolean isHidden;

	String imgId; // 图片唯一标识符
	String uploadGroupImgId;
	/**
	 * Starts as an empty string for the no-argument constructor, though the Parcel reader can
	 * still set it to null.
	 */
	String filePath = ""; // 图片原路径
	String cropFilePath;// 图片裁剪路径
	String thumbFilePath;// 缩略图路径
	String frameFilePath;
	String imgTitle;// 照片名称
	String imgDuration;// 视频时长
	int orientation;
	int thumbOrientation;// 缩略图的角度
	int width;// 照片宽度
	int height;// 照片高度
	int progress;
	int state;// 当前状态
	int washNum;
	int extraNum;
	/**
	 * Compared element by element in isSameCrop; it is neither read from a Parcel nor deep-copied
	 * by clone.
	 */
	float[] matrixValues;// 最后一次crop记录

	String nosUrl;
	
	
	/** parcelable */
	public static final Parcelable.Creator<QuarorixGalleryItem> CREATOR = new Parcelable.Creator<QuarorixGalleryItem>() {

		@Override
		public QuarorixGalleryItem[] newArray(int size) {
			return new QuarorixGalleryItem[size];
		}

		@Override
		public QuarorixGalleryItem createFromParcel(Parcel source) {
			// Fields are read in a fixed order that any writer must match exactly, since a Parcel
			// carries no names. uploadGroupImgId and the crop matrix are not read and stay null.
			QuarorixGalleryItem item = new QuarorixGalleryItem();
			item.setIsHidden(source.readByte() > 0);
			item.setImgId(source.readString());
			item.setFilePath(source.readString());
			item.setImgTitle(source.readString());
			item.setImgDuration(source.readString());
			item.setOrientation(source.readInt());
			item.setThumbOrientation(source.readInt());
			item.setWidth(source.readInt());
			item.setHeight(source.readInt());
			item.setThumbFilePath(source.readString());
			item.setCropFilePath(source.readString());
			item.setFrameFilePath(source.readString());
			item.setNosUrl(source.readString());
			item.setMd5(source.readString());
			item.setState(source.readInt());
			item.setProgress(source.readInt());
			item.setWashNum(source.readInt());
			item.setExtraNum(source.readInt());

			return item;
		}
	};

	public QuarorixGalleryItem() {
	}

	public QuarorixGalleryItem(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Same reference, or equal imgId and equal crop matrices, where Arrays.equals counts two null
	 * matrices as equal. item1 must be non-null and have a non-null imgId unless both arguments
	 * are the same object.
	 */
	public static boolean isSameCrop(QuarorixGalleryItem item1,
			QuarorixGalleryItem item2) {
		return item1 == item2
				|| (item1.getImgId().equals(item2.getImgId()) && Arrays.equals(
						item1.getLastCropMatrix(), item2.getLastCropMatrix()));
	}

	public void setExtraNum(int extraNum) {
		this.extraNum = extraNum;
	}

	public int getExtraNum() {
		return this.extraNum;
	}


	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getMd5() {
		return this.md5;
	}

	public void setThumbFilePath(String thumbFilePath) {
		this.thumbFilePath = thumbFilePath;
	}

	public String getThumbFilePath() {
		return this.thumbFilePath;
	}

	public boolean getIsHidden() {
		return this.isHidden;
	}

	public void setIsHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	public void setWashNum(int num) {
		this.washNum = num;
	}
	
	public int getWashNum() {
		return this.washNum;
	}

	public String toString() {
		return "ori: " + filePath + ", crop: " + cropFilePath;
	}

	public int getState() {
		return state;
	}

	public int getProgress() {
		return progress;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getImgId() {
		return imgId;
	}

	public void setImgId(String id) {
		this.imgId = id;
	}

	public String getUploadGroupImgId() {
		return uploadGroupImgId;
	}

	public void setUploadGroupImgId(String id) {
		this.uploadGroupImgId = id;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getLomoPath() {
		return PathUtil.getLomoDir() + File.separator + imgId;
	}
	

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setCropFilePath(String cropFilePath) {
		this.cropFilePath = cropFilePath;
	}

	public String getCropFilePath() {
		return cropFilePath;
	}

	public String getFrameFilePath() {
		return frameFilePath;
	}

	public void setFrameFilePath(String frameFilePath) {
		this.frameFilePath = frameFilePath;
	}

	public void setLastCropMatrix(float[] matrixValues) {
		this.matrixValues = matrixValues;
	}

	public float[] getLastCropMatrix() {
		return this.matrixValues;
	}

	public String getImgTitle() {
		return imgTitle;
	}

	public void setImgTitle(String title) {
		this.imgTitle = title;
	}

	public String getImgDuration() {
		return imgDuration;
	}

	public void setImgDuration(String duration) {
		this.imgDuration = duration;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getThumbOrientation() {
		return thumbOrientation;
	}

	public void setThumbOrientation(int thumbOrientation) {
		this.thumbOrientation = thumbOrientation;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public String getNosUrl() {
		return this.nosUrl;
	}

	public void setNosUrl(String nosUrl) {
		this.nosUrl = nosUrl;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public Object clone() {
		QuarorixGalleryItem copy = null;
		try {
			// Shallow copy: strings are immutable, but the matrixValues array is shared with the
			// original. The class implements Cloneable, so this call does not throw.
			copy = (QuarorixGalleryItem) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return copy;
	}
	
	/**
	 * True for the same reference or an equal non-null imgId.
	 */
	@Override
	public boolean equals(Object item) {
		boolean result = false;
		if (item instanceof QuarorixGalleryItem) {
			result = super.equals(item) || (imgId != null && imgId.equals(((QuarorixGalleryItem) item).getImgId()));
			
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Agrees with equals: equal imgIds give equal hashes, and a null imgId falls back to
		// identity, as equals does.
		return imgId == null ? super.hashCode() : imgId.hashCode();
	}

	/**
	 * 旋转角度，横向，原图
	 * 
	 * @param rotation 旋转角度
	 * @return boolean
	 */
	public static boolean isLandscape(int width, int height, int rotation) {
		// sign is 1 for odd quarter turns (90, 270) and -1 otherwise. Rotation is truncated to
		// whole quarters, so 45 counts as 0.
		int sign = (rotation / 90) % 2;
		// Java's % keeps the dividend's sign, so -90 gives -1 and is handled like 0.
		if (sign == 0) {
			sign = -1;
		}
		// For example, width 400, height 300 and rotation 0 give -1 * 100 = -100, so true;
		// rotation 90 gives 1 * 100 = 100, so false. Equal width and height are true for any
		// rotation.
		return (sign * (width - height)) <= 0;
	}
}
