/*
 * Shows an alarm's command buttons and sends the chosen command, a clear request or a camera-view
 * request to the server through the first ServerController, then reacts to each service result. A
 * press comes either from a button tag or from a Command arriving on the Bus, and goes through
 * handlePressCommand. Depending on the input type, it sends the command at once or first opens a
 * date/time picker, a text input dialog or a confirmation dialog whose callbacks send the request.
 * The isDialogShown flag keeps a second dialog from opening while one is up, and every dialog
 * close path clears it. The Bus listener is active only while the fragment is resumed, and dialog
 * callbacks only while it is started; controller 0 exists only after the base onActivityCreated,
 * so presses must come after that.
 */
package com.obrazo.reception.ui.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.command.ClearAlarmCommand;
import com.obrazo.reception.command.GetCameraCareCommand;
import com.obrazo.reception.command.SendCommandCommand;
import com.obrazo.reception.core.Bus;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.model.central.CentralCameraViewResponse;
import com.obrazo.reception.model.response.CameraCare;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.storage.database.greeendao.Command;
import com.obrazo.reception.ui.ServerController;
import com.obrazo.reception.ui.activity.AlarmActivity;
import com.obrazo.reception.ui.activity.CameraCareActivity;
import com.obrazo.reception.ui.dialog.InputDialogFragment;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;
import com.obrazo.reception.util.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Subclasses call initCommandButtons with a TableLayout that holds a buttonMarkAsDone view; the
 * dialog callbacks below are matched by the tag prefixes declared next.
 */
