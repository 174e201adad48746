/*
 * Maps Resource to the six-column RESOURCE table with greenDAO's AbstractDao. Column position n
 * has to match across Properties (ordinal n), createTable, both bindValues overloads (parameter
 * n+1) and the readEntity methods (offset+n). Null fields are left unbound and stored as NULL,
 * then read back as null. Because Resource has no relations, this DAO keeps no session and does
 * not override attachEntity.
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
 * DAO for table "RESOURCE".
 */
public class ResourceDao extends AbstractDao<Resource, Long> {

    public static final String TABLENAME = "RESOURCE";

    /**
     * Properties of entity Resource.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps to bind parameter 1 and cursor offset+0. The true flag marks "_id" as the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Relation = new Property(2, String.class, "relation", false, "RELATION");
        /**
         * The three phone columns use ordinals 3 to 5, bind parameters 4 to 6 and cursor offsets
         * offset+3 to offset+5.
         */
        public final static Property Telephone1 = new Property(3, String.class, "telephone1", false, "TELEPHONE1");
        public final static Property Telephone2 = new Property(4, String.class, "telephone2", false, "TELEPHONE2");
        public final static Property Telephone3 = new Property(5, String.class, "telephone3", false, "TELEPHONE3");
    }

    public ResourceDao(DaoConfig config) {
        super(config);
    }
    
    public ResourceDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the superclass. Resource has nothing to resolve through it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating an existing table raises an SQL error. With true,
        // nothing happens.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from _id, every column is TEXT and nullable.
        db.execSQL("CREATE TABLE " + constraint + "\"RESOURCE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"RELATION\" TEXT," + // 2: relation
                "\"TELEPHONE1\" TEXT," + // 3: telephone1
                "\"TELEPHONE2\" TEXT," + // 4: telephone2
                "\"TELEPHONE3\" TEXT);"); // 5: telephone3
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists decides whether dropping a missing table is an error or is ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESOURCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Resource entity) {
        // Clearing prevents a reused statement from carrying an earlier entity's value into a slot
        // this entity leaves null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // If id is null, _id stays NULL and SQLite assigns the next rowid.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(3, relation);
        }
 
        String telephone1 = entity.getTelephone1();
        if (telephone1 != null) {
            // For example, a Resource with only telephone1 set binds parameter 4, and parameters 5
            // and 6 stay NULL.
            stmt.bindString(4, telephone1);
        }
 
        String telephone2 = entity.getTelephone2();
        if (telephone2 != null) {
            stmt.bindString(5, telephone2);
        }
 
        String telephone3 = entity.getTelephone3();
        if (telephone3 != null) {
            stmt.bindString(6, telephone3);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Resource entity) {
        // Same mapping as the DatabaseStatement overload, for a raw Android statement. The two
        // overloads must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(3, relation);
        }
 
        String telephone1 = entity.getTelephone1();
        if (telephone1 != null) {
            stmt.bindString(4, telephone1);
        }
 
        String telephone2 = entity.getTelephone2();
        if (telephone2 != null) {
            stmt.bindString(5, telephone2);
        }
 
        String telephone3 = entity.getTelephone3();
        if (telephone3 != null) {
            stmt.bindString(6, telephone3);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, which begins at offset inside a
        // possibly wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Resource readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first, so a NULL becomes null rather than an empty
        // string.
        Resource entity = new Resource( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // relation
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // telephone1
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // telephone2
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // telephone3
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Resource entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets as the constructor-based
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRelation(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTelephone1(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTelephone2(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTelephone3(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Resource entity, long rowId) {
        // Writes the new rowid into the entity. For an INTEGER PRIMARY KEY the rowid equals _id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Resource entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Resource entity) {
        // A null id marks the Resource as not yet stored.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
