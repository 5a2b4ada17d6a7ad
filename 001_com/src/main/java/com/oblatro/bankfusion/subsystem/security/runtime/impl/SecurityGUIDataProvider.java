package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.bo.refimpl.IBOCategory;
import com.fennomex.bankfusion.bo.refimpl.IBOFunctionalAreaPermission;
import com.fennomex.bankfusion.bo.refimpl.IBOGroupPermission;
import com.fennomex.bankfusion.bo.refimpl.IBOObjAccessPolicy;
import com.fennomex.bankfusion.bo.refimpl.IBOOrganisationGroup;
import com.fennomex.bankfusion.bo.refimpl.IBOOrganisationGroupUser;
import com.fennomex.bankfusion.bo.refimpl.IBOPermission;
import com.fennomex.bankfusion.bo.refimpl.IBOResource;
import com.fennomex.bankfusion.bo.refimpl.IBOResourcePermission;
import com.fennomex.bankfusion.persistence.services.repository.IRepositoryService;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.security.common.impl.SecurityTreeObject;
import com.oblatro.bankfusion.subsystem.security.common.impl.SecurityTreePathElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The security trees of the workbench, read from the tables User, OrganisationGroup and Permission and from the
 * relations between them and the artefacts: OrganisationGroupUser, GroupPermission, ResourcePermission,
 * FunctionalAreaPermission and ObjAccessPolicy.
 * <p>
 * The relations are kept in the static search lists, read once by {@link #initialise} and kept in step by the
 * administration commands, which add what they create and remove what they delete. The users, groups and
 * permissions are read afresh for every tree, and a relation to one that no longer exists is not shown.
 * <p>
 * There are three trees, by the type of their root: 1 the users (a user, then its groups, then their
 * permissions), 2 the groups (a group, then its users and its permissions) and 3 the permissions (a permission,
 * then its groups, then their users). A permission leads on to the artefacts it guards (microflows, type 10, and
 * functional areas, type 31) and to its business object access policies (type 4). A path into a tree is a list of
 * SecurityTreePathElements, the first one a child of the root; each node on it is matched by type and ID.
 */
public class SecurityGUIDataProvider {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(SecurityGUIDataProvider.class.getName());

    /** the types of the nodes, and of the roots of the trees (1, 2 and 3) */
    public static final int USER = 1;

    public static final int GROUP = 2;

    public static final int PERMISSION = 3;

    public static final int BO_ACCESS_POLICY = 4;

    public static final int MICROFLOW = 10;

    public static final int FUNCTIONAL_AREA = 31;

    /** the Resource type of microflows */
    static final int MICROFLOW_RESOURCE_TYPE = 1;

    public static final List<IBOOrganisationGroupUser> searchListUserGroup = Collections
            .synchronizedList(new ArrayList<IBOOrganisationGroupUser>());

    public static final List<IBOGroupPermission> searchListGroupPerm = Collections
            .synchronizedList(new ArrayList<IBOGroupPermission>());

    public static final List<IBOResourcePermission> searchListResourcePerm = Collections
            .synchronizedList(new ArrayList<IBOResourcePermission>());

    public static final List<IBOFunctionalAreaPermission> searchListPermissionFunArea = Collections
            .synchronizedList(new ArrayList<IBOFunctionalAreaPermission>());

    public static final List<IBOObjAccessPolicy> searchListBoObjAccessPolicy = Collections
            .synchronizedList(new ArrayList<IBOObjAccessPolicy>());

    private static boolean initialised;

    /** the users, groups and permissions of this provider's trees, by ID */
    private Set<String> users;

    private Map<String, IBOOrganisationGroup> groups;

    private Map<String, IBOPermission> permissions;

    /**
     * @param environment the environment of the calling command
     */
    public SecurityGUIDataProvider(BankFusionEnvironment environment) {
        initialise(environment);
    }

    /**
     * Reads the relations into the search lists, the first time only, through the persistence factory of the
     * thread.
     *
     * @param environment the environment of the calling command
     */
    public static synchronized void initialise(BankFusionEnvironment environment) {
        if (initialised) {
            return;
        }
        final IPersistenceObjectsFactory factory = BankFusionThreadLocal.getPersistanceFactory();
        load(searchListUserGroup, "OrganisationGroupUser", factory);
        load(searchListGroupPerm, "GroupPermission", factory);
        load(searchListResourcePerm, "ResourcePermission", factory);
        load(searchListPermissionFunArea, "FunctionalAreaPermission", factory);
        load(searchListBoObjAccessPolicy, "ObjAccessPolicy", factory);
        initialised = true;
        if (logger.isInfoEnabled()) {
            logger.info("Security relations read: " + searchListUserGroup.size() + " group users, "
                    + searchListGroupPerm.size() + " group permissions, " + searchListResourcePerm.size()
                    + " resource permissions, " + searchListPermissionFunArea.size()
                    + " functional area permissions, " + searchListBoObjAccessPolicy.size() + " access policies");
        }
    }

    private static void load(List list, String boName, IPersistenceObjectsFactory factory) {
        final List rows = factory.findAll(boName, null, true);
        synchronized (list) {
            list.clear();
            list.addAll(rows);
        }
    }

    public static void removeUserGroupFromCache(String userName, String groupId) {
        searchListUserGroup.removeIf(row -> same(row.getF_USERNAME(), userName) && same(row.getF_GROUPID(), groupId));
    }

    public static void removeGroupPermissionFromCache(String groupId, String permissionId) {
        searchListGroupPerm
                .removeIf(row -> same(row.getF_GROUPID(), groupId) && same(row.getF_PERMISSIONID(), permissionId));
    }

    public static void removeFunAreaPermissionFromCache(String permissionId, String functionalAreaId) {
        searchListPermissionFunArea.removeIf(row -> same(row.getF_PERMISSIONID(), permissionId)
                && same(row.getF_FUNCTIONALAREAID(), functionalAreaId));
    }

    public static void removePermissionResourceFromCache(String permissionId, String resourceId) {
        searchListResourcePerm.removeIf(
                row -> same(row.getF_PERMISSIONID(), permissionId) && same(row.getF_RESOURCEID(), resourceId));
    }

    public static void removeObjAccessPolicyFromCache(String policyId) {
        searchListBoObjAccessPolicy.removeIf(row -> same(row.getBoID(), policyId));
    }

    /**
     * @param rootType the tree: 1 users, 2 groups, 3 permissions
     * @param path the nodes to open below the root, or null
     * @return the root, whose members are the top nodes of the tree, with the nodes on the path opened
     * @throws IllegalArgumentException for an unknown tree or a path that is not in it
     */
    public ArrayList getTree(int rootType, List path) {
        final ArrayList<SecurityTreeObject> tree = new ArrayList<SecurityTreeObject>();
        tree.add(open(rootType, path)[0]);
        return tree;
    }

    /**
     * @param rootType the tree: 1 users, 2 groups, 3 permissions
     * @param path the nodes from the top of the tree to the node wanted; the root if null or empty
     * @return the node at the end of the path, whose members are its children
     * @throws IllegalArgumentException for an unknown tree or a path that is not in it
     */
    public ArrayList getChildren(int rootType, List path) {
        final ArrayList<SecurityTreeObject> children = new ArrayList<SecurityTreeObject>();
        children.add(open(rootType, path)[1]);
        return children;
    }

    /**
     * @return the root and the last node of the path, each node on the path with its children
     */
    private SecurityTreeObject[] open(int rootType, List path) {
        final SecurityTreeObject root = new SecurityTreeObject(rootType, null, null);
        switch (rootType) {
        case USER:
            root.setObjectName("Users");
            root.setMembers(userNodes(getUsers()));
            break;
        case GROUP:
            root.setObjectName("Groups");
            root.setMembers(groupNodes(getGroups().keySet()));
            break;
        case PERMISSION:
            root.setObjectName("Permissions");
            root.setMembers(permissionNodes(getPermissions().keySet()));
            break;
        default:
            throw new IllegalArgumentException("There is no security tree of type " + rootType);
        }
        SecurityTreeObject parent = root;
        if (path != null) {
            for (Object element : path) {
                final SecurityTreePathElement step = (SecurityTreePathElement) element;
                SecurityTreeObject node = null;
                for (SecurityTreeObject member : parent.getMembers()) {
                    if (member.getObjectTypeId() == step.getObjectTypeId()
                            && same(member.getObjectID(), step.getObjectID())) {
                        node = member;
                        break;
                    }
                }
                if (node == null) {
                    throw new IllegalArgumentException("No " + step + " under " + parent.getObjectName());
                }
                node.setMembers(children(parent, node));
                parent = node;
            }
        }
        return new SecurityTreeObject[] { root, parent };
    }

    /**
     * @return the children of the node, which depend on the node above it
     */
    private List<SecurityTreeObject> children(SecurityTreeObject parent, SecurityTreeObject node) {
        final List<SecurityTreeObject> children = new ArrayList<SecurityTreeObject>();
        switch (node.getObjectTypeId()) {
        case USER:
            for (SecurityTreeObject group : groupNodes(groupsOfUser(node.getObjectID()))) {
                group.setUserName(node.getObjectID());
                children.add(group);
            }
            break;
        case GROUP:
            if (parent.getObjectTypeId() != USER) {
                for (SecurityTreeObject user : userNodes(usersOfGroup(node.getObjectID()))) {
                    user.setGroupID(node.getGroupID());
                    user.setGroupName(node.getGroupName());
                    children.add(user);
                }
            }
            if (parent.getObjectTypeId() != PERMISSION) {
                for (SecurityTreeObject permission : permissionNodes(permissionsOfGroup(node.getObjectID()))) {
                    permission.setGroupID(node.getGroupID());
                    permission.setGroupName(node.getGroupName());
                    children.add(permission);
                }
            }
            break;
        case PERMISSION:
            if (parent.getObjectTypeId() != GROUP) {
                for (SecurityTreeObject group : groupNodes(groupsOfPermission(node.getObjectID()))) {
                    group.setPermissionID(node.getObjectID());
                    children.add(group);
                }
            }
            children.addAll(artefactsOfPermission(MICROFLOW, node.getObjectID()));
            children.addAll(artefactsOfPermission(FUNCTIONAL_AREA, node.getObjectID()));
            children.addAll(policiesOfPermission(node.getObjectID(),
                    parent.getObjectTypeId() == GROUP ? parent.getObjectID() : null));
            break;
        default:
            break;
        }
        return children;
    }

    /**
     * @param artefactType 10 microflows (ResourcePermission), 31 functional areas (FunctionalAreaPermission)
     * @return the artefacts of the type that the permission guards
     */
    static List<SecurityTreeObject> artefactsOfPermission(int artefactType, String permissionId) {
        final List<SecurityTreeObject> artefacts = new ArrayList<SecurityTreeObject>();
        if (artefactType == MICROFLOW) {
            for (IBOResourcePermission row : copy(searchListResourcePerm)) {
                if (same(row.getF_PERMISSIONID(), permissionId)) {
                    artefacts.add(artefactNode(MICROFLOW, row.getF_RESOURCEID(), permissionId));
                }
            }
        } else if (artefactType == FUNCTIONAL_AREA) {
            for (IBOFunctionalAreaPermission row : copy(searchListPermissionFunArea)) {
                if (same(row.getF_PERMISSIONID(), permissionId)) {
                    artefacts.add(artefactNode(FUNCTIONAL_AREA, row.getF_FUNCTIONALAREAID(), permissionId));
                }
            }
        } else {
            throw new IllegalArgumentException("Unknown artefact type " + artefactType);
        }
        return artefacts;
    }

    /**
     * @param artefactType 10 a microflow (its name the display name of its Resource), 31 a functional area (a
     *            menu category, its name the category's description)
     * @return the node of the artefact, with the permission's ID
     */
    static SecurityTreeObject artefactNode(int artefactType, String artefactId, String permissionId) {
        String name = null;
        if (artefactType == MICROFLOW) {
            final IRepositoryService repository = (IRepositoryService) ServiceManagerFactory.getInstance()
                    .getServiceManager().getServiceForName("RepositoryService");
            final IBOResource resource = repository.getResource(artefactId, MICROFLOW_RESOURCE_TYPE, true);
            name = resource == null ? null : resource.getF_DISPLAYNAME();
        } else {
            final IBOCategory category = (IBOCategory) BankFusionThreadLocal.getPersistanceFactory()
                    .findByPrimaryKey("Category", artefactId, true);
            name = category == null ? null : category.getF_DESCRIPTION();
        }
        final SecurityTreeObject node = new SecurityTreeObject(artefactType, artefactId,
                name == null ? artefactId : name);
        node.setArtefactID(artefactId);
        node.setPermissionID(permissionId);
        return node;
    }

    /**
     * @param groupId the group of the policies, or null for those of every group
     * @return the business object access policies of the permission
     */
    private List<SecurityTreeObject> policiesOfPermission(String permissionId, String groupId) {
        final List<SecurityTreeObject> policies = new ArrayList<SecurityTreeObject>();
        for (IBOObjAccessPolicy row : copy(searchListBoObjAccessPolicy)) {
            if (same(row.getF_PERMISSIONNAME(), permissionId)
                    && (groupId == null || same(row.getF_GROUPNAME(), groupId))) {
                final SecurityTreeObject node = new SecurityTreeObject(BO_ACCESS_POLICY, row.getBoID(),
                        row.getF_OBJNAME());
                node.setPermissionID(permissionId);
                node.setGroupID(row.getF_GROUPNAME());
                node.setObjAccessPolicyAttrName(row.getF_ATTRNAME());
                node.setObjAccessPolicyComparator(row.getF_COMPARATOR());
                node.setObjAccessPolicyFlag(row.getF_FLAG());
                node.setObjAccessPolicyValue(row.getF_VALUE());
                policies.add(node);
            }
        }
        return policies;
    }

    private List<SecurityTreeObject> userNodes(Iterable<String> userNames) {
        final List<SecurityTreeObject> nodes = new ArrayList<SecurityTreeObject>();
        for (String userName : userNames) {
            final SecurityTreeObject node = new SecurityTreeObject(USER, userName, userName);
            node.setUserName(userName);
            nodes.add(node);
        }
        return nodes;
    }

    private List<SecurityTreeObject> groupNodes(Iterable<String> groupIds) {
        final List<SecurityTreeObject> nodes = new ArrayList<SecurityTreeObject>();
        for (String groupId : groupIds) {
            final IBOOrganisationGroup group = getGroups().get(groupId);
            final SecurityTreeObject node = new SecurityTreeObject(GROUP, groupId, group.getF_GROUPDISPLAYNAME());
            node.setGroupID(groupId);
            node.setGroupName(group.getF_GROUPNAME());
            nodes.add(node);
        }
        return nodes;
    }

    private List<SecurityTreeObject> permissionNodes(Iterable<String> permissionIds) {
        final List<SecurityTreeObject> nodes = new ArrayList<SecurityTreeObject>();
        for (String permissionId : permissionIds) {
            final SecurityTreeObject node = new SecurityTreeObject(PERMISSION, permissionId,
                    getPermissions().get(permissionId).getF_PERMISSIONNAME());
            node.setPermissionID(permissionId);
            nodes.add(node);
        }
        return nodes;
    }

    /*
     * The relations, in the order of the users, groups and permissions, without those whose other end no longer
     * exists.
     */

    private Set<String> groupsOfUser(String userName) {
        final Set<String> related = new LinkedHashSet<String>();
        for (IBOOrganisationGroupUser row : copy(searchListUserGroup)) {
            if (same(row.getF_USERNAME(), userName)) {
                related.add(row.getF_GROUPID());
            }
        }
        return ordered(getGroups().keySet(), related);
    }

    private Set<String> usersOfGroup(String groupId) {
        final Set<String> related = new LinkedHashSet<String>();
        for (IBOOrganisationGroupUser row : copy(searchListUserGroup)) {
            if (same(row.getF_GROUPID(), groupId)) {
                related.add(row.getF_USERNAME());
            }
        }
        return ordered(getUsers(), related);
    }

    private Set<String> permissionsOfGroup(String groupId) {
        final Set<String> related = new LinkedHashSet<String>();
        for (IBOGroupPermission row : copy(searchListGroupPerm)) {
            if (same(row.getF_GROUPID(), groupId)) {
                related.add(row.getF_PERMISSIONID());
            }
        }
        return ordered(getPermissions().keySet(), related);
    }

    private Set<String> groupsOfPermission(String permissionId) {
        final Set<String> related = new LinkedHashSet<String>();
        for (IBOGroupPermission row : copy(searchListGroupPerm)) {
            if (same(row.getF_PERMISSIONID(), permissionId)) {
                related.add(row.getF_GROUPID());
            }
        }
        return ordered(getGroups().keySet(), related);
    }

    /**
     * @return the IDs of all that are related, in the order of all
     */
    private static Set<String> ordered(Set<String> all, Set<String> related) {
        final Set<String> result = new LinkedHashSet<String>();
        for (String id : all) {
            if (related.contains(id)) {
                result.add(id);
            }
        }
        return result;
    }

    /**
     * @return the user names, in order
     */
    private Set<String> getUsers() {
        if (users == null) {
            users = new LinkedHashSet<String>();
            for (Object row : BankFusionThreadLocal.getPersistanceFactory().findAll("User",
                    Collections.singletonList("boID"), Collections.singletonList("boID"), true)) {
                users.add(String.valueOf(((Object[]) row)[0]));
            }
        }
        return users;
    }

    /**
     * @return the groups by ID, in the order of their display names
     */
    private Map<String, IBOOrganisationGroup> getGroups() {
        if (groups == null) {
            groups = new LinkedHashMap<String, IBOOrganisationGroup>();
            for (Object row : BankFusionThreadLocal.getPersistanceFactory().findAll("OrganisationGroup",
                    Collections.singletonList("f_GROUPDISPLAYNAME"), true)) {
                groups.put(((IBOOrganisationGroup) row).getBoID(), (IBOOrganisationGroup) row);
            }
        }
        return groups;
    }

    /**
     * @return the permissions by ID, in the order of their names
     */
    private Map<String, IBOPermission> getPermissions() {
        if (permissions == null) {
            permissions = new LinkedHashMap<String, IBOPermission>();
            for (Object row : BankFusionThreadLocal.getPersistanceFactory().findAll("Permission",
                    Collections.singletonList("f_PERMISSIONNAME"), true)) {
                permissions.put(((IBOPermission) row).getBoID(), (IBOPermission) row);
            }
        }
        return permissions;
    }

    private static <T> List<T> copy(List<T> searchList) {
        synchronized (searchList) {
            return new ArrayList<T>(searchList);
        }
    }

    private static boolean same(Object one, Object other) {
        return one == null ? other == null : one.equals(other);
    }
}
