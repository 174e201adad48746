/*
 * Shows one user's detail entries as a scrolling list, with the alarm context passed alongside.
 * newInstance stores the user inner id, alarm category, presence flag and alarm id in the
 * arguments, and onCreate reads them back and loads the User from the shared Repository.
 * onCreateView inflates the layout and keeps the RecyclerView, and onActivityCreated then sets the
 * action bar title and fills that view through a DetailsRecyclerAdapter. The adapter gets the
 * user's details list, name and phone number, plus the alarm values. If the user is not found, or
 * a DaoException is thrown while the list is being built, the host activity is finished instead.
 */
package com.obrazo.reception.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.database.greeendao.User;
import com.obrazo.reception.ui.adapter.DetailsRecyclerAdapter;
import com.obrazo.reception.ui.view.RecyclerViewDividerItemDecoration;

import org.greenrobot.greendao.DaoException;

public class UserDetailsViewFragment extends Fragment {
    private final static String KEY_ALARM_CATEGORY =
            "key_alarm_category";
    private final static String KEY_ALARM_PRESENCE =
            "key_alarm_presence";
    private final static String KEY_ALARM_ID =
            "key_alarm_id";
    /**
     * Public, unlike the other argument keys, so code outside this class can use the same key.
     */
    public final static String KEY_USER_INNER_ID = "key_user_inner_id";

    private RecyclerView userDetailsRecyclerView;

    private DetailsRecyclerAdapter userDetailsAdapter;

    private AlarmCategory alarmCategory;
    private boolean presence;
    private String alarmId;
    private long userInnerId;

    private Repository repository;
    private User user;
    private ObrazoLogger LOG;

    /**
     * The values go into the arguments Bundle rather than fields, because the framework keeps the
     * arguments when it recreates the fragment. onCreate reads them back from there.
     */
    public static UserDetailsViewFragment newInstance(long userInnerId, AlarmCategory alarmCategory,
                                                      boolean presence, String alarmId) {
        UserDetailsViewFragment fi = new UserDetailsViewFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_USER_INNER_ID,userInnerId);
        args.putSerializable(KEY_ALARM_CATEGORY, alarmCategory);
        args.putBoolean(KEY_ALARM_PRESENCE, presence);
        args.putString(KEY_ALARM_ID, alarmId);
        fi.setArguments(args);
        return fi;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG = ObrazoLogger.getLogger(this.getClass());
        LOG.trace("UserDetailsViewFragment onCreate");
        setHasOptionsMenu(true);

        repository = ObrazoCore.getInstance().getRepository();
        // This requires the fragment to have been made through newInstance; otherwise
        // getArguments() is null and this line throws. A missing key reads as 0.
        userInnerId = getArguments().getLong(KEY_USER_INNER_ID);
        // This may be null for an unknown id; onActivityCreated checks for that before any view is
        // filled.
        user = repository.getUserByInnerId(userInnerId);
        alarmCategory = (AlarmCategory)getArguments().getSerializable(KEY_ALARM_CATEGORY);
        presence = getArguments().getBoolean(KEY_ALARM_PRESENCE);
        alarmId = getArguments().getString(KEY_ALARM_ID);
        LOG.trace("onCreate,userInnerId:"+userInnerId+",alarmCategory:"+alarmCategory+",presence:"
                +presence+",alarmId:"+alarmId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.trace("onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_user_details, container, false);

        userDetailsRecyclerView = rootView.findViewById(R.id.userDetailsRecyclerView);
        return rootView;
    }

    @CallSuper
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.trace("onActivityCreated");
        ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar().setTitle(getString(R.string.user_details));
        ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar().setSubtitle(null);

        // With no user there is nothing to list, so the host activity is closed.
        if (user != null) {
            try {
                // The DaoException catch wraps the whole setup, including the
                // user.getUserDetailsList() read, so a database failure here ends the screen
                // rather than crashing it.
                userDetailsAdapter =
                        new DetailsRecyclerAdapter(getLifecycleActivity(),
                                user.getUserDetailsList(),alarmCategory,presence,alarmId,
                                user.getName(),user.getPhoneNumber(),
                                getLifecycleActivity().getSupportFragmentManager());
                userDetailsRecyclerView.setAdapter(userDetailsAdapter);
                // False because the list's content, and so its size, is not fixed.
                userDetailsRecyclerView.setHasFixedSize(false);
                userDetailsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                LinearLayoutManager llm = new LinearLayoutManager(getLifecycleActivity());
                llm.setSmoothScrollbarEnabled(true);
                userDetailsRecyclerView.setLayoutManager(llm);
                // This draws the given drawable as a divider between rows.
                userDetailsRecyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration(getLifecycleActivity(),R.drawable.line_divider_alarm_details));
            } catch (DaoException e) {
                e.printStackTrace();
                LOG.trace("onActivityCreated,",e);
                // After a DAO failure the activity is finished, so the user is not left on an
                // empty list.
                getLifecycleActivity().finish();
            }
        }
        else{
            getLifecycleActivity().finish();
        }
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
        // View.cancelPendingInputEvents exists only from API 19, hence the version check. The null
        // check covers a fragment that has no view.
        if (Build.VERSION.SDK_INT >= 19) {
            if (getView() != null) {
                getView().cancelPendingInputEvents();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The host activity, as getActivity() gives it; null while the fragment is not attached.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
