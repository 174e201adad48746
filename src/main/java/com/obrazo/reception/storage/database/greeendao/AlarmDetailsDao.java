/*
 * Maps AlarmDetails objects to rows of the ALARM_DETAILS SQLite table for greenDAO's AbstractDao,
 * which drives the methods here. createTable and dropTable manage the schema. The two bindValues
 * overloads write an entity into an insert or update statement, and the readEntity overloads turn
 * a cursor row back into an entity. Properties, the SQL, binding and reading share one column
 * order, so all four must change together. attachEntity hands this DAO's session to each attached
 * entity so it can resolve its Alarm, and _queryAlarm_AlarmDetailsList serves the reverse lookup
 * of all rows for one alarm.
 */
package com.obrazo.reception.storage.database.greeendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "ALARM_DETAILS".
 */
public class AlarmDetailsDao extends AbstractDao<AlarmDetails, Long> {

    public static final String TABLENAME = "ALARM_DETAILS";

    /**
     * Properties of entity AlarmDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal equals its cursor column offset and is one less than its bind
         * position; the last argument is the column name used in SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Label = new Property(1, String.class, "label", false, "LABEL");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property Style = new Property(3, String.class, "style", false, "STYLE");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Data = new Property(5, String.class, "data", false, "DATA");
        public final static Property Thumb = new Property(6, String.class, "thumb", false, "THUMB");
        public final static Property TriggerIdentifier = new Property(7, String.class, "triggerIdentifier", false, "TRIGGER_IDENTIFIER");
        public final static Property NoteType = new Property(8, int.class, "noteType", false, "NOTE_TYPE");
        public final static Property InputType = new Property(9, int.class, "inputType", false, "INPUT_TYPE");
        public final static Property RenderType = new Property(10, int.class, "renderType", false, "RENDER_TYPE");
        public final static Property Utc = new Property(11, java.util.Date.class, "utc", false, "UTC");
        public final static Property AlarmId = new Property(12, Long.class, "alarmId", false, "ALARM_ID");
    }

    /**
     * Stays null with the single-argument constructor. Entities attached by such a DAO get no
     * session, and their getAlarm throws once it must load.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use and then shared; each thread works on its own copy obtained
     * through forCurrentThread.
     */
    private Query<AlarmDetails> alarm_AlarmDetailsListQuery;

    public AlarmDetailsDao(DaoConfig config) {
        super(config);
    }
    
