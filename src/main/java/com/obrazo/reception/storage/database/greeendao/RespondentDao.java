/*
 * Maps Respondent to the sixteen-column RESPONDENT table through greenDAO's AbstractDao. Each
 * field n uses Properties ordinal n, bind parameter n+1 in both bindValues overloads and cursor
 * column offset+n in the readEntity methods. Types are converted at this boundary: Booleans become
 * 1 or 0 INTEGERs, Doubles become REAL, and Dates become INTEGER epoch milliseconds. Any null
 * field is left unbound on write and becomes NULL, and a NULL column is read back as null. Inserts
 * write the assigned rowid into the entity's id.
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
 * DAO for table "RESPONDENT".
 */
public class RespondentDao extends AbstractDao<Respondent, Long> {

    public static final String TABLENAME = "RESPONDENT";

    /**
     * Properties of entity Respondent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, the primary key. The cursor reads it at offset+0 and it binds as parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, String.class, "serverId", false, "SERVER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Initials = new Property(4, String.class, "initials", false, "INITIALS");
        public final static Property Status = new Property(5, String.class, "status", false, "STATUS");
        public final static Property Telephone = new Property(6, String.class, "telephone", false, "TELEPHONE");
        public final static Property TwilioClient = new Property(7, String.class, "twilioClient", false, "TWILIO_CLIENT");
        /**
         * Busy is ordinal 8, so it binds as parameter 9 and is read at offset+8. LoggedIn follows
         * at ordinal 9.
         */
        public final static Property Busy = new Property(8, Boolean.class, "busy", false, "BUSY");
        public final static Property LoggedIn = new Property(9, Boolean.class, "loggedIn", false, "LOGGED_IN");
        public final static Property Latitude = new Property(10, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(11, Double.class, "longitude", false, "LONGITUDE");
        public final static Property LocationText = new Property(12, String.class, "locationText", false, "LOCATION_TEXT");
        /**
         * The Property type is Date, but the column holds a long, so QueryBuilder comparisons on
         * this property work on epoch milliseconds.
         */
        public final static Property LocationTime = new Property(13, java.util.Date.class, "locationTime", false, "LOCATION_TIME");
        public final static Property RcName = new Property(14, String.class, "rcName", false, "RC_NAME");
        public final static Property RcDisplayName = new Property(15, String.class, "rcDisplayName", false, "RC_DISPLAY_NAME");
    }

