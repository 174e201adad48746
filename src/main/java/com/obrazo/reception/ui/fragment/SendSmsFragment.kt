/*
 * Shows a screen for writing an SMS linked to an alarm and sends it through server controller 0.
 * The factory packs the alarm id, phone numbers, title and recipient label into arguments.
 * onCreate unpacks them, onCreateView looks up the views, and onViewCreated fills and wires those
 * views, so it depends on both earlier steps. Every text change re-checks the send button and the
 * character counter against a 160-character limit. Tapping send starts a SendSmsCommand request,
 * and onServiceResult matches the reply by request id and action before ending that request.
 */
package com.obrazo.reception.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.obrazo.reception.R
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.command.SendSmsCommand

class SendSmsFragment: BaseServerControllerFragment() {

    companion object {
        private const val ALARM_ID = "SendSmsFragment.ALARM_ID"
        private const val TITLE = "SendSmsFragment.TITLE"
        private const val PHONENUMBER = "SendSmsFragment.PHONENUMBER"
        private const val TO_VALUE = "SendSmsFragment.TO"

        /**
         * The phone list is stored under PHONENUMBER and read back in onCreate with
         * getStringArrayList.
         */
        @JvmStatic
        fun newInstance(alarmId: String, phoneNumbers: List<String>, title: String, toValue: String): SendSmsFragment {
            return SendSmsFragment().apply {
                arguments = bundleOf(ALARM_ID to alarmId, PHONENUMBER to phoneNumbers, TITLE to title, TO_VALUE to toValue)
            }
        }
    }

