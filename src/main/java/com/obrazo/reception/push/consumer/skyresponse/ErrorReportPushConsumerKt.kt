/*
 * Declares the type string that identifies error-report pushes.
 */
@file:JvmName("ErrorReportPushConsumerKt")

package com.obrazo.reception.push.consumer.skyresponse

const val PUSH_TYPE_ERROR_REPORT = "errorreport"
