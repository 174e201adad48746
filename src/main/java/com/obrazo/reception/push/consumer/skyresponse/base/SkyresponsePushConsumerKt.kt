/*
 * Defines the data key naming the Firebase field that carries push JSON.
 */
@file:JvmName("SkyresponsePushConsumerKt")

package com.obrazo.reception.push.consumer.skyresponse.base

const val KEY_OBRAZO_MESSAGE = "message"