    public RespondentDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the superclass. Respondent has no relations, so this DAO does not
     * override attachEntity.
     */
    public RespondentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is. Otherwise creating it again
        // fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BUSY and LOGGED_IN are INTEGER columns holding 1 or 0. LATITUDE and LONGITUDE are REAL.
        // LOCATION_TIME is an INTEGER of epoch milliseconds. All other non-key columns are
        // nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"RESPONDENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SERVER_ID\" TEXT," + // 1: serverId
                "\"NAME\" TEXT," + // 2: name
                "\"USERNAME\" TEXT," + // 3: username
                "\"INITIALS\" TEXT," + // 4: initials
                "\"STATUS\" TEXT," + // 5: status
                "\"TELEPHONE\" TEXT," + // 6: telephone
                "\"TWILIO_CLIENT\" TEXT," + // 7: twilioClient
                "\"BUSY\" INTEGER," + // 8: busy
                "\"LOGGED_IN\" INTEGER," + // 9: loggedIn
                "\"LATITUDE\" REAL," + // 10: latitude
                "\"LONGITUDE\" REAL," + // 11: longitude
                "\"LOCATION_TEXT\" TEXT," + // 12: locationText
                "\"LOCATION_TIME\" INTEGER," + // 13: locationTime
                "\"RC_NAME\" TEXT," + // 14: rcName
                "\"RC_DISPLAY_NAME\" TEXT);"); // 15: rcDisplayName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists decides whether dropping a missing table is ignored or fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESPONDENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Respondent entity) {
        // Clearing prevents a reused statement from keeping an earlier entity's value in a slot
        // this entity leaves null. Unbound slots bind as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite assigns the next rowid on insert.
            stmt.bindLong(1, id);
        }
 
        String serverId = entity.getServerId();
        if (serverId != null) {
            // Bind positions are 1-based, so serverId (ordinal 1) binds at 2.
            stmt.bindString(2, serverId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String initials = entity.getInitials();
        if (initials != null) {
            stmt.bindString(5, initials);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(7, telephone);
        }
 
        String twilioClient = entity.getTwilioClient();
        if (twilioClient != null) {
            stmt.bindString(8, twilioClient);
        }
 
        Boolean busy = entity.getBusy();
        if (busy != null) {
            // true is stored as 1 and false as 0. A null flag stays NULL, which keeps the unknown
            // state distinct from false.
            stmt.bindLong(9, busy ? 1L: 0L);
        }
 
        Boolean loggedIn = entity.getLoggedIn();
        if (loggedIn != null) {
            stmt.bindLong(10, loggedIn ? 1L: 0L);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // Bound as a REAL. A null coordinate is left unbound rather than stored as 0.0, so a
            // missing position is not confused with 0.0.
            stmt.bindDouble(11, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(12, longitude);
        }
 
        String locationText = entity.getLocationText();
        if (locationText != null) {
            stmt.bindString(13, locationText);
        }
 
        java.util.Date locationTime = entity.getLocationTime();
        if (locationTime != null) {
            // Stored as milliseconds since the epoch. For example, new Date(1000) binds 1000, and
            // reading it back gives new Date(1000).
            stmt.bindLong(14, locationTime.getTime());
        }
 
        String rcName = entity.getRcName();
        if (rcName != null) {
            stmt.bindString(15, rcName);
        }
 
        String rcDisplayName = entity.getRcDisplayName();
        if (rcDisplayName != null) {
            // The last of the sixteen parameters. Adding a column means extending both bindValues
            // overloads, createTable, Properties and both readEntity methods at the same position.
            stmt.bindString(16, rcDisplayName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Respondent entity) {
        // Same mapping as the DatabaseStatement overload, for a raw Android statement. The two
        // overloads must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(2, serverId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String initials = entity.getInitials();
        if (initials != null) {
            stmt.bindString(5, initials);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(7, telephone);
        }
 
        String twilioClient = entity.getTwilioClient();
        if (twilioClient != null) {
            stmt.bindString(8, twilioClient);
        }
 
        Boolean busy = entity.getBusy();
        if (busy != null) {
            // Same 1/0 encoding as the other overload, with null left unbound.
            stmt.bindLong(9, busy ? 1L: 0L);
        }
 
        Boolean loggedIn = entity.getLoggedIn();
        if (loggedIn != null) {
            stmt.bindLong(10, loggedIn ? 1L: 0L);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(11, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(12, longitude);
        }
 
        String locationText = entity.getLocationText();
        if (locationText != null) {
            stmt.bindString(13, locationText);
        }
 
        java.util.Date locationTime = entity.getLocationTime();
        if (locationTime != null) {
            // Same epoch-millisecond encoding as the other overload.
            stmt.bindLong(14, locationTime.getTime());
        }
 
        String rcName = entity.getRcName();
        if (rcName != null) {
            stmt.bindString(15, rcName);
        }
 
        String rcDisplayName = entity.getRcDisplayName();
        if (rcDisplayName != null) {
            stmt.bindString(16, rcDisplayName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id from the first of this entity's columns, which begins at offset within a
        // possibly wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Respondent readEntity(Cursor cursor, int offset) {
        // Arguments are passed positionally in column order to the sixteen-argument constructor,
        // so their order has to match it exactly. For booleans, any nonzero value reads as true: 2
        // gives true and 0 gives false. LOCATION_TIME is turned back into a Date from its
        // millisecond value, and NULL columns give null.
        Respondent entity = new Respondent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serverId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // initials
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // telephone
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // twilioClient
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // busy
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // loggedIn
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // latitude
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // longitude
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // locationText
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // locationTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // rcName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // rcDisplayName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Respondent entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets and conversions as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInitials(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTelephone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTwilioClient(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // A stored 1 reads as true and 0 as false. NULL stays null, so a missing flag does not
        // become false.
        entity.setBusy(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setLoggedIn(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setLatitude(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setLongitude(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setLocationText(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Creates a new Date from the stored milliseconds rather than changing the entity's
        // current Date.
        entity.setLocationTime(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setRcName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRcDisplayName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Respondent entity, long rowId) {
        // Writes the rowid SQLite assigned into the entity. For an INTEGER PRIMARY KEY it equals
        // _id, so later updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Respondent entity) {
        if(entity != null) {
            // A null entity gives a null key. Otherwise this is the local id, never serverId.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Respondent entity) {
        // A Respondent with a null id counts as not yet stored, even if serverId is set.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that stored Respondent rows may be updated in place.
        return true;
    }

}
