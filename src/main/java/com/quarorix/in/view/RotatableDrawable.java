/*
 * Wraps a Drawable with a rotation in degrees and keeps a Bitmap taken from it: the bitmap of a
 * BitmapDrawable, or the first frame of a non-empty AnimationDrawable. It uses that bitmap to
 * report the rotated display size and to build a matrix that turns the bitmap about its centre.
 * setDrawable swaps the source and starts animations, and recycle frees the held drawable's
 * bitmaps.
 */
package com.quarorix.in.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class RotatableDrawable{
	private Drawable drawable;
	public Bitmap getBitmap() {
		return bitmap;
	}
	public Bitmap bitmap;
	
	public RotatableDrawable(Drawable drawable){
		super();
		this.drawable = drawable;
		this.rotation = 0;
		if(drawable instanceof BitmapDrawable){
			bitmap = ((BitmapDrawable)drawable).getBitmap();
		}else if(drawable instanceof AnimationDrawable && ((AnimationDrawable)drawable).getNumberOfFrames() > 0){
			// Frame 0 is cast to BitmapDrawable. A frame of another drawable type throws
			// ClassCastException.
			bitmap = ((BitmapDrawable)((AnimationDrawable)drawable).getFrame(0)).getBitmap();
		}
	}
	public RotatableDrawable(Drawable drawable,int rotation){
		super();
		this.drawable = drawable;
		// The Java remainder keeps the sign: 450 becomes 90 and -90 stays -90. setRotation stores
		// its value unreduced.
		this.rotation = rotation%360;
		if(drawable instanceof BitmapDrawable){
			bitmap = ((BitmapDrawable)drawable).getBitmap();
		}else if(drawable instanceof AnimationDrawable && ((AnimationDrawable)drawable).getNumberOfFrames() > 0){
			bitmap = ((BitmapDrawable)((AnimationDrawable)drawable).getFrame(0)).getBitmap();
		}
	}
	public void setRotation(int rotation){
		this.rotation = rotation;
	}
	public int getRotation() {
		return rotation;
	}
	public Drawable getDrawable(){
		return drawable;
	}
	public void setDrawable(Drawable drawable){
		this.drawable = drawable;
		// Cleared first so a drawable that yields no bitmap does not keep the previous one.
		bitmap = null;
		if(drawable instanceof BitmapDrawable){
			bitmap = ((BitmapDrawable)drawable).getBitmap();
		}else if(drawable instanceof AnimationDrawable){
			((AnimationDrawable)drawable).start();
			if(((AnimationDrawable)drawable).getNumberOfFrames() > 0){
				bitmap = ((BitmapDrawable)((AnimationDrawable)drawable).getFrame(0)).getBitmap();
			}
		}
	}
	public Matrix getRotationMatrix(){
		Matrix imageMatrix = new Matrix();
		if(rotation != 0 && bitmap!=null){
			// Moves the bitmap centre to the origin, rotates, then moves it to the centre of the
			// rotated box. For example, a 200x100 bitmap at 90 is shifted by (-100, -50), rotated,
			// then shifted by (50, 100).
			imageMatrix.preTranslate(-(bitmap.getWidth()/2), -(bitmap.getHeight()/2));
			imageMatrix.postRotate(rotation);
			imageMatrix.postTranslate(getDisplayWidth()/2, getDisplayHeight()/2);
		}
		return imageMatrix;
	}
	public boolean isSideways(){
		// True for odd multiples of 90, such as 90, 270 and -90. It is false for 0 and 180, and
		// for 45, since 45 / 90 is 0.
		return (rotation/90)%2!=0;
	}
	public int getDisplayHeight(){
		// Returns -1 when there is no bitmap to measure.
		if(bitmap==null)return -1;
		return isSideways()?bitmap.getWidth():bitmap.getHeight();
	}
	public int getDisplayWidth(){
		if(bitmap==null)return -1;
		return isSideways()?bitmap.getHeight():bitmap.getWidth();
	}
	private int rotation = 0;
	public void recycle() {
		if(drawable!=null){
			if(drawable instanceof BitmapDrawable){
				Bitmap b = ((BitmapDrawable)drawable).getBitmap();
				b.recycle();
			}else if(drawable instanceof AnimationDrawable){
				AnimationDrawable ad = (AnimationDrawable)drawable;
				ad.stop();
				// Every frame is treated as a BitmapDrawable and its bitmap is recycled after the
				// animation stops.
				for(int i = 0;i<ad.getNumberOfFrames();i++){
					Bitmap b = ((BitmapDrawable)ad.getFrame(i)).getBitmap();
					b.recycle();
				}
			}
			drawable = null;
		}
	}
}
