/*
 * Declares the singleton-scoped Dagger component built from five modules; the bindings it exposes
 * are inherited through FlavorComponent.
 */
package com.obrazo.reception.core.di;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {ApplicationModule.class, FlavorModule.class, DosellWorkflowModule.class,
        MapperModule.class, RxModule.class})
public interface ApplicationComponent extends FlavorComponent {

}
