/*
 * Drives commands on a started server through a shared test database whose settings enable
 * database authentication and password validation. Each test adds its own user and logs in with
 * command 20 to get a session locator, then calls further commands with that locator and checks
 * the response data and the database rows. A failing command is not thrown: its data is a
 * BankFusionException carrying a message number. Tests share one database and server for the
 * class, so each uses a distinct user name and audit counts are compared as increases.
 */
package com.oblatro.bankfusion.command.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.services.ServerTestSupport;
import com.fennomex.bankfusion.servercommon.services.ServiceManager;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.common.model.MenuLinkDetailsDT;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Commands run as every way into the server runs them, through CommandExecuter on a started server: login and
 * its session, passwords, menus, branches and properties, and the errors that come back as responses.
 */
public class CommandExecuterTest {

    /**
     * Shared by the database setup, the SQL helpers and the row counts, so all tests read and
     * write the same tables.
     */
    private static final String DATABASE = "BFDB_TEST_COMMANDS";

    /**
     * The settings file made with the database; it is deleted only after the server stops.
     */
    private static File settings;

    @BeforeClass
    public static void startServer() throws Exception {
        // The password rule needs a digit, a lowercase and an uppercase letter and at least eight
        // characters: "Secret123" and "Better456" pass, "weak" fails. The help path and the
        // reporting host and port are what commands 263 and 205 return later.
        settings = ServerTestSupport.createDatabase(DATABASE, "DBAuthentication=TRUE\nPasswordValidation=TRUE\n"
                + "PasswordStrengthRegex=^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z]).{8,}$\nBusinessDate.BF=2026-01-15\n"
                + "HELP_DOCS_PATH=help\nReportingURL.host=127.0.0.1\nReportingURL.port=8180\n");
        // Two categories, one menu link from Retail to Loans with sort order 2, and two branches:
        // the menu and branch tests read these rows back.
        ServerTestSupport.sql(DATABASE,
                "INSERT INTO BFTB_CATEGORY (BFCATEGORYIDPK, BFAPPLICATIONID, BFDESCRIPTION) VALUES "
                        + "('Retail', 'BF', 'Retail banking'), ('Loans', 'BF', 'Lending')",
                "INSERT INTO BFTB_MENULINK VALUES ('1', 'Retail', 'Loans', 2)",
                "INSERT INTO BFTB_HOST VALUES ('H1', 'Teller')",
                "INSERT INTO BFTB_HOSTVERSION VALUES ('V1', 'H1', '4.2')",
                "INSERT INTO BFTB_HOSTMODULE VALUES ('M1', 'H1', 'Cash')",
                "INSERT INTO BFTB_BRANCH VALUES ('000001', 'Main Street'), ('000002', 'Harbour')");
        // Started only after the database, its settings and its rows exist.
        ServerTestSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerTestSupport.stop();
        // Deleted after the stop, while nothing still reads it.
        settings.delete();
    }

    /**
     * Inserts a user row directly; each test picks a new name because the database outlives every
     * test.
     */
    private static void addUser(String name, String password) throws Exception {
        ServerTestSupport.sql(DATABASE, ServerTestSupport.userRow(name, password));
    }

    /**
     * The trailing arguments alternate key and value.
     */
    private static ICommandResponse run(int commandID, String userLocator, Object... keysAndValues) {
        return ServerTestSupport.run(commandID, userLocator, keysAndValues);
    }

    private static String login(String user, String password) {
        // Login needs no locator: key "048" carries the user name and "049" the password.
        final ICommandResponse response = run(20, null, "048", user, "049", password);
        assertEquals(Boolean.TRUE, ((Map) response.getData()).get("LOGGEDIN"));
        // The locator comes from the response header, not the data, and identifies the session for
        // later commands.
        return response.getHeader().getUserLocator();
    }

    private static int count(String sql) throws Exception {
        return ServerTestSupport.count(DATABASE, sql);
    }

    private static IUserService userService() {
        // Looked up by service name and cast; used here only to read sessions by locator.
        return (IUserService) ServiceManager.getService("UserService");
    }

