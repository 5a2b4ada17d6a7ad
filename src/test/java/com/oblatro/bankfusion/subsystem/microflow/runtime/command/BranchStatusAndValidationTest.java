/*
 * Seeds a test database with one user, one branch status row, two rows of not-supported microflows
 * and three stored microflows. It then starts the server and logs the user in with command 20, so
 * every test sends its commands under the returned locator. Commands go through
 * ServerTestSupport.run, and the tests read each response's data as a map, list, string, Boolean
 * or exception. The two branch tests change the single branch row and finish with it ONLINE. The
 * validation test rewrites bankfusion.properties and loads ValidationCommand anew in a child class
 * loader.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bf.com.oblatro.bankfusion.attributes.BranchStatus;
import bf.com.oblatro.bankfusion.attributes.InformationDetail;
import bf.com.oblatro.bankfusion.attributes.InformationWindowDetails;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.scheduler.posting.ScheduledPostingProcessor;
import com.fennomex.bankfusion.servercommon.services.ServerTestSupport;
import com.oblatro.bankfusion.common.HostStatusTemporaryCache;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.common.util.BankFusionIOSupport;
import com.oblatro.bankfusion.controller.CommandUtils;
import com.oblatro.bankfusion.offline.helper.OfflineServiceHelper;
import com.oblatro.bankfusion.offline.state.StatusEnum;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Branch and host status, account validation, microflow display names, the microflows UXP does not support and
 * scheduled postings, run through CommandExecuter on a started server as a logged-in user.
 */
public class BranchStatusAndValidationTest {

    /**
     * Database that all seed rows, stored microflows and count queries use.
     */
    private static final String DATABASE = "BFDB_TEST_OTH";

    private static File settings;

    /**
     * Locator from the login in startServer, sent with every command.
     */
    private static String locator;

    @BeforeClass
    public static void startServer() throws Exception {
        settings = ServerTestSupport.createDatabase(DATABASE, "");
        // A single branch row, code 000001, starts ONLINE with flag 0, and the branch tests count
        // against it.
        ServerTestSupport.sql(DATABASE, ServerTestSupport.userRow("olivia", "Secret123"),
                "INSERT INTO BFTB_BRANCHSTATUS VALUES ('000001', 'BF', '127.0.0.1', 'ONLINE', 0)",
                "INSERT INTO BFTB_UXPNOTSUPPORTEDMFS VALUES ('1', 'CashDrawerMF'), ('2', 'ChequeScanMF')");
        // Each microflow is stored with a display name, which command 189 is expected to return.
        microflow("DCBranchStatusNotificationMF", "Branch status notification",
                "<start><tag name=\"DCBranchStatusChange\"/></start><end><tag name=\"DCBranchStatusChange\"/></end>");
        microflow("AccountInfoMF", "Account enquiry", "<start><tag name=\"ACCOUNTID\"/><tag name=\"ACCOUNTINFO\"/>"
                + "</start><end><tag name=\"ACCOUNTID\"/><tag name=\"ACCOUNTINFO\"/></end>");
        microflow("StandingOrderMF", "Standing order", "<start><tag name=\"AMOUNT\"/><tag name=\"ACCOUNTID\"/></start>"
                + "<set tag=\"NARRATIVE\" value=\"Standing order ${AMOUNT} to ${ACCOUNTID}\"/>"
                + "<end><tag name=\"NARRATIVE\"/></end>");
        ServerTestSupport.start();
        // Only the locator from the login response header is kept.
        final ICommandResponse login = run(20, null, "048", "olivia", "049", "Secret123");
        locator = login.getHeader().getUserLocator();
    }

    @AfterClass
    public static void stopServer() {
        ServerTestSupport.stop();
        settings.delete();
    }

