package com.obrazo.reception.push.consumer

import com.google.firebase.messaging.RemoteMessage

/**
 * Abstract implementation of consumer chain for the push messages.
 * */
abstract class AbstractPushConsumer(val next: AbstractPushConsumer?) : PushConsumer {
    /**
     * Short-circuits: next is tried only when this consumer returns false. Only the direct next is
     * called, through doConsume, so a chain longer than two stops after the second link.
     */
    final override fun consume(remoteMessage: RemoteMessage) =
        doConsume(remoteMessage) || next?.doConsume(remoteMessage) ?: false

    /**
     * Returns true when this consumer handled the message.
     */
    abstract fun doConsume(remoteMessage: RemoteMessage): Boolean
}
