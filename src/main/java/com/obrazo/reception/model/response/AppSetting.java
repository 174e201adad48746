package com.obrazo.reception.model.response;

/**
 * One server setting as UserSettings keeps it, serialised with Gson under its key. defaultValue is
 * the setting's value; visible and modify say whether the user sees and may change it.
 */
public class AppSetting {

    private String key;

    /**
     * Held as a string whatever the setting's type, so a number or flag has to be parsed from it.
     */
    private String defaultValue;

    /**
     * modify and visible read as false when the stored JSON lacks them.
     */
    private boolean modify;

    private boolean visible;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
