/*
 * Describes one respondent as read from JSON. It holds an id, optional profile and contact data,
 * four status flags, and an optional last position with timestamps. It is a plain class, so
 * equality compares references, and toString is written out by hand.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Only respondentId has no default, so the class has no no-argument constructor. Gson then builds
 * it without running this constructor, and missing keys get JVM defaults (0, false, null) rather
 * than the defaults written here.
 */
class CentralRespondent (
        @SerializedName("RespondentId")
        val respondentId: Long,
        @SerializedName("RemoteId")
        val remoteId: Long? = null,
        @SerializedName("Username")
        val username: String? = null,
        @SerializedName("Name")
        val name: String? = null,
        @SerializedName("Initials")
        val initials: String? = null,
        @SerializedName("Telephone")
        val telephone: String? = null,
        @SerializedName("TwilioUserName")
        val twilioUserName: String? = null,
        @SerializedName("Language")
        val language: String? = null,
        @SerializedName("Status")
        val status: String? = null,
        @SerializedName("LoggedIn")
        val isLoggedIn: Boolean = false,
        @SerializedName("Active")
        val isActive: Boolean = false,
        @SerializedName("Busy")
        val isBusy: Boolean = false,
        @SerializedName("UsingTwilio")
        val isUsingTwilio: Boolean = false,
        @SerializedName("Latitude")
        val latitude: Double? = null,
        @SerializedName("Longitude")
        val longitude: Double? = null,
        @SerializedName("LastUpdate")
        val lastUpdate: Date? = null,
        @SerializedName("LocationText")
        val locationText: String? = null,
        @SerializedName("LocationTime")
        val locationTime: Date? = null,
        @SerializedName("RcName")
        val rcName: String? = null,
        @SerializedName("RcDisplayName")
        val rcDisplayName: String? = null
) {
    // Lists all twenty fields in declaration order and prints null for absent values. Since this
    // is not a data class, add new fields here by hand.
    override fun toString(): String {
        // Date fields print through Date.toString, in the JVM's default time zone.
        return "CentralRespondent(" +
                "respondentId=$respondentId, " +
                "remoteId=$remoteId, " +
                "username=$username, " +
                "name=$name, " +
                "initials=$initials, " +
                "telephone=$telephone, " +
                "twilioUserName=$twilioUserName, " +
                "language=$language, " +
                "status=$status, " +
                "isLoggedIn=$isLoggedIn, " +
                "isActive=$isActive, " +
                "isBusy=$isBusy, " +
                "isUsingTwilio=$isUsingTwilio, " +
                "latitude=$latitude, " +
                "longitude=$longitude, " +
                "lastUpdate=$lastUpdate, " +
                "locationText=$locationText, " +
                "locationTime=$locationTime, " +
                "rcName=$rcName, " +
                "rcDisplayName=$rcDisplayName)"
    }
}
