/*
 * Turns a Firebase message whose "message" data field holds JSON into a Push with Gson, then hands
 * it to the handler registered for its command. Handlers sit in a map built once at construction,
 * and the same instances serve every push. It returns false only when no Push can be parsed.
 * Otherwise it returns true, even when no handler matches the command.
 */
package com.obrazo.reception.push.consumer.skyresponse.base

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.obrazo.reception.api.JsonDateTypeAdapter
import com.obrazo.reception.log.ObrazoLogger
import com.obrazo.reception.model.Push
import com.obrazo.reception.push.consumer.AbstractPushConsumer
import com.obrazo.reception.push.consumer.skyresponse.AccountRevokedPushConsumer
import com.obrazo.reception.push.consumer.skyresponse.AlarmPushConsumer
import com.obrazo.reception.push.consumer.skyresponse.DisplaySleepPushConsumer
import com.obrazo.reception.push.consumer.skyresponse.DisplayWakePushConsumer
import com.obrazo.reception.push.consumer.skyresponse.ErrorReportPushConsumer
import com.obrazo.reception.push.consumer.skyresponse.LogInOODPushConsumer
import com.obrazo.reception.push.consumer.skyresponse.MessagePushConsumer
import com.obrazo.reception.push.consumer.skyresponse.PingPushConsumer
import com.obrazo.reception.push.consumer.skyresponse.ReminderPushConsumer
import com.obrazo.reception.push.consumer.skyresponse.RemoveAlarmPushConsumer
import commandexecutorservice.ServiceHelper
import java.util.Date
import java.util.Locale

class SkyresponsePushConsumer(
    next: AbstractPushConsumer?,
    context: Context,
    serviceHelper: ServiceHelper,
    handler: Handler,
    logger: ObrazoLogger
) : AbstractPushConsumer(next) {

    val LOG = logger

    /**
     * Keys are lowercased with the default locale, and doConsume lowercases the incoming command
     * the same way, so matching ignores case. For example, a command "Ping" finds the entry for
     * "PING".
     */
    private val consumers = mutableMapOf<String, SkyresponsePushConsumerInterface>()

    init {
        // Each command gets exactly one handler instance, created here and shared across all
        // pushes this consumer receives.
        consumers.putAll(
            mapOf(
                "ACCOUNTREVOKED".toLowerCase(Locale.getDefault()) to AccountRevokedPushConsumer(context, serviceHelper, handler, logger),
                "alarm".toLowerCase(Locale.getDefault()) to AlarmPushConsumer(serviceHelper, handler, logger),
                "DISPLAY_SLEEP".toLowerCase(Locale.getDefault()) to DisplaySleepPushConsumer(context, handler, serviceHelper, logger),
                "DISPLAY_WAKE".toLowerCase(Locale.getDefault()) to DisplayWakePushConsumer(context, handler, serviceHelper, logger),
                "errorreport".toLowerCase(Locale.getDefault()) to ErrorReportPushConsumer(context, serviceHelper, logger),
                "LOGGEDINONOTHERDEVICE".toLowerCase(Locale.getDefault()) to LogInOODPushConsumer(context, serviceHelper, handler, logger),
                "message".toLowerCase(Locale.getDefault()) to MessagePushConsumer(context, serviceHelper, handler, logger),
                "PING".toLowerCase(Locale.getDefault()) to PingPushConsumer(serviceHelper, logger),
                "reminder".toLowerCase(Locale.getDefault()) to ReminderPushConsumer(serviceHelper, logger),
                "removealarm".toLowerCase(Locale.getDefault()) to RemoveAlarmPushConsumer(serviceHelper, handler, logger)
            )
        )
    }

    override fun doConsume(remoteMessage: RemoteMessage): Boolean {
        val data: Map<String, String> = remoteMessage.data
        // A missing, empty or malformed "message" field yields null here, so the method returns
        // false and no handler runs.
        val push: Push = convertPushFromData(data["message"]) ?: return false
        LOG.trace("doConsume push:" + push)

        // A null or unknown command makes get return null, so no handler runs, yet the method
        // still reports the push as consumed.
        consumers.get(push?.command?.toLowerCase(Locale.getDefault()))?.consume(push)

        return true
    }

    /**
     * Field names are read in UPPER_CAMEL_CASE, so a JSON key "Command" fills the Push field
     * "command". Date fields go through JsonDateTypeAdapter, and a new Gson instance is built on
     * every call.
     */
    private fun convertPushFromData(message: String?): Push? {
        var push: Push? = null
        if (!TextUtils.isEmpty(message)) {
            val builder = GsonBuilder()
            builder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
            val gson = builder.registerTypeAdapter(Date::class.java, JsonDateTypeAdapter()).create()
            try {
                push = gson.fromJson(message, Push::class.java)
            } catch (jse: JsonSyntaxException) {
                // Only JsonSyntaxException is caught; it is logged and the method returns null.
                // Any other exception propagates to doConsume.
                LOG.trace("JsonSyntaxException", jse)
            }
        }
        return push
    }
}
