package com.oblatro.bankfusion.subsystem.task.mbean.impl;

import com.fennomex.bankfusion.bo.refimpl.IBOOrganisationGroupUser;
import com.fennomex.bankfusion.bo.refimpl.IBOPersistedMicroflow;
import com.fennomex.bankfusion.bo.refimpl.IBOTask;
import com.fennomex.bankfusion.bo.refimpl.IBOTaskGroup;
import com.fennomex.bankfusion.bo.refimpl.IBOTaskList;
import com.fennomex.bankfusion.core.SimplePersistentObject;
import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.services.AbstractService;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.tasks.ITask;
import com.fennomex.bankfusion.tasks.messaging.ITaskMessage;
import com.fennomex.bankfusion.utils.GUIDGen;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.BankFusionMessages;
import com.oblatro.bankfusion.common.util.BankFusionIOSupport;
import com.oblatro.bankfusion.subsystem.microflow.runtime.exception.MicroflowIsParkedException;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.task.ITaskService;
import com.oblatro.bankfusion.subsystem.task.runtime.impl.Task;
import com.oblatro.bankfusion.subsystem.task.runtime.impl.TasksPersistenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The server's task service, "TaskService".
 * <p>
 * It raises the tasks of microflows. A raised task is a Task row in a TaskList of a TaskGroup; when the task
 * requires parking (see {@link Task}), the microflow the thread runs is parked first: the Java-serialized
 * microflow manager of the run is stored as f_CLASSDATA of a PersistedMicroflow row whose f_MICROFLOWID is the
 * runtime ID of the run (with no step stack yet), the TaskGroup refers to that row, the run leaves the user
 * session and a {@link MicroflowIsParkedException} ends it.
 * <p>
 * A task notification addressed to a group reaches the group's users (recipient provider 8); the service keeps
 * those recipients by group name, and reviews them when the security administration changes a group's users.
 * They start again empty when the service starts.
 */
public class TaskService extends AbstractService implements ITaskService {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(TaskService.class.getName());

    public static final String TASK_SERVICE = "TaskService";

    /** the recipient provider that resolves a group to its users */
    public static final int GROUP_RECIPIENT_PROVIDER = 8;

    /** the key of the group's name in the filter of a review */
    public static final String GROUP_FILTER = "groupId";

    /** the event of a parked microflow */
    public static final int MICROFLOW_PARKED = 11000001;

    /** the users that the notifications to a group reach, by group name */
    private final Map<String, List<String>> groupRecipients = new ConcurrentHashMap<String, List<String>>();

    /**
     * @return the server's task service
     */
    public static TaskService getInstance() {
        return (TaskService) ServiceManagerFactory.getInstance().getServiceManager().getServiceForName(TASK_SERVICE);
    }

    @Override
    protected String getServiceName() {
        return TASK_SERVICE;
    }

    @Override
    public void start() {
        groupRecipients.clear();
        super.start();
    }

    /**
     * For provider 8, reads again the users of the groups of the name in the filter ("groupId"); other providers
     * keep no recipients to review.
     */
    public void reviewNotificationRecipients(int recipientProviderId, Map<String, Object> filter,
            IPersistenceObjectsFactory factory) {
        if (recipientProviderId != GROUP_RECIPIENT_PROVIDER) {
            if (logger.isDebugEnabled()) {
                logger.debug("No recipients of provider " + recipientProviderId + " to review");
            }
            return;
        }
        final String groupName = (String) filter.get(GROUP_FILTER);
        final Set<String> users = new LinkedHashSet<String>();
        for (Object group : factory.findByQuery("OrganisationGroup", "WHERE f_GROUPNAME=?",
                Collections.singletonList(groupName), null, true)) {
            for (Object member : factory.findByQuery("OrganisationGroupUser", "WHERE f_GROUPID=?",
                    Collections.singletonList(((SimplePersistentObject) group).getBoID()),
                    Collections.singletonList("f_USERNAME"), true)) {
                users.add(((IBOOrganisationGroupUser) member).getF_USERNAME());
            }
        }
        groupRecipients.put(groupName, Collections.unmodifiableList(new ArrayList<String>(users)));
        if (logger.isDebugEnabled()) {
            logger.debug("Task notifications to group " + groupName + " reach " + users);
        }
    }

