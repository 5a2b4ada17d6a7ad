/*
 * Calls the UXP plug-in's executeService the way its host does, against a started server whose
 * database is seeded with three users, a Retail menu with Loans under it, and several microflows
 * stored from short step scripts. Each request is a RequestItem made of a header map and a body
 * map. The header carries the user, token, microflow and runtime ID, and the body's saction names
 * the action. The helpers build these maps, read the service data, turn a screen's controls into
 * name-to-type:value strings, and find the task that a saved run raised by joining the task
 * tables. Most tests use uma's token from startServer; the logout test uses lee, so uma's session
 * survives. Failures surface as UXException, and assertFails checks their message.
 */
package com.oblatro.bankfusion.uxp.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bf.com.oblatro.bankfusion.attributes.MultiPanelResponse;
import bf.com.oblatro.bankfusion.attributes.ProcessNavigationLinks;
import bf.com.oblatro.bankfusion.attributes.ServiceLink;
import bf.com.oblatro.bankfusion.attributes.ServiceLinkGroup;

import com.fennomex.bankfusion.boundary.outward.BankFusionIOSupport;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.services.ServerTestSupport;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.google.gson.Gson;
import com.oblatro.bankfusion.app.api.IPanelInfoProvider;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;
import com.oblatro.bankfusion.user.UserPreference;
import com.oblatro.uxp.framework.api.json.RequestItem;
import com.oblatro.uxp.framework.api.service.IUXResponseMessage;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.common.utilities.UXException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The UXP plug-in as its host calls it (executeService with each action) on a started server, with a seeded user
 * and stored microflows: login and preferences, menus, a microflow's screens as widgets, dynamic and multi-panel
 * screens, park / save / unpark / referral / account validation, devices and artefacts; then the rules they rest
 * on: an unmapped action, a server error as the plug-in's exception, and the replay of a saved run.
 */
public class BankFusionServicePluginTest {

    /**
     * The database is created for this class, and taskOf also reads it over its own JDBC
     * connection.
     */
    private static final String DATABASE = "BFDB_TEST_UXP";

    /**
     * Holds the package prefix of the attribute types, used as the type of set steps whose value
     * is XML of that type.
     */
    private static final String ATTRIBUTES = "bf.com.oblatro.bankfusion.attributes.";

    /** the XML of a value of type Object (Castor) */
    private static final String STRING = " xsi:type='java:java.lang.String' "
            + "xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'";

    /**
     * A single plug-in instance serves every test, and each call builds a new request.
     */
    private static final BankFusionServicePlugin PLUGIN = new BankFusionServicePlugin();

    private static File settings;

    /**
     * Holds the token of uma's session from startServer, sent as ut in the headers that run
     * builds.
     */
    private static String token;

