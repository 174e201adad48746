/*
 * Declares the sleep push type and the alarm request code shared with the wake consumer.
 */
@file:JvmName("DisplaySleepPushConsumerKt")

package com.obrazo.reception.push.consumer.skyresponse

const val PUSH_TYPE_DISPLAY_SLEEP = "DISPLAY_SLEEP"
const val REQUEST_CODE_SLEEP_DISPLAY = 134097
