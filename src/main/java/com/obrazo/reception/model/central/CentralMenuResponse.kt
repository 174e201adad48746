/*
 * A menu response with nullable lists of menu entries and CentralError values, both null by
 * default.
 */
package com.obrazo.reception.model.central

import com.obrazo.reception.model.centralimport.CentralError

class CentralMenuResponse(
        var data: ArrayList<CentralMenuItem>? = null,
        var errors: ArrayList<CentralError>? = null
)
