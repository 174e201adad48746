/*
 * Extends Command directly: the repository delete runs under GetAlarmsCommand.LOCK, then
 * notifications are updated outside the lock and result 0 is posted. Any exception from the delete
 * or the update propagates out of doWork instead of being mapped to an error bundle as in
 * HttpCommand.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.notification.AlarmNotificationService
import commandexecutorservice.Command

/**
 * Deletes an alarm the server has removed, then brings the alarm notifications up to date, which
 * takes its notification away.
 */
class RemoveAlarmCommand(context: Context?, intent: Intent) : Command(context, intent) {
    /**
     * The !! throws at construction if the id extra is missing.
     */
    private val alarmId: String = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!

    @Throws(Exception::class)
    override fun doWork() {
        synchronized(GetAlarmsCommand.LOCK) {
            ObrazoCore.getInstance().repository.removeAlarm(alarmId)
        }
        // Runs only after the delete has returned, so the update reads a list that no longer holds
        // this alarm.
        AlarmNotificationService.updateAlarmNotifications(context)
        postResult(0, Bundle())
    }

    companion object {
        private val EXTRA_VALUE_ALARM_ID = RemoveAlarmCommand::class.java.`package`!!.name + ".ALARM_ID"

        @JvmStatic
        fun prepareParameters(alarmId: String?): Bundle {
            val parameters = Command.prepareParameters()
            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            return parameters
        }

        @JvmStatic
        fun prepareParameters(alarmId: String?, nestedCommandClassName: String?, nestedCommandExtras: Bundle?, cancelPreviousNestedRequest: Boolean): Bundle {
            val parameters = prepareParameters(alarmId)
            parameters.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            parameters.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
            parameters.putBoolean("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CANCEL_THE_SAME_REQUEST", cancelPreviousNestedRequest)
            return parameters
        }
    }
}
