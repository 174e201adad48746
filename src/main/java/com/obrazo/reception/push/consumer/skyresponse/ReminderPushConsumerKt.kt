/*
 * Declares a push-type string constant, visible to Java through ReminderPushConsumerKt.
 */
@file:JvmName("ReminderPushConsumerKt")

package com.obrazo.reception.push.consumer.skyresponse

const val PUSH_TYPE_REMINDER = "reminder"
