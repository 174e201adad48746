package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

/**
 * data is null when the server answers without a device token.
 */
class CentralRegisterResponse(
    var data: Data? = null
) {
    /**
     * deviceToken stays null when data is present but the key is missing.
     */
    class Data(
        @SerializedName("DeviceToken")
        var deviceToken: String? = null
    )
}
