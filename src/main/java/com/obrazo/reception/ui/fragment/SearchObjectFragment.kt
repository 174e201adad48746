/*
 * Runs a search screen: text typed into the search field is turned into a flow, debounced and sent
 * as a search request through server controller 0, and the results fill a swipe-to-refresh list.
 * Tapping a result sends an information request through server controller 1, either directly with
 * the only available alarm flag or after a dialog picks one. That request chains a GetAlarms
 * request, whose id and the returned alarm id are kept in fields and saved across recreation. When
 * the matching GetAlarms result arrives, the local alarm is looked up by its server id and opened
 * in AlarmActivity. Click and refresh listeners live only between onStart and onStop.
 */
package com.obrazo.reception.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.textfield.TextInputLayout
import com.obrazo.reception.R
import com.obrazo.reception.command.GetAlarmsCommand
import com.obrazo.reception.command.SearchObjectsCommand
import com.obrazo.reception.command.SendInformationRequestCommand
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.CentralInformationRequest
import com.obrazo.reception.model.central.CentralInformationResponse
import com.obrazo.reception.model.central.CentralSearchObject
import com.obrazo.reception.storage.database.greeendao.Alarm
import com.obrazo.reception.ui.ServerController
import com.obrazo.reception.ui.activity.AlarmActivity
import com.obrazo.reception.ui.adapter.OnItemClickListener
import com.obrazo.reception.ui.adapter.SearchObjectsAdapter
import com.obrazo.reception.ui.dialog.InformationRequestDialogFragment
import com.obrazo.reception.ui.view.RecyclerViewDividerItemDecoration

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * Also acts as the listener for the flag-choosing dialog, so a chosen flag comes back through
 * onAlarmSelected.
 */
