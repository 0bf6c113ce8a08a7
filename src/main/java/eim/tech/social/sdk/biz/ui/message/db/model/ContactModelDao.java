/*
 * Maps ContactModel objects to the CONTACT_MODEL table for greenDAO. createTable and dropTable
 * manage the table, both bindValues methods fill statement slots 1 to 10 in column order, and
 * readEntity reads the columns back from a cursor at the same positions. Only userInfo goes
 * through a converter and is stored as TEXT. isDisturb is stored as 0 or 1, the other numbers and
 * strings as they are, and a null field as SQL NULL. updateKeyAfterInsert copies the id assigned
 * on insert back into the contact.
 */
package eim.tech.social.sdk.biz.ui.message.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import eim.tech.social.sdk.biz.ui.message.db.converter.ContactUserInfoConverter;
import eim.tech.social.sdk.biz.ui.message.model.ContactInfoContent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTACT_MODEL", written the way greenDAO's generator writes them (the build runs no generator).
 */
public class ContactModelDao extends AbstractDao<ContactModel, Long> {

    public static final String TABLENAME = "CONTACT_MODEL";

    /** Ordinals follow the column order of createTable and the cursor offsets of readEntity. */
    public static class Properties {
        /**
         * _id is the only key; UID is a plain column, so as far as the table is concerned two rows
         * may share a uid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, Long.class, "uid", false, "UID");
        public final static Property RemarkName = new Property(2, String.class, "remarkName", false, "REMARK_NAME");
        public final static Property Letter = new Property(3, String.class, "letter", false, "LETTER");
        public final static Property IsOnline = new Property(4, Integer.class, "isOnline", false, "IS_ONLINE");
        public final static Property LastOnlineTime = new Property(5, Long.class, "lastOnlineTime", false, "LAST_ONLINE_TIME");
        public final static Property IsShowOnline = new Property(6, Integer.class, "isShowOnline", false, "IS_SHOW_ONLINE");
        public final static Property IsDisturb = new Property(7, Boolean.class, "isDisturb", false, "IS_DISTURB");
        public final static Property IsFriend = new Property(8, Integer.class, "isFriend", false, "IS_FRIEND");
        /**
         * Typed String because the column holds the converter's text form of ContactInfoContent.
         */
        public final static Property UserInfo = new Property(9, String.class, "userInfo", false, "USER_INFO");
    }

    /**
     * Shared by writes through convertToDatabaseValue and reads through convertToEntityProperty.
     */
    private final ContactUserInfoConverter userInfoConverter = new ContactUserInfoConverter();

    public ContactModelDao(DaoConfig config) {
        super(config);
    }

    public ContactModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Leaving _id NULL on insert makes SQLite assign a fresh id, and AUTOINCREMENT keeps that
        // id from being reused after a delete.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"UID\" INTEGER," +
                "\"REMARK_NAME\" TEXT," +
                "\"LETTER\" TEXT," +
                "\"IS_ONLINE\" INTEGER," +
                "\"LAST_ONLINE_TIME\" INTEGER," +
                "\"IS_SHOW_ONLINE\" INTEGER," +
                "\"IS_DISTURB\" INTEGER," +
                "\"IS_FRIEND\" INTEGER," +
                "\"USER_INFO\" TEXT" +
                ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_MODEL\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactModel entity) {
        // Needed because a null field is skipped rather than bound, so its slot must be reset to
        // NULL from any earlier use of the same statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        Long uid = entity.getUid();
        if (uid != null) stmt.bindLong(2, uid);
        String remarkName = entity.getRemarkName();
        // Strings are bound as given: an empty remark name is stored as an empty string, while
        // null stays SQL NULL.
        if (remarkName != null) stmt.bindString(3, remarkName);
        String letter = entity.getLetter();
        if (letter != null) stmt.bindString(4, letter);
        Integer isOnline = entity.getIsOnline();
        if (isOnline != null) stmt.bindLong(5, isOnline);
        Long lastOnlineTime = entity.getLastOnlineTime();
        if (lastOnlineTime != null) stmt.bindLong(6, lastOnlineTime);
        Integer isShowOnline = entity.getIsShowOnline();
        if (isShowOnline != null) stmt.bindLong(7, isShowOnline);
        Boolean isDisturb = entity.getIsDisturb();
        // Stored as 1 for true and 0 for false.
        if (isDisturb != null) stmt.bindLong(8, isDisturb ? 1L : 0L);
        Integer isFriend = entity.getIsFriend();
        if (isFriend != null) stmt.bindLong(9, isFriend);
        ContactInfoContent userInfo = entity.getUserInfo();
        // userInfo is converted only when present; a null userInfo stays NULL.
        if (userInfo != null) stmt.bindString(10, userInfoConverter.convertToDatabaseValue(userInfo));
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactModel entity) {
        // Uses the same slot numbers as the DatabaseStatement overload.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        Long uid = entity.getUid();
        if (uid != null) stmt.bindLong(2, uid);
        String remarkName = entity.getRemarkName();
        if (remarkName != null) stmt.bindString(3, remarkName);
        String letter = entity.getLetter();
        if (letter != null) stmt.bindString(4, letter);
        Integer isOnline = entity.getIsOnline();
        if (isOnline != null) stmt.bindLong(5, isOnline);
        Long lastOnlineTime = entity.getLastOnlineTime();
        if (lastOnlineTime != null) stmt.bindLong(6, lastOnlineTime);
        Integer isShowOnline = entity.getIsShowOnline();
        if (isShowOnline != null) stmt.bindLong(7, isShowOnline);
        Boolean isDisturb = entity.getIsDisturb();
        if (isDisturb != null) stmt.bindLong(8, isDisturb ? 1L : 0L);
        Integer isFriend = entity.getIsFriend();
        if (isFriend != null) stmt.bindLong(9, isFriend);
        ContactInfoContent userInfo = entity.getUserInfo();
        if (userInfo != null) stmt.bindString(10, userInfoConverter.convertToDatabaseValue(userInfo));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the column at offset, and returns null when that column is NULL.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ContactModel readEntity(Cursor cursor, int offset) {
        ContactModel entity = new ContactModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactModel entity, int offset) {
        // Each property sits at offset plus its ordinal. With offset 0, for example, the remark
        // name is column 2 and the user info is column 9.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRemarkName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLetter(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsOnline(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLastOnlineTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setIsShowOnline(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // Any nonzero value becomes true, zero becomes false, and NULL becomes null.
        entity.setIsDisturb(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setIsFriend(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // The converter only ever receives non-NULL text.
        entity.setUserInfo(cursor.isNull(offset + 9) ? null : userInfoConverter.convertToEntityProperty(cursor.getString(offset + 9)));
    }

    @Override
    protected final Long updateKeyAfterInsert(ContactModel entity, long rowId) {
        // For this table the insert's rowid equals _id, so afterwards the entity carries the key
        // that update and delete need.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactModel entity) {
        // Returns null for a null entity as well as for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ContactModel entity) {
        // Requires a non-null entity; returns true only once an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
