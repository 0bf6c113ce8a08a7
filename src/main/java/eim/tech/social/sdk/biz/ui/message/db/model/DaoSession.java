/*
 * Builds one session over a database that owns a DAO for each of three entity types, each created
 * from a per-session copy of a shared config with the requested identity scope. The constructor
 * clones and initializes each config, builds the DAO on it, then registers that DAO under its
 * entity class. clear() empties the three identity scopes, and the getters return the same DAO
 * instances for the whole life of the session.
 */
package eim.tech.social.sdk.biz.ui.message.db.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatModelDaoConfig;
    private final DaoConfig contactModelDaoConfig;
    private final DaoConfig messageModelDaoConfig;

    private final ChatModelDao chatModelDao;
    private final ContactModelDao contactModelDao;
    private final MessageModelDao messageModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each DAO class must have an entry in daoConfigMap, otherwise get returns null and clone
        // throws NullPointerException; the identity scope is initialized on the clone, not on the
        // map's entry.
        chatModelDaoConfig = daoConfigMap.get(ChatModelDao.class).clone();
        chatModelDaoConfig.initIdentityScope(type);

        contactModelDaoConfig = daoConfigMap.get(ContactModelDao.class).clone();
        contactModelDaoConfig.initIdentityScope(type);

        messageModelDaoConfig = daoConfigMap.get(MessageModelDao.class).clone();
        messageModelDaoConfig.initIdentityScope(type);

        // Each DAO is constructed only after its config's identity scope has been initialized
        // above.
        chatModelDao = new ChatModelDao(chatModelDaoConfig, this);
        contactModelDao = new ContactModelDao(contactModelDaoConfig, this);
        messageModelDao = new MessageModelDao(messageModelDaoConfig, this);

        // Registering by entity class lets the session's generic entity methods find the right DAO
        // for an object of that class.
        registerDao(ChatModel.class, chatModelDao);
        registerDao(ContactModel.class, contactModelDao);
        registerDao(MessageModel.class, messageModelDao);
    }
    
    /**
     * Empties the cached entity instances of all three DAOs, so later loads read from the database
     * instead of returning objects already held in a scope.
     */
    public void clear() {
        chatModelDaoConfig.clearIdentityScope();
        contactModelDaoConfig.clearIdentityScope();
        messageModelDaoConfig.clearIdentityScope();
    }

    public ChatModelDao getChatModelDao() {
        return chatModelDao;
    }

    public ContactModelDao getContactModelDao() {
        return contactModelDao;
    }

    public MessageModelDao getMessageModelDao() {
        return messageModelDao;
    }

}
