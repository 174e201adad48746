/*
 * Contact details for one resource, with every field nullable, read from the JSON keys Name,
 * Relation, Telephone1 to Telephone3, and Email.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

class CentralResource (
        @SerializedName("Name")
        val name: String?,
        @SerializedName("Relation")
        val relation: String?,
        @SerializedName("Telephone1")
        val telephone1: String?,
        @SerializedName("Telephone2")
        val telephone2: String?,
        @SerializedName("Telephone3")
        val telephone3: String?,
        @SerializedName("Email")
        val email: String?
)
