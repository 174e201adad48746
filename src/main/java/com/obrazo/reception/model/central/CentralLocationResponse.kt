/*
 * A response made of two nullable lists, one of data strings and one of error strings.
 */
package com.obrazo.reception.model.central

data class CentralLocationResponse (
    val data: ArrayList<String>?,
    val errors: ArrayList<String>?
)
