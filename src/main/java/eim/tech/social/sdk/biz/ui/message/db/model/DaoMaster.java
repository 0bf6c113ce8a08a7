/*
 * Ties the three DAOs to one database. The constructor registers each DAO class so that its config
 * lands in daoConfigMap, and newSession hands that map to a DaoSession. createAllTables and
 * dropAllTables call each DAO's static table method in turn, and the open helpers call them when
 * the database file is created or upgraded.
 */
package eim.tech.social.sdk.biz.ui.message.db.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The SDK's database: its three tables (chats, contacts, messages) and the sessions over them, written
 * the way greenDAO's generator writes a DaoMaster.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to both the master and the open helper; raising it makes DevOpenHelper's upgrade drop
     * every table along with its rows.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        ChatModelDao.createTable(db, ifNotExists);
        ContactModelDao.createTable(db, ifNotExists);
        MessageModelDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        ChatModelDao.dropTable(db, ifExists);
        ContactModelDao.dropTable(db, ifExists);
        MessageModelDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ChatModelDao.class);
        registerDaoClass(ContactModelDao.class);
        registerDaoClass(MessageModelDao.class);
    }

    public DaoSession newSession() {
        // The Session identity scope caches entities within one session, so loading the same key
        // twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first open. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Uses false because a new database has no tables yet, so a plain CREATE TABLE is
            // enough.
            createAllTables(db, false);
        }
    }

    /** For development: an upgrade drops and recreates every table. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // IF EXISTS keeps the drop from failing on a missing table; every stored row is lost
            // before the tables are rebuilt.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
