/*
 * Starts a server on a database seeded with a user, an event code message and four microflows
 * written straight into BFTB_RESOURCE over JDBC, logs in once, and sends commands through
 * CommandExecuter with that user's locator. Tests start a run of Greeting up to its screen, park,
 * save or refer it with the pairs that parkData builds, and check the stored rows directly with
 * SQL: the BFTB_PERSISTEDMICROFLOW row keyed by runtime ID and the task reached through
 * TASK_OF_RUN. Unparking and answering continue a stored run to its end. Two replay tests read
 * stored screens back by task ID, one from rows inserted by hand and one from a run saved through
 * the server. Failures come back as BankFusionException data, which messageNumber unpacks.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import bf.com.oblatro.bankfusion.attributes.RecipientListDetails;
import bf.com.oblatro.bankfusion.attributes.TaskDetails;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.UIDisplayType;
import com.fennomex.bankfusion.core.attributes.Attribute;
import com.fennomex.bankfusion.messaging.commands.core.CommandHelper;
import com.fennomex.bankfusion.servercommon.services.ServerTestSupport;
import com.oblatro.bankfusion.command.impl.CommandExecuter;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.common.util.BankFusionIOSupport;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Parking, saving, unparking and replaying microflows, and manual referrals, through CommandExecuter on a started
 * server as a logged-in user: the tasks they raise and the parked microflows they store.
 */
public class ParkAndReplayTest {

    /**
     * URL and every ServerTestSupport call name this database, so rows inserted over JDBC are the
     * ones the server reads.
     */
    private static final String DATABASE = "BFDB_TEST_TSK";

    /**
     * Used by insert and bytes for rows no command writes or reads here, such as resource XML,
     * stored step stacks and task IDs.
     */
    private static final String URL = "jdbc:mariadb://127.0.0.1:3306/" + DATABASE;

    /**
     * A run started with NAME stops at the Confirm screen with GREETING set to "Hello " plus the
     * name, and waits for ANSWER.
     */
    private static final String GREETING = "<microflow id=\"Greeting\">"
            + "<start><tag name=\"NAME\"/></start>"
            + "<set tag=\"GREETING\" value=\"Hello ${NAME}\"/>"
            + "<screen name=\"Confirm\"><tag name=\"GREETING\"/><tag name=\"ANSWER\"/></screen>"
            + "<end><tag name=\"GREETING\"/><tag name=\"ANSWER\"/></end>"
            + "</microflow>";

    /** the tasks of a run: the Task → TaskList → TaskGroup → PersistedMicroflow chain, up to the runtime ID */
    private static final String TASK_OF_RUN = " FROM BFTB_TASK T JOIN BFTB_TASKLIST L ON T.BFTASKLISTID="
            + "L.BFTASKLISTIDPK JOIN BFTB_TASKGROUP G ON L.BFTASKGROUPID=G.BFTASKGROUPIDPK JOIN "
            + "BFTB_PERSISTEDMICROFLOW P ON G.BFPERSISTEDMICROFLOWID=P.BFPERSISTEDMICROFLOWIDPK "
            + "WHERE P.BFMICROFLOWID='";

    /** a multi-panel container: it gives the URL of the view of a task */
    private static final String PANELS = "<microflow id=\"Panels\"><start><tag name=\"taskID\"/></start>"
            + "<set tag=\"url\" value=\"panels?task=${taskID}\"/><end><tag name=\"url\"/></end></microflow>";

    /** sets a custom property of a workflow task */
    private static final String SET_CUSTOM_PROPERTIES = "<microflow id=\"SetCustomProperties\">"
            + "<start><tag name=\"SetCustomProperty\"/></start><end><tag name=\"SetCustomProperty\"/></end>"
            + "</microflow>";

    /** two screens: the first asks, the second shows what was answered */
    private static final String TWO_SCREENS = "<microflow id=\"TwoScreens\">"
            + "<start><tag name=\"NAME\"/></start>"
            + "<set tag=\"GREETING\" value=\"Hello ${NAME}\"/>"
            + "<screen name=\"Ask\"><tag name=\"GREETING\"/><tag name=\"ANSWER\"/></screen>"
            + "<set tag=\"SUMMARY\" value=\"${NAME} said ${ANSWER}\"/>"
            + "<screen name=\"Check\"><tag name=\"SUMMARY\"/></screen>"
            + "<end><tag name=\"SUMMARY\"/></end>"
            + "</microflow>";

