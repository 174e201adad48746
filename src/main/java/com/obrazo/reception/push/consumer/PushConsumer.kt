package com.obrazo.reception.push.consumer

import com.google.firebase.messaging.RemoteMessage

/**
 * Push consumer for incoming push events.
 * */
interface PushConsumer {

    /**
     * Returns true when some consumer in the chain handled the message.
     */
    fun consume(remoteMessage: RemoteMessage): Boolean
}
