/*
 * Shows the list of objects and opens an object's link when its row is tapped. Server controller 0
 * runs GetObjectsCommand on each start and each swipe refresh. A result code of 0 pushes true into
 * loaderSubject, whose chain re-reads objects from the local repository and gives them to the
 * adapter on the main thread. The row click listener and the refresh listener are attached in
 * onStart and removed in onStop, so both rely on initViews having run from onActivityCreated
 * first.
 */
package com.obrazo.reception.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obrazo.reception.R;
import com.obrazo.reception.command.GetObjectsCommand;
import com.obrazo.reception.command.SendMessageCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.ui.ServerController;
import com.obrazo.reception.ui.activity.BrowserActivity;
import com.obrazo.reception.ui.adapter.ObjectListRecyclerAdapter;
import com.obrazo.reception.ui.adapter.OnItemClickListener;
import com.obrazo.reception.ui.view.RecyclerViewDividerItemDecoration;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public final class ObjectsFragment extends BaseServerControllerFragment {
    
    private SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    private Subject<Boolean> loaderSubject = PublishSubject.create();
    private ObjectListRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Each tap first sends a SendMessageCommand naming the link, then adds a scheme if needed and
     * opens the link in BrowserActivity.
     */
    private final OnItemClickListener objectsClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            com.obrazo.reception.storage.database.greeendao.Object object = adapter.getItem(position);
            // The object's link is the url of its first action; without actions it stays null.
            String link = object.getObjectActions().isEmpty() ? null : object.getObjectActions().get(0).getUrl();
            
            // The message carries the raw link, before any scheme is added; a null link is
            // formatted as "web:null".
            ObrazoCore.getInstance().getServiceHelper().getRequest(
                    SendMessageCommand.class.getName(),
                    SendMessageCommand.prepareParameters(String.format("web:%s", link)),
                    false, false);
            
            if (link != null && !link.startsWith("http://") &&
                    !link.startsWith("https://")) {
                link = "http://" + link;
            }
            LOG.trace("open browser link:" + link);
            // For an object without actions the link is still null here, so no browser opens,
            // though the message above was already sent.
            if (!TextUtils.isEmpty(link)) {
                BrowserActivity.start(getLifecycleActivity(), object.getTitle(), link, true);
            }
        }
    };
    
    public static ObjectsFragment newInstance() {
        return new ObjectsFragment();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Both listeners are set only from onStart to onStop; swipeRefreshLayout and adapter come
        // from initViews, which must have run first.
        swipeRefreshLayout.setOnRefreshListener(this::getObjects);
        adapter.setItemClickListener(objectsClickListener);
        getObjects();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        swipeRefreshLayout.setOnRefreshListener(null);
        adapter.setItemClickListener(null);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // startWith(true) reads objects once on subscription, and each later onNext(true) reads
        // them again; results reach onLoadFinished on the main thread. An error is only logged and
        // ends the chain until the next onResume subscribes again.
        disposables.add(loaderSubject.startWith(true)
                .subscribeOn(Schedulers.io())
                .flatMap(aBoolean -> Observable.just(ObrazoCore.getInstance().getRepository().getObjects()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadFinished, e -> LOG.trace("error in during of loading objects", e)));
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_objects, container, false);
    }
    
    private void initViews() {
        swipeRefreshLayout = getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setNestedScrollingEnabled(true);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.primary));
        
        // Starts empty; rows arrive through onLoadFinished, and the click listener is set in
        // onStart.
        adapter = new ObjectListRecyclerAdapter(getContext(), new ArrayList<>(), null);
        recyclerView = getView().findViewById(R.id.itemsRecyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration(getContext(), R.drawable.line_divider_alarms_list));
    }
    
    private void getObjects() {
        // Uses controller 0, the one registered in initServerControllers; the request is built
        // inside the lambda given to startRequest.
        getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(GetObjectsCommand.class.getName(),
                GetObjectsCommand.prepareParameters()));
    }
    
    @Override
    public void initServerControllers(@Nullable Bundle savedInstanceState) {
        // Its progress callbacks are routed to the swipe spinner through showSwipeProgress.
        addServerController(new ServerController(getLifecycleActivity(), ObrazoCore.getInstance().getServiceHelper(),
                getParentFragmentManager(), 0, this) {
            @Override
            public void showProgress() {
                ObjectsFragment.this.showSwipeProgress(true);
            }
            
            @Override
            public void hideProgress() {
                ObjectsFragment.this.showSwipeProgress(false);
            }
        });
    }
    
    private void showSwipeProgress(boolean isVisible) {
        // post applies setRefreshing on the view's UI thread whichever thread calls this.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(isVisible));
    }
    
    @Override
    public void onServiceResult(long requestId, Intent intent, int resultCode, Bundle args, long executionTimeNano) {
        super.onServiceResult(requestId, intent, resultCode, args, executionTimeNano);
        // Matches by action only. Any GetObjectsCommand result ends the request; code 0 triggers a
        // repository reload, -1 is reported through handleServerError, and other codes do nothing
        // more.
        if (TextUtils.equals(GetObjectsCommand.class.getName(), intent.getAction())) {
            getServerController(0).endRequest();
            switch (resultCode) {
                case 0:
                    loaderSubject.onNext(true);
                    break;
                case -1:
                    getServerController(0).handleServerError(args,
                            getString(R.string.failure_get_objects_error_code),
                            getString(R.string.failure_get_objects),
                            getString(R.string.failure_parse_objects),
                            getString(R.string.failure_storage_objects));
                    break;
            }
        }
    }
    
    private void onLoadFinished(List<com.obrazo.reception.storage.database.greeendao.Object> objects) {
        // Replaces the adapter's contents with the list just read from the repository.
        adapter.setObjects(objects);
    }
}