    /**
     * Settings file from createDatabase; stopServer deletes it after the server stops.
     */
    private static File settings;

    /**
     * Set by the login in startServer and put into every request header by run.
     */
    private static String locator;

    @BeforeClass
    public static void startServer() throws Exception {
        // The second argument is the settings text, here a single property line set to TRUE before
        // the server starts.
        settings = ServerTestSupport.createDatabase(DATABASE,
                "Task.system.mySavedTasksList.ParkingRequiredImmediately=TRUE\n");
        // Replay shows this message in place of event code 40000001, so the replay test expects
        // "Cash withdrawal".
        ServerTestSupport.sql(DATABASE, ServerTestSupport.userRow("tina", "Secret123"),
                "INSERT INTO BFTB_EVENTCODEMESSAGE VALUES ('40000001', 'Cash withdrawal')");
        // BFTYPE is fixed at 1; each insert below supplies the resource ID, the microflow ID and
        // the XML as bytes, all before the server starts.
        final String resource = "INSERT INTO BFTB_RESOURCE (BFIDPK, BFARTEFACTID, BFTYPE, BFRESOURCEDATA) "
                + "VALUES (?, ?, 1, ?)";
        insert(resource, "R1", "Greeting", BankFusionIOSupport.convertToBytes(GREETING));
        insert(resource, "R2", "Panels", BankFusionIOSupport.convertToBytes(PANELS));
        insert(resource, "R3", "SetCustomProperties", BankFusionIOSupport.convertToBytes(SET_CUSTOM_PROPERTIES));
        insert(resource, "R4", "TwoScreens", BankFusionIOSupport.convertToBytes(TWO_SCREENS));
        ServerTestSupport.start();
        final ICommandResponse login = ServerTestSupport.run(20, null, "048", "tina", "049", "Secret123");
        locator = login.getHeader().getUserLocator();
    }

    @AfterClass
    public static void stopServer() {
        ServerTestSupport.stop();
        settings.delete();
    }

    private static void insert(String sql, Object... params) throws Exception {
        // Opens a fresh connection per call and closes it with try-with-resources; parameters bind
        // in order from index 1, so params must match the placeholders.
        try (Connection connection = DriverManager.getConnection(URL, "bankfusion", "bankfusion");
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            statement.executeUpdate();
        }
    }

    private static byte[] bytes(String query) throws Exception {
        try (Connection connection = DriverManager.getConnection(URL, "bankfusion", "bankfusion");
                PreparedStatement statement = connection.prepareStatement(query);
                ResultSet result = statement.executeQuery()) {
            // Fails with the query as its message when no row matches; only the first column of
            // the first row is returned.
            assertTrue(query, result.next());
            return result.getBytes(1);
        }
    }

    private static int count(String query) throws Exception {
        return ServerTestSupport.count(DATABASE, query);
    }

