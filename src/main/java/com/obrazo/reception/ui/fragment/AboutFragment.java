/*
 * Shows the about screen, which holds a version line, a hidden click counter that turns on
 * developer mode, and a menu item that sends a problem report. The report flow runs from the menu
 * item to ReportProblemDialog, then to onReportProblem, which starts a ReportProblemCommand
 * request through the fragment's single server controller. onServiceResult then ends that request
 * and shows any error. The click counter lives only while the fragment is resumed, and the dialog
 * listener is re-attached in onResume after the fragment is recreated.
 */
package com.obrazo.reception.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obrazo.reception.R;
import com.obrazo.reception.api.central.CentralApiClient;
import com.obrazo.reception.command.ReportProblemCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.ui.ServerController;
import com.obrazo.reception.ui.dialog.ReportProblemDialog;
import com.obrazo.reception.ui.view.MovementCheck;
import com.obrazo.reception.util.NetworkHelper;

import commandexecutorservice.CommandExecutorService;

/**
 * About fragment implementation
 */
public class AboutFragment extends BaseServerControllerFragment implements
    ReportProblemDialog.OnReportProblemDialogListener
{
    /**
     * Clicks below this count give no feedback. From this count on, each click shows how many
     * clicks remain.
     */
    private static final int LIMIT_CLICKS_TO_INFORM_ABOUT_ENABLING_DEVELOPER_MODE = 3;
    /**
     * The total is three plus four, so seven. Clicks three to six show 4, 3, 2 and 1 clicks left,
     * and the seventh click turns the mode on.
     */
    private static final int LIMIT_CLICKS_TO_ENABLE_DEVELOPER_MODE = LIMIT_CLICKS_TO_INFORM_ABOUT_ENABLING_DEVELOPER_MODE + 4;
    /**
     * Counts clicks on the about text since the last onCreate or onPause, both of which reset it
     * to zero.
     */
    private int counterClick;

    private TextView textViewAboutText;

    /**
     * Creates a new instance of the AboutFragment.
     *
     * @return new instance of the AboutFragment
     */
    public static AboutFragment newInstance()
    {
        AboutFragment fragment = new AboutFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        counterClick = 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // The host must be an AppCompatActivity whose support action bar is present; otherwise
        // this call throws.
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getLifecycleActivity()).getSupportActionBar().setTitle(getString(R.string.title_about));
    }

    /**
     * Inflates fragment layout XML.
     * @param inflater A LayoutInflater for the layout XML.
     * @param container Object to contain the inflated XML
     * @param savedInstanceState Bundle object with data from last instance
     * @return View of the inflated XML
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        textViewAboutText = (TextView) view.findViewById(R.id.textViewAboutText);
        textViewAboutText.setLinksClickable(true);
        // Fills the version_formatter resource with the two literal values. The text is then made
        // link-clickable and given the MovementCheck movement method.
        String version = String.format(getString(R.string.version_formatter), "2.7-prod5", 3512);
        textViewAboutText.setText(version);
        textViewAboutText.setMovementMethod(new MovementCheck());

        // The counter listener is attached only if developer mode is off when the view is created.
        if (!ObrazoCore.getInstance().getUserSettings().isDeveloperModeEnabled())
        {
            textViewAboutText.setOnClickListener(v ->
            {
                // Checked again on every click, because the mode can become enabled after the
                // listener was attached, for example by the seventh click itself.
                if (ObrazoCore.getInstance().getUserSettings().isDeveloperModeEnabled())
                {
                    return;
                }
                counterClick++;
                // Example: the fifth click gives 7 - 5 = 2 clicks left in a short toast. The
                // seventh click takes the equality branch instead.
                if (counterClick >= LIMIT_CLICKS_TO_INFORM_ABOUT_ENABLING_DEVELOPER_MODE)
                {
                    if (counterClick == LIMIT_CLICKS_TO_ENABLE_DEVELOPER_MODE)
                    {
                        // Enabling saves both the developer mode and the extended logs settings,
                        // calls CentralApiClient.needRebuildApiClient, sets the static
                        // CommandExecutorService.LOG_ENABLED flag and then confirms with a long
                        // toast.
                        ObrazoCore.getInstance().getUserSettings().saveDeveloperModeState(true);
                        ObrazoCore.getInstance().getUserSettings().saveExtendedLogsState(true);
                        CentralApiClient.needRebuildApiClient();
                        CommandExecutorService.LOG_ENABLED = true;
                        Toast.makeText(getContext(), getString(R.string.developer_mode_is_activated), Toast.LENGTH_LONG).show();
                    } else
                    {
                        String message = getString(R.string.number_clicks_left_to_activate_developer_mode, (LIMIT_CLICKS_TO_ENABLE_DEVELOPER_MODE - counterClick));
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_about, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Only the report-problem item is handled here. Returning false for any other item lets
        // other menu handlers see it.
        if (id == R.id.menu_report_problem)
        {
            // The dialog is shown under ReportProblemDialog's class name as its tag. onResume and
            // onReportProblem rely on that same tag.
            ReportProblemDialog dialog = ReportProblemDialog.newInstance(getString(R.string.send_error_report),
                    getString(R.string.submit),
                    getString(R.string.cancel),
                    ReportProblemDialog.class.getName(),
                    R.style.AppTheme_AlertDialogTheme);
            dialog.setReportProblemDialogListener(this);
            dialog.show(getParentFragmentManager(), ReportProblemDialog.class.getName());
            return true;
        }

        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A dialog recreated by the fragment manager is a new instance without the listener set
        // when the menu item opened it, so this fragment binds itself again.
        Fragment fragmentReportProblemDialog =
            getParentFragmentManager().findFragmentByTag(ReportProblemDialog.class.getName());
        if (fragmentReportProblemDialog instanceof ReportProblemDialog)
        {
            ((ReportProblemDialog) fragmentReportProblemDialog).setReportProblemDialogListener(this);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Leaving the screen discards the count, so all seven clicks must fall within one resumed
        // period.
        counterClick = 0;
    }

    @Override
    public void onCancelInput(String dialogTag)
    {

    }

    @Override
    public void initServerControllers(Bundle savedInstanceState)
    {
        // This is the single controller the fragment adds. The other methods reach it as
        // getServerController(0).
        addServerController(new ServerController(getLifecycleActivity(), ObrazoCore.getInstance().getServiceHelper(),
                getChildFragmentManager(), 0, this)
        {
            @Override
            public void showProgress()
            {
                super.showProgress();
            }
            @Override
            public void hideProgress()
            {
                super.hideProgress();
            }
        });
    }

    @Override
    public void onReportProblem(String reportMessage, String dialogTag)
    {
        // Callbacks from a dialog with any other tag are ignored.
        if (TextUtils.equals(dialogTag, ReportProblemDialog.class.getName()))
        {
            // The request is built inside the lambda. Its action is ReportProblemCommand's class
            // name, which onServiceResult matches.
            getServerController(0).startRequest(() ->
                    getServerController(0).getServiceHelper().getRequest(ReportProblemCommand.class.getName(),
                            ReportProblemCommand.prepareParameters(reportMessage)));
        }
    }

    @Override
    public void onServiceResult(long requestId, Intent requestIntent, int resultCode,
                                Bundle resultData, long nestedRequestId)
    {
        super.onServiceResult(requestId, requestIntent, resultCode, resultData, nestedRequestId);

        // Both the controller's current request id and the action must match; any other result
        // gets only the base class handling.
        if (requestId == getServerController(0).getRequestId() &&
                TextUtils.equals(requestIntent.getAction(), ReportProblemCommand.class.getName()))
        {
            switch(resultCode)
            {
                // Result code -1 is the failure path. The request is ended first; then a
                // no-connection alert appears if the device is offline, otherwise a generic
                // reporting error goes through handleServerError.
                case -1:
                    getServerController(0).endRequest();
                    if (!NetworkHelper.isConnected(requireContext()))
                    {
                        getServerController(0).showErrorAlert(getString(R.string.notification_error_no_connection), "ERROR_DIALOG_GENERAL", false);
                    }
                    else
                    {
                        final String message = getString(R.string.error_during_reporting_problem);
                        getServerController(0).handleServerError(null, null, message, null, null);
                    }
                    break;
                // Result code 0 only ends the request. Codes other than 0 and -1 do not end it
                // here.
                case 0:
                    getServerController(0).endRequest();
                    break;
            }
        }
    }
}
