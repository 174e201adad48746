/*
 * Carries one camera's viewing settings, stream paths, commands and presets. Gson reads them from
 * JSON through the SerializedName keys, and they pass between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel form a pair: they must handle the same twenty-two
 * fields in the same order. A Parcel holds no field names, so any drift shifts every later read.
 */
package com.obrazo.reception.model.central

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CentralCameraViewResponse(
	@SerializedName("Id")
	val id: Long,
	@SerializedName("Title")
	val title: String? = null,
	@SerializedName("ViewingPermitted")
	val viewingPermitted: Boolean = false,
	@SerializedName("ViewingWindowLong")
	val viewingWindowLong: Boolean = false,
	@SerializedName("ViewingWindowLongEnd")
	val viewingWindowLongEnd: String? = null,
	@SerializedName("ViewingWindowShortPeriod")
	val viewingWindowShortPeriod: Long = 0L,
	@SerializedName("AudioPath")
	val audioPath: String? = null,
	@SerializedName("CameraAddress")
	val cameraAddress: String? = null,
	@SerializedName("CameraType")
	val cameraType: Int? = null,
	@SerializedName("Commands")
	val commands: ArrayList<CentralCameraCareCommand>? = arrayListOf(),
	@SerializedName("Presets")
	val presets: ArrayList<CentralCameraCarePreset>? = arrayListOf(),
	@SerializedName("ExternalPort")
	val externalPort: Int = 0,
	@SerializedName("HlsPath")
	val hlsPath: String? = null,
	@SerializedName("JpegPath")
	val jpegPath: String? = null,
	@SerializedName("MjpegPath")
	val mjpegPath: String? = null,
	@SerializedName("PtzControl")
	val ptzControl: Boolean = false,
	@SerializedName("RemoteId")
	val remoteId: Long? = null,
	@SerializedName("RtmpPath")
	val rtmpPath: String? = null,
	@SerializedName("RtspPath")
	val rtspPath: String? = null,
	@SerializedName("WebmPath")
	val webmPath: String? = null,
	@SerializedName("VideoPlaybackTimeout")
	val videoPlaybackTimeout: Long = 0L,
	@SerializedName("VideoPlaybackNumRetries")
	var videoPlaybackNumRetries: Int = 0
): Parcelable {
	// Rebuilds an instance by position, with each read mirroring the write at the same position in
	// writeToParcel, so a new field must go in at matching spots in both.
	constructor(parcel: Parcel) : this(
		parcel.readLong(),
		parcel.readString(),
		parcel.readByte() != 0.toByte(),
		parcel.readByte() != 0.toByte(),
		parcel.readString(),
		parcel.readLong(),
		parcel.readString(),
		parcel.readString(),
		parcel.readValue(Int::class.java.classLoader) as? Int,
		parcel.createTypedArrayList(CentralCameraCareCommand),
		parcel.createTypedArrayList(CentralCameraCarePreset),
		parcel.readInt(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readByte() != 0.toByte(),
		parcel.readValue(Long::class.java.classLoader) as? Long,
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readLong(),
		parcel.readInt()
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(id)
		parcel.writeString(title)
		// Booleans go out as one byte, 1 or 0, and read back as true for any non-zero byte.
		parcel.writeByte(if (viewingPermitted) 1 else 0)
		parcel.writeByte(if (viewingWindowLong) 1 else 0)
		parcel.writeString(viewingWindowLongEnd)
		parcel.writeLong(viewingWindowShortPeriod)
		parcel.writeString(audioPath)
		parcel.writeString(cameraAddress)
		// writeValue carries the nullable Int and Long so that null survives, which a plain
		// writeInt or writeLong cannot do; the matching readValue cast with as? gives null back.
		parcel.writeValue(cameraType)
		// A null list is written as a marker that createTypedArrayList turns back into null, so
		// null and empty lists stay distinct; elements are rebuilt through the Creator passed on
		// reading.
		parcel.writeTypedList(commands)
		parcel.writeTypedList(presets)
		parcel.writeInt(externalPort)
		parcel.writeString(hlsPath)
		parcel.writeString(jpegPath)
		parcel.writeString(mjpegPath)
		parcel.writeByte(if (ptzControl) 1 else 0)
		parcel.writeValue(remoteId)
		parcel.writeString(rtmpPath)
		parcel.writeString(rtspPath)
		parcel.writeString(webmPath)
		parcel.writeLong(videoPlaybackTimeout)
		parcel.writeInt(videoPlaybackNumRetries)
	}

	override fun describeContents(): Int {
		return 0
	}

	// Named CREATOR so the Android framework can find it when unparcelling; newArray returns an
	// array of nulls of the requested size.
	companion object CREATOR : Parcelable.Creator<CentralCameraViewResponse> {
		override fun createFromParcel(parcel: Parcel): CentralCameraViewResponse {
			return CentralCameraViewResponse(parcel)
		}

		override fun newArray(size: Int): Array<CentralCameraViewResponse?> {
			return arrayOfNulls(size)
		}
	}
}
