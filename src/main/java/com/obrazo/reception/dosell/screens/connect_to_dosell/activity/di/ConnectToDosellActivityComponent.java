package com.obrazo.reception.dosell.screens.connect_to_dosell.activity.di;

import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellActivity;

import dagger.Subcomponent;

/**
 * Dagger subcomponent for the connect-to-dosell activity; it only injects that activity.
 */
@Subcomponent(modules = {ConnectToDosellActivityModule.class})
public interface ConnectToDosellActivityComponent {
    // Fills the activity's injected fields from ConnectToDosellActivityModule and the parent
    // component.
    void inject(ConnectToDosellActivity connectToDosellActivity);
}
