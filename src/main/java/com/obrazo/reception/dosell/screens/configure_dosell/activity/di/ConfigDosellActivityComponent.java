/*
 * Dagger subcomponent that builds its bindings from ConfigDosellActivityModule and fills the
 * injectable fields of the ConfigDosellActivity passed to inject.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.activity.di;

import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellActivity;

import dagger.Subcomponent;

@Subcomponent(
        modules = ConfigDosellActivityModule.class
)
public interface ConfigDosellActivityComponent {

    void inject(ConfigDosellActivity activity);

}
