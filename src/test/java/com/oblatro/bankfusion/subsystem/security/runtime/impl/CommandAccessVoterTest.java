/*
 * Tests access control on commands run through the server's normal command path, with database
 * authentication on. Setup seeds two permissions, SecurityAdmin (P1) and Teller (P2), gives them
 * to groups G1 and G2, and attaches P1 to the resources named by the two command class names, all
 * before the server starts. Each test adds a user, logs in to get a user locator, then runs a
 * command by the id registered for its class and inspects the response data. On refusal that data
 * is an exception object, not a thrown one.
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.services.ServerTestSupport;
import com.fennomex.bankfusion.servercommon.services.ServiceManager;
import com.oblatro.bankfusion.command.impl.CommandExecuter;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.acegisecurity.GrantedAuthority;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The command security interceptor of the security context, run as every command runs, through CommandExecuter on
 * a started server: CommandAccessVoter lets a user run GetSecurityTreeCommand when the user holds a permission
 * attached to the command's resource, refuses the others, and abstains on commands outside the workbench package.
 */
public class CommandAccessVoterTest {

    private static final String DATABASE = "BFDB_TEST_VOT";

    /**
     * Used both as the resource name in BFTB_RESOURCEPERMISSION and to look up the command's id,
     * so the two must stay the same string.
     */
    private static final String SECURITY_TREE = "com.oblatro.bankfusion.subsystem.security.workbench.command."
            + "GetSecurityTreeCommand";

    /**
     * Also given permission P1 at setup, so a Teller user running it shows the voter does not
     * check this command's package.
     */
    private static final String MENU_LIST = "com.oblatro.bankfusion.subsystem.persistence.runtime.command."
            + "GetMenuListCommand";

    private static final int ROOT_TYPE = 3; // the tree of permissions

    private static File settings;

    @BeforeClass
    public static void startServer() throws Exception {
        settings = ServerTestSupport.createDatabase(DATABASE, "DBAuthentication=TRUE\n");
        // The rows go in before start so the server sees them from its first command.
        ServerTestSupport.sql(DATABASE,
                "INSERT INTO BFTB_PERMISSION (BFPERMISSIONIDPK, BFPERMISSIONNAME) VALUES ('P1', 'SecurityAdmin'), "
                        + "('P2', 'Teller')",
                "INSERT INTO BFTB_GROUPPERMISSION VALUES ('GP1', 'G1', 'P1'), ('GP2', 'G2', 'P2')",
                "INSERT INTO BFTB_RESOURCEPERMISSION VALUES ('RP1', '" + SECURITY_TREE + "', 'P1'), "
                        + "('RP2', '" + MENU_LIST + "', 'P1')");
        ServerTestSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerTestSupport.stop();
        settings.delete();
    }

    private static int commandID(String className) throws Exception {
        // conf/commands.properties maps a command id to its class name; this scans it in reverse,
        // trimming both sides, so an entry "241 = com.x.Cmd" would give 241 for "com.x.Cmd". An
        // unregistered class throws IllegalStateException instead of returning a made-up id.
        final Properties commands = new Properties();
        commands.load(CommandAccessVoterTest.class.getClassLoader().getResourceAsStream("conf/commands.properties"));
        for (String id : commands.stringPropertyNames()) {
            if (className.equals(commands.getProperty(id).trim())) {
                return Integer.parseInt(id.trim());
            }
        }
        throw new IllegalStateException(className + " is not registered");
    }

    private static void addUser(String name, String group) throws Exception {
        // Every user gets the password Secret123, the one login sends; a null group leaves the
        // user in no group at all.
        ServerTestSupport.sql(DATABASE, ServerTestSupport.userRow(name, "Secret123"));
        if (group != null) {
            joinGroup(name, group);
        }
    }

    private static void joinGroup(String name, String group) throws Exception {
        // The row key is name plus group, e.g. "carolG1", so each user and group pair can be
        // inserted only once.
        ServerTestSupport.sql(DATABASE, "INSERT INTO BFTB_ORGANISATIONGROUPUSER VALUES ('" + name + group + "', '"
                + group + "', '" + name + "')");
    }

    private static ICommandResponse run(int commandID, String userLocator, Object... keysAndValues) {
        return ServerTestSupport.run(commandID, userLocator, keysAndValues);
    }

    private static String login(String user) {
        // Command 20 runs with no locator, since no session exists yet; the locator in the
        // response header identifies the new session for every later command of that user.
        final ICommandResponse response = run(20, null, "048", user, "049", "Secret123");
        assertEquals(Boolean.TRUE, ((Map) response.getData()).get("LOGGEDIN"));
        return response.getHeader().getUserLocator();
    }

    private static Object securityTree(String locator) throws Exception {
        // Only the root type is passed, so the command's data is either the tree map or the
        // refusal.
        return run(commandID(SECURITY_TREE), locator, "INPUTROOTTYPE", Integer.valueOf(ROOT_TYPE)).getData();
    }

    @Test
    public void aUserHoldingThePermissionOfTheCommandsResourceRunsIt() throws Exception {
        addUser("alice", "G1");
        final Object response = securityTree(login("alice"));
        assertTrue(String.valueOf(response), response instanceof Map
                && ((Map) response).get("RESPONSE") instanceof List);
    }

    @Test
    public void aUserWithoutThePermissionIsRefused() throws Exception {
        addUser("bob", "G2");
        final Object refused = securityTree(login("bob"));
        // The refusal must carry message number 10300025 and a message containing "Access is
        // denied".
        assertEquals(10300025, ((BankFusionException) refused).getMessageNumber());
        assertTrue(((BankFusionException) refused).getMessage().contains("Access is denied"));
    }

    @Test
    public void aPermissionGrantedAfterTheLoginLetsTheUserInAndIsLoadedIntoTheSession() throws Exception {
        addUser("carol", null);
        final String locator = login("carol");
        assertTrue(securityTree(locator) instanceof BankFusionException);

        // Joins G1 by direct SQL after the login, with no new login, yet the same locator now
        // passes; the loop below then expects SecurityAdmin among the authorities held in that
        // session's security context.
        joinGroup("carol", "G1");
        assertTrue(securityTree(locator) instanceof Map);
        boolean loaded = false;
        for (GrantedAuthority authority : ((IUserService) ServiceManager.getService("UserService"))
                .getUserSession(new ObjectLocator(locator)).getSecurityContext().getAuthentication().getAuthorities()) {
            // The or-assignment keeps loaded true once any authority matches, whatever comes after
            // it.
            loaded |= "SecurityAdmin".equals(authority.getAuthority());
        }
        assertTrue(loaded);
    }

    @Test
    public void theVoterAbstainsOnACommandOutsideTheWorkbenchPackage() throws Exception {
        addUser("dave", "G2");
        // dave holds only Teller, which is not attached to this command's resource, yet gets a
        // list back rather than an exception.
        final Object menus = run(commandID(MENU_LIST), login("dave")).getData();
        assertFalse(String.valueOf(menus), menus instanceof BankFusionException);
        assertTrue(menus instanceof List);
    }
}
