/*
 * Runs the security administration commands end to end against a started server. startServer seeds
 * an administrator whose group holds a permission mapped to the security-tree command, starts the
 * server, and logs in once; the commands after that go out with that locator. The helpers build
 * input maps and lists of SecurityTreeObject nodes, and they unwrap responses, turning a Throwable
 * answer into a test failure. Each test checks the effect in the database tables, in the task
 * service's notification recipients, or in the lists and trees the commands return. All tests
 * share one database, so each uses its own user, group and permission names.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.servercommon.services.ServerTestSupport;
import com.fennomex.bankfusion.servercommon.services.ServiceManager;
import com.oblatro.bankfusion.command.impl.CommandExecuter;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.common.runtimeworkbench.ArtefactDT;
import com.oblatro.bankfusion.common.runtimeworkbench.util.EncryptUtils;
import com.oblatro.bankfusion.subsystem.security.common.impl.SecurityTreeObject;
import com.oblatro.bankfusion.subsystem.security.common.impl.SecurityTreePathElement;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.SecurityGUIDataProvider;
import com.oblatro.bankfusion.subsystem.task.mbean.impl.TaskService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The security administration of the workbench, run through CommandExecuter on a started server by a logged-in
 * administrator: users, groups and permissions and what they guard, the security trees and lists, and the rules
 * the commands keep.
 */
public class SecurityAdministrationTest {

    /**
     * The database is created for this class, and every count query in the tests runs against it.
     */
    private static final String DATABASE = "BFDB_TEST_ADM";

    /**
     * These command IDs are passed with the administrator's locator to ServerTestSupport.run by
     * run, call and create.
     */
    private static final int CREATE_USER = 211, DELETE_USER = 212, ADD_USER_TO_GROUP = 213,
            REMOVE_USER_FROM_GROUP = 214, CREATE_GROUP = 215, DELETE_GROUP = 216, CREATE_PERMISSION = 217,
            DELETE_PERMISSION = 218, ADD_PERMISSION_TO_GROUP = 219, REMOVE_GROUP_FROM_PERMISSION = 220,
            ADD_PERMISSION_TO_ARTEFACT = 221, REMOVE_PERMISSION_FROM_ARTEFACT = 222, CREATE_BO_ACCESS_POLICY = 223,
            DELETE_BO_ACCESS_POLICY = 224, CHECK_RELATION_BO_PERMISSION = 225, GET_SECURITY_TREE = 226,
            GET_SECURITY_TREE_CHILDREN = 227, GET_ALL_USERS = 228, GET_ALL_GROUP = 229, GET_ALL_PERMISSIONS = 230,
            GET_ALL_ARTEFACTS = 231, GET_ALL_ENTITLEMENTS_TYPE = 232;

    /**
     * Holds the settings file that createDatabase returns; stopServer deletes it once the server
     * has stopped.
     */
    private static File settings;

    /**
     * Holds the locator of the administrator's session. startServer sets it from the login
     * response, and run sends it with each command.
     */
    private static String locator;

