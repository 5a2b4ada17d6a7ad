/*
 * Starts a server on a fresh database holding four stored microflows and one user, logs that user
 * in once, and then sends microflow commands through CommandExecuter the way a client with source
 * BFTC does. Every request carries the user locator from the login in startServer, so each test
 * depends on that setup having run. A run is started by passing no runtime ID and continued by
 * passing back the ID its first response carried. The step, tags and isEnd helpers unpack the list
 * that command 0 answers under key 038, while activityStep reads an ActivityStep from the same
 * key.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.microflow.ActivityStep;
import com.fennomex.bankfusion.servercommon.services.ServerTestSupport;
import com.oblatro.bankfusion.command.impl.CommandExecuter;
import com.oblatro.bankfusion.common.command.CommandHelper;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.BFDeviceTransformedObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Microflows run through CommandExecuter on a started server as a logged-in teller client (source BFTC): to
 * their end, through their screens, headless, back and forth between screens, a device step as its device
 * operation, and the errors that come back.
 */
public class ExecuteMicroflowTest {

    /**
     * The same name goes to every ServerTestSupport call, so the setup rows, the server and the
     * audit count all use one database.
     */
    private static final String DATABASE = "BFDB_TEST_ENG";

    /**
     * Settings file from createDatabase; stopServer deletes it after the server stops.
     */
    private static File settings;

    /**
     * The run helper puts this into every request header, so it must be set before any test sends
     * a command.
     */
    private static String locator;

    @BeforeClass
    public static void startServer() throws Exception {
        settings = ServerTestSupport.createDatabase(DATABASE, "");
        // The user row must exist before the server starts and before the login at the end of this
        // method.
        ServerTestSupport.sql(DATABASE, ServerTestSupport.userRow("erin", "Secret123"));
        // With NAME=Ann, the set step substitutes ${NAME} to build GREETING "Hello Ann", and with
        // no screen the run goes straight to its end tags.
        microflow("Greeting", "<start><tag name=\"NAME\"/></start><set tag=\"GREETING\" value=\"Hello ${NAME}\"/>"
                + "<end><tag name=\"GREETING\"/></end>");
        // One screen shows GREETING and asks for ANSWER, so the first call stops there and a
        // second call with the runtime ID finishes the run.
        microflow("Confirm", "<start><tag name=\"NAME\"/></start><set tag=\"GREETING\" value=\"Hello ${NAME}\"/>"
                + "<screen name=\"ConfirmScreen\"><tag name=\"GREETING\"/><tag name=\"ANSWER\"/></screen>"
                + "<end><tag name=\"GREETING\"/><tag name=\"ANSWER\"/></end>");
        // X answered on First becomes Y as X followed by "!", so X=1 gives "1!"; Z is asked only
        // on Second.
        microflow("TwoScreens", "<start/><screen name=\"First\"><tag name=\"X\"/></screen>"
                + "<set tag=\"Y\" value=\"${X}!\"/><screen name=\"Second\"><tag name=\"Y\"/><tag name=\"Z\"/></screen>"
                + "<end><tag name=\"X\"/><tag name=\"Y\"/><tag name=\"Z\"/></end>");
        // AMOUNT=12.50 sets RUNTIME@PAYLOAD to "Paid 12.50", and the Print screen holds only a
        // DEVICE message for a PRINTER PRINT operation.
        microflow("PrintSlip", "<start><tag name=\"DEVICENAME\"/><tag name=\"AMOUNT\"/></start>"
                + "<set tag=\"RUNTIME@PAYLOAD\" value=\"Paid ${AMOUNT}\"/><screen name=\"Print\">"
                + "<message representation=\"DEVICE\" deviceType=\"PRINTER\" operation=\"PRINT\"/></screen><end/>");
        ServerTestSupport.start();
        // Command 20, sent with no microflow ID, gets the user name and password under keys 048
        // and 049; only the locator in the response header is kept.
        locator = ServerTestSupport.run(20, null, "048", "erin", "049", "Secret123").getHeader().getUserLocator();
    }

    @AfterClass
    public static void stopServer() {
        ServerTestSupport.stop();
        settings.delete();
    }

    /** Stores a microflow as the engine reads it: a Resource row of type 1 holding its XML. */
    private static void microflow(String id, String steps) throws Exception {
        ServerTestSupport.microflow(DATABASE, id, steps);
    }