    /** Stores a microflow as the engine reads it: a Resource row of type 1 holding its XML. */
    private static void microflow(String id, String displayName, String steps) throws Exception {
        // Opens a direct MariaDB connection with fixed credentials. The id fills both the primary
        // key and the artefact id, and the XML, wrapped in a microflow element carrying the id, is
        // stored as bytes.
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DATABASE,
                "bankfusion", "bankfusion"); PreparedStatement insert = connection.prepareStatement(
                        "INSERT INTO BFTB_RESOURCE (BFIDPK, BFARTEFACTID, BFTYPE, BFRESOURCEDATA, BFDISPLAYNAME) "
                                + "VALUES (?, ?, 1, ?, ?)")) {
            insert.setString(1, id);
            insert.setString(2, id);
            insert.setBytes(3, BankFusionIOSupport.convertToBytes("<microflow id=\"" + id + "\">" + steps
                    + "</microflow>"));
            insert.setString(4, displayName);
            insert.executeUpdate();
        }
    }

    /**
     * Pass-through so tests give a command id, a locator and alternating keys and values.
     */
    private static ICommandResponse run(int commandID, String userLocator, Object... keysAndValues) {
        return ServerTestSupport.run(commandID, userLocator, keysAndValues);
    }

    private static int count(String sql) throws Exception {
        return ServerTestSupport.count(DATABASE, sql);
    }

    @Test
    public void aBranchTakenOfflineIsStoredNotifiedAndSeenAsOffline() throws Exception {
        assertEquals(StatusEnum.ONLINE, OfflineServiceHelper.getBranchStatus());
        // Command 270 with the branch's address sets the row OFFLINE with flag 1, and the helper
        // then reports OFFLINE.
        final Map offline = (Map) run(270, locator, "STATUS", "OFFLINE", "IPADDRESS", "127.0.0.1",
                "PREVIOUSSTATE", "ONLINE").getData();
        assertEquals("Success", offline.get("result"));
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_BRANCHSTATUS WHERE BFSTATUS='OFFLINE' "
                + "AND BFFORCEDOFFLINE=1"));
        assertEquals(StatusEnum.OFFLINE, OfflineServiceHelper.getBranchStatus());

        assertEquals("Success", ((Map) run(270, locator, "STATUS", "ONLINE", "IPADDRESS", "127.0.0.1",
                "PREVIOUSSTATE", "OFFLINE").getData()).get("result"));
        assertEquals(1, count("SELECT COUNT(*) FROM BFTB_BRANCHSTATUS WHERE BFSTATUS='ONLINE' "
                + "AND BFFORCEDOFFLINE=0"));
        assertEquals(StatusEnum.ONLINE, OfflineServiceHelper.getBranchStatus());

        // no branch server has the host name "localhost" itself: nothing is updated
        assertEquals("Failed", ((Map) run(270, locator, "STATUS", "OFFLINE", "IPADDRESS", "localhost",
                "PREVIOUSSTATE", "ONLINE").getData()).get("result"));
        assertEquals(0, count("SELECT COUNT(*) FROM BFTB_BRANCHSTATUS WHERE BFSTATUS='OFFLINE'"));
    }

    @Test
    public void theSystemForcedOfflineCountsAsOfflineUntilForcedOnline() throws Exception {
        // Command 271 takes a whole BranchStatus object. Setting it OFFLINE makes both the cached
        // overall host status and the branch status report OFFLINE.
        final BranchStatus status = new BranchStatus();
        status.setBRANCHCODE("000001");
        status.setSTATUS("OFFLINE");
        assertEquals("Success", ((Map) run(271, locator, "BranchStatus", status).getData()).get("result"));
        assertEquals(StatusEnum.OFFLINE, HostStatusTemporaryCache.getInstance().getOverAllHostStatus());
        assertEquals(StatusEnum.OFFLINE, OfflineServiceHelper.getBranchStatus());

        // Back to ONLINE, both report ONLINE again and no OFFLINE row is left.
        status.setSTATUS("ONLINE");
        assertEquals("Success", ((Map) run(271, locator, "BranchStatus", status).getData()).get("result"));
        assertEquals(StatusEnum.ONLINE, HostStatusTemporaryCache.getInstance().getOverAllHostStatus());
        assertEquals(StatusEnum.ONLINE, OfflineServiceHelper.getBranchStatus());
        assertEquals(0, count("SELECT COUNT(*) FROM BFTB_BRANCHSTATUS WHERE BFSTATUS='OFFLINE'"));
    }

    @Test
    public void validationNeedsItsMicroflowAndFlattensTheInformationWindow() throws Exception {
        // Without AccountValidator.MicroflowId set, command 9 answers with an exception whose
        // message names that setting.
        final Object unset = run(9, locator, "ACCOUNTID", "12345678").getData();
        assertEquals(11500026, ((BankFusionException) unset).getMessageNumber());
        assertTrue(((BankFusionException) unset).getMessage().contains("AccountValidator.MicroflowId"));

        // the setting is read when ValidationCommand is loaded, as after a restart of the server
        ServerTestSupport.configFile("conf/bankfusion.properties", "persistence.url=jdbc:mariadb://127.0.0.1:3306/"
                + DATABASE + "?useCatalogTerm=Schema\npersistence.user=bankfusion\npersistence.password=bankfusion\n"
                + "AccountValidator.MicroflowId=AccountInfoMF\n");
        // Four details: plain text, a BIGDECIMAL and a DATE each flagged for formatting, and one
        // with an empty key, which the expected result leaves out.
        final InformationWindowDetails window = new InformationWindowDetails();
        window.setInformationDetail(new InformationDetail[] { detail("NAME", "J Smith", null, null, null),
                detail("BALANCE", "10.50", "BIGDECIMAL", null, Boolean.TRUE),
                detail("OPENED", "2024-03-01", "DATE", "yyyy-MM-dd", Boolean.TRUE),
                detail("", "ignored", null, null, null) });
        // The context loader is swapped for one that defines ValidationCommand again, so its
        // load-time read of the new setting happens for this call. The finally block restores the
        // old loader even if the command throws.
        final ClassLoader context = Thread.currentThread().getContextClassLoader();
        final Map result;
        try {
            Thread.currentThread().setContextClassLoader(new FreshClassLoader(context,
                    ValidationCommand.class.getName()));
            result = (Map) run(9, locator, "ACCOUNTID", "12345678", "ACCOUNTINFO", window).getData();
        } finally {
            Thread.currentThread().setContextClassLoader(context);
        }
        // NAME stays a string, BALANCE becomes BigDecimal 10.50 and OPENED is parsed with its
        // pattern. FormatKey lists only the flagged keys, and the account id is echoed back.
        final Map expected = new LinkedHashMap();
        expected.put("NAME", "J Smith");
        expected.put("BALANCE", new BigDecimal("10.50"));
        expected.put("OPENED", new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-01"));
        assertEquals(expected, result.get("Data"));
        assertEquals(Arrays.asList("BALANCE", "OPENED"), result.get("FormatKey"));
        assertEquals("12345678", result.get("ACCOUNTID"));
    }

    /**
     * Builds one detail; null arguments leave type, pattern or the formatting flag unset.
     */
    private static InformationDetail detail(String key, String value, String type, String pattern,
            Boolean formattingRequired) {
        final InformationDetail detail = new InformationDetail();
        detail.setKey(key);
        detail.setValue(value);
        detail.setType(type);
        detail.setPattern(pattern);
        detail.setFormattingRequired(formattingRequired);
        return detail;
    }

    @Test
    public void displayNamesAndTheMicroflowsUxpDoesNotSupportComeFromTheirTables() {
        // Returns the stored display name, or the id itself when no row matches.
        assertEquals("Account enquiry", run(189, locator, "042", "AccountInfoMF").getData());
        assertEquals("NoSuchMF", run(189, locator, "042", "NoSuchMF").getData());

        // The same list comes back whether command 272 is run directly or through CommandUtils
        // with a header built from the locator.
        assertEquals(Arrays.asList("CashDrawerMF", "ChequeScanMF"), run(272, locator).getData());
        final IMessagingHeader header = CommandUtils.createMessageHeader(locator);
        header.setCommandID(272);
        final ICommandResponse throughController = (ICommandResponse) CommandUtils.executeCommand(272,
                new HashMap(), header);
        assertEquals(Arrays.asList("CashDrawerMF", "ChequeScanMF"), throughController.getData());
    }

    @Test
    public void aScheduledPostingRunsItsMicroflow() {
        final Map posting = new HashMap();
        posting.put("AMOUNT", "25.00");
        posting.put("ACCOUNTID", "12345678");
        // Command 273 runs the processor's microflow with the posting map and returns TRUE. An
        // unknown id comes back as an exception numbered 10300025.
        assertEquals(Boolean.TRUE, run(273, locator, "251", new ScheduledPostingProcessor("StandingOrderMF",
                posting)).getData());

        final Object unknown = run(273, locator, "251", new ScheduledPostingProcessor("NoSuchMF", posting))
                .getData();
        assertEquals(10300025, ((BankFusionException) unknown).getMessageNumber());
    }

    /** Loads one class anew, from the same class files, and leaves every other class to its parent. */
    private static final class FreshClassLoader extends ClassLoader {

        /**
         * Binary name of the one class this loader defines itself.
         */
        private final String className;

        FreshClassLoader(ClassLoader parent, String className) {
            super(parent);
            this.className = className;
        }

        @Override
        protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // Every other name is delegated, so the fresh class links against the parent's copies
            // of its dependencies.
            if (!name.equals(className)) {
                return super.loadClass(name, resolve);
            }
            // A repeat request returns the class already defined, since defining the same name
            // twice in one loader throws LinkageError.
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                // Defines the bytes of the parent's own class file in this loader, which gives a
                // distinct Class with its own static state.
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    final byte[] bytes = in.readAllBytes();
                    loaded = defineClass(name, bytes, 0, bytes.length);
                } catch (IOException exception) {
                    throw new ClassNotFoundException(name, exception);
                }
            }
            return loaded;
        }
    }
}