    @BeforeClass
    public static void startServer() throws Exception {
        // The settings turn on database authentication and fix the business date that the server
        // uses.
        settings = ServerTestSupport.createDatabase(DATABASE, "DBAuthentication=TRUE\nBusinessDate.BF=2026-01-15\n");
        // Seeds admin as a member of group G0. G0 holds P0, and P0 is mapped to
        // GetSecurityTreeCommand's class name, which gives admin the right to that command. Also
        // seeds two type-1 resources and one type-3 resource, two categories and two entitlement
        // types, which the later tests read back.
        ServerTestSupport.sql(DATABASE,
                ServerTestSupport.userRow("admin", "Secret123"),
                // the administrator may read the security tree
                "INSERT INTO BFTB_ORGANISATIONGROUP VALUES ('G0', 'Administrators', 'Administrators', '1')",
                "INSERT INTO BFTB_ORGANISATIONGROUPUSER VALUES ('GU0', 'G0', 'admin')",
                "INSERT INTO BFTB_PERMISSION (BFPERMISSIONIDPK, BFPERMISSIONNAME) VALUES ('P0', 'SecurityAdmin')",
                "INSERT INTO BFTB_GROUPPERMISSION VALUES ('GP0', 'G0', 'P0')",
                "INSERT INTO BFTB_RESOURCEPERMISSION VALUES ('RP0', '" + GetSecurityTreeCommand.class.getName()
                        + "', 'P0')",
                "INSERT INTO BFTB_RESOURCE (BFIDPK, BFARTEFACTID, BFTYPE, BFDISPLAYNAME, BFDESCRIPTION) VALUES "
                        + "('R1', 'CashDeposit', 1, 'Cash deposit', 'Takes cash'), "
                        + "('R2', 'CashWithdrawal', 1, 'Cash withdrawal', 'Pays cash'), "
                        + "('R3', 'Account', 3, 'Account', 'A business object')",
                "INSERT INTO BFTB_CATEGORY (BFCATEGORYIDPK, BFAPPLICATIONID, BFDESCRIPTION) VALUES "
                        + "('Retail', 'BF', 'Retail banking'), ('Loans', 'BF', 'Lending')",
                "INSERT INTO BFTB_ENTITLEMENTSTYPE VALUES ('Branch'), ('Currency')");
        // The server starts only after seeding, so the login below can find the admin row.
        ServerTestSupport.start();
        // Command 20 takes the user name under key 048 and the password under 049. Its data map
        // answers LOGGEDIN, and its header carries the locator.
        final ICommandResponse login = run(20, "048", "admin", "049", "Secret123");
        assertEquals(Boolean.TRUE, ((Map) login.getData()).get("LOGGEDIN"));
        locator = login.getHeader().getUserLocator();
    }

    @AfterClass
    public static void stopServer() {
        ServerTestSupport.stop();
        settings.delete();
    }

    /**
     * Sends a command as the administrator, with the pairs as its parameters.
     */
    private static ICommandResponse run(int commandID, Object... keysAndValues) {
        return ServerTestSupport.run(commandID, locator, keysAndValues);
    }

    /** Runs the command with the input data, and returns its response map. */
    private static Map call(int commandID, Object input) {
        // The input goes under INPUTDATA. A failing command answers with its exception as data
        // rather than throwing, so that exception is rethrown here as an AssertionError naming the
        // command ID.
        final Object data = run(commandID, "INPUTDATA", input).getData();
        if (data instanceof Throwable) {
            throw new AssertionError("Command " + commandID + " failed", (Throwable) data);
        }
        // Any other data that is not a map makes this cast throw ClassCastException.
        return (Map) data;
    }

    private static Map<String, Object> input(Object... keysAndValues) {
        final Map<String, Object> input = new HashMap<String, Object>();
        // Reads the pairs two at a time, with keys at even positions and values at odd ones. An
        // array of odd length throws ArrayIndexOutOfBoundsException at its last key, and a
        // repeated key keeps its later value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            input.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return input;
    }

    private static ArrayList<SecurityTreeObject> list(SecurityTreeObject... treeObjects) {
        // Returns a new ArrayList of the nodes in the order given, the list type that the
        // list-taking commands receive here.
        return new ArrayList<SecurityTreeObject>(Arrays.asList(treeObjects));
    }

    /**
     * Builds a USER node whose ID and name are both the user name, tied to the group it joins or
     * leaves. The group ID may be null, in which case only the group name identifies the group.
     */
    private static SecurityTreeObject userInGroup(String userName, String groupId, String groupName) {
        final SecurityTreeObject treeObject = new SecurityTreeObject(SecurityGUIDataProvider.USER, userName, userName);
        treeObject.setUserName(userName);
        treeObject.setGroupID(groupId);
        treeObject.setGroupName(groupName);
        return treeObject;
    }

    /**
     * Builds a PERMISSION node with its ID and display name, tied to the group that gains or loses
     * it.
     */
    private static SecurityTreeObject permissionOfGroup(String permissionId, String permissionName, String groupId) {
        final SecurityTreeObject treeObject = new SecurityTreeObject(SecurityGUIDataProvider.PERMISSION, permissionId,
                permissionName);
        treeObject.setPermissionID(permissionId);
        treeObject.setGroupID(groupId);
        return treeObject;
    }

