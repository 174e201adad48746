/*
 * Contract of the instructions screen. The presenter tells the view which raw video to load, and
 * the view state carries that resource id and a back-stack flag. The router offers back or
 * forward, and the presenter picks one of them on confirm based on that flag.
 */
package com.obrazo.reception.dosell.screens.instructions;

import androidx.annotation.RawRes;

import com.welrirel.mvp_template.MVPBaseContract;

public interface InstructionsContract {

    interface View extends MVPBaseContract.View {
        void loadInstructions(@RawRes int instructionsUri);
    }

    interface Presenter<S extends ViewState> extends MVPBaseContract.Presenter<View, S, Router> {
        void confirm();
    }

    interface ViewState extends MVPBaseContract.ViewState {
        boolean isUseBackStack();

        void setUseBackStack(boolean useBackStack);

        @RawRes
        int getInstructionsUri();

        void setInstructionsUri(@RawRes int instructionsRaw);
    }

    interface Router extends MVPBaseContract.Router {
        void back();

        void forward();
    }
}
