package com.oblatro.bankfusion.subsystem.security.runtime.sql;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.SimplePersistentObject;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.BankFusionMessages;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.oblatro.bankfusion.subsystem.security.common.impl.SecurityTreeObject;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.SecurityGUIDataProvider;

import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The look-ups of the security administration commands. The workbench names a group or a permission by its ID
 * (the boID of its row) or, where it has no ID for it, by its name; these queries turn either form into the ID
 * in the tables, and refuse a group or permission that exists in neither form.
 */
public final class SecuritySqlQueries {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(SecuritySqlQueries.class.getName());

    /** the event: group {0} does not exist */
    public static final int GROUP_NOT_FOUND = 11400270;

    /** the event: permission {0} does not exist */
    public static final int PERMISSION_NOT_FOUND = 11400271;

    private SecuritySqlQueries() {
    }

    /**
     * Replaces the group and permission IDs of the tree objects with the IDs in the tables: the group by its ID or
     * its name, the permission by its ID or, for a permission node, its name.
     *
     * @param treeObjects SecurityTreeObjects
     * @throws BankFusionException for a group or permission that does not exist
     */
    public static void populateIds(List treeObjects, IPersistenceObjectsFactory factory) {
        for (Object element : treeObjects) {
            final SecurityTreeObject treeObject = (SecurityTreeObject) element;
            if (treeObject.getGroupID() != null || treeObject.getGroupName() != null) {
                treeObject.setGroupID(getGroupId(treeObject.getGroupID(), treeObject.getGroupName(), factory));
            }
            final String permissionName = treeObject.getObjectTypeId() == SecurityGUIDataProvider.PERMISSION
                    ? treeObject.getObjectName() : null;
            if (treeObject.getPermissionID() != null || permissionName != null) {
                treeObject.setPermissionID(getPermissionId(treeObject.getPermissionID(), permissionName, factory));
            }
        }
    }

    /**
     * @return the ID of the group with the ID or, if there is none, of the (first) group of the name
     * @throws BankFusionException if there is no such group
     */
    public static String getGroupId(String groupId, String groupName, IPersistenceObjectsFactory factory) {
        return getId("OrganisationGroup", "WHERE f_GROUPNAME=?", groupId, groupName, GROUP_NOT_FOUND, factory);
    }

    /**
     * @return the ID of the permission with the ID or, if there is none, of the permission of the name
     * @throws BankFusionException if there is no such permission
     */
    public static String getPermissionId(String permissionId, String permissionName,
            IPersistenceObjectsFactory factory) {
        return getId("Permission", "WHERE f_PERMISSIONNAME=?", permissionId, permissionName, PERMISSION_NOT_FOUND,
                factory);
    }

    private static String getId(String boName, String byName, String id, String name, int notFound,
            IPersistenceObjectsFactory factory) {
        if (id != null && factory.findByPrimaryKey(boName, id, true) != null) {
            return id;
        }
        if (name != null) {
            final SimplePersistentObject named = factory.findFirstByQuery(boName, byName,
                    Collections.singletonList(name), true);
            if (named != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(boName + " " + name + " has the ID " + named.getBoID());
                }
                return named.getBoID();
            }
        }
        final Object[] arguments = { id != null ? id : name };
        throw new BankFusionException(notFound, BankFusionMessages.getFormattedMessage(notFound, arguments));
    }
}
