/*
 * Switches the flash of one chosen camera straight on or off. The blink timing and scheduling come
 * from the superclass; this class only picks the camera and flips its torch.
 */
package com.obrazo.reception.notification.flashlight;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.obrazo.reception.log.ObrazoLogger;

/**
 * API 23 and up: the torch of the first camera that has a flash is switched with
 * CameraManager.setTorchMode, which needs no camera permission.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FlashlightControllerAndroidM extends BlinkingFlashlightController {

    private final ObrazoLogger LOG = ObrazoLogger.getLogger(getClass());
    private final CameraManager cameraManager;
    private String cameraId;

    public FlashlightControllerAndroidM(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Takes the first camera reporting a flash; a null flag counts as no flash, and with
            // no match cameraId stays null, so switchTorch does nothing.
            for (String id : cameraManager.getCameraIdList()) {
                Boolean flashAvailable = cameraManager.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (flashAvailable != null && flashAvailable) {
                    cameraId = id;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            LOG.trace("no access to the cameras", e);
        }
        LOG.trace("flashlight camera id:" + cameraId);
    }

    @Override
    protected void switchTorch(boolean enabled) {
        if (cameraId != null) {
            try {
                // A failure, such as the camera being in use, is only logged; the superclass still
                // schedules the next step, so the pattern's timing goes on.
                cameraManager.setTorchMode(cameraId, enabled);
            } catch (CameraAccessException | IllegalArgumentException e) {
                LOG.trace("setTorchMode " + enabled, e);
            }
        }
    }
}
