/*
 * Declares the type string that identifies display-wake pushes.
 */
@file:JvmName("DisplayWakePushConsumerKt")

package com.obrazo.reception.push.consumer.skyresponse

const val PUSH_TYPE_DISPLAY_WAKE = "DISPLAY_WAKE"
