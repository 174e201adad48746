/*
 * Shows the notes attached to one alarm and lets the user add a new note. onStart asks the server
 * for notes with GetUserNotesCommand through server controller 0. On success, onServiceResult
 * emits on loaderSubject, and the RxJava chain subscribed in onResume re-reads the notes from the
 * Repository on an io thread. That chain diffs them against the adapter's current items and
 * applies the result on the main thread, scrolling to the first inserted note. The floating button
 * opens an InputDialogFragment; onInput sends CreateUserNoteCommand through controller 1, and its
 * success triggers a new fetch. Listeners on the button, the swipe layout and any restored dialog
 * are attached in onStart and removed in onStop.
 */
package com.obrazo.reception.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrazo.reception.R;
import com.obrazo.reception.command.CreateUserNoteCommand;
import com.obrazo.reception.command.GetUserNotesCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.database.IDetails;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.storage.database.greeendao.UserNote;
import com.obrazo.reception.ui.ServerController;
import com.obrazo.reception.ui.activity.AlarmActivity;
import com.obrazo.reception.ui.adapter.UserNotesRecyclerAdapter;
import com.obrazo.reception.ui.custom.IDetailsDiffCallback;
import com.obrazo.reception.ui.custom.InsertListUpdateCallback;
import com.obrazo.reception.ui.dialog.InputDialogFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

/**
 * It implements the dialog listener so that text typed in the add-note dialog comes back through
 * onInput.
 */
public class UserNotesFragment extends BaseServerControllerFragment implements InputDialogFragment.OnInputDialogListener {
    private final static String KEY_ALARM_ID =
            "key_alarm_id";
    private final static String KEY_ADD_USER_NOTE_AT_ONCE = "key_add_user_note_at_once";
    private final static String KEY_NOTE_TYPE = "key_note_type";
    private static final String TAG_ADD_USER_NOTE_DIALOG = "TAG_ADD_USER_NOTE_DIALOG";

    private String alarmId;
    private Repository repository;
    private Alarm alarm;
    private boolean showAddUserNoteAtOnce;
    /**
     * The note type is passed unchanged to both the fetch command and the create command, so both
     * work on notes of the same type.
     */
    private int noteType = 0;

    private FloatingActionButton fabAddNote;
    private SwipeRefreshLayout swipeRefreshLayout;
    private UserNotesRecyclerAdapter adapterUserNotes;
    private RecyclerView recyclerView;

    /**
     * Each emission causes one reload from the repository. A PublishSubject does not replay, so
     * values emitted before onResume subscribes are lost; startWith(true) makes up for that with
     * an initial load.
     */
    private Subject<Boolean> loaderSubject = PublishSubject.create();

    public static UserNotesFragment newInstance(String alarmId, boolean showAddUserNoteAtOnce, int noteType) {
        UserNotesFragment fi = new UserNotesFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ALARM_ID, alarmId);
        args.putBoolean(KEY_ADD_USER_NOTE_AT_ONCE, showAddUserNoteAtOnce);
        args.putInt(KEY_NOTE_TYPE, noteType);
        fi.setArguments(args);
        return fi;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        alarmId = getArguments().getString(KEY_ALARM_ID);
        repository = ObrazoCore.getInstance().getRepository();
        // This may be null; onActivityCreated then shows a toast and closes the screen.
        alarm = repository.getAlarmByServerId(alarmId);
        showAddUserNoteAtOnce = getArguments().getBoolean(KEY_ADD_USER_NOTE_AT_ONCE, false);
        noteType = getArguments().getInt(KEY_NOTE_TYPE);

