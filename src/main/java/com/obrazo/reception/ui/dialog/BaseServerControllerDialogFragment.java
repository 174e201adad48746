/*
 * Dialog fragment base that owns a ServerController and forwards lifecycle events to it: create,
 * pause, resume and saved state, logging each step. The controller is built in onActivityCreated
 * with this fragment as its result listener. It is null before then, so each forwarding call
 * checks for null. Subclasses override onServiceResult for their own requests and call super to
 * keep the trace.
 */
package com.obrazo.reception.ui.dialog;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.ui.ServerController;

import commandexecutorservice.ServiceHelper;

public class BaseServerControllerDialogFragment extends BaseDialogFragment implements ServiceHelper.OnServiceResultListener {
    protected ServerController serverController;
    /**
     * Null until onCreate runs, so any lifecycle method that logs before then would fail.
     */
    protected ObrazoLogger LOG;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG = ObrazoLogger.getLogger(getClass());
        LOG.trace("onCreate");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.trace("onActivityCreated");
        // A new controller is built each time the activity is created, then restored from
        // savedInstanceState.
        initServerController();
        if (serverController != null) {
            serverController.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.trace("onPause");
        if (serverController != null) {
            serverController.onPause();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && getView() != null) {
            getView().cancelPendingInputEvents();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.trace("onResume");
        if (serverController != null) {
            serverController.onResume();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.trace("onCreateView");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LOG.trace("onDestroyView");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LOG.trace("onSaveInstanceState");
        if (serverController != null) {
            serverController.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onServiceResult(final long requestId, final Intent requestIntent, final int resultCode,
                                final Bundle resultData, final long nestedRequestId) {
        LOG.trace("onServiceResult,requestId:" + requestId + "requestIntent.action:" + requestIntent.getAction()
                + ",resultCode:" + resultCode + ",nestedRequestId:" + nestedRequestId);
    }

    public void initServerController() {
        // Uses the parent fragment manager and the core's shared ServiceHelper, with this fragment
        // as the result listener.
        serverController = new ServerController(getLifecycleActivity(), ObrazoCore.getInstance().getServiceHelper(), getParentFragmentManager(), 0, this);
    }

    /**
     * Null until onActivityCreated has run.
     */
    public ServerController getServerController() {
        return serverController;
    }
}
