package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

/**
 * data.response is the reply text the server gives for an alarm command; either may be null.
 */
class CentralCommandResponse(
    var data: Data? = null
) {
    /**
     * Nested so the Response key reads as data.response; an absent key stays null.
     */
    class Data(
        @SerializedName("Response")
        var response: String? = null
    )
}
