/*
 * Contract for showing a camera stream in a holder, tearing it down and reacting to network loss.
 */
package com.obrazo.reception.ui.cameracare;

import android.content.Context;
import android.view.ViewGroup;

public interface CameraCareStrategy {

    void initializePlayer(Context context, ViewGroup playerHolder, int progressWheelColor);
    void clear();
    void onNetworkError();
}
