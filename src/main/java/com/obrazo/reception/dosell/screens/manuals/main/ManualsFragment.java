/*
 * Menu screen of seven buttons, each opening one instruction topic through the presenter. Views
 * are looked up in onCreateView, click listeners are attached in onStart and removed in onStop, so
 * taps reach the presenter only while the fragment is started. Injection goes through a
 * subcomponent built from ManualsFragmentModule, and the router is a ManualsFragmentRouter that
 * swaps in the instructions fragment.
 */
package com.obrazo.reception.dosell.screens.manuals.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.dosell.screens.manuals.main.di.ManualsFragmentModule;
import com.welrirel.mvp_template.MVPBaseFragment;

public class ManualsFragment extends MVPBaseFragment<ManualsFragmentContract.View, ManualsFragmentViewState, ManualsFragmentContract.Router, ManualsFragmentContract.Presenter<ManualsFragmentViewState>>
    implements ManualsFragmentContract.View {

  /**
   * These references stay null until onCreateView runs and are replaced each time the view is
   * recreated.
   */
  private Button buttonStartDosell;
  private Button buttonStopDosell;
  private Button buttonConnectingWithDosell;
  private Button buttonInsertingStrip;
  private Button buttonSplicingStrip;
  private Button buttonReloadingStrip;
  private Button buttonUnloadingStrip;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
    // onCreateView always runs before onStart, so the buttons are set here; each tap goes to the
    // presenter, which picks the resource, e.g. buttonSplicingStrip leads to
    // openInstructions(R.raw.splice_strip).
    buttonStartDosell.setOnClickListener(view -> presenter.openStartDosell());
    buttonStopDosell.setOnClickListener(view -> presenter.openStopDosell());
    buttonConnectingWithDosell.setOnClickListener(view -> presenter.openConnectingWithDosell());
    buttonInsertingStrip.setOnClickListener(view -> presenter.openInsertingStrip());
    buttonSplicingStrip.setOnClickListener(view -> presenter.openSplicingStrip());
    buttonReloadingStrip.setOnClickListener(view -> presenter.openReloadingStrip());
    buttonUnloadingStrip.setOnClickListener(view -> presenter.openUnloadingStrip());
  }

  @Override
  public void onStop() {
    super.onStop();
    // Clearing the listeners pairs with onStart so a stopped fragment dispatches no clicks and the
    // views release the lambdas that hold the presenter.
    buttonStartDosell.setOnClickListener(null);
    buttonStopDosell.setOnClickListener(null);
    buttonConnectingWithDosell.setOnClickListener(null);
    buttonInsertingStrip.setOnClickListener(null);
    buttonSplicingStrip.setOnClickListener(null);
    buttonReloadingStrip.setOnClickListener(null);
    buttonUnloadingStrip.setOnClickListener(null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment framework adds the returned view to the container
    // itself.
    View root = inflater.inflate(R.layout.fragment_manuals, container, false);
    buttonStartDosell = root.findViewById(R.id.buttonStartDosell);
    buttonStopDosell = root.findViewById(R.id.buttonStopDosell);
    buttonConnectingWithDosell = root.findViewById(R.id.buttonConnectingWithDosell);
    buttonInsertingStrip = root.findViewById(R.id.buttonInsertingStrip);
    buttonSplicingStrip = root.findViewById(R.id.buttonSplicingStrip);
    buttonReloadingStrip = root.findViewById(R.id.buttonReloadingStrip);
    buttonUnloadingStrip = root.findViewById(R.id.buttonUnloadingStrip);
    return root;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Requires the host to be an AppCompatActivity with a support action bar; the title is set
    // here because the activity is created by this point.
    ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
    actionBar.setTitle(R.string.manuals);
  }

  @Override
  protected void initInjections() {
    // Builds a new subcomponent from the application-wide component with a fresh
    // ManualsFragmentModule and injects this fragment into it.
    ObrazoCore.getInstance()
        .getApplicationComponent()
        .plus(new ManualsFragmentModule())
        .inject(this);
  }

  @Override
  protected ManualsFragmentContract.Router initRouter() {
    // The router works against the host activity, where it replaces the content frame with the
    // chosen instructions.
    return new ManualsFragmentRouter(getLifecycleActivity());
  }
}
