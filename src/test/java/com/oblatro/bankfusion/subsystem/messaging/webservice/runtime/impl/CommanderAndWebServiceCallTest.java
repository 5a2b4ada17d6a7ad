/*
 * Starts a small HTTP server that serves a WSDL and answers SOAP posts. Then it seeds a test
 * database with five users and two microflows, writes the messaging and commander config files,
 * and starts the server once for the whole class. The commander tests take a commander from the
 * factory and send requests built by microflow(), all carrying one in-JVM requester. The
 * web-service tests push a request and response descriptor pair through the messaging service, so
 * mapped input tags become SOAP parts and the response parts fill the caller's output tags. The
 * HTTP handler records the last SOAPAction and body in static fields, which those tests read after
 * each send.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fennomex.bankfusion.boundary.outward.BankFusionIOSupport;
import com.fennomex.bankfusion.commander.BankFusionCommanderManager;
import com.fennomex.bankfusion.commander.IBankFusionCommander;
import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderError;
import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderValidationError;
import com.fennomex.bankfusion.commander.requests.ExecuteMicroflowRequest;
import com.fennomex.bankfusion.commander.requests.IExecuteMicroflowRequest;
import com.fennomex.bankfusion.commander.requests.IExecuteMicroflowResponse;
import com.fennomex.bankfusion.commander.requests.microflow.UnparkMicroflowRequest;
import com.fennomex.bankfusion.commander.requests.security.CreateGroupRequest;
import com.fennomex.bankfusion.commander.requests.security.ISecurityRelatedResponse;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.BankFusionSystem;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.attributes.Attribute;
import com.fennomex.bankfusion.messaging.commands.core.CommandHelper;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.servercommon.services.ServerTestSupport;
import com.fennomex.bankfusion.servercommon.services.ServiceManager;
import com.oblatro.bankfusion.command.impl.CommandExecuter;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.subsystem.messaging.mbean.impl.MessagingService;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig;
import com.oblatro.bankfusion.subsystem.messaging.webservice.BankFusionCommanderFactory;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommandRequester;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IUserToken;
import com.oblatro.bankfusion.subsystem.security.IUserSession;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * On a started server: the BankFusionCommander API logging in, running, unparking and closing microflows, running
 * security and one-off requests and logging out, all through the server's commands in this JVM; and a message of a
 * microflow sent over the "webSrv" transport, a SOAP call to a service on 127.0.0.1 whose response parts come back
 * as output tags.
 */
public class CommanderAndWebServiceCallTest {

    /**
     * Database that startServer creates and seeds, and that every SQL check in the tests queries.
     */
    private static final String DATABASE = "BFDB_TEST_CMDR";

    /**
     * Config directory prefix for the two messaging event files, which stopServer deletes again.
     */
    private static final String EVENTS = "conf/messaging/events/";

    /**
     * One port shared by the HTTP server, the WSDL's soap:address and the rates profile's wsdlURL,
     * so all three must agree. If the port is already bound, HttpServer.create throws and
     * startServer fails before any test runs.
     */
    private static final int PORT = 18100;

    private static final String NS = "http://example.com/rates";