    /** runs the command for the microflow run, as the UXP sends it */
    private static ICommandResponse run(int commandID, String microflowID, String runtimeMFID,
            Object... keysAndValues) {
        // Same request shape as a client sends, but with no source ID set.
        final CommandHelper request = new CommandHelper(commandID);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            request.getData().put(keysAndValues[i], keysAndValues[i + 1]);
        }
        request.getHeader().setUserLocator(locator);
        request.getHeader().setMfID(microflowID);
        request.getHeader().setRuntimeMFID(runtimeMFID);
        return (ICommandResponse) CommandExecuter.executeCommand(request).getOutgoingMessage();
    }

    /** @return the tags of the step (screen or end) that the command's response shows */
    private static Map tags(ICommandResponse response) {
        // The assertion message holds the response data, so an exception response shows its text
        // instead of failing on a cast.
        assertTrue(String.valueOf(response.getData()), response.getData() instanceof Map);
        return (Map) ((List) ((Map) response.getData()).get("038")).get(0);
    }

    /** starts a run of Greeting, which stops at its screen; @return its runtime ID */
    private static String startGreeting(String name) {
        final Map<String, Object> input = new HashMap<String, Object>();
        input.put("NAME", name);
        // Input tags go as a map under key 070; key 371 of the response names the screen the run
        // stopped at.
        final ICommandResponse response = run(0, "Greeting", null, "070", input);
        assertEquals("Confirm", ((Map) response.getData()).get("371"));
        assertEquals("Hello " + name, tags(response).get("GREETING"));
        return response.getHeader().getRuntimeMFID();
    }

    /** the data with which the UXP parks, saves or refers the run */
    private static Object[] parkData(String runtimeMFID, Object... more) {
        // Pairs in the order run reads them: runtime ID under 045 and 347, microflow ID under 042,
        // an empty serialized Stack under 348 and the one-byte image {7} under 375, which the park
        // test finds in BFIMAGEDATA; extra pairs come after these.
        final List<Object> data = new ArrayList<Object>(Arrays.asList("045", runtimeMFID, "042", "Greeting", "347",
                runtimeMFID, "348", BankFusionIOSupport.convertToBytes(new Stack<Object>()), "375", new byte[] { 7 }));
        data.addAll(Arrays.asList(more));
        return data.toArray();
    }

    private static int messageNumber(ICommandResponse response) {
        assertTrue(String.valueOf(response.getData()), response.getData() instanceof BankFusionException);
        return ((BankFusionException) response.getData()).getMessageNumber();
    }

    private static TaskDetails referral(String... recipients) {
        // With no recipients the list stays empty, and command 190 is expected to answer FALSE for
        // it.
        final RecipientListDetails recipientList = new RecipientListDetails();
        for (String recipient : recipients) {
            recipientList.addRecipientList(recipient);
        }
        final TaskDetails details = new TaskDetails();
        details.setComment("Over the limit");
        details.setRecipientList(recipientList);
        return details;
    }

    /** unparks the run (78): it shows the screen it was parked at; @return that screen's response */
    private static ICommandResponse unpark(String runtimeMFID) {
        // Key 349 names the step to resume at; a run that was never stored answers an exception
        // here instead.
        final ICommandResponse screen = run(78, "Greeting", runtimeMFID, "349", "Confirm");
        assertEquals("Confirm", ((Map) screen.getData()).get("371"));
        return screen;
    }

    /** answers the screen of the run (0); @return the tags of the end step it runs to */
    private static Map answer(String runtimeMFID, String answer) {
        final Map<String, Object> answers = new HashMap<String, Object>();
        answers.put("ANSWER", answer);
        final ICommandResponse end = run(0, "Greeting", runtimeMFID, "070", answers);
        // Index 2 of the step list is TRUE only once the run reached its end, so this fails if the
        // answer leaves it at a screen.
        assertEquals(Boolean.TRUE, ((List) ((Map) end.getData()).get("038")).get(2));
        return tags(end);
    }

    @Test
    public void aParkedRunIsStoredItsStepsComeBackAndUnparkingContinuesIt() throws Exception {
        final String runtimeMFID = startGreeting("Tina");
        final Map<String, Object> noticeData = new HashMap<String, Object>();
        noticeData.put("ANSWER", "later");

        // Command 87, with the notice data under 070, answers a BankFusionException numbered
        // 11000001, and the checks that follow find the run stored.
        assertEquals(11000001, messageNumber(run(87, "Greeting", runtimeMFID,
                parkData(runtimeMFID, "070", noticeData))));
        final String where = " FROM BFTB_PERSISTEDMICROFLOW WHERE BFMICROFLOWID='" + runtimeMFID + "'";
        assertEquals(1, count("SELECT COUNT(*)" + where));
        final byte[] steps = bytes("SELECT BFSTACKSTEPS" + where);
        // The Stack sent empty under 348 is stored with a top element that is a one-item list
        // holding the map sent under 070.
        assertEquals(Arrays.asList(noticeData), ((Stack) BankFusionIOSupport.convertFromBytes(steps)).peek());
        assertArrayEquals(new byte[] { 7 }, bytes("SELECT BFIMAGEDATA" + where));
        assertEquals(1, count("SELECT COUNT(*)" + TASK_OF_RUN + runtimeMFID + "'"));

        // Command 261 hands back the stored step bytes unchanged for the runtime ID given under
        // 347.
        assertArrayEquals(steps, (byte[]) run(261, "Greeting", runtimeMFID, "347", runtimeMFID).getData());

        // Unparking shows Confirm with the greeting built before parking, and the answer then ends
        // the run with both tags.
        assertEquals("Hello Tina", tags(unpark(runtimeMFID)).get("GREETING"));
        final Map end = answer(runtimeMFID, "yes");
        assertEquals("Hello Tina", end.get("GREETING"));
        assertEquals("yes", end.get("ANSWER"));
    }

    @Test
    public void aSavedRunIsATaskOfTheUsersSavedListAndUnparksInTheSameState() throws Exception {
        final String runtimeMFID = startGreeting("Sam");
        final Map<String, Object> saveData = new HashMap<String, Object>();
        saveData.put("Comment", "Finish on Monday");
        saveData.put("BusinessId", "ACC-1");

        // Command 139 takes the save data under 445 and an empty map under 070, and answers the
        // same message number as parking.
        assertEquals(11000001, messageNumber(run(139, "Greeting", runtimeMFID,
                parkData(runtimeMFID, "445", saveData, "070", new HashMap<String, Object>()))));
        // The saved task is found by the name system.mySavedTasksList and by the Comment from the
        // save data.
        final String where = TASK_OF_RUN + runtimeMFID
                + "' AND T.BFNAME='system.mySavedTasksList' AND T.BFCOMMENT='Finish on Monday'";
        assertEquals(1, count("SELECT COUNT(*)" + where));
        // BFDETAILS holds a serialized map: user_name is the logged-in user, BUSINESSID takes the
        // BusinessId value and description takes the Comment.
        final Map details = (Map) BankFusionIOSupport.convertFromBytes(bytes("SELECT T.BFDETAILS" + where));
        assertEquals("tina", details.get("user_name"));
        assertEquals("ACC-1", details.get("BUSINESSID"));
        assertEquals("Finish on Monday", details.get("description"));
        // Unlike the parked run, the stored stack equals the empty one sent, and command 261
        // returns those same bytes.
        assertArrayEquals(BankFusionIOSupport.convertToBytes(new Stack<Object>()),
                bytes("SELECT P.BFSTACKSTEPS" + where));
        assertArrayEquals(BankFusionIOSupport.convertToBytes(new Stack<Object>()),
                (byte[]) run(261, "Greeting", runtimeMFID, "347", runtimeMFID).getData());

        assertEquals("Hello Sam", tags(unpark(runtimeMFID)).get("GREETING"));
        final Map end = answer(runtimeMFID, "no");
        assertEquals("Hello Sam", end.get("GREETING"));
        assertEquals("no", end.get("ANSWER"));
    }

    @Test
    public void aTaskSavedFromAMultiPanelViewReopensInItsContainerMicroflow() throws Exception {
        final Map<String, Object> saveData = new HashMap<String, Object>();
        saveData.put("Comment", "Check the documents");
        saveData.put("mpv", "true");
        // The save is made under runtime ID RT-MPV with no run started, empty step and image
        // bytes, and mpv set to "true".
        assertEquals(11000001, messageNumber(run(139, "Panels", "RT-MPV",
                "045", "RT-MPV", "042", "Panels", "348", new byte[0], "375", new byte[0], "445", saveData)));
        // The task ID is read as raw bytes from the first column and decoded from UTF-8.
        final String taskId = new String(bytes("SELECT T.BFTASKIDPK" + TASK_OF_RUN + "RT-MPV'"), "UTF-8");

        final Map<String, Object> view = new HashMap<String, Object>();
        view.put("taskId", taskId);
        // Command 204 gets no microflow or run ID, only the task ID under 070; the expected URL is
        // Panels' "panels?task=" plus the ID with "&taskId=" plus the ID appended, so task T9
        // gives panels?task=T9&taskId=T9.
        final Map response = (Map) run(204, null, null, "070", view).getData();
        assertEquals("panels?task=" + taskId + "&taskId=" + taskId, response.get("url"));
    }

    @Test
    public void anUnparkedRunThatWasNeverParkedIsAnError() {
        // A runtime ID with no stored row answers an Exception as data instead of a screen.
        assertTrue(run(78, "Greeting", "NoSuchRun", "349", "savedstep").getData() instanceof Exception);
    }

    @Test
    public void aManualReferralIsRaisableOnlyToRecipientsAndRaisingItParksTheRun() throws Exception {
        final String runtimeMFID = startGreeting("Ray");
        // Command 190 only checks the referral: FALSE with no recipients, TRUE with one, and no
        // business.manualreferral task exists afterwards.
        assertEquals(Boolean.FALSE, run(190, "Greeting", runtimeMFID,
                parkData(runtimeMFID, "445", referral())).getData());
        assertEquals(Boolean.TRUE, run(190, "Greeting", runtimeMFID,
                parkData(runtimeMFID, "445", referral("supervisor"))).getData());
        assertEquals(0, count("SELECT COUNT(*) FROM BFTB_TASK"
                + " WHERE BFNAME='business.manualreferral'"));

        // Command 181 raises the referral: it answers 11000001, and the run then has one
        // business.manualreferral task carrying the comment set by referral.
        assertEquals(11000001, messageNumber(run(181, "Greeting", runtimeMFID,
                parkData(runtimeMFID, "445", referral("supervisor"), "070", new HashMap<String, Object>()))));
        assertEquals(1, count("SELECT COUNT(*)" + TASK_OF_RUN + runtimeMFID
                + "' AND T.BFNAME='business.manualreferral' AND T.BFCOMMENT='Over the limit'"));
    }

    /** a screen of a stored step stack: its name, and a combo box of event codes showing the code */
    private static Collection<Object> screen(String name) {
        final Attribute attribute = new Attribute();
        // Property 010 holds the event code; after replay the test expects the code's message
        // there instead.
        attribute.setProperty("010", "40000001");
        final Hashtable<String, Object> combo = new Hashtable<String, Object>();
        combo.put("047", UIDisplayType.COMBOBOX);
        combo.put("404", "EVENTCODEID");
        combo.put("UIHelper.attribute", attribute);
        final Hashtable<String, Object> control = new Hashtable<String, Object>();
        // The control list is the name, "Combo" and the combo table, so the attribute sits at
        // index 2, where the replay test reads it.
        control.put("040", Arrays.asList(name, "Combo", combo));
        final ArrayList<Object> screen = new ArrayList<Object>();
        screen.add(name);
        screen.add(control);
        return screen;
    }

    @Test
    public void replayGoesBackOrForwardThroughTheStoredScreensOfATask() throws Exception {
        // Pushed First, Second, Third, so Third is the top of the stack and First the bottom.
        final Stack<Object> steps = new Stack<Object>();
        steps.push(screen("First"));
        steps.push(screen("Second"));
        steps.push(screen("Third"));
        insert("INSERT INTO BFTB_PERSISTEDMICROFLOW (BFPERSISTEDMICROFLOWIDPK, BFMICROFLOWID, BFSTACKSTEPS) "
                + "VALUES ('PM1', 'RT1', ?)", BankFusionIOSupport.convertToBytes(steps));
        // PM1 and its chain TG1, TL1 and T1 are written straight to the tables, so task T1 reaches
        // these steps without any run.
        ServerTestSupport.sql(DATABASE, "INSERT INTO BFTB_TASKGROUP VALUES ('TG1', 'PM1')",
                "INSERT INTO BFTB_TASKLIST VALUES ('TL1', 'TG1')",
                "INSERT INTO BFTB_TASK (BFTASKIDPK, BFTASKLISTID, BFNAME) VALUES ('T1', 'TL1', 'business.review')");

        // Key 425 is the task, 426 the mode and 427 the step count; going back 1 step gives
        // Second.
        final List back = (List) run(260, null, null, "425", "T1", "426", 0, "427", 1).getData();
        assertEquals("Second", back.get(0));
        // Walks the second element's 040 list to the combo table at index 2, then to its
        // attribute.
        final Attribute shown = (Attribute) ((Map) ((List) ((Map) back.get(1)).get("040")).get(2))
                .get("UIHelper.attribute");
        assertEquals("Cash withdrawal", shown.getProperty("010"));
        // Going forward counts from the bottom: 0 steps forward gives First.
        assertEquals("First", ((List) run(260, null, null, "425", "T1", "426", 1, "427", 0).getData()).get(0));

        // Going 3 steps back or 3 forward runs past the three stored screens and answers 11000009
        // and 11000010; an unknown task answers an Exception.
        assertEquals(11000009, messageNumber(run(260, null, null, "425", "T1", "426", 0, "427", 3)));
        assertEquals(11000010, messageNumber(run(260, null, null, "425", "T1", "426", 1, "427", 3)));
        assertTrue(run(260, null, null, "425", "NoSuchTask", "426", 0, "427", 0).getData() instanceof Exception);
    }

    @Test
    public void webReplayShowsTheScreensOfTheSavedRunGoingBackOrForward() throws Exception {
        final Map<String, Object> input = new HashMap<String, Object>();
        input.put("NAME", "Tina");
        final String runtimeMFID = run(0, "TwoScreens", null, "070", input).getHeader().getRuntimeMFID();
        final Map<String, Object> answers = new HashMap<String, Object>();
        answers.put("ANSWER", "yes");
        // The run is answered once so that it stands at Check, with both screens shown, before it
        // is saved.
        assertEquals("Check", ((Map) run(0, "TwoScreens", runtimeMFID, "070", answers).getData()).get("371"));
        final Map<String, Object> saveData = new HashMap<String, Object>();
        saveData.put("Comment", "Replay me");
        // Saved with empty step and image bytes, the runtime ID under 347 and a comment in the
        // save data.
        assertEquals(11000001, messageNumber(run(139, "TwoScreens", runtimeMFID, "045", runtimeMFID, "042",
                "TwoScreens", "347", runtimeMFID, "348", new byte[0], "375", new byte[0], "445", saveData, "070",
                new HashMap<String, Object>())));
        final String taskId = new String(bytes("SELECT T.BFTASKIDPK" + TASK_OF_RUN + runtimeMFID + "'"), "UTF-8");

        // Command 184 takes the replay map under 070; going back 1 step gives Ask with the
        // greeting built from NAME.
        final ICommandResponse back = run(184, null, null, "070", replay(taskId, 0, 1));
        assertEquals("Ask", ((Map) back.getData()).get("371"));
        assertEquals("Hello Tina", tags(back).get("GREETING"));
        final List shown = (List) ((Map) back.getData()).get("038");
        assertEquals(Boolean.FALSE, shown.get(2));
        // Index 6 is the runtime ID with the screen name appended, so ID RT7 gives RT7Ask.
        assertEquals(runtimeMFID + "Ask", shown.get(6));
        // Going forward 1 step gives Check, whose SUMMARY joins NAME and ANSWER as "Tina said
        // yes".
        final ICommandResponse forward = run(184, null, null, "070", replay(taskId, 1, 1));
        assertEquals("Check", ((Map) forward.getData()).get("371"));
        assertEquals("Tina said yes", tags(forward).get("SUMMARY"));
        // Going back 2 runs past the two screens and answers 11000009, the same number as going
        // back 3 in the test above.
        assertEquals(11000009, messageNumber(run(184, null, null, "070", replay(taskId, 0, 2))));
    }

    /** the request of the web replay (260): the task, the mode (0 back, 1 forward) and the number of steps */
    private static Map<String, Object> replay(String taskId, int mode, int steps) {
        // Mode and step count are boxed as Integer values under their keys.
        final Map<String, Object> request = new HashMap<String, Object>();
        request.put("425", taskId);
        request.put("426", Integer.valueOf(mode));
        request.put("427", Integer.valueOf(steps));
        return request;
    }
}
