package com.obrazo.reception.notification.flashlight;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obrazo.reception.log.ObrazoLogger;

/**
 * API 23 and up: the torch of the first camera that has a flash is switched with
 * CameraManager.setTorchMode, which needs no camera permission.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FlashlightControllerAndroidM extends FlashlightController {

    private final ObrazoLogger LOG = ObrazoLogger.getLogger(getClass());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CameraManager cameraManager;
    private String cameraId;

    public FlashlightControllerAndroidM(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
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

    /**
     * Light for flashingTime ms, dark for flashingSleepTime ms, flashingLimitNumber times. A
     * running pattern is replaced.
     */
    @Override
    public void setBlinking(long flashingTime, long flashingSleepTime, int flashingLimitNumber) {
        stopBlinking();
        this.flashingTime = flashingTime;
        this.flashingSleepTime = flashingSleepTime;
        this.flashingLimitNumber = flashingLimitNumber;
        this.flashingCounter = 0;
        this.blinking = true;
        handler.post(runnableEnableFlashlight);
    }

    @Override
    public void stopBlinking() {
        handler.removeCallbacks(runnableEnableFlashlight);
        handler.removeCallbacks(runnableDisableFlashlight);
        boolean wasBlinking = blinking;
        blinking = false;
        if (wasBlinking) {
            setFlashlight(false);
        }
    }

    /**
     * Switches the torch and, while blinking, schedules the next step of the pattern.
     */
    @Override
    protected void setFlashlight(boolean enabled) {
        timeSetFlashlightCall = SystemClock.elapsedRealtime();
        if (cameraId != null) {
            try {
                cameraManager.setTorchMode(cameraId, enabled);
            } catch (CameraAccessException | IllegalArgumentException e) {
                LOG.trace("setTorchMode " + enabled, e);
            }
        }
        if (blinking) {
            if (enabled) {
                handler.postDelayed(runnableDisableFlashlight, flashingTime);
            } else if (++flashingCounter < flashingLimitNumber) {
                handler.postDelayed(runnableEnableFlashlight, flashingSleepTime);
            } else {
                blinking = false;
            }
        }
    }
}