    /**
     * Wrapped document/literal WSDL with a single getRate operation. The request wrapper holds two
     * string elements, and the response wrapper holds a decimal and a dateTime, which the profile
     * test expects as BIGDECIMAL and TIMESTAMP. The service address points back at this class's
     * own /rates context, so the SOAP post reaches the same handler that served this text.
     */
    private static final String WSDL = "<definitions name=\"Rates\" targetNamespace=\"" + NS + "\" xmlns:tns=\"" + NS
            + "\" xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" "
            + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
            + "<types><xsd:schema targetNamespace=\"" + NS + "\" elementFormDefault=\"qualified\">"
            + "<xsd:element name=\"getRate\"><xsd:complexType><xsd:sequence>"
            + "<xsd:element name=\"fromCurrency\" type=\"xsd:string\"/><xsd:element name=\"toCurrency\" type=\"xsd:string\"/>"
            + "</xsd:sequence></xsd:complexType></xsd:element>"
            + "<xsd:element name=\"getRateResponse\"><xsd:complexType><xsd:sequence>"
            + "<xsd:element name=\"rate\" type=\"xsd:decimal\"/><xsd:element name=\"quotedAt\" type=\"xsd:dateTime\"/>"
            + "</xsd:sequence></xsd:complexType></xsd:element></xsd:schema></types>"
            + "<message name=\"getRateRequest\"><part name=\"parameters\" element=\"tns:getRate\"/></message>"
            + "<message name=\"getRateResponse\"><part name=\"parameters\" element=\"tns:getRateResponse\"/></message>"
            + "<portType name=\"RatesPortType\"><operation name=\"getRate\"><input message=\"tns:getRateRequest\"/>"
            + "<output message=\"tns:getRateResponse\"/></operation></portType>"
            + "<binding name=\"RatesBinding\" type=\"tns:RatesPortType\">"
            + "<soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
            + "<operation name=\"getRate\"><soap:operation soapAction=\"urn:getRate\"/>"
            + "<input><soap:body use=\"literal\"/></input><output><soap:body use=\"literal\"/></output></operation>"
            + "</binding><service name=\"RatesService\"><port name=\"RatesPort\" binding=\"tns:RatesBinding\">"
            + "<soap:address location=\"http://127.0.0.1:" + PORT + "/rates\"/></port></service></definitions>";

    /**
     * The one requester passed to every commander request the tests build, including those made by
     * microflow().
     */
    private static final ICommandRequester REQUESTER = new CommandRequesterServerSide();

    private static File settings;

    private static HttpServer http;

    /**
     * Written on the HTTP server's thread at each POST and read by the tests once sendMessage
     * returns; each post overwrites the previous value.
     */
    private static String lastSoapAction;

    private static String lastSoapRequest;

