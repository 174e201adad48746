/*
 * Checks under Robolectric that the app is already prepared before any screen runs, and that the
 * package's launch intent leads to a login form a user can fill in. Once the application object
 * exists, the core singleton must hold both a repository and an application component.
 */
package com.obrazo.reception.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.obrazo.reception.R;
import com.obrazo.reception.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsTheCoreThenTheLauncherShowsTheLoginForm() {
        // Robolectric has created the manifest's application before the test body runs, so its
        // ready flag can be read directly.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ObrazoReceptionApplication);
        assertTrue(((ObrazoReceptionApplication) app).isApplicationReady);
        ObrazoCore core = ObrazoCore.getInstance();
        assertNotNull(core.getRepository());
        assertNotNull(core.getApplicationComponent());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must name the login activity.
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views are laid out
        // before the visibility checks.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.editTextUserName).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.editTextPassword).getVisibility());
        assertTrue(login.findViewById(R.id.buttonSignIn).isShown());
    }
}
