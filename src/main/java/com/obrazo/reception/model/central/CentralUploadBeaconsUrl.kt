/*
 * Wraps the single nullable address that the Url JSON key maps to.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

data class CentralUploadBeaconsUrl(
    @SerializedName("Url")
    val url: String?
)
