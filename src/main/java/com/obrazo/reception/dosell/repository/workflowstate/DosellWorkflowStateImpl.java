/*
 * Answers the Dosell workflow's state questions from two sources: persisted app settings, looked
 * up again by key on each getter call, and two volatile flags that callers set and read. The token
 * and the account type both come from the stored setting's default value, and the account type
 * text is matched to an AccountType name case-insensitively after trimming.
 */
package com.obrazo.reception.dosell.repository.workflowstate;

import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.response.AppSetting;
import com.obrazo.reception.storage.UserSettings;

/**
 * Reads the token (app setting ECTOKEN) and the account type (app setting DOSELL_TYPE) from the
 * user settings on every call; the two flags live in memory only, in the singleton instance.
 */
public class DosellWorkflowStateImpl implements DosellWorkflowState {

    private static final String KEY_DOSELL_TOKEN = "ECTOKEN";
    private static final String KEY_DOSELL_TYPE = "DOSELL_TYPE";

    private final ObrazoLogger LOG = ObrazoLogger.getLogger(getClass());

    private final UserSettings userSettings;

    /**
     * Volatile so a flag written on one thread is seen by readers on another; each access is a
     * single read or write, so no locking is used.
     */
    private volatile boolean needFinishDosellWorkflow = false;
    private volatile boolean dosellResetting = false;

    public DosellWorkflowStateImpl(UserSettings userSettings) {
        this.userSettings = userSettings;
    }

    @Override
    public String getDosellToken() {
        AppSetting setting = userSettings.getAppSetting(KEY_DOSELL_TOKEN);
        // Null when no setting is stored under the key.
        return setting != null ? setting.getDefaultValue() : null;
    }

    @Override
    public AccountType getAccountType() {
        AppSetting setting = userSettings.getAppSetting(KEY_DOSELL_TYPE);
        // A missing setting or value returns BASIC without logging, while a value matching no
        // AccountType is logged before falling back. Example: " basic " trims to "basic", which
        // equals BASIC's name ignoring case.
        if (setting != null && setting.getDefaultValue() != null) {
            for (AccountType type : AccountType.values()) {
                if (type.name().equalsIgnoreCase(setting.getDefaultValue().trim())) {
                    return type;
                }
            }
            LOG.trace("getAccountType unknown value:" + setting.getDefaultValue());
        }
        return AccountType.BASIC;
    }

    @Override
    public boolean isNeededFinishDosellNow() {
        return needFinishDosellWorkflow;
    }

    @Override
    public void needFinishDosellWorkflowNow(boolean needFinish) {
        LOG.trace("needFinishDosellWorkflowNow:" + needFinish);
        this.needFinishDosellWorkflow = needFinish;
    }

    @Override
    public void dosellIsResetting(boolean resetting) {
        LOG.trace("dosellIsResetting:" + resetting);
        this.dosellResetting = resetting;
    }

    @Override
    public boolean isDosellResetting() {
        return dosellResetting;
    }
}
