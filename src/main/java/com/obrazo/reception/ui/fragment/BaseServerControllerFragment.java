/*
 * Base fragment that owns a list of ServerController objects and creates the first one in
 * onActivityCreated through the overridable initServerControllers. It forwards onCreate, onResume,
 * onPause and onSaveInstanceState to each controller in list order. It also logs each lifecycle
 * step and receives service results. On pause it clears Rx subscriptions, and it keeps
 * canDoFragmentTransaction true only between onResume and onSaveInstanceState.
 */
package com.obrazo.reception.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.ui.ServerController;

import commandexecutorservice.ServiceHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

/**
 * Subclasses find their controllers by position: position 0 is the one initServerControllers adds,
 * and any extra ones take the next indexes.
 */
public class BaseServerControllerFragment extends Fragment implements ServiceHelper.OnServiceResultListener {

    /* Журнал событий для данного класса */
    protected ObrazoLogger LOG;

    /* Контроллеры, берущие на себя обработку запросов к серверу и обновление UI */
    private ArrayList<ServerController> serverControllers = new ArrayList<>();

    /* Подписки, которые будут отключаться при переходе в состояние onPause */
    protected CompositeDisposable disposables = new CompositeDisposable();

    /* Указывает, можно ли оперировать Fragment */
    protected boolean canDoFragmentTransaction = false;

    @Override
    public void onStart() {
        super.onStart();
        LOG.trace("onStart");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LOG stays null until this runs; it is named after the runtime subclass, so each subclass
        // logs under its own name.
        LOG = ObrazoLogger.getLogger(getClass());
        LOG.trace("onCreate");
    }

    @Override
    public void onStop() {
        super.onStop();
        LOG.trace("onStop");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.trace("onActivityCreated");
        // All controllers are created before any of them receives onCreate, and each one gets the
        // same saved Bundle.
        initServerControllers(savedInstanceState);
        for (ServerController controller : serverControllers) {
            controller.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.trace("onPause");
        // clear disposes the current subscriptions but keeps the container usable for
        // subscriptions added after resume.
        disposables.clear();

        for (ServerController controller : serverControllers) {
            controller.onPause();
        }

        // cancelPendingInputEvents exists only from API 19, hence the version check; it drops
        // queued input on the view so none is handled after pause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (getView() != null) {
                getView().cancelPendingInputEvents();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.trace("onResume");
        // From here on, dialogs and other fragment transactions may be committed.
        canDoFragmentTransaction = true;

        for (ServerController controller : serverControllers) {
            controller.onResume();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.trace("onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LOG.trace("onDestroyView");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LOG.trace("onSaveInstanceState");
        // Committing a transaction after state is saved would lose it, so subclasses check this
        // flag before showing dialogs.
        canDoFragmentTransaction = false;

        for (ServerController controller : serverControllers) {
            controller.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onServiceResult(long requestId, Intent requestIntent, int resultCode, Bundle data, long nestedRequestId) {
        LOG.trace("onServiceResult," +
                "requestId:" + requestId +
                "requestIntent.action:" + requestIntent.getAction() +
                ",resultCode:" + resultCode +
                ",nestedRequestId:" + nestedRequestId);
    }

    /**
     * Инициализация контроллеров запросов к серверу.
     * Предпочтительно добавлять и инициализировать их здесь.
     * */
    protected void initServerControllers(Bundle savedInstanceState) {
        // Adds the index-0 controller, bound to the host activity, the shared ServiceHelper, the
        // parent FragmentManager and this fragment.
        addServerController(new ServerController(getLifecycleActivity(),
                ObrazoCore.getInstance().getServiceHelper(),
                getParentFragmentManager(),
                0,
                this));
    }

    public ServerController getServerController(int position) {
        // Throws IndexOutOfBoundsException for a position that has not been added yet.
        return serverControllers.get(position);
    }

    public ServerController getLastServerController() {
        // With an empty list the index is -1 and get throws.
        return serverControllers.get(serverControllers.size() - 1);
    }

    public ServerController getServerControllerByRequestId(long requestId) {
        // Returns the first controller whose request id matches, or null when none does.
        ServerController controller = null;
        for (ServerController c : serverControllers) {
            if (c.getRequestId() == requestId) {
                controller = c;
                break;
            }
        }

        return controller;
    }

    /**
     * Добавим контроллер запросов и связанных бизнес-логикой действий
     * */
    protected void addServerController(ServerController controller) {
        serverControllers.add(controller);
        // The postfix is the controller's index, so each controller gets a distinct key: the first
        // gets 0, the second 1.
        controller.setRequestIdKeyWithPostfix(serverControllers.size() - 1);
    }

    public int getServerControllersCount() {
        return serverControllers.size();
    }

    /**
     * The host activity, as getActivity() gives it; null while the fragment is not attached.
     */
    public FragmentActivity getLifecycleActivity() {
        // Subclasses use it for dialogs, toasts and finishing the host, and check it for null
        // where the fragment may be detached.
        return getActivity();
    }
}
