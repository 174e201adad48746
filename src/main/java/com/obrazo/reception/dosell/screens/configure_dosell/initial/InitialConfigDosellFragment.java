/*
 * Android fragment for the initial Dosell setup form. It acts as a passive view: it forwards each
 * user action to the injected presenter and renders only what the presenter pushes back.
 * onCreateView binds the three text fields, onStart attaches the listeners and onStop removes
 * them, so input reaches the presenter only while the fragment is started. The date field is
 * filled only through the picker, and the presenter enables or dims the apply menu item once the
 * menu reports ready.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.initial;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.di.InitialConfigDosellFragmentModule;

public class InitialConfigDosellFragment extends DosellLoadBaseFragment<InitialConfigDosellContract.View, InitialConfigDosellViewState, InitialConfigDosellContract.Router, InitialConfigDosellContract.Presenter<InitialConfigDosellViewState>> implements InitialConfigDosellContract.View {

	private TextInputEditText editTextFirstName;
	private TextInputEditText editTextLastName;
	private TextInputEditText editTextDateOfBirth;

	private TextWatcher textWatcherFirstName;
	private TextWatcher textWatcherLastName;

	/**
	 * Null until onCreateOptionsMenu runs, which is why updateStateOfApplyConfigButton checks it
	 * before use.
	 */
	private MenuItem applyMenuItem;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called; without it the apply item never appears and
		// presenter.onMenuCreated never fires.
		setHasOptionsMenu(true);
	}

	@Override
	protected void initInjections() {
		ObrazoCore.getInstance().getApplicationComponent()
				.plus(new InitialConfigDosellFragmentModule())
				.inject(this);
	}

	@Override
	protected InitialConfigDosellViewState createViewState() {
		return new InitialConfigDosellViewState();
	}

	@Override
	protected InitialConfigDosellContract.Router initRouter() {
		return new InitialConfigDosellRouter(getLifecycleActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_initial_config_dosell, container, false);
		editTextFirstName = (TextInputEditText) view.findViewById(R.id.editFirstName);
		editTextLastName = (TextInputEditText) view.findViewById(R.id.editLastName);
		editTextDateOfBirth = (TextInputEditText) view.findViewById(R.id.editDateOfBirth);
		// TYPE_NULL keeps the soft keyboard from editing this field, so it is meant to be filled
		// through the picker and updateDateOfBirth.
		editTextDateOfBirth.setInputType(InputType.TYPE_NULL);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// New watchers are created on each start, and each one sends the field's full text to the
		// presenter after every edit; a null Editable is passed on as null.
		textWatcherFirstName = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				presenter.setFirstName(s != null ? s.toString() : null);
			}
		};
		editTextFirstName.addTextChangedListener(textWatcherFirstName);
		textWatcherLastName = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				presenter.setLastName(s != null ? s.toString() : null);
			}
		};
		editTextLastName.addTextChangedListener(textWatcherLastName);

		// Both a click and gaining focus open the picker, because the first tap on an unfocused
		// field may only move focus without firing a click.
		editTextDateOfBirth.setOnClickListener(v -> presenter.selectDateOfBirth());
		editTextDateOfBirth.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				presenter.selectDateOfBirth();
			}
		});
	}

	@Override
	public void onStop() {
		// Detaches every listener attached in onStart, so a later onStart does not stack a second
		// watcher on the same field and no edit reaches the presenter while the fragment is
		// stopped.
		super.onStop();
		editTextFirstName.removeTextChangedListener(textWatcherFirstName);
		textWatcherFirstName = null;
		editTextLastName.removeTextChangedListener(textWatcherLastName);
		textWatcherLastName = null;

		editTextDateOfBirth.setOnClickListener(null);
		editTextDateOfBirth.setOnFocusChangeListener(null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void showDateOfBirthPicker(int year, int month, int dayOfMonth) {
		// Hides the keyboard for both name fields, then opens the dialog at the presenter's date.
		// The chosen date goes back through setDateOfBirth with the month as DatePicker gives it,
		// zero-based.
		InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editTextFirstName.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(editTextLastName.getWindowToken(), 0);
		new DatePickerDialog(getLifecycleActivity(), R.style.DosellDatePickerDialogTheme, (view, year1, month1, dayOfMonth1) -> presenter.setDateOfBirth(year1, month1, dayOfMonth1), year, month, dayOfMonth).show();
	}

	@Override
	public void updateDateOfBirth(String dateOfBirth) {
		editTextDateOfBirth.setText(dateOfBirth);
	}

	@Override
	public void updateStateOfApplyConfigButton(boolean enabled) {
		// The presenter may call this before the menu exists, and the call is then ignored;
		// onMenuCreated lets the presenter send the state again.
		if (applyMenuItem != null) {
			applyMenuItem.setEnabled(enabled);
			if (enabled) {
				// Alpha 255 is fully opaque and 127 about half, so a disabled item also looks
				// dimmed.
				applyMenuItem.getIcon().setAlpha(255);
			} else {
				applyMenuItem.getIcon().setAlpha(127);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_initial_config_dosell, menu);
		applyMenuItem = menu.findItem(R.id.menu_apply_configure);
		// Signals the presenter only after applyMenuItem is assigned, so any state it pushes now
		// reaches the item.
		presenter.onMenuCreated();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_apply_configure:
				presenter.applyInitialConfigure();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onIconMessageDialogPositive(String dialogTag) {
		if (TextUtils.equals(dialogTag, DIALOG_ERROR)) {
			presenter.pressedErrorDialogPositiveButton();
		}
	}
}
