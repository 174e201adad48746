/*
 * Empty placeholder fragment, created only through its factory method.
 */
package com.obrazo.reception.ui.fragment;

import androidx.fragment.app.Fragment;

public class StubFragment extends Fragment {
    public static StubFragment newInstance(){
        return new StubFragment();
    }
}
