/*
 * Maps AlarmNotification objects to and from the ALARM_NOTIFICATION table for greenDAO's
 * AbstractDao, which drives insert, load and update through the hooks below. Column position is
 * the shared contract: Properties ordinal n is read at cursor column offset+n and bound at
 * statement parameter n+1, and createTable declares the columns in that same order. Entities read
 * back get the DAO's session in attachEntity so their lazy alarm lookup can run. An alarm's
 * notifications are fetched through a query built once, keyed on ALARM_ID.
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
 * DAO for table "ALARM_NOTIFICATION".
 */
public class AlarmNotificationDao extends AbstractDao<AlarmNotification, Long> {

    public static final String TABLENAME = "ALARM_NOTIFICATION";

    /**
     * Properties of entity AlarmNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals and column names here must stay in step with createTable, bindValues and
         * readEntity; reordering one without the others shifts every field by a column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AndroidNotificationId = new Property(1, Integer.class, "androidNotificationId", false, "ANDROID_NOTIFICATION_ID");
        public final static Property Canceled = new Property(2, Boolean.class, "canceled", false, "CANCELED");
        public final static Property AlarmId = new Property(3, Long.class, "alarmId", false, "ALARM_ID");
    }

    /**
     * Handed to each attached entity; stays null when the single-argument constructor is used, and
     * entities loaded then cannot resolve their alarm.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use and reused afterwards; creation is guarded by the DAO's monitor.
     */
    private Query<AlarmNotification> alarm_AlarmNotificationListQuery;

    public AlarmNotificationDao(DaoConfig config) {
        super(config);
    }
    
    public AlarmNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it is the SQLite rowid and an insert with a null id gets
        // a key assigned by SQLite. The canceled flag is an INTEGER holding 0 or 1, since SQLite
        // has no boolean type.
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM_NOTIFICATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ANDROID_NOTIFICATION_ID\" INTEGER," + // 1: androidNotificationId
                "\"CANCELED\" INTEGER," + // 2: canceled
                "\"ALARM_ID\" INTEGER);"); // 3: alarmId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM_NOTIFICATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlarmNotification entity) {
        // Clearing resets every parameter to NULL, so a null field, which is skipped below, is
        // stored as SQL NULL rather than a value left from the previous entity bound to this
        // reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer androidNotificationId = entity.getAndroidNotificationId();
        if (androidNotificationId != null) {
            stmt.bindLong(2, androidNotificationId);
        }
 
        Boolean canceled = entity.getCanceled();
        if (canceled != null) {
            // Example: canceled true binds 1, false binds 0, and null binds nothing, so the column
            // stays NULL.
            stmt.bindLong(3, canceled ? 1L: 0L);
        }
 
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(4, alarmId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlarmNotification entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement type;
        // the two must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer androidNotificationId = entity.getAndroidNotificationId();
        if (androidNotificationId != null) {
            stmt.bindLong(2, androidNotificationId);
        }
 
        Boolean canceled = entity.getCanceled();
        if (canceled != null) {
            stmt.bindLong(3, canceled ? 1L: 0L);
        }
 
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(4, alarmId);
        }
    }

    @Override
    protected final void attachEntity(AlarmNotification entity) {
        // The base class registers the entity first; the session is then set so getAlarm can load
        // through it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a cursor whose columns for this table start after
        // others, as in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AlarmNotification readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first because getInt, getLong and getShort would turn
        // NULL into 0. canceled is read as a short and any nonzero value becomes true.
        AlarmNotification entity = new AlarmNotification( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // androidNotificationId
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // canceled
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // alarmId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AlarmNotification entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAndroidNotificationId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCanceled(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setAlarmId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AlarmNotification entity, long rowId) {
        // SQLite's row id becomes the entity's id, so an entity inserted with a null id holds its
        // assigned key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AlarmNotification entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AlarmNotification entity) {
        // Expects a non-null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "AlarmNotificationList" to-many relationship of Alarm. */
    public List<AlarmNotification> _queryAlarm_AlarmNotificationList(Long alarmId) {
        synchronized (this) {
            // The query is built once with a null placeholder for ALARM_ID and reused for every
            // later call.
            if (alarm_AlarmNotificationListQuery == null) {
                QueryBuilder<AlarmNotification> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AlarmId.eq(null));
                alarm_AlarmNotificationListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // here does not disturb another thread's call.
        Query<AlarmNotification> query = alarm_AlarmNotificationListQuery.forCurrentThread();
        query.setParameter(0, alarmId);
        return query.list();
    }

}
