/*
 * Maps MessageModel objects to rows of the MESSAGE_MODEL table through greenDAO. createTable and
 * dropTable manage the schema, bindValues writes an entity's twenty fields into statement
 * parameters, and readKey and readEntity rebuild keys and entities from cursor rows. All of these
 * rely on one column order, fixed by the Property ordinals: ordinal n is table column n, cursor
 * position offset+n and bind index n+1, so adding or reordering a field means changing every one
 * of them together. The sender goes through a SenderConverter as text, booleans are stored as 0 or
 * 1, and null fields as SQL NULL. After an insert, the generated row id is written back into the
 * entity.
 */
package eim.tech.social.sdk.biz.ui.message.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import eim.tech.social.sdk.biz.ui.message.db.converter.SenderConverter;
import eim.tech.social.sdk.biz.ui.message.model.Sender;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MessageModelDao extends AbstractDao<MessageModel, Long> {

    public static final String TABLENAME = "MESSAGE_MODEL";

    /**
     * Properties of entity MessageModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; Id is
         * the only primary key and maps to _id, which AUTOINCREMENT fills when no id is bound.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, Long.class, "msgId", false, "MSG_ID");
        public final static Property Flag = new Property(2, String.class, "flag", false, "FLAG");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        /**
         * Boolean properties live in INTEGER columns as 1 or 0 and are read back with a non-zero
         * check.
         */
        public final static Property IsSend = new Property(4, Boolean.class, "isSend", false, "IS_SEND");
        public final static Property Status = new Property(5, Integer.class, "status", false, "STATUS");
        public final static Property IsDeliver = new Property(6, Boolean.class, "isDeliver", false, "IS_DELIVER");
        public final static Property IsRead = new Property(7, Integer.class, "isRead", false, "IS_READ");
        public final static Property IsReadedAttachment = new Property(8, Integer.class, "isReadedAttachment", false, "IS_READED_ATTACHMENT");
        /**
         * Declared as String because the column holds the converter's text form, while the entity
         * itself holds a Sender.
         */
        public final static Property SenderInfo = new Property(9, String.class, "senderInfo", false, "SENDER_INFO");
        public final static Property ChaterType = new Property(10, Integer.class, "chaterType", false, "CHATER_TYPE");
        public final static Property ChaterId = new Property(11, Long.class, "chaterId", false, "CHATER_ID");
        public final static Property SenderId = new Property(12, Long.class, "senderId", false, "SENDER_ID");
        public final static Property OriginalType = new Property(13, Integer.class, "originalType", false, "ORIGINAL_TYPE");
        public final static Property Time = new Property(14, Long.class, "time", false, "TIME");
        public final static Property Content = new Property(15, String.class, "content", false, "CONTENT");
        public final static Property SnapchatTime = new Property(16, Integer.class, "snapchatTime", false, "SNAPCHAT_TIME");
        public final static Property IsSnapchated = new Property(17, Boolean.class, "isSnapchated", false, "IS_SNAPCHATED");
        public final static Property ContentBytes = new Property(18, String.class, "contentBytes", false, "CONTENT_BYTES");
        public final static Property IsRetry = new Property(19, Boolean.class, "isRetry", false, "IS_RETRY");
    }

    /**
     * One converter per DAO, used when binding (Sender to String) and when reading (String to
     * Sender).
     */
    private final SenderConverter senderInfoConverter = new SenderConverter();


    public MessageModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This is the constructor DaoSession calls, passing its own cloned config and itself.
     */
    public MessageModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the same prefix goes into the table statement and every index
        // statement, so the method can run on a database that already has them; without it a
        // second call fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals and the bind and read positions
        // below.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" INTEGER," + // 1: msgId
                "\"FLAG\" TEXT," + // 2: flag
                "\"TYPE\" INTEGER," + // 3: type
                "\"IS_SEND\" INTEGER," + // 4: isSend
                "\"STATUS\" INTEGER," + // 5: status
                "\"IS_DELIVER\" INTEGER," + // 6: isDeliver
                "\"IS_READ\" INTEGER," + // 7: isRead
                "\"IS_READED_ATTACHMENT\" INTEGER," + // 8: isReadedAttachment
                "\"SENDER_INFO\" TEXT," + // 9: senderInfo
                "\"CHATER_TYPE\" INTEGER," + // 10: chaterType
                "\"CHATER_ID\" INTEGER," + // 11: chaterId
                "\"SENDER_ID\" INTEGER," + // 12: senderId
                "\"ORIGINAL_TYPE\" INTEGER," + // 13: originalType
                "\"TIME\" INTEGER," + // 14: time
                "\"CONTENT\" TEXT," + // 15: content
                "\"SNAPCHAT_TIME\" INTEGER," + // 16: snapchatTime
                "\"IS_SNAPCHATED\" INTEGER," + // 17: isSnapchated
                "\"CONTENT_BYTES\" TEXT," + // 18: contentBytes
                "\"IS_RETRY\" INTEGER);"); // 19: isRetry
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_MODEL_MSG_ID ON \"MESSAGE_MODEL\"" +
                " (\"MSG_ID\" ASC);");
        // Each index covers a single column in ascending order; eight columns are indexed in all,
        // while columns such as CHATER_ID, SENDER_ID and TIME have no index here.
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_MODEL_FLAG ON \"MESSAGE_MODEL\"" +
                " (\"FLAG\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_MODEL_TYPE ON \"MESSAGE_MODEL\"" +
                " (\"TYPE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_MODEL_IS_SEND ON \"MESSAGE_MODEL\"" +
                " (\"IS_SEND\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_MODEL_STATUS ON \"MESSAGE_MODEL\"" +
                " (\"STATUS\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_MODEL_IS_DELIVER ON \"MESSAGE_MODEL\"" +
                " (\"IS_DELIVER\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_MODEL_IS_READ ON \"MESSAGE_MODEL\"" +
                " (\"IS_READ\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_MODEL_IS_READED_ATTACHMENT ON \"MESSAGE_MODEL\"" +
                " (\"IS_READED_ATTACHMENT\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping a table also drops its indexes, so no separate DROP INDEX statements
        // are needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_MODEL\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity through greenDAO's statement wrapper; the SQLiteStatement overload below
     * does the same binding, and the two must change together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageModel entity) {
        // Clearing first matters when the statement was used before: a null field is skipped
        // rather than bound, and without the clear it would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so SQLite inserts NULL into the INTEGER PRIMARY
        // KEY AUTOINCREMENT column and generates the row id itself.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(2, msgId);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(3, flag);
        }
 
        // Integer fields widen to long for bindLong; the bind index is the property ordinal plus
        // one, e.g. type has ordinal 3 and index 4.
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }
 
        // Booleans bind as 1L or 0L; a null Boolean stays NULL rather than becoming 0.
        Boolean isSend = entity.getIsSend();
        if (isSend != null) {
            stmt.bindLong(5, isSend ? 1L: 0L);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }
 
        Boolean isDeliver = entity.getIsDeliver();
        if (isDeliver != null) {
            stmt.bindLong(7, isDeliver ? 1L: 0L);
        }
 
        // isRead and isReadedAttachment are Integers, so their numeric value is bound as is, not
        // reduced to 0 or 1.
        Integer isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(8, isRead);
        }
 
        Integer isReadedAttachment = entity.getIsReadedAttachment();
        if (isReadedAttachment != null) {
            stmt.bindLong(9, isReadedAttachment);
        }
 
        // The converter turns the Sender into a String before binding, which is why the column is
        // TEXT.
        Sender senderInfo = entity.getSenderInfo();
        if (senderInfo != null) {
            stmt.bindString(10, senderInfoConverter.convertToDatabaseValue(senderInfo));
        }
 
        Integer chaterType = entity.getChaterType();
        if (chaterType != null) {
            stmt.bindLong(11, chaterType);
        }
 
        Long chaterId = entity.getChaterId();
        if (chaterId != null) {
            stmt.bindLong(12, chaterId);
        }
 
        Long senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.bindLong(13, senderId);
        }
 
        Integer originalType = entity.getOriginalType();
        if (originalType != null) {
            stmt.bindLong(14, originalType);
        }
 
        // Example: time has ordinal 14, so it is bound at index 15 and read back from cursor
        // position offset + 14.
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(15, time);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(16, content);
        }
 
        Integer snapchatTime = entity.getSnapchatTime();
        if (snapchatTime != null) {
            stmt.bindLong(17, snapchatTime);
        }
 
        Boolean isSnapchated = entity.getIsSnapchated();
        if (isSnapchated != null) {
            stmt.bindLong(18, isSnapchated ? 1L: 0L);
        }
 
        String contentBytes = entity.getContentBytes();
        if (contentBytes != null) {
            stmt.bindString(19, contentBytes);
        }
 
        // isRetry is the last column, ordinal 19, so the highest bind index is 20, matching the
        // twenty columns in createTable.
        Boolean isRetry = entity.getIsRetry();
        if (isRetry != null) {
            stmt.bindLong(20, isRetry ? 1L: 0L);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, done on Android's SQLiteStatement directly;
     * any change to one must be mirrored in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageModel entity) {
        // Cleared for the same reason as above, so skipped null fields end up NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(2, msgId);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(3, flag);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }
 
        Boolean isSend = entity.getIsSend();
        if (isSend != null) {
            stmt.bindLong(5, isSend ? 1L: 0L);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }
 
        Boolean isDeliver = entity.getIsDeliver();
        if (isDeliver != null) {
            stmt.bindLong(7, isDeliver ? 1L: 0L);
        }
 
        Integer isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(8, isRead);
        }
 
        Integer isReadedAttachment = entity.getIsReadedAttachment();
        if (isReadedAttachment != null) {
            stmt.bindLong(9, isReadedAttachment);
        }
 
        // Must produce the same converter text as the other overload, so a Sender is stored
        // identically whichever statement type is used.
        Sender senderInfo = entity.getSenderInfo();
        if (senderInfo != null) {
            stmt.bindString(10, senderInfoConverter.convertToDatabaseValue(senderInfo));
        }
 
        Integer chaterType = entity.getChaterType();
        if (chaterType != null) {
            stmt.bindLong(11, chaterType);
        }
 
        Long chaterId = entity.getChaterId();
        if (chaterId != null) {
            stmt.bindLong(12, chaterId);
        }
 
        Long senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.bindLong(13, senderId);
        }
 
        Integer originalType = entity.getOriginalType();
        if (originalType != null) {
            stmt.bindLong(14, originalType);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(15, time);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(16, content);
        }
 
        Integer snapchatTime = entity.getSnapchatTime();
        if (snapchatTime != null) {
            stmt.bindLong(17, snapchatTime);
        }
 
        Boolean isSnapchated = entity.getIsSnapchated();
        if (isSnapchated != null) {
            stmt.bindLong(18, isSnapchated ? 1L: 0L);
        }
 
        String contentBytes = entity.getContentBytes();
        if (contentBytes != null) {
            stmt.bindString(19, contentBytes);
        }
 
        Boolean isRetry = entity.getIsRetry();
        if (isRetry != null) {
            stmt.bindLong(20, isRetry ? 1L: 0L);
        }
    }

    /**
     * The key is the first column of the entity's span, so it is read at offset itself; an SQL
     * NULL yields a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessageModel readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinals 0 to 19, each read at offset plus its ordinal, so if the
        // entity's columns start at position 5, id comes from 5 and isRetry from 24.
        MessageModel entity = new MessageModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // flag
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isSend
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isDeliver
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // isRead
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // isReadedAttachment
            cursor.isNull(offset + 9) ? null : senderInfoConverter.convertToEntityProperty(cursor.getString(offset + 9)), // senderInfo
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // chaterType
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // chaterId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // senderId
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // originalType
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // time
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // content
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // snapchatTime
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // isSnapchated
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // contentBytes
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0 // isRetry
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageModel entity, int offset) {
        // Overwrites every field of the given entity in place, setting it to null where the column
        // is NULL, so no earlier value of the object survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFlag(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        // getShort != 0 turns the stored 1 or 0 back into true or false; NULL stays null instead
        // of false.
        entity.setIsSend(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setIsDeliver(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIsRead(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setIsReadedAttachment(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // The stored text goes back through the converter to a Sender; a NULL column skips the
        // converter and yields null.
        entity.setSenderInfo(cursor.isNull(offset + 9) ? null : senderInfoConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setChaterType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setChaterId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setSenderId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setOriginalType(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setContent(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSnapchatTime(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setIsSnapchated(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setContentBytes(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsRetry(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MessageModel entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity; since _id is an INTEGER PRIMARY
        // KEY it equals the row id, so an insert that gets row id 42 leaves getId() at 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MessageModel entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MessageModel entity) {
        // Expects a non-null entity; one that has not been inserted yet has a null id and so
        // reports no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets entities of this type be updated through this DAO.
        return true;
    }
    
}
