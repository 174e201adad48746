/*
 * Holds the back-stack flag and the raw video resource id for the instructions screen, and writes
 * both to a Bundle so they survive recreation. The constructor values come from the fragment's
 * arguments. restoreState replaces them only when a saved Bundle exists.
 */
package com.obrazo.reception.dosell.screens.instructions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.welrirel.mvp_template.MVPBaseViewState;

public class InstructionsViewState extends MVPBaseViewState implements InstructionsContract.ViewState {
    /**
     * These keys use the same suffixes as the fragment's argument keys but carry this class's name
     * as the prefix, so saved-state entries and argument entries stay distinct.
     */
    private static final String KEY_USE_BACK_STACK = InstructionsViewState.class.getCanonicalName() + ".extra.USE_BACK_STACK";
    private static final String KEY_INSTRRUCTIONS_RAW = InstructionsViewState.class.getCanonicalName() + ".extra.INSTRRUCTIONS_RAW";

    private boolean useBackStack;
    @RawRes
    private int instructionsRaw;

    public InstructionsViewState(boolean useBackStack, int instructionsRaw) {
        this.useBackStack = useBackStack;
        this.instructionsRaw = instructionsRaw;
    }

    @Override
    public void saveState(@NonNull Bundle bundle) {
        bundle.putBoolean(KEY_USE_BACK_STACK, useBackStack);
        bundle.putInt(KEY_INSTRRUCTIONS_RAW, instructionsRaw);
    }

    @Override
    public void restoreState(@Nullable Bundle savedInstanceState) {
        // A null Bundle means a fresh start, so the constructor values are kept. A Bundle that
        // lacks a key yields false or 0 for it.
        if (savedInstanceState != null) {
            useBackStack = savedInstanceState.getBoolean(KEY_USE_BACK_STACK);
            instructionsRaw = savedInstanceState.getInt(KEY_INSTRRUCTIONS_RAW);
        }
    }

    @Override
    public boolean isUseBackStack() {
        return useBackStack;
    }

    @Override
    public void setUseBackStack(boolean useBackStack) {
        this.useBackStack = useBackStack;
    }

    /**
     * Returns the raw resource id; VideoInstructionsHelper builds the playable URI from it.
     */
    @Override
    public int getInstructionsUri() {
        return instructionsRaw;
    }

    @Override
    public void setInstructionsUri(@RawRes int instructionsRaw) {
        this.instructionsRaw = instructionsRaw;
    }
}
