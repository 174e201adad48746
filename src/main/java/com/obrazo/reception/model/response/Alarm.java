/*
 * Holds one alarm as read from an XML response by the Simple XML framework, which fills the
 * annotated fields directly and exposes them through plain getters and setters. Four elements must
 * be present and the rest are optional. Optional primitive fields keep 0 or false when their
 * element is absent. Optional boxed and list fields have no initial value and stay null, so
 * readers must check them before use. Nested data such as the user, location, log lines and
 * commands is read through each nested type's own XML mapping.
 */
package com.obrazo.reception.model.response;

import java.util.ArrayList;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the parser skip elements in the alarm XML that have no matching field here,
 * so extra elements do not fail the read.
 */
@Root(strict = false)
public class Alarm {

    /**
     * alarmId, active, alarmCode and alarmTypeCode carry no required = false, so an alarm element
     * lacking any of them makes deserialization throw rather than yield a partly filled object.
     */
    @Element
    private String alarmId;

    @Element
    private boolean active;

    @Element
    private int alarmCode;

    @Element
    private int alarmTypeCode;

    /**
     * Optional timestamps such as this one stay null when the element is absent rather than
     * getting a default time, so alarmTime, lastInformationUpdate and serverAlarmTime must be
     * null-checked.
     */
    @Element(required = false)
    private Date alarmTime;

    /**
     * Unlike the other time fields, this one is read into the nested UTCDateItem type rather than
     * a Date, so its XML shape follows that type's own mapping.
     */
    @Element(required = false)
    private UTCDateItem deactivationTime;

    @Element(required = false)
    private Date lastInformationUpdate;

    @Element(required = false)
    private User user;

    @Element(required = false)
    private RespondentInfo respondentInfo;

    /**
     * Primitive but optional: an absent element leaves 0, which cannot be told apart from a
     * reported count of zero.
     */
    @Element(required = false)
    private int respondentsCount;

    @Element(required = false)
    private Date serverAlarmTime;

    /**
     * Read from a wrapper element whose children are each named item. alarmView, userView and
     * contacts share this shape and element type. The list stays null, not empty, when the wrapper
     * element is absent.
     */
    @ElementList(entry = "item", required = false)
    private ArrayList<LabelStringElement> alarmView;

    @ElementList(entry = "item", required = false)
    private ArrayList<LabelStringElement> userView;

    @Element(required = false)
    private String iconRef;

    /**
     * Log lines are child elements named entry, each read as an AlarmLogEntry whose details come
     * from attributes and text content.
     */
    @ElementList(entry = "entry", required = false)
    private ArrayList<AlarmLogEntry> logView;

    /**
     * Optional flags are boxed so that absence shows as null. Unboxing one directly, for example
     * in an if condition, throws when the element was not sent, so compare with Boolean.TRUE or
     * check for null first. The same holds for the other Boolean and Integer fields below.
     */
    @Element(required = false)
    private Boolean requireReason;

    @Element(required = false)
    private Boolean requireAction;

    @Element(required = false)
    private Boolean reasonFreeText;

    @Element(required = false)
    private Boolean reasonAllowed;

    @Element(required = false)
    private Boolean actionFreeText;

    /**
     * No entry name is given, so each child element's name comes from the Item type's own mapping.
     * The same applies to the action, transfer and reply alternatives.
     */
    @ElementList(required = false)
    private ArrayList<Item> reasonAlternatives;

    @ElementList(required = false)
    private ArrayList<Item> actionAlternatives;

    @ElementList(entry = "item", required = false)
    private ArrayList<LabelStringElement> contacts;

    @ElementList(required = false)
    private ArrayList<Item> transferAlternatives;

    @Element(required = false)
    private Boolean requireTransferComment;

    @ElementList(required = false)
    private ArrayList<Item> replyAlternatives;

    @Element(required = false)
    private String alarmText;

    @Element(required = false)
    private Location location;

    @Element(required = false)
    private String iconRefFallback;

    @Element(required = false)
    private String respondentGroupId;

    @Element(required = false)
    private Boolean readonly;

    @Element(required = false)
    private String lastLocation;

    @Element(required = false)
    private Boolean allowClear;

    /**
     * priority and level are Integer and can be null when absent, whereas presence just below is a
     * primitive boolean.
     */
    @Element(required = false)
    private Integer priority;

    /**
     * Reads as false both when the element says false and when it is absent.
     */
    @Element(required = false)
    private boolean presence;

    @Element(required = false)
    private Integer level;

    @Element(required = false)
    private String useSound;

    /**
     * Child elements named command are each read into a Command. As with the other lists here, the
     * field is null when the wrapper is absent.
     */
    @ElementList(entry = "command", required = false)
    private ArrayList<Command> commands;

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(int alarmCode) {
        this.alarmCode = alarmCode;
    }

    public int getAlarmTypeCode() {
        return alarmTypeCode;
    }

    public void setAlarmTypeCode(int alarmTypeCode) {
        this.alarmTypeCode = alarmTypeCode;
    }

    public Date getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(Date alarmTime) {
        this.alarmTime = alarmTime;
    }

    public UTCDateItem getDeactivationTime() {
        return deactivationTime;
    }

