/*
 * Declares a push-type string constant, visible to Java through PingPushConsumerKt.
 */
@file:JvmName("PingPushConsumerKt")

package com.obrazo.reception.push.consumer.skyresponse

const val PUSH_TYPE_PING = "PING"
