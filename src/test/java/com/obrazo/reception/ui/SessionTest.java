package com.obrazo.reception.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.obrazo.reception.AppTestCase;
import com.obrazo.reception.R;
import com.obrazo.reception.ui.activity.LoginActivity;
import com.obrazo.reception.ui.activity.MainActivity;
import com.obrazo.reception.ui.fragment.SelectRespondentGroupFragment;

import org.junit.Test;

public class SessionTest extends AppTestCase {
    @Test
    public void logInChooseGroupsAndReachTheMainScreen() {
        LoginActivity login = startLauncher();
        typeLogin(login, "anna", "anna123");
        waitUntil("the group choice", () -> fragmentIn(login, SelectRespondentGroupFragment.class) != null);
        assertTrue(core.getUserSettings().isLoginOn());

        SelectRespondentGroupFragment groups = fragmentIn(login, SelectRespondentGroupFragment.class);
        RecyclerView list = groups.requireView().findViewById(R.id.groupsRecyclerView);
        waitUntil("the groups from the server", () -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        login.findViewById(R.id.buttonLogin).performClick();
        waitUntil("the main screen", () -> login.isFinishing());
        assertTrue(core.getUserSettings().isSelectedRespondentGroups());
        MainActivity main = startedActivity(login, MainActivity.class);
        assertNotNull(main);
    }
}
