package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

/**
 * Missing booleans and counts read as false and 0.
 */
class CentralRespondentGroup(
    @SerializedName("RespondentGroupId")
    val respondentGroupId: Long = 0,
    @SerializedName("Description")
    val description: String? = null,
    @SerializedName("Forced")
    val isForced: Boolean = false,
    @SerializedName("Selected")
    val isSelected: Boolean = false,
    @SerializedName("ActiveRespondents")
    val activeRespondents: Int = 0,
    @SerializedName("TotalRespondents")
    val totalRespondents: Int = 0,
    @SerializedName("UsingPlanningView")
    val usingPlanningView: Boolean = false
)
