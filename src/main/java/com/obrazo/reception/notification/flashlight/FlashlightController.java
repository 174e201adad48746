/*
 * Base for controllers that blink a flashlight. Subclasses implement starting a blink run with an
 * on time, an off time and a count limit, stopping it, and switching the light. This class only
 * stores that timing and counter state for them and offers two prebuilt tasks that turn the light
 * on and off.
 */
package com.obrazo.reception.notification.flashlight;

public abstract class FlashlightController {

    /**
     * Volatile so a change written on one thread, such as a stop request, is seen at once by reads
     * on other threads.
     */
    protected volatile boolean blinking = false;
    protected long flashingTime;
    protected long flashingSleepTime;
    protected int flashingLimitNumber;
    protected int flashingCounter;
    protected long timeSetFlashlightCall;
    /**
     * Created once per controller and only forwarding to setFlashlight, so subclasses can pass the
     * same on or off task to any API that takes a Runnable.
     */
    protected Runnable runnableEnableFlashlight = new Runnable() {
        @Override
        public void run() {
            setFlashlight(true);
        }
    };
    protected Runnable runnableDisableFlashlight = new Runnable() {
        @Override
        public void run() {
            setFlashlight(false);
        }
    };

    public boolean isBlinking() {
        return blinking;
    }

    public void setBlinking(boolean blinking) {
        this.blinking = blinking;
    }

    public long getFlashingTime() {
        return flashingTime;
    }

    public void setFlashingTime(long flashingTime) {
        this.flashingTime = flashingTime;
    }

    public long getFlashingSleepTime() {
        return flashingSleepTime;
    }

    public void setFlashingSleepTime(long flashingSleepTime) {
        this.flashingSleepTime = flashingSleepTime;
    }

    public int getFlashingLimitNumber() {
        return flashingLimitNumber;
    }

    public void setFlashingLimitNumber(int flashingLimitNumber) {
        this.flashingLimitNumber = flashingLimitNumber;
    }

    public int getFlashingCounter() {
        return flashingCounter;
    }

    public void setFlashingCounter(int flashingCounter) {
        this.flashingCounter = flashingCounter;
    }

    public long getTimeSetFlashlightCall() {
        return timeSetFlashlightCall;
    }

    public void setTimeSetFlashlightCall(long timeSetFlashlightCall) {
        this.timeSetFlashlightCall = timeSetFlashlightCall;
    }

    public abstract void setBlinking(long flashingTime, long flashingSleepTime, int flashingLimitNumber);

    public abstract void stopBlinking();

    protected abstract void setFlashlight(boolean enabled);

}