    public AlarmDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table is already present, instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the row id and assigns one when none is
        // bound. Only the three int fields are NOT NULL, matching their primitive Java types. UTC
        // holds milliseconds, and ALARM_ID holds the owning alarm's key with no constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM_DETAILS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LABEL\" TEXT," + // 1: label
                "\"VALUE\" TEXT," + // 2: value
                "\"STYLE\" TEXT," + // 3: style
                "\"TYPE\" TEXT," + // 4: type
                "\"DATA\" TEXT," + // 5: data
                "\"THUMB\" TEXT," + // 6: thumb
                "\"TRIGGER_IDENTIFIER\" TEXT," + // 7: triggerIdentifier
                "\"NOTE_TYPE\" INTEGER NOT NULL ," + // 8: noteType
                "\"INPUT_TYPE\" INTEGER NOT NULL ," + // 9: inputType
                "\"RENDER_TYPE\" INTEGER NOT NULL ," + // 10: renderType
                "\"UTC\" INTEGER," + // 11: utc
                "\"ALARM_ID\" INTEGER);"); // 12: alarmId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM_DETAILS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlarmDetails entity) {
        // Clearing first matters because the statement is reused. Any field skipped below because
        // it is null is then bound as SQL NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        // Bind positions are 1-based and one above the Property ordinal: id goes to 1,
        // triggerIdentifier (ordinal 7) to 8 and alarmId (ordinal 12) to 13. A null id leaves _id
        // unbound, so SQLite generates the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(2, label);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
 
        String style = entity.getStyle();
        if (style != null) {
            stmt.bindString(4, style);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(7, thumb);
        }
 
        String triggerIdentifier = entity.getTriggerIdentifier();
        if (triggerIdentifier != null) {
            stmt.bindString(8, triggerIdentifier);
        }
 
        // The primitive ints are always bound, so the NOT NULL columns never receive NULL; an
        // unset field is stored as 0.
        stmt.bindLong(9, entity.getNoteType());
 
        stmt.bindLong(10, entity.getInputType());
 
        stmt.bindLong(11, entity.getRenderType());
 
        // Stored as getTime(), milliseconds since the epoch; readEntity rebuilds the Date from
        // that number.
        java.util.Date utc = entity.getUtc();
        if (utc != null) {
            stmt.bindLong(12, utc.getTime());
        }
 
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(13, alarmId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlarmDetails entity) {
        // Same binding as the DatabaseStatement overload, but against Android's SQLiteStatement;
        // both must stay in step when columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(2, label);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
 
        String style = entity.getStyle();
        if (style != null) {
            stmt.bindString(4, style);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(7, thumb);
        }
 
        String triggerIdentifier = entity.getTriggerIdentifier();
        if (triggerIdentifier != null) {
            stmt.bindString(8, triggerIdentifier);
        }
 
        stmt.bindLong(9, entity.getNoteType());
 
        stmt.bindLong(10, entity.getInputType());
 
        stmt.bindLong(11, entity.getRenderType());
 
        java.util.Date utc = entity.getUtc();
        if (utc != null) {
            stmt.bindLong(12, utc.getTime());
        }
 
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(13, alarmId);
        }
    }

    @Override
    protected final void attachEntity(AlarmDetails entity) {
        // The base attach runs first, then the session is handed to the entity so its to-one
        // getter can reach AlarmDao.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, which is nonzero when
        // other columns come first; the key is its first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AlarmDetails readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset to offset+12 in Property order. With offset 3,
        // for example, id is read from column 3 and alarmId from column 15. String, Date and Long
        // columns map SQL NULL to null, while the int columns are read directly.
        AlarmDetails entity = new AlarmDetails( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // label
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // style
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // data
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // thumb
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // triggerIdentifier
            cursor.getInt(offset + 8), // noteType
            cursor.getInt(offset + 9), // inputType
            cursor.getInt(offset + 10), // renderType
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // utc
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // alarmId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AlarmDetails entity, int offset) {
        // Overwrites every field of an existing instance from the row, in the same order as the
        // constructor-based readEntity, so an object already held can be refreshed in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLabel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStyle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThumb(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTriggerIdentifier(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNoteType(cursor.getInt(offset + 8));
        entity.setInputType(cursor.getInt(offset + 9));
        entity.setRenderType(cursor.getInt(offset + 10));
        entity.setUtc(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setAlarmId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AlarmDetails entity, long rowId) {
        // rowId is the SQLite row id of the insert, which for an INTEGER PRIMARY KEY column is the
        // _id value, so the entity learns its generated key here.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AlarmDetails entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AlarmDetails entity) {
        // Returns false for an entity built without an id that has not been inserted yet, since
        // its key arrives only through updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Declares to the base DAO that these entities can be changed after construction, which
        // updateKeyAfterInsert and the in-place readEntity depend on.
        return true;
    }
    
    /** Internal query to resolve the "AlarmDetailsList" to-many relationship of Alarm. */
    public List<AlarmDetails> _queryAlarm_AlarmDetailsList(Long alarmId) {
        // Building is locked on the DAO so two threads cannot both create the query. eq(null)
        // creates a placeholder that setParameter fills on every call.
        synchronized (this) {
            if (alarm_AlarmDetailsListQuery == null) {
                QueryBuilder<AlarmDetails> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AlarmId.eq(null));
                alarm_AlarmDetailsListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting parameter 0 cannot
        // overwrite another thread's value. A null alarmId returns an empty list, because SQL
        // equality with NULL matches no row.
        Query<AlarmDetails> query = alarm_AlarmDetailsListQuery.forCurrentThread();
        query.setParameter(0, alarmId);
        return query.list();
    }

}