    @Test
    public void aUserLogsInIsFoundAndLogsOut() throws Exception {
        addUser("alice", "Secret123");
        final String locator = login("alice", "Secret123");
        assertNotNull(userService().getUserSession(new ObjectLocator(locator)));
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_USERSESSIONDETAILS WHERE BFAPPLICATIONUSERID='alice'"));
        // Command 76 finds a user's session by user ID and returns the same locator login gave.
        assertEquals(locator, run(76, null, "ID", "alice").getData());

        // Command 19 ends the session; afterwards the service finds no session and command 4 with
        // the old locator answers with an error instead of data.
        assertEquals(Boolean.TRUE, run(19, locator).getData());
        assertNull(userService().getUserSession(new ObjectLocator(locator)));
        final Object afterLogout = run(4, locator).getData();
        assertEquals(11500025, ((BankFusionException) afterLogout).getMessageNumber());
    }

    @Test
    public void aWrongPasswordIsAnErrorResponseAndIsAudited() throws Exception {
        addUser("bob", "Secret123");
        final ICommandResponse response = run(20, null, "048", "bob", "049", "Wrong123");
        // A wrong password gives an error response and writes one FAILED audit row for that user.
        assertEquals(11400024, ((BankFusionException) response.getData()).getMessageNumber());
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_AUDIT WHERE BFOPERATION='FAILED' AND BFUSERID='bob'"));
    }

    @Test
    public void repeatedWrongPasswordsLockTheUserOutAndAnExpiredPasswordIsRefused() throws Exception {
        addUser("frank", "Secret123");
        // Three failed logins; the fourth, with the right password, is still refused, with a
        // message number unlike the wrong-password one.
        for (int i = 0; i < 3; i++) {
            run(20, null, "048", "frank", "049", "Wrong123");
        }
        final Object lockedOut = run(20, null, "048", "frank", "049", "Secret123").getData();
        assertEquals(11400017, ((BankFusionException) lockedOut).getMessageNumber());

        addUser("grace", "Secret123");
        // A past expiry date makes an otherwise correct login fail with its own message number.
        ServerTestSupport.sql(DATABASE, "UPDATE BFTB_USER SET BFPASSWORDEXPIRYDATE='2001-01-01' "
                + "WHERE BFUSERNAMEPK='grace'");
        final Object expired = run(20, null, "048", "grace", "049", "Secret123").getData();
        assertEquals(11400135, ((BankFusionException) expired).getMessageNumber());
    }

    @Test
    public void aCommandThatFailsIsRolledBackButItsAuditStays() throws Exception {
        addUser("heidi", "Secret123");
        // a new user whose group ID does not fit its column: the user made before the group link fails is undone
        final Map<String, String> user = new HashMap<String, String>();
        user.put("BFUSERNAME", "ivan");
        // Sixty-five characters, longer than the column holds.
        user.put("BFGROUPID", String.join("", Collections.nCopies(65, "G")));
        final String locator = login("heidi", "Secret123");
        // Taken before the command because other tests also add FAILED rows; only the increase is
        // checked.
        final int failed = count("SELECT COUNT(*) FROM BFTB_AUDIT WHERE BFOPERATION='FAILED'");
        assertTrue(run(211, locator, "INPUTDATA", user).getData() instanceof BankFusionException);
        // No row for the new user remains, yet the failure's audit row below was kept.
        assertEquals(0, count("SELECT COUNT(*) FROM BFTB_USER WHERE BFUSERNAMEPK='ivan'"));
        assertEquals(failed + 1, count("SELECT COUNT(*) FROM BFTB_AUDIT WHERE BFOPERATION='FAILED'"));
    }

    @Test
    public void aChangedPasswordIsStoredAndNeitherAWeakNorAnOldOneIsTaken() throws Exception {
        addUser("carol", "Secret123");
        final String locator = login("carol", "Secret123");
        // Command 21 takes the new password under key "134"; "weak" breaks the configured rule.
        assertTrue(run(21, locator, "048", "carol", "049", "Secret123", "134", "weak")
                .getData() instanceof BankFusionException);
        assertEquals(Boolean.TRUE, run(21, locator, "048", "carol", "049", "Secret123", "134", "Better456")
                .getData());
        // The accepted change leaves one history row, and the next login proves the new password
        // is stored.
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_USERPASSWORDHISTORY WHERE BFUSERNAME='carol'"));
        login("carol", "Better456");

        // Going back to the old password is refused, and the unchanged history count shows the
        // refusal adds no row.
        final Object reuse = run(21, locator, "048", "carol", "049", "Better456", "134", "Secret123").getData();
        assertEquals(11400004, ((BankFusionException) reuse).getMessageNumber());
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_USERPASSWORDHISTORY WHERE BFUSERNAME='carol'"));
    }

