/*
 * Maps ResponseCenterMenu objects to and from the RESPONSE_CENTER_MENU table. It follows the same
 * pattern as the other DAOs: bindValues fills parameters 1 to 7 from the getters, and readEntity
 * reads columns offset+0 to offset+6. The text columns are optional, and ORDER is the only column
 * that is always written and read without a null check. ORDER is an SQL keyword, so the CREATE
 * TABLE statement quotes it, and raw SQL that names this column must quote it the same way.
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
 * DAO for table "RESPONSE_CENTER_MENU".
 */
public class ResponseCenterMenuDao extends AbstractDao<ResponseCenterMenu, Long> {

    public static final String TABLENAME = "RESPONSE_CENTER_MENU";

    /**
     * Properties of entity ResponseCenterMenu.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property AndroidApp = new Property(2, String.class, "androidApp", false, "ANDROID_APP");
        public final static Property IosApp = new Property(3, String.class, "iosApp", false, "IOS_APP");
        public final static Property ExternalUrl = new Property(4, String.class, "externalUrl", false, "EXTERNAL_URL");
        public final static Property InternalUrl = new Property(5, String.class, "internalUrl", false, "INTERNAL_URL");
        /**
         * int.class, not a wrapper class, matches the primitive field and the NOT NULL column.
         */
        public final static Property Order = new Property(6, int.class, "order", false, "ORDER");
    }

    public ResponseCenterMenuDao(DaoConfig config) {
        super(config);
    }
    
    public ResponseCenterMenuDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated creation harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ORDER is the only NOT NULL column. It holds because bindValues always binds order.
        db.execSQL("CREATE TABLE " + constraint + "\"RESPONSE_CENTER_MENU\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"ANDROID_APP\" TEXT," + // 2: androidApp
                "\"IOS_APP\" TEXT," + // 3: iosApp
                "\"EXTERNAL_URL\" TEXT," + // 4: externalUrl
                "\"INTERNAL_URL\" TEXT," + // 5: internalUrl
                "\"ORDER\" INTEGER NOT NULL );"); // 6: order
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS makes dropping an absent table harmless.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESPONSE_CENTER_MENU\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ResponseCenterMenu entity) {
        // Clearing first keeps a null text field from reusing the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String androidApp = entity.getAndroidApp();
        if (androidApp != null) {
            stmt.bindString(3, androidApp);
        }
 
        String iosApp = entity.getIosApp();
        if (iosApp != null) {
            stmt.bindString(4, iosApp);
        }
 
        String externalUrl = entity.getExternalUrl();
        if (externalUrl != null) {
            stmt.bindString(5, externalUrl);
        }
 
        String internalUrl = entity.getInternalUrl();
        if (internalUrl != null) {
            stmt.bindString(6, internalUrl);
        }
 
        // Bound with no null check because an int cannot be null. An order of 0 is stored as 0,
        // not as NULL.
        stmt.bindLong(7, entity.getOrder());
    }

    /**
     * Must bind exactly as the DatabaseStatement overload does, including the unconditional order
     * at parameter 7.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ResponseCenterMenu entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String androidApp = entity.getAndroidApp();
        if (androidApp != null) {
            stmt.bindString(3, androidApp);
        }
 
        String iosApp = entity.getIosApp();
        if (iosApp != null) {
            stmt.bindString(4, iosApp);
        }
 
        String externalUrl = entity.getExternalUrl();
        if (externalUrl != null) {
            stmt.bindString(5, externalUrl);
        }
 
        String internalUrl = entity.getInternalUrl();
        if (internalUrl != null) {
            stmt.bindString(6, internalUrl);
        }
 
        stmt.bindLong(7, entity.getOrder());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id column at offset and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ResponseCenterMenu readEntity(Cursor cursor, int offset) {
        // The text columns map NULL to null. order is read directly with getInt, which relies on
        // the NOT NULL constraint.
        ResponseCenterMenu entity = new ResponseCenterMenu( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // androidApp
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iosApp
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // externalUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // internalUrl
            cursor.getInt(offset + 6) // order
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ResponseCenterMenu entity, int offset) {
        // Overwrites every field in place. order is always set, so it never keeps its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAndroidApp(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIosApp(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExternalUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInternalUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrder(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ResponseCenterMenu entity, long rowId) {
        // Stores the new row id in the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ResponseCenterMenu entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ResponseCenterMenu entity) {
        // Only a stored entry, one with a non-null id, has a key.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows the library to update existing menu rows from objects, not only insert them.
        return true;
    }

}
