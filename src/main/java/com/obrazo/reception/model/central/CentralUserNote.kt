/*
 * Maps one user note from JSON: its UID, the admin's id and name, the numeric user id, the text,
 * and its created and last-updated dates.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

import java.util.Date

class CentralUserNote(
    @SerializedName("UID")
    val uid: String,
    @SerializedName("AdminId")
    val adminId: String,
    @SerializedName("AdminName")
    val adminName: String,
    @SerializedName("UserId")
    val userId: Long,
    @SerializedName("Note")
    val note: String,
    @SerializedName("Created")
    val created: Date,
    @SerializedName("LastUpdated")
    val lastUpdated: Date
)
