/*
 * Drives the fill-medication instructions screen. When a view attaches, the presenter loads the
 * instructions resource held in the view state and picks a title from the operation type. confirm
 * hands control to the router. The resource manager supplies the title strings.
 */
package com.obrazo.reception.dosell.screens.fill_medication.instructions;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.interactor.FillMedicationInstructionsInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

public class FillMedicationInstructionsPresenter<S extends FillMedicationInstructionsContract.ViewState>
        extends MVPBasePresenter<FillMedicationInstructionsContract.View, S, FillMedicationInstructionsContract.Router>
        implements FillMedicationInstructionsContract.Presenter<S> {

    private MVPResourceManager resourceManager;

    private RxSchedulersAbs rxSchedulers;
    private FillMedicationInstructionsInteractor interactor;

    public FillMedicationInstructionsPresenter(S viewState, MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulers,
                                               FillMedicationInstructionsInteractor interactor) {
        super(viewState);
        this.resourceManager = resourceManager;
        this.rxSchedulers = rxSchedulers;
        this.interactor = interactor;
    }

    @Override
    public void attachView(FillMedicationInstructionsContract.View view) {
        super.attachView(view);

        getView().loadInstructions(getViewState().getInstructionsUri());
        int operationType = getViewState().getMedicalOperationType();


        // title depends on the fill medication operation type
        switch (operationType) {
            case 0:
                getView().showTitle(resourceManager.getString(R.string.insert_new_strip));
                break;

            case 1:
                getView().showTitle(resourceManager.getString(R.string.splice_current_strip));
                break;

            case 2:
                getView().showTitle(resourceManager.getString(R.string.reloading_strip));
                break;
        }
    }

    @Override
    public void confirm() {
        // Nothing happens while no router is attached, so a tap that arrives after the router is
        // detached cannot navigate.
        if (isRouterAttached()) {
            getRouter().forward();
        }
    }
}
