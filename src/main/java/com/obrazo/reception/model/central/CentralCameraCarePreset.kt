/*
 * Holds one camera care preset, bound to JSON keys through SerializedName and made Parcelable,
 * with the Parcel constructor and writeToParcel sharing one field order: order, titleKey,
 * cameraPresetId, allowConfigure.
 */
package com.obrazo.reception.model.central

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CentralCameraCarePreset(@SerializedName("Order") val order: Int = 0,
                              @SerializedName("TitleKey") val titleKey: String? = null,
                              @SerializedName("CameraPresetId") val cameraPresetId: Int = 0,
                              @SerializedName("AllowConfigure") val allowConfigure: Boolean = false) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(order)
        parcel.writeString(titleKey)
        parcel.writeInt(cameraPresetId)
        parcel.writeByte(if (allowConfigure) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object itself is the Creator, compiled to the static CREATOR field Android
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<CentralCameraCarePreset> {
        override fun createFromParcel(parcel: Parcel): CentralCameraCarePreset {
            return CentralCameraCarePreset(parcel)
        }

        override fun newArray(size: Int): Array<CentralCameraCarePreset?> {
            return arrayOfNulls(size)
        }
    }
}
