package com.obrazo.reception.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obrazo.reception.R;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.ui.adapter.AlarmsFragmentPagerAdapter;

/**
 * Use the {@link AlarmsTabsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AlarmsTabsFragment extends Fragment {
    private static final String TAB_SELECTED = "tab_selected";
    /**
     * Created in onCreate; earlier callbacks must not log.
     */
    private ObrazoLogger LOG;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    public AlarmsTabsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment AlarmsTabsFragment.
     */
    public static AlarmsTabsFragment newInstance() {

        return new AlarmsTabsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG = ObrazoLogger.getLogger(getClass());
        LOG.trace("onCreate");
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_alarms_tab, container, false);
        LOG.trace("onCreateView");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.trace("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.trace("onPause");
        // cancelPendingInputEvents exists only from API 19. It drops queued touches so none reach
        // the view after pause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (getView() != null) {
                getView().cancelPendingInputEvents();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // viewPager is set in onActivityCreated. It is still null if the view was never created,
        // so no tab index is saved then.
        if (viewPager != null) {
            LOG.trace("onSaveInstanceState,current item:" + viewPager.getCurrentItem());
            outState.putInt(TAB_SELECTED, viewPager.getCurrentItem());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.trace("onActivityCreated");
        // Set up the ViewPager with the sections adapter.
        viewPager = getView().findViewById(R.id.viewpager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        viewPager.setAdapter(new AlarmsFragmentPagerAdapter(getChildFragmentManager(), getLifecycleActivity()));
        tabLayout = (TabLayout) getView().findViewById(R.id.sliding_tabs);
        boolean restore = savedInstanceState != null;
        // The tab index defaults to 0 when there is no saved state.
        int selectedTabIdx = restore ? savedInstanceState.getInt(TAB_SELECTED) : 0;
        tabLayout.setupWithViewPager(viewPager);
        if (restore) {
            // Posted so the selection runs after the pager and tabs are attached and laid out;
            // selecting earlier can be overridden by the setup above.
            viewPager.post(() -> {
                viewPager.setCurrentItem(selectedTabIdx);
                // Selects the tab too, so the tab strip matches the pager page.
                tabLayout.getTabAt(selectedTabIdx).select();
            });

        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * The host activity, as getActivity() gives it; null while the fragment is not attached.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
