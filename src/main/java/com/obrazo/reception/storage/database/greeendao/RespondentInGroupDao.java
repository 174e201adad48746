/*
 * Maps RespondentInGroup link rows to and from the RESPONDENT_IN_GROUP table. The columns _id,
 * RESPONDENT_ID and RESPONDENT_GROUP_ID keep that fixed order in Properties, CREATE TABLE,
 * bindValues and readEntity. Unlike the DAOs of plain entities, it keeps the DaoSession and gives
 * it to each entity in attachEntity, which is what lets the entity resolve its respondent and
 * group lazily. The column order and the session hand-off must both be kept when this class is
 * changed.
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
 * DAO for table "RESPONDENT_IN_GROUP".
 */
public class RespondentInGroupDao extends AbstractDao<RespondentInGroup, Long> {

    public static final String TABLENAME = "RESPONDENT_IN_GROUP";

    /**
     * Properties of entity RespondentInGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RespondentId = new Property(1, Long.class, "respondentId", false, "RESPONDENT_ID");
        public final static Property RespondentGroupId = new Property(2, Long.class, "respondentGroupId", false, "RESPONDENT_GROUP_ID");
    }

    /**
     * Only the two-argument constructor sets this field. With the one-argument constructor it
     * stays null, and attached entities then throw when they try to resolve their relations.
     */
    private DaoSession daoSession;

    public RespondentInGroupDao(DaoConfig config) {
        super(config);
    }
    
    public RespondentInGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The link columns are nullable INTEGERs with no FOREIGN KEY clause and no uniqueness
        // constraint. The table itself neither checks that the ids exist nor rejects a repeated
        // respondent and group pair.
        db.execSQL("CREATE TABLE " + constraint + "\"RESPONDENT_IN_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"RESPONDENT_ID\" INTEGER," + // 1: respondentId
                "\"RESPONDENT_GROUP_ID\" INTEGER);"); // 2: respondentGroupId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESPONDENT_IN_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RespondentInGroup entity) {
        // Clearing first stops a null id or link in this entity from reusing the previous entity's
        // value. Unbound parameters go in as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long respondentId = entity.getRespondentId();
        if (respondentId != null) {
            stmt.bindLong(2, respondentId);
        }
 
        Long respondentGroupId = entity.getRespondentGroupId();
        if (respondentGroupId != null) {
            stmt.bindLong(3, respondentGroupId);
        }
    }

    /**
     * Must bind exactly as the DatabaseStatement overload above does.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RespondentInGroup entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long respondentId = entity.getRespondentId();
        if (respondentId != null) {
            stmt.bindLong(2, respondentId);
        }
 
        Long respondentGroupId = entity.getRespondentGroupId();
        if (respondentGroupId != null) {
            stmt.bindLong(3, respondentGroupId);
        }
    }

    @Override
    protected final void attachEntity(RespondentInGroup entity) {
        // Runs the base attach step, then gives the entity this DAO's session. Any entity that
        // passes through here can call getRespondent and getRespondentGroup afterwards.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RespondentInGroup readEntity(Cursor cursor, int offset) {
        // Columns start at offset. Both link ids come back as Long, and NULL comes back as null.
        RespondentInGroup entity = new RespondentInGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // respondentId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // respondentGroupId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RespondentInGroup entity, int offset) {
        // Overwrites the ids in place but leaves the cached related objects untouched. If an id
        // changed, the matching relation getter reloads on its next call because the resolved key
        // no longer matches.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRespondentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRespondentGroupId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RespondentInGroup entity, long rowId) {
        // Writing the row id back makes hasKey true and lets later updates target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RespondentInGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RespondentInGroup entity) {
        // A null id means the link has not been stored yet.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
