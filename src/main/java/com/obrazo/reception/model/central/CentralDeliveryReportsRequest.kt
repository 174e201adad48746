/*
 * Value holder with a required pushId and app; every other field is optional and null by default.
 */
package com.obrazo.reception.model.central

data class CentralDeliveryReportsRequest(
	val pushId: String,
	val externalId: String? = null,
	val globalAlarmId: String? = null,
	val latitude: Double? = null,
	val longitude: Double? = null,
	val app: String,
	val text: String? = null
)