    public void setDeactivationTime(UTCDateItem deactivationTime) {
        this.deactivationTime = deactivationTime;
    }

    public Date getLastInformationUpdate() {
        return lastInformationUpdate;
    }

    public void setLastInformationUpdate(Date lastInformationUpdate) {
        this.lastInformationUpdate = lastInformationUpdate;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public RespondentInfo getRespondentInfo() {
        return respondentInfo;
    }

    public void setRespondentInfo(RespondentInfo respondentInfo) {
        this.respondentInfo = respondentInfo;
    }

    public int getRespondentsCount() {
        return respondentsCount;
    }

    public void setRespondentsCount(int respondentsCount) {
        this.respondentsCount = respondentsCount;
    }

    public Date getServerAlarmTime() {
        return serverAlarmTime;
    }

    public void setServerAlarmTime(Date serverAlarmTime) {
        this.serverAlarmTime = serverAlarmTime;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes are seen through this
     * alarm as well. The other list getters behave the same way.
     */
    public ArrayList<LabelStringElement> getAlarmView() {
        return alarmView;
    }

    public void setAlarmView(ArrayList<LabelStringElement> alarmView) {
        this.alarmView = alarmView;
    }

    public ArrayList<LabelStringElement> getUserView() {
        return userView;
    }

    public void setUserView(ArrayList<LabelStringElement> userView) {
        this.userView = userView;
    }

    public String getIconRef() {
        return iconRef;
    }

    public void setIconRef(String iconRef) {
        this.iconRef = iconRef;
    }

    public ArrayList<AlarmLogEntry> getLogView() {
        return logView;
    }

    public void setLogView(ArrayList<AlarmLogEntry> logView) {
        this.logView = logView;
    }

    /**
     * Returns null when the response carried no requireReason element, not false.
     */
    public Boolean getRequireReason() {
        return requireReason;
    }

    public void setRequireReason(Boolean requireReason) {
        this.requireReason = requireReason;
    }

    public Boolean getRequireAction() {
        return requireAction;
    }

    public void setRequireAction(Boolean requireAction) {
        this.requireAction = requireAction;
    }

    public Boolean getReasonFreeText() {
        return reasonFreeText;
    }

    public void setReasonFreeText(Boolean reasonFreeText) {
        this.reasonFreeText = reasonFreeText;
    }

    public Boolean getActionFreeText() {
        return actionFreeText;
    }

    public void setActionFreeText(Boolean actionFreeText) {
        this.actionFreeText = actionFreeText;
    }

    public ArrayList<Item> getReasonAlternatives() {
        return reasonAlternatives;
    }

    public void setReasonAlternatives(ArrayList<Item> reasonAlternatives) {
        this.reasonAlternatives = reasonAlternatives;
    }

    public ArrayList<Item> getActionAlternatives() {
        return actionAlternatives;
    }

    public void setActionAlternatives(ArrayList<Item> actionAlternatives) {
        this.actionAlternatives = actionAlternatives;
    }

    public ArrayList<LabelStringElement> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<LabelStringElement> contacts) {
        this.contacts = contacts;
    }

    public ArrayList<Item> getTransferAlternatives() {
        return transferAlternatives;
    }

    public void setTransferAlternatives(ArrayList<Item> transferAlternatives) {
        this.transferAlternatives = transferAlternatives;
    }

    public Boolean getRequireTransferComment() {
        return requireTransferComment;
    }

    public void setRequireTransferComment(Boolean requireTransferComment) {
        this.requireTransferComment = requireTransferComment;
    }

    public ArrayList<Item> getReplyAlternatives() {
        return replyAlternatives;
    }

    public void setReplyAlternatives(ArrayList<Item> replyAlternatives) {
        this.replyAlternatives = replyAlternatives;
    }

    public String getAlarmText() {
        return alarmText;
    }

    public void setAlarmText(String alarmText) {
        this.alarmText = alarmText;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getIconRefFallback() {
        return iconRefFallback;
    }

    public void setIconRefFallback(String iconRefFallback) {
        this.iconRefFallback = iconRefFallback;
    }

    public String getRespondentGroupId() {
        return respondentGroupId;
    }

    public void setRespondentGroupId(String respondentGroupId) {
        this.respondentGroupId = respondentGroupId;
    }

    public Boolean getReadonly() {
        return readonly;
    }

    public void setReadonly(Boolean readonly) {
        this.readonly = readonly;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public ArrayList<Command> getCommands() {
        return commands;
    }

    public void setCommands(ArrayList<Command> commands) {
        this.commands = commands;
    }

    public boolean isPresence() {
        return presence;
    }

    public void setPresence(boolean presence) {
        this.presence = presence;
    }

    public String getUseSound() { return useSound; }

    public void setUseSound(String useSound) { this.useSound = useSound; }

    public String getLastLocation() { return lastLocation; }

    public void setLastLocation(String lastLocation) {
        this.lastLocation = lastLocation;
    }

    public Boolean getAllowClear() {
        return allowClear;
    }

    public void setAllowClear(Boolean allowClear) {
        this.allowClear = allowClear;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Boolean getReasonAllowed() {
        return reasonAllowed;
    }

    public void setReasonAllowed(Boolean reasonAllowed) {
        this.reasonAllowed = reasonAllowed;
    }
}
