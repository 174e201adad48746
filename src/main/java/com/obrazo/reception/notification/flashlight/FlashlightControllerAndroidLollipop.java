/*
 * Lights the flash as a steady torch through a camera2 capture session. The constructor picks the
 * camera and output size once. switchTorch opens the camera on the first request to light, and the
 * state callbacks then build the surface, the session and the repeating request one after another.
 * All callbacks run on the superclass's main-looper handler, so the fields are only touched from
 * that thread.
 */
package com.obrazo.reception.notification.flashlight;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Size;
import android.view.Surface;

import com.obrazo.reception.log.ObrazoLogger;

import java.util.Collections;

/**
 * API 21 and 22: camera2 has no torch switch yet, so the camera with a flash is opened with a
 * capture session into a dummy texture and the flash is set to torch or off by repeating
 * requests. The camera stays open while the pattern runs and is closed when the light goes off for
 * good.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FlashlightControllerAndroidLollipop extends BlinkingFlashlightController {

    private final ObrazoLogger LOG = ObrazoLogger.getLogger(getClass());
    private final CameraManager cameraManager;
    private String cameraId;
    private Size outputSize;

    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * Latest state asked for by switchTorch; read when the session finishes configuring, which may
     * be after the light was already switched off.
     */
    private boolean torchWanted;
    /**
     * True while an open is pending; it stops a second openCamera before onOpened or closeCamera.
     */
    private boolean cameraOpening;

    private final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraOpening = false;
            cameraDevice = camera;
            // Nothing is drawn, but a capture session needs an output surface; it gets the small
            // size chosen in the constructor.
            surfaceTexture = new SurfaceTexture(0);
            surfaceTexture.setDefaultBufferSize(outputSize.getWidth(), outputSize.getHeight());
            surface = new Surface(surfaceTexture);
            try {
                camera.createCaptureSession(Collections.singletonList(surface), sessionStateCallback, handler);
            } catch (CameraAccessException e) {
                LOG.trace("createCaptureSession", e);
                closeCamera();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // cameraDevice is set only in onOpened, so the camera handed in is closed directly
            // before the shared cleanup.
            camera.close();
            closeCamera();
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            LOG.trace("camera error:" + error);
            camera.close();
            closeCamera();
        }
    };

    private final CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            captureSession = session;
            // If the light was switched off while the session was being set up, the camera is
            // closed without ever lighting.
            if (torchWanted) {
                applyTorch(true);
            } else {
                closeCamera();
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            LOG.trace("capture session configuration failed");
            closeCamera();
        }
    };

    public FlashlightControllerAndroidLollipop(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (flashAvailable != null && flashAvailable && map != null) {
                    // The smallest preview size is enough: nothing is ever shown.
                    for (Size size : map.getOutputSizes(SurfaceTexture.class)) {
                        // Keeps the size with the fewest pixels; for example, 320x240 (76,800)
                        // wins over 1920x1080 (2,073,600).
                        if (outputSize == null || size.getWidth() * size.getHeight() < outputSize.getWidth() * outputSize.getHeight()) {
                            outputSize = size;
                        }
                    }
                    // The first camera with a flash and at least one output size is used; if none
                    // qualifies, cameraId stays null and switchTorch does nothing.
                    if (outputSize != null) {
                        cameraId = id;
                        break;
                    }
                }
            }
        } catch (CameraAccessException e) {
            LOG.trace("no access to the cameras", e);
        }
        LOG.trace("flashlight camera id:" + cameraId);
    }

    @Override
    protected void switchTorch(boolean enabled) {
        torchWanted = enabled;
        if (cameraId != null) {
            if (captureSession != null) {
                applyTorch(enabled);
            } else if (enabled && cameraDevice == null && !cameraOpening) {
                openCamera();
            }
        }
    }

    /**
     * The camera is closed once the light goes off for good.
     */
    @Override
    protected void setFlashlight(boolean enabled) {
        super.setFlashlight(enabled);
        // Checked after super, which clears blinking on the last dark step. With a limit of 3, the
        // third off step makes the counter 3, so blinking turns false and the camera closes.
        // stopBlinking clears blinking first, so it closes the camera too.
        if (!enabled && !blinking) {
            closeCamera();
        }
    }

    private void openCamera() {
        try {
            cameraManager.openCamera(cameraId, cameraStateCallback, handler);
            // Set only after openCamera returns; a SecurityException, as when the camera
            // permission is missing, is logged and leaves the torch dark.
            cameraOpening = true;
        } catch (CameraAccessException | SecurityException e) {
            LOG.trace("openCamera", e);
        }
    }

    private void applyTorch(boolean enabled) {
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            // The flash mode is honoured only with auto-exposure set to ON or OFF, not the
            // auto-flash modes.
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            builder.set(CaptureRequest.FLASH_MODE, enabled ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            // Replaces any earlier repeating request, so the torch holds this state until the next
            // call or closeCamera.
            captureSession.setRepeatingRequest(builder.build(), null, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            LOG.trace("applyTorch " + enabled, e);
        }
    }

    private void closeCamera() {
        // Resetting cameraOpening lets a later switchTorch(true) open the camera again; each
        // resource is nulled after release, so repeated calls do nothing more.
        cameraOpening = false;
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
