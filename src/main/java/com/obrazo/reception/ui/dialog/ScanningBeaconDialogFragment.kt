/*
 * Shows a dialog that scans for the closest beacon, reports that beacon's identifier through the
 * command service, and closes when the matching result arrives. onAttach builds the
 * BeaconController, registers for beacon changes and asks for any missing permissions. onStart
 * starts a scan when no report is pending. onClosestBeaconChange stops the scan and submits the
 * report, and onServiceResult dismisses the dialog once the result for the stored request arrives.
 * requestId is the shared state: -1 means scanning, and any other value means a report is
 * outstanding. A Timer animates trailing dots on the message while the dialog is open.
 */
package com.obrazo.reception.ui.dialog

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.BuildCompat

import com.obrazo.reception.R
import com.obrazo.reception.beacon.BeaconController
import com.obrazo.reception.beacon.BeaconInfo
import com.obrazo.reception.command.ReportLocationCommand
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.log.ObrazoLogger

import commandexecutorservice.ServiceHelper

import java.util.Timer
import java.util.TimerTask

class ScanningBeaconDialogFragment : BaseDialogFragment(), BeaconController.OnBeaconChange,
    ServiceHelper.OnServiceResultListener, MessageDialogFragment.OnMessageDialogListener {

    private val LOG = ObrazoLogger.getLogger(javaClass)
    private var beaconController: BeaconController? = null
    private var text: String? = null
    private var textView: TextView? = null
    private val handler = Handler(Looper.getMainLooper())
    private var serviceHelper: ServiceHelper? = null
    /**
     * Holds -1 while no report is pending, otherwise the id returned by serviceHelper.getRequest.
     * It is saved across recreation and compared in onServiceResult.
     */
    private var requestId: Long = -1
    private var dialog: AlertDialog? = null
    private val requestMultiplePermissions =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { isGranted ->
            isGranted.entries.forEach {
                LOG.trace(
                    "request permissions: " + it.key + " = " + it.value
                )
            }
            // A scan starts only if the result map is non-empty, every permission was granted, and
            // no report is already pending.
            if (isGranted.isNotEmpty() && isGranted.values.all { it } && requestId == -1L) {
                beaconController!!.startScan(500, BeaconController.TIME_SCAN_AGRESSIVE)
            }
        }

    /**
     * Runs on the Timer's background thread, so run only posts the text change to the TextView to
     * apply it on the view's thread.
     */
    private inner class ProgressAnimationTimerTask : TimerTask() {

        private var index = 0
        private val NEGATIVE_INCREMENT = -1
        private val POSITIVE_INCREMENT = 1
        private val NUMBER_DOTS_INCLUDE_EMPTY = 4
        private val animationStrings: HashMap<Int, String> = HashMap()
        private var step = 1

        init {
            animationStrings[0] = "%s"
            for (i in 1..4) {
                // String(CharArray(i)) holds i NUL characters, and replacing them gives i dots, so
                // i = 3 yields "%s...". Entry 4 is never read because lookups use index % 4.
                animationStrings[i] = "%s" + String(CharArray(i)).replace("\u0000", ".")
            }
        }

        override fun run() {
            if (textView != null) textView!!.post(textViewUpdateRunnable)
        }

        /**
         * The animation bounces rather than wrapping. Starting from index 0 and step 1, the dot
         * counts shown are 0,1,2,3, then index reaches 4, flips to step -1 and drops to 2, giving
         * 2,1,0. Index then hits -1, resets to 1 with step 1, and the cycle repeats.
         */
        private val textViewUpdateRunnable = Runnable {
            textView!!.setText(
                java.lang.String.format(
                    animationStrings[index % NUMBER_DOTS_INCLUDE_EMPTY]!!, text
                )
            )
            // Move the dot count back and forth between empty and full
            index += step
            if (index == NUMBER_DOTS_INCLUDE_EMPTY && step > 0) {
                step = NEGATIVE_INCREMENT
                index = index - 2
            } else if (index < 0 && step < 0) {
                step = POSITIVE_INCREMENT
                index = 1
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LOG.trace("onCreate")
        setCancelable(true)
        serviceHelper = ObrazoCore.getInstance().serviceHelper

        // A restored id is kept only while serviceHelper still reports it as pending. Otherwise it
        // becomes -1, so onStart resumes scanning instead of waiting for a result that will not be
        // delivered.
        if (savedInstanceState != null) {
            requestId = savedInstanceState.getLong(REPORT_LOCATION_REQUEST_ID, -1)
            if (requestId != -1L) {
                val isRequestPending = serviceHelper!!.isPending(requestId)
                if (!isRequestPending)
                    requestId = -1
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A new controller is created on every attach, and this fragment registers as its listener
        // for closest-beacon updates.
        beaconController = BeaconController(context)
        beaconController!!.addListener(this)

        val isFineLocationGranted = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val isBluetoothLocationGranted = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.BLUETOOTH_SCAN
        ) == PackageManager.PERMISSION_GRANTED

        val permissionsForRequest: MutableList<String> = ArrayList()
        if (!isFineLocationGranted) {
            permissionsForRequest.add(Manifest.permission.ACCESS_FINE_LOCATION)
            // On Android S and later, coarse location is requested together with fine location,
            // and BLUETOOTH_SCAN is requested as well. Before S, only fine location is asked for.
            if (BuildCompat.isAtLeastS())
                permissionsForRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        if (BuildCompat.isAtLeastS() && !isBluetoothLocationGranted) {
            permissionsForRequest.add(Manifest.permission.BLUETOOTH_SCAN)
        }
        // If nothing is missing, no request is launched, and scanning is left to onStart.
        if (permissionsForRequest.isNotEmpty())
            requestMultiplePermissions.launch(permissionsForRequest.toTypedArray())

    }

    override fun onDestroy() {
        super.onDestroy()
        LOG.trace("onDestroy")
        // Both the Timer and its task are cancelled and cleared so the animation stops posting to
        // a view that no longer exists.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        if (timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }
    }

    override fun onStart() {
        super.onStart()
        LOG.trace("onResume")

        // This registration is paired with removeListener in onStop. Between onStop and onStart
        // the fragment does not receive service results.
        serviceHelper!!.addListener(this)

        val isFineLocationGranted = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val isBluetoothLocationGranted = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.BLUETOOTH_SCAN
        ) == PackageManager.PERMISSION_GRANTED

        // Scanning needs fine location and, on S and later, BLUETOOTH_SCAN. If a report is
        // pending, the negative button is relabelled OK instead. The relabel is posted, so it runs
        // after this callback returns.
        if (requestId == -1L && isFineLocationGranted && (!BuildCompat.isAtLeastS() || isBluetoothLocationGranted)) {
            beaconController!!.startScan(500, BeaconController.TIME_SCAN_AGRESSIVE)
        } else if (requestId != -1L) {
            handler.post {
                dialog!!
                    .getButton(DialogInterface.BUTTON_NEGATIVE).text =
                    getString(android.R.string.ok)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        LOG.trace("onStop")
        beaconController!!.stopScan()
        serviceHelper!!.removeListener(this)
        // Clears any button relabel that was posted but has not yet run.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        LOG.trace("onPause")
    }


    override fun onResume() {
        super.onResume()
        LOG.trace("onResume")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LOG.trace("onCreateDialog")
        val builder = AlertDialog.Builder(requireContext(), R.style.AppTheme_AlertDialogTheme)
        val customTitle =
            LayoutInflater.from(context).inflate(R.layout.dialog_scannig_beacon, null) as ViewGroup
        textView = customTitle.findViewById(R.id.message)
        // The message and the button label both depend on requestId. A recreated dialog with a
        // pending report therefore shows the reporting text and OK rather than Cancel.
        text =
            if (requestId == -1L) getString(R.string.scanning_beacon) else getString(R.string.reporting_location)
        textView!!.text = text
        builder.setView(customTitle)
        // The click handler only logs, and pressing the button closes the dialog through the
        // AlertDialog's own button handling.
        builder.setNegativeButton(
            getString(if (requestId == -1L) android.R.string.cancel else android.R.string.ok)
        ) { dialog: DialogInterface?, which: Int -> LOG.trace("cancel button click") }
        dialog = builder.create()
        dialog!!.setCanceledOnTouchOutside(false)
        // A fresh Timer starts each time the dialog is created. The first frame runs at once, and
        // each following frame comes every 250 ms.
        timer = Timer()
        timerTask = ProgressAnimationTimerTask()
        timer!!.schedule(timerTask, ANIMATION_START_DELAY.toLong(), ANIMATION_PERIOD.toLong())
        return dialog!!
    }

    private var timerTask: TimerTask? = null
    private var timer: Timer? = null

    override fun onCancel(dialog: DialogInterface) {
        LOG.trace("onCancel")
        super.onCancel(dialog)
    }

    override fun onMessageDialogNegative(tag: String) {}

    override fun onMessageDialogPositive(tag: String) {}

    override fun onClosestBeaconChange(beaconInfo: BeaconInfo) {
        LOG.trace("onStopBeaconScanning, beaconInfo:$beaconInfo")
        Log.d(javaClass.simpleName, "onStopBeaconScanning, beaconInfo:$beaconInfo")

        // Only a non-null beacon triggers a report. The listener is removed and the scan stopped
        // first, so a single beacon is reported.
        beaconInfo.beacon?.let {
            beaconController!!.removeListener(this)
            beaconController!!.stopScan()
            // The id is built as the uppercased id1, then id2 and id3, joined with underscores.
            // For example, id1 "ab12", id2 5 and id3 7 give "AB12_5_7".
            val beaconIdFull = (it.id1.toString().uppercase() + "_" + it.id2 + "_" + it.id3)
            requestId = serviceHelper!!.getRequest(
                ReportLocationCommand::class.java.name,
                ReportLocationCommand.prepareParameters(beaconIdFull)
            )

            // The new text is picked up both by the direct post below and by the next animation
            // frame, since the timer formats text on every tick.
            text = getString(R.string.reporting_location)
            handler.post {
                dialog!!
                    .getButton(DialogInterface.BUTTON_NEGATIVE).text =
                    getString(android.R.string.ok)
            }
            textView!!.post { textView!!.text = text }
        }
    }

    override fun onStopBeaconScanning() {
        LOG.trace("onStopBeaconScanning")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so that onCreate can tell whether a report was in flight before recreation.
        outState.putLong(REPORT_LOCATION_REQUEST_ID, requestId)
    }

    override fun onServiceResult(
        requestId: Long,
        requestIntent: Intent,
        resultCode: Int,
        resultData: Bundle?,
        nestedRequestId: Long,
    ) {
        // Results for other requests are ignored. Resetting to -1 before dismiss keeps the saved
        // state from naming a finished request.
        if (this.requestId == requestId) {
            this.requestId = -1

            dismiss()
        }
    }

    companion object {
        private const val REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 11
        private const val ANIMATION_START_DELAY = 0
        private const val ANIMATION_PERIOD = 250

        private const val REPORT_LOCATION_REQUEST_ID = "REPORT_LOCATION_REQUEST_ID"

        @JvmStatic
        fun newInstance(): ScanningBeaconDialogFragment {
            return ScanningBeaconDialogFragment()
        }
    }
}
