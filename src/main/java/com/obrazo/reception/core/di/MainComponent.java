/*
 * Declares the entry points of the app's object graph. The inject methods take an object that
 * already exists and supply its dependencies. The plus methods take a screen module and return a
 * child component for that screen. Both groups are overloads that differ only by parameter type,
 * so Java picks the method from the argument's static type at the call site. A mismatch in that
 * static type is caught at compile time or silently routes to a supertype's overload.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.core.ObrazoForegroundService;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.di.ConfigDosellActivityComponent;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.di.ConfigDosellActivityModule;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.di.DosellConfigFragmentComponent;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.di.DosellConfigFragmentModule;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.di.InitialConfigDosellFragmentComponent;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.di.InitialConfigDosellFragmentModule;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.di.ConnectToDosellActivityComponent;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.di.ConnectToDosellActivityModule;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di.ConnectFragmentComponent;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di.ConnectFragmentModule;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.di.ConfirmAlreadyConfiguredFragmentComponent;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.di.ConfirmAlreadyConfiguredFragmentModule;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.di.ConfirmNotConfiguredFragmentComponent;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.di.ConfirmNotConfiguredFragmentModule;
import com.obrazo.reception.dosell.screens.fill_medication.activity.di.FillMedicationComponent;
import com.obrazo.reception.dosell.screens.fill_medication.activity.di.FillMedicationModule;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.di.FillMedicationConfirmNameComponent;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.di.FillMedicationConfirmNameModule;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.di.ConfirmRemoveEmptySatchetComponent;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.di.ConfirmRemoveEmptySatchetModule;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di.EnterDateLastSatchetComponent;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di.EnterDateLastSatchetModule;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.di.FillMedicationInstructionsComponent;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.di.FillMedicationInstructionsModule;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.di.LoadStripComponent;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.di.LoadStripModule;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.di.FMSelectOperationComponent;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.di.FMSelectOperationModule;
import com.obrazo.reception.dosell.screens.instructions.di.InstructionsFragmentComponent;
import com.obrazo.reception.dosell.screens.instructions.di.InstructionsFragmentModule;
import com.obrazo.reception.dosell.screens.manuals.activity.di.ManualsActivityComponent;
import com.obrazo.reception.dosell.screens.manuals.activity.di.ManualsActivityModule;
import com.obrazo.reception.dosell.screens.manuals.main.di.ManualsFragmentComponent;
import com.obrazo.reception.dosell.screens.manuals.main.di.ManualsFragmentModule;
import com.obrazo.reception.dosell.screens.menu.di.DosellMenuActivityComponent;
import com.obrazo.reception.dosell.screens.menu.di.DosellMenuActivityModule;
import com.obrazo.reception.dosell.screens.menu.main.di.DosellMenuFragmentComponent;
import com.obrazo.reception.dosell.screens.menu.main.di.DosellMenuFragmentModule;
import com.obrazo.reception.dosell.screens.open_hatch.di.OpenHatchComponent;
import com.obrazo.reception.dosell.screens.open_hatch.di.OpenHatchModule;
import com.obrazo.reception.dosell.screens.premium.di.DosellPremiumActivityComponent;
import com.obrazo.reception.dosell.screens.premium.di.DosellPremiumActivityModule;
import com.obrazo.reception.notification.AlarmNotificationBroadcastReceiver;
import com.obrazo.reception.notification.ObrazoNotificationManager;
import com.obrazo.reception.twilio.TwilioNotificationService;
import com.obrazo.reception.ui.activity.AlarmActivity;
import com.obrazo.reception.ui.activity.BaseLoginActivity;
import com.obrazo.reception.ui.activity.LockScreenActivity;
import com.obrazo.reception.ui.activity.MainActivity;
import com.obrazo.reception.ui.activity.NFCActivity;
import com.obrazo.reception.ui.activity.NFCForegroundActivity;
import com.obrazo.reception.ui.activity.WebviewAlarmActivity;
import com.obrazo.reception.ui.fragment.AlarmsListFragment;
import com.obrazo.reception.ui.fragment.SelectRespondentGroupFragment;

/**
 * No method here returns a dependency directly. Callers either hand over an object to be injected
 * or obtain a child component through plus and continue from there.
 */
