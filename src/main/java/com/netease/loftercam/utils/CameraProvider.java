/*
 * Opens cameras by id through a CameraOpener, here always the DefaultCameraOpener created with the
 * provider.
 */
package com.netease.loftercam.utils;

import android.hardware.Camera;

public class CameraProvider {

	public interface CameraOpener {
		Camera open(int id);
	}

	private final CameraOpener opener = new DefaultCameraOpener();

	public CameraProvider() {
	}


	public Camera openCamera(int cameraId) {
		return opener.open(cameraId);
	}
}
