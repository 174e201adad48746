package com.obrazo.reception.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Handler
import android.os.Looper
import com.obrazo.reception.command.ReportPositionCommand
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.location.LocationHelper
import com.obrazo.reception.log.ObrazoLogger

/**
 * Fired by the alarm ObrazoCore.startSyncLocationAlarmManager schedules: takes one location fix
 * (waiting at most LocationHelper.UPDATE_INTERVAL_IN_MILLISECONDS, which the scheduler already
 * subtracts from the interval), stores it as the last device position, reports the position to the
 * server (ReportPositionCommand) and schedules the next run. Nothing happens, and nothing is
 * rescheduled, once the user is logged out.
 */
class SyncLocationAlarmReceiver : BroadcastReceiver() {

    private val LOG = ObrazoLogger.getLogger("SyncLocationAlarmReceiver")

    override fun onReceive(context: Context, intent: Intent) {
        val obrazoCore = ObrazoCore.getInstance()
        LOG.trace("onReceive, isLoginOn:${obrazoCore.userSettings.isLoginOn}")
        if (!obrazoCore.userSettings.isLoginOn) {
            return
        }
        // Keeps the broadcast alive after onReceive returns, until report calls finish. The fix
        // and the timeout both arrive later.
        val pendingResult = goAsync()
        val handler = Handler(Looper.getMainLooper())
        // The callbacks and the timeout all run on the main looper, so this flag needs no lock.
        var done = false
        // Declared before report, which stops it, and assigned afterwards, because its listener
        // calls report.
        var locationHelper: LocationHelper? = null

        // Runs once: on the first fix, on failure, or when the wait is over.
        fun report(location: Location?) {
            if (done) return
            done = true
            // Drops the pending timeout, so it cannot call report again after a fix.
            handler.removeCallbacksAndMessages(null)
            locationHelper?.stop()
            LOG.trace("report position, location:$location")
            if (location != null) {
                obrazoCore.userSettings.saveLastDevicePosition(location, location.time)
            }
            obrazoCore.serviceHelper.getRequest(ReportPositionCommand::class.java.name)
            // The user may have logged out while waiting. In that case no next run is scheduled.
            if (obrazoCore.userSettings.isLoginOn) {
                obrazoCore.startSyncLocationAlarmManager()
            }
            pendingResult.finish()
        }

        locationHelper = LocationHelper(context.applicationContext, object : LocationHelper.OnLocationHelperListener {
            override fun onLocationChanged(location: Location?) {
                report(location)
            }

            override fun onLocationFailed() {
                report(null)
            }
        }, Looper.getMainLooper())
        // Without a fix in time the last stored position is reported.
        handler.postDelayed({ report(null) }, LocationHelper.UPDATE_INTERVAL_IN_MILLISECONDS)
        // Started after the timeout is posted, so even a fix that arrives at once still clears the
        // timeout.
        locationHelper.start()
    }
}
