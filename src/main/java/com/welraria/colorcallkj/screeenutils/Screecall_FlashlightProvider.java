package com.welraria.colorcallkj.screeenutils;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * Switches the torch of the camera that has a flash: through CameraManager from API 23, through
 * an open Camera in torch mode below that.
 */
public class Screecall_FlashlightProvider {

    /** Below API 23 the torch stays lit only while this camera is open. */
    private static Camera camera;
    private final Context context;

    public Screecall_FlashlightProvider(Context context) {
        this.context = context;
    }

    public void turnFlashlightOn() {
        setTorch(true);
    }

    public void turnFlashlightOff() {
        setTorch(false);
    }

    private void setTorch(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                for (String id : manager.getCameraIdList()) {
                    if (Boolean.TRUE.equals(manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                        manager.setTorchMode(id, on);
                        return;
                    }
                }
            } catch (CameraAccessException e) {
            }
        } else if (on && camera == null) {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            camera.startPreview();
        } else if (!on && camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
