package com.obrazo.reception.beacon

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs an action on a dispatcher after initialDelayMs and then every periodMs until cancelled.
 * The next period starts when the action has finished.
 */
class SkyresponseTimer private constructor(private val job: Job) {

    fun cancel() {
        job.cancel()
    }

    companion object {
        fun start(
            initialDelayMs: Long,
            periodMs: Long,
            dispatcher: CoroutineDispatcher,
            action: suspend () -> Unit
        ): SkyresponseTimer {
            // GlobalScope ties the job to no lifecycle: it keeps running until cancel() is called.
            val job = GlobalScope.launch(dispatcher) {
                delay(initialDelayMs)
                while (isActive) {
                    // An exception thrown by action fails the job, and the timer does not run
                    // again.
                    action()
                    // The delay starts after the action ends. With periodMs 1000 and a 300 ms
                    // action, runs begin 1300 ms apart.
                    delay(periodMs)
                }
            }
            return SkyresponseTimer(job)
        }
    }
}
