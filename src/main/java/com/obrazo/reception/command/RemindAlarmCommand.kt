/*
 * Extends Command directly and posts result 0 only when the repository reports the alarm as
 * reminded; otherwise it posts nothing itself. The alarm id is required, while level and sound are
 * optional and passed on as null when absent. The repository call runs under
 * GetAlarmsCommand.LOCK, and the notification update follows after the lock is released.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.notification.AlarmNotificationService
import commandexecutorservice.Command

/**
 * Applies a reminder push to its alarm (level and sound when given) so that the alarm is notified
 * again, then brings the alarm notifications up to date. An unknown alarm ends with -1.
 */
class RemindAlarmCommand(context: Context?, intent: Intent) : Command(context, intent) {
    /**
     * The !! throws at construction when the intent lacks the alarm id.
     */
    private val alarmId: String = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!
    /**
     * Stored as a Serializable, so a missing level stays null instead of becoming 0 as getIntExtra
     * would give.
     */
    private val level: Int? = intent.getSerializableExtra(EXTRA_VALUE_LEVEL) as Int?
    private val useSound: String? = intent.getStringExtra(EXTRA_VALUE_USE_SOUND)

    @Throws(Exception::class)
    override fun doWork() {
        // synchronized returns the block's value, so reminded is the repository's Boolean result,
        // taken while holding the lock.
        val reminded = synchronized(GetAlarmsCommand.LOCK) {
            ObrazoCore.getInstance().repository.remindAlarm(alarmId, level, useSound)
        }
        LOG.trace("remind alarm id:$alarmId, level:$level, reminded:$reminded")
        if (reminded) {
            AlarmNotificationService.updateAlarmNotifications(context)
            postResult(0, Bundle())
        }
    }

    companion object {
        private val EXTRA_VALUE_ALARM_ID = RemindAlarmCommand::class.java.`package`!!.name + ".ALARM_ID"
        private val EXTRA_VALUE_LEVEL = RemindAlarmCommand::class.java.`package`!!.name + ".LEVEL"
        private val EXTRA_VALUE_USE_SOUND = RemindAlarmCommand::class.java.`package`!!.name + ".USE_SOUND"

        @JvmStatic
        fun prepareParameters(alarmId: String?, level: Int?, useSound: String?): Bundle {
            val parameters = Command.prepareParameters()
            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            parameters.putSerializable(EXTRA_VALUE_LEVEL, level)
            parameters.putString(EXTRA_VALUE_USE_SOUND, useSound)
            return parameters
        }
    }
}
