/*
 * Wraps one respondent under data; null when the payload has none.
 */
package com.obrazo.reception.model.central

class CentralRespondentResponse(
    var data: CentralRespondent? = null
)
