package com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.dto.MedicationOperationType;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

/**
 * Asks the user to remove the empty first sachet of the strip before it is loaded; shows the video
 * and texts for the operation type kept in the view state.
 */
public class ConfirmRemoveEmptySatchetPresenter<S extends ConfirmRemoveEmptySatchetContract.ViewState>
        extends MVPBasePresenter<ConfirmRemoveEmptySatchetContract.View, S, ConfirmRemoveEmptySatchetContract.Router>
        implements ConfirmRemoveEmptySatchetContract.Presenter<S> {

    private MVPResourceManager resourceManager;

    public ConfirmRemoveEmptySatchetPresenter(S viewState, MVPResourceManager resourceManager) {
        super(viewState);
        this.resourceManager = resourceManager;
    }

    @Override
    public void attachView(ConfirmRemoveEmptySatchetContract.View view) {
        super.attachView(view);
        // Runs on every attach, so video and texts are set again after the view is recreated.
        // Only inserting a new strip and splicing come through this step.
        if (getViewState().getMedicalOperationType() == MedicationOperationType.SPLICE_STRIP) {
            getView().showTitle(resourceManager.getString(R.string.splice_current_strip));
            getView().loadInstructions(R.raw.splice_strip);
        } else {
            getView().showTitle(resourceManager.getString(R.string.insert_new_strip));
            getView().loadInstructions(R.raw.load_new_strip);
        }
        // The description and the question are the same for both operation types; only the title
        // and the video differ.
        getView().showInfoDescription(resourceManager.getString(R.string.dosell_remove_empty_satchet_description));
        getView().showConfirmDescription(resourceManager.getString(R.string.dosell_remove_empty_satchet_question));
    }

    @Override
    public void confirmPositive() {
        // Taps while no router is attached are dropped, not queued.
        if (isRouterAttached()) {
            // The operation type goes on so the load-strip step works with the same variant. The
            // router adds the date it was built with.
            getRouter().openLoadStrip(getViewState().getMedicalOperationType());
        }
    }

    @Override
    public void confirmNegative() {
        if (isRouterAttached()) {
            // With a back stack this returns to the date entry. Without one, the router finishes
            // the activity.
            getRouter().back();
        }
    }
}
