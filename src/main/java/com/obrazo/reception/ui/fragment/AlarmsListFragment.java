/*
 * Shows one tab's alarms in a RecyclerView and reloads them from the local repository whenever
 * loaderSubject emits. It emits on resume, on a scheduled-tab change, after a sort choice, when a
 * GetAlarmsCommand succeeds, and when a HandlePushAlarmCommand or RemoveAlarmCommand result
 * arrives. Pull-to-refresh sends GetAlarmsCommand through server controller 0, and that request's
 * result feeds back into a reload. AlarmsLoader runs on an io thread: it fetches the tab's
 * categories, filters by planned time, sorts with the shared AlarmComparator and, for the
 * my-and-not-responded tab, groups alarms by category. onLoadFinished then hands the list to the
 * adapter and places section headers. Views are built in onActivityCreated, so the listener wiring
 * in onStart depends on initViews having run first.
 */
package com.obrazo.reception.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.command.GetAlarmsCommand;
import com.obrazo.reception.command.HandlePushAlarmCommand;
import com.obrazo.reception.command.RemoveAlarmCommand;
import com.obrazo.reception.core.AlarmActivityRouter;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.model.SortType;
import com.obrazo.reception.model.UnlockSetting;
import com.obrazo.reception.model.response.AppSetting;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.storage.database.greeendao.User;
import com.obrazo.reception.ui.ServerController;
import com.obrazo.reception.ui.activity.MainActivity;
import com.obrazo.reception.ui.adapter.AlarmsFragmentPagerAdapter;
import com.obrazo.reception.ui.adapter.AlarmsRecyclerAdapter;
import com.obrazo.reception.ui.adapter.ListSectionedAdapter;
import com.obrazo.reception.ui.dialog.ScanningBeaconDialogFragment;
import com.obrazo.reception.ui.dialog.SortOptionsDialogFragment;
import com.obrazo.reception.ui.view.RecyclerViewDividerItemDecoration;

import commandexecutorservice.ServiceHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Receives server command results through ServiceHelper.OnServiceResultListener and the user's
 * choice in the sort dialog through OnSortOptionsDialogListener.
 */
