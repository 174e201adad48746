package com.obrazo.reception.notification.flashlight;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * The blink pattern that the three controllers share, run on the main looper; each subclass only
 * switches its light in switchTorch.
 */
abstract class BlinkingFlashlightController extends FlashlightController {

    protected final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Light for flashingTime ms, dark for flashingSleepTime ms, flashingLimitNumber times. A
     * running pattern is replaced.
     */
    @Override
    public void setBlinking(long flashingTime, long flashingSleepTime, int flashingLimitNumber) {
        // Stopping first removes the pending steps of a running pattern, so two patterns never
        // interleave on the handler.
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
        // Only a running pattern switches the light off, so calling stopBlinking on an idle
        // controller leaves the torch alone.
        boolean wasBlinking = blinking;
        blinking = false;
        if (wasBlinking) {
            setFlashlight(false);
        }
    }

    /**
     * Switches the light and, while blinking, schedules the next step of the pattern.
     */
    @Override
    protected void setFlashlight(boolean enabled) {
        timeSetFlashlightCall = SystemClock.elapsedRealtime();
        switchTorch(enabled);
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

    protected abstract void switchTorch(boolean enabled);
}
