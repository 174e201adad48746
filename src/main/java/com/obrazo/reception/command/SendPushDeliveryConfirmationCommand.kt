/*
 * Reports to the central API that a push message was delivered, together with the device's last
 * known position, an app identifier and device info. prepareParameters packs the push, alarm and
 * external ids into a Bundle, and init reads them back, requiring only the push id.
 * doAndHandleHttpRequest checks for thread interruption and a stored auth token, then posts one
 * CentralDeliveryReportsRequest. After a successful post it may clear the stored position from
 * UserSettings if that position is older than 15 minutes. Retrofit errors pass through unchanged;
 * other exceptions are replaced by ParseErrorOfResponseException.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.core.util.Pair
import com.google.android.gms.maps.model.LatLng
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.command.exception.ParseErrorOfResponseException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.CentralDeliveryReportsRequest
import com.obrazo.reception.storage.UserSettings
import com.obrazo.reception.util.Utils
import java.util.concurrent.TimeUnit
import retrofit.RetrofitError

class SendPushDeliveryConfirmationCommand(context: Context?, intent: Intent) :
    HttpCommand(context, intent) {
    private val pushId: String
    private val alarmId: String?
    private val externalId: String?
    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        // An already interrupted thread skips the whole report without error, so nothing is sent
        // and the stored position is left untouched.
        if (Thread.currentThread().isInterrupted) {
            LOG.trace("early return at once")
            return
        }
        val userSettings: UserSettings = ObrazoCore.getInstance().getUserSettings()
        val authToken: String? = userSettings.authToken
        // Null and empty tokens are both rejected here, before a client is created.
        if (TextUtils.isEmpty(authToken)) {
            throw EmptyAuthTokenException()
        }
        val centralApiClient = CentralApiClient.getRestApiClient(context)
        val auth =
            String.format("%s %s", ObrazoCore.getInstance().userSettings.authTokenType, authToken)
        // Read once and used both for the request and for the age check below, so both work on the
        // same snapshot.
        val devicePosition: Pair<LatLng, Long>? = userSettings.lastDevicePosition
        try {
            // App field is the package name, one space, then a fixed build label.
            val app = String.format(
                "%s %s",
                ObrazoCore.getInstance().context.packageName,
                "2.7-prod5"
            )
            // Without a stored position both coordinates are sent as null; when the pair exists,
            // its first element is expected to be non-null.
            val latitude = if (devicePosition == null) null else devicePosition.first!!.latitude
            val longitude = if (devicePosition == null) null else devicePosition.first!!.longitude
            val info = Utils.getDeviceInfo(context)
            val pushDeliveryReport =
                CentralDeliveryReportsRequest(pushId, externalId, alarmId, latitude, longitude, app, info)
            centralApiClient.pushDeliveryReport(auth, pushDeliveryReport)
            // Clearing happens only after the report succeeded and only for an old fix: a position
            // stored 20 minutes ago is 1,200,000 ms old, above the 900,000 ms limit, so it is
            // cleared, while a 10-minute-old one is kept.
            if (devicePosition != null
                && System.currentTimeMillis() - devicePosition.second!! > TimeUnit.MINUTES.toMillis(
                    15
                )
            ) {
                // Passes the timestamp of the snapshot read above, not the current time.
                userSettings.clearLastDevicePosition(devicePosition.second!!, false)
            }
            LOG.trace("after pushDeliveryReportCommand")
        } catch (e: RetrofitError) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            throw ParseErrorOfResponseException()
        }
        // Only logs: the report has already been sent, so an interrupt at this point changes
        // nothing else.
        if (Thread.currentThread().isInterrupted) {
            LOG.trace("early return because thread is interrupted")
        }
    }

    companion object {
        private val METHOD = "pushdeliveryreport"
        private val OK = "ok"
        /**
         * These keys put a dot between the package name and the suffix, unlike the keys of the
         * other commands.
         */
        val EXTRA_VALUE_PUSH_ID =
            SendPushDeliveryConfirmationCommand::class.java.getPackage().getName() + ".PUSH_ID"
        val EXTRA_VALUE_ALARM_ID =
            SendPushDeliveryConfirmationCommand::class.java.getPackage().getName() + ".ALARM_ID"
        val EXTRA_VALUE_EXTERNAL_ID =
            SendPushDeliveryConfirmationCommand::class.java.getPackage().getName() + ".EXTERNAL_ID"

        @JvmStatic
        fun prepareParameters(pushId: String?, alarmId: String?, externalId: String?): Bundle {
            val b: Bundle = HttpCommand.prepareParameters()
            b.putString(EXTRA_VALUE_PUSH_ID, pushId)
            b.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            b.putString(EXTRA_VALUE_EXTERNAL_ID, externalId)
            return b
        }

        @JvmStatic
        fun prepareParameters(
            pushId: String?, alarmId: String?, externalId: String?,
            nestedCommandClassName: String?, nestedCommandExtras: Bundle?
        ): Bundle {
            val b: Bundle =
                prepareParameters(pushId, alarmId, externalId)
            // Nested command class and extras use fixed string keys, and either may be null.
            b.putString(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS",
                nestedCommandClassName
            )
            b.putParcelable(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS",
                nestedCommandExtras
            )
            return b
        }
    }

    init {
        // A missing push id fails construction; alarm and external ids stay nullable and go into
        // the request as null.
        pushId = intent.getStringExtra(EXTRA_VALUE_PUSH_ID)!!
        alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)
        externalId = intent.getStringExtra(EXTRA_VALUE_EXTERNAL_ID)
    }
}
