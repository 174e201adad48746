/*
 * Holds a numeric flag and optional text, mapped by Gson to the JSON keys FlagId and TextMessage,
 * and can be passed through an Android Parcel.
 */
package com.obrazo.reception.model.central

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CentralInformationRequest(
        @SerializedName("FlagId")
        val flagId: Int,
        @SerializedName("TextMessage")
        val textMessage: String? = null
) : Parcelable {

    /**
     * The int is written first and then the string. createFromParcel reads them in that same
     * order, so changing only one side breaks restored objects.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(flagId)
        out.writeString(textMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CentralInformationRequest> {
        override fun createFromParcel(parcel: Parcel): CentralInformationRequest {
            return CentralInformationRequest(
                    parcel.readInt(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<CentralInformationRequest?> {
            return arrayOfNulls(size)
        }
    }
}
