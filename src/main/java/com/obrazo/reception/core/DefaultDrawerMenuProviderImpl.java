/*
 * Turns a MenuItems snapshot into the ordered list of drawer entries. Each entry bundles a title,
 * a DrawerMenuItemType and an openReference lambda that runs only when the entry is tapped. Which
 * entries exist is decided now, from the MenuItems flags and lists. What a tap does is partly
 * decided later: the alarms entry checks the list setting at tap time, and an action's URL is read
 * from its ObjectAction only when tapped. A tap takes one of three paths. showFragment swaps the
 * content frame. openLink and openResponseCenterMenu start a browser, another app or Google Play.
 * logout asks the user, tells the server and returns to the login screen.
 */
package com.obrazo.reception.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.command.LogoutCommand;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellActivity;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.storage.database.greeendao.ObjectAction;
import com.obrazo.reception.storage.database.greeendao.ResponseCenterMenu;
import com.obrazo.reception.ui.activity.BrowserActivity;
import com.obrazo.reception.ui.activity.CorridorAlarmsActivity;
import com.obrazo.reception.ui.activity.LoginActivity;
import com.obrazo.reception.ui.adapter.AlarmsFragmentPagerAdapter;
import com.obrazo.reception.ui.adapter.DrawerExpandableListAdapter.DrawerMenuItem;
import com.obrazo.reception.ui.adapter.DrawerExpandableListAdapter.DrawerMenuItemType;
import com.obrazo.reception.ui.adapter.MenuItems;
import com.obrazo.reception.ui.fragment.AboutFragment;
import com.obrazo.reception.ui.fragment.AlarmsListFragment;
import com.obrazo.reception.ui.fragment.AlarmsTabsFragment;
import com.obrazo.reception.ui.fragment.CallListFragment;
import com.obrazo.reception.ui.fragment.DeveloperFragment;
import com.obrazo.reception.ui.fragment.ObjectsFragment;
import com.obrazo.reception.ui.fragment.OtherRespondentFragments;
import com.obrazo.reception.ui.fragment.SearchObjectFragment;
import com.obrazo.reception.ui.fragment.SelectRespondentGroupFragment;
import com.obrazo.reception.ui.fragment.SettingsFragment;
import com.obrazo.reception.util.Utils;

import commandexecutorservice.ServiceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The default drawer: alarms, search, objects (each with its actions), other respondents, the
 * response-centre menu, resources, the flavour item (Dosell), corridor, my groups, my details,
 * settings, about, developer and logout. Optional entries follow MenuItems. Fragment screens
 * replace the host's R.id.content_frame, so openReference must be called with the hosting
 * FragmentActivity.
 */
public class DefaultDrawerMenuProviderImpl implements DrawerMenuProvider {

    /**
     * Shared by the static helpers to trace which entry, link or menu item the drawer opened.
     */
    private static final ObrazoLogger LOG = ObrazoLogger.getLogger(DefaultDrawerMenuProviderImpl.class);