    /**
     * Builds a node of the given artefact type whose object ID, name and artefact ID are all the
     * artefact ID, tied to the permission that guards it.
     */
    private static SecurityTreeObject artefactOfPermission(int type, String artefactId, String permissionId) {
        final SecurityTreeObject treeObject = new SecurityTreeObject(type, artefactId, artefactId);
        treeObject.setArtefactID(artefactId);
        treeObject.setPermissionID(permissionId);
        return treeObject;
    }

    /**
     * Asserts that RESPONSEOK is TRUE, printing the whole response on failure. It returns
     * RESPONSE, which is the generated ID for groups and permissions and the user name for users;
     * for carol it returns carol.
     */
    private static String create(int commandID, Object... keysAndValues) {
        final Map response = call(commandID, input(keysAndValues));
        assertEquals(response.toString(), Boolean.TRUE, response.get("RESPONSEOK"));
        return (String) response.get("RESPONSE");
    }

    /**
     * Returns the single number from a COUNT(*) query.
     */
    private static int count(String sql) throws Exception {
        return ServerTestSupport.count(DATABASE, sql);
    }

    /**
     * Keeps the list order, so assertEquals on the result also checks the order of the nodes.
     */
    private static List<String> names(List treeObjects) {
        final List<String> names = new ArrayList<String>();
        for (Object treeObject : treeObjects) {
            names.add(((SecurityTreeObject) treeObject).getObjectName());
        }
        return names;
    }

    /**
     * Looks up the server's task service by the name TaskService. Its notification recipients
     * follow group membership.
     */
    private static TaskService taskService() {
        return (TaskService) ServiceManager.getService("TaskService");
    }

