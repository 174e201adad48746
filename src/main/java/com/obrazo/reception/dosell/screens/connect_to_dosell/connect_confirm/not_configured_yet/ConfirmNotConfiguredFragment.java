/*
 * Shows the not-yet-configured connect-confirm screen with its own layout and menu, on top of the
 * shared confirm fragment. The base class is given this screen's view, state, router and presenter
 * types. This class supplies only the layout, the menu, the injection graph and the router.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.base.ConnectConfirmFragment;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.di.ConfirmNotConfiguredFragmentModule;

public class ConfirmNotConfiguredFragment
        extends ConnectConfirmFragment<
        ConfirmNotConfiguredContract.View,
        ConfirmNotConfiguredViewState,
        ConfirmNotConfiguredContract.Router,
        ConfirmNotConfiguredContract.Presenter<ConfirmNotConfiguredViewState>
        >
        implements ConfirmNotConfiguredContract.View {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_connect_confirm_not_configured_yet, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The super call runs first, and then this screen's menu is inflated into the same menu
        // object.
        inflater.inflate(R.menu.menu_connect_to_dosell, menu);
    }

    @Override
    protected void initInjections() {
        // Builds a subcomponent from the application component with a new module, then fills this
        // fragment's injectable fields from it.
        ObrazoCore.getInstance().getApplicationComponent()
                .plus(new ConfirmNotConfiguredFragmentModule())
                .inject(this);
    }

    @Override
    protected ConfirmNotConfiguredContract.Router initRouter() {
        // Wraps the hosting activity so that navigation from this screen goes through the shared
        // confirm router.
        return new ConfirmNotConfiguredRouter(getLifecycleActivity());
    }
}