class SearchObjectFragment : BaseServerControllerFragment(),
    InformationRequestDialogFragment.OnInformationRequestDialogListener {
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var searchObjectsAdapter: SearchObjectsAdapter? = null
    private var searchEditText: EditText? = null
    /**
     * Alarm id from the last successful information response; used to find the local alarm once
     * the chained GetAlarms request finishes.
     */
    private var serverRequestedAlarmId: String? = null
    /**
     * Id of the chained GetAlarms request; only a GetAlarms result with this id is acted on.
     */
    private var alarmsRequestId: Long? = null
    /**
     * Latest list update, cancelled before a newer one starts.
     */
    private var updateJob: Job? = null

    /**
     * Chooses by flag count: more than one flag opens the dialog, exactly one sends the request at
     * once with that flag's first value, and zero flags does nothing.
     */
    private val objectsClickListener = OnItemClickListener { view, position ->
        val item = searchObjectsAdapter!!.getItem(position)
        if (ObrazoCore.getInstance().userSettings.availableAlarmFlags.size > 1) {
            val informationRequestDialog =
                InformationRequestDialogFragment.newInstance(
                    item.userId, INFORMATION_REQUEST_DIALOG,
                    R.style.AppTheme_AlertDialogTheme
                )
            informationRequestDialog.setInformationRequestDialogListener(this)
            informationRequestDialog.show(childFragmentManager, INFORMATION_REQUEST_DIALOG)
        } else if (ObrazoCore.getInstance().userSettings.availableAlarmFlags.size == 1) {
            val alarmFlag = ObrazoCore.getInstance().userSettings.availableAlarmFlags[0]
            doSendInformationRequest(item.userId, alarmFlag.first!!, null)
        }
    }

    /**
     * Persists the chained-request state so a recreated fragment can still match the GetAlarms
     * result.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(SERVER_REQUESTED_ALARM_ID, serverRequestedAlarmId)
        // A null id is written as -1, so after restore the field holds -1 rather than null.
        outState.putLong(ALARMS_REQUEST_ID, alarmsRequestId ?: -1)
    }

    /**
     * A dialog restored by childFragmentManager after recreation is found by its tag and given
     * this fragment as listener again, so its choice still reaches onAlarmSelected.
     */
    override fun onStart() {
        super.onStart()
        swipeRefreshLayout!!.setOnRefreshListener { doSearch() }
        searchObjectsAdapter!!.setItemClickListener(objectsClickListener)
        val fragment = childFragmentManager.findFragmentByTag(INFORMATION_REQUEST_DIALOG)
        if (fragment != null && fragment is InformationRequestDialogFragment) {
            fragment.setInformationRequestDialogListener(this)
        }
    }

    /**
     * Mirrors onStart, so no refresh, click or dialog callback reaches this fragment while it is
     * stopped.
     */
    override fun onStop() {
        super.onStop()
        swipeRefreshLayout!!.setOnRefreshListener(null)
        searchObjectsAdapter!!.setItemClickListener(null)
        val fragment = childFragmentManager.findFragmentByTag(INFORMATION_REQUEST_DIALOG)
        if (fragment != null && fragment is InformationRequestDialogFragment) {
            fragment.setInformationRequestDialogListener(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            serverRequestedAlarmId = savedInstanceState.getString(SERVER_REQUESTED_ALARM_ID)
            alarmsRequestId = savedInstanceState.getLong(ALARMS_REQUEST_ID, -1)
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    override fun onPause() {
        super.onPause()
        // Drops the soft keyboard when leaving the screen, if the search field holds focus.
        hideKeyboard(requireActivity(), searchEditText!!)
    }

    /**
     * Acts only when the focused view has the same id as the given view; otherwise focus and
     * keyboard are left alone.
     */
    fun hideKeyboard(activity: Activity, view: View) {
        val currentFocus = activity.currentFocus
        if (currentFocus != null && currentFocus.id == view.id) {
            view.clearFocus()
            val inputMethodManager =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = R.layout.fragment_search_object
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.itemsRecyclerView)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
    }

    /**
     * Runs from onActivityCreated, after onViewCreated, so it looks the views up again and builds
     * the adapter and list setup on top of them.
     */
    private fun initViews() {
        swipeRefreshLayout = requireView().findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout!!.isNestedScrollingEnabled = true
        swipeRefreshLayout!!.setColorSchemeColors(
            ContextCompat.getColor(requireContext(), R.color.primary)
        )
        // Starts with an empty list; results arrive later through updateUI.
        searchObjectsAdapter =
            SearchObjectsAdapter(requireContext(), ArrayList<CentralSearchObject>(), null)
        recyclerView = requireView().findViewById(R.id.itemsRecyclerView)
        recyclerView!!.adapter = searchObjectsAdapter
        recyclerView!!.setHasFixedSize(false)
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        val llm: LinearLayoutManager = LinearLayoutManager(recyclerView!!.context)
        llm.isSmoothScrollbarEnabled = true
        recyclerView!!.layoutManager = llm
        recyclerView!!.addItemDecoration(
            RecyclerViewDividerItemDecoration(
                recyclerView!!.context,
                R.drawable.line_divider_alarms_list
            )
        )

        val searchInputLayout =
            requireView().findViewById<TextInputLayout>(R.id.searchInputLayout)
        searchEditText = searchInputLayout.editText!!

        // Because textChanges emits the current text first, an empty field yields an early empty
        // list. debounce(300) passes a value only after 300 ms without a newer one, so typing
        // "abc" quickly yields a single emission of "abc".
        searchEditText!!.textChanges()
            .debounce(300)
            .onEach {
                // Blank text shorter than 2 characters clears the list; every other value goes to
                // doSearch, which applies its own length check, e.g. "a" reaches doSearch and
                // stops there, while "ab" sends a request.
                if (it.isNullOrBlank()) {
                    if (it!!.length < 2) {
                        updateUI(null)
                    } else {
                        doSearch(it.toString())
                    }
                } else {
                    doSearch(it.toString())
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Wraps a TextWatcher in a callbackFlow so text changes can be debounced and collected as a
     * flow.
     */
    fun EditText.textChanges(): Flow<CharSequence?> {
        return callbackFlow<CharSequence?> {
            val listener = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) = Unit
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Uses trySend rather than a suspending send because the TextWatcher callback
                    // runs on the UI thread and cannot suspend; if the channel cannot accept the
                    // value right now, that change is dropped.
                    trySend(s)
                }
            }
            addTextChangedListener(listener)
            // Keeps the flow open until the collector cancels, then removes the watcher so it does
            // not outlive the collection.
            awaitClose { removeTextChangedListener(listener) }
        }.onStart { emit(text) }
    }


    /**
     * Called with typed text or, from pull-to-refresh, with no text. A null or short argument
     * falls back to the field's text, but only a field longer than 2 characters goes on; e.g.
     * refreshing with "ab" in the field just stops the spinner, while typing "ab" sends a request.
     */
    private fun doSearch(text: String? = null) {
        if (text == null || text.length < 2) {
            if (searchEditText!!.text.toString().length <= 2) {
                showSwipeProgress(false)
                return
            }
        }
        // The block builds the request for SearchObjectsCommand; its result is handled in
        // onServiceResult under that command's action.
        getServerController(0).startRequest {
            getServerController(0).serviceHelper.getRequest(
                SearchObjectsCommand::class.java.name,
                SearchObjectsCommand.prepareParameters(text ?: searchEditText!!.text.toString())
            )
        }
    }


    /**
     * Registers the two controllers in order. The first turns progress into the swipe spinner; the
     * second keeps the ServerController default behaviour.
     */
    override fun initServerControllers(savedInstanceState: Bundle?) {
        addServerController(object : ServerController(
            lifecycleActivity,
            ObrazoCore.getInstance().serviceHelper,
            parentFragmentManager,
            0,
            this
        ) {
            override fun showProgress() {
                showSwipeProgress(true)
            }

            override fun hideProgress() {
                showSwipeProgress(false)
            }
        })
        addServerController(object : ServerController(
            lifecycleActivity,
            ObrazoCore.getInstance().serviceHelper,
            parentFragmentManager,
            0,
            this
        ) {})
    }


    fun showSwipeProgress(isShow: Boolean) {
        // Posted to the layout so the spinner change runs on its message queue rather than
        // straight from the caller.
        swipeRefreshLayout!!.post { swipeRefreshLayout!!.isRefreshing = isShow }
    }

    fun updateUI(results: ArrayList<CentralSearchObject>?) {
        // Cancelling first means a slower earlier update cannot overwrite a newer result list;
        // null becomes an empty list.
        updateJob?.cancel()
        updateJob = viewLifecycleOwner.lifecycleScope.launch {
            searchObjectsAdapter?.updateSearchResults((results ?: ArrayList<CentralSearchObject>()))
        }

    }


    /**
     * Dispatches by the request's action name; result code 0 is handled as success and -1 as
     * failure.
     */
    override fun onServiceResult(
        requestId: Long,
        requestIntent: Intent,
        resultCode: Int,
        resultData: Bundle?,
        nestedRequestId: Long
    ) {
        super.onServiceResult(requestId, requestIntent, resultCode, resultData, nestedRequestId)
        if (TextUtils.equals("com.obrazo.reception.command.SearchObjectsCommand", requestIntent.action)) {
            // Ends the search request before handling the outcome, so the spinner stops on both
            // success and failure.
            getServerController(0).endRequest()
            when (resultCode) {
                0 -> {
                    updateUI(
                        resultData?.getParcelableArrayList(
                            SearchObjectsCommand.SEARCH_RESULTS
                        )
                    )
                }
                -1 -> {
                    getServerController(0).handleServerError(
                        resultData,
                        getString(
                            R.string.failure_search_objects_error_code
                        ),
                        getString(
                            R.string.failure_search_objects
                        ),
                        getString(
                            R.string.failure_parse_search_objects
                        ),
                        getString(
                            R.string.failure_storage_search_objects
                        )
                    )
                }
            }
        } else if (TextUtils.equals(
                "com.obrazo.reception.command.SendInformationRequestCommand",
                requestIntent.action
            )
        ) {
            when (resultCode) {
                0 -> {
                    // Success does not end controller 1's request: it moves the controller to the
                    // nested GetAlarms request id, so progress covers both requests, and it
                    // records that id and the alarm id for the GetAlarms branch.
                    val response: CentralInformationResponse? =
                        resultData?.getParcelable(SendInformationRequestCommand.RESPONSE)
                    getServerController(1).setRequestId(nestedRequestId)
                    alarmsRequestId = nestedRequestId
                    serverRequestedAlarmId = response?.alarmId
                }
                -1 -> {
                    // Failure ends the request here, since no chained GetAlarms request will
                    // follow.
                    getServerController(1).endRequest()
                    getServerController(1).handleServerError(
                        resultData,
                        getString(
                            R.string.failure_info_request_error_code
                        ),
                        getString(
                            R.string.failure_info_request
                        ),
                        getString(
                            R.string.failure_parse_info_request
                        ),
                        getString(
                            R.string.failure_storage_info_request
                        )
                    )
                }
            }
        } else if (TextUtils.equals("com.obrazo.reception.command.GetAlarmsCommand", requestIntent.action)) {
            // Copied to a local so the null check and comparison use one value; GetAlarms results
            // started elsewhere have other ids and are ignored.
            val localRequestId: Long? = alarmsRequestId
            if (localRequestId != null) {
                if (requestId == localRequestId) {
                    getServerController(1).endRequest()
                    when (resultCode) {
                        0 -> {
                            // Opens the alarm only if the information response named one and the
                            // repository has it by that server id; otherwise nothing visible
                            // happens.
                            if (serverRequestedAlarmId != null) {
                                val alarm: Alarm? =
                                    ObrazoCore.getInstance().repository.getAlarmByServerId(
                                        serverRequestedAlarmId!!
                                    )
                                if (alarm != null) {
                                    AlarmActivity.start(requireContext(), alarm.id)
                                }
                            }
                        }
                        -1 -> {
                            getServerController(1).endRequest()
                            getServerController(1).handleServerError(
                                resultData,
                                getString(
                                    R.string.failure_get_alarms_error_code
                                ),
                                getString(
                                    R.string.failure_get_alarms
                                ),
                                getString(
                                    R.string.failure_parse_get_alarms
                                ),
                                getString(
                                    R.string.failure_storage_get_alarms
                                )
                            )
                        }
                    }
                }
            }
        }
    }


    /**
     * Only the information request dialog's tag is handled; a selection with any other tag is
     * dropped.
     */
    override fun onAlarmSelected(userId: String, flagId: String, message: String?, tag: String) {
        when (tag) {
            INFORMATION_REQUEST_DIALOG -> {
                doSendInformationRequest(userId, flagId, message)
            }
        }
    }

    /**
     * flagId must be a decimal integer string, because toInt throws otherwise.
     */
    private fun doSendInformationRequest(userId: String, flagId: String, message: String?) {
        getServerController(1).startRequest {
            // Names GetAlarmsCommand with empty parameters as the follow-up request; on success
            // its id comes back as nestedRequestId.
            getServerController(1).serviceHelper.getRequest(
                SendInformationRequestCommand::class.java.name,
                SendInformationRequestCommand.prepareParameters(
                    userId,
                    CentralInformationRequest(flagId.toInt(), message),
                    GetAlarmsCommand::class.java.name,
                    bundleOf()
                )
            )
        }
    }


    companion object {
        /**
         * Bundle keys for the saved chained-request state.
         */
        const val SERVER_REQUESTED_ALARM_ID: String = "SERVER_REQUESTED_ALARM_ID"
        const val ALARMS_REQUEST_ID: String = "ALARMS_REQUEST_ID"
        /**
         * Tag used both to show the dialog and to find it again in childFragmentManager.
         */
        const val INFORMATION_REQUEST_DIALOG: String = "INFORMATION_REQUEST_DIALOG"

        @JvmStatic
        fun newInstance(): SearchObjectFragment {
            return SearchObjectFragment()
        }
    }
}
