/*
 * Declares the type string that identifies account-revoked pushes.
 */
@file:JvmName("AccountRevokedPushConsumerKt")

package com.obrazo.reception.push.consumer.skyresponse

const val PUSH_TYPE_ACCOUNT_REVOKED = "ACCOUNTREVOKED"
