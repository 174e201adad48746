/*
 * A menu entry filled in by Gson. Every field is mutable, and each one stays null, or 0 for order,
 * when its JSON key is absent.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

class CentralMenuItem {

    @SerializedName("AndroidApp")
    var androidApp:String? = null
    @SerializedName("ExternalUrl")
    var externalUrl:String? = null
    @SerializedName("InternalUrl")
    var internalUrl:String? = null
    @SerializedName("IosApp")
    var iosApp:String? = null
    @SerializedName("Order")
    var order:Int = 0
    @SerializedName("Title")
    var title:String? = null

}
