/*
 * Shows the respondent groups the user can join, lets them tick groups, and submits the choice as
 * a chain of server commands. On each start it asks the server for groups; when that succeeds, it
 * pushes a signal into loaderSubject, which re-reads the groups from the local repository off the
 * main thread and hands them to onLoadFinished. The server ids of ticked groups are kept in
 * selectedIds, which survives re-creation through the saved-state bundle. Every reply passes
 * through onServiceResult, which only accepts the request id that server controller 0 currently
 * expects. Each successful step of the login chain moves that id to the nested request, until the
 * last step finishes the screen.
 */
package com.obrazo.reception.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obrazo.reception.R;
import com.obrazo.reception.command.GetAlarmsCommand;
import com.obrazo.reception.command.GetMyDetailsCommand;
import com.obrazo.reception.command.GetObjectsCommand;
import com.obrazo.reception.command.GetResourcesCommand;
import com.obrazo.reception.command.GetRespondentGroupsCommand;
import com.obrazo.reception.command.GetResponseCenterMenuCommand;
import com.obrazo.reception.command.SendMessageCommand;
import com.obrazo.reception.command.SetRespondentGroupsCommand;
import com.obrazo.reception.core.MainActivityRouter;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.storage.database.greeendao.RespondentGroup;
import com.obrazo.reception.ui.ServerController;
import com.obrazo.reception.ui.adapter.RespondedGroupsRecyclerAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

/**
 * Выбор групп оповещения.
 */
public class SelectRespondentGroupFragment extends BaseServerControllerFragment implements RespondedGroupsRecyclerAdapter.OnChangeStatusGroup {

    /**
     * Key under which selectedIds is serialized in onSaveInstanceState and read back in
     * onCreateView.
     */
    private static final String SELECTED_RESPONDED_GROUPS_IDS = "selected_responded_groups_ids";
    private static final String CALLED_FROM_LOGIN_WORKFLOW = "called_from_login_workflow"; // вход для отметки нужно ли запускать основную активность или заканчивать текущую

    /**
     * The flag goes into the fragment arguments rather than a field, so it is still there when the
     * system re-creates the fragment; onCreate reads it back.
     */
    public static SelectRespondentGroupFragment newInstance(boolean isCalledFromLoginWorkflow) {
        SelectRespondentGroupFragment fragment = new SelectRespondentGroupFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(CALLED_FROM_LOGIN_WORKFLOW, isCalledFromLoginWorkflow);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Set by the injection call in onCreate. Only used after the last login step succeeds in the
     * login workflow.
     */
    @Inject
    MainActivityRouter mainActivityRouter;

    private RespondedGroupsRecyclerAdapter respondedGroupsRecyclerAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView groupsRecyclerView;
    private Button buttonLogin;
    /**
     * Each value pushed here reloads the groups from the repository. It is a PublishSubject, so
     * values sent before the onResume subscription are lost; that is why onResume adds startWith.
     */
    private Subject<Boolean> loaderSubject = PublishSubject.create();

    /**
     * Holds server ids, not list positions, so a selection can be matched to freshly loaded
     * groups. As a set, it ignores ticking the same group twice.
     */
    private HashSet<String> selectedIds; // список id выбранных групп
    /**
     * Decides in onLoadFinished whether the saved ids override the selection flags stored in the
     * repository.
     */
    private boolean activityIsRecreated; // активность пересоздана после разрушения
    private boolean calledFromLoginWorkflow; // вход для отметки

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen here, before any result handler can use mainActivityRouter.
        ObrazoCore.getInstance().getApplicationComponent().inject(this);
        Bundle arguments = getArguments();
        // Defaults to false when the key is absent.
        calledFromLoginWorkflow = arguments.getBoolean(CALLED_FROM_LOGIN_WORKFLOW,false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_respondent_group, container, false);
        if (savedInstanceState != null) {
            // The bundle holds the HashSet stored in onSaveInstanceState, so the unchecked cast
            // matches what was written.
            selectedIds = (HashSet<String>) savedInstanceState.getSerializable(SELECTED_RESPONDED_GROUPS_IDS);
            activityIsRecreated = true;
        } else {
            selectedIds = new HashSet<>();
            activityIsRecreated = false;
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews looks views up through getView(), which only exists after onCreateView has
        // returned. onStart then relies on the fields it fills.
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        swipeRefreshLayout.setOnRefreshListener(this::getRespondentGroups); // подключаем жест обновления списка
        buttonLogin.setOnClickListener(v -> attemptLoginInGroups()); // подключаем кнопку входа
        respondedGroupsRecyclerAdapter.setListener(this);
        // Each start refreshes the list from the server. On success, onGetRespondentGroupsResult
        // signals loaderSubject, which triggers a second repository read.
        getRespondentGroups();
    }

    @Override
    public void onResume() {
        super.onResume();
        // startWith(true) shows the groups already stored as soon as the fragment resumes, without
        // waiting for the server. The repository read runs on the io scheduler and the result is
        // delivered on the main thread, because onLoadFinished touches views. Errors are only
        // logged.
        disposables.add(loaderSubject.startWith(true)
                .subscribeOn(Schedulers.io())
                .flatMap(o -> Observable.just(ObrazoCore.getInstance().getRepository().getRespondentGroups()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadFinished,
                        error -> LOG.trace("error in during of loading respondent groups", error)));
    }

    @Override
    public void onStop() {
        super.onStop();
        swipeRefreshLayout.setOnRefreshListener(null); // отключаем жест обновления списка
        buttonLogin.setOnClickListener(null); // отключаем кнопку входа
        respondedGroupsRecyclerAdapter.setListener(null);
    }

    /**
     * The login button starts disabled and only becomes enabled in onLoadFinished or
     * onChangeStatusGroup, once a selection exists. The adapter starts with an empty list and no
     * listener; onStart attaches the listener.
     */
    private void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setNestedScrollingEnabled(true); // тут рефрешлэйоут используем для организации жеста свайпа
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.primary));
        buttonLogin = (Button) getView().findViewById(R.id.buttonLogin);
        buttonLogin.setEnabled(false);
        respondedGroupsRecyclerAdapter = new RespondedGroupsRecyclerAdapter(getContext(), new ArrayList<>(), null);
        groupsRecyclerView = getView().findViewById(R.id.groupsRecyclerView);
        groupsRecyclerView.setAdapter(respondedGroupsRecyclerAdapter);
        groupsRecyclerView.setHasFixedSize(false);
        groupsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        groupsRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * The lambda passed to startRequest builds the actual request. Controller 0 keeps track of
     * which request is in flight, and onServiceResult uses that to filter replies.
     */
    private void getRespondentGroups() {
        getServerController(0).startRequest(() ->
                getServerController(0)
                        .getServiceHelper()
                        .getRequest(
                                GetRespondentGroupsCommand.class.getName(),
                                GetRespondentGroupsCommand.prepareParameters())
        );
    }

