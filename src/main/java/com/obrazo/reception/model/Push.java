/*
 * Holds one alarm message decoded from JSON by Gson, where @SerializedName maps each server key to
 * a field, and carries it between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the fields in the same order and with the same encodings, because a
 * parcel stores no field names; CREATOR rebuilds instances through that constructor. Nullable
 * dates travel as epoch milliseconds with -1 for null, nullable Integers through writeValue and
 * readValue, booleans as single bytes and the command list as a typed list. Most other members are
 * plain getters and setters.
 */
package com.obrazo.reception.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.obrazo.reception.model.response.Command;

import java.util.ArrayList;
import java.util.Date;

/**
 * Сообщение о тревоге.
 */
public class Push implements Parcelable {
    private String externalId;
    /**
     * Наименование тревоги.
     */
    @SerializedName("Name")
    private String name;
    /**
     * Признак активности тревоги.
     */
    @SerializedName("Active")
    private boolean active;
    /**
     * Дата и время выключения тревоги на сервере.
     */
    @SerializedName("DeactivatedAlarmTime")
    private Date deactivatedAlarmTime;
    /**
     * Дата и время включения тревоги на сервере.
     */
    @SerializedName("ServerAlarmTime")
    private Date serverAlarmTime;
    /**
     * Общее количество ответов на тревоге.
     */
    @SerializedName("RespondentsCount")
    private Integer respondentsCount;
    /**
     * Код иконки тревоги.
     */
    @SerializedName("IconRef")
    private Integer iconRef;
    /**
     * Запасной код иконки тревоги.
     */
    @SerializedName("IconRefFallback")
    private Integer iconRefFallback;
    /**
     * Идентификатор реагирующего.
     */
    @SerializedName("RespondentId")
    private String respondentId;
    /**
     * Признак дозвона до реагирующего.
     */
    @SerializedName("RespondentCalled")
    private boolean respondentCalled;
    /**
     * Признак ответа именно от текущего реагирующего.
     */
    @SerializedName("RespondentOwn")
    private boolean respondentOwn;
    /**
     * Фамилия и инициалы реагирующего.
     */
    @SerializedName("RespondentInitials")
    private String respondentInitials;
    /**
     * Группа реагирующего.
     */
    @SerializedName("RespondentGroup")
    private String respondentGroup;
    /**
     * Признак окончания тревоги на сервере.
     */
    @SerializedName("Readonly")
    private boolean readonly;
    /**
     * Текст сообщения.
     */
    @SerializedName("AlarmText")
    private String alarmText;
    /**
     * Телефон реагирующего.
     */
    @SerializedName("UserTelephone")
    private String userTelephone;
    /**
     * Идентификатор подписки реагирующего.
     */
    @SerializedName("UserId")
    private String userId;
    /**
     * Команда мобильного приложения.
     */
    @SerializedName("Command")
    private String command;
    /**
     * Аргумент команды.
     */
    @SerializedName("Argument")
    private String argument;
    /**
     * PushNotification ID
     */
    @SerializedName("PushId")
    private String pushId;
    /**
     * Время отправки сервером.
     */
    @SerializedName("Timestamp")
    private String timestamp;
    /**
     * Текст для воспроизведения в дозвонах.
     */
    @SerializedName("CallMessage")
    private String callMessage;
    /**
     * Уровень опасности.
     */
    @SerializedName("Level")
    private Integer level;
    /**
     * Возможные команды ответа реагирующего.
     */
    @SerializedName("Commands")
    private ArrayList<Command> commands;
    /**
     * Признак загорания.
     */
    @SerializedName("Presence")
    private boolean presence;
    /**
     * Звук который нужно воспроизвести для тревоги.
     */
    @SerializedName("UseSound")
    private String useSound;
    /**
     * Координаты объекта.
     */
    @SerializedName("Location")
    private String lastLocation;
    /**
     * Приоритет.
     */
    @SerializedName("Priority")
    private Integer priority;
    /**
     * Признак отключения тревог в приложении.
     */
    @SerializedName("Silent")
    private boolean silent;
    /**
     * Код типа тревоги.
     */
    @SerializedName("AlarmTypeCode")
    private Integer alarmTypeCode;
    /**
     * Parceled like the other dates, as epoch milliseconds or -1 when null, and written just
     * before taskType at the end of the parcel layout.
     */
    @SerializedName("PlannedTime")
    private Date plannedTime;
    /**
     * Тип сигнала задания.
     */
    @SerializedName("TaskType")
    private String taskType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns the stored Date object itself, which is mutable, so changing it changes this Push.
     */
    public Date getDeactivatedAlarmTime() {
        return deactivatedAlarmTime;
    }

    public void setDeactivatedAlarmTime(Date deactivatedAlarmTime) {
        this.deactivatedAlarmTime = deactivatedAlarmTime;
    }

    public Date getServerAlarmTime() {
        return serverAlarmTime;
    }

    public void setServerAlarmTime(Date serverAlarmTime) {
        this.serverAlarmTime = serverAlarmTime;
    }

