/*
 * Gson request body pairing an alarm id with a reply text.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

class CentralCallRespondentAnswerRequest(
    @SerializedName("AlarmId")
    val alarmId: String,
    @SerializedName("ReplyText")
    val replyText: String
)
