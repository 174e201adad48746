/*
 * Holds one camera care command, bound to JSON keys through SerializedName and made Parcelable;
 * the Parcel constructor reads order, titleKey and commandId in exactly the order writeToParcel
 * writes them.
 */
package com.obrazo.reception.model.central

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CentralCameraCareCommand(@SerializedName("Order") val order: Int = 0,
                               @SerializedName("TitleKey") val titleKey: String? = null,
                               @SerializedName("CommandId") val commandId: Int = 0)
    : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(order)
        parcel.writeString(titleKey)
        parcel.writeInt(commandId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes it compile to the static CREATOR field that Android uses
     * to rebuild the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CentralCameraCareCommand> {
        override fun createFromParcel(parcel: Parcel): CentralCameraCareCommand {
            return CentralCameraCareCommand(parcel)
        }

        override fun newArray(size: Int): Array<CentralCameraCareCommand?> {
            return arrayOfNulls(size)
        }
    }
}
