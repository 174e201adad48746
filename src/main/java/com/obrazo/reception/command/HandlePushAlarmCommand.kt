/*
 * Extends Command directly rather than HttpCommand, so no exception is turned into an error bundle
 * here and it posts its result itself. The push is read from the intent when the command is built.
 * The repository write runs under GetAlarmsCommand.LOCK so it never interleaves with a list
 * refresh or another alarm write. The notification update runs after the lock is released.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.Push
import com.obrazo.reception.notification.AlarmNotificationService
import commandexecutorservice.Command

/**
 * Stores the alarm an alarm push carries, then brings the alarm notifications up to date.
 */
class HandlePushAlarmCommand(context: Context?, intent: Intent) : Command(context, intent) {
    /**
     * The !! makes construction throw when the intent has no push under EXTRA_VALUE_PUSH, so
     * prepareParameters must have been given a non-null push.
     */
    private val push: Push = intent.getParcelableExtra(EXTRA_VALUE_PUSH)!!

    @Throws(Exception::class)
    override fun doWork() {
        synchronized(GetAlarmsCommand.LOCK) {
            val alarm = ObrazoCore.getInstance().repository.updateOrInsertAlarmByPush(push)
            // null means the alarm could not be stored; the command then ends with -1.
            if (alarm == null) {
                LOG.trace("handle push alarm failed, alarm id:" + push.argument)
                return
            }
        }
        AlarmNotificationService.updateAlarmNotifications(context)
        postResult(0, Bundle())
    }

    companion object {
        /**
         * The package name plus ".PUSH", the same pattern the other commands use for their extra
         * keys.
         */
        private val EXTRA_VALUE_PUSH = HandlePushAlarmCommand::class.java.`package`!!.name + ".PUSH"

        @JvmStatic
        fun prepareParameters(push: Push?): Bundle {
            val parameters = Command.prepareParameters()
            parameters.putParcelable(EXTRA_VALUE_PUSH, push)
            return parameters
        }

        @JvmStatic
        fun prepareParameters(push: Push?, nestedCommandClassName: String?, nestedCommandExtras: Bundle?, cancelPreviousNestedRequest: Boolean): Bundle {
            val parameters = prepareParameters(push)
            parameters.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            parameters.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
            parameters.putBoolean("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CANCEL_THE_SAME_REQUEST", cancelPreviousNestedRequest)
            return parameters
        }
    }
}
