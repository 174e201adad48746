/*
 * Holds an error code and a description as optional strings. Gson fills errorDescription from the
 * error_description key and error from its own property name. The Parcel constructor reads both
 * strings back in the order writeToParcel writes them.
 */
package com.obrazo.reception.model.central

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CentralError2(
	val error: String?,
	@SerializedName("error_description")
	val errorDescription: String?
): Parcelable {
	constructor(parcel: Parcel) : this(
		parcel.readString(),
		parcel.readString()
	) {
	}

	override fun writeToParcel(dest: Parcel?, flags: Int) {
		dest?.writeString(error)
		dest?.writeString(errorDescription)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<CentralError2> {
		override fun createFromParcel(parcel: Parcel): CentralError2 {
			return CentralError2(parcel)
		}

		override fun newArray(size: Int): Array<CentralError2?> {
			return arrayOfNulls(size)
		}
	}
}
