package com.obrazo.reception.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.storage.database.greeendao.ResponseCenterMenu;

import java.util.List;

/**
 * What the navigation drawer can offer right now: the stored objects and response-centre menu
 * items, and which optional entries are on. load() reads it from the Repository, UserSettings and
 * the app settings; the host builds a new one (and passes it to
 * DrawerExpandableListAdapter.setMenuItems) whenever those may have changed. It reads the database,
 * so it is best built off the main thread.
 */
public final class MenuItems {

    private final List<com.obrazo.reception.storage.database.greeendao.Object> objects;
    private final List<ResponseCenterMenu> responseCenterMenuItems;
    private final boolean resources;
    private final boolean settings;
    private final String myDetailsUrl;
    private final boolean developer;
    private final boolean corridor;
    private final boolean search;
    private final boolean dosell;

    private MenuItems(List<com.obrazo.reception.storage.database.greeendao.Object> objects,
                      List<ResponseCenterMenu> responseCenterMenuItems, boolean resources,
                      boolean settings, String myDetailsUrl, boolean developer, boolean corridor,
                      boolean search, boolean dosell) {
        this.objects = objects;
        this.responseCenterMenuItems = responseCenterMenuItems;
        this.resources = resources;
        this.settings = settings;
        this.myDetailsUrl = myDetailsUrl;
        this.developer = developer;
        this.corridor = corridor;
        this.search = search;
        this.dosell = dosell;
    }

    public static MenuItems load(Context context) {
        Repository repository = ObrazoCore.getInstance().getRepository();
        UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        // My details is offered only where the build shows it and a URL came with the user's
        // details.
        String myDetailsUrl = context.getResources().getBoolean(R.bool.showmydetails)
                && !TextUtils.isEmpty(userSettings.getMyDetailsUrl()) ? userSettings.getMyDetailsUrl() : null;
        // Searching leads to an information request, which needs at least one alarm flag.
        List<?> alarmFlags = userSettings.getAvailableAlarmFlags();
        return new MenuItems(
                repository.getObjects(),
                repository.getResponseCenterMenuItems(),
                repository.areThereResources(),
                BusinessLogicRules.isShowSettings(),
                myDetailsUrl,
                userSettings.isDeveloperModeEnabled(),
                BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Corridor,
                alarmFlags != null && !alarmFlags.isEmpty(),
                BusinessLogicRules.isDosellSupport());
    }

    public List<com.obrazo.reception.storage.database.greeendao.Object> getObjects() {
        return objects;
    }

    public List<ResponseCenterMenu> getResponseCenterMenuItems() {
        return responseCenterMenuItems;
    }

    public boolean isResources() {
        return resources;
    }

    public boolean isSettings() {
        return settings;
    }

    /**
     * Null when the my details entry is off.
     */
    public String getMyDetailsUrl() {
        return myDetailsUrl;
    }

    public boolean isDeveloper() {
        return developer;
    }

    public boolean isCorridor() {
        return corridor;
    }

    public boolean isSearch() {
        return search;
    }

    public boolean isDosell() {
        return dosell;
    }
}
