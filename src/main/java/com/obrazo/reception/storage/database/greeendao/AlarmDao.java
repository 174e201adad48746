/*
 * Maps Alarm objects to rows of the ALARM table and back, with one fixed column order shared by
 * Properties, the CREATE TABLE statement, both bindValues overloads and both readEntity methods.
 * Writing goes through bindValues, which fills statement slots 1 to 38. Reading goes through
 * readEntity, which takes cursor columns offset+0 to offset+37. The deep-loading methods add a
 * LEFT JOIN to USER on USER_ID and read the joined user's columns right after the alarm's own
 * columns. They use the DaoSession given to the two-argument constructor, a lazily cached SELECT
 * prefix and a lazily built relation query.
 */
package com.obrazo.reception.storage.database.greeendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "ALARM".
 */
public class AlarmDao extends AbstractDao<Alarm, Long> {

    /**
     * Same name that createTable and dropTable quote and that getSelectDeep uses in its FROM
     * clause, so renaming the table means changing all of these together.
     */
    public static final String TABLENAME = "ALARM";

    /**
     * Properties of entity Alarm.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position. It is the index in the CREATE
         * TABLE list and the cursor offset in readEntity, and bindValues uses it plus one as the
         * statement slot. Id is the only property flagged as primary key, and it maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, String.class, "serverId", false, "SERVER_ID");
        /**
         * Boolean properties are stored as INTEGER columns: bindValues writes 1 or 0, and
         * readEntity turns any nonzero value back into true.
         */
        public final static Property Active = new Property(2, Boolean.class, "active", false, "ACTIVE");
        public final static Property Code = new Property(3, Integer.class, "code", false, "CODE");
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property Category = new Property(5, Integer.class, "category", false, "CATEGORY");
        /**
         * Date properties are stored as INTEGER columns holding Date.getTime() milliseconds, and
         * are rebuilt with new Date(millis) when read.
         */
        public final static Property ServerAlarmTime = new Property(6, java.util.Date.class, "serverAlarmTime", false, "SERVER_ALARM_TIME");
        public final static Property DeactivatedAlarmTime = new Property(7, java.util.Date.class, "deactivatedAlarmTime", false, "DEACTIVATED_ALARM_TIME");
        public final static Property RespondentId = new Property(8, String.class, "respondentId", false, "RESPONDENT_ID");
        public final static Property RespondentInitials = new Property(9, String.class, "respondentInitials", false, "RESPONDENT_INITIALS");
        public final static Property RespondentName = new Property(10, String.class, "respondentName", false, "RESPONDENT_NAME");
        public final static Property RespondentGroupId = new Property(11, String.class, "respondentGroupId", false, "RESPONDENT_GROUP_ID");
        public final static Property RespondentsCount = new Property(12, Integer.class, "respondentsCount", false, "RESPONDENTS_COUNT");
        public final static Property Own = new Property(13, Boolean.class, "own", false, "OWN");
        public final static Property Called = new Property(14, Boolean.class, "called", false, "CALLED");
        public final static Property IconRef = new Property(15, String.class, "iconRef", false, "ICON_REF");
        public final static Property IconRefFallback = new Property(16, String.class, "iconRefFallback", false, "ICON_REF_FALLBACK");
        public final static Property ReasonAllowed = new Property(17, Boolean.class, "reasonAllowed", false, "REASON_ALLOWED");
        public final static Property RequireReason = new Property(18, Boolean.class, "requireReason", false, "REQUIRE_REASON");
        public final static Property RequireAction = new Property(19, Boolean.class, "requireAction", false, "REQUIRE_ACTION");
        public final static Property ReasonFreeText = new Property(20, Boolean.class, "reasonFreeText", false, "REASON_FREE_TEXT");
        public final static Property ActionFreeText = new Property(21, Boolean.class, "actionFreeText", false, "ACTION_FREE_TEXT");
        public final static Property RequireTransferComment = new Property(22, Boolean.class, "requireTransferComment", false, "REQUIRE_TRANSFER_COMMENT");
        public final static Property AlarmText = new Property(23, String.class, "alarmText", false, "ALARM_TEXT");
        /**
         * Latitude and Longitude are the only Double properties; they map to REAL columns and use
         * bindDouble/getDouble.
         */
        public final static Property Latitude = new Property(24, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(25, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Address = new Property(26, String.class, "address", false, "ADDRESS");
        public final static Property Readonly = new Property(27, Boolean.class, "readonly", false, "READONLY");
        public final static Property CallMessage = new Property(28, String.class, "callMessage", false, "CALL_MESSAGE");
        public final static Property Level = new Property(29, Integer.class, "level", false, "LEVEL");
        public final static Property Priority = new Property(30, Integer.class, "priority", false, "PRIORITY");
        public final static Property Presence = new Property(31, Boolean.class, "presence", false, "PRESENCE");
        public final static Property Lastlocation = new Property(32, String.class, "lastlocation", false, "LASTLOCATION");
        public final static Property UseSound = new Property(33, String.class, "useSound", false, "USE_SOUND");
        public final static Property AllowClear = new Property(34, Boolean.class, "allowClear", false, "ALLOW_CLEAR");
        public final static Property PlannedTime = new Property(35, java.util.Date.class, "plannedTime", false, "PLANNED_TIME");
        public final static Property TaskType = new Property(36, String.class, "taskType", false, "TASK_TYPE");
        /**
         * UserId is the last position (37 here, slot 38 in bindValues). It is the indexed column
         * that getSelectDeep joins on and that _queryUser_AlarmList filters by.
         */
        public final static Property UserId = new Property(37, Long.class, "userId", false, "USER_ID");
    }

    /**
     * Null when the one-argument constructor was used. attachEntity, getSelectDeep and
     * loadCurrentDeep all read it, so relation and deep loading depend on the two-argument
     * constructor.
     */
    private DaoSession daoSession;


    /**
     * Leaves daoSession null, so only plain single-table operations should be used with a DAO
     * built this way.
     */
    public AlarmDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own copy of the session so this class can reach the UserDao for joins and hand the
     * session to loaded entities.
     */
    public AlarmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix serves both statements, so calling with ifNotExists true on an existing
        // schema skips the table and the index instead of failing on either.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so a row inserted with no id gets SQLite's rowid as its key.
        // SERVER_ID is UNIQUE, so a second row with the same non-null serverId fails the insert,
        // while several rows with NULL serverId are allowed.
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SERVER_ID\" TEXT UNIQUE ," + // 1: serverId
                "\"ACTIVE\" INTEGER," + // 2: active
                "\"CODE\" INTEGER," + // 3: code
                "\"TYPE\" INTEGER," + // 4: type
                "\"CATEGORY\" INTEGER," + // 5: category
                "\"SERVER_ALARM_TIME\" INTEGER," + // 6: serverAlarmTime
                "\"DEACTIVATED_ALARM_TIME\" INTEGER," + // 7: deactivatedAlarmTime
                "\"RESPONDENT_ID\" TEXT," + // 8: respondentId
                "\"RESPONDENT_INITIALS\" TEXT," + // 9: respondentInitials
                "\"RESPONDENT_NAME\" TEXT," + // 10: respondentName
                "\"RESPONDENT_GROUP_ID\" TEXT," + // 11: respondentGroupId
                "\"RESPONDENTS_COUNT\" INTEGER," + // 12: respondentsCount
                "\"OWN\" INTEGER," + // 13: own
                "\"CALLED\" INTEGER," + // 14: called
                "\"ICON_REF\" TEXT," + // 15: iconRef
                "\"ICON_REF_FALLBACK\" TEXT," + // 16: iconRefFallback
                "\"REASON_ALLOWED\" INTEGER," + // 17: reasonAllowed
                "\"REQUIRE_REASON\" INTEGER," + // 18: requireReason
                "\"REQUIRE_ACTION\" INTEGER," + // 19: requireAction
                "\"REASON_FREE_TEXT\" INTEGER," + // 20: reasonFreeText
                "\"ACTION_FREE_TEXT\" INTEGER," + // 21: actionFreeText
                "\"REQUIRE_TRANSFER_COMMENT\" INTEGER," + // 22: requireTransferComment
                "\"ALARM_TEXT\" TEXT," + // 23: alarmText
                "\"LATITUDE\" REAL," + // 24: latitude
                "\"LONGITUDE\" REAL," + // 25: longitude
                "\"ADDRESS\" TEXT," + // 26: address
                "\"READONLY\" INTEGER," + // 27: readonly
                "\"CALL_MESSAGE\" TEXT," + // 28: callMessage
                "\"LEVEL\" INTEGER," + // 29: level
                "\"PRIORITY\" INTEGER," + // 30: priority
                "\"PRESENCE\" INTEGER," + // 31: presence
                "\"LASTLOCATION\" TEXT," + // 32: lastlocation
                "\"USE_SOUND\" TEXT," + // 33: useSound
                "\"ALLOW_CLEAR\" INTEGER," + // 34: allowClear
                "\"PLANNED_TIME\" INTEGER," + // 35: plannedTime
                "\"TASK_TYPE\" TEXT," + // 36: taskType
                "\"USER_ID\" INTEGER);"); // 37: userId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ALARM_USER_ID" +
                " ON \"ALARM\"" +
                " (\"USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error. SQLite also drops
        // IDX_ALARM_USER_ID along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM\"";
        db.execSQL(sql);
    }

    /**
     * Writes every Alarm field into the positional parameters of an insert or update statement.
     * The slot is the Property position plus one, so serverId (position 1) goes to slot 2. Any
     * null field is skipped, so its parameter stays NULL after clearBindings.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Alarm entity) {
        // Statements are reused across entities, so without clearing first, a field that is null
        // now would keep the previous entity's value in its slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, which lets SQLite assign the rowid on insert;
            // updateKeyAfterInsert then copies that rowid back.
            stmt.bindLong(1, id);
        }
 
        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(2, serverId);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // Boolean.TRUE is bound as 1 and Boolean.FALSE as 0; null is never turned into false
            // but left as SQL NULL.
            stmt.bindLong(3, active ? 1L: 0L);
        }
 
        Integer code = entity.getCode();
        if (code != null) {
            // Integer values widen to long for bindLong, so every int value is stored exactly.
            stmt.bindLong(4, code);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }
 
        Integer category = entity.getCategory();
        if (category != null) {
            stmt.bindLong(6, category);
        }
 
        java.util.Date serverAlarmTime = entity.getServerAlarmTime();
        if (serverAlarmTime != null) {
            // Stored as epoch milliseconds: a Date built from 1500L is bound as 1500, and
            // readEntity rebuilds it as new Date(1500).
            stmt.bindLong(7, serverAlarmTime.getTime());
        }
 
        java.util.Date deactivatedAlarmTime = entity.getDeactivatedAlarmTime();
        if (deactivatedAlarmTime != null) {
            stmt.bindLong(8, deactivatedAlarmTime.getTime());
        }
 
        String respondentId = entity.getRespondentId();
        if (respondentId != null) {
            stmt.bindString(9, respondentId);
        }
 
        String respondentInitials = entity.getRespondentInitials();
        if (respondentInitials != null) {
            stmt.bindString(10, respondentInitials);
        }
 
        String respondentName = entity.getRespondentName();
        if (respondentName != null) {
            stmt.bindString(11, respondentName);
        }
 
        String respondentGroupId = entity.getRespondentGroupId();
        if (respondentGroupId != null) {
            stmt.bindString(12, respondentGroupId);
        }
 
        Integer respondentsCount = entity.getRespondentsCount();
        if (respondentsCount != null) {
            stmt.bindLong(13, respondentsCount);
        }
 
        Boolean own = entity.getOwn();
        if (own != null) {
            stmt.bindLong(14, own ? 1L: 0L);
        }
 
        Boolean called = entity.getCalled();
        if (called != null) {
            stmt.bindLong(15, called ? 1L: 0L);
        }
 
        String iconRef = entity.getIconRef();
        if (iconRef != null) {
            stmt.bindString(16, iconRef);
        }
 
        String iconRefFallback = entity.getIconRefFallback();
        if (iconRefFallback != null) {
            stmt.bindString(17, iconRefFallback);
        }
 
        Boolean reasonAllowed = entity.getReasonAllowed();
        if (reasonAllowed != null) {
            stmt.bindLong(18, reasonAllowed ? 1L: 0L);
        }
 
        Boolean requireReason = entity.getRequireReason();
        if (requireReason != null) {
            stmt.bindLong(19, requireReason ? 1L: 0L);
        }
 
        Boolean requireAction = entity.getRequireAction();
        if (requireAction != null) {
            stmt.bindLong(20, requireAction ? 1L: 0L);
        }
 
        Boolean reasonFreeText = entity.getReasonFreeText();
        if (reasonFreeText != null) {
            stmt.bindLong(21, reasonFreeText ? 1L: 0L);
        }
 
        Boolean actionFreeText = entity.getActionFreeText();
        if (actionFreeText != null) {
            stmt.bindLong(22, actionFreeText ? 1L: 0L);
        }
 
        Boolean requireTransferComment = entity.getRequireTransferComment();
        if (requireTransferComment != null) {
            stmt.bindLong(23, requireTransferComment ? 1L: 0L);
        }
 
        String alarmText = entity.getAlarmText();
        if (alarmText != null) {
            stmt.bindString(24, alarmText);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // Double values are bound with bindDouble into the REAL column in slot 25, and
            // longitude follows the same way in slot 26.
            stmt.bindDouble(25, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(26, longitude);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(27, address);
        }
 
        Boolean readonly = entity.getReadonly();
        if (readonly != null) {
            stmt.bindLong(28, readonly ? 1L: 0L);
        }
 
        String callMessage = entity.getCallMessage();
        if (callMessage != null) {
            stmt.bindString(29, callMessage);
        }
 
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(30, level);
        }
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(31, priority);
        }
 
        Boolean presence = entity.getPresence();
        if (presence != null) {
            stmt.bindLong(32, presence ? 1L: 0L);
        }
 
        String lastlocation = entity.getLastlocation();
        if (lastlocation != null) {
            stmt.bindString(33, lastlocation);
        }
 
        String useSound = entity.getUseSound();
        if (useSound != null) {
            stmt.bindString(34, useSound);
        }
 
        Boolean allowClear = entity.getAllowClear();
        if (allowClear != null) {
            stmt.bindLong(35, allowClear ? 1L: 0L);
        }
 
        java.util.Date plannedTime = entity.getPlannedTime();
        if (plannedTime != null) {
            // plannedTime is the third Date column and is stored as milliseconds like
            // serverAlarmTime.
            stmt.bindLong(36, plannedTime.getTime());
        }
 
        String taskType = entity.getTaskType();
        if (taskType != null) {
            stmt.bindString(37, taskType);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            // Slot 38 is the last parameter, matching USER_ID at position 37; a null userId leaves
            // the alarm with no linked user in the deep join.
            stmt.bindLong(38, userId);
        }
    }

    /**
     * Same slot layout and null handling as the DatabaseStatement overload, but for android's
     * SQLiteStatement. Any column added or moved must change both overloads the same way, or the
     * two write paths will store different layouts.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Alarm entity) {
        // Clearing first matters here for the same reason: the statement may still hold the
        // previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(2, serverId);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // Boolean columns are encoded exactly as in the other overload, 1 for true and 0 for
            // false.
            stmt.bindLong(3, active ? 1L: 0L);
        }
 
        Integer code = entity.getCode();
        if (code != null) {
            stmt.bindLong(4, code);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }
 
        Integer category = entity.getCategory();
        if (category != null) {
            stmt.bindLong(6, category);
        }
 
        java.util.Date serverAlarmTime = entity.getServerAlarmTime();
        if (serverAlarmTime != null) {
            stmt.bindLong(7, serverAlarmTime.getTime());
        }
 
        java.util.Date deactivatedAlarmTime = entity.getDeactivatedAlarmTime();
        if (deactivatedAlarmTime != null) {
            stmt.bindLong(8, deactivatedAlarmTime.getTime());
        }
 
        String respondentId = entity.getRespondentId();
        if (respondentId != null) {
            stmt.bindString(9, respondentId);
        }
 
        String respondentInitials = entity.getRespondentInitials();
        if (respondentInitials != null) {
            stmt.bindString(10, respondentInitials);
        }
 
        String respondentName = entity.getRespondentName();
        if (respondentName != null) {
            stmt.bindString(11, respondentName);
        }
 
        String respondentGroupId = entity.getRespondentGroupId();
        if (respondentGroupId != null) {
            stmt.bindString(12, respondentGroupId);
        }
 
        Integer respondentsCount = entity.getRespondentsCount();
        if (respondentsCount != null) {
            stmt.bindLong(13, respondentsCount);
        }
 
        Boolean own = entity.getOwn();
        if (own != null) {
            stmt.bindLong(14, own ? 1L: 0L);
        }
 
        Boolean called = entity.getCalled();
        if (called != null) {
            stmt.bindLong(15, called ? 1L: 0L);
        }
 
        String iconRef = entity.getIconRef();
        if (iconRef != null) {
            stmt.bindString(16, iconRef);
        }
 
        String iconRefFallback = entity.getIconRefFallback();
        if (iconRefFallback != null) {
            stmt.bindString(17, iconRefFallback);
        }
 
        Boolean reasonAllowed = entity.getReasonAllowed();
        if (reasonAllowed != null) {
            stmt.bindLong(18, reasonAllowed ? 1L: 0L);
        }
 
        Boolean requireReason = entity.getRequireReason();
        if (requireReason != null) {
            stmt.bindLong(19, requireReason ? 1L: 0L);
        }
 
        Boolean requireAction = entity.getRequireAction();
        if (requireAction != null) {
            stmt.bindLong(20, requireAction ? 1L: 0L);
        }
 
        Boolean reasonFreeText = entity.getReasonFreeText();
        if (reasonFreeText != null) {
            stmt.bindLong(21, reasonFreeText ? 1L: 0L);
        }
 
        Boolean actionFreeText = entity.getActionFreeText();
        if (actionFreeText != null) {
            stmt.bindLong(22, actionFreeText ? 1L: 0L);
        }
 
        Boolean requireTransferComment = entity.getRequireTransferComment();
        if (requireTransferComment != null) {
            stmt.bindLong(23, requireTransferComment ? 1L: 0L);
        }
 
        String alarmText = entity.getAlarmText();
        if (alarmText != null) {
            stmt.bindString(24, alarmText);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(25, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(26, longitude);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(27, address);
        }
 
        Boolean readonly = entity.getReadonly();
        if (readonly != null) {
            stmt.bindLong(28, readonly ? 1L: 0L);
        }
 
        String callMessage = entity.getCallMessage();
        if (callMessage != null) {
            stmt.bindString(29, callMessage);
        }
 
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(30, level);
        }
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(31, priority);
        }
 
        Boolean presence = entity.getPresence();
        if (presence != null) {
            stmt.bindLong(32, presence ? 1L: 0L);
        }
 
        String lastlocation = entity.getLastlocation();
        if (lastlocation != null) {
            stmt.bindString(33, lastlocation);
        }
 
        String useSound = entity.getUseSound();
        if (useSound != null) {
            stmt.bindString(34, useSound);
        }
 
        Boolean allowClear = entity.getAllowClear();
        if (allowClear != null) {
            stmt.bindLong(35, allowClear ? 1L: 0L);
        }
 
        java.util.Date plannedTime = entity.getPlannedTime();
        if (plannedTime != null) {
            // Date columns again use getTime() milliseconds, so values written by either overload
            // read back the same way.
            stmt.bindLong(36, plannedTime.getTime());
        }
 
        String taskType = entity.getTaskType();
        if (taskType != null) {
            stmt.bindString(37, taskType);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(38, userId);
        }
    }

    /**
     * Runs when the base class attaches a loaded or inserted entity. After the base step, it hands
     * the entity this DAO's session, which is null if the one-argument constructor was used.
     */
    @Override
    protected final void attachEntity(Alarm entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset + 0. A NULL _id yields null instead of 0, so callers can
        // tell a missing key from key 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Alarm readEntity(Cursor cursor, int offset) {
        // Builds a new Alarm from 38 consecutive columns starting at offset. The constructor
        // arguments must stay in Property position order. Booleans come from getShort(...) != 0,
        // so a stored 2 also reads as true. Each NULL column becomes a null field rather than 0 or
        // false.
        Alarm entity = new Alarm( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serverId
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // active
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // code
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // category
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // serverAlarmTime
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // deactivatedAlarmTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // respondentId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // respondentInitials
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // respondentName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // respondentGroupId
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // respondentsCount
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // own
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // called
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // iconRef
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // iconRefFallback
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // reasonAllowed
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // requireReason
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // requireAction
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // reasonFreeText
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // actionFreeText
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // requireTransferComment
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // alarmText
            cursor.isNull(offset + 24) ? null : cursor.getDouble(offset + 24), // latitude
            cursor.isNull(offset + 25) ? null : cursor.getDouble(offset + 25), // longitude
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // address
            cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0, // readonly
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // callMessage
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // level
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // priority
            cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0, // presence
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // lastlocation
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // useSound
            cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0, // allowClear
            cursor.isNull(offset + 35) ? null : new java.util.Date(cursor.getLong(offset + 35)), // plannedTime
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // taskType
            cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Alarm entity, int offset) {
        // Overwrites every field of an existing Alarm in place, including setting it to null when
        // the column is NULL. Refreshing an entity therefore clears values that are no longer
        // stored.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setActive(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCategory(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setServerAlarmTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setDeactivatedAlarmTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setRespondentId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRespondentInitials(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRespondentName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRespondentGroupId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRespondentsCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setOwn(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setCalled(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setIconRef(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIconRefFallback(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setReasonAllowed(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setRequireReason(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setRequireAction(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setReasonFreeText(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setActionFreeText(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setRequireTransferComment(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setAlarmText(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setLatitude(cursor.isNull(offset + 24) ? null : cursor.getDouble(offset + 24));
        entity.setLongitude(cursor.isNull(offset + 25) ? null : cursor.getDouble(offset + 25));
        entity.setAddress(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setReadonly(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setCallMessage(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setLevel(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setPriority(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setPresence(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        entity.setLastlocation(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setUseSound(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setAllowClear(cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0);
        entity.setPlannedTime(cursor.isNull(offset + 35) ? null : new java.util.Date(cursor.getLong(offset + 35)));
        entity.setTaskType(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setUserId(cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Alarm entity, long rowId) {
        // rowId is the value SQLite assigned on insert; since _id aliases the rowid, inserting
        // with id null and getting rowId 42 sets id to 42 and returns 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Alarm entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Alarm entity) {
        // Unlike getKey, this dereferences entity, so a null entity throws NullPointerException.
        // It returns false exactly when the id has not been set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that stored Alarm rows may be updated and refreshed
        // in place.
        return true;
    }
    
    /**
     * Cached SELECT prefix for deep loads. It stays null until the first getSelectDeep call and is
     * reused from then on.
     */
    private String selectDeep;
    
    /**
     * Builds the prefix SELECT T.<alarm columns>,T0.<user columns> FROM ALARM T LEFT JOIN USER T0
     * ON T."USER_ID"=T0."_id". The LEFT JOIN keeps alarms whose USER_ID is NULL or has no matching
     * user, and then their user columns are NULL.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            // The comma separates the alarm column list from the user column list, so the two
            // lists form one select list.
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getUserDao().getAllColumns());
            builder.append(" FROM ALARM T");
            builder.append(" LEFT JOIN USER T0 ON T.\"USER_ID\"=T0.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append WHERE or a caller's clause
            // directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads one joined row: the alarm from columns starting at 0, then the user from the columns
     * that follow. The lock flag is passed through to loadCurrent so batch callers can hold the
     * identity-scope lock themselves.
     */
    protected Alarm loadCurrentDeep(Cursor cursor, boolean lock) {
        Alarm entity = loadCurrent(cursor, 0, lock);
        // The user's columns start right after the alarm's own, at index 38 given the 38 alarm
        // columns, matching the column order getSelectDeep emits.
        int offset = getAllColumns().length;

        User user = loadCurrentOther(daoSession.getUserDao(), cursor, offset);
        // The user read from the joined columns is set on the alarm, so a deep-loaded alarm
        // carries its user without a second query.
        entity.setUser(user);

        return entity;    
    }

    public Alarm loadDeep(Long key) {
        // Fails unless the table has exactly one primary-key column, which _id satisfies, because
        // the WHERE below compares a single key.
        assertSinglePk();
        if (key == null) {
            // A null key returns null without touching the database.
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends a T."_id"=? comparison, so the lookup is on the alarm's key, not the user's.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as text, for example 5L becomes "5", because rawQuery only accepts
        // String arguments.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. More than one row raises IllegalStateException and reports the
            // count, so callers never silently get only the first match.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because no caller holds the identity-scope lock around this single
            // load.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closing in finally releases the cursor on every path, including the early null
            // return and the exception.
            cursor.close();
        }
    } 
    
    /** Reads all available rows from the given cursor and returns a list of new Alarm objects. */
    public List<Alarm> loadAllDeepFromCursor(Cursor cursor) {
        // The row count sizes the list up front and is also used to reserve room in the identity
        // scope.
        int count = cursor.getCount();
        List<Alarm> list = new ArrayList<Alarm>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, so each row passes lock
            // false. An empty cursor skips both the lock and the loop and returns an empty list.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // The unlock sits in finally so a failure on one row cannot leave the identity
                // scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Owns the cursor: it is closed even when loading a row throws, so callers of this helper must
     * not reuse it afterwards.
     */
    protected List<Alarm> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Alarm> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the prefix's trailing space. It must start with
        // its own keyword, such as WHERE, and must name columns with the T (alarm) or T0 (user)
        // alias. For example queryDeep("WHERE T.\"ACTIVE\"=?", "1") loads active alarms with their
        // users.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    /**
     * Built at most once under the DAO's monitor and then reused for every user, with only its
     * parameter changed.
     */
    private Query<Alarm> user_AlarmListQuery;

    /** Internal query to resolve the "AlarmList" to-many relationship of User. */
    public List<Alarm> _queryUser_AlarmList(Long userId) {
        // The lock makes sure concurrent first callers build and store a single query instead of
        // racing on the field.
        synchronized (this) {
            if (user_AlarmListQuery == null) {
                QueryBuilder<Alarm> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real user id is filled in per call
                // below.
                queryBuilder.where(Properties.UserId.eq(null));
                user_AlarmListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns an instance for the calling thread, so setting the parameter
        // here does not change the query another thread is running. For userId 7 it lists the
        // alarms whose USER_ID is 7.
        Query<Alarm> query = user_AlarmListQuery.forCurrentThread();
        query.setParameter(0, userId);
        return query.list();
    }

}
