/*
 * Shows an instruction video from a raw resource, plus a confirm button, as the view half of the
 * instructions MVP screen. The arguments built by createArguments are read in onCreate, and
 * injection and view-state creation both depend on them. The presenter then calls
 * loadInstructions, which passes playback to VideoInstructionsHelper. The click listener is bound
 * in onStart and removed in onStop, where the player is also released. After that the helper holds
 * no player until loadInstructions runs again.
 */
package com.obrazo.reception.dosell.screens.instructions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.appcompat.app.AppCompatActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.dosell.screens.instructions.di.InstructionsFragmentModule;
import com.welrirel.mvp_template.MVPBaseFragment;

public abstract class AbstractInstructionsFragment
        extends MVPBaseFragment<InstructionsContract.View, InstructionsViewState, InstructionsContract.Router, InstructionsContract.Presenter<InstructionsViewState>>
        implements InstructionsContract.View {
    /**
     * Keys are prefixed with this class's canonical name so they do not clash with other entries
     * in the same arguments Bundle.
     */
    public static final String KEY_USE_BACK_STACK = AbstractInstructionsFragment.class.getCanonicalName() + ".extra.USE_BACK_STACK";
    public static final String KEY_INSTRRUCTIONS_RAW = AbstractInstructionsFragment.class.getCanonicalName() + ".extra.INSTRRUCTIONS_RAW";

    private VideoInstructionsHelper videoInstructionsHelper;

    private boolean useBackStack;
    private int instructionsRaw;

    private Button buttonConfirm;

    /**
     * Builds the Bundle that onCreate reads back; instructionsRaw is the raw resource id of the
     * video to play.
     */
    public static Bundle createArguments(boolean useBackStack, int instructionsRaw) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_USE_BACK_STACK, useBackStack);
        bundle.putInt(KEY_INSTRRUCTIONS_RAW, instructionsRaw);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so that initInjections and createViewState see the argument
        // values if the base class calls them from there.
        if (getArguments() != null) {
            useBackStack = getArguments().getBoolean(KEY_USE_BACK_STACK, false);
            instructionsRaw = getArguments().getInt(KEY_INSTRRUCTIONS_RAW);
        } else {
            // Without arguments, instructionsRaw keeps its default value of 0.
            useBackStack = false;
        }

        super.onCreate(savedInstanceState);

        // Created in onCreate because onCreateView calls init on it and onStop calls clear.
        videoInstructionsHelper = new VideoInstructionsHelper();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instructions, container, false);

        // The helper must find its player view here before loadInstructions can attach a player to
        // it.
        videoInstructionsHelper.init(view);

        buttonConfirm = view.findViewById(R.id.buttonConfirm);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Relies on the host being an AppCompatActivity with a support action bar; otherwise the
        // cast or the setTitle call throws.
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar()
                .setTitle(getString(R.string.instructions));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bound in onStart and cleared in onStop, so taps reach the presenter only while the
        // fragment is started.
        buttonConfirm.setOnClickListener(view -> presenter.confirm());
    }

    @Override
    public void onStop() {
        super.onStop();
        buttonConfirm.setOnClickListener(null);

        // Releases the player while the screen is stopped and resets the helper, so a later
        // loadInstructions builds a new player.
        videoInstructionsHelper.clear();
    }


    /**
     * Builds a child component from the back-stack flag and video resource id read in onCreate,
     * then injects this fragment's fields through it.
     */
    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent().plus(
                new InstructionsFragmentModule(useBackStack, instructionsRaw)
        ).inject(this);
    }

    /**
     * Seeds the view state from the argument values; restoreState can later overwrite them from a
     * saved Bundle.
     */
    @Override
    protected InstructionsViewState createViewState() {
        return new InstructionsViewState(useBackStack, instructionsRaw);
    }

    /**
     * The presenter calls this from attachView; the helper ignores the call while a player already
     * exists.
     */
    @Override
    public void loadInstructions(@RawRes int instructionsUri) {
        videoInstructionsHelper.loadInstructions(getLifecycleActivity(), instructionsUri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
