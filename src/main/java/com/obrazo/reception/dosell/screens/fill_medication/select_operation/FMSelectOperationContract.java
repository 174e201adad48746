package com.obrazo.reception.dosell.screens.fill_medication.select_operation;

import com.welrirel.mvp_template.MVPLoadBaseContract;

public interface FMSelectOperationContract {
    interface View extends MVPLoadBaseContract.View {
        /**
         * Replaces the offered operations. The array order becomes the spinner order.
         */
        void showOperations(String[] operations);
    }

    interface Presenter<V extends ViewState> extends MVPLoadBaseContract.Presenter<FMSelectOperationContract.View, V, Router> {
        /**
         * op is the MedicationOperationType code of the operation the user confirmed.
         */
        void selectOperation(int op);
    }

    interface ViewState extends MVPLoadBaseContract.ViewState {
    }

    interface Router extends MVPLoadBaseContract.Router {
        /**
         * Receives the same operation code that was passed to selectOperation.
         */
        void forward(int op);
    }
}
