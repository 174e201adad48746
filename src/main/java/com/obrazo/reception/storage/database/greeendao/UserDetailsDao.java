/*
 * Maps UserDetails objects to and from the USER_DETAILS table for greenDAO. The Properties
 * ordinals fix column positions: bindValues writes the thirteen fields at ordinal plus one, and
 * readEntity reads them back at offset plus ordinal. Nullable fields become NULL, the three int
 * codes are always written, and the Date is stored as epoch milliseconds. After an insert the
 * rowid becomes the id, and each attached row gets the session used by UserDetails.getUser. User's
 * detail list is fetched through one cached query filtered by USER_ID.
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
 * DAO for table "USER_DETAILS".
 */
public class UserDetailsDao extends AbstractDao<UserDetails, Long> {

    public static final String TABLENAME = "USER_DETAILS";

    /**
     * Properties of entity UserDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each entry gives ordinal, Java type, field name, primary-key flag and column name. The
         * ordinals are the positions used by createTable, bindValues (ordinal plus one) and
         * readEntity (offset plus ordinal), so all four must change together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Label = new Property(1, String.class, "label", false, "LABEL");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property Style = new Property(3, String.class, "style", false, "STYLE");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Data = new Property(5, String.class, "data", false, "DATA");
        public final static Property Thumb = new Property(6, String.class, "thumb", false, "THUMB");
        public final static Property TriggerIdentifier = new Property(7, String.class, "triggerIdentifier", false, "TRIGGER_IDENTIFIER");
        /**
         * int.class marks the three code columns as non-nullable; they are declared NOT NULL and
         * are bound and read without null checks.
         */
        public final static Property NoteType = new Property(8, int.class, "noteType", false, "NOTE_TYPE");
        public final static Property InputType = new Property(9, int.class, "inputType", false, "INPUT_TYPE");
        public final static Property RenderType = new Property(10, int.class, "renderType", false, "RENDER_TYPE");
        /**
         * A Date property stored as an INTEGER millisecond count.
         */
        public final static Property Utc = new Property(11, java.util.Date.class, "utc", false, "UTC");
        public final static Property UserId = new Property(12, Long.class, "userId", false, "USER_ID");
    }

    /**
     * Passed to every attached UserDetails; stays null with the one-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use under this DAO's lock, then copied per thread.
     */
    private Query<UserDetails> user_UserDetailsListQuery;

    public UserDetailsDao(DaoConfig config) {
        super(config);
    }
    
    public UserDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Empty unless ifNotExists is set, in which case creating an existing table is a no-op
        // instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOTE_TYPE, INPUT_TYPE and RENDER_TYPE are NOT NULL because their fields are primitive
        // ints; UTC holds the Date as an integer.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DETAILS\" (" + //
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
                "\"USER_ID\" INTEGER);"); // 12: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping an absent table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DETAILS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDetails entity) {
        // The statement is reused, so old bindings are cleared and each skipped null field binds
        // as NULL.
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
 
        // Primitive ints have no null case and are bound every time, which satisfies the NOT NULL
        // columns.
        stmt.bindLong(9, entity.getNoteType());
 
        stmt.bindLong(10, entity.getInputType());
 
        stmt.bindLong(11, entity.getRenderType());
 
        java.util.Date utc = entity.getUtc();
        if (utc != null) {
            // getTime gives milliseconds since the epoch. A Date whose getTime is 1000 binds 1000,
            // and readEntity turns 1000 back into an equal Date.
            stmt.bindLong(12, utc.getTime());
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(13, userId);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the raw Android statement; keep both in
     * step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDetails entity) {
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
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(13, userId);
        }
    }

    @Override
    protected final void attachEntity(UserDetails entity) {
        super.attachEntity(entity);
        // Gives the row the session getUser needs; without it getUser throws DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which begin at offset in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserDetails readEntity(Cursor cursor, int offset) {
        // Strings, the date and the user key turn NULL into null. The three int columns are read
        // with getInt and no null check, relying on NOT NULL.
        UserDetails entity = new UserDetails( //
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
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserDetails entity, int offset) {
        // Refills an existing instance using the same column positions and conversions as the
        // constructor form.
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
        entity.setUserId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserDetails entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the rowid from the insert is the row's id and is written
        // back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserDetails entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserDetails entity) {
        // Unlike getKey, this needs a non-null entity; it returns true once an id is set.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "UserDetailsList" to-many relationship of User. */
    public List<UserDetails> _queryUser_UserDetailsList(Long userId) {
        synchronized (this) {
            if (user_UserDetailsListQuery == null) {
                QueryBuilder<UserDetails> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which is filled with the user key on each call.
                queryBuilder.where(Properties.UserId.eq(null));
                user_UserDetailsListQuery = queryBuilder.build();
            }
        }
        // The per-thread copy lets concurrent callers set their own parameter. For userId 4 the
        // result holds every USER_DETAILS row with USER_ID = 4, with no ordering applied.
        Query<UserDetails> query = user_UserDetailsListQuery.forCurrentThread();
        query.setParameter(0, userId);
        return query.list();
    }

}