    @Override
    public List<DrawerMenuItem> getDrawerMenuItems(Context context, MenuItems menuItems) {
        // Entries are appended in drawer order, and no later step reorders or removes them, so the
        // order of the add calls below is the order the user sees.
        List<DrawerMenuItem> items = new ArrayList<>();

        // A single list or the tabs, as the list setting says at the moment of opening.
        items.add(item(context.getString(R.string.drawer_item_alarms), DrawerMenuItemType.DrawerMenuItemAlarms,
                c -> showFragment(c, BusinessLogicRules.isSingleList(c)
                        ? AlarmsListFragment.newInstance((AlarmsFragmentPagerAdapter.AlarmsTab) null)
                        : AlarmsTabsFragment.newInstance(), DrawerMenuItemType.DrawerMenuItemAlarms, false)));

        // Search, resources, Dosell, corridor, settings and developer are each added only when
        // their MenuItems flag is true. Alarms, other respondents, my groups, about and logout are
        // added every time.
        if (menuItems.isSearch()) {
            items.add(item(context.getString(R.string.drawer_item_search), DrawerMenuItemType.DrawerMenuItemSearch,
                    c -> showFragment(c, SearchObjectFragment.newInstance(), DrawerMenuItemType.DrawerMenuItemSearch, false)));
        }

        // Each object is a group whose children are its actions. An object without actions opens
        // the objects list.
        for (com.obrazo.reception.storage.database.greeendao.Object object : menuItems.getObjects()) {
            // The object row is built before its children so each action can be attached to it.
            // Tapping the row itself opens the objects list.
            DrawerMenuItem objectItem = item(object.getTitle(), DrawerMenuItemType.DrawerMenuItemObject,
                    c -> showFragment(c, ObjectsFragment.newInstance(), DrawerMenuItemType.DrawerMenuItemObject, false));
            // Stores the database object on the entry so the adapter can read it back from the
            // item.
            objectItem.setObj(object);
            // A null action list is treated like an empty one, and the object stays a leaf with no
            // children.
            List<ObjectAction> objectActions = object.getObjectActions();
            if (objectActions != null) {
                for (ObjectAction objectAction : objectActions) {
                    // The server sends a dictionary key as the action's name.
                    String title = ObrazoCore.getInstance().getString(objectAction.getTranslationKey());
                    // TextUtils.isEmpty covers both a null and an empty lookup result, and in
                    // either case the raw key becomes the title, so the entry never shows a blank
                    // label from a missing translation.
                    if (TextUtils.isEmpty(title)) {
                        title = objectAction.getTranslationKey();
                    }
                    // Copied into a final local so the lambda below can capture the title as it
                    // was resolved here.
                    final String actionTitle = title;
                    DrawerMenuItem actionItem = item(actionTitle, DrawerMenuItemType.DrawerMenuItemObjectChild,
                            c -> openLink(c, actionTitle, objectAction.getUrl()));
                    // The action object rides on the child entry so the adapter can read it back.
                    actionItem.setObj(objectAction);
                    objectItem.getChildren().add(actionItem);
                }
            }
            // The group is added only after all its children are attached, so it enters the list
            // complete.
            items.add(objectItem);
        }

        // Added unconditionally, between the objects and the response-centre items.
        items.add(item(context.getString(R.string.drawer_item_other_respondents), DrawerMenuItemType.DrawerMenuItemOtherRespondents,
                c -> showFragment(c, OtherRespondentFragments.newInstance(), DrawerMenuItemType.DrawerMenuItemOtherRespondents, false)));

        // One entry per response-centre menu item, kept in the order the list gives them.
        for (ResponseCenterMenu responseCenterMenu : menuItems.getResponseCenterMenuItems()) {
            DrawerMenuItem menuItem = item(responseCenterMenu.getTitle(), DrawerMenuItemType.DrawerMenuItemResponseCenterMenu,
                    c -> openResponseCenterMenu(c, responseCenterMenu));
            // The entry carries its ResponseCenterMenu, and the same object is captured by the tap
            // lambda above.
            menuItem.setObj(responseCenterMenu);
            items.add(menuItem);
        }

        if (menuItems.isResources()) {
            items.add(item(context.getString(R.string.drawer_item_resources), DrawerMenuItemType.DrawerMenuItemResources,
                    c -> showFragment(c, CallListFragment.newInstance(), DrawerMenuItemType.DrawerMenuItemResources, false)));
        }

        // Dosell and corridor start whole activities through startSelf and do not touch the
        // content frame, so they leave the current fragment in place behind them.
        if (menuItems.isDosell()) {
            items.add(item(context.getString(R.string.drawer_item_dosell), DrawerMenuItemType.DrawerMenuItem1Flavor,
                    ConnectToDosellActivity::startSelf));
        }

        if (menuItems.isCorridor()) {
            items.add(item(context.getString(R.string.drawer_item_corridor), DrawerMenuItemType.DrawerMenuItemCorridor,
                    CorridorAlarmsActivity::startSelf));
        }

        // The group screen goes back by itself once the new groups are saved, so it is put on the
        // back stack.
        items.add(item(context.getString(R.string.drawer_item_my_groups), DrawerMenuItemType.DrawerMenuItemMyGroups,
                c -> showFragment(c, SelectRespondentGroupFragment.newInstance(false), DrawerMenuItemType.DrawerMenuItemMyGroups, true)));

        // Only null hides this entry. An empty string still adds it, and the browser then gets
        // that empty URL.
        final String myDetailsUrl = menuItems.getMyDetailsUrl();
        if (myDetailsUrl != null) {
            // Resolved once while the list is built and captured by the lambda as the browser
            // screen's title.
            final String myDetailsTitle = context.getString(R.string.user_details);
            items.add(item(myDetailsTitle, DrawerMenuItemType.DrawerMenuItemMyDetails,
                    c -> BrowserActivity.start(c, myDetailsTitle, myDetailsUrl, true)));
        }

        if (menuItems.isSettings()) {
            items.add(item(context.getString(R.string.drawer_settings), DrawerMenuItemType.DrawerMenuItemSettings,
                    c -> showFragment(c, SettingsFragment.newInstance(), DrawerMenuItemType.DrawerMenuItemSettings, false)));
        }

        items.add(item(context.getString(R.string.title_about), DrawerMenuItemType.DrawerMenuItemAbout,
                c -> showFragment(c, AboutFragment.newInstance(), DrawerMenuItemType.DrawerMenuItemAbout, false)));

        // The developer screen is created with true. Logout through it is mentioned in the logout
        // method's own note.
        if (menuItems.isDeveloper()) {
            items.add(item(context.getString(R.string.title_developer), DrawerMenuItemType.DrawerMenuItemDeveloper,
                    c -> showFragment(c, DeveloperFragment.newInstance(true), DrawerMenuItemType.DrawerMenuItemDeveloper, false)));
        }

        // Logout is always the last entry in the list.
        items.add(item(context.getString(R.string.drawer_item_logout), DrawerMenuItemType.DrawerMenuItemLogout,
                this::logout));

        return items;
    }