    /**
     * Registers the only controller this screen uses, under index 0. Its progress is shown as the
     * swipe-refresh spinner instead of a separate indicator.
     */
    @Override
    public void initServerControllers(Bundle savedInstanceState) {
        addServerController(new ServerController(
                getLifecycleActivity(),
                ObrazoCore.getInstance().getServiceHelper(),
                getParentFragmentManager(),
                0,
                this) {
            @Override
            public void showProgress() {
                showSwipeProgress(true);
            }

            @Override
            public void hideProgress() {
                showSwipeProgress(false);
            }
        });
    }

    private void showSwipeProgress(boolean visible) {
        // Posting puts setRefreshing on the view's message queue, so it runs on the main thread
        // even when progress is toggled from a callback.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(visible));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // восстановление будет происходить из бандла
        outState.putSerializable(SELECTED_RESPONDED_GROUPS_IDS, selectedIds);
    }

    @Override
    public void onServiceResult(long requestId, Intent intent, int resultCode, Bundle bundle, long nestedRequestId) {
        super.onServiceResult(requestId, intent, resultCode, bundle, nestedRequestId);
        // Replies to other requests are dropped, including an earlier step of the chain after the
        // expected id has moved on.
        if (getServerController(0).getRequestId() != requestId) {
            return;
        }
        // Dispatch is by intent action, which carries the class name of the command that produced
        // the reply.
        if (TextUtils.equals(SetRespondentGroupsCommand.class.getName(), intent.getAction())) {
            onLoginInGroupsResult(resultCode, bundle, nestedRequestId);
        } else if (TextUtils.equals(GetResponseCenterMenuCommand.class.getName(), intent.getAction())) {
            onGetResponseCenterMenuResult(resultCode, bundle, nestedRequestId);
        } else if (TextUtils.equals(GetResourcesCommand.class.getName(), intent.getAction())) {
            onGetResourcesResult(resultCode, bundle, nestedRequestId);
        } else if (TextUtils.equals(GetObjectsCommand.class.getName(), intent.getAction())) {
            onGetObjectsResult(resultCode, bundle, nestedRequestId);
        } else if (TextUtils.equals(GetRespondentGroupsCommand.class.getName(), intent.getAction())) {
            onGetRespondentGroupsResult(resultCode, bundle, nestedRequestId);
        } else if (TextUtils.equals(GetMyDetailsCommand.class.getName(), intent.getAction())) {
            onGetMyDetailsResult(resultCode, bundle, nestedRequestId);
        }
    }