    @BeforeClass
    public static void startServer() throws Exception {
        // The settings name CheckAccount as the microflow that accountValidation runs, and Panels
        // as the source of multi-panel data.
        settings = ServerTestSupport.createDatabase(DATABASE, "AccountValidator.MicroflowId=CheckAccount\n"
                + "Task.system.mySavedTasksList.ParkingRequiredImmediately=TRUE\n"
                + "PanelProviderClass=" + Panels.class.getName() + "\n");
        // Removes lee's stored preferences so that lee's first login starts from the default
        // direction, ltr.
        new File(System.getProperty("BFconfigLocation"), "conf/lee.json").delete();
        // Seeds three users who share one password, Loans as a child category of Retail, a menu
        // link, and TwoSteps and Greet as the entries under Loans.
        ServerTestSupport.sql(DATABASE, ServerTestSupport.userRow("uma", "Secret123"),
                ServerTestSupport.userRow("lee", "Secret123"), ServerTestSupport.userRow("olga", "Secret123"),
                "INSERT INTO BFTB_CATEGORY VALUES ('Retail', 'Retail', NULL, 'BF', 'Retail banking')",
                "INSERT INTO BFTB_CATEGORY VALUES ('Loans', 'Loans', 'Retail', 'BF', 'Loans')",
                "INSERT INTO BFTB_MENULINK VALUES ('L1', 'Retail', 'Loans', 1)",
                "INSERT INTO BFTB_CATEGORYRESRCE VALUES ('Loans', 'TwoSteps'), ('Loans', 'Greet')");
        // Greet takes NAME, sets GREETING to Hello followed by the name, and stops at a Confirm
        // screen with GREETING and ANSWER.
        microflow("Greet", "<start><tag name='NAME'/></start><set tag='GREETING' value='Hello ${NAME}'/>"
                + "<screen name='Confirm'><tag name='GREETING'/><tag name='ANSWER'/></screen>"
                + "<end><tag name='GREETING'/><tag name='ANSWER'/></end>");
        // its second screen is named as Greet's screen
        microflow("TwoSteps", "<start/><screen name='First'><tag name='X'/></screen><set tag='Y' value='${X}!'/>"
                + "<screen name='Confirm'><tag name='Y'/><tag name='Z'/></screen>"
                + "<end><tag name='X'/><tag name='Y'/><tag name='Z'/></end>");
        // Expect has no screen, so a run goes straight to its end, which suits the sub-process
        // test.
        microflow("Expect", "<start><tag name='NAME'/></start><set tag='GREETING' value='Hi ${NAME}'/>"
                + "<end><tag name='GREETING'/></end>");
        // Amounts ends with NONE, a tag it never sets; the expected values route NONE to AMT1P1.
        microflow("Amounts", "<start/><set tag='AMT' value='12.5'/><set tag='CCY' value='USD'/>"
                + "<end><tag name='AMT'/><tag name='CCY'/><tag name='NONE'/></end>");
        microflow("Rows", "<start><tag name='ROWS'/></start><screen name='Table'><tag name='ROWS'/></screen>"
                + "<end><tag name='ROWS'/></end>");
        // Links sets relatedLinks to escaped DynamicRelatedLinks XML holding one link to Greet,
        // whose request maps NAME to this run's NAME.
        microflow("Links", "<start><tag name='NAME'/></start><set tag='relatedLinks' type='" + ATTRIBUTES
                + "DynamicRelatedLinks' value=\"&lt;DynamicRelatedLinks>&lt;dynamic-related-link>&lt;service-name>"
                + "Greet&lt;/service-name>&lt;service-display-name>Say hello&lt;/service-display-name>"
                + "&lt;request-mapping>&lt;map-entry>&lt;key>NAME&lt;/key>&lt;value" + STRING + ">${NAME}&lt;/value>"
                + "&lt;/map-entry>&lt;/request-mapping>&lt;/dynamic-related-link>&lt;/DynamicRelatedLinks>\"/>"
                + "<end><tag name='relatedLinks'/></end>");
        // CheckAccount builds InformationWindowDetails with a single Holder entry made from the
        // account ID.
        microflow("CheckAccount", "<start><tag name='AccountId'/></start><set tag='DETAILS' type='" + ATTRIBUTES
                + "InformationWindowDetails' value='&lt;InformationWindowDetails>&lt;information-detail>&lt;key>"
                + "Holder&lt;/key>&lt;value>Holder of ${AccountId}&lt;/value>&lt;/information-detail>"
                + "&lt;/InformationWindowDetails>'/><end><tag name='DETAILS'/></end>");
        // Panels returns a url that carries the taskID it is given.
        microflow("Panels", "<start><tag name='taskID'/></start><set tag='url' value='panels?task=${taskID}'/>"
                + "<end><tag name='url'/></end>");
        microflow("SetCustomProperties", "<start><tag name='SetCustomProperty'/></start>"
                + "<end><tag name='SetCustomProperty'/></end>");
        ServerTestSupport.start();
        // The token comes back in the login response header under ut.
        token = login("uma").getResponseItem().getHeader().get("ut");
    }

    @AfterClass
    public static void stopServer() {
        ServerTestSupport.stop();
        settings.delete();
    }

    /** The panels of a multi-panel view, as an application provides them: one group with a link to Greet. */
    public static class Panels implements IPanelInfoProvider {
        /**
         * Builds one link group, G1, holding an enabled Greet link with status inprogress.
         */
        public MultiPanelResponse getPanelServiceData(String correlationId) {
            final ServiceLink link = new ServiceLink();
            link.setServiceName("Greet");
            link.setServiceDisplayName("Say hello");
            link.setEnabled(true);
            link.setStatus("inprogress");
            final ServiceLinkGroup group = new ServiceLinkGroup();
            group.setGroupName("G1");
            group.setLinks(new ServiceLink[] { link });
            final MultiPanelResponse response = new MultiPanelResponse();
            response.setNavigationLinks(new ProcessNavigationLinks());
            response.getNavigationLinks().setGroups(new ServiceLinkGroup[] { group });
            return response;
        }
    }

