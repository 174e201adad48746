/*
 * Holds one alarm record that Gson maps to and from JSON, each property bound to the key in its
 * SerializedName annotation. It has no behaviour of its own; most fields are nullable so an absent
 * key leaves them null, while a few carry non-null defaults.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName
import java.util.Date

class CentralAlarm {

    /**
     * Defaults to true, so an alarm whose JSON lacks this key stays active; because every property
     * has an initializer, the class gets a no-argument constructor that Gson calls before filling
     * in the keys that are present.
     */
    @SerializedName("Active")
    var active = true

    @SerializedName("DeactivatedAlarmTime")
    var deactivatedAlarmTime: Date? = null

    @SerializedName("IconRef")
    var iconRef: Long? = null

    @SerializedName("IconRefFallback")
    var iconRefFallback: Long? = null

    @SerializedName("Level")
    var level: Int? = null

    @SerializedName("PlannedTime")
    var plannedTime: Date? = null

    @SerializedName("Priority")
    var priority: Int? = null

    @SerializedName("RespondentOwn")
    var respondentOwn: Boolean? = null

    @SerializedName("Presence")
    var presence: Boolean? = null

    @SerializedName("ServerAlarmTime")
    var serverAlarmTime: Date? = null

    @SerializedName("TaskType")
    var taskType: String? = null

    @SerializedName("UseSound")
    var useSound: String? = null

    /**
     * Non-null with a default of 0, as are RespondentCount and AlarmCode, so a missing key reads
     * as 0 rather than null.
     */
    @SerializedName("AlarmTypeCode")
    var alarmTypeCode: Int = 0

    @SerializedName("Template")
    var template: String? = null

    @SerializedName("TextMessage")
    var textMessage: String? = null

    @SerializedName("RespondentInitials")
    var respondentInitials: String? = null

    @SerializedName("NotifyAfter")
    var notifyAfter: Date? = null

    @SerializedName("RespondentGroup")
    var respondentGroup: String? = null

    @SerializedName("CallbackTelephoneNumber")
    var callbackTelephoneNumber: String? = null

    /**
     * Called and Readonly likewise fall back to false when their keys are absent.
     */
    @SerializedName("Called")
    var called = false

    @SerializedName("AlarmId")
    var alarmId: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("RespondentId")
    var respondentId: String? = null

    @SerializedName("Readonly")
    var readonly = false

    @SerializedName("ReminderTimeout")
    var reminderTimeout: Long? = null

    @SerializedName("CallType")
    var callType: String? = null

    @SerializedName("RespondentCount")
    var respondentCount: Int = 0

    @SerializedName("LastLocation")
    var lastLocation: String? = null

    @SerializedName("AlarmCode")
    var alarmCode: Int = 0

    @SerializedName("AlarmText")
    var alarmText: String? = null

    @SerializedName("UserId")
    var userId: Long? = null
}
