/*
 * Builds the app's object graph. The Builder gathers five modules, and ApplicationComponentImpl
 * turns the app-wide bindings into lazily made single instances in initialize. Its inject methods
 * give activities, fragments, services and a receiver their routers, repository or bus. Each
 * Dosell screen gets its own small component from a plus(...) call. That component keeps a
 * reference to the application component and assembles a fresh presenter, and where needed an
 * interactor, each time inject runs. Shared pieces such as the DosellManager, resource manager and
 * the two Dosell interactors therefore reach every screen as one object each, while per-screen
 * pieces are rebuilt per injection.
 */
package com.obrazo.reception.core.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrazo.reception.core.AlarmActivityRouter;
import com.obrazo.reception.core.Bus;
import com.obrazo.reception.core.MainActivityRouter;
import com.obrazo.reception.core.ObrazoForegroundService;
import com.obrazo.reception.core.ObrazoForegroundService_MembersInjector;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.repository.workflowstate.DosellWorkflowState;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellActivity;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellContract;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellViewState;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.di.ConfigDosellActivityComponent;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.di.ConfigDosellActivityModule;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.di.ConfigDosellActivityModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragment;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragmentContract;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragmentViewState;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.di.DosellConfigFragmentComponent;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.di.DosellConfigFragmentModule;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.di.DosellConfigFragmentModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.di.DosellConfigFragmentModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.interactor.DosellConfigInteractor;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.InitialConfigDosellContract;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.InitialConfigDosellFragment;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.InitialConfigDosellViewState;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.di.InitialConfigDosellFragmentComponent;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.di.InitialConfigDosellFragmentModule;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.di.InitialConfigDosellFragmentModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.di.InitialConfigDosellFragmentModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.interactor.InitialConfigDosellInteractor;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellActivity;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellViewState;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.di.ConnectToDosellActivityComponent;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.di.ConnectToDosellActivityModule;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.di.ConnectToDosellActivityModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.ConnectFragment;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.ConnectFragmentContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.ConnectFragmentViewState;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di.ConnectFragmentComponent;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di.ConnectFragmentModule;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di.ConnectFragmentModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di.ConnectFragmentModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.interactor.ConnectToDosellInteractor;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredFragment;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredViewState;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.di.ConfirmAlreadyConfiguredFragmentComponent;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.di.ConfirmAlreadyConfiguredFragmentModule;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.di.ConfirmAlreadyConfiguredFragmentModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredFragment;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredViewState;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.di.ConfirmNotConfiguredFragmentComponent;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.di.ConfirmNotConfiguredFragmentModule;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.di.ConfirmNotConfiguredFragmentModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationActivity;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationContract;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationViewState;
import com.obrazo.reception.dosell.screens.fill_medication.activity.di.FillMedicationComponent;
import com.obrazo.reception.dosell.screens.fill_medication.activity.di.FillMedicationModule;
import com.obrazo.reception.dosell.screens.fill_medication.activity.di.FillMedicationModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.fill_medication.activity.di.FillMedicationModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.fill_medication.activity.interactor.FillMedicationInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNameContract;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNameFragment;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNameViewState;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.di.FillMedicationConfirmNameComponent;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.di.FillMedicationConfirmNameModule;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.di.FillMedicationConfirmNameModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetContract;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetFragment;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetViewState;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.di.ConfirmRemoveEmptySatchetComponent;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.di.ConfirmRemoveEmptySatchetModule;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.di.ConfirmRemoveEmptySatchetModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetContract;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetFragment;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetViewState;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di.EnterDateLastSatchetComponent;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di.EnterDateLastSatchetModule;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di.EnterDateLastSatchetModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di.EnterDateLastSatchetModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.interactor.EnterDateLastSatchetInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsContract;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsFragment;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsViewState;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.di.FillMedicationInstructionsComponent;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.di.FillMedicationInstructionsModule;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.di.FillMedicationInstructionsModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.di.FillMedicationInstructionsModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.interactor.FillMedicationInstructionsInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripContract;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripFragment;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripViewState;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.di.LoadStripComponent;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.di.LoadStripModule;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.di.LoadStripModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.di.LoadStripModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.interactor.LoadStripInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationContract;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationFragment;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationViewState;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.di.FMSelectOperationComponent;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.di.FMSelectOperationModule;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.di.FMSelectOperationModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.di.FMSelectOperationModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.interactor.FMSelectOperationInteractor;
import com.obrazo.reception.dosell.screens.instructions.AbstractInstructionsFragment;
import com.obrazo.reception.dosell.screens.instructions.InstructionsContract;
import com.obrazo.reception.dosell.screens.instructions.InstructionsViewState;
import com.obrazo.reception.dosell.screens.instructions.di.InstructionsFragmentComponent;
import com.obrazo.reception.dosell.screens.instructions.di.InstructionsFragmentModule;
import com.obrazo.reception.dosell.screens.instructions.di.InstructionsFragmentModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsActivity;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsContract;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsViewState;
import com.obrazo.reception.dosell.screens.manuals.activity.di.ManualsActivityComponent;
import com.obrazo.reception.dosell.screens.manuals.activity.di.ManualsActivityModule;
import com.obrazo.reception.dosell.screens.manuals.activity.di.ManualsActivityModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.manuals.main.ManualsFragment;
import com.obrazo.reception.dosell.screens.manuals.main.ManualsFragmentContract;
import com.obrazo.reception.dosell.screens.manuals.main.ManualsFragmentViewState;
import com.obrazo.reception.dosell.screens.manuals.main.di.ManualsFragmentComponent;
import com.obrazo.reception.dosell.screens.manuals.main.di.ManualsFragmentModule;
import com.obrazo.reception.dosell.screens.manuals.main.di.ManualsFragmentModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.menu.DosellMenuActivity;
import com.obrazo.reception.dosell.screens.menu.DosellMenuContract;
import com.obrazo.reception.dosell.screens.menu.DosellMenuViewState;
import com.obrazo.reception.dosell.screens.menu.di.DosellMenuActivityComponent;
import com.obrazo.reception.dosell.screens.menu.di.DosellMenuActivityModule;
import com.obrazo.reception.dosell.screens.menu.di.DosellMenuActivityModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.menu.di.DosellMenuActivityModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.menu.interactor.DosellMenuInteractor;
import com.obrazo.reception.dosell.screens.menu.main.DosellMenuFragment;
import com.obrazo.reception.dosell.screens.menu.main.DosellMenuFragmentContract;
import com.obrazo.reception.dosell.screens.menu.main.DosellMenuFragmentViewState;
import com.obrazo.reception.dosell.screens.menu.main.di.DosellMenuFragmentComponent;
import com.obrazo.reception.dosell.screens.menu.main.di.DosellMenuFragmentModule;
import com.obrazo.reception.dosell.screens.menu.main.di.DosellMenuFragmentModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.menu.main.di.DosellMenuFragmentModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.menu.main.interactor.DosellMenuFragmentInteractor;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchContract;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchFragment;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchViewState;
import com.obrazo.reception.dosell.screens.open_hatch.di.OpenHatchComponent;
import com.obrazo.reception.dosell.screens.open_hatch.di.OpenHatchModule;
import com.obrazo.reception.dosell.screens.open_hatch.di.OpenHatchModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.open_hatch.di.OpenHatchModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.open_hatch.interactor.OpenHatchInteractor;
import com.obrazo.reception.dosell.screens.premium.DosellPremiumActivity;
import com.obrazo.reception.dosell.screens.premium.DosellPremiumContract;
import com.obrazo.reception.dosell.screens.premium.DosellPremiumViewState;
import com.obrazo.reception.dosell.screens.premium.LogoutHelper;
import com.obrazo.reception.dosell.screens.premium.di.DosellPremiumActivityComponent;
import com.obrazo.reception.dosell.screens.premium.di.DosellPremiumActivityModule;
import com.obrazo.reception.dosell.screens.premium.di.DosellPremiumActivityModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.premium.di.DosellPremiumActivityModule_ProvideLogoutHelperFactory;
import com.obrazo.reception.dosell.screens.premium.di.DosellPremiumActivityModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.premium.interactor.DosellPremiumInteractor;
import com.obrazo.reception.notification.AlarmNotificationBroadcastReceiver;
import com.obrazo.reception.notification.AlarmNotificationBroadcastReceiver_MembersInjector;
import com.obrazo.reception.notification.ObrazoNotificationManager;
import com.obrazo.reception.notification.ObrazoNotificationManager_MembersInjector;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.twilio.TwilioNotificationService;
import com.obrazo.reception.twilio.TwilioNotificationService_MembersInjector;
import com.obrazo.reception.ui.activity.AlarmActivity;
import com.obrazo.reception.ui.activity.AlarmActivity_MembersInjector;
import com.obrazo.reception.ui.activity.BaseLoginActivity;
import com.obrazo.reception.ui.activity.BaseLoginActivity_MembersInjector;
import com.obrazo.reception.ui.activity.LockScreenActivity;
import com.obrazo.reception.ui.activity.LockScreenActivity_MembersInjector;
import com.obrazo.reception.ui.activity.MainActivity;
import com.obrazo.reception.ui.activity.MainActivity_MembersInjector;
import com.obrazo.reception.ui.activity.NFCActivity;
import com.obrazo.reception.ui.activity.NFCActivity_MembersInjector;
import com.obrazo.reception.ui.activity.NFCForegroundActivity;
import com.obrazo.reception.ui.activity.WebviewAlarmActivity;
import com.obrazo.reception.ui.fragment.AlarmsListFragment;
import com.obrazo.reception.ui.fragment.AlarmsListFragment_MembersInjector;
import com.obrazo.reception.ui.fragment.SelectRespondentGroupFragment;
import com.obrazo.reception.ui.fragment.SelectRespondentGroupFragment_MembersInjector;
import com.welrirel.mvp_template.MVPBaseActivity_MembersInjector;
import com.welrirel.mvp_template.MVPBaseFragment_MembersInjector;
import com.welrirel.mvp_template.MVPResourceManager;

