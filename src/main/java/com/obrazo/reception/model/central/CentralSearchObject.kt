/*
 * Carries one search result: a user's id, name and phone numbers, plus an optional positioning
 * flag and key-value extras. Gson maps it from JSON by its serialized names, and it travels
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same order: three required strings, the nullable exchange number, then each nullable field
 * as a presence int followed by its value.
 */
package com.obrazo.reception.model.central

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CentralSearchObject(
    @SerializedName("UserId")
    val userId: String,
    @SerializedName("Name")
    val name: String,
    @SerializedName("TelephoneNumber")
    val telephoneNumber: String,
    @SerializedName("ExchangeTelephoneNumber")
    val exchangeTelephoneNumber: String?,
    @SerializedName("PositioningEnabled")
    val positioningEnabled: Boolean? = false,
    @SerializedName("AdditionalInformation")
    val additionalInformation: List<CentralKeyValue>? = null

) : Parcelable {

    /**
     * Reads in writeToParcel's order. A null in any of the first three strings throws at the !!
     * assertion, and a presence int of 0 restores null, not the default.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
        parcel.readInt().let {
            if (it == 0) null else {
                val size = parcel.readInt()
                ArrayList<CentralKeyValue>(size).also { list ->
                    repeat(size) { list.add(CentralKeyValue.CREATOR.createFromParcel(parcel)) }
                }
            }
        }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(userId)
            writeString(name)
            writeString(telephoneNumber)
            writeString(exchangeTelephoneNumber)
            // True writes 1 then 1, false writes 1 then 0, and null writes only 0.
            if (positioningEnabled == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (positioningEnabled) 1 else 0)
            }
            if (additionalInformation == null) {
                writeInt(0)
            } else {
                // A two-item list writes 1, then 2, then each item's own parcel data, which the
                // constructor reads back through CentralKeyValue.CREATOR.
                writeInt(1)
                writeInt(additionalInformation.size)
                for (i in 0 until additionalInformation.count())
                    additionalInformation[i].writeToParcel(this, flags)
            }

        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CentralSearchObject> {
        override fun createFromParcel(parcel: Parcel): CentralSearchObject {
            return CentralSearchObject(parcel)
        }

        override fun newArray(size: Int): Array<CentralSearchObject?> {
            return arrayOfNulls(size)
        }
    }
}