    @BeforeClass
    public static void startServer() throws Exception {
        // Bound before the database and server start, so the WSDL can be fetched whenever the
        // server reads the rates profile. A backlog of 0 lets the system pick its default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/rates", exchange -> {
            final byte[] reply;
            int status = 200;
            // A GET, such as the ?wsdl fetch, receives the WSDL; every other method is handled as
            // a SOAP post and recorded.
            if ("GET".equals(exchange.getRequestMethod())) {
                reply = WSDL.getBytes(StandardCharsets.UTF_8);
            } else {
                lastSoapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
                try (InputStream in = exchange.getRequestBody()) {
                    lastSoapRequest = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                final String body;
                // A body containing the element text XXX gets status 500 and a SOAP fault. For
                // example, GBP to XXX yields the faultstring that the profile test looks for.
                if (lastSoapRequest.contains(">XXX<")) {
                    status = 500;
                    body = "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>Unknown currency XXX"
                            + "</faultstring></soapenv:Fault>";
                } else {
                    body = "<r:getRateResponse xmlns:r=\"" + NS + "\"><r:rate>1.1712</r:rate>"
                            + "<r:quotedAt>2026-01-15T10:00:00Z</r:quotedAt></r:getRateResponse>";
                }
                // Both SOAP replies share the same SOAP 1.1 envelope; only SOAP replies set a
                // Content-Type, while the WSDL goes out without one.
                reply = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                        + body + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
            }
            // The length is the byte count of the UTF-8 reply, so it matches exactly what is
            // written below.
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        http.start();

        // createDatabase returns a settings file, which stopServer deletes.
        settings = ServerTestSupport.createDatabase(DATABASE, "");
        // Five users with the same password, which microflow() hard-codes; most tests log in as a
        // user no other test uses.
        ServerTestSupport.sql(DATABASE, ServerTestSupport.userRow("ann", "Secret123"),
                ServerTestSupport.userRow("bob", "Secret123"), ServerTestSupport.userRow("cy", "Secret123"),
                ServerTestSupport.userRow("di", "Secret123"), ServerTestSupport.userRow("eve", "Secret123"));
        // Greeting runs straight from start to end, setting GREETING from NAME. Confirm sets the
        // same tag but stops at ConfirmScreen, so reaching its end needs a second call with
        // ANSWER.
        ServerTestSupport.microflow(DATABASE, "Greeting", "<start><tag name=\"NAME\"/></start>"
                + "<set tag=\"GREETING\" value=\"Hello ${NAME}\"/><end><tag name=\"GREETING\"/></end>");
        ServerTestSupport.microflow(DATABASE, "Confirm", "<start><tag name=\"NAME\"/></start>"
                + "<set tag=\"GREETING\" value=\"Hello ${NAME}\"/>"
                + "<screen name=\"ConfirmScreen\"><tag name=\"GREETING\"/><tag name=\"ANSWER\"/></screen>"
                + "<end><tag name=\"GREETING\"/><tag name=\"ANSWER\"/></end>");

        // The local profile runs commands in-process through ExecuteLocalCommand; the rates
        // profile reads the WSDL from the HTTP server and calls getRate.
        ServerTestSupport.configFile(EVENTS + "transportProfile.xml", "<transportProfiles>\n"
                + "<profile name=\"local\"><local className=\"com.oblatro.bankfusion.command.impl.ExecuteLocalCommand\"/></profile>\n"
                + "<profile name=\"rates\"><wsdl wsdlURL=\"http://127.0.0.1:" + PORT + "/rates?wsdl\" operationName=\"getRate\"/></profile>\n"
                + "</transportProfiles>\n");
        // Maps the RATES destination, which rateMessage names, to the rates profile.
        ServerTestSupport.configFile(EVENTS + "destinations.xml", "<destinations>\n"
                + "<destination destinationName=\"RATES\" transportProfileName=\"rates\"/>\n</destinations>\n");
        // the commander closes runs after microflowTimeOut ms (shipped: 10000)
        ServerTestSupport.configFile("conf/bankFusionCommander/Defaults.properties", "microflowTimeOut=2500\n");
        // Started last, after every config file and database row is in place.
        ServerTestSupport.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // The server is stopped before its config files are removed, and the HTTP server last,
        // with no delay.
        ServerTestSupport.stop();
        settings.delete();
        new File(BankFusionSystem.configLocation, "conf/bankFusionCommander/Defaults.properties").delete();
        for (String name : new String[] { "transportProfile.xml", "destinations.xml" }) {
            new File(BankFusionSystem.configLocation, EVENTS + name).delete();
        }
        http.stop(0);
    }

    /**
     * Fetched from the factory on each call rather than kept in a field.
     */
    private static IBankFusionCommander commander() {
        return BankFusionCommanderFactory.getInstance().getBankFusionCommander();
    }

    /**
     * Uses the shared password and requester. Tags alternate between name and value, so an odd
     * count throws ArrayIndexOutOfBoundsException and a non-String name throws ClassCastException.
     * An empty runtimeId starts a new run, and the tests read the id the commander wrote back into
     * the request.
     */
    private static ExecuteMicroflowRequest microflow(String user, String microflowId, String runtimeId,
            Object... tags) {
        final ExecuteMicroflowRequest request = new ExecuteMicroflowRequest(user, "Secret123", microflowId, REQUESTER);
        request.setRuntimeMicroflowId(runtimeId);
        for (int i = 0; i < tags.length; i += 2) {
            request.addInputTag((String) tags[i], tags[i + 1]);
        }
        return request;
    }

    /** @return the server's session of the user, or null */
    private static IUserSession session(String locator) {
        // A null result is how the tests confirm that a logout or one-off call ended the user's
        // server session.
        return ((IUserService) ServiceManager.getService("UserService")).getUserSession(new ObjectLocator(locator));
    }

    @Test
    public void theCommanderLogsInAndRunsAMicroflowThroughItsScreenToItsEnd() {
        // The token carries the user name and a non-empty locator, which later requests and
        // session() rely on.
        final IUserToken token = commander().login(new LoginRequest("ann", "Secret123", REQUESTER)).getUserToken();
        assertEquals("ann", token.getName());
        assertTrue(token.getLocator().length() > 0);
        // logged in already: the same token
        assertEquals(token, commander().login(new LoginRequest("ann", "Secret123", REQUESTER)).getUserToken());

        // With an empty runtime id a new Confirm run starts and pauses at its screen, with
        // GREETING already set; the new run id is written back to the request.
        final ExecuteMicroflowRequest first = microflow("ann", "Confirm", "", "NAME", "Ann");
        assertEquals("Hello Ann", commander().executeMicroflow(first).getOutputTags().get("GREETING"));
        final String runtimeId = first.getRuntimeMicroflowId();
        assertTrue(runtimeId.length() > 0);
        // Sending that run id back with ANSWER resumes the same run past the screen to its end, so
        // both tags are returned.
        final Map<String, Object> end = commander().executeMicroflow(microflow("ann", "Confirm", runtimeId,
                "ANSWER", "yes")).getOutputTags();
        assertEquals("Hello Ann", end.get("GREETING"));
        assertEquals("yes", end.get("ANSWER"));
    }

    @Test
    public void aParkedRunIsUnparkedAtItsScreenAndRunsOn() {
        // Starts a Confirm run that pauses at its screen, then sends raw command 87 straight to
        // CommandExecuter. The header carries the user's locator, the microflow id and the run id.
        final ExecuteMicroflowRequest start = microflow("bob", "Confirm", "", "NAME", "Bob");
        commander().executeMicroflow(start);
        final String runtimeId = start.getRuntimeMicroflowId();
        final CommandHelper park = new CommandHelper(87);
        park.getHeader().setUserLocator(start.getUserToken().getLocator());
        park.getHeader().setMfID("Confirm");
        park.getHeader().setRuntimeMFID(runtimeId);
        final Map<String, Object> notice = new HashMap<String, Object>();
        // Besides the run id, given twice, and the microflow id, the data holds a serialized empty
        // Stack, a one-byte array and an empty map. Map.of rejects null values and duplicate keys.
        park.getData().putAll(Map.of("045", runtimeId, "042", "Confirm", "347", runtimeId, "348",
                BankFusionIOSupport.convertToBytes(new Stack<Object>()), "375", new byte[] { 7 }, "070", notice));
        // The command does not throw; its response data is itself the exception, checked below by
        // message number.
        final Object parked = ((ICommandResponse) CommandExecuter.executeCommand(park).getOutgoingMessage()).getData();
        assertEquals(11000001, ((BankFusionException) parked).getMessageNumber());

        // Unparking at ConfirmScreen returns the GREETING that was set before the run was parked.
        final UnparkMicroflowRequest unpark = new UnparkMicroflowRequest("bob", "Secret123", "Confirm", runtimeId,
                REQUESTER);
        unpark.setStepWhenUnparking("ConfirmScreen");
        assertEquals("Hello Bob", commander().unparkMicroflow(unpark).getOutputTags().get("GREETING"));
        // The unpark request yields an execute request for the same run, so adding ANSWER and
        // executing it carries the run past the screen.
        final IExecuteMicroflowRequest next = unpark.getExecuteMicroflowRequest();
        next.addInputTag("ANSWER", "no");
        assertEquals("no", commander().executeMicroflow(next).getOutputTags().get("ANSWER"));
    }

    @Test
    public void aSecurityRequestCreatesAGroupOnceAndSaysWhyNotTheSecondTime() throws Exception {
        // Creates a group with a null parent. The query below expects the stored row to have
        // parent id 1 and a primary key equal to the id returned in the response.
        final ISecurityRelatedResponse created = commander().executeSecurityRelatedRequest(new CreateGroupRequest("cy",
                "Secret123", "Tellers", null, REQUESTER));
        assertTrue(created.wasRequestOK());
        assertEquals(1, ServerTestSupport.count(DATABASE, "SELECT COUNT(*) FROM BFTB_ORGANISATIONGROUP WHERE "
                + "BFGROUPNAME='Tellers' AND BFGROUPPARENTID='1' AND BFGROUPIDPK='" + created.getId() + "'"));

        // A second group with the same name is refused through the response flag and message, not
        // by an exception.
        final ISecurityRelatedResponse again = commander().executeSecurityRelatedRequest(new CreateGroupRequest("cy",
                "Secret123", "Tellers", null, REQUESTER));
        assertFalse(again.wasRequestOK());
        assertEquals("group name already exists", again.getErrorMessage());
    }

    @Test
    public void aOneOffRequestLogsInRunsAndLogsOut() {
        // The one-off call logs in, runs Greeting and logs out in a single step. The token it set
        // on the request still gives the locator used to prove the session is gone.
        final ExecuteMicroflowRequest request = microflow("di", "Greeting", "", "NAME", "Di");
        final Map<String, Object> tags = ((IExecuteMicroflowResponse) commander().executeRetriveGerericArtefactCmd(
                request)).getOutputTags();
        assertEquals("Hello Di", tags.get("GREETING"));
        assertNull(BankFusionCommanderManager.getInstance().getLoggedInUser(microflow("di", "Greeting", "")));
        assertNull(session(request.getUserToken().getLocator()));
    }

    @Test
    public void aRunIsClosedOnceItTimesOutAndLogoutEndsTheSession() throws Exception {
        final ExecuteMicroflowRequest start = microflow("eve", "Confirm", "", "NAME", "Eve");
        // a run is closed after conf/bankFusionCommander/Defaults.properties' microflowTimeOut
        assertEquals(2500, start.getTimesOutIn());
        commander().executeMicroflow(start);
        final String locator = start.getUserToken().getLocator();
        assertTrue(session(locator).existMFInstance(start.getRuntimeMicroflowId()));
        // 4500 ms leaves 2000 ms beyond the timeout, enough for at least one of the once-a-second
        // runs noted beside it.
        Thread.sleep(4500); // the user's thread runs due requests every second
        assertFalse(session(locator).existMFInstance(start.getRuntimeMicroflowId()));

        // Logout clears both the commander's logged-in user and the server session at the same
        // locator.
        commander().logout(new LogoutRequest("eve", REQUESTER));
        assertNull(BankFusionCommanderManager.getInstance().getLoggedInUser(microflow("eve", "Greeting", "")));
        assertNull(session(locator));
    }

    @Test
    public void requestsAreCheckedFirstAndServerErrorsComeBackAsCommanderErrors() {
        // Each of these five calls is refused by the commander's own checks, before reaching the
        // server, as a validation error with its event number and text.
        expectError(12000005, "The user name is missing", () -> commander().login(new LoginRequest("", "x", REQUESTER)));
        expectError(12000006, "The password is missing", () -> commander().login(new LoginRequest("ann", "", REQUESTER)));
        expectError(12000007, "The microflow name is missing", () -> commander().executeMicroflow(microflow("ann", "",
                "")));
        expectError(12000010, "The group name is missing", () -> commander().executeSecurityRelatedRequest(
                new CreateGroupRequest("ann", "Secret123", "", null, REQUESTER)));
        expectError(12000008, "The runtime microflow ID is missing", () -> commander().unparkMicroflow(
                new UnparkMicroflowRequest("ann", "Secret123", "Confirm", "", REQUESTER)));
        // the server's own refusals: a wrong password, an unknown microflow
        try {
            // An unknown user is refused by the server, so the error is a commander error but not
            // its validation subclass.
            commander().login(new LoginRequest("nobody", "Wrong1234", REQUESTER));
            fail("logged in with a wrong password");
        } catch (BankFusionCommanderError expected) {
            assertFalse(expected instanceof BankFusionCommanderValidationError);
        }
        try {
            commander().executeMicroflow(microflow("ann", "NoSuchMicroflow", ""));
            fail("ran an unknown microflow");
        } catch (BankFusionCommanderError expected) {
            // The commander error wraps the server's exception, which keeps the server's message
            // number.
            assertEquals(10300025, expected.getBankFusionException().getMessageNumber());
        }
    }

    /**
     * Passes only if the call throws a validation error with the given number and a message
     * containing the text. Any other exception escapes the catch, so the test errors out.
     */
    private static void expectError(int eventId, String message, Runnable call) {
        try {
            call.run();
            fail("no error " + eventId);
        } catch (BankFusionCommanderValidationError expected) {
            assertEquals(eventId, expected.getBankFusionException().getMessageNumber());
            assertTrue(expected.getMessage(), expected.getMessage().contains(message));
        }
    }

    /**
     * Builds a descriptor whose meta data entry 260 maps WSDL part names to tag names, given as
     * alternating pairs. The request side also sets the WSDL representation and the RATES
     * destination. For example, rateMessage(false, "rate", "RATE") maps the response part rate to
     * the output tag RATE.
     */
    private static MessageDescriptor rateMessage(boolean request, Object... partsAndTags) {
        final MessageDescriptor descriptor = new MessageDescriptor();
        final Map<String, String> mapping = new HashMap<String, String>();
        for (int i = 0; i < partsAndTags.length; i += 2) {
            mapping.put((String) partsAndTags[i], (String) partsAndTags[i + 1]);
        }
        final Map<String, Object> metaData = new HashMap<String, Object>();
        metaData.put("260", mapping);
        descriptor.setMsgMetaData(metaData);
        if (request) {
            descriptor.setDataRepresentation("WSDL");
            descriptor.setDestination("RATES");
            descriptor.setRequest();
        } else {
            descriptor.setResponse();
        }
        return descriptor;
    }

    /**
     * Wraps a value in an Attribute, the holder used here for input tags and read back for output
     * values.
     */
    private static Attribute tag(Object value) {
        final Attribute attribute = new Attribute();
        attribute.setValue(value);
        return attribute;
    }

    /**
     * FROM and TO feed the fromCurrency and toCurrency parts; the response parts rate and quotedAt
     * come back into the caller's RATE and QUOTED attributes.
     */
    private static void sendRate(String from, String to, Map<String, Object> outputTags) {
        final Hashtable<String, Object> inputTags = new Hashtable<String, Object>();
        inputTags.put("FROM", tag(from));
        inputTags.put("TO", tag(to));
        ((MessagingService) ServiceManager.getService("MessagingService")).sendMessage(
                rateMessage(true, "fromCurrency", "FROM", "toCurrency", "TO"), inputTags,
                rateMessage(false, "rate", "RATE", "quotedAt", "QUOTED"), outputTags);
    }

    @Test
    public void aWebServiceMessageCallsTheServiceAndItsResponsePartsBecomeOutputTags() {
        // Output tags are pre-filled with empty Attributes, and the send sets their values.
        final Map<String, Object> outputTags = new HashMap<String, Object>();
        outputTags.put("RATE", tag(null));
        outputTags.put("QUOTED", tag(null));
        sendRate("GBP", "EUR", outputTags);
        assertEquals("1.1712", ((Attribute) outputTags.get("RATE")).getValue());
        assertEquals("2026-01-15T10:00:00Z", ((Attribute) outputTags.get("QUOTED")).getValue());
        // The header arrives quoted, taken from the binding's soapAction.
        assertEquals("\"urn:getRate\"", lastSoapAction);
        // The pattern allows any namespace prefix and any attributes, but requires the getRate
        // wrapper to hold fromCurrency GBP followed by toCurrency EUR.
        assertTrue(lastSoapRequest, lastSoapRequest.matches("(?s).*<(\\w+:)?getRate [^>]*>\\s*<(\\w+:)?fromCurrency[^>]*>GBP"
                + "</(\\w+:)?fromCurrency>\\s*<(\\w+:)?toCurrency[^>]*>EUR</.*"));
    }

    @Test
    public void theProfileReadsTheOperationsAndPartTypesAndAFaultFailsTheSend() {
        // Looked up by the name given in transportProfile.xml.
        final WSDLProfile profile = (WSDLProfile) MessagingConfig.getTransportList().getProfile("rates");
        assertEquals(Arrays.asList("getRate"), profile.getOperationNames(null));
        // wrapped document/literal: the parts are the wrapper's elements, typed as BankFusion data types
        final Object[] output = profile.getWSDLNamesAndTypes(false);
        assertArrayEquals(new String[] { "rate", "quotedAt" }, (String[]) output[0]);
        assertArrayEquals(new DataType[] { DataType.BIGDECIMAL, DataType.TIMESTAMP }, (DataType[]) output[2]);
        assertArrayEquals(new String[] { "fromCurrency", "toCurrency" }, (String[]) profile.getWSDLNamesAndTypes(true)[0]);

        final Map<String, Object> outputTags = new HashMap<String, Object>();
        outputTags.put("RATE", tag(null));
        try {
            // The XXX code makes the handler reply with a fault.
            sendRate("GBP", "XXX", outputTags);
            fail("a SOAP fault went unnoticed");
        } catch (BankFusionException expected) {
            // The fault surfaces as an exception whose message carries the service's faultstring.
            assertEquals(10600005, expected.getMessageNumber());
            assertTrue(expected.getMessage(), expected.getMessage().contains("Unknown currency XXX"));
        }
        // The failed send leaves the RATE attribute's value null.
        assertNull(((Attribute) outputTags.get("RATE")).getValue());
    }
}
