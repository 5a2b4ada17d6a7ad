package com.oblatro.bankfusion.subsystem.task.mbean.impl;

import com.fennomex.bankfusion.bo.refimpl.IBOOrganisationGroupUser;
import com.fennomex.bankfusion.core.SimplePersistentObject;
import com.fennomex.bankfusion.services.AbstractService;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.oblatro.bankfusion.subsystem.task.ITaskService;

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
 * The server's task service, "TaskService". A task notification addressed to a group reaches the group's users
 * (recipient provider 8); the service keeps those recipients by group name, and reviews them when the
 * security administration changes a group's users. They start again empty when the service starts.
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

    /** the users that the notifications to a group reach, by group name */
    private final Map<String, List<String>> groupRecipients = new ConcurrentHashMap<String, List<String>>();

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
}
