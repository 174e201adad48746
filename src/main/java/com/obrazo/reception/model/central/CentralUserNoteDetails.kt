/*
 * A note body with a numeric type and an optional alarm id, named for Gson.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

class CentralUserNoteDetails(
    @SerializedName("AlarmId")
    val alarmId: String?,
    @SerializedName("Note")
    val note: String,
    @SerializedName("NoteType")
    val noteType: Int
)
