/*
 * Checks the login failures that must leave the user logged out. A wrong password shows the
 * server's error, and blank fields are refused before any request. A two-factor code dialog asks
 * again after each wrong code until the third one ends in an error. Dialogs are found by their
 * exact fragment tag, using the helpers borrowed from SessionTest.
 */
package com.obrazo.reception.ui;

import static com.obrazo.reception.ui.SessionTest.answer;
import static com.obrazo.reception.ui.SessionTest.dialog;
import static com.obrazo.reception.ui.SessionTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.obrazo.reception.AppTestCase;
import com.obrazo.reception.R;
import com.obrazo.reception.command.LoginCommand;
import com.obrazo.reception.ui.activity.LoginActivity;

import org.junit.Test;

public class LoginErrorsTest extends AppTestCase {
    /**
     * Exact fragment tags of the error dialog and the code dialog.
     */
    private static final String ERROR = "ERROR_FRAGMENT_TAG";
    private static final String CODE = "TAG_INPUT_CODE_DIALOG";

    @Test
    public void wrongPasswordShowsTheServersError() {
        LoginActivity login = startLauncher();
        typeLogin(login, "anna", "wrong");
        waitUntil("the error", () -> dialog(login, ERROR) != null);
        assertEquals(login.getString(R.string.error_bad_credentials), message(dialog(login, ERROR)));
        assertFalse(core.getUserSettings().isLoginOn());
        assertNull(core.getUserSettings().getAuthToken());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity login = startLauncher();
        EditText userName = login.findViewById(R.id.editTextUserName);
        EditText password = login.findViewById(R.id.editTextPassword);
        // A user name of only spaces counts as empty.
        typeLogin(login, "  ", "anna123");
        assertEquals(login.getString(R.string.login_error_empty_user_name), userName.getError().toString());
        // No login command is queued, so the refusal happened before any request.
        assertTrue(core.getServiceHelper().getPendingRequestsWithTheSameAction(LoginCommand.class.getName()).isEmpty());
        typeLogin(login, "anna", "");
        assertEquals(login.getString(R.string.login_error_empty_password), password.getError().toString());
        assertTrue(core.getServiceHelper().getPendingRequestsWithTheSameAction(LoginCommand.class.getName()).isEmpty());
        // Nor is a request running on the controller at index 0.
        assertFalse(login.getServerController(0).isRequestExecuting());
    }

    @Test
    public void wrongTwoFactorCodeIsAskedAgainUntilTooManyAttempts() {
        LoginActivity login = startLauncher();
        typeLogin(login, "cecilia", "cecilia123");
        waitUntil("the code dialog", () -> dialog(login, CODE) != null);
        assertEquals(login.getString(R.string.two_factor_message_sms), message(dialog(login, CODE)));
        // The first wrong code brings the dialog back with the wrong-code message in place of the
        // SMS prompt.
        answer(login, CODE, "111111");
        waitUntil("the code asked again", () -> dialog(login, CODE) != null
                && login.getString(R.string.two_factor_wrong_code).equals(message(dialog(login, CODE))));
        answer(login, CODE, "222222");
        waitUntil("the code asked again", () -> dialog(login, CODE) != null);
        // The third wrong code replaces the code dialog with the too-many-attempts error.
        answer(login, CODE, "333333");
        waitUntil("the error", () -> dialog(login, ERROR) != null);
        assertEquals(login.getString(R.string.two_factor_too_many_attempts), message(dialog(login, ERROR)));
        assertFalse(core.getUserSettings().isLoginOn());
        assertNull(core.getUserSettings().getAuthToken());
    }
}
