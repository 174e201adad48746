/*
 * Maps ObjectAction to OBJECT_ACTION rows whose four columns come in a fixed order: _id,
 * OBJECT_ID, TRANSLATION_KEY and URL. That order sets bind indexes 1 to 4 in both bindValues
 * methods and cursor offsets 0 to 3 in the read methods, so adding or moving a column means
 * changing Properties, createTable, both bindValues and both readEntity methods together. A query
 * built once on first use serves Object.getObjectActions, which fetches every action whose
 * OBJECT_ID equals an object's id.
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
 * DAO for table "OBJECT_ACTION".
 */
public class ObjectActionDao extends AbstractDao<ObjectAction, Long> {

    public static final String TABLENAME = "OBJECT_ACTION";

    /**
     * Properties of entity ObjectAction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 match the column order that readEntity reads by offset; the true flag
         * marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ObjectId = new Property(1, long.class, "objectId", false, "OBJECT_ID");
        public final static Property TranslationKey = new Property(2, String.class, "translationKey", false, "TRANSLATION_KEY");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
    }

    /**
     * Built once on first use, under the DAO's lock, then reused as a template for each call.
     */
    private Query<ObjectAction> object_ObjectActionsQuery;

    public ObjectActionDao(DaoConfig config) {
        super(config);
    }
    
    public ObjectActionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true adds IF NOT EXISTS, so running it on a database that already has the table does
        // nothing; false makes execSQL throw in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OBJECT_ACTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"OBJECT_ID\" INTEGER NOT NULL ," + // 1: objectId
                "\"TRANSLATION_KEY\" TEXT," + // 2: translationKey
                "\"URL\" TEXT);"); // 3: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OBJECT_ACTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ObjectAction entity) {
        // Bindings are cleared first because the statement is reused between entities. A null
        // field skips its bind, and clearing leaves that slot NULL instead of the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With a null id the slot stays NULL, so SQLite's INTEGER PRIMARY KEY assigns a new
            // row id, which updateKeyAfterInsert then stores on the entity.
            stmt.bindLong(1, id);
        }
 
        // Always bound, because objectId is a primitive and the column is NOT NULL.
        stmt.bindLong(2, entity.getObjectId());
 
        String translationKey = entity.getTranslationKey();
        if (translationKey != null) {
            stmt.bindString(3, translationKey);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
    }

    /**
     * Mirrors the overload above for the platform statement type; the two must keep the same
     * indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ObjectAction entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        stmt.bindLong(2, entity.getObjectId());
 
        String translationKey = entity.getTranslationKey();
        if (translationKey != null) {
            stmt.bindString(3, translationKey);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; for example, with offset
        // 5 the _id is read from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ObjectAction readEntity(Cursor cursor, int offset) {
        // isNull checks turn SQL NULL into Java null for the object-typed fields; objectId is read
        // directly because its column is NOT NULL.
        ObjectAction entity = new ObjectAction( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // objectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // translationKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // url
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ObjectAction entity, int offset) {
        // Refreshes an existing instance in place, using the same column-to-offset mapping as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObjectId(cursor.getLong(offset + 1));
        entity.setTranslationKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ObjectAction entity, long rowId) {
        // The row id assigned by SQLite becomes the entity's id, so a later update or delete can
        // find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ObjectAction entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ObjectAction entity) {
        // An entity with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls write ObjectAction rows.
        return true;
    }
    
    /** Internal query to resolve the "ObjectActions" to-many relationship of Object. */
    public List<ObjectAction> _queryObject_ObjectActions(long objectId) {
        // The lock keeps two threads from each building the template at the same time.
        synchronized (this) {
            if (object_ObjectActionsQuery == null) {
                QueryBuilder<ObjectAction> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder at parameter index 0, which each call fills
                // through setParameter.
                queryBuilder.where(Properties.ObjectId.eq(null));
                object_ObjectActionsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the template, so setting the
        // parameter does not clash with other threads. For example, objectId 7 runs WHERE
        // OBJECT_ID = 7, and list returns all matching rows, or an empty list if there are none.
        Query<ObjectAction> query = object_ObjectActionsQuery.forCurrentThread();
        query.setParameter(0, objectId);
        return query.list();
    }

}