    // получение групп
    private void onGetRespondentGroupsResult(int resultCode, Bundle bundle, long nestedRequestId) {
        // The request is ended before branching, so the spinner stops whether the result is
        // success (0) or failure (-1). Any other code is ignored.
        getServerController(0).endRequest();
        switch (resultCode) {
            case 0:
                // The repository read in onResume then picks up what the command stored.
                loaderSubject.onNext(true); // говорим, что можно загружать группы
                break;
            case -1:
                getServerController(0).handleServerError(
                        bundle,
                        getString(R.string.failure_get_respondent_groups_error_code),
                        getString(R.string.failure_get_respondent_groups),
                        getString(R.string.failure_parse_get_respondent_groups),
                        getString(R.string.failure_storage_get_respondent_groups)
                );
                break;
        }
    }

    // login
    private void attemptLoginInGroups() {
        // Each prepareParameters call takes the next command's class name and parameters, so one
        // request carries the whole chain. With showmydetails true the order is: set groups,
        // response center menu, resources, objects, my details. With it false, the chain stops at
        // objects.
        getServerController(0).startRequest(() -> {
            // узнаем, показывать ли мои детали
            boolean showMyDetails = getResources().getBoolean(R.bool.showmydetails);
            // цепочка запросов
            Bundle parameters = showMyDetails
                    ? GetObjectsCommand.prepareParameters(
                    GetMyDetailsCommand.class.getName(),
                    GetMyDetailsCommand.prepareParameters())
                    : GetObjectsCommand.prepareParameters();
            return getServerController(0)
                    .getServiceHelper()
                    .getRequest(
                            SetRespondentGroupsCommand.class.getName(),
                            SetRespondentGroupsCommand.prepareParameters(
                                    selectedIds,
                                    GetResponseCenterMenuCommand.class.getName(),
                                    GetResponseCenterMenuCommand.prepareParameters(
                                            GetResourcesCommand.class.getName(),
                                            GetResourcesCommand.prepareParameters(
                                                    GetObjectsCommand.class.getName(),
                                                    parameters
                                            )
                                    )
                            )
                    );
        });
    }

    private void onLoginInGroupsResult(int resultCode, Bundle bundle, long nestedRequestId) {
        // On success the controller is not ended; it now waits for the nested request id, so the
        // spinner stays on for the next step.
        switch (resultCode) {
            case 0:
                // не заканчиваем обработку явно, ждём следующий ответ цепочки
                getServerController(0).setRequestId(nestedRequestId);
                break;
            case -1:
                // A failure ends the whole chain; the commands nested after this one get no result
                // handling here.
                getServerController(0).endRequest();
                getServerController(0).handleServerError(
                        bundle,
                        getString(R.string.failure_login_in_groups_error_code),
                        getString(R.string.failure_login_in_groups),
                        getString(R.string.failure_parse_login_in_groups),
                        getString(R.string.failure_storage_login_in_groups)
                );
                break;
        }
    }

    // get response center menu
    private void onGetResponseCenterMenuResult(int resultCode, Bundle bundle, long nestedRequestId) {
        // Same pattern as the groups step: success hands over to the nested request id, failure
        // ends the chain and reports an error.
        switch (resultCode) {
            case 0:
                // не заканчиваем обработку явно
                getServerController(0).setRequestId(nestedRequestId);
                break;
            case -1:
                getServerController(0).endRequest();
                getServerController(0).handleServerError(
                        bundle,
                        getString(R.string.failure_get_response_center_menu_error_code),
                        getString(R.string.failure_get_response_center_menu),
                        getString(R.string.failure_parse_response_center_menu),
                        getString(R.string.failure_storage_response_center_menu)
                );
                break;
        }
    }

    // get resources
    private void onGetResourcesResult(int resultCode, Bundle bundle, long nestedRequestId) {
        // Same pattern: success waits for the objects step, failure ends the chain.
        switch (resultCode) {
            case 0:
                // не заканчиваем обработку явно
                getServerController(0).setRequestId(nestedRequestId);
                break;
            case -1:
                getServerController(0).endRequest();
                getServerController(0).handleServerError(
                        bundle,
                        getString(R.string.failure_get_resources_error_code),
                        getString(R.string.failure_get_resources),
                        getString(R.string.failure_parse_resources),
                        getString(R.string.failure_storage_resources)
                );
                break;
        }
    }