    /**
     * Shared builder for every entry. It sets title, type and the open action, leaving the
     * children list and obj to the caller.
     */
    private static DrawerMenuItem item(String title, DrawerMenuItemType type,
                                       DrawerMenuItem.DrawerMenuItemOpenInterface openReference) {
        DrawerMenuItem item = new DrawerMenuItem();
        item.setTitle(title);
        item.setDrawerMenuItemType(type);
        // openReference is set as a public field. Whoever later calls it passes the context, which
        // the fragment paths cast to FragmentActivity.
        item.openReference = openReference;
        return item;
    }

    /**
     * Replaces the host's content with the screen. The item type is the tag, so the screen can be
     * found again by it.
     */
    private static void showFragment(Context context, Fragment fragment, DrawerMenuItemType type, boolean addToBackStack) {
        LOG.trace("open drawer item:" + type);
        // The cast throws ClassCastException if the context passed to openReference is not a
        // FragmentActivity.
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment sits in R.id.content_frame and tags the new one with
        // the enum constant's name. For example, DrawerMenuItemSettings becomes the tag
        // "DrawerMenuItemSettings".
        transaction.replace(R.id.content_frame, fragment, type.name());
        // Only the my-groups entry passes true. That back stack entry is what lets the group
        // screen, or the Back key, return to the screen shown before it.
        if (addToBackStack) {
            transaction.addToBackStack(type.name());
        }
        // commit does not run the swap at once; it runs on the main thread shortly after. It
        // throws IllegalStateException if called after the activity has saved its state.
        transaction.commit();
    }