    @Test
    public void menusAndApplicationsComeFromTheirTables() throws Exception {
        addUser("dave", "Secret123");
        final String locator = login("dave", "Secret123");
        // Command 4 returns three parallel lists: IDs, descriptions and application IDs, matched
        // up by index.
        final List menus = (List) run(4, locator).getData();
        assertEquals(new HashMap() {
            {
                put("Retail", Arrays.asList("Retail banking", "BF"));
                put("Loans", Arrays.asList("Lending", "BF"));
            }
        }, zip((List) menus.get(0), (List) menus.get(1), (List) menus.get(2)));

        // Command 75 returns a map of lists; the "Loans" entry holds the seeded link, checked as
        // parent, child and sort order.
        final MenuLinkDetailsDT link = (MenuLinkDetailsDT) ((List) ((Map) run(75, locator).getData()).get("Loans"))
                .get(0);
        assertEquals("Retail/Loans/2", link.getParentId() + "/" + link.getChildId() + "/" + link.getSortOrder());
        assertEquals(1, ((List) run(209, locator).getData()).size());
    }

    /**
     * Pairs the lists by position; names and applications must be at least as long as ids, and a
     * repeated ID keeps only its last pair.
     */
    private static Map zip(List ids, List names, List applications) {
        final Map byId = new HashMap();
        for (int i = 0; i < ids.size(); i++) {
            byId.put(ids.get(i), Arrays.asList(names.get(i), applications.get(i)));
        }
        return byId;
    }

    @Test
    public void branchesPropertiesDatesAndFormats() throws Exception {
        addUser("erin", "Secret123");
        final String locator = login("erin", "Secret123");
        // Command 210 returns maps keyed by column, each from branch code to value; command 194
        // does the reverse lookup from name to code.
        final Map branches = (Map) run(210, locator).getData();
        assertEquals("Harbour", ((Map) branches.get("BRANCHNAME")).get("000002"));
        assertEquals("000002", run(194, locator, "BRANCHNAME", "Harbour").getData());

        final Map properties = (Map) run(169, locator).getData();
        // String.valueOf lets a Boolean or a String "false" both match; a missing key would read
        // "null" and fail.
        assertEquals("false", String.valueOf(properties.get("RSASupport")));
        assertEquals("help", ((Map) run(263, locator).getData()).get("help_docs_path"));
        assertEquals("127.0.0.1:8180", ((Map) run(205, locator).getData()).get("HOST") + ":"
                + ((Map) run(205, locator).getData()).get("PORT"));
        // Without a ZONE key command 206 returns no data; with one it returns that zone's business
        // date, matched by prefix since the value may carry a time.
        assertNull(run(206, locator).getData());
        assertTrue(String.valueOf(((Map) run(206, locator, "ZONE", "BF").getData()).get("ZONEBUSINESSDATE"))
                .startsWith("2026-01-15"));
        // Runs without a session: 1234.5 in the German locale groups with a dot and uses a decimal
        // comma, giving "1.234,5".
        assertEquals("1.234,5", run(140, null, "DATA", new BigDecimal("1234.5"), "CONVERTION_TYPE", "NUM",
                "TARGET_LOCALE", Locale.GERMANY).getData());
    }

    @Test
    public void anUnknownCommandIsAnAuditedErrorResponse() throws Exception {
        final int failed = count("SELECT COUNT(*) FROM BFTB_AUDIT WHERE BFOPERATION='FAILED'");
        // An unknown command ID comes back as an error response and adds one FAILED audit row.
        assertTrue(run(999, null).getData() instanceof BankFusionException);
        assertEquals(failed + 1, count("SELECT COUNT(*) FROM BFTB_AUDIT WHERE BFOPERATION='FAILED'"));
        // A locator with no session behind it does not yield the menu lists.
        assertFalse(run(4, "0%no-such-session").getData() instanceof List);
    }
}
