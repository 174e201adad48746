/*
 * Builds the schema for twenty entity tables and hands out sessions over one database.
 * createAllTables and dropAllTables run each DAO's static table statement in turn. The constructor
 * registers the same twenty DAO classes, so the base class holds one DaoConfig per class in
 * daoConfigMap. newSession passes that map to each DaoSession it builds. OpenHelper creates all
 * tables when the platform opens a database that has no schema yet, and leaves upgrades to
 * subclasses.
 */
package com.obrazo.reception.storage.database.greeendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the base class and to OpenHelper. The platform helper compares it with the
     * version stored in the database file to decide between onCreate and onUpgrade, so raising it
     * sends existing databases down the subclass upgrade path.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, each CREATE throws if its table already exists, and the tables
        // after it are not created; true makes a repeated call harmless.
        AlarmDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        AlarmDetailsDao.createTable(db, ifNotExists);
        UserDetailsDao.createTable(db, ifNotExists);
        AlarmLogDao.createTable(db, ifNotExists);
        ActionDao.createTable(db, ifNotExists);
        ReasonDao.createTable(db, ifNotExists);
        TransferDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        ReplyDao.createTable(db, ifNotExists);
        AlarmNotificationDao.createTable(db, ifNotExists);
        CommandDao.createTable(db, ifNotExists);
        UserNoteDao.createTable(db, ifNotExists);
        RespondentDao.createTable(db, ifNotExists);
        RespondentGroupDao.createTable(db, ifNotExists);
        RespondentInGroupDao.createTable(db, ifNotExists);
        ResponseCenterMenuDao.createTable(db, ifNotExists);
        ResourceDao.createTable(db, ifNotExists);
        ObjectDao.createTable(db, ifNotExists);
        ObjectActionDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw, and the tables listed after it
        // stay in place.
        AlarmDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        AlarmDetailsDao.dropTable(db, ifExists);
        UserDetailsDao.dropTable(db, ifExists);
        AlarmLogDao.dropTable(db, ifExists);
        ActionDao.dropTable(db, ifExists);
        ReasonDao.dropTable(db, ifExists);
        TransferDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        ReplyDao.dropTable(db, ifExists);
        AlarmNotificationDao.dropTable(db, ifExists);
        CommandDao.dropTable(db, ifExists);
        UserNoteDao.dropTable(db, ifExists);
        RespondentDao.dropTable(db, ifExists);
        RespondentGroupDao.dropTable(db, ifExists);
        RespondentInGroupDao.dropTable(db, ifExists);
        ResponseCenterMenuDao.dropTable(db, ifExists);
        ResourceDao.dropTable(db, ifExists);
        ObjectDao.dropTable(db, ifExists);
        ObjectActionDao.dropTable(db, ifExists);
    }

    /**
     * Wraps the platform database in greenDAO's Database adapter so both constructors share one
     * path.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO that DaoSession uses must be registered here: DaoSession fetches each config
        // by class and clones it, so a missing registration ends in a NullPointerException when a
        // session is built.
        registerDaoClass(AlarmDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(AlarmDetailsDao.class);
        registerDaoClass(UserDetailsDao.class);
        registerDaoClass(AlarmLogDao.class);
        registerDaoClass(ActionDao.class);
        registerDaoClass(ReasonDao.class);
        registerDaoClass(TransferDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(ReplyDao.class);
        registerDaoClass(AlarmNotificationDao.class);
        registerDaoClass(CommandDao.class);
        registerDaoClass(UserNoteDao.class);
        registerDaoClass(RespondentDao.class);
        registerDaoClass(RespondentGroupDao.class);
        registerDaoClass(RespondentInGroupDao.class);
        registerDaoClass(ResponseCenterMenuDao.class);
        registerDaoClass(ResourceDao.class);
        registerDaoClass(ObjectDao.class);
        registerDaoClass(ObjectActionDao.class);
    }

    /**
     * The Session identity scope caches loaded entities by key, so loading the same row twice in
     * one session returns the same instance.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets the caller choose the scope, for example IdentityScopeType.None for a session that
     * builds a new entity on every load.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)};
     * subclasses decide what an upgrade does.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false is used because onCreate runs only on a database with no schema yet, so an
            // existing table here would mean an inconsistent file and the call throws.
            createAllTables(db, false);
        }
    }

}
