/*
 * Declares the type string that identifies alarm pushes.
 */
@file:JvmName("AlarmPushConsumerKt")

package com.obrazo.reception.push.consumer.skyresponse

const val PUSH_TYPE_ALARM = "alarm"
