/*
 * Data class of three optional strings that Gson maps from the TranslationKey, Command and
 * Keybinding keys, with equality over all three and Parcel support.
 */
package com.obrazo.reception.model.central

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CentralDtmfCommand(
	@SerializedName("TranslationKey")
	val translationKey: String? = null,
	@SerializedName("Command")
	val command: String? = null,
	@SerializedName("Keybinding")
	val keybinding: String? = null
): Parcelable {
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(translationKey)
		parcel.writeString(command)
		parcel.writeString(keybinding)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<CentralDtmfCommand> {
		/**
		 * Reads the three strings in the order writeToParcel wrote them; changing the order on
		 * only one side would silently swap fields, since all three share one type.
		 */
		override fun createFromParcel(parcel: Parcel): CentralDtmfCommand {
			return CentralDtmfCommand(
				parcel.readString(),
				parcel.readString(),
				parcel.readString()
			)
		}

		override fun newArray(size: Int): Array<CentralDtmfCommand?> {
			return arrayOfNulls(size)
		}
	}
}
