/*
 * Carries the details of one call, bound to JSON keys through SerializedName and passed between
 * Android components as a Parcelable. writeToParcel and the CREATOR must visit the fields in the
 * same order, with the DTMF command list written as a count followed by each element, whose bytes
 * are produced and read by CentralDtmfCommand's own parcel code.
 */
package com.obrazo.reception.model.central

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CentralCall(
    @SerializedName("AdminId") val adminId: String,
    @SerializedName("AdminName") val adminName: String,
    @SerializedName("AdminInitials") val adminInitials: String? = null,
    @SerializedName("CallSid") val callSid: String,
    @SerializedName("CallTo") val callTo: String? = null,
    @SerializedName("CallFrom") val callFrom: String? = null,
    @SerializedName("DtmfCustomCommands") val dtmfCustomCommands: ArrayList<CentralDtmfCommand> = arrayListOf(),
    @SerializedName("GlobalAlarmId") val globalAlarmId: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(adminId)
        out.writeString(adminName)
        out.writeString(adminInitials)
        out.writeString(callSid)
        out.writeString(callTo)
        out.writeString(callFrom)
        // The count goes first so the reader knows how many elements follow; for two commands this
        // writes 2, then both command bodies in list order.
        out.writeInt(dtmfCustomCommands.size)
        for (command in dtmfCustomCommands) {
            command.writeToParcel(out, flags)
        }
        out.writeString(globalAlarmId)
    }

    companion object{
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for it when
         * recreating the object.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<CentralCall> {
            override fun createFromParcel(parcel: Parcel): CentralCall {
                val adminId = parcel.readString()
                val adminName = parcel.readString()
                val adminInitials = parcel.readString()
                val callSid = parcel.readString()
                val callTo = parcel.readString()
                val callFrom = parcel.readString()
                val dtmfCustomCommandsSize = parcel.readInt()
                val dtmfCustomCommands = ArrayList<CentralDtmfCommand>(dtmfCustomCommandsSize).apply {
                    repeat(dtmfCustomCommandsSize) {
                        add(CentralDtmfCommand.CREATOR.createFromParcel(parcel))
                    }
                }
                val globalAlarmId = parcel.readString()
                // The !! on adminId, adminName and callSid matches their non-null constructor
                // types; a null read back in any of those positions throws NullPointerException
                // here.
                return CentralCall(
                    adminId!!,
                    adminName!!,
                    adminInitials,
                    callSid!!,
                    callTo,
                    callFrom,
                    dtmfCustomCommands,
                    globalAlarmId
                )
            }

            override fun newArray(size: Int): Array<CentralCall?> {
                return arrayOfNulls(size)
            }
        }
    }
}