    private var scrollView: ScrollView? = null
    private var buttonSend: Button? = null
    private lateinit var title: String
    private lateinit var toValue: String
    private lateinit var alarmId: String
    private lateinit var phoneNumbers: List<String>
    private var editTextMessage: EditText? = null
    private var textViewCounter: TextView? = null
    private var adapterSpinnerPhoneNumbers: ArrayAdapter<String>? = null
    private var phoneNumbersSpinner: Spinner? = null
    /**
     * The button state and the counter both use this limit. At 160 characters the button stays
     * enabled; at 161 it is disabled and the counter turns to the error color.
     */
    private val SYMBOLS_SMS_LIMIT: Int = 160
    private var valueSourceAddress: TextView? = null
    private var valueTo: TextView? = null
    private var spinnerSendTo: Spinner? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each argument is unwrapped with !!, so creating the fragment without the arguments that
        // newInstance sets throws a NullPointerException here.
        alarmId = requireArguments().getString(ALARM_ID)!!
        title = requireArguments().getString(TITLE)!!
        phoneNumbers = requireArguments().getStringArrayList(PHONENUMBER)!!
        toValue = requireArguments().getString(TO_VALUE)!!
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_send_sms, container, false)

        valueTo = view.findViewById(R.id.textViewValueTo)
        valueSourceAddress = view.findViewById(R.id.textViewValueSourceAddress)
        // This uses the same id as spinnerSendTo, so both fields refer to one Spinner. The adapter
        // is attached through this field and the selection is read through the other.
        phoneNumbersSpinner = view.findViewById(R.id.spinnerSendTo)

        scrollView = view.findViewById(R.id.rootLayout)
        buttonSend = view.findViewById(R.id.buttonSend)
        textViewCounter = view.findViewById(R.id.textViewCounter)
        editTextMessage = view.findViewById(R.id.editTextMessage)
        spinnerSendTo = view.findViewById(R.id.spinnerSendTo)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (lifecycleActivity as AppCompatActivity).supportActionBar!!.title = title
        (lifecycleActivity as AppCompatActivity).supportActionBar!!.subtitle = null

        adapterSpinnerPhoneNumbers = ArrayAdapter(requireContext(), R.layout.spinner_dropdown_item_for_send_sms);
        adapterSpinnerPhoneNumbers!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        adapterSpinnerPhoneNumbers!!.addAll(phoneNumbers)
        phoneNumbersSpinner!!.adapter = adapterSpinnerPhoneNumbers

        // With exactly one number the spinner is locked, so the selection stays on that entry.
        if (phoneNumbers.size == 1) {
            phoneNumbersSpinner!!.isEnabled = false
        }

        val respondent = BusinessLogicRules.getCurrentRespondent()
        valueSourceAddress!!.text = respondent.rcDisplayName

        valueTo!!.text = toValue

        // Focus and touch both scroll the send button into view, so the button stays reachable
        // while the user types.
        editTextMessage!!.setOnFocusChangeListener { _, hasFocus ->
            LOG.trace("setOnFocusChangeListener $hasFocus")
            if (hasFocus) {
                scrollToView(scrollView!!,requireView().findViewById<ViewGroup>(R.id.scrollViewContainer), buttonSend!!)
            }
        }

        editTextMessage!!.setOnTouchListener { _, event ->
            LOG.trace("setOnTouchListener " + event)
            if (event.action == MotionEvent.ACTION_DOWN) {
                scrollToView(scrollView!!,requireView().findViewById<ViewGroup>(R.id.scrollViewContainer), buttonSend!!)
            }
            // Returning false leaves the touch unconsumed, so the EditText still handles it
            // normally, for example placing the cursor.
            false
        }

        editTextMessage!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each edit refreshes the button and the counter, so the counter tracks the text as it
            // is typed.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateButtonSendState()
                updateTextCounterState()
            }
        })
        // Run once before any typing, so an empty field starts with the button disabled and the
        // counter at 0/160.
        updateButtonSendState()
        updateTextCounterState()

        buttonSend!!.setOnClickListener {
            // The message is trimmed before sending. The checks in updateButtonSendState measure
            // the untrimmed text, so leading and trailing spaces count toward the limit.
            getServerController(0).startRequest {
                getServerController(0).getServiceHelper().getRequest(SendSmsCommand::class.java.name, SendSmsCommand.prepareParameters(alarmId, spinnerSendTo!!.selectedItem as String, editTextMessage!!.text.trim().toString()), false, false)
            }
        }

    }

    private fun updateButtonSendState() {
        // Blank text, for example only spaces, disables the button, as does text longer than the
        // limit.
        buttonSend!!.isEnabled =
            editTextMessage!!.text != null && !editTextMessage!!.text.isBlank() && editTextMessage!!.text.length <= SYMBOLS_SMS_LIMIT
    }

    private fun updateTextCounterState() {
        // Shows the current length over the limit, for example 42/160.
        textViewCounter!!.text = "${editTextMessage!!.text.length}/${SYMBOLS_SMS_LIMIT}"
        if (editTextMessage!!.text.length > SYMBOLS_SMS_LIMIT) {
            textViewCounter!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.design_default_color_error
                )
            )
        } else {
            textViewCounter!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.send_sms_box_value_color
                )
            )
        }
    }

    private fun scrollToView(scrollView: ScrollView, scrollableContent: ViewGroup, viewToScroll: View) {
        // The scroll runs 300 ms after being posted rather than immediately.
        scrollView.postDelayed({
            val rect = Rect()
            // getHitRect gives the view's bounds in its parent's coordinates. Those bounds are
            // passed as a rectangle of scrollableContent, which the ScrollView then brings on
            // screen with animation, since immediate is false.
            viewToScroll.getHitRect(rect)
            LOG.trace("scrollToView $rect")
            scrollView.requestChildRectangleOnScreen(scrollableContent, rect, false)
        }, 300)
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the fragment pauses.
        hideKeyboard(requireActivity(), editTextMessage!!)
    }

    // method to hide keyboard
    fun hideKeyboard(activity: Activity, view: View) {
        val currentFocus = activity.currentFocus
        // Acts only when the focused view has the same id as the given view. Otherwise nothing is
        // cleared or hidden.
        if (null != currentFocus && currentFocus.id == view.id) {
            view.clearFocus()
            val methodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            methodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onServiceResult(
        requestId: Long,
        requestIntent: Intent?,
        resultCode: Int,
        resultData: Bundle?,
        nestedRequestId: Long,
    ) {
        super.onServiceResult(requestId, requestIntent, resultCode, resultData, nestedRequestId)

        // Only replies to the request started by this fragment's controller are handled.
        if (getServerController(0).requestId == requestId) {
            // This literal is the fully qualified name of SendSmsCommand, the same action name
            // used when the request is built.
            if (TextUtils.equals(
                    "com.obrazo.reception.command.SendSmsCommand",
                    requestIntent!!.action
                )
            ) {
                // RESULT_CANCELED leaves the screen by popping the back stack. RESULT_OK passes
                // resultData and the failure strings to handleServerError. Any other code takes
                // neither branch.
                if (resultCode != Activity.RESULT_OK) {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        parentFragmentManager.popBackStack()
                    }
                } else {
                    getServerController(0).handleServerError(
                        resultData,
                        getString(R.string.failure_send_sms_error_code),
                        getString(R.string.failure_send_sms),
                        getString(R.string.failure_parse_send_sms),
                        getString(R.string.failure_send_sms)
                    )
                }
                // Reached for every result of a matching request, so the controller's request ends
                // whatever the result code.
                getServerController(0).endRequest()
            }
        }
    }

}