public class AlarmsListFragment extends BaseServerControllerFragment
        implements ServiceHelper.OnServiceResultListener, SortOptionsDialogFragment.OnSortOptionsDialogListener
{

    /**
     * Argument key under which newInstance stores the tab and onCreate reads it back.
     */
    public static final String ALARM_TAB = "ALARM_TAB";

    /**
     * Used to show the sort dialog in the child fragment manager, to find that dialog again in
     * onStart and onStop, and to accept only its callbacks in onSelectionOption.
     */
    private final static String TAG_SORT_OPTIONS_DIALOG = "TAG_SORT_OPTIONS_DIALOG";
    /**
     * Compared case-insensitively with the default value of the ALARMLISTALLOWSORT app setting; a
     * match removes the sort menu item.
     */
    public static final String FALSE = "false";
    /**
     * Filled by the application component in onCreate and used to build the alarm details intent.
     */
    @Inject
    AlarmActivityRouter alarmActivityRouter;

    private RecyclerView recyclerView;
    private AlarmsRecyclerAdapter alarmsRecyclerAdapter;
    private ListSectionedAdapter listSectionedRecyclerAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private Repository repository;
    /**
     * Null when the arguments hold no tab; AlarmsLoader then loads every alarm and all
     * tab-specific branches are skipped.
     */
    private AlarmsFragmentPagerAdapter.AlarmsTab alarmsTab;
    /**
     * Read again in each onCreateView; it selects the layout, changes which date getAlarmDate
     * returns and lets planned alarms go first in AlarmComparator.
     */
    private boolean isShowingPlanningAlarmsEnabled;
    /**
     * Null when the inflated layout has no tabsScheduled view, which keeps the loader in All mode
     * and skips the tab listener in initViews.
     */
    private TabLayout tabLayoutScheduledAlarms;

    /**
     * Attached to the adapter in onStart and removed in onStop, so clicks only act while the
     * fragment is started.
     */
    private AlarmsRecyclerAdapter.OnAlarmItemClickListener alarmsClickListener
            = new AlarmsRecyclerAdapter.OnAlarmItemClickListener()
    {
        @Override
        public void onItemClick(Alarm alarm)
        {
            // In Room operating mode the details screen opens directly, without looking at the
            // unlock setting.
            if (BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room)
            {
                Intent intent = alarmActivityRouter.prepareStartIntent(getLifecycleActivity(), alarm.getId());
                getLifecycleActivity().startActivity(intent);
            }
            else
            {
                UnlockSetting unlockSetting = BusinessLogicRules.getUnlockSetting();
                // With a shared key, the click is posted on the bus as an OpenAlarmDetails request
                // carrying the alarm id, so the receiver can ask for unlock before the details
                // open.
                if (unlockSetting.getMode() == UnlockSetting.UnlockMode.SharedKey)
                {
                    MainActivity.ActionCanRequireUnlockData actionCanRequireUnlockData
                            = new MainActivity.ActionCanRequireUnlockData(
                            MainActivity.ActionCanRequireUnlock.OpenAlarmDetails, alarm.getId());

                    ObrazoCore.getInstance().getBus().post(actionCanRequireUnlockData);

                }
                else if (unlockSetting.getMode() != UnlockSetting.UnlockMode.NotAllowed)
                {
                    Intent intent = alarmActivityRouter.prepareStartIntent(getLifecycleActivity(), alarm.getId());
                    getLifecycleActivity().startActivity(intent);
                }
            }

        }
    };

    /**
     * One instance shared with every AlarmsLoader; getData overwrites its order and sort type
     * before each sort. As an inner class it also reads this fragment's alarmsTab and
     * isShowingPlanningAlarmsEnabled.
     */
    private AlarmComparator alarmComparator = new AlarmComparator();
    private UserSettings userSettings;
    /**
     * Each emission triggers one reload. Being a PublishSubject, it drops values sent before
     * onResume subscribes, so startWith(true) there supplies the first load.
     */
    private Subject<Boolean> loaderSubject = PublishSubject.create();

    /**
     * The tab goes into the arguments Bundle, so it is restored when the system recreates the
     * fragment.
     */
    public static AlarmsListFragment newInstance(AlarmsFragmentPagerAdapter.AlarmsTab tab)
    {

        AlarmsListFragment f = new AlarmsListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ALARM_TAB, tab);
        f.setArguments(args);
        return f;
    }

    /**
     * Chooses the date used for sorting. A deactivated alarm uses its deactivation time. When
     * planning is shown and a planned time exists, the planned time is used. Otherwise the server
     * alarm time is used. The result may be null, which callers check.
     */
    private Date getAlarmDate(Alarm alarm)
    {
        if (AlarmCategory.fromInteger(alarm.getCategory()) == AlarmCategory.AlarmDeactivated)
        {
            return alarm.getDeactivatedAlarmTime();
        }
        else if (isShowingPlanningAlarmsEnabled && alarm.getPlannedTime() != null)
        {
            return alarm.getPlannedTime();
        }
        else
        {
            return alarm.getServerAlarmTime();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ObrazoCore.getInstance().getApplicationComponent().inject(this);
        // Relies on the arguments set by newInstance; without them getArguments is null and this
        // line throws.
        alarmsTab = (AlarmsFragmentPagerAdapter.AlarmsTab) getArguments().get(ALARM_TAB);

        repository = ObrazoCore.getInstance().getRepository();
        setHasOptionsMenu(true);
        userSettings = ObrazoCore.getInstance().getUserSettings();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull
                    LayoutInflater inflater,
            @Nullable
                    ViewGroup container,
            @Nullable
                    Bundle savedInstanceState)
    {
        // Stored so that initViews and the comparator later see the same choice that picked this
        // layout.
        isShowingPlanningAlarmsEnabled = repository.isShowingPlanningAlarmsEnabled();
        View view = inflater.inflate(isShowingPlanningAlarmsEnabled ?
                        R.layout.fragment_alarms_scheduled_list : R.layout.fragment_alarms_list,
                container, false);
        tabLayoutScheduledAlarms = (TabLayout) view.findViewById(R.id.tabsScheduled);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops the spinner so a request still in flight does not leave it turning when the
        // fragment returns.
        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The subscription is added to the base class's disposables. Each value from loaderSubject
        // is turned into a scheduled mode, loaded with a new AlarmsLoader, and the result is
        // delivered to onLoadFinished on the main thread.
        disposables.add(loaderSubject.startWith(true)
                .doOnNext(_v -> LOG.trace("loaderSubject start"))
                .doOnDispose(() -> LOG.trace("loaderSubject dispose"))
                .doOnComplete(() -> LOG.trace("loaderSubject onComplete"))
                .flatMap(_v -> {
                    // Tab position 0 maps to All, 1 to Scheduled and any other position to
                    // Unscheduled; with no tab layout the mode stays All.
                    AlarmsScheduledMode scheduledMode = AlarmsScheduledMode.All;
                    if (tabLayoutScheduledAlarms != null)
                    {
                        if (tabLayoutScheduledAlarms.getSelectedTabPosition() == 0)
                        {
                            scheduledMode = AlarmsScheduledMode.All;
                        }
                        else if (tabLayoutScheduledAlarms.getSelectedTabPosition() == 1)
                        {
                            scheduledMode = AlarmsScheduledMode.Scheduled;
                        }
                        else
                        {
                            scheduledMode = AlarmsScheduledMode.Unscheduled;
                        }
                    }
                    // The mode is read from the tab layout inside the stream, so a reload
                    // triggered by a tab change sees the newly selected tab.
                    return Observable.just(scheduledMode);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(scheduledMode -> Observable.just(
                        new AlarmsLoader(alarmsTab, repository, alarmComparator, userSettings, scheduledMode)
                                .getData()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadFinished,
                        e -> {
                            // Errors are only logged. By RxJava rules an error ends the stream, so
                            // later loaderSubject values are ignored until the next onResume
                            // subscribes again.
                            LOG.trace("error in during of loading alarms", e);
                        }));


    }

    @Override
    public void onStart()
    {
        super.onStart();

        // A sort dialog restored by the child fragment manager after recreation has no listener,
        // so this reattaches the fragment to it.
        swipeRefreshLayout.setOnRefreshListener(this::getAlarms);
        alarmsRecyclerAdapter.setItemClickListener(alarmsClickListener);
        SortOptionsDialogFragment sortOptionDialog =
                (SortOptionsDialogFragment) getChildFragmentManager().findFragmentByTag(TAG_SORT_OPTIONS_DIALOG);
        if (sortOptionDialog != null)
        {
            sortOptionDialog.setSortOptionsDialogListener(this);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Listeners are removed while the fragment is stopped, so refresh gestures, clicks and
        // sort callbacks do not reach it.
        swipeRefreshLayout.setOnRefreshListener(null);
        alarmsRecyclerAdapter.setItemClickListener(null);
        SortOptionsDialogFragment sortOptionDialog =
                (SortOptionsDialogFragment) getChildFragmentManager().findFragmentByTag(TAG_SORT_OPTIONS_DIALOG);
        if (sortOptionDialog != null)
        {
            sortOptionDialog.setSortOptionsDialogListener(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    private void getAlarms()
    {
        // Starts the request through controller 0 with a lambda that builds the GetAlarmsCommand
        // request. The controller's showProgress and hideProgress drive the swipe spinner, and the
        // result arrives in onServiceResult.
        getServerController(0)
                .startRequest(
                        () -> getServerController(0).getServiceHelper().getRequest(GetAlarmsCommand.class.getName(),
                                GetAlarmsCommand.prepareParameters()));
    }

    private void showSwipeProgress(boolean show)
    {
        // Posted to the view's queue, so the refreshing state changes after any pending layout
        // pass, on the UI thread.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(show));
    }

    private void initViews()
    {
        // init progress view
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setNestedScrollingEnabled(true);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.primary));

        // init RecyclerList
        alarmsRecyclerAdapter = new AlarmsRecyclerAdapter(getContext(), new ArrayList<>(),
                null, isShowingPlanningAlarmsEnabled);
        // Only the my-and-not-responded tab wraps the list adapter in a sectioned adapter;
        // getRecycleViewAdapter and onLoadFinished test the same condition.
        if (alarmsTab != null && alarmsTab == AlarmsFragmentPagerAdapter.AlarmsTab.TabAlarmMyAndNotResponded)
        {
            listSectionedRecyclerAdapter =
                    new ListSectionedAdapter(getContext(),
                            R.layout.respondent_list_section, R.id.section_text,
                            alarmsRecyclerAdapter);
        }
        recyclerView = (RecyclerView) getView().findViewById(R.id.itemsRecyclerView);
        // The adapter starts with an empty list; data comes later from onLoadFinished.
        recyclerView.setAdapter(getRecycleViewAdapter());
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(
                new RecyclerViewDividerItemDecoration(getContext(), R.drawable.line_divider_alarms_list));

        // Existing listeners are cleared first, so a recreated view does not end up with duplicate
        // tab listeners that would each trigger a reload.
        if (tabLayoutScheduledAlarms != null)
        {
            tabLayoutScheduledAlarms.clearOnTabSelectedListeners();
            tabLayoutScheduledAlarms.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
            {
                @Override
                public void onTabSelected(TabLayout.Tab tab)
                {
                    // A tab switch triggers a reload, and the loader reads the new position to
                    // pick the scheduled mode.
                    loaderSubject.onNext(true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab)
                {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab)
                {

                }
            });
        }
    }

    @Override
    public void onServiceResult(long requestId,
                                Intent requestIntent,
                                int resultCode,
                                Bundle resultData,
                                long requestCreationTime)
    {
        super.onServiceResult(requestId, requestIntent, resultCode, resultData, requestCreationTime);

        // Results are told apart by the action string, which is the command class name.
        if (TextUtils.equals(GetAlarmsCommand.class.getName(), requestIntent.getAction()))
        {
            switch (resultCode)
            {
                // Result code 0 triggers a reload from the repository.
                case 0:
                    loaderSubject.onNext(true);
                    break;

                // Code -1 shows an error only when the result belongs to the controller's current
                // request id, so a reply to an older request raises no message.
                case -1:
                    if (requestId == getServerController(0).getRequestId())
                    {
                        getServerController(0).handleServerError(resultData,
                                getString(R.string.failure_get_alarms_error_code),
                                getString(R.string.failure_get_alarms),
                                getString(R.string.failure_parse_get_alarms),
                                getString(R.string.failure_storage_get_alarms));
                    }
                    break;
            }
            // The request is ended for every GetAlarmsCommand result code, including codes other
            // than 0 and -1, which hides the spinner.
            getServerController(0).endRequest();
        }
        else if (TextUtils.equals(HandlePushAlarmCommand.class.getName(), requestIntent.getAction()))
        {
            // Push alarm and remove results reload the list without touching the controller.
            loaderSubject.onNext(true);
        }
        else if (TextUtils.equals(RemoveAlarmCommand.class.getName(), requestIntent.getAction()))
        {
            loaderSubject.onNext(true);
        }

    }

    private void onLoadFinished(List<Alarm> alarmsList)
    {
        LOG.trace("onLoadFinished, size:" + alarmsList.size());
        if (alarmsTab != null && alarmsTab == AlarmsFragmentPagerAdapter.AlarmsTab.TabAlarmMyAndNotResponded)
        {
            // The same list object is given to the inner adapter, and the section positions below
            // index into it.
            alarmsRecyclerAdapter.setAlarmsList(alarmsList);

            List<ListSectionedAdapter.Section> sections = new ArrayList<ListSectionedAdapter.Section>();

            // The loader groups the list in the order Assigned, NotResponded, MyResponsibility, so
            // each first index starts a section. Example: 2 assigned, no not-responded and 3 own
            // alarms give indexes 0, -1 and 2, so headers are placed at 0 and 2.
            int indexAssigned = getIndexOfFirstAlarmWithCategory(alarmsList, AlarmCategory.AlarmAssigned);
            int indexNotResponded = getIndexOfFirstAlarmWithCategory(alarmsList, AlarmCategory.AlarmNotResponded);
            int indexMyAlarm = getIndexOfFirstAlarmWithCategory(alarmsList, AlarmCategory.AlarmMyResponsibility);

            if (indexAssigned >= 0)
            {
                sections.add(new ListSectionedAdapter.Section(indexAssigned,
                        getString(R.string.alarms_assigned),
                        ContextCompat.getColor(getContext(), R.color.primary_assigned_alarm_5)));
            }

            if (indexNotResponded >= 0)
            {
                sections.add(new ListSectionedAdapter.Section(indexNotResponded,
                        getString(R.string.alarms_not_responded),
                        ContextCompat.getColor(getContext(), R.color.primary_not_responded_alarm_5)));
            }

            if (indexMyAlarm >= 0)
            {
                sections.add(new ListSectionedAdapter.Section(indexMyAlarm,
                        getString(R.string.alarms_my),
                        ContextCompat.getColor(getContext(), R.color.primary_my_alarm_5)));
            }

            // An array of exactly the right size is filled and returned by toArray.
            ListSectionedAdapter.Section[] dummy = new ListSectionedAdapter.Section[sections.size()];
            listSectionedRecyclerAdapter.setSections(sections.toArray(dummy));
        }
        else
        {
            alarmsRecyclerAdapter.setAlarmsList(alarmsList);

        }
    }

    enum AlarmsScheduledMode
    {
        All,
        Scheduled,
        Unscheduled
    }

    /**
     * Captures its inputs as fields, so getData can run on the io thread without reading fragment
     * fields directly. The comparator it holds still reads fragment state.
     */
    private static final class AlarmsLoader
    {
        final AlarmsFragmentPagerAdapter.AlarmsTab alarmsTab;
        final Repository repository;
        final AlarmComparator alarmComparator;
        final UserSettings userSettings;
        final AlarmsScheduledMode scheduledMode;

        AlarmsLoader(AlarmsFragmentPagerAdapter.AlarmsTab alarmsTab, Repository repository,
                     AlarmComparator alarmComparator, UserSettings userSettings, AlarmsScheduledMode scheduledMode
                )
        {
            this.alarmsTab = alarmsTab;
            this.repository = repository;
            this.alarmComparator = alarmComparator;
            this.userSettings = userSettings;
            this.scheduledMode = scheduledMode;
        }

        public List<Alarm> getData()
        {
            List<Alarm> alarmsList;
            // Without a tab, every alarm in the repository is loaded.
            if (alarmsTab == null)
            {
                // get all alarms
                alarmsList = repository.getAlarms();
            }
            else
            {
                switch (alarmsTab)
                {
                    case TabAlarmMyAndNotResponded:
                        alarmsList = repository.getAlarmsWithTypes(AlarmCategory.AlarmAssigned,
                                AlarmCategory.AlarmNotResponded, AlarmCategory.AlarmMyResponsibility);
                        break;

                    case TabAlarmResponded:
                        alarmsList = repository.getAlarmsWithTypes(AlarmCategory.AlarmResponded);
                        break;

                    case TabAlarmDeactivated:
                        alarmsList = repository.getAlarmsWithTypes(AlarmCategory.AlarmDeactivated);
                        break;

                    // Any other tab value gets an empty list.
                    default:
                        alarmsList = new ArrayList<>();
                        break;
                }
            }

            // Scheduled keeps only alarms with a planned time, Unscheduled keeps only those
            // without one, and All leaves the list as it is.
            if (scheduledMode == AlarmsScheduledMode.Scheduled)
            {
                List<Alarm> tempList = new ArrayList<>();
                for (Alarm alarm : alarmsList)
                {
                    if (alarm.getPlannedTime() != null)
                    {
                        tempList.add(alarm);
                    }
                }
                alarmsList = tempList;
            }
            else if (scheduledMode == AlarmsScheduledMode.Unscheduled)
            {
                List<Alarm> tempList = new ArrayList<>();
                for (Alarm alarm : alarmsList)
                {
                    if (alarm.getPlannedTime() == null)
                    {
                        tempList.add(alarm);
                    }
                }
                alarmsList = tempList;
            }


            // sort the list
            boolean asc = userSettings.getSortOrderAsc();
            // Sort settings are read on every load, so a choice saved by onSelectionOption applies
            // to the reload it triggers.
            int sortType = userSettings.getSelectedSortType();
            alarmComparator.setAsc(asc);
            alarmComparator.setSortType(SortType.fromInteger(sortType));

            // Sorting and grouping are skipped for a null or empty list, which is returned
            // unchanged.
            if (alarmsList != null && alarmsList.size() > 0)
            {
                Collections.sort(alarmsList, alarmComparator);
                // Sorting happens before grouping, so alarms are bucketed in sorted order and each
                // category keeps its sorted order. Concatenation then puts Assigned first, then
                // NotResponded, then MyResponsibility. Alarms of any other category are not added
                // back.
                if (alarmsTab == AlarmsFragmentPagerAdapter.AlarmsTab.TabAlarmMyAndNotResponded)
                {
                    Map<AlarmCategory, List<Alarm>> categoriesMap = new HashMap<>();
                    for (Alarm alarm : alarmsList)
                    {
                        List<Alarm> alarmsInCategory = categoriesMap.get(AlarmCategory.fromInteger(alarm.getCategory()));
                        if (alarmsInCategory == null)
                        {
                            alarmsInCategory = new ArrayList<>();
                        }
                        alarmsInCategory.add(alarm);
                        categoriesMap.put(AlarmCategory.fromInteger(alarm.getCategory()), alarmsInCategory);
                    }

                    // The list is cleared and refilled from the buckets, so the returned list
                    // holds the grouped order.
                    alarmsList.clear();
                    List<Alarm> currentValue = categoriesMap.get(AlarmCategory.AlarmAssigned);
                    if (currentValue != null)
                    {
                        alarmsList.addAll(currentValue);
                    }

                    currentValue = categoriesMap.get(AlarmCategory.AlarmNotResponded);
                    if (currentValue != null)
                    {
                        alarmsList.addAll(currentValue);
                    }

                    currentValue = categoriesMap.get(AlarmCategory.AlarmMyResponsibility);
                    if (currentValue != null)
                    {
                        alarmsList.addAll(currentValue);
                    }
                }
            }

            return alarmsList;
        }

    }

    /**
     * Compares each alarm's raw integer category with the enum's value and returns the first
     * matching position, or -1 when none match or the list is empty.
     */
    private int getIndexOfFirstAlarmWithCategory(List<Alarm> alarmsList, AlarmCategory category)
    {
        int categoryValue = category.getValue();
        for (int i = 0; i < alarmsList.size(); i++)
        {
            if (alarmsList.get(i).getCategory() == categoryValue)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Must return the outer adapter set on the RecyclerView; for the sectioned tab that is the
     * wrapper, which inserts header rows.
     */
    private RecyclerView.Adapter getRecycleViewAdapter()
    {
        if (alarmsTab != null && alarmsTab == AlarmsFragmentPagerAdapter.AlarmsTab.TabAlarmMyAndNotResponded)
        {
            return listSectionedRecyclerAdapter;
        }
        else
        {
            return alarmsRecyclerAdapter;
        }
    }

    /**
     * The controller is registered with id 0, which every getServerController(0) call in this
     * class refers to; its progress callbacks toggle the swipe spinner.
     */
    @Override
    public void initServerControllers(Bundle savedInstanceState)
    {
        // put controller in list to handle network task
        addServerController(new ServerController(getLifecycleActivity(),
                ObrazoCore.getInstance().getServiceHelper(),
                getParentFragmentManager(), 0, this)
        {
            @Override
            public void showProgress()
            {
                showSwipeProgress(true);
            }

            @Override
            public void hideProgress()
            {
                showSwipeProgress(false);
            }
        });
    }

    /**
     * item is the position chosen in the options list built in onSortMenuItemSelected. It is
     * stored as the sort type that AlarmsLoader later passes to SortType.fromInteger.
     */
    @Override
    public void onSelectionOption(int item, boolean sortOrderAsc, String tag)
    {
        if (TextUtils.equals(tag, TAG_SORT_OPTIONS_DIALOG))
        {
            userSettings.saveSortOrderAsc(sortOrderAsc);
            userSettings.saveSelectedSortType(item);
            ObrazoCore.getInstance().getUserSettings().saveSelectedSortType(item);
            // The reload picks up the saved order and type through userSettings.
            loaderSubject.onNext(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // In Room operating mode no menu is added.
        if (BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room)
        {
            // nothing to do
        }
        else
        {
            inflater.inflate(R.menu.menu_alarm_list, menu);
            AppSetting appSetting = userSettings.getAppSetting("ALARMLISTALLOWSORT");
            if (appSetting != null &&
                    appSetting.getDefaultValue() != null &&
                    appSetting.getDefaultValue().equalsIgnoreCase(FALSE))
            {
                menu.removeItem(R.id.menu_sort);
            }

            // Beacon scanning is offered only when a beacon UUID is configured; a null or empty
            // UUID removes the item.
            if (TextUtils.isEmpty(BusinessLogicRules.getBeaconUUID()))
            {
                menu.removeItem(R.id.menu_scan_beacon);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returns true for the two items handled here and false otherwise, so other handlers can
        // process the item.
        switch (item.getItemId())
        {
            case R.id.menu_sort:
                onSortMenuItemSelected();
                return true;

            case R.id.menu_scan_beacon:
                onScanBeaconMenuItemSelected();
                return true;

            default:
                break;
        }

        return false;
    }

    private void onSortMenuItemSelected()
    {
        ArrayList<String> options = new ArrayList<>();
        options.add(getString(R.string.sort_by_priority));
        options.add(getString(R.string.sort_by_alarm_time));
        options.add(getString(R.string.sort_alphabetically));

        // The dialog opens with the currently saved sort type and order preselected.
        boolean sortOrderAsc = userSettings.getSortOrderAsc();
        SortOptionsDialogFragment optionsDialog =
                SortOptionsDialogFragment.newInstance(
                        getString(R.string.sort_menu_option),
                        options,
                        R.style.AppTheme_AlertDialogTheme,
                        userSettings.getSelectedSortType(),
                        sortOrderAsc,
                        TAG_SORT_OPTIONS_DIALOG);
        optionsDialog.setSortOptionsDialogListener(this);
        optionsDialog.show(getChildFragmentManager(), TAG_SORT_OPTIONS_DIALOG);
    }

    private void onScanBeaconMenuItemSelected()
    {
        ScanningBeaconDialogFragment scannerDialog =
                ScanningBeaconDialogFragment.newInstance();
        // Shown on the parent fragment manager, unlike the sort dialog, and not looked up again in
        // onStart.
        scannerDialog.show(getParentFragmentManager(), ScanningBeaconDialogFragment.class.getCanonicalName());
    }

    /**
     * Sorts by priority, alarm time or user name in the order set by getData, after an optional
     * rule that puts planned alarms first.
     */
    private class AlarmComparator implements Comparator<Alarm>
    {
        private boolean asc;
        private SortType sortType;

        public AlarmComparator()
        {
        }

        public void setAsc(boolean asc)
        {
            this.asc = asc;
        }

        void setSortType(SortType sortType)
        {
            this.sortType = sortType;
        }

        @Override
        public int compare(Alarm o1, Alarm o2)
        {
            // With planning shown, outside the deactivated tab, planned alarms come before
            // unplanned ones, and two planned alarms compare by getAlarmDate ascending whatever
            // asc is. Example: planned 09:00 sorts before planned 10:00, and both sort before an
            // unplanned alarm. When neither alarm is planned, the chosen sort type decides.
            if (isShowingPlanningAlarmsEnabled
                    && (alarmsTab == null || alarmsTab != AlarmsFragmentPagerAdapter.AlarmsTab.TabAlarmDeactivated))
            {
                if (o1.getPlannedTime() != null && o2.getPlannedTime() != null)
                {
                    return getAlarmDate(o1).compareTo(getAlarmDate(o2));
                }
                else if (o1.getPlannedTime() != null)
                {
                    return -1;
                }
                else if (o2.getPlannedTime() != null)
                {
                    return 1;
                }
            }

            switch (sortType)
            {
                case SortTypePriority:

                    // A missing priority counts as 1. With priorities 2 and 5 in ascending order
                    // the result is -1, so the alarm with priority 2 comes first.
                    int p1 = o1.getPriority() != null ? o1.getPriority() : 1;
                    int p2 = o2.getPriority() != null ? o2.getPriority() : 1;

                    // Equal priorities fall back to getAlarmDate ascending whatever asc is, with a
                    // dated alarm placed after an undated one.
                    if (p1 == p2)
                    {
                        if (getAlarmDate(o1) != null)
                        {
                            if (getAlarmDate(o2) != null)
                            {
                                return getAlarmDate(o1).compareTo(getAlarmDate(o2));
                            }
                            return 1;
                        }
                        else
                        {
                            if (getAlarmDate(o2) != null)
                            {
                                return -1;
                            }
                            return 0;
                        }
                    }
                    else if (p1 < p2)
                    {
                        return asc ? -1 : 1;
                    }
                    else
                    {
                        return asc ? 1 : -1;
                    }


                case SortTypeAlarmTime:

                    // In the deactivated tab, deactivation times are compared directly; a missing
                    // time sorts first in ascending order and last in descending order.
                    if (alarmsTab != null && alarmsTab == AlarmsFragmentPagerAdapter.AlarmsTab.TabAlarmDeactivated)
                    {
                        //Sort by deactivationTime
                        if (o1.getDeactivatedAlarmTime() != null)
                        {
                            if (o2.getDeactivatedAlarmTime() != null)
                            {
                                return asc ?
                                        o1.getDeactivatedAlarmTime().compareTo(o2.getDeactivatedAlarmTime()) :
                                        o2.getDeactivatedAlarmTime().compareTo(o1.getDeactivatedAlarmTime());
                            }
                            return asc ? 1 : -1;
                        }
                        else
                        {
                            if (o2.getDeactivatedAlarmTime() != null)
                            {
                                return asc ? -1 : 1;
                            }
                            return 0;
                        }
                    }
                    else
                    {
                        //Sort by alarmTime
                        if (getAlarmDate(o1) != null)
                        {
                            if (getAlarmDate(o2) != null)
                            {
                                return asc ?
                                        getAlarmDate(o1).compareTo(getAlarmDate(o2)) :
                                        getAlarmDate(o2).compareTo(getAlarmDate(o1));
                            }
                            return asc ? 1 : -1;
                        }
                        else
                        {
                            if (getAlarmDate(o2) != null)
                            {
                                return asc ? -1 : 1;
                            }
                            return 0;
                        }
                    }


                case SortTypeAlphabetically:

                    // Names compare with case-sensitive String.compareTo; a missing user or name
                    // sorts first in ascending order and last in descending order.
                    User user1 = o1.getUser();
                    User user2 = o2.getUser();

                    if (user1 != null && user1.getName() != null)
                    {
                        if (user2 != null && user2.getName() != null)
                        {
                            return asc ? user1.getName().compareTo(user2.getName()) :
                                    user2.getName().compareTo(user1.getName());
                        }
                        return asc ? 1 : -1;
                    }
                    else
                    {
                        if (user2 != null && user2.getName() != null)
                        {
                            return asc ? -1 : 1;
                        }
                        return 0;
                    }
            }
            // Reached only when sortType matches none of the three cases, leaving such alarms in
            // equal order.
            return 0;
        }
    }
}
