/*
 * Acts as the app's local store on a greenDAO DaoSession, holding alarms with their users and
 * child rows, respondents and respondent groups, notification records, menus, resources, objects
 * and user notes. Server data arrives in two shapes, the Central* models and the model.response
 * types, and each shape has its own save method. Alarm and group syncs upsert rows keyed by the
 * server id as a string, then sweep away stored rows whose server id was not in the batch. Menus,
 * resources and objects are replaced wholesale. Most multi-step writes run inside
 * daoSession.runInTx or callInTx, so a batch is committed or rolled back as one. greenDAO caches
 * an entity's related lists after first access, so writers call the matching reset method after
 * rewriting children, and readers reset before reading.
 */
package com.obrazo.reception.storage;

import android.os.Message;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.model.Push;
import com.obrazo.reception.model.central.CentralAlarm;
import com.obrazo.reception.model.central.CentralMenuItem;
import com.obrazo.reception.model.central.CentralResource;
import com.obrazo.reception.model.central.CentralRespondent;
import com.obrazo.reception.model.central.CentralRespondentGroup;
import com.obrazo.reception.model.central.CentralUserNote;
import com.obrazo.reception.model.response.AlarmLogEntry;
import com.obrazo.reception.model.response.CameraCare;
import com.obrazo.reception.model.response.Item;
import com.obrazo.reception.model.response.LabelStringElement;
import com.obrazo.reception.model.response.Location;
import com.obrazo.reception.model.response.ObjectAction;
import com.obrazo.reception.model.response.ResponseCenterMenuItem;
import com.obrazo.reception.storage.database.greeendao.Action;
import com.obrazo.reception.storage.database.greeendao.ActionDao;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.storage.database.greeendao.AlarmDao;
import com.obrazo.reception.storage.database.greeendao.AlarmDetails;
import com.obrazo.reception.storage.database.greeendao.AlarmDetailsDao;
import com.obrazo.reception.storage.database.greeendao.AlarmLog;
import com.obrazo.reception.storage.database.greeendao.AlarmLogDao;
import com.obrazo.reception.storage.database.greeendao.AlarmNotification;
import com.obrazo.reception.storage.database.greeendao.AlarmNotificationDao;
import com.obrazo.reception.storage.database.greeendao.Command;
import com.obrazo.reception.storage.database.greeendao.CommandDao;
import com.obrazo.reception.storage.database.greeendao.Contact;
import com.obrazo.reception.storage.database.greeendao.ContactDao;
import com.obrazo.reception.storage.database.greeendao.DaoSession;
import com.obrazo.reception.storage.database.greeendao.ObjectActionDao;
import com.obrazo.reception.storage.database.greeendao.ObjectDao;
import com.obrazo.reception.storage.database.greeendao.Reason;
import com.obrazo.reception.storage.database.greeendao.ReasonDao;
import com.obrazo.reception.storage.database.greeendao.Reply;
import com.obrazo.reception.storage.database.greeendao.ReplyDao;
import com.obrazo.reception.storage.database.greeendao.Resource;
import com.obrazo.reception.storage.database.greeendao.ResourceDao;
import com.obrazo.reception.storage.database.greeendao.Respondent;
import com.obrazo.reception.storage.database.greeendao.RespondentDao;
import com.obrazo.reception.storage.database.greeendao.RespondentGroup;
import com.obrazo.reception.storage.database.greeendao.RespondentGroupDao;
import com.obrazo.reception.storage.database.greeendao.RespondentInGroup;
import com.obrazo.reception.storage.database.greeendao.RespondentInGroupDao;
import com.obrazo.reception.storage.database.greeendao.ResponseCenterMenu;
import com.obrazo.reception.storage.database.greeendao.ResponseCenterMenuDao;
import com.obrazo.reception.storage.database.greeendao.Transfer;
import com.obrazo.reception.storage.database.greeendao.TransferDao;
import com.obrazo.reception.storage.database.greeendao.User;
import com.obrazo.reception.storage.database.greeendao.UserDao;
import com.obrazo.reception.storage.database.greeendao.UserDetails;
import com.obrazo.reception.storage.database.greeendao.UserDetailsDao;
import com.obrazo.reception.storage.database.greeendao.UserNote;
import com.obrazo.reception.storage.database.greeendao.UserNoteDao;
import com.obrazo.reception.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * DB accessor
 */
public class Repository {

    private ObrazoLogger LOG = ObrazoLogger.getLogger(Repository.class.getSimpleName());

    /**
     * Single session from which every DAO is fetched. Entities loaded through it cache their
     * related lists, which is why later methods call the matching reset...List before re-reading
     * children.
     */
    private DaoSession daoSession;

