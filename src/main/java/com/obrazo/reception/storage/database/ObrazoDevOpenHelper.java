package com.obrazo.reception.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.storage.database.greeendao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app database and creates the schema through DaoMaster. The database only caches what
 * the server sends, so an upgrade drops all tables and creates them anew.
 */
public class ObrazoDevOpenHelper extends DaoMaster.OpenHelper {

    private static final ObrazoLogger LOG = ObrazoLogger.getLogger(ObrazoDevOpenHelper.class.getSimpleName());

    public ObrazoDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        LOG.trace("Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        // true adds IF EXISTS, so a table missing from the old schema does not stop the upgrade.
        DaoMaster.dropAllTables(db, true);
        // Creates the current schema empty. The cached data is gone until the server sends it
        // again.
        onCreate(db);
    }
}
