/*
 * Holds an alarm id and a template string, read from the JSON keys AlarmId and Template, and can
 * be written to an Android Parcel and rebuilt from it.
 */
package com.obrazo.reception.model.central

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CentralInformationResponse(
        @SerializedName("AlarmId")
        val alarmId: String,
        @SerializedName("Template")
        val template: String
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(alarmId)
        out.writeString(template)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CentralInformationResponse> {
        override fun createFromParcel(parcel: Parcel): CentralInformationResponse {
            // Reads both strings in the order writeToParcel wrote them. The !! checks throw if the
            // parcel returns null for either one, because both fields are non-null.
            return CentralInformationResponse(
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CentralInformationResponse?> {
            return arrayOfNulls(size)
        }
    }
}
