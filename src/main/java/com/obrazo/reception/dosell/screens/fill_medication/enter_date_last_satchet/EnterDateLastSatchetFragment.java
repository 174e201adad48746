/*
 * Shows the screen where the user picks the date of the last satchet and acts as a passive view
 * for the presenter. The operation type arrives through fragment arguments and feeds both the
 * injection module and the view state. The date field cannot be typed into: a click or focus asks
 * the presenter, which calls back showDateForLastSatchet to open a picker, and the picked date
 * returns through setDateOfLastSatchet. The confirm button hands control to the presenter, which
 * routes to the next screen.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di.EnterDateLastSatchetModule;

public class EnterDateLastSatchetFragment extends DosellLoadBaseFragment<EnterDateLastSatchetContract.View,
        EnterDateLastSatchetViewState, EnterDateLastSatchetContract.Router, EnterDateLastSatchetContract.Presenter<EnterDateLastSatchetViewState>>
        implements EnterDateLastSatchetContract.View {

    /**
     * Argument key prefixed with the class's canonical name so it cannot clash with other extras
     * in the same Bundle.
     */
    private static final String KEY_OPERATION_TYPE = EnterDateLastSatchetFragment.class.getCanonicalName() + ".extra.KEY_OPERATION_TYPE";

    private int fmOperationType;
    private TextView textViewDescription;
    private EditText editTextDate;

    private Button buttonConfirm;


    /**
     * Builds the arguments this fragment expects, and onCreate reads the operation type back under
     * the same key.
     */
    public static Bundle createArguments(int fmOperationType) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_OPERATION_TYPE, fmOperationType);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read ahead of super.onCreate so fmOperationType is ready for initInjections and
        // createViewState, which both pass it on. With no arguments it stays 0, which the
        // presenter shows as inserting a new strip.
        if (getArguments() != null) {
            fmOperationType = getArguments().getInt(KEY_OPERATION_TYPE);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        editTextDate.setOnClickListener((v) -> presenter.selectDateForLastSatchet());
        // Gaining focus also opens the picker, so reaching the field without a click still shows
        // the dialog.
        editTextDate.setOnFocusChangeListener((v, focused) -> {
            if (focused) {
                presenter.selectDateForLastSatchet();
            }
        });
        buttonConfirm.setOnClickListener((v) -> presenter.confirmSendingDateOfLastSatchet());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listeners set in onStart are removed here so a stopped fragment sends no calls to
        // the presenter.
        editTextDate.setOnClickListener(null);
        editTextDate.setOnFocusChangeListener(null);
        buttonConfirm.setOnClickListener(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_date_last_satchet, container, false);
        textViewDescription = view.findViewById(R.id.textViewDescription);
        editTextDate = view.findViewById(R.id.editTextSelectDate);
        // TYPE_NULL keeps the soft keyboard from opening, so the date can only change through the
        // picker.
        editTextDate.setInputType(InputType.TYPE_NULL);
        buttonConfirm = view.findViewById(R.id.buttonConfirm);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent().plus(new EnterDateLastSatchetModule(fmOperationType)).inject(this);
    }

    @Override
    protected EnterDateLastSatchetContract.Router initRouter() {
        return new EnterDateLastSatchetRouter(getLifecycleActivity());
    }

    @Override
    protected EnterDateLastSatchetViewState createViewState() {
        return new EnterDateLastSatchetViewState(fmOperationType);
    }

    @Override
    public void showDateForLastSatchet(int year, int month, int dayOfMonth) {
        // DatePickerDialog takes and returns a zero-based month, the same form the presenter
        // stores, so values pass through without adjustment.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getLifecycleActivity(), R.style.DosellDatePickerDialogTheme,
                (datePicker, selectedYear, selectedMonth, selectedDayOfMonth) -> {
                    presenter.setDateOfLastSatchet(selectedYear, selectedMonth, selectedDayOfMonth);
                }, year, month, dayOfMonth);

        datePickerDialog.show();
    }

    @Override
    public void updateDateOfLastSatchet(String dateOfLastSatchet) {
        editTextDate.setText(dateOfLastSatchet);
    }

    @Override
    public void showTextDescription(String text) {
        textViewDescription.setText(text);
    }

    @Override
    public void showTitle(String title) {
        // Skipped when the fragment has no activity; otherwise the activity is cast to
        // AppCompatActivity to reach its action bar.
        if (getLifecycleActivity() != null) {
            ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar().setTitle(title);
        }
    }

}
