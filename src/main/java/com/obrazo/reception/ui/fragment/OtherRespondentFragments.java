/*
 * Shows respondent groups in an expandable list whose children are each group's respondents, and
 * keeps the list in step with server requests. The list is filled only by onLoadFinished, from a
 * database read that runs on an io thread whenever loaderSubject fires. Server results never reach
 * the list directly; a successful result only triggers another read. Controller 0 fetches the
 * group list and drives the swipe indicator, while the other controllers carry respondents
 * requests for expanded groups and show a wheel in that group's row.
 */
package com.obrazo.reception.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.command.GetRespondentGroupsCommand;
import com.obrazo.reception.command.GetRespondentsCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.database.greeendao.Respondent;
import com.obrazo.reception.storage.database.greeendao.RespondentGroup;
import com.obrazo.reception.ui.ServerController;
import com.obrazo.reception.ui.activity.RespondentActivity;
import com.obrazo.reception.ui.adapter.OtherRespondentsGroupsAdapter;

import commandexecutorservice.CommandExecutorService;
import commandexecutorservice.ServiceHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OtherRespondentFragments extends BaseServerControllerFragment {

    /**
     * Bundle key for the controller count, written in onSaveInstanceState and read in
     * initServerControllers so the rebuilt fragment has as many controllers as before.
     */
    private static final String SERVER_CONTROLLERS_COUNT_KEY = "OtherRespondentFragments.SERVER_CONTROLLERS_COUNT_KEY";

    public static OtherRespondentFragments newInstance() {
        OtherRespondentFragments fragment = new OtherRespondentFragments();

        return fragment;
    }

    private ExpandableListView groupsListView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private OtherRespondentsGroupsAdapter groupsAdapter;

    /**
     * ID of the last respondents request started by addServerController; -1 until one is started.
     */
    private long requestRespondentsId = -1;

    private Repository repository;

    /**
     * Reload trigger for the database read set up in onResume. As a PublishSubject it keeps no
     * value, so a signal sent while nothing is subscribed is dropped; the startWith in onResume
     * reads again on each resume anyway.
     */
    private Subject<Boolean> loaderSubject = PublishSubject.create();

    /**
     * True until a load after creation, or after a successful group refresh, has expanded the
     * selected groups; later reloads leave the expansion as the user set it.
     */
    private boolean groupsRespondentsIsLoadingFirstTime = true;

    /**
     * Carries one database snapshot from the io thread to onLoadFinished, with respondents keyed
     * by the group's local ID (getId), not its server ID.
     */
    private static final class DataHolder {
        private List<RespondentGroup> respondentGroups;
        private HashMap<Long, List<Respondent>> respondents = new HashMap<>();
        private Respondent respondent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        repository = ObrazoCore.getInstance().getRepository();
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_respondents, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Opens the tapped respondent's screen by server ID; returning true marks the click as
        // handled.
        groupsListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            Respondent respondent = (Respondent) groupsAdapter.getChild(groupPosition, childPosition);
            LOG.trace("onclick respondent in group; respondent.serverID:" + respondent.getServerId());

            RespondentActivity.start(getLifecycleActivity(), respondent.getServerId());
            return true;
        });

        // Expanding a group, by the user or by onLoadFinished, loads its respondents. The service
        // helper is asked for a pending request with the same parameters; a non-null ID is
        // attached to a controller, and null makes addServerController start a new request.
        groupsListView.setOnGroupExpandListener(groupPosition -> {
            RespondentGroup respondentGroup = (RespondentGroup) groupsAdapter.getGroup(groupPosition);
            if (respondentGroup == null) {
                LOG.trace("Unexpected situation, respondentGroup is null for groupPosition:" + groupPosition);
                return;
            }

            ServiceHelper serviceHelper = ObrazoCore.getInstance().getServiceHelper();
            Intent intent = serviceHelper.prepareIntent(GetRespondentsCommand.class.getName(),
                    GetRespondentsCommand.prepareParameters(respondentGroup.getServerId()), 0, CommandExecutorService.class);

            addServerController(serviceHelper.getPendingRequestWithTheSameParameters(intent), respondentGroup);
        });

        swipeRefreshLayout.setOnRefreshListener(this::getRespondentGroups);

        // If controller 0 is already running the groups request, for example one restored after
        // recreation, no second request is started.
        if (!getServerController(0).isRequestExecuting()) {
            getRespondentGroups();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // при необходимости, необходимо удалить all listeners from UI threads
        groupsListView.setOnChildClickListener(null);
        groupsListView.setOnGroupExpandListener(null);
        swipeRefreshLayout.setOnRefreshListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume subscribes anew: startWith(true) reads the database at once, and each later
        // loaderSubject signal reads it again. An error ends this subscription, so reloads stop
        // until the next resume.
        disposables.add(loaderSubject
                .startWith(true)
                .observeOn(Schedulers.io())
                .flatMap((Function<Boolean, Observable<DataHolder>>) aBoolean -> Observable.just(loadRespondentGroupsFromDb()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadFinished, throwable -> {
                    LOG.trace("error in during of loading respondent groups", throwable);
                }));
    }

    @Override
    public void onPause() {
        super.onPause();

        // The indicator is stopped and its cache and animation cleared while the fragment is not
        // in the foreground.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The count includes controllers appended for parallel respondents requests, so after
        // recreation the same indexes exist again.
        outState.putInt(SERVER_CONTROLLERS_COUNT_KEY, getServerControllersCount());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter starts empty until onLoadFinished supplies data. Its callback gives a group
        // and a request ID: the controller holding that ID is reused, or one is bound to it
        // through addServerController, and then the group's row callback is attached.
        groupsAdapter = new OtherRespondentsGroupsAdapter(getLifecycleActivity(), new ArrayList<>(), new HashMap<>(),
                null, (respondentGroup, requestId) -> {
            ServerController serverController = getServerControllerByRequestId(requestId);
            if (serverController == null) {
                addServerController(requestId, respondentGroup);
                serverController = getLastServerController();
            }
            serverController.setProgressCallback(getRespondentsGroupCallback(respondentGroup.getServerId()));
        });
        // The list is assigned here, after the view exists; onStart relies on it being set.
        groupsListView = (ExpandableListView) getView().findViewById(R.id.groupsListView);
        groupsListView.setAdapter(groupsAdapter);

        swipeRefreshLayout.setNestedScrollingEnabled(true);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.primary));

        // After recreation, each controller still running a respondents request gets a row
        // callback again, keyed by the group ID from its intent. Controller 0's groups request
        // fails the action check and keeps its swipe callback.
        if (savedInstanceState != null) {
            for (int i = 0, severControllersCount = getServerControllersCount(); i < severControllersCount; i++) {
                ServerController serverController = getServerController(i);
                if (serverController.isRequestExecuting()) {

                    Intent requestIntent = serverController.getServiceHelper().getIntent(serverController.getRequestId());

                    if (TextUtils.equals(requestIntent.getAction(), GetRespondentsCommand.class.getName())) {
                        String groupId = requestIntent.getStringExtra(GetRespondentsCommand.EXTRA_VALUE_GROUP_ID);
                        if (!TextUtils.isEmpty(groupId)) {
                            serverController.setProgressCallback(getRespondentsGroupCallback(groupId));
                        }
                    }
                }
            }
        }
    }

    /**
     * A pending requestId is handed to a free controller so its result is handled; otherwise a
     * new request is started. It reuses the last controller, or appends a new one if the last is
     * busy, so a running request is never overwritten.
     */
    private void addServerController(Long requestId, RespondentGroup respondentGroup) {
        // The callback is set before startRequest so the row wheel follows the new request from
        // its start; the lambda stores the new ID in requestRespondentsId.
        if (requestId == null) {
            if (getLastServerController().isRequestExecuting()) {
                addServerController(new ServerController(getLifecycleActivity(), ObrazoCore.getInstance().getServiceHelper(),
                        getChildFragmentManager(), 0, this /*callback*/));
            }
            getLastServerController().setProgressCallback(getRespondentsGroupCallback(respondentGroup.getServerId()));
            getLastServerController().startRequest(() -> requestRespondentsId = getLastServerController().getServiceHelper()
                    .getRequest(GetRespondentsCommand.class.getName(), GetRespondentsCommand.prepareParameters(respondentGroup.getServerId())));
        } else {
            if (getLastServerController().isRequestExecuting()) {
                addServerController(new ServerController(getLifecycleActivity(), ObrazoCore.getInstance().getServiceHelper(),
                        getChildFragmentManager(), 0, this /*callback*/));
            }
            // No progress callback is set here; the adapter callback in onActivityCreated attaches
            // one right after this call.
            getLastServerController().setRequestId(requestId);
        }
    }

    /**
     * The row is found on each call by a view tag equal to the group's server ID, so a row that is
     * not in the list (null) is skipped.
     */
    private ServerController.ProgressCallback getRespondentsGroupCallback(String respondentGroupServerId) {
        return new ServerController.ProgressCallback() {
            @Override
            public void showProgress() {
                super.showProgress();
                View rootView = groupsListView.findViewWithTag(respondentGroupServerId);
                if (rootView != null) {
                    ((ProgressBar) rootView.findViewById(R.id.progress_wheel)).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hideProgress() {
                super.hideProgress();
                View rootView = groupsListView.findViewWithTag(respondentGroupServerId);
                if (rootView != null) {
                    ((ProgressBar) rootView.findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }


    /**
     * The expansion is posted so it runs after the current main-thread work. Only on a first load
     * are groups whose selected flag is TRUE expanded, with null counting as not selected. Each
     * expandGroup fires the expand listener from onStart, so selected groups also get their
     * respondents requested.
     */
    private void onLoadFinished(DataHolder dataHolder) {
        groupsAdapter.setData(dataHolder.respondentGroups, dataHolder.respondents, dataHolder.respondent);

        groupsListView.post(() -> {
            if (groupsRespondentsIsLoadingFirstTime) {
                groupsRespondentsIsLoadingFirstTime = false;
                for (int idx = 0; idx < dataHolder.respondentGroups.size(); idx++) {
                    RespondentGroup respondentGroup = dataHolder.respondentGroups.get(idx);
                    if (respondentGroup.getSelected()!=null && respondentGroup.getSelected()) {
                        groupsListView.expandGroup(idx, false);
                    }
                }
            }
        });
    }

    @Override
    public void onServiceResult(long requestId, @NonNull final Intent requestIntent, int resultCode, @NonNull final Bundle resultData, long sessionId) {
        super.onServiceResult(requestId, requestIntent, resultCode, resultData, sessionId);

        // Group results always end controller 0, the one getRespondentGroups uses. A code of -1
        // goes to handleServerError, 0 rearms auto-expansion and reloads, and any other code only
        // ends the request.
        if (TextUtils.equals(GetRespondentGroupsCommand.class.getName(), requestIntent.getAction())) {
            getServerController(0).endRequest();
            switch (resultCode) {
                case -1: {
                    getServerController(0).handleServerError(resultData, getString(R.string.failure_get_respondent_groups_error_code),
                            getString(R.string.failure_get_respondent_groups),
                            getString(R.string.failure_parse_get_respondent_groups),
                            getString(R.string.failure_storage_get_respondent_groups));
                    break;
                }
                case 0: {
                    groupsRespondentsIsLoadingFirstTime = true;
                    loaderSubject.onNext(true);
                    break;
                }
            }
        } else if (TextUtils.equals(GetRespondentsCommand.class.getName(), requestIntent.getAction())) {
            // Respondents results are matched to a controller by request ID; an ID that no
            // controller holds is ignored.
            ServerController serverController = getServerControllerByRequestId(requestId);
            if (serverController == null) {
                return;
            }
            serverController.endRequest();

            switch (resultCode) {
                case -1: {
                    serverController.handleServerError(resultData, getString(R.string.failure_get_respondents_error_code),
                            getString(R.string.failure_get_respondents),
                            getString(R.string.failure_parse_get_respondents),
                            getString(R.string.failure_storage_get_respondents));
                    break;
                }
                case 0: {
                    loaderSubject.onNext(true);
                    break;
                }
            }
        }
    }

    private void showSwipeProgress(boolean isVisible) {
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(isVisible)); // setRefreshing вызывается в UI thread через post()
    }

    /**
     * Controller 0 drives the swipe indicator and the rest are plain controllers. Controllers are
     * appended until the count reaches 2 or the saved count: if the first is the only one counted,
     * 2 appends one and a saved 4 appends three.
     */
    @Override
    public void initServerControllers(@Nullable Bundle savedInstanceState) {

        addServerController(new ServerController(getLifecycleActivity(), ObrazoCore.getInstance().getServiceHelper(),
                getChildFragmentManager(), 0, this /*callback*/, new ServerController.ProgressCallback() {

            @Override
            public void showProgress() {
                super.showProgress();
                showSwipeProgress(true);
            }

            @Override
            public void hideProgress() {
                showSwipeProgress(false);
            }
        }));

        int serverControllersCount = 2;

        if (savedInstanceState != null) {
            serverControllersCount = savedInstanceState.getInt(SERVER_CONTROLLERS_COUNT_KEY, serverControllersCount);
        }

        while (getServerControllersCount() != serverControllersCount) {
            addServerController(new ServerController(getLifecycleActivity(), ObrazoCore.getInstance().getServiceHelper(),
                    getChildFragmentManager(), 0, this /*callback*/));
        }
    }

    /**
     * Runs on the io scheduler. Each group's respondents are copied into a new list; with no
     * groups the map stays empty and nothing is expanded.
     */
    private DataHolder loadRespondentGroupsFromDb() {
        DataHolder dataHolder = new DataHolder();
        dataHolder.respondentGroups = ObrazoCore.getInstance().getRepository().getRespondentGroups();

        for (RespondentGroup respondentGroup : dataHolder.respondentGroups) {
            ArrayList<Respondent> respondents = new ArrayList<>(repository.getRespondentsAssignedOnGroup(respondentGroup.getId()));
            dataHolder.respondents.put(respondentGroup.getId(), respondents);
        }


        dataHolder.respondent = BusinessLogicRules.getCurrentRespondent();

        return dataHolder;
    }

    /**
     * Always runs on controller 0, whose callback shows the swipe indicator; called from onStart
     * and by pull to refresh.
     */
    private void getRespondentGroups(){
        getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(GetRespondentGroupsCommand.class.getName()));
    }
}
