/*
 * Shows a dialog in which the user picks an alarm flag from a spinner and may type a message, then
 * hands the choice to a listener. newInstance packs the user id, tag and theme into the arguments,
 * and onCreate must run before onCreateDialog to read them back. The spinner lists the labels of
 * the core's available alarm flags, and submitting maps the chosen label back to its flag id.
 * Submit and the keyboard's Done action go through the same positive button, and if no listener
 * was set through setInformationRequestDialogListener, submitting only closes the dialog.
 */
package com.obrazo.reception.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.core.util.Pair
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.log.ObrazoLogger

class InformationRequestDialogFragment : BaseDialogFragment() {

    interface OnInformationRequestDialogListener {
        fun onAlarmSelected(userId: String, flagId: String, message: String?, tag: String)
    }

    private lateinit var LOG: ObrazoLogger

    private lateinit var tagVal: String
    private lateinit var userId:String

    private var listener: OnInformationRequestDialogListener? = null
    private var themeVal = 0

    companion object {

        private const val KEY_THEME = "InformationRequestDialogFragment.KEY_THEME"

        private const val KEY_TAG = "InformationRequestDialogFragment.KEY_TAG"

        private const val KEY_USER_ID = "InformationRequestDialogFragment.KEY_USER_ID"

        fun newInstance(userId: String, tag: String, theme: Int): InformationRequestDialogFragment {
            val fragment = InformationRequestDialogFragment()

            val bundle = Bundle()
            bundle.putString(KEY_TAG, tag)
            bundle.putInt(KEY_THEME, theme)
            bundle.putString(KEY_USER_ID, userId)

            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LOG = ObrazoLogger.getLogger(this.javaClass.name)
        LOG.trace("onCreate")
        tagVal = requireArguments().getString(KEY_TAG)!!
        themeVal = requireArguments().getInt(KEY_THEME)
        userId = requireArguments().getString(KEY_USER_ID)!!
        LOG.trace(" tag:$tag theme:$theme, userId:$userId")
    }

    override fun onDestroyView() {
        LOG.trace("onDestroyView")
        // For a retained fragment the dialog's dismiss message is cleared before the view is torn
        // down, so the dialog going away with the view is not reported as a dismissal.
        if (dialog != null && retainInstance) dialog!!.setDismissMessage(null)
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LOG.trace("onCreateDialog")
        // The theme from the arguments styles the dialog; a value of 0 makes the builder fall back
        // to the context's default alert dialog theme.
        val alertDialogBuilder = AlertDialog.Builder(requireContext(), themeVal)
        val layoutInflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = layoutInflater.inflate(
            R.layout.dialog_fragment_information_request,
            view as ViewGroup?,
            false
        )

        // Each entry is a pair: second is the label shown in the spinner, first is the flag id
        // sent to the listener.
        val availableAlarmTypes = ObrazoCore.getInstance().userSettings.availableAlarmFlags

        val spinner = dialogView.findViewById(R.id.spinnerAlarmType) as Spinner
        val spinnerArrayAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            availableAlarmTypes.map{ p -> p.second })

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = spinnerArrayAdapter

        val editText = dialogView.findViewById(R.id.editText) as EditText
        alertDialogBuilder.setView(dialogView)

        editText.clearFocus()

        val ctx = context

        alertDialogBuilder.setPositiveButton(R.string.submit) { dialog, _ ->
            LOG.trace("positive button click")
            if (listener != null) {
                // Trims every character up to and including the space, so leading and trailing
                // spaces and control characters are removed.
                val message = editText.text.toString().trim { it <= ' ' }
                val removePlace =
                    if (TextUtils.equals("+", message)) {
                        null
                    } else {
                        message
                    }

                // Finds the flag by its label, so if two flags share a label the first one's id is
                // used.
                val selectedAlarmType = availableAlarmTypes.firstOrNull { p -> p.second == spinner.selectedItem }!!

                listener!!.onAlarmSelected(userId, selectedAlarmType.first!! , removePlace, tagVal)
                //hide keyboard
                val imm = ctx!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(editText.windowToken, 0)
            }
        }

        alertDialogBuilder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
            LOG.trace("negative button click")
            //hide keyboard
            val imm =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager
            editText.clearFocus()
            imm.hideSoftInputFromWindow(editText.windowToken, 0)
            dismiss()
        }

        isCancelable = true
        editText.inputType = InputType.TYPE_CLASS_TEXT
        val alertDialog = alertDialogBuilder.create()
        // Only outside touches are ignored here; isCancelable above still lets the back key close
        // the dialog.
        alertDialog.setCanceledOnTouchOutside(false)
        // Focus together with the always-visible input mode below opens the keyboard as soon as
        // the dialog shows.
        editText.requestFocus()
        val window = alertDialog.window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        //the keyboard's done action acts as if the positive button was clicked
        editText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                //calling positive button click
                val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                positiveButton.performClick()
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the click.
            false
        }
        return alertDialog
    }

    fun setInformationRequestDialogListener(listener: OnInformationRequestDialogListener?) {
        this.listener = listener
    }

}
