/*
 * Opens a camera by id with the android.hardware.Camera.open(int) call.
 */
package com.netease.loftercam.utils;

import android.annotation.TargetApi;
import android.hardware.Camera;

@TargetApi(9)
public class DefaultCameraOpener implements CameraProvider.CameraOpener {
	@Override
	public Camera open(int id) {
		return Camera.open(id);
	}
}