        setHasOptionsMenu(true);
    }

    @CallSuper
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar().setTitle(getString(R.string.user_notes));
        ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar().setSubtitle(null);
        // When the alarm is missing, initViews is skipped, so the adapter is never created.
        if (alarm == null) {
            LOG.trace("onActivityCreated alam does not exist");
            Toast.makeText(getLifecycleActivity(), R.string.alarm_does_not_exist,
                    Toast.LENGTH_LONG).show();
            // The isFinishing check avoids calling finish again on an activity that is already
            // closing.
            if (!getLifecycleActivity().isFinishing()) {
                getLifecycleActivity().finish();
            }
        } else {
            initViews();
            // This only runs when savedInstanceState is null, so the dialog opens automatically
            // just on first creation. After recreation, the dialog the child fragment manager
            // restored is reattached in onStart.
            if (showAddUserNoteAtOnce && savedInstanceState == null) {
                // The click listener is set here because onStart, which normally sets it, has not
                // run yet, and callOnClick needs a listener to do anything.
                fabAddNote.setOnClickListener(v -> showAddUserNoteDialog());
                fabAddNote.callOnClick();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the refreshing state on pause keeps a spinner from staying visible for a
        // request whose hideProgress will not come back.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter's items are read on the io thread when each load starts, and that snapshot
        // is the base for the diff. Results reach onLoadFinished on the main thread. An error is
        // only logged, and it ends this subscription, so no more reloads happen until the next
        // onResume subscribes again.
        disposables.add(
                loaderSubject.startWith(true)
                        .observeOn(Schedulers.io())
                        .flatMap(v -> Observable.just(
                                new UserNotesLoader(repository, alarmId, adapterUserNotes.geItems()).loadInBackground()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onLoadFinished,
                                e -> LOG.trace("error in during of loading user notes", e)));
    }

    @Override
    public void onStart() {
        super.onStart();
        // A dialog the child fragment manager restored after recreation has no listener, because
        // the listener is set through a setter. It is reattached here, and onStop detaches it
        // again.
        final InputDialogFragment fragment =
                (InputDialogFragment) getChildFragmentManager().findFragmentByTag(TAG_ADD_USER_NOTE_DIALOG);
        if (fragment != null) {
            fragment.setInputDialogListener(this);
        }
        swipeRefreshLayout.setOnRefreshListener(this::getUserNotes);
        fabAddNote.setOnClickListener(v -> showAddUserNoteDialog());
        
        // A fetch that is still running, for example one started before the last onStop, is not
        // duplicated.
        if (!getServerController(0).isRequestExecuting()) {
            getUserNotes();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        swipeRefreshLayout.setOnRefreshListener(null);
        fabAddNote.setOnClickListener(null);

        final InputDialogFragment fragment =
                (InputDialogFragment) getChildFragmentManager().findFragmentByTag(TAG_ADD_USER_NOTE_DIALOG);
        if (fragment != null) {
            fragment.setInputDialogListener(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LOG.trace("onCreateView");
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_user_notes, container, false);
        recyclerView = rootView.findViewById(R.id.userNotesRecyclerView);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        fabAddNote = rootView.findViewById(R.id.fabAddNote);
        
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    /**
     * The request is built lazily inside the lambda that the controller runs. Its action is the
     * command class name, and onServiceResult uses that name together with the request id to
     * recognise the reply.
     */
    private void getUserNotes() {
        getServerController(0).startRequest(() ->
                getServerController(0).getServiceHelper().getRequest(
                        GetUserNotesCommand.class.getName(),
                        GetUserNotesCommand.prepareParameters(alarmId, noteType)));
    }

    /**
     * Posting to the view's message queue applies the change on the main thread, after work
     * already queued on that view.
     */
    private void showSwipeProgress(final boolean show) {
        swipeRefreshLayout.post(() ->
                swipeRefreshLayout.setRefreshing(show)
        );
    }

    @Override
    public void onServiceResult(long requestId, Intent intent, int resultCode, Bundle resultData, long timeBefore) {
        super.onServiceResult(requestId, intent, resultCode, resultData, timeBefore);
        // A result is handled only when both the request id and the action match a controller's
        // current request; results for any other request are ignored.
        if (getServerController(0).getRequestId() == requestId
                && TextUtils.equals(GetUserNotesCommand.class.getName(), intent.getAction())) {
            switch (resultCode) {
                case 0: {
                    // Success only signals the loader chain, which then reads the notes from the
                    // repository and diffs them into the list.
                    loaderSubject.onNext(true);
                }
                break;
                case -1: {
                    getServerController(0).handleServerError(resultData,
                            getString(R.string.failure_get_user_notes_error_code),
                            getString(R.string.failure_get_user_notes),
                            getString(R.string.failure_parse_get_user_notes),
                            getString(R.string.failure_storage_get_user_notes));
                }
                break;
            }
            // Controller 0 ends its request for every result code, including codes other than 0
            // and -1.
            getServerController(0).endRequest();
        } else if (getServerController(1).getRequestId() == requestId
                && TextUtils.equals(CreateUserNoteCommand.class.getName(), intent.getAction())) {
            switch (resultCode) {
                case 0: {
                    getServerController(1).endRequest();
                    // After a note is created, the list is fetched again so the new note shows up,
                    // and the diff then scrolls to it.
                    getUserNotes();
                }
                break;
                case -1: {
                    getServerController(1).endRequest();
                    // The spinner is hidden here by hand, because the create controller's
                    // hideProgress does nothing. On success the following fetch hides it instead.
                    showSwipeProgress(false);
                    getServerController(1).handleServerError(resultData,
                            getString(R.string.failure_create_user_note_error_code),
                            getString(R.string.failure_create_user_note),
                            getString(R.string.failure_parse_create_user_note),
                            null);
                }
                break;
            }
        }
    }

    @Override
    public void initServerControllers(@Nullable Bundle savedInstanceState) {
        // The first controller shows and hides the swipe spinner. The second only shows it,
        // leaving the hiding to the create-result handling or the fetch that follows.
        addServerController(new ServerController(getLifecycleActivity(),
                ObrazoCore.getInstance().getServiceHelper(), getParentFragmentManager(), 0, this) {
            @Override
            public void showProgress() {
                UserNotesFragment.this.showSwipeProgress(true);
            }

            @Override
            public void hideProgress() {
                UserNotesFragment.this.showSwipeProgress(false);
            }
        });
        addServerController(new ServerController(getLifecycleActivity(),
                ObrazoCore.getInstance().getServiceHelper(), getParentFragmentManager(), 0, this) {
            @Override
            public void showProgress() {
                UserNotesFragment.this.showSwipeProgress(true);
            }

            @Override
            public void hideProgress() {
            }
        });
    }

    private void initViews() {
        // The adapter starts empty, so the first diff treats every loaded note as an insertion.
        adapterUserNotes = new UserNotesRecyclerAdapter(getContext(), new ArrayList<>());
        recyclerView.setAdapter(adapterUserNotes);
        recyclerView.setHasFixedSize(false);

        LinearLayoutManager llm = new LinearLayoutManager(getLifecycleActivity());
        llm.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(llm);

        swipeRefreshLayout.setNestedScrollingEnabled(true);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.primary));
    }

    private void showAddUserNoteDialog() {
        // The dialog uses the alarm's theme and is added under TAG_ADD_USER_NOTE_DIALOG in the
        // child fragment manager, which is how onStart and onStop find it again.
        final InputDialogFragment fragment =
                InputDialogFragment.newInstance(getString(R.string.add_user_note), null,
                        getString(android.R.string.ok), getString(android.R.string.cancel), null,
                        TAG_ADD_USER_NOTE_DIALOG, AlarmActivity.getAlertDialogTheme(alarm), 800, true);
        fragment.setInputDialogListener(this);
        fragment.show(getChildFragmentManager(), TAG_ADD_USER_NOTE_DIALOG);
    }

    private void onLoadFinished(@NonNull DataHolder data) {
        // A null list leaves the adapter unchanged, and diffResult is also null in that case.
        if (data.userNotes != null) {
            final InsertListUpdateCallback insertListUpdateCallback =
                    new InsertListUpdateCallback(adapterUserNotes);
            adapterUserNotes.updateDetailsList(data.userNotes, data.diffResult, insertListUpdateCallback);
            // A first insert of -1 means nothing was inserted; otherwise the list scrolls so the
            // earliest new note is visible.
            if (insertListUpdateCallback.getFirstInsert() != -1) {
                recyclerView.scrollToPosition(insertListUpdateCallback.getFirstInsert());
            }
        }
    }

    @Override
    public void onInput(String text, String tag) {
        // Only input from the add-note dialog starts a create request.
        if (TextUtils.equals(tag, TAG_ADD_USER_NOTE_DIALOG)) {
            getServerController(1).startRequest(
            () -> getServerController(1).getServiceHelper().getRequest(
                    CreateUserNoteCommand.class.getName(),
                    CreateUserNoteCommand.prepareParameters(alarmId, text, noteType),
                    false, false));
        }
    }

    @Override
    public void onCancelInput(String tag) {
    }

    /**
     * Holds only the repository, the alarm id and a snapshot of the current items, with no views,
     * so loadInBackground can run on an io thread.
     */
    private static final class UserNotesLoader {
        private ObrazoLogger LOG = ObrazoLogger.getLogger(this.getClass());
        private Repository repository;
        private String alarmId;
        private List<UserNote> currentUserNotes;

        UserNotesLoader(Repository repository, String alarmId, List<? extends IDetails> currentUserNotes) {
            this.repository = repository;
            this.alarmId = alarmId;
            // The double cast through List<?> turns the adapter's List<? extends IDetails> into
            // List<UserNote>. This is unchecked and assumes the adapter holds only UserNote items.
            this.currentUserNotes = (List<UserNote>)(List<?>) currentUserNotes;
        }

        DataHolder loadInBackground() {
            LOG.trace("UserNotesLoader loadInBackground, alarmId:" + alarmId +
                    "currentUserNotes size:" + currentUserNotes.size());
            final DataHolder data = new DataHolder();
            data.userNotes = repository.getUserNotesForAlarm(alarmId);
            final IDetailsDiffCallback detailsDiffCallback =
                    new IDetailsDiffCallback(currentUserNotes, data.userNotes);
            // The null case is only logged here. The diff below is computed only for a non-null
            // list, so diffResult stays null otherwise.
            if (data.userNotes == null) {
                LOG.trace("UserNotesLoader new userNotes = null");
            } else {
                LOG.trace("UserNotesLoader new userNotes.size():" + data.userNotes.size());
            }
            if (data.userNotes != null) {
                data.diffResult = DiffUtil.calculateDiff(detailsDiffCallback);
            }
            return data;
        }
    }

    // Holder object for loader raw data
    private static final class DataHolder {
        /**
         * userNotes is the fresh list from the repository, and diffResult is its diff against the
         * adapter's items at load time; both are null when the repository returned null.
         */
        private List<UserNote> userNotes;
        private DiffUtil.DiffResult diffResult;
    }
}
