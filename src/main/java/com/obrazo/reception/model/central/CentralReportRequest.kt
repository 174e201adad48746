/*
 * A report payload whose fields are all optional and serialize under lowercase JSON keys. With
 * Gson's default settings, null fields are left out of the output.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

class CentralReportRequest(
    @SerializedName("locationtext")
    val locationText: String? = null,
    @SerializedName("textmsg")
    val textMsg: String? = null,
    @SerializedName("latitude")
    val latitude: Double? = null,
    @SerializedName("longitude")
    val longitude: Double? = null,
    @SerializedName("location")
    val location: String? = null
) {
}