    /** Runs a command of the microflow (or of its run, if the runtime ID is given) as the BFTC client does. */
    private static ICommandResponse run(int commandID, String microflowId, String runtimeMFId,
            Object... keysAndValues) {
        final CommandHelper request = new CommandHelper(commandID);
        // Pairs are read two at a time, so keysAndValues must hold an even number of items; an odd
        // count makes keysAndValues[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            request.getData().put(keysAndValues[i], keysAndValues[i + 1]);
        }
        request.getHeader().setUserLocator(locator);
        request.getHeader().setSourceID("BFTC");
        request.getHeader().setMfID(microflowId);
        request.getHeader().setRuntimeMFID(runtimeMFId);
        // Failing commands do not throw here; the tests expect them to come back as responses
        // whose data is a BankFusionException.
        return (ICommandResponse) CommandExecuter.executeCommand(request).getOutgoingMessage();
    }

    /** @return the step of a response of command 0, as the BFTC client gets it: [tags, screen, is end, ...] */
    private static List step(ICommandResponse response) {
        // Only works when the data is a map with a list under 038; an error response whose data is
        // an exception fails on the cast.
        return (List) ((Map) response.getData()).get("038");
    }

    private static Map tags(ICommandResponse response) {
        return (Map) step(response).get(0);
    }

    private static boolean isEnd(ICommandResponse response) {
        // Index 2 is TRUE once the run reached its end step and FALSE while it waits at a screen.
        return ((Boolean) step(response).get(2)).booleanValue();
    }

    @Test
    public void aMicroflowWithoutAScreenGivesItsOutputTags() {
        final ICommandResponse response = run(0, "Greeting", null, "NAME", "Ann");
        assertTrue(isEnd(response));
        assertEquals("Hello Ann", tags(response).get("GREETING"));
        assertNotNull(response.getHeader().getRuntimeMFID());
    }

    @Test
    public void aScreenComesBackAndTheNextCallTakesTheAnswersToTheEnd() {
        final ICommandResponse screen = run(0, "Confirm", null, "NAME", "Bob");
        assertFalse(isEnd(screen));
        assertEquals("Hello Bob", tags(screen).get("GREETING"));
        // ANSWER is already a key of the screen's tags before it is answered, so only the key is
        // checked.
        assertTrue(tags(screen).containsKey("ANSWER"));
        final String runtimeMFId = screen.getHeader().getRuntimeMFID();
        assertTrue(runtimeMFId.length() > 0);

        // Only ANSWER is sent, yet GREETING still reads "Hello Bob", so the run kept its tags
        // between the two calls.
        final ICommandResponse end = run(0, "Confirm", runtimeMFId, "ANSWER", "yes");
        assertTrue(isEnd(end));
        assertEquals("Hello Bob", tags(end).get("GREETING"));
        assertEquals("yes", tags(end).get("ANSWER"));
    }

    @Test
    public void aHeadlessRunAndATestRunGiveTheOutputTags() {
        // Commands 131 and 251 answer the output tag map itself as data, not a step list.
        assertEquals("Hello Cy", ((Map) run(131, "Greeting", null, "NAME", "Cy").getData()).get("GREETING"));
        assertEquals("Hello Di", ((Map) run(251, "Greeting", null, "NAME", "Di").getData()).get("GREETING"));
        final String runtimeMFId = run(251, "Confirm", null, "NAME", "Ed").getHeader().getRuntimeMFID();
        assertEquals("yes", ((Map) run(251, "Confirm", runtimeMFId, "ANSWER", "yes").getData()).get("ANSWER"));
    }

    @Test
    public void aRunGoesBackToItsPreviousScreenShowsItsCurrentOneAndIsRemoved() {
        final String runtimeMFId = run(0, "TwoScreens", null).getHeader().getRuntimeMFID();
        final ICommandResponse second = run(0, "TwoScreens", runtimeMFId, "X", "1");
        assertEquals("1!", tags(second).get("Y"));

        final ActivityStep current = activityStep(run(252, "TwoScreens", runtimeMFId));
        assertEquals("Second", current.getName());
        assertEquals("1!", current.getInTag("Y"));

        // Command 38 takes the run back to First, so answering X=2 runs the set step again and Y
        // becomes "2!".
        final ActivityStep previous = activityStep(run(38, "TwoScreens", runtimeMFId));
        assertEquals("First", previous.getName());
        assertEquals("2!", tags(run(0, "TwoScreens", runtimeMFId, "X", "2")).get("Y"));

        // After the first 253 answers TRUE, 252 shows First again; a second 253 answers FALSE, and
        // 38 from First answers a BankFusionException.
        assertEquals(Boolean.TRUE, run(253, "TwoScreens", runtimeMFId).getData());
        assertEquals("First", activityStep(run(252, "TwoScreens", runtimeMFId)).getName());
        assertEquals(Boolean.FALSE, run(253, "TwoScreens", runtimeMFId).getData());
        assertTrue(run(38, "TwoScreens", runtimeMFId).getData() instanceof BankFusionException);

        // After command 254 answers TRUE the run stands at First: the call with X=3 stops at
        // Second despite the extra Z, and only the next call reaches the end.
        assertEquals(Boolean.TRUE, run(254, "TwoScreens", runtimeMFId, "045", runtimeMFId).getData());
        final ICommandResponse again = run(0, "TwoScreens", runtimeMFId, "X", "3", "Z", "z");
        final ICommandResponse ended = run(0, "TwoScreens", runtimeMFId, "Z", "z");
        assertTrue(isEnd(ended));
        assertEquals("3!", tags(ended).get("Y"));
        assertEquals("z", tags(ended).get("Z"));
        assertFalse(isEnd(again));

        // Once command 18 answers TRUE, the runtime ID no longer continues and command 0 on it
        // answers an exception.
        assertEquals(Boolean.TRUE, run(18, "TwoScreens", runtimeMFId).getData());
        assertTrue(run(0, "TwoScreens", runtimeMFId, "Z", "z").getData() instanceof BankFusionException);
    }

    @Test
    public void aDeviceStepComesBackAsItsAuditedDeviceOperation() throws Exception {
        // A screen holding a DEVICE message makes command 0 answer a BFDeviceTransformedObject
        // instead of a step map.
        final Object device = run(0, "PrintSlip", null, "DEVICENAME", "PRN1", "AMOUNT", "12.50").getData();
        assertEquals("PRN1", ((BFDeviceTransformedObject) device).getDeviceName());
        assertEquals("PRINT", ((BFDeviceTransformedObject) device).getDeviceOperation());
        assertEquals("Paid 12.50", ((BFDeviceTransformedObject) device).getPayLoadObject());
        // PrintSlip runs in no other test, so exactly one audit row holds the name, type and
        // operation joined by colons.
        assertEquals(1, ServerTestSupport.count(DATABASE,
                "SELECT COUNT(*) FROM BFTB_AUDIT WHERE BFDETAILS LIKE '%PRN1:PRINTER:PRINT%'"));
    }

    private static ActivityStep activityStep(ICommandResponse response) {
        // Commands 252 and 38 put an ActivityStep under 038, where command 0 puts a list.
        return (ActivityStep) ((Map) response.getData()).get("038");
    }

    @Test
    public void anUnknownMicroflowAndPagingWithoutATableAreErrorResponses() {
        final Object unknown = run(0, "NoSuchMicroflow", null, "NAME", "Ann").getData();
        assertEquals(10300025, ((BankFusionException) unknown).getMessageNumber());

        final String runtimeMFId = run(0, "TwoScreens", null).getHeader().getRuntimeMFID();
        final Map page = new HashMap();
        page.put("PAGENO", Integer.valueOf(1));
        page.put("NUMBEROFROWS", Integer.valueOf(10));
        // TwoScreens stops at First, which has no table, so paging under key 104 is expected to
        // answer an exception.
        assertTrue(run(33, "TwoScreens", runtimeMFId, "104", page).getData() instanceof BankFusionException);
    }

    @Test
    public void aMultiPanelViewTakesItsRunOnWithoutAPanelProvider() {
        final String runtimeMFId = run(0, "Confirm", null, "NAME", "Eve").getHeader().getRuntimeMFID();
        final Map params = new HashMap();
        params.put("ANSWER", "no");
        // The answers go as a map under key 070, and the continued run comes back wrapped under
        // MfExecutionResponse.
        final Map response = (Map) run(202, "Confirm", runtimeMFId, "070", params).getData();
        final ICommandResponse result = (ICommandResponse) response.get("MfExecutionResponse");
        assertTrue(isEnd(result));
        assertEquals("Hello Eve", tags(result).get("GREETING"));
        assertEquals("no", tags(result).get("ANSWER"));
        assertNull(response.get("MultiPanelResponse"));
    }
}
