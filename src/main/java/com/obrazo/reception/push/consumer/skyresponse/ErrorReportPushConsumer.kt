/*
 * Handles error-report pushes with no login, group or foreground check of its own. It queues
 * ReportProblemCommand through the service helper, passing a localized comment string and the
 * push, then confirms delivery.
 */
package com.obrazo.reception.push.consumer.skyresponse

import android.content.Context

import com.obrazo.reception.R
import com.obrazo.reception.command.ReportProblemCommand
import com.obrazo.reception.log.ObrazoLogger
import com.obrazo.reception.model.Push
import com.obrazo.reception.push.consumer.skyresponse.base.SkyresponsePushConsumerInterface

import commandexecutorservice.ServiceHelper

/**
 * Push consumer for incoming push events with type [PUSH_TYPE_ERROR_REPORT] that request a
 * problem report for support.
 */
class ErrorReportPushConsumer(
    val context: Context,
    val serviceHelper: ServiceHelper,
    val LOG: ObrazoLogger
) : SkyresponsePushConsumerInterface {

    override fun consume(push: Push) {
        serviceHelper.getRequest(
            ReportProblemCommand::class.java.name,
            ReportProblemCommand.prepareParameters(
                context.getString(R.string.comment_report_problem_via_push),
                push
            ),
            false,
            false
        )
        // Confirmation follows the queueing call directly and does not wait for the command's
        // result.
        sendPushDeliveryConfirmation(serviceHelper, push, log = LOG)
    }
}
