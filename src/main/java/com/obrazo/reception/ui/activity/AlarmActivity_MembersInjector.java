/*
 * Each injectMembers call takes one Repository from the provider and passes it to the static
 * injectRepository, which writes the package-visible field directly. AlarmActivity.onCreate runs
 * the component's inject before reading repository, so the field is set by the time it is used.
 */
package com.obrazo.reception.ui.activity;

import com.obrazo.reception.storage.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for AlarmActivity; it fills the repository field.
 */
public final class AlarmActivity_MembersInjector implements MembersInjector<AlarmActivity> {
  private final Provider<Repository> repositoryProvider;

  public AlarmActivity_MembersInjector(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<AlarmActivity> create(Provider<Repository> repositoryProvider) {
    return new AlarmActivity_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(AlarmActivity instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(AlarmActivity instance, Repository repository) {
    // Writing the field directly is why AlarmActivity keeps repository package-visible.
    instance.repository = repository;
  }
}