    // get my details
    private void onGetMyDetailsResult(int resultCode, Bundle bundle, long nestedRequestId) {
        // This is the last step of the chain when showmydetails is true, so the request ends
        // before the branching below.
        getServerController(0).endRequest();
        switch (resultCode) {
            case 0:
                if (calledFromLoginWorkflow) {
                    // вошли в систему в первый раз из процедуры отметки
                    ObrazoCore.getInstance().getUserSettings().setIsSelectRespondentGroups(true);
                    ObrazoCore.getInstance().getServiceHelper().getRequest(SendMessageCommand.class.getName());
                    mainActivityRouter.startMainActivity(getContext());
                    getLifecycleActivity().finish();
                } else {
                    // просто выбрали новую службу из списка доступных
                    ObrazoCore.getInstance().getServiceHelper().getRequest(GetAlarmsCommand.class.getName(), GetAlarmsCommand.prepareParameters());
                    getLifecycleActivity().onBackPressed();
                }
                break;
            case -1:
                getServerController(0).handleServerError(
                        bundle,
                        getString(R.string.failure_get_my_details_error_code),
                        getString(R.string.failure_get_my_details),
                        getString(R.string.failure_parse_my_details),
                        getString(R.string.failure_storage_my_details)
                );
                break;
        }
    }

    // get objects
    private void onGetObjectsResult(int resultCode, Bundle bundle, long nestedRequestId) {
        switch (resultCode) {
            case 0:
                // узнаем, показывать ли мои детали
                boolean showMyDetails = getResources().getBoolean(R.bool.showmydetails);
                if (showMyDetails) {
                    // не заканчиваем обработку явно
                    getServerController(0).setRequestId(nestedRequestId);
                } else {
                    getServerController(0).endRequest();
                    if (calledFromLoginWorkflow) {
                        // вошли в систему в первый раз из процедуры отметки
                        ObrazoCore.getInstance().getUserSettings().setIsSelectRespondentGroups(true);
                        ObrazoCore.getInstance().getServiceHelper().getRequest(SendMessageCommand.class.getName());
                        mainActivityRouter.startMainActivity(getContext());
                        getLifecycleActivity().finish();
                    } else {
                        // просто выбрали новую службу из списка доступных
                        ObrazoCore.getInstance().getServiceHelper().getRequest(GetAlarmsCommand.class.getName(), GetAlarmsCommand.prepareParameters());
                        getLifecycleActivity().onBackPressed();
                    }
                }
                break;
            case -1:
                getServerController(0).endRequest();
                getServerController(0).handleServerError(
                        bundle,
                        getString(R.string.failure_get_objects_error_code),
                        getString(R.string.failure_get_objects),
                        getString(R.string.failure_parse_objects),
                        getString(R.string.failure_storage_objects)
                );
                break;
        }
    }

    @Override
    public void onChangeStatusGroup(RespondentGroup group) {
        // The adapter has already changed the group's selected flag by the time this callback
        // runs, so the flag is the new state.
        if (group.getSelected()) {
            selectedIds.add(group.getServerId());
        } else {
            selectedIds.remove(group.getServerId());
        }
        // The button state comes from the adapter's items, not from selectedIds. If any item is
        // selected, the button is enabled and the method returns early.
        for (int i = 0; i < respondedGroupsRecyclerAdapter.getItemCount(); i++) {
            if (respondedGroupsRecyclerAdapter.getItem(i).getSelected()) {
                buttonLogin.setEnabled(true);
                return;
            }
        }
        buttonLogin.setEnabled(false);
    }

    private void onLoadFinished(List<RespondentGroup> respondentGroupsList) {
        // After re-creation, the saved ids win over the stored flags. For example, with saved set
        // {"a"} and repository groups a (not selected) and b (selected), a becomes selected and b
        // becomes unselected.
        if (activityIsRecreated) {
            // отмечаем группы по id из сохраненного Set'а
            for (RespondentGroup group : respondentGroupsList) {
                if (selectedIds.contains(group.getServerId())) {
                    group.setSelected(true);
                } else {
                    group.setSelected(false);
                }
            }
        } else {
            // первое создание активности, нужно занести id уже выбранных (отмеченных) групп
            selectedIds.clear();
            // On first creation, the set is rebuilt from the stored flags. For example, a selected
            // and b not selected gives {"a"}.
            for (RespondentGroup group : respondentGroupsList) {
                if (group.getSelected()) {
                    selectedIds.add(group.getServerId());
                } else {
                    selectedIds.remove(group.getServerId());
                }
            }
        }
        // включаем кнопку, если были выбраны какие-нибудь группы
        if (selectedIds.size() > 0) {
            // The enabled state follows selectedIds, so an empty result or no selection leaves the
            // button disabled.
            buttonLogin.setEnabled(true);
        } else {
            buttonLogin.setEnabled(false);
        }
        // вставляем все заново
        respondedGroupsRecyclerAdapter.setGroupsList(respondentGroupsList);
    }
}
