/*
 * Base fragment for Dosell connection-confirmation screens. It wires two confirm buttons, the
 * error dialog and an instructions menu item to the presenter. Button references are found in
 * onViewCreated, listeners are set in onStart and removed in onStop, so clicks reach the presenter
 * only while the fragment is started. The layout must contain buttonConfirmPositive and
 * buttonConfirmNegative, or onStart fails on a null button.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;

public abstract class ConnectConfirmFragment<V extends ConnectConfirmContract.View, S extends ConnectConfirmViewState,
        Ro extends ConnectConfirmContract.Router, P extends ConnectConfirmContract.Presenter<V, S, Ro>>

        extends DosellLoadBaseFragment<V, S, Ro, P> implements ConnectConfirmContract.View {

    protected Button buttonConfirmPositive;
    protected Button buttonConfirmNegative;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives the instructions menu item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buttonConfirmPositive = view.findViewById(R.id.buttonConfirmPositive);
        buttonConfirmNegative = view.findViewById(R.id.buttonConfirmNegative);
    }

    @Override
    public void onStart() {
        super.onStart();
        buttonConfirmPositive.setOnClickListener((v) -> {
            presenter.confirmDosell();
        });
        buttonConfirmNegative.setOnClickListener((v) -> {
            presenter.notConfirmDosell();
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the listeners keeps clicks from calling the presenter while the fragment is
        // stopped.
        buttonConfirmPositive.setOnClickListener(null);
        buttonConfirmNegative.setOnClickListener(null);
    }

    @Override
    public void onIconMessageDialogPositive(String tag) {
        super.onIconMessageDialogPositive(tag);
        // Only the error dialog's positive button is forwarded; other dialogs get the base
        // handling alone.
        if (TextUtils.equals(tag, DIALOG_ERROR)) {
            presenter.pressedErrorDialogPositiveButton();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getLifecycleActivity()).getSupportActionBar().setTitle(getString(R.string.connect_to_dosell));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes the instructions item; any other item falls through to the base class.
        if (item.getItemId() == R.id.menu_instructions) {
            presenter.openInstructions();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
