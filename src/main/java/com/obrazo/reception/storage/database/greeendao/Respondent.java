/*
 * Plain greenDAO entity for the RESPONDENT table. It holds another user's identity, status and
 * contact fields, two nullable Boolean flags and a last known position with its text and time.
 * RespondentDao is the only code shown that fills and persists these fields. Each field is an
 * object type, so any of them can be null, and null means the column is NULL. The class keeps no
 * session or relations.
 */
package com.obrazo.reception.storage.database.greeendao;

/**
 * Entity mapped to table "RESPONDENT".
 * Another respondent (a user of the app), keyed by the server's respondent id.
 */
public class Respondent {

    /**
     * Local row key, assigned by SQLite on insert. It is separate from serverId.
     */
    private Long id;
    /**
     * Respondent identifier as text. The local table has no uniqueness constraint on it.
     */
    private String serverId;
    private String name;
    private String username;
    private String initials;
    private String status;
    private String telephone;
    private String twilioClient;
    /**
     * Boolean rather than boolean, so there are three states: true, false, or null when unknown.
     * The same applies to loggedIn.
     */
    private Boolean busy;
    private Boolean loggedIn;
    /**
     * Latitude and longitude are stored in separate nullable columns. One can be set while the
     * other is null.
     */
    private Double latitude;
    private Double longitude;
    private String locationText;
    /**
     * Stored by RespondentDao as epoch milliseconds and rebuilt as a new Date on read, so a loaded
     * entity never shares a Date instance with the one that was saved.
     */
    private java.util.Date locationTime;
    private String rcName;
    private String rcDisplayName;

    public Respondent() {
    }

    /**
     * The parameters follow column order 0 to 15, which RespondentDao.readEntity relies on when
     * calling this constructor positionally.
     */
    public Respondent(Long id, String serverId, String name, String username, String initials, String status, String telephone, String twilioClient, Boolean busy, Boolean loggedIn, Double latitude, Double longitude, String locationText, java.util.Date locationTime, String rcName, String rcDisplayName) {
        this.id = id;
        this.serverId = serverId;
        this.name = name;
        this.username = username;
        this.initials = initials;
        this.status = status;
        this.telephone = telephone;
        this.twilioClient = twilioClient;
        this.busy = busy;
        this.loggedIn = loggedIn;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationText = locationText;
        this.locationTime = locationTime;
        this.rcName = rcName;
        this.rcDisplayName = rcDisplayName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTwilioClient() {
        return twilioClient;
    }

    public void setTwilioClient(String twilioClient) {
        this.twilioClient = twilioClient;
    }

    public Boolean getBusy() {
        return busy;
    }

    public void setBusy(Boolean busy) {
        this.busy = busy;
    }

    public Boolean getLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(Boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getLocationText() {
        return locationText;
    }

    public void setLocationText(String locationText) {
        this.locationText = locationText;
    }

    public java.util.Date getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(java.util.Date locationTime) {
        this.locationTime = locationTime;
    }

    public String getRcName() {
        return rcName;
    }

    public void setRcName(String rcName) {
        this.rcName = rcName;
    }

    public String getRcDisplayName() {
        return rcDisplayName;
    }

    public void setRcDisplayName(String rcDisplayName) {
        this.rcDisplayName = rcDisplayName;
    }

}
