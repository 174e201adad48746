package com.obrazo.reception.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide event bus. Events may be posted from any thread; listeners are always called on the
 * main thread, in the order they were added. A listener removed before an event is delivered does
 * not receive it.
 */
public class Bus {

    public interface OnBusEventListener {
        void onBusEvent(Object busEvent);
    }

    /**
     * Copy-on-write, so listeners may add or remove themselves, or others, while an event is being
     * delivered without disturbing the loop.
     */
    private final List<OnBusEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void addListener(OnBusEventListener listener) {
        // Adding a listener that is already present is ignored, so each listener is called at most
        // once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnBusEventListener listener) {
        listeners.remove(listener);
    }

    public void post(final Object busEvent) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(busEvent);
        } else {
            // Off the main thread the event is queued, so post returns before any listener runs.
            mainHandler.post(() -> deliver(busEvent));
        }
    }

    private void deliver(Object busEvent) {
        for (OnBusEventListener listener : listeners) {
            // Iteration runs over a snapshot; a listener removed by an earlier one in this round
            // is skipped.
            if (listeners.contains(listener)) {
                listener.onBusEvent(busEvent);
            }
        }
    }
}
