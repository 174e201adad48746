/*
 * Switches the camera flash on and off for the blinking controller, which calls the overridden
 * switchTorch hook. Whether the device has a flash is checked once, in the constructor. When the
 * flash is turned on, the camera is opened and set to torch mode. A preview is then started into
 * an offscreen texture. Turning it off clears the flash mode, stops the preview and releases both
 * the camera and the texture, and any failure while turning on takes the same path.
 */
package com.obrazo.reception.notification.flashlight;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.obrazo.reception.log.ObrazoLogger;

import java.io.IOException;
import java.util.List;

/**
 * Below API 21: the torch is lit through the old Camera API (flash mode torch with a running
 * preview into a dummy texture). The camera is held only while the light is on.
 */
@SuppressWarnings("deprecation")
public class FlashlightControllerAndroidPreLollipop extends BlinkingFlashlightController {

    private final ObrazoLogger LOG = ObrazoLogger.getLogger(getClass());
    /**
     * Fixed at construction; without a flash every switchTorch call does nothing.
     */
    private final boolean hasFlash;
    private Camera camera;
    private SurfaceTexture surfaceTexture;

    public FlashlightControllerAndroidPreLollipop(Context context) {
        hasFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    protected void switchTorch(boolean enabled) {
        if (hasFlash) {
            if (enabled) {
                turnOn();
            } else {
                turnOff();
            }
        }
    }

    private void turnOn() {
        try {
            // A camera kept from an earlier call is reused instead of opened again.
            if (camera == null) {
                camera = Camera.open();
            }
            // Camera.open returns null when the device has no back-facing camera.
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return;
            }
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            // Torch mode only lights while a preview runs, and a preview needs a target; texture
            // name 0 is used as a dummy target.
            surfaceTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (RuntimeException | IOException e) {
            LOG.trace("turn on the flashlight", e);
            turnOff();
        }
    }

    private void turnOff() {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                camera.stopPreview();
            } catch (RuntimeException e) {
                LOG.trace("turn off the flashlight", e);
            }
            // Outside the try, so the camera is released even when resetting the flash mode or
            // stopping the preview fails.
            camera.release();
            camera = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
