/*
 * Maps the package's Object entity to OBJECT rows with _id and TITLE columns, giving bind indexes
 * 1 and 2 and cursor offsets 0 and 1. It also keeps the session it was built with and gives it to
 * each entity the base class attaches on load or insert. That session is what lets
 * Object.getObjectActions reach ObjectActionDao. An Object made with new and never inserted or
 * loaded has no session, so getObjectActions throws DaoException.
 */
package com.obrazo.reception.storage.database.greeendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "OBJECT".
 */
public class ObjectDao extends AbstractDao<Object, Long> {

    public static final String TABLENAME = "OBJECT";

    /**
     * Properties of entity Object.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 match the cursor offsets in readEntity; _id is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
    }

    /**
     * Stays null when the single-argument constructor is used; entities attached by such a DAO
     * then get a null session, and their getObjectActions throws DaoException.
     */
    private DaoSession daoSession;

    public ObjectDao(DaoConfig config) {
        super(config);
    }
    
    public ObjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // OBJECT holds no column for its actions; they are found through OBJECT_ACTION.OBJECT_ID.
        db.execSQL("CREATE TABLE " + constraint + "\"OBJECT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT);"); // 1: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OBJECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Object entity) {
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL after clearBindings, so SQLite assigns the row id; a null
        // title leaves slot 2 NULL.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Object entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
    }

    @Override
    protected final void attachEntity(Object entity) {
        // The base class attaches the entity first, which includes its identity-scope handling;
        // the session is then set so that relation getters work on the returned entity.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Offset 0 is the id and offset 1 is the title; NULL columns become Java null.
        Object entity = new Object( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // title
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Object entity, long rowId) {
        // The new row id is written back so later updates and relation queries use it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Object entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Object entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