    @Test
    public void usersAreCreatedPutIntoGroupsTakenOutAndDeleted() throws Exception {
        // The group ID is generated, so later calls and queries use this ID rather than the name.
        final String tellers = create(CREATE_GROUP, "BFGROUPNAME", "Tellers");
        assertEquals("carol", create(CREATE_USER, "BFUSERNAME", "carol", "BFPASSWORD", "Carol1234",
                "BFBRANCHSORTCODE", "000001", "BFLANGUAGELOCALE", "en", "BFCOUNTRYLOCALE", "GB", "ZONE", "EU",
                "BFGROUPID", tellers, "BFGROUPNAME", "Tellers"));
        // The row matches only if the command stored EncryptUtils.hashPassword of the plain
        // password, with user type N.
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_USER WHERE BFUSERNAMEPK='carol' AND BFZONE='EU' "
                + "AND BFUSERTYPE='N' AND BFPASSWORD='" + EncryptUtils.hashPassword("Carol1234") + "'"));
        // Passing ZONE at creation also writes a zone-user row.
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_ZONEUSER WHERE BFUSERID='carol' AND BFZONE='EU'"));
        // Because BFGROUPID is in the input, carol is a member of Tellers from the moment she is
        // created.
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_ORGANISATIONGROUPUSER WHERE BFUSERNAME='carol' "
                + "AND BFGROUPID='" + tellers + "'"));
        // The recipients of a group's notifications are its members as they stand at the time of
        // the call.
        assertEquals(Arrays.asList("carol"), taskService().getNotificationRecipients("Tellers"));

        // When no ZONE is given, the user's zone is BF.
        create(CREATE_USER, "BFUSERNAME", "dave", "BFPASSWORD", "Dave12345", "BFBRANCHSORTCODE", "000001");
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_USER WHERE BFUSERNAMEPK='dave' AND BFZONE='BF'"));
        // Logging in with a null locator checks the stored hash against the plain password.
        assertEquals(Boolean.TRUE, ((Map) ServerTestSupport.run(20, null, "048", "dave", "049", "Dave12345")
                .getData()).get("LOGGEDIN"));
        // Adds an existing user to Tellers through a tree node, where creation used BFGROUPID.
        assertEquals(Boolean.TRUE,
                call(ADD_USER_TO_GROUP, list(userInGroup("dave", tellers, "Tellers"))).get("RESPONSEOK"));
        // The list is compared in order, with carol before dave.
        assertEquals(Arrays.asList("carol", "dave"), taskService().getNotificationRecipients("Tellers"));

        assertEquals(Boolean.TRUE,
                call(REMOVE_USER_FROM_GROUP, list(userInGroup("dave", tellers, "Tellers"))).get("RESPONSEOK"));
        // Removal deletes the membership row, and dave drops out of the recipients at once.
        assertEquals(0, count("SELECT COUNT(*) FROM BFTB_ORGANISATIONGROUPUSER WHERE BFUSERNAME='dave'"));
        assertEquals(Arrays.asList("carol"), taskService().getNotificationRecipients("Tellers"));

        // Deleting a user also deletes that user's group memberships, as the next count shows.
        assertEquals(Boolean.TRUE, call(DELETE_USER, input("BFUSERNAME", "carol")).get("RESPONSEOK"));
        assertEquals(0, count("SELECT COUNT(*) FROM BFTB_USER WHERE BFUSERNAMEPK='carol'"));
        assertEquals(0, count("SELECT COUNT(*) FROM BFTB_ORGANISATIONGROUPUSER WHERE BFUSERNAME='carol'"));
    }

    @Test
    public void groupsGetPermissionsThatGuardArtefactsAndBusinessObjects() throws Exception {
        final String supervisors = create(CREATE_GROUP, "BFGROUPNAME", "Supervisors");
        // BFGROUPID gives the new permission to that group, and ZONE adds a zone-permission row.
        final String approve = create(CREATE_PERMISSION, "BFPERMISSIONNAME", "Approve", "BFSHORTDESCRIPTION",
                "Approves", "BFGROUPID", supervisors, "ZONE", "EU");
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_GROUPPERMISSION WHERE BFGROUPID='" + supervisors
                + "' AND BFPERMISSIONID='" + approve + "'"));
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_ZONEPERMISSION WHERE BFPERMISSIONID='" + approve
                + "' AND BFZONE='EU'"));
        // Created without a group, the permission belongs to no group until
        // ADD_PERMISSION_TO_GROUP gives it one.
        final String reverse = create(CREATE_PERMISSION, "BFPERMISSIONNAME", "Reverse");
        assertEquals(Boolean.TRUE, call(ADD_PERMISSION_TO_GROUP,
                list(permissionOfGroup(reverse, "Reverse", supervisors))).get("RESPONSEOK"));
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_GROUPPERMISSION WHERE BFPERMISSIONID='" + reverse + "'"));

        // a microflow and a functional area guarded by the permission
        final Map added = call(ADD_PERMISSION_TO_ARTEFACT,
                list(artefactOfPermission(SecurityGUIDataProvider.MICROFLOW, "CashDeposit", reverse),
                        artefactOfPermission(SecurityGUIDataProvider.FUNCTIONAL_AREA, "Retail", reverse)));
        // A single call links both artefact kinds, and RESPONSEOK covers the whole list.
        assertEquals(Boolean.TRUE, added.get("RESPONSEOK"));
        // MICROFLOWRESOURCES returns the guarded microflows as ArtefactDT, taking the name and
        // description from resource row R1.
        final ArtefactDT microflow = (ArtefactDT) ((List) added.get("MICROFLOWRESOURCES")).get(0);
        assertEquals("Cash deposit", microflow.getName());
        assertEquals("Takes cash", microflow.getDescription());
        // Microflow links go to BFTB_RESOURCEPERMISSION by artefact ID, and functional areas go to
        // BFTB_FUNCTIONALAREAPERMISSION.
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_RESOURCEPERMISSION WHERE BFRESOURCEID='CashDeposit' "
                + "AND BFPERMISSIONID='" + reverse + "'"));
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_FUNCTIONALAREAPERMISSION WHERE BFFUNCTIONALAREAID='Retail' "
                + "AND BFPERMISSIONID='" + reverse + "'"));

        // the microflows to choose from, and those the permission guards
        final ICommandResponse artefacts = run(GET_ALL_ARTEFACTS, "BFARTEFACTTYPE", "10", "INPUTDATA",
                new ArrayList<Object>(Arrays.asList(
                        new SecurityTreePathElement(SecurityGUIDataProvider.PERMISSION, reverse, "Reverse"))));
        final Map artefactLists = (Map) artefacts.getData();
        // GETALLARTEFACTS lists both type-1 resources by display name, while RESPONSE lists only
        // those that the permission in the path guards.
        assertEquals(Arrays.asList("Cash deposit", "Cash withdrawal"), names((List) artefactLists.get("GETALLARTEFACTS")));
        assertEquals(Arrays.asList("Cash deposit"), names((List) artefactLists.get("RESPONSE")));

        // a business object access policy of the permission for the group
        final SecurityTreeObject policy = new SecurityTreeObject(SecurityGUIDataProvider.BO_ACCESS_POLICY, null, "Account");
        // The node has a null ID, and Account becomes BFOBJNAME. The generated policy ID comes
        // back as RESPONSE.
        policy.setPermissionID(reverse);
        policy.setGroupID(supervisors);
        policy.setObjAccessPolicyAttrName("BALANCE");
        policy.setObjAccessPolicyComparator(">");
        policy.setObjAccessPolicyFlag("R");
        policy.setObjAccessPolicyValue("10000");
        final Map created = call(CREATE_BO_ACCESS_POLICY, policy);
        final String policyId = (String) created.get("RESPONSE");
        // The group ID is stored in the BFGROUPNAME column.
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_OBJACCESSPOLICY WHERE BFOBJACCESSPOLICYIDPK='" + policyId
                + "' AND BFOBJNAME='Account' AND BFATTRNAME='BALANCE' AND BFGROUPNAME='" + supervisors + "'"));
        // Even with the policy in place, the relation check for this permission and Account
        // answers FALSE.
        assertEquals(Boolean.FALSE, call(CHECK_RELATION_BO_PERMISSION,
                input("BFPERMISSIONID", reverse, "BFARTEFACTID", "Account")).get("RESPONSE"));
        call(DELETE_BO_ACCESS_POLICY, input("BOACCESSPOLICYID", policyId));
        // No other test creates a policy, so this count of the whole table is zero again.
        assertEquals(0, count("SELECT COUNT(*) FROM BFTB_OBJACCESSPOLICY"));

        // Removal takes the same kind of node list as the add, with both artefact kinds in one
        // call.
        call(REMOVE_PERMISSION_FROM_ARTEFACT, list(artefactOfPermission(SecurityGUIDataProvider.MICROFLOW, "CashDeposit", reverse),
                artefactOfPermission(SecurityGUIDataProvider.FUNCTIONAL_AREA, "Retail", reverse)));
        assertEquals(0, count("SELECT COUNT(*) FROM BFTB_RESOURCEPERMISSION WHERE BFPERMISSIONID='" + reverse + "'"));
        assertEquals(0, count("SELECT COUNT(*) FROM BFTB_FUNCTIONALAREAPERMISSION WHERE BFPERMISSIONID='" + reverse
                + "'"));
        call(REMOVE_GROUP_FROM_PERMISSION, list(permissionOfGroup(reverse, "Reverse", supervisors)));
        assertEquals(0, count("SELECT COUNT(*) FROM BFTB_GROUPPERMISSION WHERE BFPERMISSIONID='" + reverse + "'"));

        // Deleting a permission also removes its group links.
        call(DELETE_PERMISSION, input("BFPERMISSIONID", approve, "BFPERMISSIONNAME", "Approve"));
        assertEquals(0, count("SELECT COUNT(*) FROM BFTB_PERMISSION WHERE BFPERMISSIONNAME='Approve'"));
        assertEquals(0, count("SELECT COUNT(*) FROM BFTB_GROUPPERMISSION WHERE BFPERMISSIONID='" + approve + "'"));

        // a group is found by its name, and goes with the groups under it and its relations
        final String nightShift = create(CREATE_GROUP, "BFGROUPNAME", "Night shift", "BFGROUPPARENTID", supervisors,
                "BFPERMISSIONID", reverse);
        // Only the name is given. Night shift was created under Supervisors with Reverse, so it
        // goes too, together with its group-permission rows.
        call(DELETE_GROUP, input("BFGROUPNAME", "Supervisors"));
        assertEquals(0, count("SELECT COUNT(*) FROM BFTB_ORGANISATIONGROUP WHERE BFGROUPIDPK IN ('" + supervisors
                + "', '" + nightShift + "')"));
        assertEquals(0, count("SELECT COUNT(*) FROM BFTB_GROUPPERMISSION WHERE BFGROUPID='" + nightShift + "'"));
    }

    @Test
    public void theScopeOfAnArtefactIsReadFromItsResourceRow() throws Exception {
        // Writes the scope columns straight into the CashWithdrawal resource row.
        ServerTestSupport.sql(DATABASE, "UPDATE BFTB_RESOURCE SET BFARTFACCESSMODIFIER='public', "
                + "BFARTFNAMESPACE='retail', BFARTFDEPRECATEDFLAG=1 WHERE BFARTEFACTID='CashWithdrawal'");
        // Command 173 takes the artefact ID under key 478 and a type under key 479. The deprecated
        // flag comes back as a Short.
        final Map scope = (Map) run(173, "478", "CashWithdrawal", "479", Integer.valueOf(1)).getData();
        assertEquals("public", scope.get("ArtefactScopeAccessModifier"));
        assertEquals("retail", scope.get("ArtefactScopeNamespace"));
        assertEquals(Short.valueOf((short) 1), scope.get("ArtefactScopeDeprecated"));
        // Asked with type 3, it finds no match for the row seeded as type 1 and returns an empty
        // map.
        assertTrue(((Map) run(173, "478", "CashWithdrawal", "479", Integer.valueOf(3)).getData()).isEmpty());
    }

    @Test
    public void theTreesAndListsShowWhoHoldsWhatAndWhatItGuards() throws Exception {
        // Sets up a chain for the lists and trees below: Auditors holds ViewLedger, erin is in
        // Auditors, and ViewLedger guards the CashWithdrawal microflow.
        final String auditors = create(CREATE_GROUP, "BFGROUPNAME", "Auditors");
        final String ledger = create(CREATE_PERMISSION, "BFPERMISSIONNAME", "ViewLedger", "BFGROUPID", auditors);
        create(CREATE_USER, "BFUSERNAME", "erin", "BFPASSWORD", "Erin12345", "BFGROUPID", auditors, "BFGROUPNAME",
                "Auditors");
        call(ADD_PERMISSION_TO_ARTEFACT, list(artefactOfPermission(SecurityGUIDataProvider.MICROFLOW, "CashWithdrawal", ledger)));

        // A path element names a node by type, ID and display name, and a list of them is the
        // context by which each list command narrows RESPONSE.
        final SecurityTreePathElement erin = new SecurityTreePathElement(SecurityGUIDataProvider.USER, "erin", "erin");
        final SecurityTreePathElement group = new SecurityTreePathElement(SecurityGUIDataProvider.GROUP, auditors, "Auditors");
        final SecurityTreePathElement permission = new SecurityTreePathElement(SecurityGUIDataProvider.PERMISSION, ledger,
                "ViewLedger");

        // With null input every user is listed. Only admin and erin are checked, because other
        // tests add users to the same database.
        final Map users = call(GET_ALL_USERS, null);
        assertTrue(names((List) users.get("GETALLUSER")).containsAll(Arrays.asList("admin", "erin")));
        // From erin, GETALLGROUPS lists every group, and RESPONSE lists only erin's group.
        final Map groups = call(GET_ALL_GROUP, new ArrayList<Object>(Arrays.asList(erin)));
        assertTrue(names((List) groups.get("GETALLGROUPS")).containsAll(Arrays.asList("Administrators", "Auditors")));
        assertEquals(Arrays.asList("Auditors"), names((List) groups.get("RESPONSE")));
        // Along the path erin then Auditors, RESPONSE holds that group's permissions.
        final Map permissions = call(GET_ALL_PERMISSIONS, new ArrayList<Object>(Arrays.asList(erin, group)));
        assertTrue(names((List) permissions.get("GETALLPERMISSIONS")).contains("ViewLedger"));
        assertEquals(Arrays.asList("ViewLedger"), names((List) permissions.get("RESPONSE")));
        // Starting from the permission and then its group, RESPONSE holds only that group's users.
        final Map holders = call(GET_ALL_USERS, new ArrayList<Object>(Arrays.asList(permission, group)));
        assertEquals(Arrays.asList("erin"), names((List) holders.get("RESPONSE")));

        // the permission tree opened at the permission: its group and the microflow it guards
        final Map tree = (Map) run(GET_SECURITY_TREE, "INPUTROOTTYPE", Integer.valueOf(SecurityGUIDataProvider.PERMISSION),
                "INPUTDATA", new ArrayList<Object>(Arrays.asList(permission))).getData();
        // Scans the root node's members for the ViewLedger node; if there were several matches,
        // the last one would win.
        SecurityTreeObject opened = null;
        for (SecurityTreeObject node : ((SecurityTreeObject) ((List) tree.get("RESPONSE")).get(0)).getMembers()) {
            if (ledger.equals(node.getObjectID())) {
                opened = node;
            }
        }
        assertNotNull(opened);
        // The opened permission lists its group first and then the microflow it guards, by display
        // name.
        assertEquals(Arrays.asList("Auditors", "Cash withdrawal"), names(opened.getMembers()));
        // The second member keeps the type MICROFLOW that the link was made with.
        assertEquals(SecurityGUIDataProvider.MICROFLOW, opened.getMembers().get(1).getObjectTypeId());

        // a group's children: its users and its permissions
        final Map children = (Map) run(GET_SECURITY_TREE_CHILDREN, "INPUTROOTTYPE",
                Integer.valueOf(SecurityGUIDataProvider.GROUP), "INPUTDATA", new ArrayList<Object>(Arrays.asList(group)))
                .getData();
        final SecurityTreeObject groupNode = (SecurityTreeObject) ((List) children.get("RESPONSE")).get(0);
        // The group node lists its user before its permission.
        assertEquals(Arrays.asList("erin", "ViewLedger"), names(groupNode.getMembers()));

        final List entitlements = (List) call(GET_ALL_ENTITLEMENTS_TYPE, null).get("RESPONSE");
        // The two entitlement types seeded in startServer are all that come back.
        assertEquals(2, entitlements.size());
        // Command 76, given a user ID, answers the locator of that user's session, which is the
        // one that login returned.
        assertEquals(locator, run(76, "ID", "admin").getData());
    }

    @Test
    public void aSecondUserGroupOrPermissionOfTheSameNameIsRefused() throws Exception {
        create(CREATE_USER, "BFUSERNAME", "frank", "BFPASSWORD", "Frank1234");
        // The name check ignores case: FRANK clashes with frank. The refusal comes as RESPONSEOK
        // FALSE with a message, not as an exception.
        final Map user = call(CREATE_USER, input("BFUSERNAME", "FRANK", "BFPASSWORD", "Other1234"));
        assertEquals(Boolean.FALSE, user.get("RESPONSEOK"));
        assertEquals("user name already exists", user.get("ERROR_MSG"));

        final String cashiers = create(CREATE_GROUP, "BFGROUPNAME", "Cashiers");
        final Map group = call(CREATE_GROUP, input("BFGROUPNAME", "Cashiers"));
        assertEquals("group name already exists", group.get("ERROR_MSG"));
        // The refused create leaves a single Cashiers row.
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_ORGANISATIONGROUP WHERE BFGROUPNAME='Cashiers'"));

        final String refund = create(CREATE_PERMISSION, "BFPERMISSIONNAME", "Refund");
        // Permission names also clash regardless of case.
        final Map permission = call(CREATE_PERMISSION, input("BFPERMISSIONNAME", "REFUND"));
        assertEquals("permission name already exists", permission.get("ERROR_MSG"));

        call(ADD_USER_TO_GROUP, list(userInGroup("frank", cashiers, "Cashiers")));
        final Map twice = call(ADD_USER_TO_GROUP, list(userInGroup("frank", cashiers, "Cashiers")));
        // A second add of the same membership is refused, and the message lists the duplicate user
        // names.
        assertEquals(Boolean.FALSE, twice.get("RESPONSEOK"));
        assertEquals("Duplicate Users : frank", twice.get("ERROR_MSG"));
        call(ADD_PERMISSION_TO_GROUP, list(permissionOfGroup(refund, "Refund", cashiers)));
        final Map permissionTwice = call(ADD_PERMISSION_TO_GROUP, list(permissionOfGroup(refund, "Refund", cashiers)));
        // Duplicate permissions are named by permission ID, not by name.
        assertEquals("Duplicate Permissions : " + refund, permissionTwice.get("ERROR_MSG"));
        // frank still has only one membership row after the refused add.
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_ORGANISATIONGROUPUSER WHERE BFUSERNAME='frank'"));
    }

    @Test
    public void aMissingGroupIsAnErrorAndChangesNothing() throws Exception {
        // Neither the ID nor the name matches a group. The BankFusionException arrives as data, so
        // this uses run rather than call in order to inspect its message number.
        final Object deleted = run(DELETE_GROUP, "INPUTDATA", input("BFGROUPID", "G404", "BFGROUPNAME", "Nobody"))
                .getData();
        assertEquals(11400270, ((BankFusionException) deleted).getMessageNumber());

        create(CREATE_USER, "BFUSERNAME", "grace", "BFPASSWORD", "Grace1234");
        final Object added = run(ADD_USER_TO_GROUP, "INPUTDATA", list(userInGroup("grace", "G404", "Nobody")))
                .getData();
        // Adding a user to the missing group fails with the same message number and writes no row.
        assertEquals(11400270, ((BankFusionException) added).getMessageNumber());
        assertEquals(0, count("SELECT COUNT(*) FROM BFTB_ORGANISATIONGROUPUSER WHERE BFUSERNAME='grace'"));

        // a group named only by its name is found
        final String clerks = create(CREATE_GROUP, "BFGROUPNAME", "Clerks");
        // Since the group ID is null, the group is looked up by its name.
        call(ADD_USER_TO_GROUP, list(userInGroup("grace", null, "Clerks")));
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_ORGANISATIONGROUPUSER WHERE BFUSERNAME='grace' "
                + "AND BFGROUPID='" + clerks + "'"));
    }

    @Test
    public void removalsAreAudited() throws Exception {
        final String managers = create(CREATE_GROUP, "BFGROUPNAME", "Managers");
        // heidi joins Managers through BFGROUPID, and CloseDay is given to Managers when it is
        // created, so each removal below has a row to delete.
        create(CREATE_USER, "BFUSERNAME", "heidi", "BFPASSWORD", "Heidi1234", "BFGROUPID", managers);
        final String close = create(CREATE_PERMISSION, "BFPERMISSIONNAME", "CloseDay", "BFGROUPID", managers);
        call(ADD_PERMISSION_TO_ARTEFACT, list(artefactOfPermission(SecurityGUIDataProvider.FUNCTIONAL_AREA, "Loans", close)));

        call(REMOVE_USER_FROM_GROUP, list(userInGroup("heidi", managers, "Managers")));
        call(REMOVE_GROUP_FROM_PERMISSION, list(permissionOfGroup(close, "CloseDay", managers)));
        call(REMOVE_PERMISSION_FROM_ARTEFACT, list(artefactOfPermission(SecurityGUIDataProvider.FUNCTIONAL_AREA, "Loans", close)));
        // Each removal writes one DELETE audit row. Memberships and group permissions are recorded
        // as the group name, a dot, and the user or permission name; the functional-area link is
        // recorded by area ID alone.
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_AUDIT WHERE BFOPERATION='DELETE' "
                + "AND BFPRIMARYDATA='OrganisationGroupUser' AND BFSECONDARYDATA='Managers.heidi'"));
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_AUDIT WHERE BFOPERATION='DELETE' "
                + "AND BFPRIMARYDATA='GroupPermission' AND BFSECONDARYDATA='Managers.CloseDay'"));
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_AUDIT WHERE BFOPERATION='DELETE' "
                + "AND BFPRIMARYDATA='FunctionalAreaPermission' AND BFSECONDARYDATA='Loans'"));
    }
}