    /**
     * The session is supplied by the caller and kept for the repository's lifetime; no method here
     * opens or closes it.
     */
    public Repository(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * Syncs stored respondent groups to the central list in one transaction. Each group is
     * upserted by its numeric id turned into a string. Stored groups missing from the list are
     * then deleted along with their membership rows. A null list means no groups at all and
     * empties both the group table and the membership table. An exception inside runInTx rolls the
     * whole pass back.
     */
    public void saveCentralRespondentGroups(final List<CentralRespondentGroup> centralRespondentGroups) {
        final RespondentGroupDao respondentGroupDao = daoSession.getRespondentGroupDao();
        final RespondentInGroupDao respondentInGroupDao = daoSession.getRespondentInGroupDao();

        daoSession.runInTx(() -> {
            if (centralRespondentGroups != null) {
                HashSet<String> serverIdsSet = new HashSet<>();
                for (CentralRespondentGroup centralRespondentGroup : centralRespondentGroups) {

                    // Entries without a description are skipped before their id reaches
                    // serverIdsSet, so a stored group with that id counts as absent and is deleted
                    // by the sweep below. Example: central group 7 arrives with an empty
                    // description while row "7" exists; row "7" and its memberships are removed.
                    if (TextUtils.isEmpty(centralRespondentGroup.getDescription()))
                        continue;

                    boolean isNew = false;
                    // Ids are compared as strings throughout, so a central id of 12 becomes "12"
                    // here, in the lookup and in the sweep.
                    serverIdsSet.add(String.valueOf(centralRespondentGroup.getRespondentGroupId()));
                    RespondentGroup respondentGroup = getRespondentGroupByServerId(String.valueOf(centralRespondentGroup.getRespondentGroupId()));
                    if (respondentGroup == null) {
                        respondentGroup = new RespondentGroup();
                        respondentGroup.setServerId(String.valueOf(centralRespondentGroup.getRespondentGroupId()));
                        isNew = true;
                    }

                    // An existing row whose fields all match is skipped without a write. The
                    // planning-view test requires a non-null stored value, so a row whose stored
                    // flag is null is rewritten even when every other field is equal.
                    if (!isNew && Objects.equals(respondentGroup.getForced(), centralRespondentGroup.isForced())
                            && TextUtils.equals(respondentGroup.getDescription(), centralRespondentGroup.getDescription())
                            && Objects.equals(respondentGroup.getSelected(), centralRespondentGroup.isSelected())
                            && respondentGroup.getActiveRespondents().equals(centralRespondentGroup.getActiveRespondents())
                            && respondentGroup.getTotalRespondents().equals(centralRespondentGroup.getTotalRespondents())
                            && respondentGroup.getUsingPlanningView() != null && respondentGroup.getUsingPlanningView() == centralRespondentGroup.getUsingPlanningView()
                                    )
                        continue;

                    respondentGroup.setDescription(centralRespondentGroup.getDescription());
                    respondentGroup.setSelected(centralRespondentGroup.isSelected());
                    respondentGroup.setForced(centralRespondentGroup.isForced());
                    respondentGroup.setActiveRespondents(centralRespondentGroup.getActiveRespondents());
                    respondentGroup.setTotalRespondents(centralRespondentGroup.getTotalRespondents());
                    respondentGroup.setUsingPlanningView(centralRespondentGroup.getUsingPlanningView());

                    // New rows are inserted so greenDAO assigns a local id. Existing rows are
                    // updated in place, keeping their local id and therefore the membership rows
                    // that point to it.
                    if (isNew) {
                        respondentGroupDao.insert(respondentGroup);
                        LOG.trace("saveRespondentGroups insert new respondentGroup with name:" + respondentGroup.getDescription() + ",selected:" + respondentGroup.getSelected() + ",usingPlanningView:" + respondentGroup.getUsingPlanningView());
                    }
                    else {
                        LOG.trace("saveRespondentGroups update respondentGroup with name:" + respondentGroup.getDescription() + ",selected:" + respondentGroup.getSelected() + ",usingPlanningView:" + respondentGroup.getUsingPlanningView());
                        respondentGroupDao.update(respondentGroup);
                    }

                }
                // Sweep: every stored group whose server id was not seen in this batch is removed.
                // Its membership rows go first, so no RespondentInGroup row is left pointing at a
                // missing group id.
                List<RespondentGroup> savedRespondentGroups = respondentGroupDao.loadAll();
                for (RespondentGroup respondentGroup : savedRespondentGroups) {
                    if (!serverIdsSet.contains(respondentGroup.getServerId())) {
                        List<RespondentInGroup> respondentInGroupList = respondentInGroupDao.queryBuilder().where(
                                RespondentInGroupDao.Properties.RespondentGroupId.eq(respondentGroup.getId())
                        ).list();
                        for (RespondentInGroup respondentInGroup : respondentInGroupList) {
                            respondentInGroupDao.delete(respondentInGroup);
                        }
                        LOG.trace("saveRespondentGroups, delete respondentGroup desc:" + respondentGroup.getDescription() + ", selected:"+respondentGroup.getSelected());
                        respondentGroupDao.delete(respondentGroup);
                    }
                }
            }
            else {
                // A null input list clears both tables. An empty, non-null list reaches the sweep
                // instead and deletes the groups one by one with their memberships.
                LOG.trace("saveCentralRespondentGroups delete allinitializeClientWithSimId respondent groups");
                respondentGroupDao.deleteAll();
                respondentInGroupDao.deleteAll();
            }
        });
    }

    /**
     * Same upsert-and-sweep as saveCentralRespondentGroups, for the response model, whose ids are
     * already strings. There is no empty-description filter here. The planning-view flag is
     * neither compared nor copied, so a row keeps whatever value it already holds. Only inserts
     * and deletions are logged, not updates.
     */
    public void saveRespondentGroups(final List<com.obrazo.reception.model.response.RespondentGroup> respondentGroups) {
        final RespondentGroupDao respondentGroupDao = daoSession.getRespondentGroupDao();
        final RespondentInGroupDao respondentInGroupDao = daoSession.getRespondentInGroupDao();

        daoSession.runInTx(() -> {
            if (respondentGroups != null) {
                HashSet<String> serverIdsSet = new HashSet<>();
                for (com.obrazo.reception.model.response.RespondentGroup respondentGroupToSave : respondentGroups) {

                    boolean isNew = false;
                    serverIdsSet.add(respondentGroupToSave.getId());
                    RespondentGroup respondentGroup = getRespondentGroupByServerId(respondentGroupToSave.getId());
                    if (respondentGroup == null) {
                        respondentGroup = new RespondentGroup();
                        respondentGroup.setServerId(respondentGroupToSave.getId());
                        isNew = true;
                    }

                    // An unchanged row is skipped. Any difference in forced, description,
                    // selected, or the active or total respondent counts rewrites the whole row.
                    if (!isNew && Objects.equals(respondentGroup.getForced(), respondentGroupToSave.isForced())
                            && TextUtils.equals(respondentGroup.getDescription(), respondentGroupToSave.getDescription())
                            && Objects.equals(respondentGroup.getSelected(), respondentGroupToSave.isSelected())
                            && respondentGroup.getActiveRespondents().equals(respondentGroupToSave.getActiveRespondents())
                            && respondentGroup.getTotalRespondents().equals(respondentGroupToSave.getTotalRespondents()))
                        continue;

                    respondentGroup.setDescription(respondentGroupToSave.getDescription());
                    respondentGroup.setSelected(respondentGroupToSave.isSelected());
                    respondentGroup.setForced(respondentGroupToSave.isForced());
                    respondentGroup.setActiveRespondents(respondentGroupToSave.getActiveRespondents());
                    respondentGroup.setTotalRespondents(respondentGroupToSave.getTotalRespondents());

                    if (isNew) {
                        respondentGroupDao.insert(respondentGroup);
                        LOG.trace("saveRespondentGroups insert new respondentGroup with name:" + respondentGroup.getDescription() + ",selected:" + respondentGroup.getSelected());
                    }
                    else
                        respondentGroupDao.update(respondentGroup);

                }
                // Stored groups absent from this batch lose their membership rows and are then
                // deleted, as in the central variant.
                List<RespondentGroup> savedRespondentGroups = respondentGroupDao.loadAll();
                for (RespondentGroup respondentGroup : savedRespondentGroups) {
                    if (!serverIdsSet.contains(respondentGroup.getServerId())) {
                        List<RespondentInGroup> respondentInGroupList = respondentInGroupDao.queryBuilder().where(
                                RespondentInGroupDao.Properties.RespondentGroupId.eq(respondentGroup.getId())
                        ).list();
                        for (RespondentInGroup respondentInGroup : respondentInGroupList) {
                            respondentInGroupDao.delete(respondentInGroup);
                        }
                        LOG.trace("saveRespondentGroups, delete respondentGroup desc:" + respondentGroup.getDescription() + ", selected:"+respondentGroup.getSelected());
                        respondentGroupDao.delete(respondentGroup);
                    }
                }
            }
            else {
                // A null list empties both the group and membership tables. An empty list goes
                // through the sweep above instead.
                LOG.trace("saveRespondentGroups delete allinitializeClientWithSimId respondent groups");
                respondentGroupDao.deleteAll();
                respondentInGroupDao.deleteAll();
            }
        });

    }

    /**
     * Returns the first group with this server id, or null when there is none. No ordering is
     * applied, so with duplicate server ids the database decides which row comes first.
     */
    public RespondentGroup getRespondentGroupByServerId(String serverRespondentGroupId) {
        List<RespondentGroup> respondentGroups = daoSession.getRespondentGroupDao().queryBuilder().where(RespondentGroupDao.Properties.ServerId.eq(serverRespondentGroupId)).list();
        if (!respondentGroups.isEmpty())
            return respondentGroups.get(0);
        return null;
    }

    /**
     * Groups whose selected flag is true, in database order.
     */
    public List<RespondentGroup> getSelectedRespondentGroups() {
        return daoSession.getRespondentGroupDao().queryBuilder().where(RespondentGroupDao.Properties.Selected.eq(true)).list();
    }

    /**
     * All groups sorted by description ascending.
     */
    public List<RespondentGroup> getRespondentGroups() {
        return daoSession.getRespondentGroupDao().queryBuilder().orderAsc(RespondentGroupDao.Properties.Description).list();
    }

    /**
     * Result codes written into Message.what by checkRespondentGroupsToChange.
     */
    private static final int RESPONDENT_GROUP_IS_EXISTED_TO_CHANGE = 0;
    public static final int RESPONDENT_GROUP_IS_EXISTED_TO_CHANGE_ONLY_ONE = 1;
    public static final int RESPONDENT_GROUP_IS_NOT_EXISTED_TO_CHANGE = 2;
    /**
     * Decides from two counts whether the user can change respondent groups. n is the number of
     * groups not forced; s is the number of groups both forced and selected. If n > 1, or n == 1
     * with s > 0, the result is RESPONDENT_GROUP_IS_EXISTED_TO_CHANGE. If n == 1 and s == 0, the
     * result is ..._ONLY_ONE, with that one group in msg.obj. If n == 0, the result is
     * ..._NOT_EXISTED_TO_CHANGE. Example: three non-forced groups give code 0; one non-forced
     * group and no forced-selected ones give code 1.
     */
    public Message checkRespondentGroupsToChange() {
        RespondentGroupDao respondentGroupDao = daoSession.getRespondentGroupDao();

        // Despite the variable name, this counts groups whose Forced flag is false, the n in the
        // rule above.
        long forcedGroupsCount = respondentGroupDao.queryBuilder().where(
                RespondentGroupDao.Properties.Forced.eq(false)
        ).buildCount().count();

        long forcedSelectedGroupsCount = respondentGroupDao.queryBuilder().where(
                RespondentGroupDao.Properties.Forced.eq(true),
                RespondentGroupDao.Properties.Selected.eq(true)
        ).buildCount().count();

        // The Message only carries the code and the optional group back to the caller; nothing
        // here sends it to a Handler.
        Message msg = new Message();

        // Entered when n is 0 or 1, except the case n == 1 with s > 0. That case falls to the else
        // branch together with every n > 1.
        if (forcedGroupsCount <= 1 && (forcedGroupsCount != 1 || forcedSelectedGroupsCount <= 0)) {
            if (forcedGroupsCount == 1 && forcedSelectedGroupsCount == 0) {
                msg.what = RESPONDENT_GROUP_IS_EXISTED_TO_CHANGE_ONLY_ONE;
                // n == 1 guarantees this query returns exactly one row, so get(0) always has an
                // element.
                msg.obj = respondentGroupDao.queryBuilder().where(
                        RespondentGroupDao.Properties.Forced.eq(false)
                ).list().get(0);
            } else
                msg.what = RESPONDENT_GROUP_IS_NOT_EXISTED_TO_CHANGE;
        }
        else
            msg.what = RESPONDENT_GROUP_IS_EXISTED_TO_CHANGE;
        return msg;
    }

    /**
     * Replaces the current selection in one transaction. Every selected group is first set to
     * unselected, then each server id in the set is marked selected. Each id must name a stored
     * group, because the lookup result is dereferenced directly. Example: selected {A, B} and new
     * set {B, C} end as A false, B and C true, with B written twice.
     */
    public void saveSelectedRespondedGroups(HashSet<String> newSelectedRespondentGroupIds) {
        final RespondentGroupDao respondentGroupDao = daoSession.getRespondentGroupDao();

        daoSession.runInTx(() -> {
            List<RespondentGroup> prevSelectedRespondentGroups = respondentGroupDao.queryBuilder().where(
                    RespondentGroupDao.Properties.Selected.eq(true)
            ).list();

            for (RespondentGroup respondentGroup : prevSelectedRespondentGroups) {
                respondentGroup.setSelected(false);
                respondentGroupDao.update(respondentGroup);
            }

            for (String respondentGroupId : newSelectedRespondentGroupIds) {
                RespondentGroup respondentGroup = getRespondentGroupByServerId(respondentGroupId);
                respondentGroup.setSelected(true);
                respondentGroupDao.update(respondentGroup);
            }
        });
    }

    /**
     * Uses unique(), which returns null when no alarm has this server id and throws greenDAO's
     * DaoException when more than one does. The batch saves skip repeated ids in their input, so
     * one call never inserts the same id twice.
     */
    public Alarm getAlarmByServerId(String serverAlarmId) {
        Alarm alarm = daoSession.getAlarmDao().queryBuilder().where(AlarmDao.Properties.ServerId.eq(serverAlarmId)).unique();
        return alarm;
    }

    /**
     * Alarms having at least one command that matches both the trigger identifier and the trigger
     * type. The inner join runs from the alarm's local id to Command.AlarmId.
     */
    public List<Alarm> findAlarmsWithTrigger(String triggerId, String triggerType) {
        QueryBuilder<Alarm> alarmQueryBuilder = daoSession.getAlarmDao().queryBuilder();
        alarmQueryBuilder.join(Command.class, CommandDao.Properties.AlarmId)
                .where(CommandDao.Properties.TriggerIdentifier.eq(triggerId), CommandDao.Properties.TriggerType.eq(triggerType));

        return alarmQueryBuilder.list();
    }

    /**
     * Returns null for a null or empty id without querying. Otherwise it returns the first user
     * whose server user id matches.
     */
    private User getUserByServerId(String serverUserId) {
        User user = null;
        if (!TextUtils.isEmpty(serverUserId)) {
            List<User> users = daoSession.getUserDao().queryBuilder().where(UserDao.Properties.ServerUserId.eq(serverUserId)).list();
            if (!users.isEmpty())
                user = users.get(0);
        }
        return user;
    }


    /**
     * Syncs the alarm table to a full central alarm list in one transaction. Each alarm is
     * upserted with its User. Alarms missing from the list are deleted with their details, log,
     * action, reason, contact, transfer and reply rows. Users left without any alarm are then
     * deleted. A null list does nothing, unlike the group sync where null clears the table. An
     * empty list removes every alarm and then every user.
     */
    public void saveCentralAlarms(final List<CentralAlarm> centralAlarms) {
        if (centralAlarms != null) {
            final AlarmDao alarmDao = daoSession.getAlarmDao();
            final UserDao userDao = daoSession.getUserDao();

            daoSession.runInTx(() -> {

                HashSet<String> serverAlarmIdsSet = new HashSet<>();
                for (CentralAlarm centralAlarm : centralAlarms) {

                    // Repeated alarm ids in the input are ignored after the first, so the first
                    // entry's data wins and no id is inserted twice.
                    if (serverAlarmIdsSet.contains(centralAlarm.getAlarmId()))
                        continue;
                    serverAlarmIdsSet.add(centralAlarm.getAlarmId());
                    Alarm alarm = getAlarmByServerId(centralAlarm.getAlarmId());

                    boolean isNewAlarm = false;
                    if (alarm == null) {
                        alarm = new Alarm();
                        alarm.setServerId(centralAlarm.getAlarmId());
                        isNewAlarm = true;
                    }

                    alarm.setActive(centralAlarm.getActive());
                    alarm.setIconRef(String.valueOf(centralAlarm.getIconRef()));
                    alarm.setIconRefFallback(String.valueOf(centralAlarm.getIconRefFallback()));
                    alarm.setServerAlarmTime(centralAlarm.getServerAlarmTime());
                    alarm.setPresence(centralAlarm.getPresence());
                    alarm.setLastlocation(centralAlarm.getLastLocation());
                    alarm.setUseSound(centralAlarm.getUseSound());
                    alarm.setReadonly(centralAlarm.getReadonly());
                    // A missing deactivation time leaves any stored value untouched rather than
                    // clearing it.
                    if (centralAlarm.getDeactivatedAlarmTime() != null)
                        alarm.setDeactivatedAlarmTime(centralAlarm.getDeactivatedAlarmTime());

                    alarm.setCode(centralAlarm.getAlarmCode());
                    alarm.setAlarmText(centralAlarm.getAlarmText());

                    alarm.setRespondentId(centralAlarm.getRespondentId());

                    alarm.setRespondentInitials(centralAlarm.getRespondentInitials());

                    alarm.setRespondentGroupId(centralAlarm.getRespondentGroup());

                    alarm.setOwn(centralAlarm.getRespondentOwn());
                    alarm.setRespondentsCount(0);

                    alarm.setCalled(centralAlarm.getCalled());
                    alarm.setRespondentsCount(centralAlarm.getRespondentCount());
                    alarm.setType(centralAlarm.getAlarmTypeCode());
                    alarm.setLevel(centralAlarm.getLevel());
                    alarm.setPriority(centralAlarm.getPriority());
                    alarm.setPlannedTime(centralAlarm.getPlannedTime());

                    alarm.setTaskType(centralAlarm.getTaskType());

                    // The display category is derived by BusinessLogicRules from the central
                    // record itself, not from the Alarm entity being filled.
                    alarm.setCategory(BusinessLogicRules.getAlarmCategory(centralAlarm));

                    // The caller is matched to a User by server user id. One User row can back
                    // several alarms, and its phone and name end up as written by the last alarm
                    // in the batch that refers to it.
                    boolean isNewUser = false;
                    User alarmUser = getUserByServerId(String.valueOf(centralAlarm.getUserId()));

                    if (alarmUser == null) {
                        alarmUser = new User();
                        alarmUser.setServerUserId(String.valueOf(centralAlarm.getUserId()));
                        isNewUser = true;
                    }

                    alarmUser.setPhoneNumber(centralAlarm.getCallbackTelephoneNumber());
                    alarmUser.setName(centralAlarm.getName());

                    // The User is inserted or updated before alarm.setUser, so a new user already
                    // has the local id that setUser copies into the alarm's foreign key.
                    if (isNewUser)
                        userDao.insert(alarmUser);
                    else
                        userDao.update(alarmUser);

                    alarm.setUser(alarmUser);

                    // New alarms are inserted here and existing ones are updated just below, so
                    // each distinct alarm in the batch is written exactly once.
                    if (isNewAlarm) {
                            LOG.trace("saveAlarms insert new alarm with id:" + alarm.getServerId() + ",alarm time:" + alarm.getServerAlarmTime());
                            alarmDao.insert(alarm);
                    }
                    else
                        LOG.trace("saveAlarms update alarm with id:" + alarm.getServerId()+", level:"+alarm.getLevel() + ", category:"+alarm.getCategory()+", notification size:"+alarm.getAlarmNotificationList().size());

                    if (!isNewAlarm)
                        alarmDao.update(alarm);

                }
                // Sweep of stale alarms: each stored alarm whose server id was not in this batch
                // loses its child rows and is then deleted. Notification records are not touched
                // by this sweep.
                List<Alarm> alarms = alarmDao.loadAll();
                AlarmDetailsDao alarmDetailsDao = daoSession.getAlarmDetailsDao();
                AlarmLogDao alarmLogDao = daoSession.getAlarmLogDao();
                ActionDao actionDao = daoSession.getActionDao();
                ReasonDao reasonDao = daoSession.getReasonDao();
                ContactDao contactDao = daoSession.getContactDao();
                TransferDao transferDao = daoSession.getTransferDao();
                ReplyDao replyDao = daoSession.getReplyDao();
                for (Alarm alarm : alarms) {
                    if (!serverAlarmIdsSet.contains(alarm.getServerId())){

                        for (AlarmDetails alarmDetails : alarm.getAlarmDetailsList()) {
                            alarmDetailsDao.delete(alarmDetails);
                        }
                        for (AlarmLog alarmLog : alarm.getAlarmLogList()) {
                            alarmLogDao.delete(alarmLog);
                        }
                        for (Action action : alarm.getActionList()) {
                            actionDao.delete(action);
                        }
                        for (Reason reason : alarm.getReasonList()) {
                            reasonDao.delete(reason);
                        }
                        for (Contact contact : alarm.getContactList()) {
                            contactDao.delete(contact);
                        }
                        for (Transfer transfer : alarm.getTransferList()) {
                            transferDao.delete(transfer);
                        }
                        for (Reply reply : alarm.getReplyList()) {
                            replyDao.delete(reply);
                        }

                        LOG.trace("saveAlarms remove alarm with id:"+alarm.getServerId());

                        alarmDao.delete(alarm);
                    }

                }
                // Users are swept after alarms. resetAlarmList drops greenDAO's cached list so the
                // emptiness test queries again and sees the deletions just made. Without the
                // reset, a user loaded earlier could still list removed alarms and survive.
                List<User> users = daoSession.getUserDao().loadAll();
                for (User user : users) {
                    user.resetAlarmList();
                    if (user.getAlarmList().isEmpty()) {
                        LOG.trace("saveAlarms remove user");
                        daoSession.delete(user);
                    }
                }

            });

        }
    }

    /**
     * Same sync as saveCentralAlarms for the response model, with two additions. User email and
     * active flag are stored, and each alarm's commands are replaced by the ones in its batch
     * entry. A null list does nothing; an empty list removes every alarm and then every user.
     */
    public void saveAlarms(final ArrayList<com.obrazo.reception.model.response.Alarm> alarms) {
        if (alarms != null) {
            final AlarmDao alarmDao = daoSession.getAlarmDao();
            final UserDao userDao = daoSession.getUserDao();

            daoSession.runInTx(() -> {

                HashSet<String> serverAlarmIdsSet = new HashSet<>();
                for (com.obrazo.reception.model.response.Alarm alarmToSave : alarms) {

                    if (serverAlarmIdsSet.contains(alarmToSave.getAlarmId()))
                        continue;
                    serverAlarmIdsSet.add(alarmToSave.getAlarmId());
                    Alarm alarm = getAlarmByServerId(alarmToSave.getAlarmId());

                    boolean isNewAlarm = false;
                    if (alarm == null) {
                        alarm = new Alarm();
                        alarm.setServerId(alarmToSave.getAlarmId());
                        isNewAlarm = true;
                    }

                    alarm.setActive(alarmToSave.isActive());
                    alarm.setIconRef(alarmToSave.getIconRef());
                    alarm.setIconRefFallback(alarmToSave.getIconRefFallback());
                    alarm.setServerAlarmTime(alarmToSave.getServerAlarmTime());
                    alarm.setPresence(alarmToSave.isPresence());
                    alarm.setLastlocation(alarmToSave.getLastLocation());
                    alarm.setUseSound(alarmToSave.getUseSound());
                    // A missing read-only flag is stored as false rather than null.
                    alarm.setReadonly(alarmToSave.getReadonly() == null ? false : alarmToSave.getReadonly());
                    if (alarmToSave.getDeactivationTime() != null)
                        alarm.setDeactivatedAlarmTime(alarmToSave.getDeactivationTime().getUtc());

                    alarm.setCode(alarmToSave.getAlarmCode());
                    alarm.setAlarmText(alarmToSave.getAlarmText());

                    // Respondent fields are overwritten only when the record carries respondent
                    // info, so an alarm sent without it keeps its previous respondent. The
                    // respondent count below is always overwritten.
                    if (alarmToSave.getRespondentInfo() != null) {
                        alarm.setRespondentId(alarmToSave.getRespondentInfo().getId());

                        alarm.setRespondentName(alarmToSave.getRespondentInfo().getName());

                        alarm.setRespondentInitials(alarmToSave.getRespondentInfo().getInitials());

                        alarm.setOwn(alarmToSave.getRespondentInfo().isOwn());

                        alarm.setCalled(alarmToSave.getRespondentInfo().isCalled());
                    }

                    alarm.setRespondentsCount(alarmToSave.getRespondentsCount());
                    alarm.setType(alarmToSave.getAlarmTypeCode());
                    alarm.setLevel(alarmToSave.getLevel());
                    alarm.setPriority(alarmToSave.getPriority());

                    alarm.setCategory(BusinessLogicRules.getAlarmCategory(alarmToSave));

                    boolean isNewUser = false;
                    // getUser() must be non-null for every alarm in the batch. Its id, telephone,
                    // name, email and active flag are copied onto the shared User row.
                    User alarmUser = getUserByServerId(alarmToSave.getUser().getUserId());

                    if (alarmUser == null) {
                        alarmUser = new User();
                        alarmUser.setServerUserId(alarmToSave.getUser().getUserId());
                        isNewUser = true;
                    }

                    alarmUser.setPhoneNumber(alarmToSave.getUser().getTelephone());
                    alarmUser.setName(alarmToSave.getUser().getName());
                    alarmUser.setEmail(alarmToSave.getUser().getEmail());
                    alarmUser.setActive(alarmToSave.getUser().isActive());

                    if (isNewUser)
                        userDao.insert(alarmUser);
                    else
                        userDao.update(alarmUser);

                    alarm.setUser(alarmUser);

                    CommandDao commandDao = daoSession.getCommandDao();
                    // The previous commands of an existing alarm are deleted before the new ones
                    // are inserted, so commands are replaced, not merged. An entry with null
                    // commands leaves the alarm with none.
                    if (!isNewAlarm && !alarm.getCommandList().isEmpty()) {
                        for (Command prevCommand : alarm.getCommandList()) {
                            commandDao.delete(prevCommand);
                        }
                    }

                    // A new alarm is inserted before its commands, so it has the local id that
                    // command.setAlarm copies into each command's foreign key.
                    if (isNewAlarm) {
                            LOG.trace("saveAlarms insert new alarm with id:" + alarm.getServerId() + ",alarm time:" + alarm.getServerAlarmTime());
                            alarmDao.insert(alarm);
                    }

                    if (alarmToSave.getCommands() != null) {
                        for (com.obrazo.reception.model.response.Command commandToSave : alarmToSave.getCommands()) {
                            Command command = new Command();
                            command.setCommandId(commandToSave.getCommandId());
                            command.setTriggerType(commandToSave.getTriggerType());
                            command.setTriggerIdentifier(commandToSave.getTriggerIdentifier());
                            command.setTriggerArgs(commandToSave.getTriggerArgs());
                            command.setInputType(commandToSave.getInputType());
                            command.setAlarm(alarm);
                            commandDao.insert(command);
                        }
                    }
                    // Dropping the cached command list makes the next getCommandList call query
                    // the rows just written.
                    alarm.resetCommandList();

                    // Existing alarms are updated only now, after their commands, so the update
                    // carries every field set above.
                    if (!isNewAlarm)
                        alarmDao.update(alarm);
                }
                // Stale-alarm sweep, followed by the orphan-user sweep, with the same rules as in
                // saveCentralAlarms.
                List<Alarm> existingAlarms = alarmDao.loadAll();
                AlarmDetailsDao alarmDetailsDao = daoSession.getAlarmDetailsDao();
                AlarmLogDao alarmLogDao = daoSession.getAlarmLogDao();
                ActionDao actionDao = daoSession.getActionDao();
                ReasonDao reasonDao = daoSession.getReasonDao();
                ContactDao contactDao = daoSession.getContactDao();
                TransferDao transferDao = daoSession.getTransferDao();
                ReplyDao replyDao = daoSession.getReplyDao();
                for (Alarm existingAlarm : existingAlarms) {
                    if (!serverAlarmIdsSet.contains(existingAlarm.getServerId())) {
                        for (AlarmDetails alarmDetails : existingAlarm.getAlarmDetailsList()) {
                            alarmDetailsDao.delete(alarmDetails);
                        }
                        for (AlarmLog alarmLog : existingAlarm.getAlarmLogList()) {
                            alarmLogDao.delete(alarmLog);
                        }
                        for (Action action : existingAlarm.getActionList()) {
                            actionDao.delete(action);
                        }
                        for (Reason reason : existingAlarm.getReasonList()) {
                            reasonDao.delete(reason);
                        }
                        for (Contact contact : existingAlarm.getContactList()) {
                            contactDao.delete(contact);
                        }
                        for (Transfer transfer : existingAlarm.getTransferList()) {
                            transferDao.delete(transfer);
                        }
                        for (Reply reply : existingAlarm.getReplyList()) {
                            replyDao.delete(reply);
                        }
                        LOG.trace("saveAlarms remove alarm with id:"+existingAlarm.getServerId());

                        alarmDao.delete(existingAlarm);
                    }
                }
                List<User> users = daoSession.getUserDao().loadAll();
                for (User user : users) {
                    user.resetAlarmList();
                    if (user.getAlarmList().isEmpty()) {
                        LOG.trace("saveAlarms remove user with name:" + user.getName());
                        daoSession.delete(user);
                    }
                }

            });

        }
    }

    /**
     * All alarms ordered by server alarm time, oldest first.
     */
    public List<Alarm> getAlarms() {
        return daoSession.getAlarmDao().queryBuilder().orderAsc(AlarmDao.Properties.ServerAlarmTime).list();
    }


    /**
     * Presence alarms whose category is either my-responsibility or responded, oldest server time
     * first. The where call joins the or-condition and the presence test with AND.
     */
    public List<Alarm> getPresenceAlarms() {
        QueryBuilder<Alarm> queryBuilder = daoSession.getAlarmDao().queryBuilder().orderAsc(AlarmDao.Properties.ServerAlarmTime);
        queryBuilder.where(
                queryBuilder.or(AlarmDao.Properties.Category.eq(AlarmCategory.AlarmMyResponsibility.getValue()),
                                AlarmDao.Properties.Category.eq(AlarmCategory.AlarmResponded.getValue())),
                AlarmDao.Properties.Presence.eq(true)
        );

        List<Alarm > alarms = queryBuilder.list();

        // load the related users up front
        for (int i = 0; i < alarms.size(); i++) {
            alarms.get(i).getUser();
        }

        return alarms;
    }

    /**
     * Alarms in any of the given categories. Ordering always starts with category ascending, so
     * within one category the second sort key decides. Deactivated alarms come newest deactivation
     * first; the others come oldest server time first. Two categories are joined with whereOr.
     * Three or more are folded into one nested condition: A, B, C becomes (A or B) or C. A null or
     * empty argument returns every alarm, ordered by category and then by server time.
     */
    public List<Alarm> getAlarmsWithTypes(AlarmCategory...alarmCategories) {
        QueryBuilder<Alarm> queryBuilder = daoSession.getAlarmDao().queryBuilder().orderAsc(AlarmDao.Properties.Category);
        List<Alarm > alarms;
        if (alarmCategories != null && alarmCategories.length != 0) {
            if (alarmCategories.length == 1) {
                // Categories are compared by getValue, so any constant sharing the deactivated
                // value also gets descending deactivation-time order.
                if (alarmCategories[0].getValue() == AlarmCategory.AlarmDeactivated.getValue())
                    queryBuilder.orderDesc(AlarmDao.Properties.DeactivatedAlarmTime);
                else
                    queryBuilder.orderAsc(AlarmDao.Properties.ServerAlarmTime);
                alarms = queryBuilder.where(AlarmDao.Properties.Category.eq(alarmCategories[0].getValue())).list();
            } else if (alarmCategories.length == 2){
                queryBuilder.orderAsc(AlarmDao.Properties.ServerAlarmTime);
                alarms = queryBuilder.whereOr(
                        AlarmDao.Properties.Category.eq(alarmCategories[0].getValue()),
                        AlarmDao.Properties.Category.eq(alarmCategories[1].getValue())).list();
            }else {
                queryBuilder.orderAsc(AlarmDao.Properties.ServerAlarmTime);
                WhereCondition condition = queryBuilder.or(
                        AlarmDao.Properties.Category.eq(alarmCategories[0].getValue()),
                        AlarmDao.Properties.Category.eq(alarmCategories[1].getValue()));
                // Starts from the pair built above and wraps one more category into the
                // or-condition on each pass.
                for (int i = 2; i < alarmCategories.length; i++) {
                    condition = queryBuilder.or(condition, AlarmDao.Properties.Category.eq(alarmCategories[i].getValue()));
                }
                alarms = queryBuilder.where(condition).list();
            }
        }
        else {
            alarms = queryBuilder.orderAsc(AlarmDao.Properties.ServerAlarmTime).list();
        }

        // load the related users up front
        for (int i = 0; i < alarms.size(); i++) {
            alarms.get(i).getUser();
        }

        return alarms;
    }

    /**
     * Narrows getAlarmsWithTypes to alarms that have no notification record yet and whose level is
     * not exactly 0; a null level counts as included. Example: level 2 with no records is
     * returned; level 0 with no records is not; any alarm with a record is not.
     */
    public List<Alarm> getAlarmsWithTypesWithoutNotifications(AlarmCategory...alarmCategories) {

        List<Alarm> alarmsWithTypes = getAlarmsWithTypes(alarmCategories);

        List<Alarm> result = new ArrayList<>();

        for (int i = 0; i < alarmsWithTypes.size(); i++) {
            Alarm alarm = alarmsWithTypes.get(i);
            // The cached notification list is reset so that records created after this alarm was
            // loaded are seen.
            alarm.resetAlarmNotificationList();
            List<AlarmNotification> alarmNotifications = alarm.getAlarmNotificationList();

            if (alarm.getCategory() != null && (alarm.getCategory().equals(AlarmCategory.AlarmNotResponded.getValue()) || alarm.getCategory().equals(AlarmCategory.AlarmAssigned.getValue())) )
                LOG.trace("getAlarmsWithTypesWithoutNotifications alarm.id:"+alarm.getServerId()+", alarm notifications size:"+alarm.getAlarmNotificationList().size()+", level:"+alarm.getLevel());

            if (alarmNotifications.isEmpty() && (alarm.getLevel() == null || alarm.getLevel() != 0))
                result.add(alarm);
        }

        return result;
    }

    /**
     * Creates one record per given alarm, with canceled set to false, and inserts them all in one
     * batch transaction. The Android notification id is the server id's String.hashCode, so the
     * same alarm always maps to the same id. Example: server id "ab" gives 97*31+98 = 3105. These
     * are the records getAlarmsWithTypesWithoutNotifications looks for, so an alarm handled here
     * is not returned by it again while its record exists.
     */
    public List<AlarmNotification> createNotificationRecordsForAlarms(List<Alarm> alarms) {
        AlarmNotificationDao alarmNotificationDao = daoSession.getAlarmNotificationDao();

        List<AlarmNotification> results = new ArrayList<>();
        LOG.trace("createNotificationRecordsForAlarms, alarmsWithoutNotifications.size():"+alarms.size());
        for (Alarm alarm : alarms) {
            AlarmNotification alarmNotification = new AlarmNotification();
            alarmNotification.setAndroidNotificationId(alarm.getServerId().hashCode());
            alarmNotification.setAlarm(alarm);
            alarmNotification.setCanceled(false);
            results.add(alarmNotification);
            LOG.trace("createNotificationRecordsForAlarms, alarm id:"+alarm.getServerId());
        }
        alarmNotificationDao.insertInTx(results);

        return results;
    }

    /**
     * First notification record linked to this local alarm id, or null if none exists.
     */
    public AlarmNotification getAlarmNotificationByAlarmId(long alarmId) {
        List<AlarmNotification> res = daoSession.getAlarmNotificationDao().queryBuilder().where(
                AlarmNotificationDao.Properties.AlarmId.eq(alarmId)).list();
        if (!res.isEmpty())
            return res.get(0);
        return null;
    }

    /**
     * Records still shown, i.e. not canceled. The count method below runs the same condition as a
     * COUNT query.
     */
    public List<AlarmNotification> getAllNotCanceledAlarmNotifications() {
        return daoSession.getAlarmNotificationDao().queryBuilder().where(
                AlarmNotificationDao.Properties.Canceled.eq(false)
        ).list();
    }

    public long getCountAllNotCanceledAlarmNotifications() {
        return  daoSession.getAlarmNotificationDao().queryBuilder().where(
                AlarmNotificationDao.Properties.Canceled.eq(false)
        ).count();
    }

    /**
     * Copies only the canceled flag from the argument onto the first stored record for the same
     * alarm id. Does nothing when no record exists. All other fields of the argument are ignored.
     */
    public void updateAlarmNotification(AlarmNotification alarmNotification) {
        List<AlarmNotification> res = daoSession.getAlarmNotificationDao().queryBuilder().where(
                AlarmNotificationDao.Properties.AlarmId.eq(alarmNotification.getAlarmId())
        ).list();
        if (!res.isEmpty()) {
            AlarmNotification toUpdate = res.get(0);
            toUpdate.setCanceled(alarmNotification.getCanceled());
            daoSession.getAlarmNotificationDao().updateInTx(toUpdate);
        }
    }


    /**
     * Batch variant. Records without an alarm id, such as those unlinked by removeAlarm, are
     * skipped. For the rest, the canceled flag is copied onto the first stored record of that
     * alarm, and all changes are written with one updateInTx.
     */
    public void updateAlarmNotificationList(List<AlarmNotification> alarmNotifications) {
        AlarmNotificationDao alarmNotificationDao = daoSession.getAlarmNotificationDao();
        List<AlarmNotification> toUpdate = new ArrayList<>();
        for (AlarmNotification alarmNotification : alarmNotifications) {
            Long alarmId = alarmNotification.getAlarmId();
            if (alarmId == null)
                continue;
            LOG.trace("updateAlarmNotificationList for alarm with id:" + alarmId);
            List<AlarmNotification> res = alarmNotificationDao.queryBuilder().where(
                    AlarmNotificationDao.Properties.AlarmId.eq(alarmId)
            ).list();
            if (!res.isEmpty()) {
                AlarmNotification toUpdateNotification = res.get(0);
                toUpdateNotification.setCanceled(alarmNotification.getCanceled());
                toUpdate.add(toUpdateNotification);
            }
        }
        alarmNotificationDao.updateInTx(toUpdate);
    }

    /**
     * Loads an alarm by its local primary key; null when absent.
     */
    public Alarm getAlarmById(long id) {
        return daoSession.getAlarmDao().load(id);
    }

    /**
     * Moves an alarm to a new category and adjusts its flags. My-responsibility sets own true and
     * called false. Deactivated sets active false and stamps the current time. Any other category
     * clears own. Nothing is written when the alarm is unknown or already has that category.
     */
    public void updateAlarmCategory(String serverAlarmId, AlarmCategory alarmCategory) {
        List<Alarm> res = daoSession.getAlarmDao().queryBuilder().where(
                AlarmDao.Properties.ServerId.eq(serverAlarmId)
        ).list();

        if (!res.isEmpty()) {
            Alarm alarm = res.get(0);
            if (alarm.getCategory() != alarmCategory.getValue()) {
                alarm.setCategory(alarmCategory.getValue());
                if (alarmCategory == AlarmCategory.AlarmMyResponsibility) { // change only if alarm goes to "my responsibility" section
                    alarm.setOwn(true);
                    alarm.setCalled(false);
                } else if (alarmCategory == AlarmCategory.AlarmDeactivated) { // if it goes to deactivated category, set date and time of deactivation
                    alarm.setActive(false);
                    alarm.setDeactivatedAlarmTime(new Date());
                }
                else {
                    alarm.setOwn(false);
                }
                daoSession.getAlarmDao().updateInTx(alarm);
            }
        }
    }

    /**
     * Stores a full detail response for an alarm already in the table; an unknown server id is
     * ignored. Each child list is rewritten by deleting the old rows, inserting the new ones and
     * resetting greenDAO's cached list. The lists are details, user details, log, reasons,
     * actions, transfers, replies, contacts and commands. Then the alarm's own fields are updated,
     * all in one transaction.
     */
    public void saveAlarmDetails(com.obrazo.reception.model.response.Alarm getAlarmDetailsResponse) {
        List<Alarm> result = daoSession.getAlarmDao().queryBuilder().where(
                AlarmDao.Properties.ServerId.eq(getAlarmDetailsResponse.getAlarmId())
        ).list();

        if (!result.isEmpty()) {
            final Alarm alarm = result.get(0);
            final Location location = getAlarmDetailsResponse.getLocation();
            LatLng latLng = null;
            // Geocoding runs only when the location has an address that is longer than 3
            // characters after trimming and has neither latitude nor longitude. Example: "  Main "
            // trims to 4 characters and is looked up; " A1 " trims to 3 and is not. The lookup
            // happens before the transaction opens. A SecurityException leaves latLng null, so the
            // alarm simply gets no coordinates from it.
            if (location != null && getAlarmDetailsResponse.getLocation().getLat() == null && getAlarmDetailsResponse.getLocation().getLon() == null
                    && !TextUtils.isEmpty(getAlarmDetailsResponse.getLocation().getAddress()) && getAlarmDetailsResponse.getLocation().getAddress().trim().length() > 3)
                try {
                    latLng = Utils.getLocationFromAddress(ObrazoCore.getInstance().getContext(), getAlarmDetailsResponse.getLocation().getAddress());
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            // Copied into a final local because the lambda passed to runInTx may only capture
            // effectively final variables.
            final LatLng finalLatLng = latLng;
            daoSession.runInTx(() -> {
                AlarmDetailsDao alarmDetailsDao = daoSession.getAlarmDetailsDao();
                // Old detail rows are deleted through the alarm's cached list; the reset after the
                // inserts makes the next read return the new rows.
                for (AlarmDetails prevDetail : alarm.getAlarmDetailsList()) {
                    alarmDetailsDao.delete(prevDetail);
                }
                if (getAlarmDetailsResponse.getAlarmView() != null) {
                    for (LabelStringElement item : getAlarmDetailsResponse.getAlarmView()) {
                        AlarmDetails detail = new AlarmDetails();
                        detail.setAlarm(alarm);
                        detail.setLabel(item.getLabel());
                        detail.setValue(item.getValue());
                        detail.setStyle(item.getStyle());
                        detail.setType(item.getType());
                        detail.setData(item.getData());
                        detail.setThumb(item.getThumb());
                        detail.setNoteType(item.getNoteType());
                        detail.setUtc(item.getUtc());
                        detail.setInputType(item.getInputType());
                        detail.setTriggerIdentifier(item.getTriggerIdentifier());
                        // For render type 1, the data field is replaced with JSON built from the
                        // item's camera fields. UPPER_CAMEL_CASE capitalises the first letter of
                        // each field name, so a field named viewingPermitted is written as
                        // ViewingPermitted.
                        if (item.getRenderType() == 1) {
                            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
                            CameraCare cameraCare = new CameraCare();
                            cameraCare.setId(item.getId());
                            cameraCare.setTitle(item.getTitle());
                            cameraCare.setViewingWindowShortPeriod(item.getViewingWindowShortPeriod());
                            cameraCare.setViewingPermitted(item.isViewingPermitted());
                            cameraCare.setViewingWindowLong(item.isViewingWindowLong());
                            cameraCare.setViewingWindowLongEnd(item.getViewingWindowLongEnd());
                            String cameraCareJson = gson.toJson(cameraCare);
                            detail.setData(cameraCareJson);
                        }
                        detail.setRenderType(item.getRenderType());
                        detail.setThumb(item.getThumb());
                        alarmDetailsDao.insert(detail);
                    }
                }
                alarm.resetAlarmDetailsList();

                // User details hang off the alarm's User, which other alarms may share, so a
                // detail fetch for any alarm of that caller rewrites them. The step is skipped
                // when the alarm has no user.
                UserDetailsDao userDetailsDao = daoSession.getUserDetailsDao();
                User user = alarm.getUser();
                if (user != null) {

                    for (UserDetails userDetails : user.getUserDetailsList()) {
                        userDetailsDao.delete(userDetails);
                    }

                    if (getAlarmDetailsResponse.getUserView() != null) {
                        for (LabelStringElement userView : getAlarmDetailsResponse.getUserView()) {

                            UserDetails details = new UserDetails();
                            details.setUser(user);
                            details.setLabel(userView.getLabel());
                            details.setValue(userView.getValue());
                            details.setStyle(userView.getStyle());
                            details.setData(userView.getData());
                            details.setThumb(userView.getThumb());
                            details.setUtc(userView.getUtc());
                            details.setNoteType(userView.getNoteType());
                            details.setInputType(userView.getInputType());
                            details.setTriggerIdentifier(userView.getTriggerIdentifier());
                            userDetailsDao.insert(details);

                        }

                    }
                    user.resetUserDetailsList();
                }


                // Log entries store the server's UTC time in date; getAlarmLog sorts on that
                // column, newest first.
                AlarmLogDao alarmLogDao = daoSession.getAlarmLogDao();
                for (AlarmLog prevAlarmLogEntry : alarm.getAlarmLogList()) {
                    alarmLogDao.delete(prevAlarmLogEntry);
                }

                if (getAlarmDetailsResponse.getLogView() != null) {
                    for (AlarmLogEntry logView : getAlarmDetailsResponse.getLogView()) {
                        AlarmLog alarmLogEntry = new AlarmLog();
                        alarmLogEntry.setAlarm(alarm);
                        alarmLogEntry.setIconRef(logView.getIconRef());
                        alarmLogEntry.setIconRefFallback(logView.getIconRefFallback());
                        alarmLogEntry.setInitials(logView.getInitials());
                        alarmLogEntry.setDate(logView.getUtc());
                        alarmLogEntry.setMessage(logView.getValue());
                        alarmLogDao.insert(alarmLogEntry);
                    }
                }
                alarm.resetAlarmLogList();

                // Reasons, actions and transfers keep only the item text. Replies also keep value
                // and positive flag, and contacts keep label and value.
                ReasonDao reasonDao = daoSession.getReasonDao();
                for (Reason prevReason : alarm.getReasonList()) {
                    reasonDao.delete(prevReason);
                }

                if (getAlarmDetailsResponse.getReasonAlternatives() != null) {
                    for (Item reasonItem : getAlarmDetailsResponse.getReasonAlternatives()) {
                        Reason reason = new Reason();
                        reason.setAlarm(alarm);
                        reason.setValue(reasonItem.getText());
                        reasonDao.insert(reason);
                    }
                }
                alarm.resetReasonList();

                ActionDao actionDao = daoSession.getActionDao();
                for (Action prevAction : alarm.getActionList()) {
                    actionDao.delete(prevAction);
                }
                if (getAlarmDetailsResponse.getActionAlternatives() != null) {
                    for (Item actionItem : getAlarmDetailsResponse.getActionAlternatives()) {
                        Action action = new Action();
                        action.setAlarm(alarm);
                        action.setValue(actionItem.getText());
                        actionDao.insert(action);
                    }
                }
                alarm.resetActionList();

                TransferDao transferDao = daoSession.getTransferDao();
                for (Transfer prevTransfer : alarm.getTransferList()) {
                    transferDao.delete(prevTransfer);
                }

                if (getAlarmDetailsResponse.getTransferAlternatives() != null) {
                    for (Item transferItem : getAlarmDetailsResponse.getTransferAlternatives()) {
                        Transfer transfer = new Transfer();
                        transfer.setAlarm(alarm);
                        transfer.setValue(transferItem.getText());
                        transferDao.insert(transfer);
                    }
                }
                alarm.resetTransferList();


                ReplyDao replyDao = daoSession.getReplyDao();
                for (Reply prevReply : alarm.getReplyList()) {
                    replyDao.delete(prevReply);
                }

                if (getAlarmDetailsResponse.getReplyAlternatives() != null) {
                    for (Item replyItem : getAlarmDetailsResponse.getReplyAlternatives()) {
                        Reply reply = new Reply();
                        reply.setAlarm(alarm);
                        reply.setValue(replyItem.getValue());
                        reply.setText(replyItem.getText());
                        reply.setPositive(replyItem.getPositive());
                        replyDao.insert(reply);
                    }
                }
                alarm.resetReplyList();

                ContactDao contactDao = daoSession.getContactDao();
                for (Contact prevContact : alarm.getContactList()) {
                    contactDao.delete(prevContact);
                }

                if (getAlarmDetailsResponse.getContacts() != null) {
                    for (LabelStringElement contact : getAlarmDetailsResponse.getContacts()) {
                        Contact contactEntry = new Contact();
                        contactEntry.setAlarm(alarm);
                        contactEntry.setValue(contact.getValue());
                        contactEntry.setLabel(contact.getLabel());
                        contactDao.insert(contactEntry);
                    }
                }
                alarm.resetContactList();

                // Scalar fields are set after the child lists. They reach the database only
                // through the update at the end of the transaction.
                alarm.setActionFreeText(getAlarmDetailsResponse.getActionFreeText());
                alarm.setPresence(getAlarmDetailsResponse.isPresence());
                alarm.setReasonAllowed(getAlarmDetailsResponse.getReasonAllowed());
                alarm.setReasonFreeText(getAlarmDetailsResponse.getReasonFreeText());
                alarm.setRequireAction(getAlarmDetailsResponse.getRequireAction());
                alarm.setRequireReason(getAlarmDetailsResponse.getRequireReason());
                alarm.setRequireTransferComment(getAlarmDetailsResponse.getRequireTransferComment());
                alarm.setRespondentGroupId(getAlarmDetailsResponse.getRespondentGroupId());
                alarm.setAllowClear(getAlarmDetailsResponse.getAllowClear());

                // Server coordinates and address are stored first. The geocoded pair replaces them
                // only under the same condition that triggered the lookup: an address sent without
                // coordinates.
                if (getAlarmDetailsResponse.getLocation() != null) {
                    alarm.setLatitude(getAlarmDetailsResponse.getLocation().getLat());
                    alarm.setLongitude(getAlarmDetailsResponse.getLocation().getLon());
                    alarm.setAddress(getAlarmDetailsResponse.getLocation().getAddress());
                    if (finalLatLng != null && getAlarmDetailsResponse.getLocation() != null && getAlarmDetailsResponse.getLocation().getLat() == null && getAlarmDetailsResponse.getLocation().getLon() == null
                            && !TextUtils.isEmpty(getAlarmDetailsResponse.getLocation().getAddress()) && getAlarmDetailsResponse.getLocation().getAddress().trim().length() > 3) {
                        alarm.setLatitude(finalLatLng.latitude);
                        alarm.setLongitude(finalLatLng.longitude);
                    }
                }

                // Respondent fields change only when the detail response carries respondent info.
                if (getAlarmDetailsResponse.getRespondentInfo() != null) {
                    alarm.setRespondentId(getAlarmDetailsResponse.getRespondentInfo().getId());
                    alarm.setRespondentName(getAlarmDetailsResponse.getRespondentInfo().getName());
                    alarm.setRespondentInitials(getAlarmDetailsResponse.getRespondentInfo().getInitials());
                    alarm.setOwn(getAlarmDetailsResponse.getRespondentInfo().isOwn());
                    alarm.setCalled(getAlarmDetailsResponse.getRespondentInfo().isCalled());
                }

                alarm.setType(getAlarmDetailsResponse.getAlarmTypeCode());
                // The category is recomputed from the detail response, so a detail fetch can move
                // the alarm to a different list.
                alarm.setCategory(BusinessLogicRules.getAlarmCategory(getAlarmDetailsResponse));

                // Commands are replaced the same way as in saveAlarms. A response without commands
                // leaves the alarm with none.
                CommandDao commandDao = daoSession.getCommandDao();
                for (Command prevCommand : alarm.getCommandList()) {
                    commandDao.delete(prevCommand);
                }

                if (getAlarmDetailsResponse.getCommands() != null) {
                    for (com.obrazo.reception.model.response.Command commandToSave : getAlarmDetailsResponse.getCommands()) {
                        Command command = new Command();
                        command.setCommandId(commandToSave.getCommandId());
                        command.setTriggerType(commandToSave.getTriggerType());
                        command.setTriggerIdentifier(commandToSave.getTriggerIdentifier());
                        command.setTriggerArgs(commandToSave.getTriggerArgs());
                        command.setInputType(commandToSave.getInputType());
                        command.setAlarm(alarm);
                        commandDao.insert(command);
                    }
                }
                alarm.resetCommandList();

                // Writes the alarm row itself; the child rows were already inserted one by one
                // above.
                daoSession.update(alarm);
            });
        }

    }

    /**
     * Applies one push to the alarm table, creating the alarm and its User if needed. It runs
     * inside callInTx so the changed alarm can be returned. Any exception rolls the transaction
     * back, is logged and yields null, so callers must handle a null result.
     */
    public Alarm updateOrInsertAlarmByPush(Push push) {
        final AlarmDao alarmDao = daoSession.getAlarmDao();
        final UserDao userDao = daoSession.getUserDao();
        try {
            return daoSession.callInTx(() -> {
                boolean isNewAlarm = false;
                Alarm alarm = getAlarmByServerId(push.getArgument());
                if (alarm == null) {
                    alarm = new Alarm();
                    alarm.setServerId(push.getArgument());
                    isNewAlarm = true;
                    LOG.trace("updateOrInsertAlarmByPush insert new alarm with id:" + push.getArgument() + ", time:"+push.getServerAlarmTime());
                }

                alarm.setActive(push.isActive());
                // The null checks keep a missing icon reference as null; String.valueOf on a null
                // reference would store the text "null".
                alarm.setIconRef(push.getIconRef() != null ? String.valueOf(push.getIconRef()) : null);
                alarm.setIconRefFallback(push.getIconRefFallback() != null ? String.valueOf(push.getIconRefFallback()) : null);
                alarm.setServerAlarmTime(push.getServerAlarmTime());
                alarm.setReadonly(push.isReadonly());
                // Unlike the batch saves, the deactivation time is always overwritten, including
                // with null.
                alarm.setDeactivatedAlarmTime(push.getDeactivatedAlarmTime());
                alarm.setAlarmText(push.getAlarmText());
                alarm.setCallMessage(push.getCallMessage());
                alarm.setType(push.getAlarmTypeCode());

                // Respondent id and priority are overwritten only when the push carries them.
                // Initials, own, called, count and group are always taken from the push.
                if (push.getRespondentId() != null)
                    alarm.setRespondentId(push.getRespondentId());

                alarm.setRespondentInitials(push.getRespondentInitials());

                alarm.setOwn(push.isRespondentOwn());

                alarm.setCalled(push.isRespondentCalled());

                alarm.setRespondentsCount(push.getRespondentsCount());
                alarm.setRespondentGroupId(push.getRespondentGroup());
                alarm.setLevel(push.getLevel());
                if (push.getPriority() != null)
                    alarm.setPriority(push.getPriority());
                alarm.setPlannedTime(push.getPlannedTime());
                alarm.setTaskType(push.getTaskType());
                alarm.setCategory(BusinessLogicRules.getAlarmCategory(push));

                alarm.setPresence(push.isPresence());
                alarm.setLastlocation(push.getLastLocation());
                alarm.setUseSound(push.getUseSound());

                boolean isNewUser = false;
                User alarmUser = getUserByServerId(push.getUserId());
                if (alarmUser == null) {
                    alarmUser = new User();
                    alarmUser.setServerUserId(push.getUserId());
                    isNewUser = true;
                }

                alarmUser.setName(push.getName());
                alarmUser.setPhoneNumber(push.getUserTelephone());

                // The User is written before alarm.setUser, so a new user has a local id for the
                // alarm's foreign key.
                if (isNewUser)
                    userDao.insert(alarmUser);
                else
                    userDao.update(alarmUser);

                alarm.setUser(alarmUser);

                // The alarm is written before its commands are touched, so a new alarm has a local
                // id for command.setAlarm.
                if (isNewAlarm) {
                    LOG.trace("updateOrInsertAlarmByPush, insert alarm in db with server id:" + alarm.getServerId() + ", category:"+alarm.getCategory());
                    alarmDao.insert(alarm);
                }
                else {
                    LOG.trace("updateOrInsertAlarmByPush, update alarm in db with server id:" + alarm.getServerId() + ", category:"+alarm.getCategory()+", notifications size:"+alarm.getAlarmNotificationList().size());
                    alarmDao.update(alarm);
                }


                // Commands are replaced only when the push carries at least one; a push without
                // commands keeps the stored ones.
                if (push.getCommands() != null && !push.getCommands().isEmpty()) {
                    LOG.trace("updateOrInsertAlarmByPush, commands are not empty");
                    CommandDao commandDao = daoSession.getCommandDao();
                    for (Command prevCommand : alarm.getCommandList()) {
                        commandDao.delete(prevCommand);
                    }
                    for (com.obrazo.reception.model.response.Command commandToSave : push.getCommands()) {
                        Command command = new Command();
                        command.setCommandId(commandToSave.getCommandId());
                        command.setTriggerType(commandToSave.getTriggerType());
                        command.setTriggerIdentifier(commandToSave.getTriggerIdentifier());
                        command.setTriggerArgs(commandToSave.getTriggerArgs());
                        command.setInputType(commandToSave.getInputType());
                        command.setAlarm(alarm);
                        commandDao.insert(command);
                    }
                }
                else {
                    LOG.trace("updateOrInsertAlarmByPush, commands are empty");
                }
                // The cached command list is reset so the returned alarm re-reads its commands on
                // next access.
                alarm.resetCommandList();

                return alarm;
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
            LOG.trace("exception in updateOrInsertAlarmByPush", ex);
        }
        return null;

    }

    /**
     * Returns notification records whose alarm link loads as null, such as those unlinked by
     * removeAlarm. Every record is loaded and tested in memory.
     */
    public List<AlarmNotification> getAlarmNotificationForDeletedAlarms() {

        List<AlarmNotification> alarmNotificationList = daoSession.getAlarmNotificationDao().loadAll();

        List<AlarmNotification> alarmNotificationListResult = new ArrayList<>();

        for (int i = 0; i < alarmNotificationList.size(); i++) {
            AlarmNotification alarmNotification = alarmNotificationList.get(i);
            if (alarmNotification.getAlarm() == null)
                alarmNotificationListResult.add(alarmNotification);
        }

        LOG.trace("getAlarmNotificationForDeletedAlarms, result size:"+alarmNotificationListResult.size()+",alarmNotificationList size:"+alarmNotificationList.size());

        return alarmNotificationListResult;
    }

    /**
     * Filters the alarm's command list by trigger type, ignoring case, so "CALL" matches "call".
     * The list is not reset here; it reflects the last load or reset of the alarm's commands.
     */
    public List<Command> getCommandsForAlarm(Alarm currentAlarm, String triggerType) {
        List<Command> commands = new ArrayList<>();

        for (Command command : currentAlarm.getCommandList()) {
            if (triggerType.compareToIgnoreCase(command.getTriggerType()) == 0)
                commands.add(command);
        }

        return commands;
    }

    /**
     * Collects the notification records of every alarm in the categories returned by
     * BusinessLogicRules.getNotNewAlarmsCategories. Each alarm's cached list is reset first.
     */
    public List<AlarmNotification> getAlarmNotificationForNotNewAlarms() {
        List<Alarm> alarms = getAlarmsWithTypes(BusinessLogicRules.getNotNewAlarmsCategories());
        List<AlarmNotification> notifications = new ArrayList<>();

        for (int i = 0; i < alarms.size(); i++) {
            Alarm alarm = alarms.get(i);
            alarm.resetAlarmNotificationList();
            notifications.addAll(alarm.getAlarmNotificationList());
        }
        LOG.trace("getAlarmNotificationForNotNewAlarms, size:"+notifications.size());
        return notifications;
    }

    /**
     * Deletes the given records in one batch transaction. The list must be non-null, since its
     * size is logged first.
     */
    public void removeAlarmNotifications(List<AlarmNotification> alarmNotificationsToRemove) {

        LOG.trace("removeAlarmNotifications alarmNotifications.size():"+alarmNotificationsToRemove.size());
        daoSession.getAlarmNotificationDao().deleteInTx(alarmNotificationsToRemove);
    }

    /**
     * Loads a User by local primary key; null when absent.
     */
    public User getUserByInnerId(long userId) {
        return daoSession.getUserDao().load(userId);
    }

    /**
     * True when at least one group uses the planning view and is selected or forced. The first
     * where and the whereOr are joined by AND, giving UsingPlanningView AND (Selected OR Forced).
     * Example: a forced group with the flag on counts; a selected group with the flag off does
     * not.
     */
    public Boolean isShowingPlanningAlarmsEnabled() {

        RespondentGroupDao respondentGroupDao = daoSession.getRespondentGroupDao();
        long count = respondentGroupDao.queryBuilder().where(
                RespondentGroupDao.Properties.UsingPlanningView.eq(true)
        ).whereOr(
                RespondentGroupDao.Properties.Selected.eq(true),
                RespondentGroupDao.Properties.Forced.eq(true)
        ).count();

        return count > 0;
    }

    /**
     * Resets the cached log list and queries the log rows directly, newest date first, instead of
     * returning the unsorted relation.
     */
    public List<AlarmLog> getAlarmLog(Alarm alarm) {
        alarm.resetAlarmLogList();
        return daoSession.getAlarmLogDao().queryBuilder()
                .where(AlarmLogDao.Properties.AlarmId.eq(alarm.getId()))
                .orderDesc(AlarmLogDao.Properties.Date).list();
    }

    /**
     * This getter and the ones below reset the alarm's cached child list before reading, so rows
     * rewritten by saveAlarmDetails after the alarm was loaded are returned.
     */
    public List<AlarmDetails> getAlarmDetails(Alarm alarm) {
        alarm.resetAlarmDetailsList();
        return alarm.getAlarmDetailsList();
    }

    public List<Reply> getAlarmReplyOptions(Alarm alarm) {
        alarm.resetReplyList();
        return alarm.getReplyList();
    }

    public List<Reason> getAlarmReasons(Alarm alarm) {
        alarm.resetReasonList();
        return alarm.getReasonList();
    }

    public List<Transfer> getAlarmTransferOptions(Alarm alarm) {
        alarm.resetTransferList();
        return alarm.getTransferList();
    }

    public List<Action> getAlarmActions(Alarm alarm) {
        alarm.resetActionList();
        return alarm.getActionList();
    }

    public List<Contact> getAlarmContactList(Alarm alarm) {
        alarm.resetContactList();
        return alarm.getContactList();
    }

    /**
     * Loads a reply by local primary key; null when absent.
     */
    public Reply getReply(long longId) {
        return daoSession.getReplyDao().load(longId);
    }

    /**
     * First respondent with this server id, or null; the miss is logged.
     */
    public Respondent getRespondentByServerId(String serverRespondentId) {
        List<Respondent> respondents = daoSession.getRespondentDao().queryBuilder().where(RespondentDao.Properties.ServerId.eq(serverRespondentId)).list();
        if (!respondents.isEmpty()) {
            return respondents.get(0);
        }
        LOG.trace("getRespondentByServerId returns null, serverRespondentId:"+serverRespondentId);
        return null;
    }

    /**
     * Matches with SQL LIKE, so % and _ in the username act as wildcards, and SQLite compares
     * ASCII letters without regard to case.
     */
    public Respondent getRespondentByUsername(String username) {
        List<Respondent> respondents = daoSession.getRespondentDao().queryBuilder().where(RespondentDao.Properties.Username.like(username)).list();
        if (!respondents.isEmpty()) {
            return respondents.get(0);
        }
        LOG.trace("getRespondentByUsername returns null, username:"+username);
        return null;
    }

    /**
     * First respondent whose client-id column equals the argument exactly, or null.
     */
    public Respondent getRespondentByTwilioClientId(String twilioClientId) {
        List<Respondent> respondents = daoSession.getRespondentDao().queryBuilder().where(RespondentDao.Properties.TwilioClient.eq(twilioClientId)).list();
        if (!respondents.isEmpty())
            return respondents.get(0);
        LOG.trace("getRespondentByTwilioClientId returns null, twilioClientId:"+twilioClientId);
        return null;
    }

    /**
     * Upserts a single respondent from the central model. insertInTx or updateInTx wraps the one
     * write in its own transaction. Latitude and longitude are always overwritten, including with
     * null.
     */
    public void saveRespondent(CentralRespondent centralRespondent) {
        RespondentDao respondentDao = daoSession.getRespondentDao();
        boolean isNew = false;
        Respondent toBeSavedRespondent = getRespondentByServerId(String.valueOf(centralRespondent.getRespondentId()));
        if (toBeSavedRespondent == null) {
            toBeSavedRespondent = new Respondent();
            toBeSavedRespondent.setServerId(String.valueOf(centralRespondent.getRespondentId()));
            LOG.trace("saveRespondent, serverId:"+centralRespondent.getRespondentId());
            isNew = true;

        }

        toBeSavedRespondent.setName(centralRespondent.getName());
        toBeSavedRespondent.setUsername(centralRespondent.getUsername());
        toBeSavedRespondent.setInitials(centralRespondent.getInitials());
        toBeSavedRespondent.setStatus(centralRespondent.getStatus());
        toBeSavedRespondent.setBusy(centralRespondent.isBusy());
        toBeSavedRespondent.setLoggedIn(centralRespondent.isLoggedIn());
        toBeSavedRespondent.setTelephone(centralRespondent.getTelephone());
        toBeSavedRespondent.setTwilioClient(centralRespondent.getTwilioUserName());
        toBeSavedRespondent.setLatitude(centralRespondent.getLatitude());
        toBeSavedRespondent.setLongitude(centralRespondent.getLongitude());
        toBeSavedRespondent.setRcDisplayName(centralRespondent.getRcDisplayName());
        toBeSavedRespondent.setRcName(centralRespondent.getRcName());

        if (isNew)
            respondentDao.insertInTx(toBeSavedRespondent);
        else
            respondentDao.updateInTx(toBeSavedRespondent);
    }

    /**
     * Response-model variant. Location fields, including text and time, change only when the
     * record carries a location, so a record without one keeps the last known position.
     */
    public void saveRespondent(com.obrazo.reception.model.response.Respondent respondent) {

        RespondentDao respondentDao = daoSession.getRespondentDao();
        boolean isNewRespondent = false;
        Respondent respondentToSave = getRespondentByServerId(respondent.getRespondentId());
        if (respondentToSave == null) {
            respondentToSave = new Respondent();
            respondentToSave.setServerId(respondent.getRespondentId());
            LOG.trace("saveRespondent, serverId:"+respondent.getRespondentId());
            isNewRespondent = true;
        }

        respondentToSave.setName(respondent.getName());

        respondentToSave.setUsername(respondent.getUsername());

        respondentToSave.setInitials(respondent.getInitials());

        respondentToSave.setStatus(respondent.getStatus());

        respondentToSave.setBusy(respondent.isBusy());

        respondentToSave.setLoggedIn(respondent.isLoggedIn());

        respondentToSave.setTelephone(respondent.getTelephone());

        respondentToSave.setTwilioClient(respondent.getTwilioClient());

        if (respondent.getLocation() != null) {
            respondentToSave.setLatitude(respondent.getLocation().getLat());
            respondentToSave.setLongitude(respondent.getLocation().getLon());
            respondentToSave.setLocationText(respondent.getLocation().getLocationText());
            respondentToSave.setLocationTime(respondent.getLocation().getLocationTimestamp());
        }

        if (isNewRespondent) {
            respondentDao.insertInTx(respondentToSave);
        }
        else {
            respondentDao.updateInTx(respondentToSave);
        }
    }

    /**
     * Respondents linked to the group's local id through RespondentInGroup, logged-in ones first,
     * then by name ascending.
     */
    public List<Respondent> getRespondentsAssignedOnGroup(long respondentGroupId) {
        QueryBuilder<Respondent> respondentQueryBuilder = daoSession.getRespondentDao().queryBuilder();
        respondentQueryBuilder.join(RespondentInGroup.class, RespondentInGroupDao.Properties.RespondentId)
                .where(RespondentInGroupDao.Properties.RespondentGroupId.eq(respondentGroupId));

        respondentQueryBuilder.orderDesc(RespondentDao.Properties.LoggedIn).orderAsc(RespondentDao.Properties.Name);
        return respondentQueryBuilder.list();
    }

    /**
     * Returns null, not an empty list, when no group has this server id.
     */
    public List<Respondent> getRespondentsAssignedOnGroup(String serverRespondentGroupId) {
        RespondentGroup respondentGroup = getRespondentGroupByServerId(serverRespondentGroupId);
        if (respondentGroup != null)
            return getRespondentsAssignedOnGroup(respondentGroup.getId().longValue());
        return null;
    }

    /**
     * Replaces one group's membership in a transaction. A missing group is created with only its
     * server id; an existing group has all its membership rows deleted. Each given respondent is
     * then upserted and linked to the group. Respondents dropped from the list stay in the table
     * and only lose the link. A null or empty list leaves the group with no members.
     */
    public void saveCentralRespondents(final String serverGroupId, final ArrayList<CentralRespondent> centralRespondents) {
        final RespondentDao respondentDao = daoSession.getRespondentDao();
        final RespondentGroupDao respondentGroupDao = daoSession.getRespondentGroupDao();
        final RespondentInGroupDao respondentInGroupDao = daoSession.getRespondentInGroupDao();

        daoSession.runInTx(() -> {
            // save current respondent group
            RespondentGroup respondentGroup = getRespondentGroupByServerId(serverGroupId);
            if (respondentGroup == null) {
                respondentGroup = new RespondentGroup();
                respondentGroup.setServerId(serverGroupId);
                // A group created here has no description or flags; they stay null until a group
                // sync fills them, which is why the log line shows null values.
                LOG.trace("saveRespondents insert respondent group name:" + respondentGroup.getDescription() + ",selected:" + respondentGroup.getSelected());
                respondentGroupDao.insert(respondentGroup);
            } else {
                // delete links of respondent group to respondents in DB
                List<Respondent> savedRespondents = getRespondentsAssignedOnGroup(respondentGroup.getId().longValue());
                // executeDeleteWithoutDetachingEntities removes the rows in SQL but leaves any
                // cached entities in greenDAO's identity scope. The link check below runs a fresh
                // query, so it sees the deletion.
                if (!savedRespondents.isEmpty()) {
                    respondentInGroupDao.queryBuilder().where(RespondentInGroupDao.Properties.RespondentGroupId.eq(respondentGroup.getId()))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                }
            }

            //save current respondents
            if (centralRespondents != null && !centralRespondents.isEmpty()) {
                for (CentralRespondent centralRespondent : centralRespondents) {
                    boolean isUpdate = false;
                    Respondent respondent = getRespondentByServerId(String.valueOf(centralRespondent.getRespondentId()));
                    if (respondent != null) {
                        isUpdate = true;
                    } else {
                        respondent = new Respondent();
                        respondent.setServerId(String.valueOf(centralRespondent.getRespondentId()));
                    }
                    respondent.setBusy(centralRespondent.isBusy());
                    respondent.setInitials(centralRespondent.getInitials());
                    respondent.setName(centralRespondent.getName());
                    respondent.setUsername(centralRespondent.getUsername());
                    respondent.setLoggedIn(centralRespondent.isLoggedIn());
                    respondent.setStatus(centralRespondent.getStatus());
                    respondent.setTelephone(centralRespondent.getTelephone());
                    respondent.setTwilioClient(centralRespondent.getTwilioUserName());
                    respondent.setLatitude(centralRespondent.getLatitude());
                    respondent.setLongitude(centralRespondent.getLongitude());
                    respondent.setLocationText(centralRespondent.getLocationText());
                    respondent.setLocationTime(centralRespondent.getLocationTime());
                    respondent.setRcDisplayName(centralRespondent.getRcDisplayName());
                    respondent.setRcName(centralRespondent.getRcName());

                    // The respondent is written before the link check, so a new respondent has a
                    // local id for the link row.
                    if (isUpdate)
                        respondentDao.update(respondent);
                    else {
                        LOG.trace("saveRespondents insert respondent,id:" + respondent.getServerId()+ "in group with id: "+serverGroupId);
                        respondentDao.insert(respondent);
                    }

                    // check whether link between respondent and respondent group exists, and if no, than create
                    List<RespondentInGroup> respondentInGroupList = respondentInGroupDao.queryBuilder().where(RespondentInGroupDao.Properties.RespondentGroupId.eq(respondentGroup.getId()),
                            RespondentInGroupDao.Properties.RespondentId.eq(respondent.getId())).list();
                    // A link is created only if none exists, so a respondent listed twice gets one
                    // link.
                    if (respondentInGroupList.isEmpty()) {
                        RespondentInGroup respondentInGroup = new RespondentInGroup();
                        respondentInGroup.setRespondent(respondent);
                        respondentInGroup.setRespondentGroup(respondentGroup);
                        respondentInGroupDao.insert(respondentInGroup);
                    }
                }
            }
        });
    }

    public Respondent getRespondentByInnerId(long respondentId) {
        return daoSession.getRespondentDao().load(respondentId);
    }

    /**
     * Empties each listed table through separate deleteAll calls with no surrounding transaction.
     * An exception partway leaves the earlier tables empty and the later ones intact.
     */
    public void clear() {
        daoSession.getUserDao().deleteAll();
        daoSession.getUserDetailsDao().deleteAll();
        daoSession.getRespondentInGroupDao().deleteAll();
        daoSession.getRespondentGroupDao().deleteAll();
        daoSession.getRespondentDao().deleteAll();
        daoSession.getActionDao().deleteAll();
        daoSession.getAlarmDetailsDao().deleteAll();
        daoSession.getAlarmDao().deleteAll();
        daoSession.getAlarmLogDao().deleteAll();
        daoSession.getAlarmNotificationDao().deleteAll();
        daoSession.getContactDao().deleteAll();
        daoSession.getReasonDao().deleteAll();
        daoSession.getReplyDao().deleteAll();
        daoSession.getTransferDao().deleteAll();
        daoSession.getResponseCenterMenuDao().deleteAll();
        daoSession.getCommandDao().deleteAll();
        daoSession.getResourceDao().deleteAll();
        daoSession.getObjectDao().deleteAll();
    }

    /**
     * Deletes one alarm and its child rows in a transaction. The alarm is looked up before the
     * transaction; an unknown id does nothing. Notification records are kept but unlinked by
     * setting their alarm to null, which makes them appear in
     * getAlarmNotificationForDeletedAlarms.
     */
    public void removeAlarm(String serverAlarmId) {
        LOG.trace("removeAlarm with server id:"+serverAlarmId);

        final AlarmDao alarmDao = daoSession.getAlarmDao();
        final AlarmDetailsDao alarmDetailsDao = daoSession.getAlarmDetailsDao();
        final AlarmLogDao alarmLogDao = daoSession.getAlarmLogDao();
        final ActionDao actionDao = daoSession.getActionDao();
        final ReasonDao reasonDao = daoSession.getReasonDao();
        final ContactDao contactDao = daoSession.getContactDao();
        final TransferDao transferDao = daoSession.getTransferDao();
        final ReplyDao replyDao = daoSession.getReplyDao();
        final AlarmNotificationDao alarmNotificationDao= daoSession.getAlarmNotificationDao();

        Alarm alarm = getAlarmByServerId(serverAlarmId);
        if (alarm != null) {
            final Alarm alarmToDelete = alarm;
            daoSession.runInTx(() -> {

                for (AlarmDetails alarmDetails : alarmToDelete.getAlarmDetailsList()) {
                    alarmDetailsDao.delete(alarmDetails);
                }
                for (AlarmLog alarmLog : alarmToDelete.getAlarmLogList()) {
                    alarmLogDao.delete(alarmLog);
                }
                for (Action action : alarmToDelete.getActionList()) {
                    actionDao.delete(action);
                }
                for (Reason reason : alarmToDelete.getReasonList()) {
                    reasonDao.delete(reason);
                }
                for (Contact contact : alarmToDelete.getContactList()) {
                    contactDao.delete(contact);
                }
                for (Transfer transfer : alarmToDelete.getTransferList()) {
                    transferDao.delete(transfer);
                }
                for (Reply reply : alarmToDelete.getReplyList()) {
                    replyDao.delete(reply);
                }
                // The notification list is reset first, so records created after the alarm was
                // loaded are unlinked too.
                alarmToDelete.resetAlarmNotificationList();
                for (AlarmNotification alarmNotification : alarmToDelete.getAlarmNotificationList()) {
                    alarmNotification.setAlarm(null);
                    alarmNotificationDao.update(alarmNotification);
                }

                alarmDao.delete(alarmToDelete);
            });
        }
    }
    
    /**
     * Replaces the whole menu table with the given items in one transaction; the list must be
     * non-null. Each item keeps its order value, which getResponseCenterMenuItems sorts on.
     */
    public void saveCentralResponseCenterMenu(ArrayList<CentralMenuItem> menu) {
        daoSession.runInTx(() -> {
            // remove all current menu items
            ResponseCenterMenuDao responseCenterMenuDao = daoSession.getResponseCenterMenuDao();
            responseCenterMenuDao.deleteAll();
            // insert new menu items
            for (CentralMenuItem centralMenuItem : menu) {
                ResponseCenterMenu menuItem = new ResponseCenterMenu();
                menuItem.setTitle(centralMenuItem.getTitle());
                menuItem.setAndroidApp(centralMenuItem.getAndroidApp());
                menuItem.setIosApp(centralMenuItem.getIosApp());
                menuItem.setExternalUrl(centralMenuItem.getExternalUrl());
                menuItem.setInternalUrl(centralMenuItem.getInternalUrl());
                menuItem.setOrder(centralMenuItem.getOrder());
                responseCenterMenuDao.insert(menuItem);
            }
        });
    }

    /**
     * Same full replacement for the response-model menu items.
     */
    public void saveResponseCenterMenu(ArrayList<ResponseCenterMenuItem> menu) {
        daoSession.runInTx(() -> {
            // remove all current menu items
            ResponseCenterMenuDao responseCenterMenuDao = daoSession.getResponseCenterMenuDao();
            responseCenterMenuDao.deleteAll();
            // insert new menu items
            for (ResponseCenterMenuItem centralMenuItem : menu) {
                ResponseCenterMenu menuItem = new ResponseCenterMenu();
                menuItem.setTitle(centralMenuItem.getTitle());
                menuItem.setAndroidApp(centralMenuItem.getAndroidApp());
                menuItem.setIosApp(centralMenuItem.getIosApp());
                menuItem.setExternalUrl(centralMenuItem.getExternalUrl());
                menuItem.setInternalUrl(centralMenuItem.getInternalUrl());
                menuItem.setOrder(centralMenuItem.getOrder());
                responseCenterMenuDao.insert(menuItem);
            }
        });
    }

    /**
     * Menu items sorted by order, without those that have no Android app, external URL or internal
     * URL. An item with only an iOS app is dropped.
     */
    public List<ResponseCenterMenu> getResponseCenterMenuItems() {
        List<ResponseCenterMenu> allMenuItems = daoSession.getResponseCenterMenuDao().queryBuilder().orderAsc(ResponseCenterMenuDao.Properties.Order).list();
        List<ResponseCenterMenu> menuItems = new ArrayList<>();
        for (ResponseCenterMenu menuItem : allMenuItems) {
            if (!(TextUtils.isEmpty(menuItem.getAndroidApp()) && TextUtils.isEmpty(menuItem.getExternalUrl()) && TextUtils.isEmpty(menuItem.getInternalUrl())))
                menuItems.add(menuItem);
        }
        return menuItems;
    }

    /**
     * Only resources with at least one telephone column set. saveCentralResources leaves a column
     * null when the phone is empty, so a resource with three empty phones is stored but never
     * returned here.
     */
    public List<Resource> getResources() {
        return daoSession.getResourceDao().queryBuilder().whereOr(ResourceDao.Properties.Telephone1.isNotNull(), ResourceDao.Properties.Telephone2.isNotNull(), ResourceDao.Properties.Telephone3.isNotNull()).list();
    }

    /**
     * Counts every resource, including those without a phone, so this can be true while
     * getResources returns an empty list.
     */
    public boolean areThereResources() {
        return daoSession.getResourceDao().queryBuilder().count() > 0;
    }

    /**
     * Replaces all resources in one transaction; the list must be non-null. The DAO variable name
     * aside, it works on the resource table.
     */
    public void saveCentralResources(ArrayList<CentralResource> resources) {
        daoSession.runInTx(() -> {
            // remove all current resources
            ResourceDao responseCenterMenuDao = daoSession.getResourceDao();
            responseCenterMenuDao.deleteAll();
            // insert new resources
            for (CentralResource centralResource : resources) {
                Resource resource = new Resource();
                resource.setName(centralResource.getName());
                resource.setRelation(centralResource.getRelation());
                if (!TextUtils.isEmpty(centralResource.getTelephone1()))
                    resource.setTelephone1(centralResource.getTelephone1());
                if (!TextUtils.isEmpty(centralResource.getTelephone2()))
                    resource.setTelephone2(centralResource.getTelephone2());
                if (!TextUtils.isEmpty(centralResource.getTelephone3()))
                    resource.setTelephone3(centralResource.getTelephone3());
                responseCenterMenuDao.insert(resource);
            }
        });
    }

    /**
     * Updates the level and the sound when given; a null level or empty sound leaves the stored
     * value. Then it deletes the alarm's notification records. With no record left, the alarm is
     * again returned by getAlarmsWithTypesWithoutNotifications unless its level is 0. Returns
     * false when the server id is unknown.
     */
    public boolean remindAlarm(String serverAlarmId, Integer alarmLevel, String useSound) {
        final AlarmDao alarmDao = daoSession.getAlarmDao();
        Alarm alarm = getAlarmByServerId(serverAlarmId);
        if (alarm != null) {
            final Alarm alarmToChange = alarm;
            daoSession.runInTx(() -> {
                if (alarmLevel != null)
                    alarmToChange.setLevel(alarmLevel);
                if (!TextUtils.isEmpty(useSound))
                    alarmToChange.setUseSound(useSound);
                alarmDao.update(alarmToChange);
                // remove alarm notification
                alarmToChange.resetAlarmNotificationList();
                if (alarmToChange.getAlarmNotificationList() != null) {
                    removeAlarmNotifications(alarmToChange.getAlarmNotificationList());
                    alarmToChange.resetAlarmNotificationList();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Only alarms in the my-responsibility category count here.
     */
    public boolean hasActiveAlarms() {
        long countOfActiveAlarms = daoSession.getAlarmDao().queryBuilder().where(AlarmDao.Properties.Category.eq(AlarmCategory.AlarmMyResponsibility.getValue())).buildCount().count();
        return countOfActiveAlarms > 0;
    }

    /**
     * Replaces all objects and their actions in one transaction. insert returns the new row id,
     * which becomes each action's object id. A null or empty list just clears both tables.
     */
    public void saveObjects(final ArrayList<com.obrazo.reception.model.response.Object> objects) {
        daoSession.runInTx(() -> {
            ObjectDao objectDao = daoSession.getObjectDao();
            objectDao.deleteAll();
            ObjectActionDao objectActionDao = daoSession.getObjectActionDao();
            objectActionDao.deleteAll();
            if (objects != null && !objects.isEmpty())
                for (com.obrazo.reception.model.response.Object object : objects) {
                    com.obrazo.reception.storage.database.greeendao.Object object1 = new com.obrazo.reception.storage.database.greeendao.Object();
                    object1.setTitle(object.getTitle());
                    long objectId = objectDao.insert(object1);
                    for (ObjectAction objectAction : object.getObjectActions()) {
                        com.obrazo.reception.storage.database.greeendao.ObjectAction objectAction1 = new com.obrazo.reception.storage.database.greeendao.ObjectAction();
                        objectAction1.setObjectId(objectId);
                        objectAction1.setTranslationKey(objectAction.getTranslationkey());
                        objectAction1.setUrl(objectAction.getUrl());
                        objectActionDao.insert(objectAction1);
                    }
                }
        });
    }

    /**
     * Calling getObjectActions loads and caches each object's actions, so the returned objects
     * carry them without later queries.
     */
    public List<com.obrazo.reception.storage.database.greeendao.Object> getObjects() {
        List<com.obrazo.reception.storage.database.greeendao.Object> objects = daoSession.getObjectDao().loadAll();
        for (com.obrazo.reception.storage.database.greeendao.Object object : objects) {
            object.getObjectActions();
        }
        return objects;
    }

    /**
     * True when the object table has any row.
     */
    public boolean areThereObjects() {
        return daoSession.getObjectDao().count() > 0;
    }

    /**
     * Replaces the user notes of one alarm in a transaction; an unknown alarm changes nothing. A
     * null list deletes the existing notes and adds none. The alarm's cached note list is reset
     * only when a list was given.
     */
    public void saveUserNotesForAlarm(String serverAlarmId, List<CentralUserNote> centralUserNoteList) {
        daoSession.runInTx(() -> {
            Alarm alarm = getAlarmByServerId(serverAlarmId);
            if (alarm != null) {
                UserNoteDao userNoteDao = daoSession.getUserNoteDao();
                List<UserNote> existingNotes = userNoteDao.queryBuilder().where(UserNoteDao.Properties.AlarmId.eq(alarm.getId())).list();
                if (!existingNotes.isEmpty())
                    for (UserNote existingNote : existingNotes) {
                        userNoteDao.delete(existingNote);
                    }
                if (centralUserNoteList != null) {
                    for (CentralUserNote centralUserNote : centralUserNoteList) {
                        UserNote userNote = new UserNote();
                        userNote.setAdminId(centralUserNote.getAdminId());
                        userNote.setAdminName(centralUserNote.getAdminName());
                        userNote.setAlarm(alarm);
                        userNote.setNote(centralUserNote.getNote());
                        userNote.setCreated(centralUserNote.getCreated());
                        userNote.setLastUpdated(centralUserNote.getLastUpdated());
                        userNote.setUid(centralUserNote.getUid());
                        userNote.setUserId(String.valueOf(centralUserNote.getUserId()));
                        userNoteDao.insert(userNote);
                    }
                    alarm.resetUserNoteList();
                }
            }
        });
    }

    /**
     * Notes of the alarm ordered by local id ascending; null, not an empty list, when the alarm is
     * unknown.
     */
    public List<UserNote> getUserNotesForAlarm(String serverAlarmId) {
        List<UserNote> userNotes = null;
        Alarm alarm = getAlarmByServerId(serverAlarmId);
        if (alarm != null) {
            UserNoteDao userNoteDao = daoSession.getUserNoteDao();
            userNotes = userNoteDao.queryBuilder().where(UserNoteDao.Properties.AlarmId.eq(alarm.getId())).orderAsc(UserNoteDao.Properties.Id).list();
        }
        return userNotes;
    }

}
