/*
 * Maps RespondentGroup objects to and from the RESPONDENT_GROUP SQLite table for greenDAO's
 * AbstractDao, which runs insert, update, load and query through the overrides here. Writing goes
 * through bindValues, which fills statement parameters 1 to 8 from the getters. Reading goes
 * through readEntity, which pulls cursor columns offset+0 to offset+7 into a new or an existing
 * object. The column order is fixed in the Properties ordinals, the CREATE TABLE statement and the
 * bind and read indexes, and all of these must change together. Booleans are stored as 1 or 0, and
 * every column may be NULL.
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
 * DAO for table "RESPONDENT_GROUP".
 */
public class RespondentGroupDao extends AbstractDao<RespondentGroup, Long> {

    /**
     * Table name for SQL. createTable and dropTable repeat the same literal instead of reading
     * this constant, so renaming the table means editing all three.
     */
    public static final String TABLENAME = "RESPONDENT_GROUP";

    /**
     * Properties of entity RespondentGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, which equals the cursor offset used in
         * readEntity, so Id is read at offset+0. The true flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, String.class, "serverId", false, "SERVER_ID");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Selected = new Property(3, Boolean.class, "selected", false, "SELECTED");
        public final static Property Forced = new Property(4, Boolean.class, "forced", false, "FORCED");
        public final static Property UsingPlanningView = new Property(5, Boolean.class, "usingPlanningView", false, "USING_PLANNING_VIEW");
        public final static Property ActiveRespondents = new Property(6, Integer.class, "activeRespondents", false, "ACTIVE_RESPONDENTS");
        public final static Property TotalRespondents = new Property(7, Integer.class, "totalRespondents", false, "TOTAL_RESPONDENTS");
    }

    public RespondentGroupDao(DaoConfig config) {
        super(config);
    }
    
    public RespondentGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid, so a row inserted with id left unbound
        // gets a new id, which updateKeyAfterInsert copies back. No column is NOT NULL, which
        // matches the all-nullable entity fields.
        db.execSQL("CREATE TABLE " + constraint + "\"RESPONDENT_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SERVER_ID\" TEXT," + // 1: serverId
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"SELECTED\" INTEGER," + // 3: selected
                "\"FORCED\" INTEGER," + // 4: forced
                "\"USING_PLANNING_VIEW\" INTEGER," + // 5: usingPlanningView
                "\"ACTIVE_RESPONDENTS\" INTEGER," + // 6: activeRespondents
                "\"TOTAL_RESPONDENTS\" INTEGER);"); // 7: totalRespondents
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, dropping a table that is absent is not an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESPONDENT_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RespondentGroup entity) {
        // A reused statement would otherwise keep the previous entity's value in any parameter
        // this entity skips because it is null. After the clear, skipped parameters go in as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(2, serverId);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        Boolean selected = entity.getSelected();
        if (selected != null) {
            // True binds 1 and false binds 0. readEntity turns any nonzero value back into true.
            stmt.bindLong(4, selected ? 1L: 0L);
        }
 
        Boolean forced = entity.getForced();
        if (forced != null) {
            stmt.bindLong(5, forced ? 1L: 0L);
        }
 
        Boolean usingPlanningView = entity.getUsingPlanningView();
        if (usingPlanningView != null) {
            stmt.bindLong(6, usingPlanningView ? 1L: 0L);
        }
 
        Integer activeRespondents = entity.getActiveRespondents();
        if (activeRespondents != null) {
            // The Integer is unboxed and widened to long for the bind.
            stmt.bindLong(7, activeRespondents);
        }
 
        Integer totalRespondents = entity.getTotalRespondents();
        if (totalRespondents != null) {
            stmt.bindLong(8, totalRespondents);
        }
    }

    /**
     * Binds exactly like the DatabaseStatement overload, but for the platform SQLiteStatement. The
     * two must stay identical, or a row's stored values would depend on which statement type the
     * library uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RespondentGroup entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(2, serverId);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        Boolean selected = entity.getSelected();
        if (selected != null) {
            stmt.bindLong(4, selected ? 1L: 0L);
        }
 
        Boolean forced = entity.getForced();
        if (forced != null) {
            stmt.bindLong(5, forced ? 1L: 0L);
        }
 
        Boolean usingPlanningView = entity.getUsingPlanningView();
        if (usingPlanningView != null) {
            stmt.bindLong(6, usingPlanningView ? 1L: 0L);
        }
 
        Integer activeRespondents = entity.getActiveRespondents();
        if (activeRespondents != null) {
            stmt.bindLong(7, activeRespondents);
        }
 
        Integer totalRespondents = entity.getTotalRespondents();
        if (totalRespondents != null) {
            stmt.bindLong(8, totalRespondents);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RespondentGroup readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. With offset 3,
        // description is read from column 5. Each flag is read as a short and compared with 0, so
        // 2 or -1 also read as true.
        RespondentGroup entity = new RespondentGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serverId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // selected
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // forced
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // usingPlanningView
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // activeRespondents
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // totalRespondents
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RespondentGroup entity, int offset) {
        // Overwrites every field of an existing object in place, and NULL columns set fields to
        // null. No earlier value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSelected(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setForced(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setUsingPlanningView(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setActiveRespondents(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTotalRespondents(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RespondentGroup entity, long rowId) {
        // Writing the new row id into the entity lets a later update or delete of the same object
        // find its row. The returned value is the key the library records.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RespondentGroup entity) {
        // A null entity yields a null key instead of an exception. hasKey, by contrast, calls
        // getId on its argument directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RespondentGroup entity) {
        // Only an entity with a non-null id counts as keyed. One with a null id is treated as not
        // yet stored.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the library update existing rows from entity objects, not only
        // insert them.
        return true;
    }

}
