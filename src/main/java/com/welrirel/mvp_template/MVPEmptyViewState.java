/*
 * A view state with no data: saving and restoring leave the bundle untouched.
 */
package com.welrirel.mvp_template;

import android.os.Bundle;

public class MVPEmptyViewState extends MVPBaseViewState {

    @Override
    public void saveState(Bundle bundle) {

    }

    @Override
    public void restoreState(Bundle bundle) {

    }
}