public class BaseAlarmChildFragment extends BaseServerControllerFragment implements Bus.OnBusEventListener,
        InputDialogFragment.OnInputDialogListener, MessageDialogFragment.OnMessageDialogListener {

    /**
     * Prefix for the text input dialog; the command is encoded after it, so callbacks test the tag
     * with startsWith, not equals.
     */
    private static final String TAG_ACTION_BUTTON_COMMAND_MESSAGE = "AlarmChildFragment.ACTION_BUTTON_COMMAND_MESSAGE";
    /**
     * Tag of the notice that camera viewing is not permitted; no command is encoded in it.
     */
    private static final String TAG_CAMERA_CARE = "AlarmChildFragment.TAG_CAMERA_CARE";
    /**
     * Prefix for the confirmation dialog shown before an input type 1 command is sent.
     */
    private static final String TAG_MESSAGE_DIALOG_FRAGMENT = "AlarmChildFragment.TAG_MESSAGE_DIALOG_FRAGMENT";

    /* true, если диалоговое окно отображено */
    private boolean isDialogShown = false;

    /* Слушатель нажатий на одну из кнопок с командами */
    private View.OnClickListener commandButtonClickListener = view -> {
        // The tag holds the Command that addButton stored on this button.
        Command command = (Command) view.getTag();
        handlePressCommand(command);
    };

    /**
     * Set in onCreate from ObrazoCore and used to load the alarm and its "BUTTON" commands.
     */
    protected Repository repository;

    /* Внутренний идентификатор Alarm */
    protected long alarmInnerId;

    /* Alarm */
    protected Alarm alarm;

    /* DatePickerDialog для выбора даты */
    private DatePickerDialog datePickerDialog;

    /* TimePickerDialog для выбора времени */
    private TimePickerDialog timePickerDialog;

    /* Формат преобразования даты в строку */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Обрабатывает нажатие на кнопку с командой
     *
     * @param command Команда
     */
    private void handlePressCommand(Command command) {
        // Index 0 is the controller added by the base initServerControllers; it does not exist
        // before onActivityCreated.
        ServerController controller = getServerController(0);
        // Если уже выполняется запрос к серверу, то кнопка не обрабатывается
        if (controller.isRequestExecuting()) {
            return;
        }

        // A null or non-positive input type means the command needs no user input, so it is sent
        // at once and the dialog flag is not touched.
        boolean isAutoInput = command.getInputType() == null || command.getInputType() <= 0;
        if (isAutoInput) {
            controller.startRequest(
                    () -> controller.getServiceHelper().getRequest(SendCommandCommand.class.getName(),
                            SendCommandCommand.prepareParameters(alarm.getServerId(), command.getCommandId(),
                                    command.getTriggerArgs())));
            return;
        }

        // Without an activity no dialog can be built, and a dialog already up blocks a second one;
        // in both cases the press is dropped silently.
        if (getLifecycleActivity() == null || isDialogShown) {
            return;
        }


        // Types 6 to 9 ask for a date and then a time; types 6 and 7 also allow skipping the
        // choice with a Continue button.
        if (command.getInputType() >= 6 && command.getInputType() <= 9) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, which matches the month DatePickerDialog expects, so
            // today is preselected without adjustment.
            int month = c.get(Calendar.MONTH);
            int datOfMonth = c.get(Calendar.DATE);

            // Текущее время выбираем по-умолчанию
            datePickerDialog = new DatePickerDialog(getLifecycleActivity(), R.style.DatePicker,
                    (view1, year1, month1, dayOfMonth1) -> {
                        // The time picker opens only after a date is set, preselected to the
                        // current hour and minute in 24-hour mode.
                        Calendar calendar = Calendar.getInstance();
                        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                        int currentMinute = calendar.get(Calendar.MINUTE);
                        timePickerDialog = new TimePickerDialog(getLifecycleActivity(), R.style.TimePicker,
                                (view, hourOfDay, minute) -> {
                                    // Reset before sending so the next button press is accepted.
                                    isDialogShown = false;

                                    // Формируем выбранную дату
                                    Calendar datetime = Calendar.getInstance(TimeZone.getDefault());
                                    datetime.set(Calendar.YEAR, year1);
                                    datetime.set(Calendar.MONTH, month1);
                                    datetime.set(Calendar.DAY_OF_MONTH, dayOfMonth1);
                                    datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    datetime.set(Calendar.MINUTE, minute);
                                    // Seconds and milliseconds are zeroed, so picking 9 and 5
                                    // yields a string ending in "09:05:00" in the yyyy-MM-dd
                                    // HH:mm:ss pattern, with Locale.US digits.
                                    datetime.set(Calendar.SECOND, 0);
                                    datetime.set(Calendar.MILLISECOND, 0);

                                    Date dateObjectToReturn = new Date(datetime.getTimeInMillis());
                                    String formattedDate = dateFormat.format(dateObjectToReturn);
                                    // The formatted string is passed as the extra value of
                                    // SendCommandCommand.
                                    controller.startRequest(() -> controller.getServiceHelper().getRequest(SendCommandCommand.class.getName(),
                                            SendCommandCommand.prepareParameters(alarm.getServerId(), command.getCommandId(),
                                                    command.getTriggerArgs(), formattedDate)));
                                }, currentHour, currentMinute, true);
                        // Cancelling the time picker also clears the flag.
                        timePickerDialog.setOnDismissListener(dialog -> {
                            isDialogShown = false;

                        });
                        timePickerDialog.show();
                    }, year, month, datOfMonth);
            final String continueButtonTitle;
            if (command.getInputType() == 6 || command.getInputType() == 7) {
                continueButtonTitle = getString(R.string.button_continue);
                // The neutral Continue button sends the command with a null value instead of a
                // date.
                datePickerDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, continueButtonTitle,
                        (dialogInterface, i) -> {

                            isDialogShown = false;
                            controller.startRequest(() -> controller.getServiceHelper().getRequest(SendCommandCommand.class.getName(),
                                    SendCommandCommand.prepareParameters(alarm.getServerId(), command.getCommandId(),
                                            command.getTriggerArgs(), null)));
                        });
            }
            // Dismissing the date picker clears the flag, and this includes the dismissal that
            // follows setting a date.
            datePickerDialog.setOnDismissListener(dialog -> isDialogShown = false);
            datePickerDialog.show();
        }
        else if (command.getInputType() > 1) {
            // The command is encoded into the dialog's forward message behind the prefix, so
            // onInput can rebuild it from the tag alone.
            final String forwardMessage = Utils.encodeCommandToString(TAG_ACTION_BUTTON_COMMAND_MESSAGE,
                    command.toResponse()
            );

            // Types 2 to 5 and types above 9 land here; the last argument is true only for types 3
            // and 5.
            InputDialogFragment dialog = InputDialogFragment.newInstance(command.getTriggerIdentifier(), null,
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel),
                    null,
                    forwardMessage, R.style.AppTheme_AlertDialogTheme, 1000, true,
                    command.getInputType() == 3 || command.getInputType() == 5);
            // The listener is also reattached in onStart and removed in onStop.
            dialog.setInputDialogListener(this);
            dialog.show(getParentFragmentManager(), TAG_ACTION_BUTTON_COMMAND_MESSAGE);

            // Не будем размещать несколько диалогов над активити
        } else {

            // Покажем диалоговое окно с подтверждением
            final String forwardMessage = Utils.encodeCommandToString(TAG_MESSAGE_DIALOG_FRAGMENT,
                    command.toResponse()
            );

            // Only input type 1 reaches this branch: null, zero and negative types returned
            // earlier, and every type above 1 went to the branches above.
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                    forwardMessage, command.getTriggerIdentifier(), null,true);
            dialog.setMessageDialogListener(this);
            dialog.show(getParentFragmentManager(), TAG_MESSAGE_DIALOG_FRAGMENT);
        }

        // Set after show for every dialog branch; the picker dismiss listeners, onInput,
        // onCancelInput and the message dialog buttons clear it again.
        isDialogShown = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing argument yields 0L; a null alarm from the repository is handled in
        // onActivityCreated.
        alarmInnerId = getArguments().getLong("key_alarm_inner_id", 0L);
        repository = ObrazoCore.getInstance().getRepository();
        alarm = repository.getAlarmById(alarmInnerId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super runs first, so the server controllers exist before anything below needs them.
        super.onActivityCreated(savedInstanceState);

        // A missing alarm ends the screen with a message, since the methods below use alarm
        // without null checks.
        if (alarm == null) {
            Toast.makeText(getLifecycleActivity(), R.string.alarm_does_not_exist, Toast.LENGTH_LONG).show();
            if (!getLifecycleActivity().isFinishing()) {
                getLifecycleActivity().finish();
            }
        }
    }

    /*
     * Настраивает кнопку закрытия alarm и добавляет кнопки команд,
     * если alarm не только для чтения.
     */
    protected void initCommandButtons(TableLayout tableLayout) {
        Button buttonMarkAsDone = tableLayout.findViewById(R.id.buttonMarkAsDone);
        // A read-only alarm gets neither the clear button nor any command buttons.
        if (BusinessLogicRules.isAlarmReadonly(alarm.getReadonly())) {
            buttonMarkAsDone.setVisibility(View.GONE);
        } else {

            // A null allowClear counts as allowed.
            if (alarm.getAllowClear() == null || alarm.getAllowClear()) {

                buttonMarkAsDone.setVisibility(View.VISIBLE);
                buttonMarkAsDone.setOnClickListener(view -> {
                    LOG.trace("buttonMarkAsDone click");
                    // Same guard as handlePressCommand: a click while a request is running does
                    // nothing.
                    ServerController controller = getServerController(0);
                    // Если уже выполняется запрос к серверу, то кнопка не обрабатывается
                    if (controller.isRequestExecuting()) {
                        return;
                    }
                    // On success, onServiceResult finishes the activity.
                    controller.startRequest(() -> controller.getServiceHelper().getRequest(ClearAlarmCommand.class.getName(),
                            ClearAlarmCommand.prepareParameters(alarm.getServerId())));
                });
            } else {

                buttonMarkAsDone.setVisibility(View.GONE);
            }

            // Only commands of type "BUTTON" are laid out here.
            List<Command> commands = repository.getCommandsForAlarm(alarm, "BUTTON");

            // По 2 кнопки на строку
            for (int i = 0; i < commands.size(); i = i + 2) {
                // Each row takes up to two commands; five commands, for example, give rows (0,1),
                // (2,3) and a lone 4.
                TableRow tableRow = new TableRow(tableLayout.getContext());
                TableLayout.LayoutParams params = new TableLayout.LayoutParams();
                params.width = TableLayout.LayoutParams.MATCH_PARENT;
                params.height = TableLayout.LayoutParams.MATCH_PARENT;
                // Если кнопка единственная в строке, то она растягивается на 2 колонки
                boolean colspan2 = (commands.size() - i) < 2;
                // colspan2 is true only for the last command of an odd-sized list, so that button
                // spans both columns.
                addButton(tableRow, commands.get(i), colspan2);
                // The second button is added only when it exists, so commands.get never reads past
                // the end.
                if ((commands.size() - i) >= 2) {

                    addButton(tableRow, commands.get(i + 1), false);
                }
                tableRow.setLayoutParams(params);
                tableLayout.addView(tableRow);
            }
        }
    }

    /**
     * Builds one command button whose clicks go through commandButtonClickListener, which reads
     * the Command back from the tag.
     */
    private void addButton(TableRow tableRow, Command command, boolean colspan2) {

        Button greenButton = new Button(tableRow.getContext());
        greenButton.setText(command.getTriggerIdentifier());
        // getLifecycleActivity must be non-null here, so rows can only be built while the fragment
        // is attached.
        greenButton.setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.button_text_color));
        greenButton.setTag(command);
        greenButton.setOnClickListener(commandButtonClickListener);

        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.height = TableRow.LayoutParams.MATCH_PARENT;

        // A lone button spans two columns at full width; a paired one gets width 0 and weight 1,
        // so two buttons share the row equally.
        if (colspan2) {
            params.span = 2;
            params.width = TableRow.LayoutParams.MATCH_PARENT;
        } else {
            params.width = 0;
            params.weight = 1;
        }
        greenButton.setLayoutParams(params);
        tableRow.addView(greenButton);
    }


    /**
     * Dispatches on the request intent action; for all three requests -1 is treated as failure and
     * 0 as success, and any other code only ends the request.
     */
    @Override
    public void onServiceResult(long requestId, Intent requestIntent, int resultCode, Bundle data, long nestedRequestId) {
        super.onServiceResult(requestId, requestIntent, resultCode, data, nestedRequestId);

        if (TextUtils.equals(SendCommandCommand.class.getName(), requestIntent.getAction())) {
            // endRequest runs before the result is handled, so a new request may start even when
            // the result shows an error.
            getServerController(0).endRequest();
            if (resultCode == -1) {
                // При неожиданных ошибках, просто выведем сообщение
                getServerController(0).handleServerError(data,
                        getString(R.string.failure_send_command_error_code),
                        getString(R.string.failure_send_command),
                        getString(R.string.failure_parse_send_command),
                        "");
            } else if (resultCode == 0) {
                // При успехе выведем сообщение
                Toast.makeText(getContext(), data.getString(SendCommandCommand.EXTRA_VALUE_MESSAGE), Toast.LENGTH_LONG).show();
            }
            // Обрабатываем ответ на ручное закрытие alarm
        } else if (TextUtils.equals(ClearAlarmCommand.class.getName(), requestIntent.getAction())) {
            getServerController(0).endRequest();
            // On clear failure a storage-specific message is also passed, unlike the send-command
            // case.
            if (resultCode == -1) {
                // При неожиданных ошибках, просто выведем сообщение
                getServerController(0).handleServerError(data,
                        getString(R.string.failure_mark_as_done_error_code),
                        getString(R.string.failure_mark_as_done),
                        getString(R.string.failure_parse_mark_as_done),
                        getString(R.string.failure_storage_mark_as_done));
            } else if (resultCode == 0) {
                // Success closes the alarm screen because the alarm is now cleared.
                if (getLifecycleActivity() != null && !getLifecycleActivity().isFinishing()) {
                    getLifecycleActivity().finish();
                }
            }
        } else if (TextUtils.equals(GetCameraCareCommand.class.getName(), requestIntent.getAction())) {
            getServerController(0).endRequest();
            if (resultCode == -1) {
                getServerController(0).handleServerError(data,
                        getString(R.string.failure_get_camera_error_code),
                        getString(R.string.failure_get_camera),
                        getString(R.string.failure_parse_get_camera),
                        null);
            } else if (resultCode == 0) {
                // The class loader must be set before getParcelable so the Bundle can unparcel
                // CentralCameraViewResponse.
                data.setClassLoader(CentralCameraViewResponse.class.getClassLoader());
                CentralCameraViewResponse cameraView = data.getParcelable(GetCameraCareCommand.EXTRA_CAMERA_CARE);
                // The server response decides again whether viewing is allowed, on top of the
                // CameraCare check in onBusEvent.
                if (cameraView.getViewingPermitted()) {
                    // The camera screen takes its theme from the alarm's type, category and
                    // presence, with a null presence treated as false.
                    CameraCareActivity.startSelf(getLifecycleActivity(), cameraView, alarm.getServerId(), AlarmActivity.getAlarmTheme(alarm.getType(), AlarmCategory.fromInteger(alarm.getCategory()), alarm.getPresence() == null ? false : alarm.getPresence()));
                } else if (canDoFragmentTransaction) {
                    // canDoFragmentTransaction is true only between onResume and
                    // onSaveInstanceState, so the dialog is skipped whenever showing it would
                    // commit a fragment transaction after state was saved.
                    showDialogAboutNotPermittedCameraView();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // При создании диалогового окна (например, после поворота экрана), установим слушатель нажатий на его кнопки
        FragmentManager fragmentManager = getParentFragmentManager();
        // Every InputDialogFragment and MessageDialogFragment in the parent manager gets this
        // fragment as its listener, including the not-permitted notice, whose positive click then
        // only clears isDialogShown.
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof InputDialogFragment) {
                    ((InputDialogFragment) fragment).setInputDialogListener(this);
                } else if (fragment instanceof MessageDialogFragment) {
                    ((MessageDialogFragment) fragment).setMessageDialogListener(this);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // При сворачивании приложения, отключим обработку нажатий на кнопки диалоговых окон
        FragmentManager fragmentManager = getParentFragmentManager();
        // Mirror of onStart: while the fragment is stopped, dialog button callbacks reach no
        // listener.
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof InputDialogFragment) {
                    ((InputDialogFragment) fragment).setInputDialogListener(null);
                } else if (fragment instanceof MessageDialogFragment) {
                    ((MessageDialogFragment) fragment).setMessageDialogListener(null);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removed on pause, so Bus events are handled only while the fragment is resumed.
        ObrazoCore.getInstance().getBus().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ObrazoCore.getInstance().getBus().addListener(this);
    }

    /**
     * A response Command from the Bus is copied into a database Command tied to this alarm and
     * then handled exactly like a button press, including the running-request guard and the choice
     * of dialog.
     */
    @Override
    public void onBusEvent(Object data) {
        if (data instanceof com.obrazo.reception.model.response.Command) {
            com.obrazo.reception.model.response.Command commandResponse = (com.obrazo.reception.model.response.Command) data;
            Command command = new Command();
            command.setCommandId(commandResponse.getCommandId());
            command.setTriggerArgs(commandResponse.getTriggerArgs());
            command.setTriggerIdentifier(commandResponse.getTriggerIdentifier());
            command.setInputType(commandResponse.getInputType());
            command.setAlarm(alarm);
            command.setAlarmId(alarm.getId());
            command.setTriggerType(commandResponse.getTriggerType());
            handlePressCommand(command);
        } else if (data instanceof CameraCare) {
            CameraCare cameraCare = (CameraCare) data;
            // When viewing is permitted, a GetCameraCareCommand request is started, and its result
            // opens the camera screen in onServiceResult; this path does not check
            // isRequestExecuting.
            if (cameraCare.isViewingPermitted()) {
                ServerController controller = getServerController(0);
                controller.startRequest(() -> controller.getServiceHelper().getRequest(GetCameraCareCommand.class.getName(),
                        GetCameraCareCommand.prepareParameters(alarm.getServerId(), cameraCare)));
            } else if (canDoFragmentTransaction) {
                showDialogAboutNotPermittedCameraView();
            }
        }
    }

    /**
     * Shown without a listener; onStart attaches this fragment to it later.
     */
    private void showDialogAboutNotPermittedCameraView() {
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(TAG_CAMERA_CARE,
                getString(R.string.camera_care_view_not_permitted),
                false);
        dialog.show(getParentFragmentManager(), TAG_CAMERA_CARE);
    }

    @Override
    public void onInput(final String input, String tag) {
        if (tag.startsWith(TAG_ACTION_BUTTON_COMMAND_MESSAGE)) {

            // The tag carries the encoded command, which is decoded here and sent with the typed
            // text as its value.
            com.obrazo.reception.model.response.Command command = Utils.decodeCommandFromString(tag, TAG_ACTION_BUTTON_COMMAND_MESSAGE);
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(SendCommandCommand.class.getName(),
                    SendCommandCommand.prepareParameters(alarm.getServerId(), command.getCommandId(),
                            command.getTriggerArgs(), input)));

            // Cleared after the request starts, so further presses are refused until then.
            isDialogShown = false;
        }
    }

    @Override
    public void onCancelInput(String tag) {
        // Only the command input dialog clears the flag; other input dialog tags are ignored.
        if (tag.startsWith(TAG_ACTION_BUTTON_COMMAND_MESSAGE)) {
            isDialogShown = false;
        }
    }

    @Override
    public void onMessageDialogNegative(String tag) {
        if (tag.startsWith(TAG_MESSAGE_DIALOG_FRAGMENT)) {
            isDialogShown = false;
        }
    }

    @Override
    public void onMessageDialogPositive(String tag) {
        // Positive on the confirmation dialog sends the command with a null value; other message
        // dialogs, such as the camera notice, only clear the flag.
        if (tag.startsWith(TAG_MESSAGE_DIALOG_FRAGMENT)) {
            com.obrazo.reception.model.response.Command command = Utils.decodeCommandFromString(tag, TAG_MESSAGE_DIALOG_FRAGMENT);
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(SendCommandCommand.class.getName(),
                    SendCommandCommand.prepareParameters(alarm.getServerId(), command.getCommandId(),
                            command.getTriggerArgs(), null)));
        }
        // This sits outside the if, so any positive click clears isDialogShown.
        isDialogShown = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Закрываем DatePickerDialog
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
        datePickerDialog = null;

        // Закрываем TimePickerDialog
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }
        timePickerDialog = null;
    }
}