    public Integer getRespondentsCount() {
        return respondentsCount;
    }

    public void setRespondentsCount(Integer respondentsCount) {
        this.respondentsCount = respondentsCount;
    }

    public Integer getIconRef() {
        return iconRef;
    }

    public void setIconRef(Integer iconRef) {
        this.iconRef = iconRef;
    }

    public Integer getIconRefFallback() {
        return iconRefFallback;
    }

    public void setIconRefFallback(Integer iconRefFallback) {
        this.iconRefFallback = iconRefFallback;
    }

    public String getRespondentId() {
        return respondentId;
    }

    public void setRespondentId(String respondentId) {
        this.respondentId = respondentId;
    }

    public boolean isRespondentCalled() {
        return respondentCalled;
    }

    public void setRespondentCalled(boolean respondentCalled) {
        this.respondentCalled = respondentCalled;
    }

    public boolean isRespondentOwn() {
        return respondentOwn;
    }

    public void setRespondentOwn(boolean respondentOwn) {
        this.respondentOwn = respondentOwn;
    }

    public String getRespondentInitials() {
        return respondentInitials;
    }

    public void setRespondentInitials(String respondentInitials) {
        this.respondentInitials = respondentInitials;
    }

    public String getRespondentGroup() {
        return respondentGroup;
    }