    private static void openLink(Context context, String title, String link) {
        LOG.trace("open drawer link:" + link);
        // A null or empty link makes the tap do nothing beyond the trace line above.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        if (!link.startsWith("http://") && !link.startsWith("https://")) {
            link = "http://" + link;
        }
        BrowserActivity.start(context, title, link, true);
    }

    /**
     * An Android app wins over an external URL, which wins over an internal one (the items without
     * any of them are not stored as menu items).
     */
    private static void openResponseCenterMenu(Context context, ResponseCenterMenu menuItem) {
        LOG.trace("open response center menu:" + menuItem.getTitle());
        // The app branch wins whenever a package name is set, even if URLs are set as well.
        if (!TextUtils.isEmpty(menuItem.getAndroidApp())) {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launch activity, and that case goes straight to the store page.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(menuItem.getAndroidApp());
            if (launchIntent == null) {
                Utils.openAppInGooglePlay(context, menuItem.getAndroidApp());
            } else {
                try {
                    // A launch intent can still fail to resolve, and that failure also falls back
                    // to the store page.
                    context.startActivity(launchIntent);
                } catch (ActivityNotFoundException exception) {
                    LOG.trace("open response center app", exception);
                    Utils.openAppInGooglePlay(context, menuItem.getAndroidApp());
                }
            }
        } else if (!TextUtils.isEmpty(menuItem.getExternalUrl())) {
            try {
                // ACTION_VIEW lets the system pick a handler for the URL. If there is none, the
                // failure is only traced and nothing opens.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(menuItem.getExternalUrl())));
            } catch (ActivityNotFoundException exception) {
                LOG.trace("open response center url", exception);
            }
        } else {
            openLink(context, menuItem.getTitle(), menuItem.getInternalUrl());
        }
    }

    /**
     * Asks first, unless the app settings forbid logging out while alarms are active. The server
     * is told (LogoutCommand); whatever it answers, the session is then ended here and the login
     * screen opened, as the developer screen does.
     */
    private void logout(Context context) {
        // The cast throws ClassCastException if openReference was not called with a
        // FragmentActivity.
        FragmentActivity activity = (FragmentActivity) context;
        // Both conditions must hold to block logout. The settings rule is checked first, so the
        // repository is queried only when that rule is on. When blocked, only an OK dialog shows
        // and nothing is sent to the server.
        if (BusinessLogicRules.needPreventLogoutOnActiveAlarms()
                && ObrazoCore.getInstance().getRepository().hasActiveAlarms()) {
            new AlertDialog.Builder(activity, R.style.AppTheme_AlertDialogTheme)
                    .setMessage(R.string.logout_prevented_active_alarms)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }
        new AlertDialog.Builder(activity, R.style.AppTheme_AlertDialogTheme)
                .setMessage(R.string.logout_confirmation)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    final ServiceHelper serviceHelper = ObrazoCore.getInstance().getServiceHelper();
                    // A one-slot array holds the request id, because the anonymous listener is
                    // created before getRequest returns the id and can only capture an effectively
                    // final variable.
                    final long[] logoutRequestId = new long[1];
                    // Results reach listeners on the main thread, after getRequest has returned.
                    serviceHelper.addListener(new ServiceHelper.OnServiceResultListener() {
                        @Override
                        public void onServiceResult(long requestId, Intent requestIntent, int resultCode,
                                                    Bundle resultData, long nestedRequestId) {
                            // The same ServiceHelper delivers results of all requests, so any
                            // result whose id is not the logout request's is ignored.
                            if (requestId != logoutRequestId[0]) {
                                return;
                            }
                            // The listener unregisters itself on the first matching result, so
                            // later results never reach it again.
                            serviceHelper.removeListener(this);
                            LOG.trace("logout result:" + resultCode);
                            // The result code is only traced. Success and failure both end the
                            // local session.
                            BusinessLogicRules.logout(activity);
                            LoginActivity.start(activity);
                            // Finishing the host takes the drawer screen out of the task, so Back
                            // from the login screen does not return to it.
                            activity.finish();
                        }
                    });
                    // The listener is registered before this call, so a result arriving quickly
                    // still finds it in place.
                    logoutRequestId[0] = serviceHelper.getRequest(LogoutCommand.class.getName());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
