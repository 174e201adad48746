/*
 * Maps Contact objects to the CONTACT table for greenDAO: id, label, value and alarmId, in that
 * order. The same order links Properties, createTable, both bindValues and both readEntity, with
 * ordinal n read at cursor offset+n and bound at parameter n+1. Entities get the DAO's session on
 * attach. An alarm's contacts are listed through one cached query whose ALARM_ID parameter is set
 * per call on a per-thread copy.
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
 * DAO for table "CONTACT".
 */
public class ContactDao extends AbstractDao<Contact, Long> {

    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Example: Value at ordinal 2 maps to column VALUE, statement parameter 3 and cursor
         * offset+2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Label = new Property(1, String.class, "label", false, "LABEL");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property AlarmId = new Property(3, Long.class, "alarmId", false, "ALARM_ID");
    }

    /**
     * Passed to each attached Contact; null with the single-argument constructor.
     */
    private DaoSession daoSession;

    private Query<Contact> alarm_ContactListQuery;

    public ContactDao(DaoConfig config) {
        super(config);
    }
    
    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Empty when ifNotExists is false, so creating a table that already exists then fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LABEL\" TEXT," + // 1: label
                "\"VALUE\" TEXT," + // 2: value
                "\"ALARM_ID\" INTEGER);"); // 3: alarmId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Contact entity) {
        // Resets all parameters to NULL before binding, since null fields are skipped and would
        // otherwise keep the previous entity's values on the reused statement.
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
 
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(4, alarmId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Contact entity) {
        // Same mapping as the overload above, for the platform statement class.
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
 
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(4, alarmId);
        }
    }

    @Override
    protected final void attachEntity(Contact entity) {
        super.attachEntity(entity);
        // Without this call the contact's getAlarm would throw, because its session stays null.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // NULL columns become null fields, as each column is checked before it is read.
        Contact entity = new Contact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // label
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // alarmId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Refreshes an existing object in place, replacing every field including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLabel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlarmId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Contact entity, long rowId) {
        // Gives a contact inserted without an id the key SQLite assigned.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Contact entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Contact entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "ContactList" to-many relationship of Alarm. */
    public List<Contact> _queryAlarm_ContactList(Long alarmId) {
        synchronized (this) {
            // Built on the first call under the DAO lock, so concurrent first calls do not build
            // it twice.
            if (alarm_ContactListQuery == null) {
                QueryBuilder<Contact> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AlarmId.eq(null));
                alarm_ContactListQuery = queryBuilder.build();
            }
        }
        // The per-thread copy takes this call's alarm id at parameter 0, leaving other threads'
        // copies untouched.
        Query<Contact> query = alarm_ContactListQuery.forCurrentThread();
        query.setParameter(0, alarmId);
        return query.list();
    }

}