    /**
     * Stores a microflow from its step script under the given ID in the test database.
     */
    private static void microflow(String id, String steps) throws Exception {
        ServerTestSupport.microflow(DATABASE, id, steps);
    }

    /**
     * The client IP goes in the header and the shared password in the body.
     */
    private static IUXResponseMessage login(String user) {
        return call(map("un", user, "clientip", "127.0.0.1"), "saction", "login", "p", "Secret123");
    }

    private static IUXResponseMessage call(HashMap<String, String> header, String... body) {
        // The request is supplied through a lambda. Actions that answer nothing, such as
        // saveprefs, logout, park and save, return null here.
        return PLUGIN.executeService(() -> new RequestItem(header, map(body)));
    }

    /** @return the header of a request for a run of a microflow (a new run when the runtime ID is "") */
    private static HashMap<String, String> run(String microflowId, String runtimeId) {
        // An empty runtime ID starts a new run, while an ID from an earlier response's form
        // continues that run.
        return map("un", "uma", "ut", token, "sname", microflowId, "sid", runtimeId, "psid", "P1");
    }

    private static HashMap<String, String> map(String... keysAndValues) {
        final HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Returns the string map of the service data, where actions put their results.
     */
    private static Map<String, String> data(IUXResponseMessage response) {
        return response.getUXServiceData().getData();
    }

    /** @return the widgets of a screen response, by their names: the widget code and the value */
    private static Map<String, String> widgets(IUXResponseMessage response) {
        // Entries read as type, a colon, then value, so a control of type 9 holding a! reads 9:a!
        // and an empty value reads 9:. A repeated name keeps the last control.
        final Map<String, String> widgets = new HashMap<String, String>();
        for (IUIControl control : response.getUXFormMetadata().getUIControls()) {
            widgets.put(control.getName(), control.getType() + ":" + control.getValue());
        }
        return widgets;
    }

    private static String screen(IUXResponseMessage response) {
        // The current screen's name travels in the response header as screenNo.
        return response.getResponseItem().getHeader().get("screenNo");
    }

    /** @return the task a saved or parked run raised */
    private static String taskOf(String runtimeId) throws Exception {
        // Follows the task's list and group to the persisted microflow whose ID is the runtime ID.
        // It returns the first task found and fails when there is none.
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DATABASE,
                "bankfusion", "bankfusion"); ResultSet task = connection.createStatement().executeQuery(
                        "SELECT T.BFTASKIDPK FROM BFTB_TASK T JOIN BFTB_TASKLIST L ON T.BFTASKLISTID="
                                + "L.BFTASKLISTIDPK JOIN BFTB_TASKGROUP G ON L.BFTASKGROUPID=G.BFTASKGROUPIDPK "
                                + "JOIN BFTB_PERSISTEDMICROFLOW P ON G.BFPERSISTEDMICROFLOWID="
                                + "P.BFPERSISTEDMICROFLOWIDPK WHERE P.BFMICROFLOWID='" + runtimeId + "'")) {
            assertTrue(task.next());
            return task.getString(1);
        }
    }

    /**
     * Passes only if the call throws a UXException whose message contains the given text. A call
     * that returns normally fails, and any other exception propagates.
     */
    private static void assertFails(String message, Runnable call) {
        try {
            call.run();
            fail("no UXException");
        } catch (UXException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains(message));
        }
    }

    @Test
    public void aBranchThatWorksOfflineLogsInThroughTheGateway() throws Exception {
        // Keeps the file's bytes so the offline flag applies to this login only; the finally block
        // restores the file even if the assertion fails.
        final byte[] shipped = Files.readAllBytes(settings.toPath());
        Files.write(settings.toPath(), "OfflineEnabled=true\n".getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.APPEND);
        try {
            // An offline branch still returns a token containing %, just as an online login does.
            assertTrue(login("olga").getResponseItem().getHeader().get("ut").contains("%"));
        } finally {
            Files.write(settings.toPath(), shipped);
        }
    }

    @Test
    public void loginGivesTheTokenAndPreferencesSaveprefsKeepsThemAndLogoutEndsTheSession() throws Exception {
        final IUXResponseMessage login = login("lee");
        final String leeToken = login.getResponseItem().getHeader().get("ut");
        assertTrue(leeToken.contains("%"));
        // prefs is a JSON string; its additionalData.dt field holds today's date as java.sql.Date
        // prints it.
        final Map prefs = new Gson().fromJson(data(login).get("prefs"), Map.class);
        assertEquals(new java.sql.Date(System.currentTimeMillis()).toString(), ((Map) prefs.get("additionalData"))
                .get("dt"));
        // dir follows the locale and is ltr by default.
        assertEquals("ltr", data(login).get("dir"));

        final HashMap<String, String> lee = map("un", "lee", "ut", leeToken);
        // saveprefs answers null, writes lee.json in the configuration directory, and updates the
        // in-memory UserPreference.
        assertNull(call(lee, "saction", "saveprefs", "prefs", "{\"locale\":\"ar-ae\",\"dateFormat\":\"dd/MM/yyyy\"}"));
        assertTrue(new String(Files.readAllBytes(new File(System.getProperty("BFconfigLocation"), "conf/lee.json")
                .toPath()), StandardCharsets.UTF_8).contains("ar-ae"));
        assertEquals("dd/MM/yyyy", UserPreference.getInstance().getUserPreference("lee").getDateFormat());
        // Once the ar-ae locale is saved, a fresh login reports rtl.
        assertEquals("rtl", data(login("lee")).get("dir"));

        assertNull(call(lee, "saction", "logout"));
        // After logout, the same token no longer works for the next action.
        assertFails("usm is null", () -> call(lee, "saction", "menu"));
    }

    @Test
    public void theMenuNestsTheCategoriesAndTheirMicroflowsAndZoneBranchInfoGivesTheLayout() {
        final Map<String, String> menu = data(call(map("un", "uma", "ut", token), "saction", "menu"));
        // hs reports ONLINE on this server.
        assertEquals("ONLINE", menu.get("hs"));
        // The menu is nested JSON: Retail at the top, Loans inside its subMenu, and Loans'
        // microflows inside Loans' subMenu.
        final List<Map> tree = new Gson().fromJson(menu.get("menu"), List.class);
        assertEquals(1, tree.size());
        assertEquals("Retail", tree.get(0).get("id"));
        final Map loans = (Map) ((List) tree.get(0).get("subMenu")).get(0);
        assertEquals("Loans", loans.get("id"));
        final List<Map> microflows = (List<Map>) loans.get("subMenu");
        // Greet is listed before TwoSteps, and TwoSteps is marked as type MF.
        assertEquals("Greet", microflows.get(0).get("name"));
        assertEquals("TwoSteps", microflows.get(1).get("id"));
        assertEquals("MF", microflows.get(1).get("type"));

        // zoneBranchInfo echoes the bank and branch names into a layout list, with the bank first
        // under id Bank and the branch second.
        final List<Map> layout = new Gson().fromJson(data(call(map("un", "uma", "ut", token), "saction",
                "zoneBranchInfo", "selectedBranchName", "Main", "bankName", "First Bank")).get("layout"), List.class);
        assertEquals("Bank", layout.get(0).get("id"));
        assertEquals("First Bank", layout.get(0).get("value"));
        assertEquals("Main", layout.get(1).get("value"));
    }

    @Test
    public void aMicroflowsScreensBecomeWidgetsThroughNextPreviousAndCloseToItsEnd() {
        // A new run stops at its first screen, First, and the response header marks it as a Form.
        final IUXResponseMessage first = call(run("TwoSteps", ""), "saction", "Start");
        assertEquals("First", screen(first));
        assertEquals("Form", first.getResponseItem().getHeader().get("dtype"));
        // The form ID is the runtime ID, which later calls send back as sid.
        final String runtimeId = first.getUXFormMetadata().getId();
        // Widget names are 03 followed by the tag name. X is still empty, so the entry reads 9:.
        assertEquals("9:", widgets(first).get("03X"));
        // Control IDs are the tag name followed by the runtime ID.
        assertEquals("X" + runtimeId, first.getUXFormMetadata().getUIControls().get(0).getId());

        // The edited value goes under its widget name. The set step makes Y equal to X with !
        // appended, so a gives a!.
        final IUXResponseMessage second = call(run("TwoSteps", runtimeId), "saction", "Next", "03X", "a");
        assertEquals("Confirm", screen(second));
        assertEquals("9:a!", widgets(second).get("03Y"));
        // Previous returns to First, and a second Next with b recomputes Y as b!.
        assertEquals("First", screen(call(run("TwoSteps", runtimeId), "saction", "Previous")));
        assertEquals("9:b!", widgets(call(run("TwoSteps", runtimeId), "saction", "Next", "03X", "b")).get("03Y"));
        // After the last screen there is no form, and saction reads end.
        final IUXResponseMessage end = call(run("TwoSteps", runtimeId), "saction", "Next", "03Z", "c");
        assertNull(end.getUXFormMetadata());
        assertEquals("end", data(end).get("saction"));

        final String closed = call(run("Greet", ""), "saction", "Start", "03NAME", "Ann").getUXFormMetadata().getId();
        // Close ends the run, so a later Next on the same runtime ID fails as not started.
        assertNull(call(run("Greet", closed), "saction", "Close"));
        assertFails("has not started", () -> call(run("Greet", closed), "saction", "Next", "03ANSWER", "yes"));
    }

    @Test
    public void aSubProcessGivesItsExpectedValuesAndAScreensTableIsPaged() {
        // expectedValues maps each output tag to a JSON of widget name to value, so GREETING comes
        // back under 03Greeting. There is no form because Expect has no screen.
        final IUXResponseMessage expected = call(run("Expect", ""), "saction", "subProcessStart", "03NAME", "Zed",
                "expectedValues", "{\"GREETING\":\"{\\\"03Greeting\\\":\\\"\\\"}\"}");
        assertNull(expected.getUXFormMetadata());
        assertEquals("Hi Zed", data(expected).get("03Greeting"));
        // an empty amount of a currency does not show the currency's other amount
        final Map<String, String> amounts = data(call(run("Amounts", ""), "saction", "subProcessStart",
                "expectedValues", "{\"AMT\":\"{\\\"AMT2P1\\\":\\\"\\\"}\",\"NONE\":\"{\\\"AMT1P1\\\":\\\"\\\"}\","
                        + "\"CCY\":\"{\\\"CCYP1\\\":\\\"\\\"}\"}",
                "currencyAssociation", "{\"AMT1\":\"CCY\",\"AMT2\":\"CCY\"}"));
        // AMT2 is tied to CCY, so 12.5 comes back formatted with two decimals as 12.50. AMT1P1
        // receives NONE, which is empty.
        assertTrue(amounts.get("AMT2P1"), amounts.get("AMT2P1").contains("12.50"));
        assertFalse(amounts.get("AMT1P1"), amounts.get("AMT1P1").contains("12.50"));

        // Five one-column rows sent as JSON to the ROWS table when the run starts.
        final String rows = "[{\"03A\":\"1\"},{\"03A\":\"2\"},{\"03A\":\"3\"},{\"03A\":\"4\"},{\"03A\":\"5\"}]";
        final String runtimeId = call(run("Rows", ""), "saction", "Start", "08ROWS", rows).getUXFormMetadata().getId();
        // PN 2 with NR 2 yields the third and fourth of the five rows, just as a second page of
        // two rows would.
        final Map<String, String> page = data(call(run("Rows", runtimeId), "saction", "paginate", "gridId", "ROWS",
                "PN", "2", "NR", "2", "TP", "3", "STD", "S1", "TRM", "ROWS"));
        final List<Map> shown = new Gson().fromJson(page.get("ROWS"), List.class);
        assertEquals(2, shown.size());
        assertEquals("3", shown.get(0).get("03A"));
        assertEquals("4", shown.get(1).get("03A"));
    }

    @Test
    public void aDynamicScreenShowsRelatedLinksAndAMultiPanelViewItsPanelsAndUnparks() throws Exception {
        // dynamicScreen builds a form from the run's outputs, where the related link becomes a
        // control of type 22 named by its display name.
        final IUXResponseMessage links = call(run("Links", ""), "saction", "dynamicScreen", "03NAME", "Ann");
        final Map<String, String> widgets = widgets(links);
        assertEquals("22:Say hello", widgets.get("Say hello"));
        assertEquals("Form", links.getResponseItem().getHeader().get("dtype"));
        // The second control is a hidden label that holds the NAME input, with an ID starting
        // hiddenLabelNAME.
        final IUIControl hidden = links.getUXFormMetadata().getUIControls().get(1);
        assertEquals("Ann", hidden.getValue());
        assertTrue(!hidden.isVisible() && hidden.getId().startsWith("hiddenLabelNAME"));

        // MultiPanelMicroflow runs Greet to its Confirm screen and adds the panels from Panels.
        final IUXResponseMessage panels = call(run("Greet", ""), "saction", "MultiPanelMicroflow", "03NAME", "Bo");
        assertEquals("Confirm", screen(panels));
        assertEquals("9:Hello Bo", widgets(panels).get("03GREETING"));
        // the plug-in puts the panels' data (a map) among the service data's texts
        final Map navigation = (Map) ((Map) ((Map) data(panels)).get("MultiPanelServiceData")).get("navigationLinks");
        // navigationLinks is keyed by group name and then by service name, and holds the
        // ServiceLink objects themselves.
        assertEquals("inprogress", ((ServiceLink) ((Map) navigation.get("G1")).get("Greet")).getStatus());

        // a run in a panel of the view saved as a task of the view's container microflow
        final String runtimeId = call(run("Greet", ""), "saction", "Start").getUXFormMetadata().getId();
        // Saving answers null and raises a task for the panel's run, which taskOf finds by that
        // run's ID.
        assertNull(call(run("Panels", runtimeId), "saction", "saveMultipanelMicroflow", "03saveTaskData",
                "{\"Comment\":\"Later\"}"));
        final String taskId = taskOf(runtimeId);
        // Unparking runs the container microflow Panels with the task ID as taskID, and the
        // plug-in appends &taskId= with the same ID to the returned url.
        final Map<String, String> unparked = data(call(run("Panels", ""), "saction", "multiPanelUnpark", "03taskId",
                taskId));
        assertEquals("end", unparked.get("saction"));
        assertEquals("panels?task=" + taskId + "&taskId=" + taskId, unparked.get("url"));
    }

    @Test
    public void aRunIsParkedSavedAndUnparkedAReferralRaisedAndAnAccountValidated() throws Exception {
        final String parked = call(run("Greet", ""), "saction", "Start", "03NAME", "Pat").getUXFormMetadata().getId();
        // Parking answers null and leaves a task for the run.
        assertNull(call(run("Greet", parked), "saction", "parkMicroflow"));
        assertNotNull(taskOf(parked));
        // The parked run resumes at its Confirm step, with GREETING built from Pat.
        final IUXResponseMessage unparked = call(run("Greet", parked), "saction", "UnparkMicroflow", "rmfid", parked,
                "stepid", "Confirm");
        assertEquals("9:Hello Pat", widgets(unparked).get("03GREETING"));

        final String saved = call(run("Greet", ""), "saction", "Start", "03NAME", "Sue").getUXFormMetadata().getId();
        // saveTaskData's Comment becomes the comment of the run's task.
        assertNull(call(run("Greet", saved), "saction", "saveMicroflow", "saveTaskData",
                "{\"Comment\":\"Finish on Monday\"}"));
        assertEquals(1, ServerTestSupport.count(DATABASE, "SELECT COUNT(*) FROM BFTB_TASK WHERE BFTASKIDPK='"
                + taskOf(saved) + "' AND BFCOMMENT='Finish on Monday'"));

        final String referred = call(run("Greet", ""), "saction", "Start", "03NAME", "Ray").getUXFormMetadata()
                .getId();
        // A manual referral raises a business.manualreferral task that carries the comment from
        // applicationData.
        assertNull(call(run("Greet", referred), "saction", "callManualReferralService", "applicationData",
                "{\"comment\":\"Over the limit\",\"recipientList\":{\"recipientList\":[\"supervisor\"]}}"));
        assertEquals(1, ServerTestSupport.count(DATABASE, "SELECT COUNT(*) FROM BFTB_TASK WHERE BFTASKIDPK='"
                + taskOf(referred) + "' AND BFNAME='business.manualreferral' AND BFCOMMENT='Over the limit'"));

        // With no microflow named, accountValidation runs CheckAccount from the settings. It
        // answers OK and returns the details as id/value JSON pairs.
        final Map<String, String> account = data(call(run("", ""), "saction", "accountValidation", "03AccountId",
                "ACC-9"));
        assertEquals("OK", account.get("RESULT"));
        assertEquals("[{\"id\":\"Holder\",\"value\":\"Holder of ACC-9\"}]", account.get("Value"));
    }

    @Test
    public void theDeviceListGoesIntoTheUserSessionAndAnArtefactIsFetched() throws Exception {
        // device stores the list from deviceDetails in uma's session, keyed by device name.
        assertNull(call(map("un", "uma", "ut", token), "saction", "device", "deviceDetails",
                "{\"PTR1\":{}}"));
        final IUserService users = (IUserService) ServiceManagerFactory.getInstance().getServiceManager()
                .getServiceForName("UserService");
        assertTrue(users.getUserSession(new ObjectLocator(token)).getDeviceList().containsKey("PTR1"));
        // on a server whose branch works offline the plug-in also sends the list to the main server (203)
        assertEquals(Boolean.TRUE, ServerTestSupport.run(203, token, "deviceDetails", "{\"PIN1\":{}}").getData());
        // After command 203, PIN1 sits in the same session's device list.
        assertTrue(users.getUserSession(new ObjectLocator(token)).getDeviceList().containsKey("PIN1"));

        // RetrieveArtefact returns the stored artefact's bytes as a JSON array, and converting
        // them back gives the XML of the Rows microflow.
        final byte[] artefact = new Gson().fromJson(data(call(map("un", "uma", "ut", token), "saction",
                "RetrieveArtefact", "TYPE", "1", "ID", "Rows")).get("deviceArtefact"), byte[].class);
        assertTrue(((String) BankFusionIOSupport.convertFromBytes(artefact)).startsWith("<microflow id=\"Rows\">"));
    }

    @Test
    public void anUnmappedActionAndAServerErrorAreThePluginsException() {
        // An action with no mapping fails, and the message names the action.
        assertFails("Action (Not Mapped) - Fly", () -> call(run("Greet", ""), "saction", "Fly"));
        // The server's error for an unknown microflow reaches the caller as a UXException that
        // names the microflow.
        assertFails("NoSuchFlow", () -> call(run("NoSuchFlow", ""), "saction", "Start"));
    }

    @Test
    public void aSavedRunIsReplayedBackAndForthFromItsLastScreen() throws Exception {
        final String runtimeId = call(run("TwoSteps", ""), "saction", "Start").getUXFormMetadata().getId();
        // After one Next the saved run rests on Confirm, its second and last screen.
        call(run("TwoSteps", runtimeId), "saction", "Next", "03X", "r");
        assertNull(call(run("TwoSteps", runtimeId), "saction", "saveMicroflow", "saveTaskData", "{}"));
        final String taskId = taskOf(runtimeId);

        // Replay Microflow replays the run whose task ID is sent with each step, walking the saved
        // run's screens.
        final HashMap<String, String> replay = run("Replay Microflow", "");
        final IUXResponseMessage last = call(replay, "saction", "Start", "03TaskId", taskId);
        // Start opens at the last screen that the saved run reached.
        assertEquals("Confirm", screen(last));
        // The task ID is shown in a widget of type 12.
        assertEquals("12:" + taskId, widgets(last).get("03TaskId"));
        assertEquals("First", screen(call(replay, "saction", "Previous", "03TaskId", taskId)));
        assertEquals("Confirm", screen(call(replay, "saction", "Next", "03TaskId", taskId)));
        assertEquals("First", screen(call(replay, "saction", "First", "03TaskId", taskId)));
        assertEquals("Confirm", screen(call(replay, "saction", "Next", "03TaskId", taskId)));
        // TwoSteps has only two screens, so a Next past Confirm fails.
        assertFails("not so many steps", () -> call(replay, "saction", "Next", "03TaskId", taskId));
    }
}
