/*
 * Pairs an optional CentralCheckLoginData with an optional list of error strings for Parcel
 * transport, and writeStringList and createStringArrayList keep a null list as null.
 */
package com.obrazo.reception.model.central

import android.os.Parcel
import android.os.Parcelable

class CentralCheckLoginResponse(
	val data: CentralCheckLoginData?,
	val errors: ArrayList<String>?
): Parcelable {

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * An Int flag, 0 for null and 1 otherwise, precedes the nested fields, which are written
	 * inline rather than as their own Parcelable, so createFromParcel must call
	 * CentralCheckLoginData.CREATOR at that position.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		if (data == null)
			parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			data.writeToParcel(parcel, flags)
		}
		parcel.writeStringList(errors)
	}

	companion object CREATOR : Parcelable.Creator<CentralCheckLoginResponse> {
		override fun createFromParcel(parcel: Parcel): CentralCheckLoginResponse {
			return CentralCheckLoginResponse(
				if (parcel.readInt() == 0) null else CentralCheckLoginData.CREATOR.createFromParcel(parcel),
				parcel.createStringArrayList()
			)
		}

		override fun newArray(size: Int): Array<CentralCheckLoginResponse?> {
			return arrayOfNulls(size)
		}
	}
}
