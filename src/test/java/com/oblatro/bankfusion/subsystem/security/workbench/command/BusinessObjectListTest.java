/*
 * Tests the security workbench's business object commands 241 to 244 on a started server, as a
 * user logged in once during setup. Setup stores Resource rows: Branch with a key, a name and a
 * version attribute; the extension row UDFEXTBranch; a row of type 1; Ghost with one attribute;
 * and Zone, whose data is not a definition. It also adds three BOMapper rows. Responses are
 * compared as strings, sorted first wherever their order is not fixed.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennomex.bankfusion.servercommon.services.ServerTestSupport;
import com.oblatro.bankfusion.command.impl.CommandExecuter;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.common.util.BankFusionIOSupport;
import com.oblatro.bankfusion.subsystem.security.common.impl.SecurityTreeObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The security workbench's lists of business objects, run through CommandExecuter on a started server as a
 * logged-in user: the business objects (Resource rows of type 3) with their names and attributes, and the
 * entries of BOMapper.
 */
public class BusinessObjectListTest {

    private static final String DATABASE = "BFDB_TEST_BOS";

    private static File settings;

    private static String locator;

    @BeforeClass
    public static void startServer() throws Exception {
        settings = ServerTestSupport.createDatabase(DATABASE, "DBAuthentication=TRUE\nBusinessDate.BF=2026-01-15\n");
        ServerTestSupport.sql(DATABASE,
                ServerTestSupport.userRow("admin", "Secret123"),
                "INSERT INTO BFTB_RESOURCE (BFIDPK, BFARTEFACTID, BFDISPLAYNAME, BFTYPE, BFRESOURCEDATA) VALUES "
                        + "('R1', 'Branch', 'Branches', 3, " + definition("<bo name=\"Branch\">"
                                + "<attribute name=\"BRANCHSORTCODE\" primaryKey=\"true\"/>"
                                + "<attribute name=\"BRANCHNAME\"/>"
                                + "<attribute name=\"VERSIONNUM\" versionNum=\"true\"/></bo>") + "), "
                        + "('R2', 'UDFEXTBranch', 'Branch extension', 3, " + definition("<bo/>") + "), "
                        + "('R3', 'OpenAccount', 'Open an account', 1, NULL), "
                        + "('R4', 'Ghost', 'No table', 3, "
                        + definition("<bo name=\"Ghost\"><attribute name=\"SHADE\"/></bo>") + "), "
                        + "('R5', 'Zone', 'Zones', 3, " + definition("not a definition") + ")",
                "INSERT INTO BFTB_BOMAPPER VALUES ('Customer', 'customer.xsd', '<customer/>', 'Y', 'N', NULL), "
                        + "('Account', 'account.xsd', '<account/>', 'N', 'Y', 'AnyAddress'), "
                        + "('Loan', 'loan.xsd', '<loan/>', 'N', 'N', NULL)");
        ServerTestSupport.start();
        // One login serves every test; the static locator identifies the admin session for each
        // command.
        final ICommandResponse login = run(20, null, "048", "admin", "049", "Secret123");
        assertEquals(Boolean.TRUE, ((Map) login.getData()).get("LOGGEDIN"));
        locator = login.getHeader().getUserLocator();
    }

    @AfterClass
    public static void stopServer() {
        ServerTestSupport.stop();
        settings.delete();
    }

    /** @return the SQL literal of a definition as the Resource row stores it, the serialized XML */
    private static String definition(String xml) {
        // Builds a hex literal such as X'3C62...': each serialized byte is masked with 0xff, so a
        // negative byte such as -1 prints as "FF" rather than a sign-extended value.
        final StringBuilder hex = new StringBuilder("X'");
        for (byte b : BankFusionIOSupport.convertToBytes(xml)) {
            hex.append(String.format("%02X", Integer.valueOf(b & 0xff)));
        }
        return hex.append('\'').toString();
    }

    private static ICommandResponse run(int commandID, String userLocator, Object... keysAndValues) {
        return ServerTestSupport.run(commandID, userLocator, keysAndValues);
    }

    @Test
    public void theBusinessObjectsAreListedWithTheirNamesButNotTheirExtensions() {
        final Map response = (Map) run(241, locator).getData();
        assertEquals(Boolean.TRUE, response.get("RESPONSEOK"));
        // A TreeMap sorts the names by key, so toString gives the same text whatever order the
        // command returns.
        final Map<String, String> names = new TreeMap<String, String>();
        for (Object found : (List) response.get("RESPONSE")) {
            final SecurityTreeObject object = (SecurityTreeObject) found;
            // Every entry listed is expected to carry object type id 11.
            assertEquals(11, object.getObjectTypeId());
            names.put(object.getObjectID(), object.getObjectName());
        }
        // Only type 3 rows appear, and the extension UDFEXTBranch is left out, even though it is
        // also of type 3.
        assertEquals("{Branch=Branches, Ghost=No table, Zone=Zones}", names.toString());
    }

    @Test
    public void theAttributesOfABusinessObjectAreListedWithoutItsKeyAndVersion() {
        final Map response = (Map) run(242, locator).getData();
        assertEquals(Boolean.TRUE, response.get("RESPONSEOK"));
        final Map bos = (Map) response.get("RESPONSE");
        assertEquals(new HashSet<String>(Arrays.asList("Branch", "Ghost", "Zone")), bos.keySet());
        // Of Branch's three attributes only the plain one is listed, with the prefix "f_": the key
        // BRANCHSORTCODE and the version VERSIONNUM are left out.
        assertEquals(Collections.singleton("f_BRANCHNAME"), ((Map) bos.get("Branch")).keySet());
    }

    @Test
    public void aBusinessObjectWithoutTableOrWithAnUnreadableDefinitionHasNoAttributes() {
        final Map bos = (Map) ((Map) run(242, locator).getData()).get("RESPONSE");
        // Both still appear as business objects, but each maps to an empty attribute map rather
        // than being dropped or failing the command.
        assertTrue(((Map) bos.get("Ghost")).isEmpty());
        assertTrue(((Map) bos.get("Zone")).isEmpty());
    }

    @Test
    public void theBusinessObjectsWithAComplexTypeOrUDFsAreListed() {
        final List<String> entries = new ArrayList<String>();
        // Each entry is turned into its string and then sorted, since the command's order is not
        // fixed; Loan, with "N" in both flag columns, is expected to be left out.
        for (Object entry : (List) run(243, locator).getData()) {
            entries.add(entry.toString());
        }
        Collections.sort(entries);
        assertEquals("[[Account, account.xsd, <account/>, false, true], [Customer, customer.xsd, <customer/>, true, "
                + "false]]", entries.toString());
    }

    @Test
    public void theMapperEntryOfOneBusinessObjectIsReadAndAnUnknownOneHasNone() {
        // With BONAME the command returns a one-entry list that also includes the sixth column,
        // printed as null for Loan; an unknown name gives an empty list, not null.
        assertEquals("[[Loan, loan.xsd, <loan/>, false, false, null]]",
                run(244, locator, "BONAME", "Loan").getData().toString());
        assertEquals("[[Account, account.xsd, <account/>, false, true, AnyAddress]]",
                run(244, locator, "BONAME", "Account").getData().toString());
        assertEquals(Collections.emptyList(), run(244, locator, "BONAME", "Nothing").getData());
    }
}
