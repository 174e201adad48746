/*
 * A pair of non-null strings under the JSON keys Key and Value that can travel through an Android
 * Parcel. As a data class it also gets value-based equals, hashCode and copy.
 */
package com.obrazo.reception.model.central

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CentralKeyValue(
    @SerializedName("Key")
    val key: String,
    @SerializedName("Value")
    val value: String
): Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(key)
        out.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CentralKeyValue> {
        override fun createFromParcel(parcel: Parcel): CentralKeyValue {
            // Reads must follow the write order: key first, then value.
            return CentralKeyValue(
                parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CentralKeyValue?> {
            return arrayOfNulls(size)
        }
    }

}
