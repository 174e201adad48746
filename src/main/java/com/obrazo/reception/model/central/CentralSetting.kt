/*
 * Holds one setting's key, default value, and modify and visible flags, each marked @Expose for
 * Gson.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.Expose

class CentralSetting {

    @Expose
    var key: String? = null

    @Expose
    var modify: Boolean = false

    @Expose
    var visible: Boolean = false

    @Expose
    var defaultvalue: String? = null
}
