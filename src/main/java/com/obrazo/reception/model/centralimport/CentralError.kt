/*
 * Holds the code and message that Gson reads from the keys Code and Message. The parcel
 * constructor, writeToParcel and CREATOR together let it be written to and rebuilt from a Parcel
 * with the same two strings.
 */
package com.obrazo.reception.model.centralimport

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One entry of the errors list that Central responses carry next to data.
 */
class CentralError(
    @SerializedName("Code")
    val code: String?,
    @SerializedName("Message")
    val message: String?
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes, code then message; either may be null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CentralError> {
        override fun createFromParcel(parcel: Parcel): CentralError {
            return CentralError(parcel)
        }

        override fun newArray(size: Int): Array<CentralError?> {
            return arrayOfNulls(size)
        }
    }
}