public interface MainComponent {
    /**
     * Each object must be passed with the type that has its own overload. For example, a
     * MainActivity held in a BaseLoginActivity variable resolves to the BaseLoginActivity
     * overload, which targets that declared type.
     */
    void inject(MainActivity mainActivity);
    void inject(AlarmActivity alarmActivity);
    void inject(LockScreenActivity lockScreenActivity);
    void inject(WebviewAlarmActivity webViewAlarmActivity);
    /**
     * Takes the base login type, so any subclass that has no overload of its own and is passed
     * here goes through this one.
     */
    void inject(BaseLoginActivity baseLoginActivity);
    void inject(AlarmsListFragment alarmsListFragment);
    void inject(SelectRespondentGroupFragment selectRespondentGroupFragment);
    /**
     * Objects that are not screens are listed alongside activities and fragments, because
     * injection is requested per concrete type and every type needs its own method here.
     */
    void inject(ObrazoNotificationManager obrazoNotificationManager);
    void inject(ObrazoForegroundService obrazoForegroundService);
    void inject(TwilioNotificationService twilioNotificationService);
    void inject(AlarmNotificationBroadcastReceiver alarmNotificationBroadcastReceiver);
    void inject(NFCActivity nfcActivity);
    void inject(NFCForegroundActivity nfcForegroundActivity);

    /**
     *  for DOSELL
     */
    ConfigDosellActivityComponent plus(ConfigDosellActivityModule configDosellActivityModule);
    /**
     * The fragment components are created from this same parent, not from their activity's
     * component. A fragment therefore sees what this graph and its own module provide, without
     * relying on bindings added by the activity-level module.
     */
    DosellConfigFragmentComponent plus(DosellConfigFragmentModule dosellConfigFragmentModule);
    InitialConfigDosellFragmentComponent plus(InitialConfigDosellFragmentModule initialConfigDosellFragmentModule);

    /**
     * The connect flow declares four components here: one for the activity, one for the connect
     * fragment, and one for each of the two confirm variants.
     */
    ConnectToDosellActivityComponent plus(ConnectToDosellActivityModule connectToDosellActivityModule);
    ConnectFragmentComponent plus(ConnectFragmentModule connectFragmentModule);
    ConfirmAlreadyConfiguredFragmentComponent plus(ConfirmAlreadyConfiguredFragmentModule confirmAlreadyConfiguredFragmentModule);
    ConfirmNotConfiguredFragmentComponent plus(ConfirmNotConfiguredFragmentModule confirmNotConfiguredFragmentModule);

    /**
     * The fill-medication flow has seven components: one at activity level and six for its steps.
     * Each needs its own module instance at the call site.
     */
    FillMedicationComponent plus(FillMedicationModule fillMedicationModule);
    FillMedicationConfirmNameComponent plus(FillMedicationConfirmNameModule fillMedicationConfirmNameModule);
    ConfirmRemoveEmptySatchetComponent plus(ConfirmRemoveEmptySatchetModule confirmRemoveEmptySatchetModule);
    EnterDateLastSatchetComponent plus(EnterDateLastSatchetModule fmEnterLastSatchetModule);
    FillMedicationInstructionsComponent plus(FillMedicationInstructionsModule fillMedicationInstructionsModule);
    LoadStripComponent plus(LoadStripModule loadStripModule);
    FMSelectOperationComponent plus(FMSelectOperationModule fillMedicationSelectOperationModule);

    InstructionsFragmentComponent plus(InstructionsFragmentModule instructionsFragmentModule);

    ManualsActivityComponent plus(ManualsActivityModule manualsActivityModule);
    ManualsFragmentComponent plus(ManualsFragmentModule manualsFragmentModule);

    DosellMenuActivityComponent plus(DosellMenuActivityModule dosellMenuActivityModule);
    DosellMenuFragmentComponent plus(DosellMenuFragmentModule dosellMenuFragmentModule);

    /**
     * Open hatch and premium each have a single component, and no separate fragment component is
     * declared for them.
     */
    OpenHatchComponent plus(OpenHatchModule openHatchModule);
    DosellPremiumActivityComponent plus(DosellPremiumActivityModule dosellPremiumActivityModule);
}