    public void setRespondentGroup(String respondentGroup) {
        this.respondentGroup = respondentGroup;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public String getAlarmText() {
        return alarmText;
    }

    public void setAlarmText(String alarmText) {
        this.alarmText = alarmText;
    }

    public String getUserTelephone() {
        return userTelephone;
    }

    public void setUserTelephone(String userTelephone) {
        this.userTelephone = userTelephone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getArgument() {
        return argument;
    }

    public void setArgument(String argument) {
        this.argument = argument;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    /**
     * The server send time stays a raw string; nothing here parses it, unlike the Date fields.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getCallMessage() {
        return callMessage;
    }

    public void setCallMessage(String callMessage) {
        this.callMessage = callMessage;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits by the caller change this Push;
     * the result may be null when no list was set or a null list was parceled.
     */
    public ArrayList<Command> getCommands() {
        return commands;
    }

    /**
     * Keeps the given reference, so later changes to that list show through this Push.
     */
    public void setCommands(ArrayList<Command> commands) {
        this.commands = commands;
    }

    public boolean isPresence() {
        return presence;
    }

    public void setPresence(boolean presence) {
        this.presence = presence;
    }

    public String getUseSound() {
        return useSound;
    }

    public void setUseSound(String useSound) {
        this.useSound = useSound;
    }

    /**
     * Coordinates arrive as a single string under the Location key; no parsing is done here.
     */
    public String getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(String lastLocation) {
        this.lastLocation = lastLocation;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public String getExternalId() {
        return this.externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public Integer getAlarmTypeCode() {
        return alarmTypeCode;
    }

    public void setAlarmTypeCode(Integer alarmTypeCode) {
        this.alarmTypeCode = alarmTypeCode;
    }

    public Date getPlannedTime() {
        return plannedTime;
    }

    public void setPlannedTime(Date plannedTime) {
        this.plannedTime = plannedTime;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /**
     * Rebuilds a Push by reading values in exactly the order writeToParcel wrote them. Adding,
     * removing or reordering a field on one side only shifts every later read, so fields receive
     * values meant for others or the read fails.
     */
    protected Push(Parcel in) {
        externalId = in.readString();
        name = in.readString();
        // Booleans were written as one byte, 1 or 0; any nonzero byte reads back as true.
        active = in.readByte() != 0;
        // Dates were written as epoch milliseconds with -1 standing for null: a Date of 1000 ms
        // reads back as new Date(1000), while -1 gives null, so a real date at exactly -1 ms also
        // comes back as null.
        long dtDeactivatedAlarm = in.readLong();
        deactivatedAlarmTime = dtDeactivatedAlarm == -1 ? null : new Date(dtDeactivatedAlarm);
        long dtServerAlarm = in.readLong();
        serverAlarmTime = dtServerAlarm == -1 ? null : new Date(dtServerAlarm);
        // readValue returns either the boxed value or null, as written by writeValue, so a missing
        // count stays null instead of becoming 0.
        respondentsCount = (Integer) in.readValue(Integer.class.getClassLoader());
        iconRef = (Integer) in.readValue(Integer.class.getClassLoader());
        iconRefFallback = (Integer) in.readValue(Integer.class.getClassLoader());
        respondentId = in.readString();
        respondentCalled = in.readByte() != 0;
        respondentOwn = in.readByte() != 0;
        respondentInitials = in.readString();
        respondentGroup = in.readString();
        readonly = in.readByte() != 0;
        alarmText = in.readString();
        userTelephone = in.readString();
        userId = in.readString();
        command = in.readString();
        argument = in.readString();
        pushId = in.readString();
        timestamp = in.readString();
        callMessage = in.readString();
        level = (Integer) in.readValue(Integer.class.getClassLoader());
        // Builds each Command through Command.CREATOR; a list written as null by writeTypedList
        // comes back as null, not as an empty list.
        commands = in.createTypedArrayList(Command.CREATOR);
        presence = in.readByte() != 0;
        useSound = in.readString();
        lastLocation = in.readString();
        priority = (Integer) in.readValue(Integer.class.getClassLoader());
        silent = in.readByte() != 0;
        alarmTypeCode = (Integer) in.readValue(Integer.class.getClassLoader());
        long dtPlannedTime = in.readLong();
        plannedTime = dtPlannedTime == -1 ? null : new Date(dtPlannedTime);
        taskType = in.readString();
    }

    /**
     * Flattens every field in the fixed order that the Parcel constructor reads back; flags is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(externalId);
        dest.writeString(name);
        dest.writeByte((byte) (active ? 1 : 0));
        // getTime() gives epoch milliseconds; null becomes the -1 sentinel that the constructor
        // turns back into null.
        dest.writeLong(deactivatedAlarmTime != null ? deactivatedAlarmTime.getTime() : -1);
        dest.writeLong(serverAlarmTime != null ? serverAlarmTime.getTime() : -1);
        // writeValue stores a type tag ahead of the value, which lets a null Integer survive the
        // round trip.
        dest.writeValue(respondentsCount);
        dest.writeValue(iconRef);
        dest.writeValue(iconRefFallback);
        dest.writeString(respondentId);
        dest.writeByte((byte) (respondentCalled ? 1 : 0));
        dest.writeByte((byte) (respondentOwn ? 1 : 0));
        dest.writeString(respondentInitials);
        dest.writeString(respondentGroup);
        dest.writeByte((byte) (readonly ? 1 : 0));
        dest.writeString(alarmText);
        dest.writeString(userTelephone);
        dest.writeString(userId);
        dest.writeString(command);
        dest.writeString(argument);
        dest.writeString(pushId);
        dest.writeString(timestamp);
        dest.writeString(callMessage);
        dest.writeValue(level);
        // Each Command is flattened as a Parcelable; a null list is encoded so that
        // createTypedArrayList returns null on the reading side.
        dest.writeTypedList(commands);
        dest.writeByte((byte) (presence ? 1 : 0));
        dest.writeString(useSound);
        dest.writeString(lastLocation);
        dest.writeValue(priority);
        dest.writeByte((byte) (silent ? 1 : 0));
        dest.writeValue(alarmTypeCode);
        // Uses the same -1 sentinel as the other dates; this write and the taskType string after
        // it must stay last to match the constructor's final reads.
        dest.writeLong(plannedTime != null ? plannedTime.getTime() : -1);
        dest.writeString(taskType);
    }

    /**
     * Returns 0 because no field holds a file descriptor, the only special content this bitmask
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android locates this public static CREATOR field by name to turn parcels back into Push
     * objects, so it must keep that name and type.
     */
    public static final Creator<Push> CREATOR = new Creator<Push>() {
        @Override
        public Push createFromParcel(Parcel in) {
            return new Push(in);
        }

        // Allocates an array of the requested size with every slot null, for unparceling arrays of
        // Push.
        @Override
        public Push[] newArray(int size) {
            return new Push[size];
        }
    };

    /**
     * No-argument constructor through which Gson or callers create an empty Push; booleans start
     * false and every object field starts null until it is set or decoded.
     */
    public Push() {
    }

    /**
     * Builds a one-line debug form of most fields; name, alarmText and userTelephone are not
     * included, and an unset string prints as 'null' inside its quotes, e.g. pushId='null'.
     */
    @Override
    public String toString() {
        return "Push{" +
                "externalId='" + externalId + '\'' +
                ", active=" + active +
                ", deactivatedAlarmTime=" + deactivatedAlarmTime +
                ", serverAlarmTime=" + serverAlarmTime +
                ", respondentsCount=" + respondentsCount +
                ", iconRef=" + iconRef +
                ", iconRefFallback=" + iconRefFallback +
                ", respondentId='" + respondentId + '\'' +
                ", respondentCalled=" + respondentCalled +
                ", respondentOwn=" + respondentOwn +
                ", respondentInitials='" + respondentInitials + '\'' +
                ", respondentGroup='" + respondentGroup + '\'' +
                ", readonly=" + readonly +
                ", userId='" + userId + '\'' +
                ", command='" + command + '\'' +
                ", argument='" + argument + '\'' +
                ", pushId='" + pushId + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", callMessage='" + callMessage + '\'' +
                ", level=" + level +
                ", commands=" + commands +
                ", presence=" + presence +
                ", useSound='" + useSound + '\'' +
                ", lastLocation='" + lastLocation + '\'' +
                ", priority=" + priority +
                ", silent=" + silent +
                ", alarmTypeCode=" + alarmTypeCode +
                ", plannedTime=" + plannedTime +
                ", taskType=" + taskType +
                '}';
    }
}
