/*
 * Declares a push-type string constant, visible to Java through MessagePushConsumerKt.
 */
@file:JvmName("MessagePushConsumerKt")

package com.obrazo.reception.push.consumer.skyresponse

const val PUSH_TYPE_MESSAGE = "message"
