/*
 * Declares a push-type string constant, visible to Java through RemoveAlarmPushConsumerKt.
 */
@file:JvmName("RemoveAlarmPushConsumerKt")

package com.obrazo.reception.push.consumer.skyresponse

const val PUSH_TYPE_REMOVE_ALARM = "removealarm"
