/*
 * Shows the list of call resources and asks for the phone-call permission. Server controller 0
 * runs GetResourcesCommand on every start and every swipe refresh. When onServiceResult sees code
 * 0, it pushes true into loaderSubject, whose chain re-reads resources from the local repository
 * and hands them to the adapter on the main thread. The permission request is launched from
 * initViews when CALL_PHONE is not granted. Its result either rebuilds the options menu or shows
 * one of two message dialogs, and the rationale dialog gets this fragment as listener on each
 * start and loses it on each stop.
 */
package com.obrazo.reception.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obrazo.reception.R;
import com.obrazo.reception.command.GetResourcesCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.storage.database.greeendao.Resource;
import com.obrazo.reception.ui.ServerController;
import com.obrazo.reception.ui.adapter.CallListRecyclerAdapter;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;
import com.obrazo.reception.ui.view.RecyclerViewDividerItemDecoration;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public final class CallListFragment extends BaseServerControllerFragment
        implements MessageDialogFragment.OnMessageDialogListener {
    
    /**
     * Used in string form as the tag of the rationale dialog, so the launcher callback, onStart,
     * onStop and both dialog callbacks all find that dialog by the same tag.
     */
    private static final int REQUEST_CODE_ASK_CALL_PERMISSIONS = 12;
    
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Signal that local data should be re-read; onServiceResult emits true after a successful
     * fetch. A PublishSubject reaches only current subscribers, so an emission while no chain is
     * subscribed triggers no reload.
     */
    @NonNull
    private Subject<Boolean> loaderSubject = PublishSubject.create();
    private CallListRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Registered in a field initializer because AndroidX requires registerForActivityResult before
     * the fragment is created. On grant the options menu is rebuilt; on denial the branch depends
     * on whether the system still wants a rationale shown.
     */
    private ActivityResultLauncher<String> requestCallPermission = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (isGranted) {
                    requireActivity().invalidateOptionsMenu();
                } else {
                    // After a denial, no rationale means further requests are no longer shown to
                    // the user, so only the denied notice appears. It gets no listener and a
                    // different tag, so the dialog callbacks below ignore it.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                        MessageDialogFragment dialog = MessageDialogFragment.newInstance(MessageDialogFragment.class.getName(),
                                getString(R.string.call_permission_denied), false);
                        dialog.setCancelable(false);
                        dialog.show(getParentFragmentManager(), MessageDialogFragment.class.getName());
                    } else {
                        // With a rationale, the dialog is tagged with the request code and wired
                        // to this fragment: positive relaunches the request, negative shows the
                        // denied notice.
                        MessageDialogFragment dialog = MessageDialogFragment.newInstance(String.valueOf(REQUEST_CODE_ASK_CALL_PERMISSIONS),
                                getString(R.string.you_need_access_to_call), true);
                        dialog.setMessageDialogListener(this);
                        dialog.setCancelable(false);
                        dialog.show(getParentFragmentManager(), String.valueOf(REQUEST_CODE_ASK_CALL_PERMISSIONS));
                    }
                }
            });
    
    public static CallListFragment newInstance() {
        return new CallListFragment();
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews needs getView(), which exists here after onCreateView; it must run before
        // onStart, which uses swipeRefreshLayout.
        initViews();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The refresh listener is only set between onStart and onStop; each start also fetches the
        // list once.
        swipeRefreshLayout.setOnRefreshListener(this::getCallList);
        getCallList();
        // The rationale dialog can outlive this fragment instance in the fragment manager, so it
        // is found by tag and given this instance as listener again; onStop clears that link so
        // callbacks do not reach a stopped fragment.
        Fragment dialog = getParentFragmentManager().findFragmentByTag(String.valueOf(REQUEST_CODE_ASK_CALL_PERMISSIONS));
        if (dialog instanceof MessageDialogFragment) {
            ((MessageDialogFragment) dialog).setMessageDialogListener(this);
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        swipeRefreshLayout.setOnRefreshListener(null);
        Fragment dialog = getParentFragmentManager().findFragmentByTag(String.valueOf(REQUEST_CODE_ASK_CALL_PERMISSIONS));
        if (dialog instanceof MessageDialogFragment) {
            ((MessageDialogFragment) dialog).setMessageDialogListener(null);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // startWith(true) triggers one repository read as soon as the chain is subscribed, and
        // each later onNext(true) triggers another; the list is delivered on the main thread. An
        // error is only logged and ends the chain, so no reload happens until the next onResume
        // subscribes again.
        disposables.add(loaderSubject.startWith(true)
                .subscribeOn(Schedulers.io())
                .flatMap(aBoolean -> Observable.just(ObrazoCore.getInstance().getRepository().getResources()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadFinished, e -> LOG.trace("error in during of loading resources", e)));
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call_list, container, false);
    }
    
    private void initViews() {
        swipeRefreshLayout = getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setNestedScrollingEnabled(true);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.primary));
        
        // Starts empty; rows arrive only through onLoadFinished.
        adapter = new CallListRecyclerAdapter(getContext(), new ArrayList<>());
        recyclerView = getView().findViewById(R.id.itemsRecyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration(getContext(), R.drawable.line_divider_alarms_list));
        
        // Asking here means the request is made each time the view is set up while CALL_PHONE is
        // still not granted.
        checkCallPermissions();
    }
    
    private void getCallList() {
        // Uses server controller 0, registered in initServerControllers; the request itself is
        // built inside the lambda passed to startRequest.
        getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(GetResourcesCommand.class.getName(),
                GetResourcesCommand.prepareParameters()));
    }
    
    @Override
    public void initServerControllers(@Nullable Bundle savedInstanceState) {
        // Id 0 is the one every getServerController(0) call in this fragment refers to; its
        // progress callbacks drive the swipe spinner.
        addServerController(new ServerController(getLifecycleActivity(), ObrazoCore.getInstance().getServiceHelper(),
                getParentFragmentManager(), 0, this) {
            @Override
            public void showProgress() {
                CallListFragment.this.showSwipeProgress(true);
            }
            
            @Override
            public void hideProgress() {
                CallListFragment.this.showSwipeProgress(false);
            }
        });
    }
    
    private void showSwipeProgress(boolean isVisible) {
        // post queues setRefreshing on the view's UI thread, so the change is applied there
        // whichever thread calls this.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(isVisible));
    }
    
    @Override
    public void onServiceResult(long requestId, Intent intent, int resultCode, Bundle args, long executionTimeNano) {
        super.onServiceResult(requestId, intent, resultCode, args, executionTimeNano);
        // Matches on the intent action only, so any GetResourcesCommand result ends controller 0's
        // request. Code 0 triggers a reload from the repository, -1 passes four messages to
        // handleServerError, and any other code does nothing more.
        if (TextUtils.equals(GetResourcesCommand.class.getName(), intent.getAction())) {
            getServerController(0).endRequest();
            switch (resultCode) {
                case 0:
                    loaderSubject.onNext(true);
                    break;
                case -1:
                    getServerController(0).handleServerError(args,
                            getString(R.string.failure_get_resources_error_code),
                            getString(R.string.failure_get_resources),
                            getString(R.string.failure_parse_resources),
                            getString(R.string.failure_storage_resources));
                    break;
            }
        }
    }
    
    private void onLoadFinished(List<Resource> resources) {
        adapter.setResources(resources);
    }
    
    private void checkCallPermissions() {
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestCallPermission.launch(Manifest.permission.CALL_PHONE);
        }
    }
    
    @Override
    public void onMessageDialogNegative(String dialogTag) {
        // Only the rationale dialog's tag is handled; the denied notice never calls back because
        // it has no listener.
        if (TextUtils.equals(dialogTag, String.valueOf(REQUEST_CODE_ASK_CALL_PERMISSIONS))) {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(MessageDialogFragment.class.getName(),
                    getString(R.string.call_permission_denied), false);
            dialog.setCancelable(false);
            dialog.show(getParentFragmentManager(), MessageDialogFragment.class.getName());
        }
    }
    
    @Override
    public void onMessageDialogPositive(String dialogTag) {
        // Relaunching goes through the same launcher callback, so a second denial can show the
        // rationale or the denied notice again.
        if (TextUtils.equals(dialogTag, String.valueOf(REQUEST_CODE_ASK_CALL_PERMISSIONS))) {
            requestCallPermission.launch(Manifest.permission.CALL_PHONE);
        }
    }
}