import commandexecutorservice.ServiceHelper;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * The application's Dagger component, in the form Dagger generates it from ApplicationComponent.
 * The builder needs the ApplicationModule (it carries the context and preferences); the other four
 * modules have no-argument constructors and are made here when not given. Singleton bindings are
 * held once per component behind DoubleCheck; unscoped ones are called anew on each request. Each
 * plus(...) returns a new subcomponent over this component's bindings and the given module.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerApplicationComponent {
  // The private constructor leaves builder() as the only way in; the outer class itself is never
  // instantiated.
  private DaggerApplicationComponent() {
  }

  // Each call returns a fresh Builder with no modules set. Two builds therefore give two
  // independent components, each with its own single instances.
  public static Builder builder() {
    return new Builder();
  }

  // Collects modules through chained setters; build() then checks, completes and hands them on, in
  // that order.
  public static final class Builder {
    /**
     * Required. build() rejects a Builder on which applicationModule(...) was never called.
     */
    private ApplicationModule applicationModule;

    /**
     * The FlavorModule decides the drawer provider and both routers. It is optional: build() makes
     * a default one if none was set.
     */
    private FlavorModule flavorModule;

    /**
     * Optional. Used only in initialize, to create the Dosell workflow state and workflow
     * interactor providers; ApplicationComponentImpl does not keep it.
     */
    private DosellWorkflowModule dosellWorkflowModule;

    /**
     * Optional. ApplicationComponentImpl keeps it, because the Dosell info mapper is requested
     * from it on many presenter and interactor builds.
     */
    private MapperModule mapperModule;

    /**
     * Optional. ApplicationComponentImpl keeps it, because provideRx is called with it on most
     * screen injections. It also feeds the DosellManager provider once, in initialize.
     */
    private RxModule rxModule;

    /**
     * Private, so builder() is the only way to obtain one.
     */
    private Builder() {
    }

    /**
     * Each setter refuses null at once with a NullPointerException from
     * Preconditions.checkNotNull, rather than failing later in build(). Calling a setter twice
     * keeps the last module. Returning this lets the calls be chained.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * A module set here replaces the default one that build() would otherwise create.
     */
    public Builder flavorModule(FlavorModule flavorModule) {
      this.flavorModule = Preconditions.checkNotNull(flavorModule);
      return this;
    }

    /**
     * Same null rule as the other setters. A module given here is used in place of a default one.
     */
    public Builder dosellWorkflowModule(DosellWorkflowModule dosellWorkflowModule) {
      this.dosellWorkflowModule = Preconditions.checkNotNull(dosellWorkflowModule);
      return this;
    }

    /**
     * Same null rule. The mapper module set here is the one every Dosell screen component asks for
     * its mapper.
     */
    public Builder mapperModule(MapperModule mapperModule) {
      this.mapperModule = Preconditions.checkNotNull(mapperModule);
      return this;
    }

    /**
     * Same null rule. The RxModule set here serves both the DosellManager and the screen
     * presenters.
     */
    public Builder rxModule(RxModule rxModule) {
      this.rxModule = Preconditions.checkNotNull(rxModule);
      return this;
    }

    /**
     * Validates, fills in defaults and creates ApplicationComponentImpl. Its constructor sets up
     * every provider before returning, but no bound object is created until a provider's first
     * get().
     */
    public ApplicationComponent build() {
      // Throws IllegalStateException while applicationModule is still null, because the context,
      // preferences, settings, repository, bus and service helper all come from it.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      // Defaults are written back into the Builder's fields. A second build() on the same Builder
      // therefore reuses these module objects, yet still creates a separate component with
      // separate single instances.
      if (flavorModule == null) {
        this.flavorModule = new FlavorModule();
      }
      if (dosellWorkflowModule == null) {
        this.dosellWorkflowModule = new DosellWorkflowModule();
      }
      if (mapperModule == null) {
        this.mapperModule = new MapperModule();
      }
      if (rxModule == null) {
        this.rxModule = new RxModule();
      }
      // The argument order must match the constructor: application, flavor, workflow, mapper, rx.
      return new ApplicationComponentImpl(applicationModule, flavorModule, dosellWorkflowModule,
          mapperModule, rxModule);
    }
  }

  // Component for the configure-Dosell activity. It holds its own module and the parent, and
  // builds one presenter per inject call.
  private static final class ConfigDosellActivityComponentImpl implements ConfigDosellActivityComponent {
    /**
     * The screen module given to plus(...). It is the first argument to each factory call below,
     * so anything it carries reaches the presenter.
     */
    private final ConfigDosellActivityModule configDosellActivityModule;

    /**
     * The parent component, through which the shared single instances and the mapper and rx
     * modules are reached.
     */
    private final ApplicationComponentImpl applicationComponentImpl;

    private ConfigDosellActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ConfigDosellActivityModule configDosellActivityModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.configDosellActivityModule = configDosellActivityModuleParam;
    }

    /**
     * Builds a new presenter from four inputs: the shared resource manager, an Rx value requested
     * from RxModule at this moment, and the single DosellCommonInteractor and
     * DosellWorkflowInteractor. State kept in those two interactors is thus the same one every
     * Dosell screen sees. A get() here may be the first, in which case it creates that single
     * instance now.
     */
    private ConfigDosellContract.Presenter<ConfigDosellViewState> presenterOfConfigDosellViewState() {
      return ConfigDosellActivityModule_ProvidePresenterFactory.providePresenter(configDosellActivityModule,
          applicationComponentImpl.provideResourceManagerProvider.get(),
          RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule),
          applicationComponentImpl.provideDosellCommonInteractorProvider.get(),
          applicationComponentImpl.provideDosellWorkflowInteractorProvider.get());
    }

    /**
     * Calling inject twice on the same activity builds a second presenter and hands that one over
     * too.
     */
    @Override
    public void inject(ConfigDosellActivity activity) {
      injectConfigDosellActivity(activity);
    }

    /**
     * Returns the instance so the call could be chained; inject ignores the return value.
     */
    private ConfigDosellActivity injectConfigDosellActivity(ConfigDosellActivity instance) {
      MVPBaseActivity_MembersInjector.injectPresenter(instance, presenterOfConfigDosellViewState());
      return instance;
    }
  }

  // Component for the Dosell configuration fragment. Unlike the activity component above, it also
  // builds an interactor of its own.
  private static final class DosellConfigFragmentComponentImpl implements DosellConfigFragmentComponent {
    private final DosellConfigFragmentModule dosellConfigFragmentModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private DosellConfigFragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        DosellConfigFragmentModule dosellConfigFragmentModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.dosellConfigFragmentModule = dosellConfigFragmentModuleParam;
    }

    /**
     * A new interactor is made for each presenter, always over the single DosellManager, so
     * interactors of every screen talk to the same manager.
     */
    private DosellConfigInteractor dosellConfigInteractor() {
      return DosellConfigFragmentModule_ProvideInteractorFactory.provideInteractor(dosellConfigFragmentModule,
          applicationComponentImpl.provideDosellManagerProvider.get());
    }

    /**
     * The argument order follows the module's providePresenter parameters: mapper, resource
     * manager, workflow interactor, common interactor, Rx, then the fresh screen interactor. The
     * mapper is requested from MapperModule on this very call.
     */
    private DosellConfigFragmentContract.Presenter<DosellConfigFragmentViewState> presenterOfDosellConfigFragmentViewState() {
      return DosellConfigFragmentModule_ProvidePresenterFactory.providePresenter(dosellConfigFragmentModule,
          MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule),
          applicationComponentImpl.provideResourceManagerProvider.get(),
          applicationComponentImpl.provideDosellWorkflowInteractorProvider.get(),
          applicationComponentImpl.provideDosellCommonInteractorProvider.get(),
          RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule),
          dosellConfigInteractor());
    }

    @Override
    public void inject(DosellConfigFragment target) {
      injectDosellConfigFragment(target);
    }

    /**
     * Everything, the interactor included, is built at this moment, not when the presenter is
     * first used.
     */
    private DosellConfigFragment injectDosellConfigFragment(DosellConfigFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance,
          presenterOfDosellConfigFragmentViewState());
      return instance;
    }
  }

  // Component for the first-time configuration fragment. It has the same shape as the Dosell
  // configuration component, with its own module and interactor type.
  private static final class InitialConfigDosellFragmentComponentImpl implements InitialConfigDosellFragmentComponent {
    private final InitialConfigDosellFragmentModule initialConfigDosellFragmentModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private InitialConfigDosellFragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        InitialConfigDosellFragmentModule initialConfigDosellFragmentModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.initialConfigDosellFragmentModule = initialConfigDosellFragmentModuleParam;
    }

    /**
     * A new interactor per injection, over the shared DosellManager.
     */
    private InitialConfigDosellInteractor initialConfigDosellInteractor() {
      return InitialConfigDosellFragmentModule_ProvideInteractorFactory.provideInteractor(initialConfigDosellFragmentModule,
          applicationComponentImpl.provideDosellManagerProvider.get());
    }

    /**
     * Here Rx comes before the workflow and common interactors. The order is fixed by this
     * module's providePresenter parameters, so swapping two arguments of the same type would
     * silently mix them up.
     */
    private InitialConfigDosellContract.Presenter<InitialConfigDosellViewState> presenterOfInitialConfigDosellViewState() {
      return InitialConfigDosellFragmentModule_ProvidePresenterFactory.providePresenter(initialConfigDosellFragmentModule,
          MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule),
          applicationComponentImpl.provideResourceManagerProvider.get(),
          RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule),
          applicationComponentImpl.provideDosellWorkflowInteractorProvider.get(),
          applicationComponentImpl.provideDosellCommonInteractorProvider.get(),
          initialConfigDosellInteractor());
    }

    @Override
    public void inject(InitialConfigDosellFragment initialConfigDosellFragment) {
      injectInitialConfigDosellFragment(initialConfigDosellFragment);
    }

    /**
     * Builds the interactor and presenter anew on each call, through
     * presenterOfInitialConfigDosellViewState.
     */
    private InitialConfigDosellFragment injectInitialConfigDosellFragment(InitialConfigDosellFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance,
          presenterOfInitialConfigDosellViewState());
      return instance;
    }
  }

  // Component for the connect-to-Dosell activity, the screen the default drawer's Dosell entry
  // starts. It needs no interactor of its own.
  private static final class ConnectToDosellActivityComponentImpl implements ConnectToDosellActivityComponent {
    private final ConnectToDosellActivityModule connectToDosellActivityModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private ConnectToDosellActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ConnectToDosellActivityModule connectToDosellActivityModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.connectToDosellActivityModule = connectToDosellActivityModuleParam;
    }

    /**
     * Same four inputs as the configure activity's presenter, in the same order: resource manager,
     * Rx, common interactor, workflow interactor.
     */
    private ConnectToDosellContract.Presenter<ConnectToDosellViewState> presenterOfConnectToDosellViewState() {
      return ConnectToDosellActivityModule_ProvidePresenterFactory.providePresenter(connectToDosellActivityModule,
          applicationComponentImpl.provideResourceManagerProvider.get(),
          RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule),
          applicationComponentImpl.provideDosellCommonInteractorProvider.get(),
          applicationComponentImpl.provideDosellWorkflowInteractorProvider.get());
    }

    @Override
    public void inject(ConnectToDosellActivity connectToDosellActivity) {
      injectConnectToDosellActivity(connectToDosellActivity);
    }

    /**
     * One new presenter per injected activity.
     */
    private ConnectToDosellActivity injectConnectToDosellActivity(ConnectToDosellActivity instance) {
      MVPBaseActivity_MembersInjector.injectPresenter(instance,
          presenterOfConnectToDosellViewState());
      return instance;
    }
  }

  // Component for the connect fragment, which pairs a screen interactor with the shared pieces.
  private static final class ConnectFragmentComponentImpl implements ConnectFragmentComponent {
    private final ConnectFragmentModule connectFragmentModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private ConnectFragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ConnectFragmentModule connectFragmentModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.connectFragmentModule = connectFragmentModuleParam;
    }

    /**
     * The connect interactor is the only screen interactor in this component tree that receives
     * the DosellManager together with both shared Dosell interactors.
     */
    private ConnectToDosellInteractor connectToDosellInteractor() {
      return ConnectFragmentModule_ProvideInteractorFactory.provideInteractor(connectFragmentModule,
          applicationComponentImpl.provideDosellManagerProvider.get(),
          applicationComponentImpl.provideDosellCommonInteractorProvider.get(),
          applicationComponentImpl.provideDosellWorkflowInteractorProvider.get());
    }

    /**
     * The presenter gets the common interactor twice: once directly and once inside the new
     * connect interactor. Both are the same single instance, so a change through one path is
     * visible through the other.
     */
    private ConnectFragmentContract.Presenter<ConnectFragmentViewState> presenterOfConnectFragmentViewState() {
      return ConnectFragmentModule_ProvidePresenterFactory.providePresenter(connectFragmentModule,
          MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule),
          applicationComponentImpl.provideResourceManagerProvider.get(),
          RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule),
          applicationComponentImpl.provideDosellCommonInteractorProvider.get(),
          connectToDosellInteractor());
    }

    @Override
    public void inject(ConnectFragment fragment) {
      injectConnectFragment(fragment);
    }

    /**
     * A new connect interactor and presenter are built for each fragment injected.
     */
    private ConnectFragment injectConnectFragment(ConnectFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance,
          presenterOfConnectFragmentViewState());
      return instance;
    }
  }

  // Component for the already-configured confirmation fragment. It needs no interactor of its own.
  private static final class ConfirmAlreadyConfiguredFragmentComponentImpl implements ConfirmAlreadyConfiguredFragmentComponent {
    private final ConfirmAlreadyConfiguredFragmentModule confirmAlreadyConfiguredFragmentModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private ConfirmAlreadyConfiguredFragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ConfirmAlreadyConfiguredFragmentModule confirmAlreadyConfiguredFragmentModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.confirmAlreadyConfiguredFragmentModule = confirmAlreadyConfiguredFragmentModuleParam;
    }

    /**
     * Gets mapper, resource manager, Rx and the common interactor. It gets neither the workflow
     * interactor nor the DosellManager.
     */
    private ConfirmAlreadyConfiguredContract.Presenter<ConfirmAlreadyConfiguredViewState> presenterOfConfirmAlreadyConfiguredViewState() {
      return ConfirmAlreadyConfiguredFragmentModule_ProvidePresenterFactory.providePresenter(confirmAlreadyConfiguredFragmentModule,
          MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule),
          applicationComponentImpl.provideResourceManagerProvider.get(),
          RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule),
          applicationComponentImpl.provideDosellCommonInteractorProvider.get());
    }

    @Override
    public void inject(ConfirmAlreadyConfiguredFragment fragment) {
      injectConfirmAlreadyConfiguredFragment(fragment);
    }

    /**
     * One new presenter per fragment injected.
     */
    private ConfirmAlreadyConfiguredFragment injectConfirmAlreadyConfiguredFragment(ConfirmAlreadyConfiguredFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance,
          presenterOfConfirmAlreadyConfiguredViewState());
      return instance;
    }
  }

  // Component for the not-configured-yet confirmation fragment. Its inputs mirror the
  // already-configured one exactly.
  private static final class ConfirmNotConfiguredFragmentComponentImpl implements ConfirmNotConfiguredFragmentComponent {
    private final ConfirmNotConfiguredFragmentModule confirmNotConfiguredFragmentModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private ConfirmNotConfiguredFragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ConfirmNotConfiguredFragmentModule confirmNotConfiguredFragmentModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.confirmNotConfiguredFragmentModule = confirmNotConfiguredFragmentModuleParam;
    }

    /**
     * Same four inputs and the same order as the already-configured presenter: mapper, resource
     * manager, Rx, common interactor.
     */
    private ConfirmNotConfiguredContract.Presenter<ConfirmNotConfiguredViewState> presenterOfConfirmNotConfiguredViewState() {
      return ConfirmNotConfiguredFragmentModule_ProvidePresenterFactory.providePresenter(confirmNotConfiguredFragmentModule,
          MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule),
          applicationComponentImpl.provideResourceManagerProvider.get(),
          RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule),
          applicationComponentImpl.provideDosellCommonInteractorProvider.get());
    }

    @Override
    public void inject(ConfirmNotConfiguredFragment fragment) {
      injectConfirmNotConfiguredFragment(fragment);
    }

    /**
     * One new presenter per fragment injected.
     */
    private ConfirmNotConfiguredFragment injectConfirmNotConfiguredFragment(ConfirmNotConfiguredFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance,
          presenterOfConfirmNotConfiguredViewState());
      return instance;
    }
  }

  // Component for the fill-medication activity, which hosts the filling steps below.
  private static final class FillMedicationComponentImpl implements FillMedicationComponent {
    private final FillMedicationModule fillMedicationModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private FillMedicationComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        FillMedicationModule fillMedicationModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.fillMedicationModule = fillMedicationModuleParam;
    }

    /**
     * This interactor is made from the screen module alone, with nothing from the application
     * component.
     */
    private FillMedicationInteractor fillMedicationInteractor() {
      return FillMedicationModule_ProvideInteractorFactory.provideInteractor(fillMedicationModule);
    }

    /**
     * Both shared Dosell interactors come first here, then the fresh screen interactor, Rx and the
     * resource manager, following this module's parameter order.
     */
    private FillMedicationContract.Presenter<FillMedicationViewState> presenterOfFillMedicationViewState() {
      return FillMedicationModule_ProvidePresenterFactory.providePresenter(fillMedicationModule,
          applicationComponentImpl.provideDosellWorkflowInteractorProvider.get(),
          applicationComponentImpl.provideDosellCommonInteractorProvider.get(),
          fillMedicationInteractor(),
          RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule),
          applicationComponentImpl.provideResourceManagerProvider.get());
    }

    @Override
    public void inject(FillMedicationActivity fillMedicationActivity) {
      injectFillMedicationActivity(fillMedicationActivity);
    }

    /**
     * Each injection builds the interactor and presenter anew.
     */
    private FillMedicationActivity injectFillMedicationActivity(FillMedicationActivity instance) {
      MVPBaseActivity_MembersInjector.injectPresenter(instance,
          presenterOfFillMedicationViewState());
      return instance;
    }
  }

  // Component for the step that confirms the medication name.
  private static final class FillMedicationConfirmNameComponentImpl implements FillMedicationConfirmNameComponent {
    private final FillMedicationConfirmNameModule fillMedicationConfirmNameModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private FillMedicationConfirmNameComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        FillMedicationConfirmNameModule fillMedicationConfirmNameModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.fillMedicationConfirmNameModule = fillMedicationConfirmNameModuleParam;
    }

    /**
     * Gets both shared Dosell interactors, the common one before the workflow one, after the
     * mapper, resource manager and Rx.
     */
    private FillMedicationConfirmNameContract.Presenter<FillMedicationConfirmNameViewState> presenterOfFillMedicationConfirmNameViewState() {
      return FillMedicationConfirmNameModule_ProvidePresenterFactory.providePresenter(fillMedicationConfirmNameModule,
          MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule),
          applicationComponentImpl.provideResourceManagerProvider.get(),
          RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule),
          applicationComponentImpl.provideDosellCommonInteractorProvider.get(),
          applicationComponentImpl.provideDosellWorkflowInteractorProvider.get());
    }

    @Override
    public void inject(FillMedicationConfirmNameFragment fillMedicationConfirmNameFragment) {
      injectFillMedicationConfirmNameFragment(fillMedicationConfirmNameFragment);
    }

    /**
     * One new presenter per fragment injected.
     */
    private FillMedicationConfirmNameFragment injectFillMedicationConfirmNameFragment(FillMedicationConfirmNameFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance,
          presenterOfFillMedicationConfirmNameViewState());
      return instance;
    }
  }

  // Component for the empty-sachet removal step, which has the smallest set of inputs among the
  // filling steps.
  private static final class ConfirmRemoveEmptySatchetComponentImpl implements ConfirmRemoveEmptySatchetComponent {
    private final ConfirmRemoveEmptySatchetModule confirmRemoveEmptySatchetModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private ConfirmRemoveEmptySatchetComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ConfirmRemoveEmptySatchetModule confirmRemoveEmptySatchetModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.confirmRemoveEmptySatchetModule = confirmRemoveEmptySatchetModuleParam;
    }

    /**
     * The presenter is built from its module and the shared resource manager only, with no Rx,
     * mapper or interactor.
     */
    private ConfirmRemoveEmptySatchetContract.Presenter<ConfirmRemoveEmptySatchetViewState> presenterOfConfirmRemoveEmptySatchetViewState() {
      return ConfirmRemoveEmptySatchetModule_ProvidePresenterFactory.providePresenter(confirmRemoveEmptySatchetModule,
          applicationComponentImpl.provideResourceManagerProvider.get());
    }

    @Override
    public void inject(ConfirmRemoveEmptySatchetFragment fragment) {
      injectConfirmRemoveEmptySatchetFragment(fragment);
    }

    /**
     * One new presenter per fragment injected.
     */
    private ConfirmRemoveEmptySatchetFragment injectConfirmRemoveEmptySatchetFragment(ConfirmRemoveEmptySatchetFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance,
          presenterOfConfirmRemoveEmptySatchetViewState());
      return instance;
    }
  }

  // Component for the step that asks for the last sachet's date.
  private static final class EnterDateLastSatchetComponentImpl implements EnterDateLastSatchetComponent {
    private final EnterDateLastSatchetModule enterDateLastSatchetModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private EnterDateLastSatchetComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        EnterDateLastSatchetModule enterDateLastSatchetModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.enterDateLastSatchetModule = enterDateLastSatchetModuleParam;
    }

    /**
     * Made from the screen module alone, like the fill-medication interactor.
     */
    private EnterDateLastSatchetInteractor enterDateLastSatchetInteractor() {
      return EnterDateLastSatchetModule_ProvideInteractorFactory.provideInteractor(enterDateLastSatchetModule);
    }

    /**
     * The resource manager comes before the mapper here, unlike most other screens. Neither shared
     * Dosell interactor is passed in.
     */
    private EnterDateLastSatchetContract.Presenter<EnterDateLastSatchetViewState> presenterOfEnterDateLastSatchetViewState() {
      return EnterDateLastSatchetModule_ProvidePresenterFactory.providePresenter(enterDateLastSatchetModule,
          applicationComponentImpl.provideResourceManagerProvider.get(),
          MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule),
          RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule),
          enterDateLastSatchetInteractor());
    }

    @Override
    public void inject(EnterDateLastSatchetFragment enterDateLastSatchetFragment) {
      injectEnterDateLastSatchetFragment(enterDateLastSatchetFragment);
    }

    /**
     * Each injection builds the interactor and presenter anew.
     */
    private EnterDateLastSatchetFragment injectEnterDateLastSatchetFragment(EnterDateLastSatchetFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance,
          presenterOfEnterDateLastSatchetViewState());
      return instance;
    }
  }

  // Component for the filling instructions fragment.
  private static final class FillMedicationInstructionsComponentImpl implements FillMedicationInstructionsComponent {
    private final FillMedicationInstructionsModule fillMedicationInstructionsModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private FillMedicationInstructionsComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        FillMedicationInstructionsModule fillMedicationInstructionsModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.fillMedicationInstructionsModule = fillMedicationInstructionsModuleParam;
    }

    /**
     * Made from the screen module alone.
     */
    private FillMedicationInstructionsInteractor fillMedicationInstructionsInteractor() {
      return FillMedicationInstructionsModule_ProvideInteractorFactory.provideInteractor(fillMedicationInstructionsModule);
    }

    /**
     * Only the resource manager, Rx and the fresh interactor reach this presenter. The shared
     * Dosell interactors do not.
     */
    private FillMedicationInstructionsContract.Presenter<FillMedicationInstructionsViewState> presenterOfFillMedicationInstructionsViewState() {
      return FillMedicationInstructionsModule_ProvidePresenterFactory.providePresenter(fillMedicationInstructionsModule,
          applicationComponentImpl.provideResourceManagerProvider.get(),
          RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule),
          fillMedicationInstructionsInteractor());
    }

    @Override
    public void inject(FillMedicationInstructionsFragment fragment) {
      injectFillMedicationInstructionsFragment(fragment);
    }

    /**
     * Each injection builds the interactor and presenter anew.
     */
    private FillMedicationInstructionsFragment injectFillMedicationInstructionsFragment(FillMedicationInstructionsFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance,
          presenterOfFillMedicationInstructionsViewState());
      return instance;
    }
  }

  // Component for the strip-loading step.
  private static final class LoadStripComponentImpl implements LoadStripComponent {
    private final LoadStripModule loadStripModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private LoadStripComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        LoadStripModule loadStripModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.loadStripModule = loadStripModuleParam;
    }

    /**
     * Made from the screen module alone. Any device access therefore goes through the shared
     * interactors passed to the presenter, not through this one.
     */
    private LoadStripInteractor loadStripInteractor() {
      return LoadStripModule_ProvideInteractorFactory.provideInteractor(loadStripModule);
    }

    /**
     * The mapper is the last argument here. The two shared interactors come in
     * workflow-then-common order, so reordering this module's parameters means updating this call.
     */
    private LoadStripContract.Presenter<LoadStripViewState> presenterOfLoadStripViewState() {
      return LoadStripModule_ProvidePresenterFactory.providePresenter(loadStripModule,
          applicationComponentImpl.provideResourceManagerProvider.get(),
          RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule),
          applicationComponentImpl.provideDosellWorkflowInteractorProvider.get(),
          applicationComponentImpl.provideDosellCommonInteractorProvider.get(),
          loadStripInteractor(),
          MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule));
    }

    @Override
    public void inject(LoadStripFragment fragment) {
      injectLoadStripFragment(fragment);
    }

    /**
     * One new interactor and presenter per fragment injected.
     */
    private LoadStripFragment injectLoadStripFragment(LoadStripFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance, presenterOfLoadStripViewState());
      return instance;
    }
  }

  // Component for the fill-medication step that selects an operation.
  private static final class FMSelectOperationComponentImpl implements FMSelectOperationComponent {
    /**
     * The field takes the class name with a lower-case first letter, hence
     * fMSelectOperationModule.
     */
    private final FMSelectOperationModule fMSelectOperationModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private FMSelectOperationComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        FMSelectOperationModule fMSelectOperationModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.fMSelectOperationModule = fMSelectOperationModuleParam;
    }

    /**
     * Made from the screen module alone.
     */
    private FMSelectOperationInteractor fMSelectOperationInteractor() {
      return FMSelectOperationModule_ProvideInteractorFactory.provideInteractor(fMSelectOperationModule);
    }

    /**
     * Rx comes first and the resource manager last. Only the common shared interactor is passed,
     * not the workflow one.
     */
    private FMSelectOperationContract.Presenter<FMSelectOperationViewState> presenterOfFMSelectOperationViewState() {
      return FMSelectOperationModule_ProvidePresenterFactory.providePresenter(fMSelectOperationModule,
          RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule),
          fMSelectOperationInteractor(),
          applicationComponentImpl.provideDosellCommonInteractorProvider.get(),
          applicationComponentImpl.provideResourceManagerProvider.get());
    }

    @Override
    public void inject(FMSelectOperationFragment fragment) {
      injectFMSelectOperationFragment(fragment);
    }

    /**
     * One new interactor and presenter per fragment injected.
     */
    private FMSelectOperationFragment injectFMSelectOperationFragment(FMSelectOperationFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance,
          presenterOfFMSelectOperationViewState());
      return instance;
    }
  }

  // Component for the shared instructions fragment type.
  private static final class InstructionsFragmentComponentImpl implements InstructionsFragmentComponent {
    private final InstructionsFragmentModule instructionsFragmentModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private InstructionsFragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        InstructionsFragmentModule instructionsFragmentModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.instructionsFragmentModule = instructionsFragmentModuleParam;
    }

    /**
     * The presenter comes from the module alone, with nothing from the application component.
     */
    private InstructionsContract.Presenter<InstructionsViewState> presenterOfInstructionsViewState() {
      return InstructionsFragmentModule_ProvidePresenterFactory.providePresenter(instructionsFragmentModule);
    }

    /**
     * Takes AbstractInstructionsFragment, so any subclass passed in gets a presenter built the
     * same way, differing only by what its module carries.
     */
    @Override
    public void inject(AbstractInstructionsFragment fragment) {
      injectAbstractInstructionsFragment(fragment);
    }

    private AbstractInstructionsFragment injectAbstractInstructionsFragment(AbstractInstructionsFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance, presenterOfInstructionsViewState());
      return instance;
    }
  }

  // Component for the manuals activity.
  private static final class ManualsActivityComponentImpl implements ManualsActivityComponent {
    private final ManualsActivityModule manualsActivityModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private ManualsActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ManualsActivityModule manualsActivityModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.manualsActivityModule = manualsActivityModuleParam;
    }

    /**
     * Gets the resource manager, the common interactor and Rx. It gets no mapper and no workflow
     * interactor.
     */
    private ManualsContract.Presenter<ManualsViewState> presenterOfManualsViewState() {
      return ManualsActivityModule_ProvidePresenterFactory.providePresenter(manualsActivityModule,
          applicationComponentImpl.provideResourceManagerProvider.get(),
          applicationComponentImpl.provideDosellCommonInteractorProvider.get(),
          RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule));
    }

    @Override
    public void inject(ManualsActivity activity) {
      injectManualsActivity(activity);
    }

    /**
     * One new presenter per activity injected.
     */
    private ManualsActivity injectManualsActivity(ManualsActivity instance) {
      MVPBaseActivity_MembersInjector.injectPresenter(instance, presenterOfManualsViewState());
      return instance;
    }
  }

  // Component for the fragment inside the manuals activity.
  private static final class ManualsFragmentComponentImpl implements ManualsFragmentComponent {
    private final ManualsFragmentModule manualsFragmentModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private ManualsFragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ManualsFragmentModule manualsFragmentModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.manualsFragmentModule = manualsFragmentModuleParam;
    }

    /**
     * The presenter comes from the module alone.
     */
    private ManualsFragmentContract.Presenter<ManualsFragmentViewState> presenterOfManualsFragmentViewState() {
      return ManualsFragmentModule_ProvidePresenterFactory.providePresenter(manualsFragmentModule);
    }

    @Override
    public void inject(ManualsFragment manualsFragment) {
      injectManualsFragment(manualsFragment);
    }

    /**
     * One new presenter per fragment injected.
     */
    private ManualsFragment injectManualsFragment(ManualsFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance,
          presenterOfManualsFragmentViewState());
      return instance;
    }
  }

  // Component for the Dosell menu activity.
  private static final class DosellMenuActivityComponentImpl implements DosellMenuActivityComponent {
    private final DosellMenuActivityModule dosellMenuActivityModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private DosellMenuActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        DosellMenuActivityModule dosellMenuActivityModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.dosellMenuActivityModule = dosellMenuActivityModuleParam;
    }

    /**
     * A new interactor per injection over the single DosellManager.
     */
    private DosellMenuInteractor dosellMenuInteractor() {
      return DosellMenuActivityModule_ProvideInteractorFactory.provideInteractor(dosellMenuActivityModule,
          applicationComponentImpl.provideDosellManagerProvider.get());
    }

    /**
     * Gets every shared Dosell piece: resource manager, mapper, Rx, both shared interactors and
     * the fresh menu interactor.
     */
    private DosellMenuContract.Presenter<DosellMenuViewState> presenterOfDosellMenuViewState() {
      return DosellMenuActivityModule_ProvidePresenterFactory.providePresenter(dosellMenuActivityModule,
          applicationComponentImpl.provideResourceManagerProvider.get(),
          MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule),
          RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule),
          applicationComponentImpl.provideDosellCommonInteractorProvider.get(),
          applicationComponentImpl.provideDosellWorkflowInteractorProvider.get(),
          dosellMenuInteractor());
    }

    @Override
    public void inject(DosellMenuActivity dosellMenuActivity) {
      injectDosellMenuActivity(dosellMenuActivity);
    }

    /**
     * Each injection builds the interactor and presenter anew.
     */
    private DosellMenuActivity injectDosellMenuActivity(DosellMenuActivity instance) {
      MVPBaseActivity_MembersInjector.injectPresenter(instance, presenterOfDosellMenuViewState());
      return instance;
    }
  }

  // Component for the fragment inside the Dosell menu activity.
  private static final class DosellMenuFragmentComponentImpl implements DosellMenuFragmentComponent {
    private final DosellMenuFragmentModule dosellMenuFragmentModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private DosellMenuFragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        DosellMenuFragmentModule dosellMenuFragmentModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.dosellMenuFragmentModule = dosellMenuFragmentModuleParam;
    }

    /**
     * Besides the DosellManager, this interactor also receives a mapper of its own.
     */
    private DosellMenuFragmentInteractor dosellMenuFragmentInteractor() {
      return DosellMenuFragmentModule_ProvideInteractorFactory.provideInteractor(dosellMenuFragmentModule,
          applicationComponentImpl.provideDosellManagerProvider.get(),
          MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule));
    }

    /**
     * The mapper is requested from MapperModule again for the presenter. This is a second call,
     * separate from the one made for the interactor just above.
     */
    private DosellMenuFragmentContract.Presenter<DosellMenuFragmentViewState> presenterOfDosellMenuFragmentViewState() {
      return DosellMenuFragmentModule_ProvidePresenterFactory.providePresenter(dosellMenuFragmentModule,
          applicationComponentImpl.provideDosellCommonInteractorProvider.get(),
          applicationComponentImpl.provideResourceManagerProvider.get(),
          RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule),
          dosellMenuFragmentInteractor(),
          applicationComponentImpl.provideDosellWorkflowInteractorProvider.get(),
          MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule));
    }

    @Override
    public void inject(DosellMenuFragment dosellMenuFragment) {
      injectDosellMenuFragment(dosellMenuFragment);
    }

    /**
     * Each injection builds the interactor, the presenter and both mapper requests anew.
     */
    private DosellMenuFragment injectDosellMenuFragment(DosellMenuFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance,
          presenterOfDosellMenuFragmentViewState());
      return instance;
    }
  }

  // Component for the hatch-opening screen.
  private static final class OpenHatchComponentImpl implements OpenHatchComponent {
    private final OpenHatchModule openHatchModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private OpenHatchComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        OpenHatchModule openHatchModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.openHatchModule = openHatchModuleParam;
    }

    /**
     * A new interactor over the single DosellManager.
     */
    private OpenHatchInteractor openHatchInteractor() {
      return OpenHatchModule_ProvideInteractorFactory.provideInteractor(openHatchModule,
          applicationComponentImpl.provideDosellManagerProvider.get());
    }

    /**
     * Gets the resource manager, Rx, the workflow and common interactors, and the fresh hatch
     * interactor, in the order of this module's parameters.
     */
    private OpenHatchContract.Presenter<OpenHatchViewState> presenterOfOpenHatchViewState() {
      return OpenHatchModule_ProvidePresenterFactory.providePresenter(openHatchModule,
          applicationComponentImpl.provideResourceManagerProvider.get(),
          RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule),
          applicationComponentImpl.provideDosellWorkflowInteractorProvider.get(),
          applicationComponentImpl.provideDosellCommonInteractorProvider.get(),
          openHatchInteractor());
    }

    @Override
    public void inject(OpenHatchFragment fragment) {
      injectOpenHatchFragment(fragment);
    }

    /**
     * One new interactor and presenter per fragment injected.
     */
    private OpenHatchFragment injectOpenHatchFragment(OpenHatchFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance, presenterOfOpenHatchViewState());
      return instance;
    }
  }

  // Component for the premium activity. It is the only screen component here that draws on the
  // app-wide context, settings, repository, bus and service helper rather than on the shared
  // Dosell interactors.
  private static final class DosellPremiumActivityComponentImpl implements DosellPremiumActivityComponent {
    private final DosellPremiumActivityModule dosellPremiumActivityModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private DosellPremiumActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        DosellPremiumActivityModule dosellPremiumActivityModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.dosellPremiumActivityModule = dosellPremiumActivityModuleParam;
    }

    /**
     * The LogoutHelper is built from the single application context on each injection.
     */
    private LogoutHelper logoutHelper() {
      return DosellPremiumActivityModule_ProvideLogoutHelperFactory.provideLogoutHelper(dosellPremiumActivityModule,
          applicationComponentImpl.providesContextProvider.get());
    }

    /**
     * The interactor reads from the same UserSettings and Repository objects that the rest of the
     * app is given.
     */
    private DosellPremiumInteractor dosellPremiumInteractor() {
      return DosellPremiumActivityModule_ProvideInteractorFactory.provideInteractor(dosellPremiumActivityModule,
          applicationComponentImpl.providesUserSettingsProvider.get(),
          applicationComponentImpl.providesRepositoryProvider.get());
    }

    /**
     * The presenter shares the app's one Bus and ServiceHelper, and the same UserSettings that
     * also backs the Dosell workflow state. It gets a fresh LogoutHelper and interactor.
     */
    private DosellPremiumContract.Presenter<DosellPremiumViewState> presenterOfDosellPremiumViewState() {
      return DosellPremiumActivityModule_ProvidePresenterFactory.providePresenter(dosellPremiumActivityModule,
          applicationComponentImpl.providesBusProvider.get(),
          applicationComponentImpl.providesServiceHelperProvider.get(),
          applicationComponentImpl.providesUserSettingsProvider.get(), logoutHelper(),
          applicationComponentImpl.provideResourceManagerProvider.get(),
          RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule),
          dosellPremiumInteractor());
    }

    @Override
    public void inject(DosellPremiumActivity dosellPremiumActivity) {
      injectDosellPremiumActivity(dosellPremiumActivity);
    }

    /**
     * Each injection builds the helper, interactor and presenter anew.
     */
    private DosellPremiumActivity injectDosellPremiumActivity(DosellPremiumActivity instance) {
      MVPBaseActivity_MembersInjector.injectPresenter(instance,
          presenterOfDosellPremiumViewState());
      return instance;
    }
  }

  // Holds the app-wide providers and the inject and plus methods. It is the object build() returns
  // as ApplicationComponent.
  private static final class ApplicationComponentImpl implements ApplicationComponent {
    /**
     * Kept because provideDrawerMenuProvider is called with it on every MainActivity injection.
     * The two routers use it only once, inside initialize.
     */
    private final FlavorModule flavorModule;

    /**
     * Kept because screen components request the Dosell info mapper from it each time they build
     * something.
     */
    private final MapperModule mapperModule;

    /**
     * Kept because screen components call provideRx with it on each injection.
     */
    private final RxModule rxModule;

    /**
     * A self reference passed to each screen component so it can read this component's providers
     * and modules.
     */
    private final ApplicationComponentImpl applicationComponentImpl = this;

    /**
     * Each Provider field is set once in initialize and wraps its factory in DoubleCheck. The
     * first get() builds the object, and later calls from any thread return that same object.
     */
    private Provider<Context> providesContextProvider;

    /**
     * Within this component the credentials preferences feed only the DosellManager.
     */
    private Provider<SharedPreferences> providesCredentialsSharedPrefProvider;

    /**
     * The single UserSettings. It feeds the Dosell workflow state and the premium interactor and
     * presenter.
     */
    private Provider<UserSettings> providesUserSettingsProvider;

    /**
     * The single Repository, given to AlarmActivity, both NFC activities and the premium
     * interactor.
     */
    private Provider<Repository> providesRepositoryProvider;

    /**
     * The single Bus. LockScreenActivity and the premium presenter receive this same object.
     */
    private Provider<Bus> providesBusProvider;

    /**
     * The single ServiceHelper, given here to the premium presenter.
     */
    private Provider<ServiceHelper> providesServiceHelperProvider;

    /**
     * The single resource manager, passed to almost every Dosell presenter.
     */
    private Provider<MVPResourceManager> provideResourceManagerProvider;

    /**
     * The single DosellManager. Six screen interactors and the common interactor are all built
     * over it.
     */
    private Provider<DosellManager> provideDosellManagerProvider;

    /**
     * The single common Dosell interactor. Built from the DosellManager and resource manager, it
     * is shared by most Dosell presenters.
     */
    private Provider<DosellCommonInteractor> provideDosellCommonInteractorProvider;

    /**
     * The router choice comes from FlavorModule. It is held once and handed to every class that
     * takes a MainActivityRouter.
     */
    private Provider<MainActivityRouter> provideMainActivityRouterProvider;

    /**
     * Held once and shared by MainActivity, AlarmsListFragment and the alarm notification
     * receiver.
     */
    private Provider<AlarmActivityRouter> provideAlarmActivityRouterProvider;

    /**
     * The single workflow state, reachable only through the workflow interactor below.
     */
    private Provider<DosellWorkflowState> provideDosellWorkflowStateProvider;

    /**
     * Wraps the single workflow state, so every screen that gets the workflow interactor works on
     * that one state.
     */
    private Provider<DosellWorkflowInteractor> provideDosellWorkflowInteractorProvider;

    /**
     * The application and workflow modules are not stored, since their only use is inside
     * initialize.
     */
    private ApplicationComponentImpl(ApplicationModule applicationModuleParam,
        FlavorModule flavorModuleParam, DosellWorkflowModule dosellWorkflowModuleParam,
        MapperModule mapperModuleParam, RxModule rxModuleParam) {
      this.flavorModule = flavorModuleParam;
      this.mapperModule = mapperModuleParam;
      this.rxModule = rxModuleParam;
      initialize(applicationModuleParam, flavorModuleParam, dosellWorkflowModuleParam,
          mapperModuleParam, rxModuleParam);
    }

    /**
     * Order matters. A provider must be assigned before it is passed to another's factory, or that
     * factory would capture a null field. Context and preferences come first, then the objects
     * built from them.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationModule applicationModuleParam,
        final FlavorModule flavorModuleParam, final DosellWorkflowModule dosellWorkflowModuleParam,
        final MapperModule mapperModuleParam, final RxModule rxModuleParam) {
      // Context comes first because the resource manager and DosellManager providers take it as
      // input.
      this.providesContextProvider = DoubleCheck.provider(ApplicationModule_ProvidesContextFactory.create(applicationModuleParam));
      // Must exist before the DosellManager line, which captures it.
      this.providesCredentialsSharedPrefProvider = DoubleCheck.provider(ApplicationModule_ProvidesCredentialsSharedPrefFactory.create(applicationModuleParam));
      // Must exist before the workflow state line further down, which captures it.
      this.providesUserSettingsProvider = DoubleCheck.provider(ApplicationModule_ProvidesUserSettingsFactory.create(applicationModuleParam));
      // Set up here, but created only on the first get(), for example when AlarmActivity is
      // injected.
      this.providesRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvidesRepositoryFactory.create(applicationModuleParam));
      // Created on the first get(), so a component that never injects the lock screen or premium
      // screen never builds the Bus.
      this.providesBusProvider = DoubleCheck.provider(ApplicationModule_ProvidesBusFactory.create(applicationModuleParam));
      // Set up here and created on its first get(), the first time the premium presenter is built.
      this.providesServiceHelperProvider = DoubleCheck.provider(ApplicationModule_ProvidesServiceHelperFactory.create(applicationModuleParam));
      // Receives the context provider, not the context itself, so the context is resolved only
      // when the resource manager is first built.
      this.provideResourceManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideResourceManagerFactory.create(applicationModuleParam,
          providesContextProvider));
      // RxModule_ProvideRxFactory.create gives an unscoped provider. Because the manager itself is
      // held once, Rx is asked for it only when the manager is first built.
      this.provideDosellManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideDosellManagerFactory.create(applicationModuleParam,
          providesContextProvider, providesCredentialsSharedPrefProvider,
          RxModule_ProvideRxFactory.create(rxModuleParam)));
      // Must follow both the DosellManager and resource manager lines, whose providers it
      // captures.
      this.provideDosellCommonInteractorProvider = DoubleCheck.provider(ApplicationModule_ProvideDosellCommonInteractorFactory.create(applicationModuleParam,
          provideDosellManagerProvider, provideResourceManagerProvider));
      // The flavour's main router. Because DoubleCheck holds it once, login, notifications,
      // services, the receiver, NFC and the group screen all get the same router.
      this.provideMainActivityRouterProvider = DoubleCheck.provider(FlavorModule_ProvideMainActivityRouterFactory.create(flavorModuleParam));
      // The flavour's alarm router, likewise held once for all its users.
      this.provideAlarmActivityRouterProvider = DoubleCheck.provider(FlavorModule_ProvideAlarmActivityRouterFactory.create(flavorModuleParam));
      // Built from UserSettings, so the workflow state depends on the same settings object the
      // premium screen gets.
      this.provideDosellWorkflowStateProvider = DoubleCheck.provider(DosellWorkflowModule_ProvideDosellWorkflowStateFactory.create(dosellWorkflowModuleParam,
          providesUserSettingsProvider));
      // Must follow the workflow state line, whose provider it captures.
      this.provideDosellWorkflowInteractorProvider = DoubleCheck.provider(DosellWorkflowModule_ProvideDosellWorkflowInteractorFactory.create(dosellWorkflowModuleParam,
          provideDosellWorkflowStateProvider));
    }

    /**
     * Each inject(...) forwards to a private injectX method that sets that class's members from
     * the providers above. A get() there may be the first, and then it builds that single instance
     * on the caller's thread.
     */
    @Override
    public void inject(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }

    @Override
    public void inject(AlarmActivity alarmActivity) {
      injectAlarmActivity(alarmActivity);
    }

    @Override
    public void inject(LockScreenActivity lockScreenActivity) {
      injectLockScreenActivity(lockScreenActivity);
    }

    @Override
    public void inject(WebviewAlarmActivity webViewAlarmActivity) {
    }

    @Override
    public void inject(BaseLoginActivity baseLoginActivity) {
      injectBaseLoginActivity(baseLoginActivity);
    }

    @Override
    public void inject(AlarmsListFragment alarmsListFragment) {
      injectAlarmsListFragment(alarmsListFragment);
    }

    @Override
    public void inject(SelectRespondentGroupFragment selectRespondentGroupFragment) {
      injectSelectRespondentGroupFragment(selectRespondentGroupFragment);
    }

    @Override
    public void inject(ObrazoNotificationManager obrazoNotificationManager) {
      injectObrazoNotificationManager(obrazoNotificationManager);
    }

    @Override
    public void inject(ObrazoForegroundService obrazoForegroundService) {
      injectObrazoForegroundService(obrazoForegroundService);
    }

    @Override
    public void inject(TwilioNotificationService twilioNotificationService) {
      injectTwilioNotificationService(twilioNotificationService);
    }

    @Override
    public void inject(AlarmNotificationBroadcastReceiver alarmNotificationBroadcastReceiver) {
      injectAlarmNotificationBroadcastReceiver(alarmNotificationBroadcastReceiver);
    }

    @Override
    public void inject(NFCActivity nfcActivity) {
      injectNFCActivity(nfcActivity);
    }

    @Override
    public void inject(NFCForegroundActivity nfcForegroundActivity) {
      injectNFCForegroundActivity(nfcForegroundActivity);
    }

    /**
     * Each plus(...) refuses a null module with a NullPointerException and returns a new screen
     * component on every call. Nothing is cached, so two calls give two components over the same
     * parent single instances.
     */
    @Override
    public ConfigDosellActivityComponent plus(ConfigDosellActivityModule configDosellActivityModule) {
      Preconditions.checkNotNull(configDosellActivityModule);
      return new ConfigDosellActivityComponentImpl(applicationComponentImpl,
          configDosellActivityModule);
    }

    @Override
    public DosellConfigFragmentComponent plus(DosellConfigFragmentModule dosellConfigFragmentModule) {
      Preconditions.checkNotNull(dosellConfigFragmentModule);
      return new DosellConfigFragmentComponentImpl(applicationComponentImpl,
          dosellConfigFragmentModule);
    }

    @Override
    public InitialConfigDosellFragmentComponent plus(InitialConfigDosellFragmentModule initialConfigDosellFragmentModule) {
      Preconditions.checkNotNull(initialConfigDosellFragmentModule);
      return new InitialConfigDosellFragmentComponentImpl(applicationComponentImpl,
          initialConfigDosellFragmentModule);
    }

    @Override
    public ConnectToDosellActivityComponent plus(ConnectToDosellActivityModule connectToDosellActivityModule) {
      Preconditions.checkNotNull(connectToDosellActivityModule);
      return new ConnectToDosellActivityComponentImpl(applicationComponentImpl,
          connectToDosellActivityModule);
    }

    @Override
    public ConnectFragmentComponent plus(ConnectFragmentModule connectFragmentModule) {
      Preconditions.checkNotNull(connectFragmentModule);
      return new ConnectFragmentComponentImpl(applicationComponentImpl, connectFragmentModule);
    }

    @Override
    public ConfirmAlreadyConfiguredFragmentComponent plus(ConfirmAlreadyConfiguredFragmentModule confirmAlreadyConfiguredFragmentModule) {
      Preconditions.checkNotNull(confirmAlreadyConfiguredFragmentModule);
      return new ConfirmAlreadyConfiguredFragmentComponentImpl(applicationComponentImpl,
          confirmAlreadyConfiguredFragmentModule);
    }

    @Override
    public ConfirmNotConfiguredFragmentComponent plus(ConfirmNotConfiguredFragmentModule confirmNotConfiguredFragmentModule) {
      Preconditions.checkNotNull(confirmNotConfiguredFragmentModule);
      return new ConfirmNotConfiguredFragmentComponentImpl(applicationComponentImpl,
          confirmNotConfiguredFragmentModule);
    }

    @Override
    public FillMedicationComponent plus(FillMedicationModule fillMedicationModule) {
      Preconditions.checkNotNull(fillMedicationModule);
      return new FillMedicationComponentImpl(applicationComponentImpl, fillMedicationModule);
    }

    @Override
    public FillMedicationConfirmNameComponent plus(FillMedicationConfirmNameModule fillMedicationConfirmNameModule) {
      Preconditions.checkNotNull(fillMedicationConfirmNameModule);
      return new FillMedicationConfirmNameComponentImpl(applicationComponentImpl,
          fillMedicationConfirmNameModule);
    }

    @Override
    public ConfirmRemoveEmptySatchetComponent plus(ConfirmRemoveEmptySatchetModule confirmRemoveEmptySatchetModule) {
      Preconditions.checkNotNull(confirmRemoveEmptySatchetModule);
      return new ConfirmRemoveEmptySatchetComponentImpl(applicationComponentImpl,
          confirmRemoveEmptySatchetModule);
    }

    /**
     * The parameter name differs from the type, but the module is stored as
     * enterDateLastSatchetModule in the screen component.
     */
    @Override
    public EnterDateLastSatchetComponent plus(EnterDateLastSatchetModule fmEnterLastSatchetModule) {
      Preconditions.checkNotNull(fmEnterLastSatchetModule);
      return new EnterDateLastSatchetComponentImpl(applicationComponentImpl,
          fmEnterLastSatchetModule);
    }

    @Override
    public FillMedicationInstructionsComponent plus(FillMedicationInstructionsModule fillMedicationInstructionsModule) {
      Preconditions.checkNotNull(fillMedicationInstructionsModule);
      return new FillMedicationInstructionsComponentImpl(applicationComponentImpl,
          fillMedicationInstructionsModule);
    }

    @Override
    public LoadStripComponent plus(LoadStripModule loadStripModule) {
      Preconditions.checkNotNull(loadStripModule);
      return new LoadStripComponentImpl(applicationComponentImpl, loadStripModule);
    }

    /**
     * The parameter has a longer name, but the component stores the module as
     * fMSelectOperationModule.
     */
    @Override
    public FMSelectOperationComponent plus(FMSelectOperationModule fillMedicationSelectOperationModule) {
      Preconditions.checkNotNull(fillMedicationSelectOperationModule);
      return new FMSelectOperationComponentImpl(applicationComponentImpl,
          fillMedicationSelectOperationModule);
    }

    @Override
    public InstructionsFragmentComponent plus(InstructionsFragmentModule instructionsFragmentModule) {
      Preconditions.checkNotNull(instructionsFragmentModule);
      return new InstructionsFragmentComponentImpl(applicationComponentImpl,
          instructionsFragmentModule);
    }

    @Override
    public ManualsActivityComponent plus(ManualsActivityModule manualsActivityModule) {
      Preconditions.checkNotNull(manualsActivityModule);
      return new ManualsActivityComponentImpl(applicationComponentImpl, manualsActivityModule);
    }

    @Override
    public ManualsFragmentComponent plus(ManualsFragmentModule manualsFragmentModule) {
      Preconditions.checkNotNull(manualsFragmentModule);
      return new ManualsFragmentComponentImpl(applicationComponentImpl, manualsFragmentModule);
    }

    @Override
    public DosellMenuActivityComponent plus(DosellMenuActivityModule dosellMenuActivityModule) {
      Preconditions.checkNotNull(dosellMenuActivityModule);
      return new DosellMenuActivityComponentImpl(applicationComponentImpl,
          dosellMenuActivityModule);
    }

    @Override
    public DosellMenuFragmentComponent plus(DosellMenuFragmentModule dosellMenuFragmentModule) {
      Preconditions.checkNotNull(dosellMenuFragmentModule);
      return new DosellMenuFragmentComponentImpl(applicationComponentImpl,
          dosellMenuFragmentModule);
    }

    @Override
    public OpenHatchComponent plus(OpenHatchModule openHatchModule) {
      Preconditions.checkNotNull(openHatchModule);
      return new OpenHatchComponentImpl(applicationComponentImpl, openHatchModule);
    }

    @Override
    public DosellPremiumActivityComponent plus(DosellPremiumActivityModule dosellPremiumActivityModule) {
      Preconditions.checkNotNull(dosellPremiumActivityModule);
      return new DosellPremiumActivityComponentImpl(applicationComponentImpl,
          dosellPremiumActivityModule);
    }

    /**
     * The drawer provider is not held once: each MainActivity injection calls FlavorModule for a
     * new one. The alarm router, by contrast, is the component's single instance.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectDrawerMenuProvider(instance,
          FlavorModule_ProvideDrawerMenuProviderFactory.provideDrawerMenuProvider(flavorModule));
      MainActivity_MembersInjector.injectAlarmActivityRouter(instance,
          provideAlarmActivityRouterProvider.get());
      return instance;
    }

    /**
     * AlarmActivity receives the same Repository object as the NFC activities.
     */
    private AlarmActivity injectAlarmActivity(AlarmActivity instance) {
      AlarmActivity_MembersInjector.injectRepository(instance, providesRepositoryProvider.get());
      return instance;
    }

    /**
     * The lock screen gets the one Bus, the same object the premium presenter receives.
     */
    private LockScreenActivity injectLockScreenActivity(LockScreenActivity instance) {
      LockScreenActivity_MembersInjector.injectBus(instance, providesBusProvider.get());
      return instance;
    }

    /**
     * The parameter is the base class, so any login activity subclass passed in gets the main
     * router.
     */
    private BaseLoginActivity injectBaseLoginActivity(BaseLoginActivity instance) {
      BaseLoginActivity_MembersInjector.injectMainActivityRouter(instance,
          provideMainActivityRouterProvider.get());
      return instance;
    }

    /**
     * The list fragment gets the alarm router shared with MainActivity and the receiver.
     */
    private AlarmsListFragment injectAlarmsListFragment(AlarmsListFragment instance) {
      AlarmsListFragment_MembersInjector.injectAlarmActivityRouter(instance,
          provideAlarmActivityRouterProvider.get());
      return instance;
    }

    /**
     * The group screen receives the main router.
     */
    private SelectRespondentGroupFragment injectSelectRespondentGroupFragment(
        SelectRespondentGroupFragment instance) {
      SelectRespondentGroupFragment_MembersInjector.injectMainActivityRouter(instance,
          provideMainActivityRouterProvider.get());
      return instance;
    }

    /**
     * The notification manager receives the single main router.
     */
    private ObrazoNotificationManager injectObrazoNotificationManager(
        ObrazoNotificationManager instance) {
      ObrazoNotificationManager_MembersInjector.injectMainActivityRouter(instance,
          provideMainActivityRouterProvider.get());
      return instance;
    }

    /**
     * The foreground service receives the same main router instance.
     */
    private ObrazoForegroundService injectObrazoForegroundService(
        ObrazoForegroundService instance) {
      ObrazoForegroundService_MembersInjector.injectMainActivityRouter(instance,
          provideMainActivityRouterProvider.get());
      return instance;
    }

    /**
     * The Twilio service receives the single main router too.
     */
    private TwilioNotificationService injectTwilioNotificationService(
        TwilioNotificationService instance) {
      TwilioNotificationService_MembersInjector.injectMainActivityRouter(instance,
          provideMainActivityRouterProvider.get());
      return instance;
    }

    /**
     * The receiver is the only target here that gets both routers.
     */
    private AlarmNotificationBroadcastReceiver injectAlarmNotificationBroadcastReceiver(
        AlarmNotificationBroadcastReceiver instance) {
      AlarmNotificationBroadcastReceiver_MembersInjector.injectMainActivityRouter(instance,
          provideMainActivityRouterProvider.get());
      AlarmNotificationBroadcastReceiver_MembersInjector.injectAlarmActivityRouter(instance,
          provideAlarmActivityRouterProvider.get());
      return instance;
    }

    /**
     * NFCActivity gets the main router and the repository.
     */
    private NFCActivity injectNFCActivity(NFCActivity instance) {
      NFCActivity_MembersInjector.injectMainActivityRouter(instance,
          provideMainActivityRouterProvider.get());
      NFCActivity_MembersInjector.injectRepository(instance, providesRepositoryProvider.get());
      return instance;
    }

    /**
     * Uses NFCActivity's member injector. That call compiles only because NFCForegroundActivity is
     * an NFCActivity, so it receives the same two members.
     */
    private NFCForegroundActivity injectNFCForegroundActivity(NFCForegroundActivity instance) {
      NFCActivity_MembersInjector.injectMainActivityRouter(instance,
          provideMainActivityRouterProvider.get());
      NFCActivity_MembersInjector.injectRepository(instance, providesRepositoryProvider.get());
      return instance;
    }
  }
}
