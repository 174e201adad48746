/*
 * Declares a push-type string constant, visible to Java through LogInOODPushConsumerKt.
 */
@file:JvmName("LogInOODPushConsumerKt")

package com.obrazo.reception.push.consumer.skyresponse

const val PUSH_TYPE_LOGGED_IN_ON_OTHER_DEVICE = "LOGGEDINONOTHERDEVICE"