    /**
     * @return the users that task notifications to the group reach, by name, as last reviewed; empty if never
     *         reviewed
     */
    public List<String> getNotificationRecipients(String groupName) {
        final List<String> users = groupRecipients.get(groupName);
        return users == null ? Collections.<String>emptyList() : users;
    }

    public ITask createTask(String taskName) {
        return new Task(GUIDGen.getNewGUID(), taskName);
    }

    public void raiseTask(ITask task) {
        final Task raised = (Task) task;
        final IPersistenceObjectsFactory factory = BankFusionThreadLocal.getPersistanceFactory();
        final String runtimeMFId = BankFusionThreadLocal.getRuntimeMFId();
        final boolean parking = raised.isParkingRequired() || raised.isParkingRequiredImmediately();
        final String persistedMicroflowId = parking ? parkMicroflow(runtimeMFId, factory) : null;

        final IBOTaskGroup taskGroup = (IBOTaskGroup) factory.getStatelessNewInstance("TaskGroup");
        taskGroup.setF_PERSISTEDMICROFLOWID(persistedMicroflowId);
        factory.create("TaskGroup", taskGroup);
        final IBOTaskList taskList = (IBOTaskList) factory.getStatelessNewInstance("TaskList");
        taskList.setF_TASKGROUPID(taskGroup.getBoID());
        factory.create("TaskList", taskList);
        final IBOTask taskBO = (IBOTask) factory.getStatelessNewInstance("Task");
        taskBO.setBoID(raised.getTaskId());
        taskBO.setF_TASKLISTID(taskList.getBoID());
        taskBO.setF_NAME(raised.getName());
        taskBO.setF_COMMENT(raised.getComment());
        taskBO.setF_ALLCOMMENTS(raised.getComment());
        taskBO.setF_DETAILS(BankFusionIOSupport.convertToBytes(raised.getDetails()));
        factory.create("Task", taskBO);
        if (logger.isDebugEnabled()) {
            logger.debug("Task " + raised.getName() + " raised as " + raised.getTaskId() + " by microflow "
                    + runtimeMFId + (parking ? ", which is parked" : ""));
        }
        if (parking) {
            throw new MicroflowIsParkedException(MICROFLOW_PARKED, BankFusionMessages.getInstance()
                    .getFormattedEventMessage(MICROFLOW_PARKED, new Object[] { runtimeMFId }), runtimeMFId);
        }
    }

    /**
     * Stores the state of the run as its PersistedMicroflow row, a new one or the one of an earlier parking, and
     * removes the run from the user session.
     *
     * @return the ID of the PersistedMicroflow row
     */
    private String parkMicroflow(String runtimeMFId, IPersistenceObjectsFactory factory) {
        final IUserSession userSession = BankFusionThreadLocal.getUserSession();
        final byte[] state = BankFusionIOSupport.convertToBytes(userSession.getMFInstance(runtimeMFId));
        IBOPersistedMicroflow persistedMicroflow = new TasksPersistenceHelper().getIBOPersistedMicroflowByMfId(
                runtimeMFId, factory);
        if (persistedMicroflow == null) {
            persistedMicroflow = (IBOPersistedMicroflow) factory.getStatelessNewInstance("PersistedMicroflow");
            persistedMicroflow.setF_MICROFLOWID(runtimeMFId);
            persistedMicroflow.setF_CLASSDATA(state);
            persistedMicroflow.setF_STACKSTEPS(new byte[0]);
            factory.create("PersistedMicroflow", persistedMicroflow);
        } else {
            persistedMicroflow.setF_CLASSDATA(state);
        }
        userSession.removeRuntimeMFId(runtimeMFId, BankFusionThreadLocal.getBankFusionEnvironment());
        return persistedMicroflow.getBoID();
    }

    public boolean isTaskRaisable(ITask task) {
        for (ITaskMessage message : task.getTaskMessages().getCollection()) {
            if (message.getRecipientList() != null && !message.getRecipientList().isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
