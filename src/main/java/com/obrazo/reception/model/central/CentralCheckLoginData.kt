/*
 * Holds a Gson-mapped flag and an optional URL and carries them in Parcels. The flag is written as
 * an Int, 1 or 0, and any non-zero Int reads back as true. createFromParcel reads both values in
 * the order writeToParcel writes them.
 */
package com.obrazo.reception.model.central

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CentralCheckLoginData(
	@SerializedName("ExternalLogin")
	val externalLogin: Boolean,
	@SerializedName("Url")
	val url: String? = null
): Parcelable {
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(if (externalLogin) 1 else 0)
		parcel.writeString(url)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<CentralCheckLoginData> {
		override fun createFromParcel(parcel: Parcel): CentralCheckLoginData {
			return CentralCheckLoginData(
				parcel.readInt() != 0,
				parcel.readString()
			)
		}

		override fun newArray(size: Int): Array<CentralCheckLoginData?> {
			return arrayOfNulls(size)
		}
	}
}
