/*
 * Holds one DAO instance per entity for a single unit of work, built from the configs that
 * DaoMaster registered. The constructor first clones each registered DaoConfig and gives the clone
 * an identity scope of the requested type, so the entity cache belongs to this session alone. It
 * then builds each DAO on its clone with a back reference to this session, and finally maps each
 * entity class to its DAO for the generic session methods. Entities loaded through ObjectDao and
 * ReasonDao carry this session and call its getters to resolve their relations lazily. Instances
 * come from DaoMaster.newSession.
 */
package com.obrazo.reception.storage.database.greeendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of DaoMaster's configs. Each one carries the identity scope set up in the
     * constructor, which is the cache of entities loaded in this session.
     */
    private final DaoConfig alarmDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig alarmDetailsDaoConfig;
    private final DaoConfig userDetailsDaoConfig;
    private final DaoConfig alarmLogDaoConfig;
    private final DaoConfig actionDaoConfig;
    private final DaoConfig reasonDaoConfig;
    private final DaoConfig transferDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig replyDaoConfig;
    private final DaoConfig alarmNotificationDaoConfig;
    private final DaoConfig commandDaoConfig;
    private final DaoConfig userNoteDaoConfig;
    private final DaoConfig respondentDaoConfig;
    private final DaoConfig respondentGroupDaoConfig;
    private final DaoConfig respondentInGroupDaoConfig;
    private final DaoConfig responseCenterMenuDaoConfig;
    private final DaoConfig resourceDaoConfig;
    private final DaoConfig objectDaoConfig;
    private final DaoConfig objectActionDaoConfig;

    /**
     * Created once in the constructor and kept for the life of the session; the getters below
     * always return these same instances.
     */
    private final AlarmDao alarmDao;
    private final UserDao userDao;
    private final AlarmDetailsDao alarmDetailsDao;
    private final UserDetailsDao userDetailsDao;
    private final AlarmLogDao alarmLogDao;
    private final ActionDao actionDao;
    private final ReasonDao reasonDao;
    private final TransferDao transferDao;
    private final ContactDao contactDao;
    private final ReplyDao replyDao;
    private final AlarmNotificationDao alarmNotificationDao;
    private final CommandDao commandDao;
    private final UserNoteDao userNoteDao;
    private final RespondentDao respondentDao;
    private final RespondentGroupDao respondentGroupDao;
    private final RespondentInGroupDao respondentInGroupDao;
    private final ResponseCenterMenuDao responseCenterMenuDao;
    private final ResourceDao resourceDao;
    private final ObjectDao objectDao;
    private final ObjectActionDao objectActionDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps the database, used for transactions and for the generic insert,
        // load and delete calls that dispatch through the DAOs registered below.
        super(db);

        // The config is cloned so that the identity scope installed on the next line goes into
        // this session's copy rather than into the config DaoMaster shares among sessions. map.get
        // returns null for a class DaoMaster never registered, and clone then throws a
        // NullPointerException.
        alarmDaoConfig = daoConfigMap.get(AlarmDao.class).clone();
        // With type Session this creates a key-to-entity cache; with None the config gets no
        // scope, and each load builds a fresh object.
        alarmDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        alarmDetailsDaoConfig = daoConfigMap.get(AlarmDetailsDao.class).clone();
        alarmDetailsDaoConfig.initIdentityScope(type);

        userDetailsDaoConfig = daoConfigMap.get(UserDetailsDao.class).clone();
        userDetailsDaoConfig.initIdentityScope(type);

        alarmLogDaoConfig = daoConfigMap.get(AlarmLogDao.class).clone();
        alarmLogDaoConfig.initIdentityScope(type);

        actionDaoConfig = daoConfigMap.get(ActionDao.class).clone();
        actionDaoConfig.initIdentityScope(type);

        reasonDaoConfig = daoConfigMap.get(ReasonDao.class).clone();
        reasonDaoConfig.initIdentityScope(type);

        transferDaoConfig = daoConfigMap.get(TransferDao.class).clone();
        transferDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        replyDaoConfig = daoConfigMap.get(ReplyDao.class).clone();
        replyDaoConfig.initIdentityScope(type);

        alarmNotificationDaoConfig = daoConfigMap.get(AlarmNotificationDao.class).clone();
        alarmNotificationDaoConfig.initIdentityScope(type);

        commandDaoConfig = daoConfigMap.get(CommandDao.class).clone();
        commandDaoConfig.initIdentityScope(type);

        userNoteDaoConfig = daoConfigMap.get(UserNoteDao.class).clone();
        userNoteDaoConfig.initIdentityScope(type);

        respondentDaoConfig = daoConfigMap.get(RespondentDao.class).clone();
        respondentDaoConfig.initIdentityScope(type);

        respondentGroupDaoConfig = daoConfigMap.get(RespondentGroupDao.class).clone();
        respondentGroupDaoConfig.initIdentityScope(type);

        respondentInGroupDaoConfig = daoConfigMap.get(RespondentInGroupDao.class).clone();
        respondentInGroupDaoConfig.initIdentityScope(type);

        responseCenterMenuDaoConfig = daoConfigMap.get(ResponseCenterMenuDao.class).clone();
        responseCenterMenuDaoConfig.initIdentityScope(type);

        resourceDaoConfig = daoConfigMap.get(ResourceDao.class).clone();
        resourceDaoConfig.initIdentityScope(type);

        objectDaoConfig = daoConfigMap.get(ObjectDao.class).clone();
        objectDaoConfig.initIdentityScope(type);

        objectActionDaoConfig = daoConfigMap.get(ObjectActionDao.class).clone();
        objectActionDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configs are cloned and scoped, so each DAO starts with its
        // final config. Passing this lets ObjectDao and ReasonDao hand the session to the entities
        // they load.
        alarmDao = new AlarmDao(alarmDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        alarmDetailsDao = new AlarmDetailsDao(alarmDetailsDaoConfig, this);
        userDetailsDao = new UserDetailsDao(userDetailsDaoConfig, this);
        alarmLogDao = new AlarmLogDao(alarmLogDaoConfig, this);
        actionDao = new ActionDao(actionDaoConfig, this);
        reasonDao = new ReasonDao(reasonDaoConfig, this);
        transferDao = new TransferDao(transferDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        replyDao = new ReplyDao(replyDaoConfig, this);
        alarmNotificationDao = new AlarmNotificationDao(alarmNotificationDaoConfig, this);
        commandDao = new CommandDao(commandDaoConfig, this);
        userNoteDao = new UserNoteDao(userNoteDaoConfig, this);
        respondentDao = new RespondentDao(respondentDaoConfig, this);
        respondentGroupDao = new RespondentGroupDao(respondentGroupDaoConfig, this);
        respondentInGroupDao = new RespondentInGroupDao(respondentInGroupDaoConfig, this);
        responseCenterMenuDao = new ResponseCenterMenuDao(responseCenterMenuDaoConfig, this);
        resourceDao = new ResourceDao(resourceDaoConfig, this);
        objectDao = new ObjectDao(objectDaoConfig, this);
        objectActionDao = new ObjectActionDao(objectActionDaoConfig, this);

        // Maps each entity class to its DAO so that generic session calls such as insert(entity)
        // can find the DAO from the entity's runtime class.
        registerDao(Alarm.class, alarmDao);
        registerDao(User.class, userDao);
        registerDao(AlarmDetails.class, alarmDetailsDao);
        registerDao(UserDetails.class, userDetailsDao);
        registerDao(AlarmLog.class, alarmLogDao);
        registerDao(Action.class, actionDao);
        registerDao(Reason.class, reasonDao);
        registerDao(Transfer.class, transferDao);
        registerDao(Contact.class, contactDao);
        registerDao(Reply.class, replyDao);
        registerDao(AlarmNotification.class, alarmNotificationDao);
        registerDao(Command.class, commandDao);
        registerDao(UserNote.class, userNoteDao);
        registerDao(Respondent.class, respondentDao);
        registerDao(RespondentGroup.class, respondentGroupDao);
        registerDao(RespondentInGroup.class, respondentInGroupDao);
        registerDao(ResponseCenterMenu.class, responseCenterMenuDao);
        registerDao(Resource.class, resourceDao);
        // Object here is this package's entity class, which shadows java.lang.Object within the
        // package; its DAO is ObjectDao.
        registerDao(Object.class, objectDao);
        registerDao(ObjectAction.class, objectActionDao);
    }

    /**
     * Entities such as Reason call these getters to reach the DAO of a related entity in the same
     * session.
     */
    public AlarmDao getAlarmDao() {
        return alarmDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public AlarmDetailsDao getAlarmDetailsDao() {
        return alarmDetailsDao;
    }

    public UserDetailsDao getUserDetailsDao() {
        return userDetailsDao;
    }

    public AlarmLogDao getAlarmLogDao() {
        return alarmLogDao;
    }

    public ActionDao getActionDao() {
        return actionDao;
    }

    public ReasonDao getReasonDao() {
        return reasonDao;
    }

    public TransferDao getTransferDao() {
        return transferDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public ReplyDao getReplyDao() {
        return replyDao;
    }

    public AlarmNotificationDao getAlarmNotificationDao() {
        return alarmNotificationDao;
    }

    public CommandDao getCommandDao() {
        return commandDao;
    }

    public UserNoteDao getUserNoteDao() {
        return userNoteDao;
    }

    public RespondentDao getRespondentDao() {
        return respondentDao;
    }

    public RespondentGroupDao getRespondentGroupDao() {
        return respondentGroupDao;
    }

    public RespondentInGroupDao getRespondentInGroupDao() {
        return respondentInGroupDao;
    }

    public ResponseCenterMenuDao getResponseCenterMenuDao() {
        return responseCenterMenuDao;
    }

    public ResourceDao getResourceDao() {
        return resourceDao;
    }

    public ObjectDao getObjectDao() {
        return objectDao;
    }

    public ObjectActionDao getObjectActionDao() {
        return objectActionDao;
    }

}
