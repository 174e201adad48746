package com.obrazo.reception.ui.activity;

import android.os.Bundle;

import com.obrazo.reception.R;
import com.obrazo.reception.command.GetDictionaryCommand;
import com.obrazo.reception.command.GetRespondentCommand;
import com.obrazo.reception.core.MainActivityRouter;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.ObrazoForegroundService;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.ui.fragment.SelectRespondentGroupFragment;

import javax.inject.Inject;

/**
 * What every login screen shares: it stays open while nobody is logged in, ends a successful
 * login, and goes on to the respondent group choice and then to the main screen.
 */
public class BaseLoginActivity extends BaseNFCActivity {

    /**
     * Set by BaseLoginActivity_MembersInjector, so it must stay package-visible.
     */
    @Inject
    MainActivityRouter mainActivityRouter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injected before super.onCreate, because restored fragments may already reach the
        // router.
        ObrazoCore.getInstance().getApplicationComponent().inject(this);
        // A login screen is exactly what is shown while nobody is logged in.
        needCheckUserIsLoggedIn = false;
        super.onCreate(savedInstanceState);
    }

    /**
     * Marks the session as started once the credentials are saved, starts the foreground service
     * and loads the user's own respondent record followed by the dictionary. Then the respondent
     * groups are chosen.
     */
    protected void onLoggedIn() {
        LOG.trace("onLoggedIn");
        UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        userSettings.setIsLoginOn(true);
        ObrazoForegroundService.start(this);
        // These requests are fired without waiting. The group choice shows at once while the
        // respondent record and the dictionary load, and no result is awaited here.
        ObrazoCore.getInstance().getServiceHelper().getRequest(GetRespondentCommand.class.getName(),
                GetRespondentCommand.prepareParameters(GetDictionaryCommand.class.getName(), new Bundle()));
        showSelectRespondentGroups();
    }

    /**
     * The group choice of the login workflow opens the main screen and finishes this one when
     * the groups are saved.
     */
    protected void showSelectRespondentGroups() {
        // commitNow puts the fragment in place before this returns. State loss is allowed because
        // login can end after the state is saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, SelectRespondentGroupFragment.newInstance(true))
                .commitNowAllowingStateLoss();
    }

    protected void openMainScreen() {
        // The login screen finishes after starting the main screen, so it does not stay on the
        // back stack behind it.
        mainActivityRouter.startMainActivity(this);
        finish();
    }
}
