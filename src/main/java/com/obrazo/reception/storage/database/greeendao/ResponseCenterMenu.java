/*
 * Holds one menu entry row: a title, four optional text values, and an integer order. Unlike the
 * other fields, order is a primitive int kept in a NOT NULL column, so it always has a value. It
 * is 0 on an object built with the empty constructor.
 */
package com.obrazo.reception.storage.database.greeendao;

/**
 * Entity mapped to table "RESPONSE_CENTER_MENU".
 * An item of the response centre menu in the drawer.
 */
public class ResponseCenterMenu {

    /**
     * Null until the row is inserted, then set by the DAO to the new row id.
     */
    private Long id;
    private String title;
    private String androidApp;
    private String iosApp;
    private String externalUrl;
    private String internalUrl;
    private int order;

    public ResponseCenterMenu() {
    }

    /**
     * The parameter order matches the column order 0 to 6 in the DAO, and several adjacent
     * parameters are Strings. Swapping two of them would compile but store values in the wrong
     * columns.
     */
    public ResponseCenterMenu(Long id, String title, String androidApp, String iosApp, String externalUrl, String internalUrl, int order) {
        this.id = id;
        this.title = title;
        this.androidApp = androidApp;
        this.iosApp = iosApp;
        this.externalUrl = externalUrl;
        this.internalUrl = internalUrl;
        this.order = order;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAndroidApp() {
        return androidApp;
    }

    public void setAndroidApp(String androidApp) {
        this.androidApp = androidApp;
    }

    public String getIosApp() {
        return iosApp;
    }

    public void setIosApp(String iosApp) {
        this.iosApp = iosApp;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public String getInternalUrl() {
        return internalUrl;
    }

    public void setInternalUrl(String internalUrl) {
        this.internalUrl = internalUrl;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

}
