/*
 * Base for view state that saves itself to a Bundle and restores itself from one.
 */
package com.welrirel.mvp_template;

import android.os.Bundle;

public abstract class MVPBaseViewState implements MVPBaseContract.ViewState {

    public abstract void saveState(Bundle bundle);

    public abstract void restoreState(Bundle bundle);
}
