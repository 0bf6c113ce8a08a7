/*
 * Maps ChatModel objects to rows of CHAT_MODEL for greenDAO's AbstractDao. createTable and
 * dropTable manage the table, the two bindValues methods copy an entity's fields into statement
 * slots 1 to 10, and readEntity copies cursor columns back in the same order. Chater and
 * LastMessage pass through two converters held by the DAO and are stored as TEXT, Booleans as 0 or
 * 1, and every null field as SQL NULL. After an insert, updateKeyAfterInsert writes the new row id
 * into the entity, which getKey and hasKey then read.
 */
package eim.tech.social.sdk.biz.ui.message.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import eim.tech.social.sdk.biz.ui.message.db.converter.ChaterConverter;
import eim.tech.social.sdk.biz.ui.message.db.converter.LastMessageConverter;
import eim.tech.social.sdk.biz.ui.message.model.Chater;
import eim.tech.social.sdk.biz.ui.message.model.LastMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_MODEL", written the way greenDAO's generator writes them (the build runs no generator).
 */
public class ChatModelDao extends AbstractDao<ChatModel, Long> {

    public static final String TABLENAME = "CHAT_MODEL";

    /** Ordinals follow the column order of createTable and the cursor offsets of readEntity. */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key, and it maps to the _id column; query
         * conditions such as ChaterId.eq(...) take their column names from these constants.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OwnerId = new Property(1, Long.class, "ownerId", false, "OWNER_ID");
        public final static Property ChaterId = new Property(2, Long.class, "chaterId", false, "CHATER_ID");
        public final static Property ChaterType = new Property(3, Integer.class, "chaterType", false, "CHATER_TYPE");
        public final static Property ChaterInfo = new Property(4, String.class, "chaterInfo", false, "CHATER_INFO");
        /**
         * Declared as String because the column holds the converter's text form, not the
         * LastMessage object; ChaterInfo works the same way.
         */
        public final static Property LastMessage = new Property(5, String.class, "lastMessage", false, "LAST_MESSAGE");
        public final static Property IsTop = new Property(6, Boolean.class, "isTop", false, "IS_TOP");
        public final static Property IsDisturb = new Property(7, Boolean.class, "isDisturb", false, "IS_DISTURB");
        public final static Property UnreadCount = new Property(8, Integer.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property Time = new Property(9, Long.class, "time", false, "TIME");
    }

    /**
     * One converter instance per DAO serves both directions: convertToDatabaseValue when binding
     * and convertToEntityProperty when reading.
     */
    private final ChaterConverter chaterInfoConverter = new ChaterConverter();
    private final LastMessageConverter lastMessageConverter = new LastMessageConverter();

    public ChatModelDao(DaoConfig config) {
        super(config);
    }

    public ChatModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false,
        // creating a table that already exists fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so when slot 1 is left NULL on insert SQLite
        // assigns a new id that is never reused from deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"OWNER_ID\" INTEGER," +
                "\"CHATER_ID\" INTEGER," +
                "\"CHATER_TYPE\" INTEGER," +
                "\"CHATER_INFO\" TEXT," +
                "\"LAST_MESSAGE\" TEXT," +
                "\"IS_TOP\" INTEGER," +
                "\"IS_DISTURB\" INTEGER," +
                "\"UNREAD_COUNT\" INTEGER," +
                "\"TIME\" INTEGER" +
                ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MODEL\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatModel entity) {
        // Clearing first matters because greenDAO reuses statements. A null field is skipped
        // rather than bound, so without the clear its slot would keep the previous entity's value
        // instead of NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 NULL so SQLite picks the id; a set id writes that exact id.
        if (id != null) stmt.bindLong(1, id);
        Long ownerId = entity.getOwnerId();
        if (ownerId != null) stmt.bindLong(2, ownerId);
        Long chaterId = entity.getChaterId();
        if (chaterId != null) stmt.bindLong(3, chaterId);
        Integer chaterType = entity.getChaterType();
        if (chaterType != null) stmt.bindLong(4, chaterType);
        Chater chaterInfo = entity.getChaterInfo();
        // The converter runs only for a non-null Chater, so a null chater info is stored as SQL
        // NULL and is never converted.
        if (chaterInfo != null) stmt.bindString(5, chaterInfoConverter.convertToDatabaseValue(chaterInfo));
        LastMessage lastMessage = entity.getLastMessage();
        if (lastMessage != null) stmt.bindString(6, lastMessageConverter.convertToDatabaseValue(lastMessage));
        Boolean isTop = entity.getIsTop();
        // true binds 1 and false binds 0; readEntity maps any nonzero value back to true.
        if (isTop != null) stmt.bindLong(7, isTop ? 1L : 0L);
        Boolean isDisturb = entity.getIsDisturb();
        if (isDisturb != null) stmt.bindLong(8, isDisturb ? 1L : 0L);
        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) stmt.bindLong(9, unreadCount);
        Long time = entity.getTime();
        if (time != null) stmt.bindLong(10, time);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatModel entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        Long ownerId = entity.getOwnerId();
        if (ownerId != null) stmt.bindLong(2, ownerId);
        Long chaterId = entity.getChaterId();
        if (chaterId != null) stmt.bindLong(3, chaterId);
        Integer chaterType = entity.getChaterType();
        if (chaterType != null) stmt.bindLong(4, chaterType);
        Chater chaterInfo = entity.getChaterInfo();
        if (chaterInfo != null) stmt.bindString(5, chaterInfoConverter.convertToDatabaseValue(chaterInfo));
        LastMessage lastMessage = entity.getLastMessage();
        if (lastMessage != null) stmt.bindString(6, lastMessageConverter.convertToDatabaseValue(lastMessage));
        Boolean isTop = entity.getIsTop();
        if (isTop != null) stmt.bindLong(7, isTop ? 1L : 0L);
        Boolean isDisturb = entity.getIsDisturb();
        if (isDisturb != null) stmt.bindLong(8, isDisturb ? 1L : 0L);
        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) stmt.bindLong(9, unreadCount);
        Long time = entity.getTime();
        if (time != null) stmt.bindLong(10, time);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of the _id column in the cursor; a NULL there yields a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ChatModel readEntity(Cursor cursor, int offset) {
        ChatModel entity = new ChatModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatModel entity, int offset) {
        // Each column is read at offset plus the property ordinal. For example, with offset 3 the
        // id comes from column 3 and time from column 12. A NULL column becomes a null field
        // rather than 0 or false.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwnerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setChaterId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setChaterType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setChaterInfo(cursor.isNull(offset + 4) ? null : chaterInfoConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setLastMessage(cursor.isNull(offset + 5) ? null : lastMessageConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setIsTop(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIsDisturb(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setUnreadCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatModel entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the rowid SQLite returns is the _id value; storing
        // it in the entity lets later update and delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatModel entity) {
        // Yields null both for a null entity and for one that has not been inserted yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ChatModel entity) {
        // Unlike getKey, this dereferences the entity, so the entity must not be null; an entity
        // with no id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
