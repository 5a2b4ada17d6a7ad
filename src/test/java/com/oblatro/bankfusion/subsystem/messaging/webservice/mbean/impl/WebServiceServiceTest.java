/*
 * Starts a FreeRADIUS process and a server backed by a test database, then drives the server's
 * SOAP endpoints over HTTP and checks each reply by pulling single elements out of the raw XML.
 * The database is seeded with users, RADIUS settings, a microflow and web service artefacts. Setup
 * runs in a fixed order: the RADIUS port must be known before the rows that name it, and the rows
 * must exist before the server starts. The shared secret is stored only once the server's services
 * are reachable. All test methods share the one server, its sessions and its registry, and
 * teardown stops both processes and removes the temporary files.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.mbean.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.services.ServerTestSupport;
import com.fennomex.bankfusion.servercommon.services.ServiceManager;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;
import com.oblatro.bankfusion.common.runtimeworkbench.util.EncryptUtils;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IWebServiceService;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IWebServiceServiceFactory;
import com.oblatro.bankfusion.subsystem.security.IEncryptionService;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;
import com.oblatro.bankfusion.subsystem.webservice.registry.IWebServiceRegistry;
import com.oblatro.bankfusion.subsystem.webservice.registry.util.BFJAXRValueObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web services on a started server (WSRegistryService, WebServiceService and its HTTP host WebServiceHost
 * listed after the shipped services), called with SOAP over HTTP on 127.0.0.1: the fixed services, a generated
 * service per web service artefact that runs a microflow, publishing and the registry. The second factor is a
 * FreeRADIUS server on 127.0.0.1 (Debian's package freeradius), as in RadiusAuthenticatorTest.
 */
public class WebServiceServiceTest {

    /**
     * Name of the test database; setup seeds it, and the resource helper and the row count in the
     * session test connect to it by this name.
     */
    private static final String DATABASE = "BFDB_TEST_WS";

    /**
     * Base URL of the web service host. Its port matches the webservice.http.port value written
     * into the database settings, and every service, WSDL and schema URL in the tests is built on
     * it.
     */
    private static final String HOST = "http://127.0.0.1:18080/bfweb";

    private static final String SECRET = "s3cret-of-the-ws-test";

    /**
     * Namespace bound to the prefix t in every envelope built by call; the fixed security
     * services' headers and bodies use that prefix.
     */
    private static final String TNS = "http://security.webservices.bankfusion.fennomex.com";

    /**
     * Namespace bound to the prefix w in every envelope; the generated services' headers and
     * requests use it, and their replies carry it too.
     */
    private static final String SCNS = "http://webservices.bankfusion.fennomex.com";

    /**
     * Used both as the id of the schema resource and as the type of the microflow's REQ tag, which
     * ties the microflow's input to the stored schema.
     */
    private static final String TYPE = "bf.com.oblatro.bankfusion.attributes.ReferralKeyValue";

    /**
     * Temporary FreeRADIUS configuration directory; teardown deletes its files and then the
     * directory itself.
     */
    private static File radiusDirectory;

    /**
     * The running FreeRADIUS process, stopped in the finally block of teardown.
     */
    private static Process radius;

    /**
     * UDP port chosen at start-up and written into both the RADIUS configuration and the
     * BFTB_RADIUSSERVERS row.
     */
    private static int radiusPort;

    /**
     * Settings files made for the database and the startup properties, kept so teardown can delete
     * them.
     */
    private static File[] settings;

    @BeforeClass
    public static void startServer() throws Exception {
        // RADIUS starts first because its port goes into the BFTB_RADIUSSERVERS row below.
        radius = startFreeRadius();
        // Reads the shipped startup properties so the copy written below keeps all of them and
        // only appends the registry switch.
        final String startup = new String(ServerTestSupport.class.getClassLoader().getResourceAsStream(
                "conf/serverstartup.properties").readAllBytes(), StandardCharsets.UTF_8);
        settings = new File[] {
                ServerTestSupport.createDatabase(DATABASE, "webservice.http.port=18080\npassword=System123\n"),
                ServerTestSupport.configFile("conf/serverstartup.properties", startup + "\njuddi.enable=true\n") };
        // Shared prefix of a user INSERT. Each row below appends a login name, a password hash,
        // the common columns in rest, and finally an RSA flag and an OS user id.
        final String user = "INSERT INTO BFTB_USER (BFUSERNAMEPK, BFPASSWORD, BFZONE, BFBRANCHSORTCODE, BFUSERTYPE, "
                + "BFLOCKEDOUT, BFPASSWORDEXPIRYDATE, BFDEVICECONFIGLOCATION, BFRSAFLAG, BFOSUSERID) VALUES ('";
        // Columns common to the three users, including a far-future password expiry so no login is
        // refused for an expired password.
        final String rest = "', 'BF', '000001', 'N', 0, '2099-01-01', 'conf/device', ";
        // The three users differ only in the last two columns: one plain user, one with RSA flag 1
        // who must also pass RADIUS, and one with an OS user id for the session-details tests.
        ServerTestSupport.sql(DATABASE, ServerTestSupport.userRow("system", "System123"),
                user + "erin', '" + EncryptUtils.hashPassword("Secret123") + rest + "0, NULL)",
                user + "tom', '" + EncryptUtils.hashPassword("Secret123") + rest + "1, NULL)",
                user + "olga', '" + EncryptUtils.hashPassword("Secret123") + rest + "0, 'olga.os')",
                "INSERT INTO BFTB_PROPERTY VALUES ('1', 'RadiusServerFailOverTime', '1'), "
                        + "('2', 'RadiusTotalFailOver', '2'), ('3', 'RSASupport', 'TRUE')",
                "INSERT INTO BFTB_RADIUSSERVERS VALUES ('1', 'local', '127.0.0.1', " + radiusPort + ", " + radiusPort
                        + ", 0)",
                "INSERT INTO BFTB_WEBSERVICEMICROFLOWS VALUES ('1', 'EchoService', 'EchoReferral'), "
                        + "('2', 'TwinService', 'EchoReferral')");
        // The microflow has the single tag REQ of TYPE at both start and end, so it hands its
        // input back unchanged; the echo test relies on this.
        ServerTestSupport.microflow(DATABASE, "EchoReferral", "<start><tag name=\"REQ\" type=\"" + TYPE + "\"/></start>"
                + "<end><tag name=\"REQ\" type=\"" + TYPE + "\"/></end>");
        // A resource row with no namespace or WSDL that holds a Spring context with a Camel
        // HttpEndpoint built on HOST.
        resource("camel-context", 26, null, null, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><beans xmlns=\"http://"
                + "www.springframework.org/schema/beans\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xsi:schemaLocation=\"http://www.springframework.org/schema/beans http://www.springframework.org/"
                + "schema/beans/spring-beans-3.1.xsd\"><bean id=\"camel\" class=\"org.apache.camel.spring."
                + "SpringCamelContext\"/><bean id=\"transportProfiles\" class=\"com.oblatro.bankfusion.subsystem."
                + "messaging.runtime.config.TransportProfile\"><property name=\"transportProfiles\"><map/></property>"
                + "</bean><bean id=\"webServices\" class=\"org.apache.camel.component.http.HttpEndpoint\">"
                + "<constructor-arg value=\"" + HOST + "\"/><constructor-arg><bean class=\"org.apache.camel."
                + "component.http.HttpComponent\"/></constructor-arg><constructor-arg value=\"" + HOST + "\"/>"
                + "</bean></beans>").getBytes(StandardCharsets.UTF_8), null);
        // The schema for TYPE, stored with its namespace and file name. The generated WSDL imports
        // it through XSDServlet, which the schema test checks.
        resource(TYPE, 6, "http://attributes.bank.test", "ReferralKeyValue.xsd", ("<xsd:schema xmlns:xsd=\"http://"
                + "www.w3.org/2001/XMLSchema\" targetNamespace=\"http://attributes.bank.test\"><xsd:complexType "
                + "name=\"ReferralKeyValue\"><xsd:sequence><xsd:element name=\"key\" type=\"xsd:string\"/>"
                + "<xsd:element name=\"value\" type=\"xsd:string\"/></xsd:sequence></xsd:complexType></xsd:schema>")
                .getBytes(StandardCharsets.UTF_8), null);
        // EchoService gets no stored WSDL, so its WSDL is generated from its microflow.
        resource("EchoService", 20, "http://echo.bank.test", null, null, null);
        // TwinService gets a stored WSDL whose operation matches none of its microflows.
        resource("TwinService", 20, "http://twin.bank.test", null, null, twinWsdl());
        // All rows are written before this call so they are present when the server comes up.
        ServerTestSupport.start();
        final IEncryptionService encryption = (IEncryptionService) ServiceManager.getService("EncryptionService");
        encryption.delete("127.0.0.1");
        encryption.store("127.0.0.1", SECRET, null);
        // Must run after the secret is stored and before the cache entry is removed.
        awaitRadiusStatusCheck();
        final ICacheService cache = (ICacheService) ServiceManager.getService("CacheService");
        // Removes the cached RADIUS server list, which may have been built before the secret was
        // stored.
        cache.removeCacheObject("bfNonReplicationCache", "radiusServersKey", "radiusServersType");
    }

    /**
     * Waits until the SecurityService's RADIUS status checker, which starts with the server, has ended its first
     * pass (it sleeps then): a pass that read the servers before the shared secret was stored caches a list without
     * the server, which must not land after the cache is cleared.
     */
    private static void awaitRadiusStatusCheck() throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds. If the checker is still busy after
        // that, the method returns anyway and setup goes on.
        for (int i = 0; i < 200; i++) {
            boolean checking = false;
            // A thread counts as checking when some frame is RadiusServerStatusChecker.run and its
            // topmost frame is not a sleep call, so a checker waiting between passes does not hold
            // setup up. stack[0] is read only for a non-empty stack, because the inner loop runs
            // only over existing frames.
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    checking |= frame.getClassName().endsWith("RadiusServerStatusChecker")
                            && "run".equals(frame.getMethodName()) && !stack[0].getMethodName().startsWith("sleep");
                }
            }
            // Also returns at once when the checker thread has not started or has already ended.
            if (!checking) {
                return;
            }
            Thread.sleep(50);
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // The try covers the server side; the finally still stops FreeRADIUS and deletes its files
        // if deleting the secret or stopping the server throws.
        try {
            ((IEncryptionService) ServiceManager.getService("EncryptionService")).delete("127.0.0.1");
            ServerTestSupport.stop();
            for (File file : settings) {
                file.delete();
            }
        } finally {
            radius.destroy();
            // Waiting for the exit means FreeRADIUS no longer writes into the directory while it
            // is being cleared.
            radius.waitFor();
            // Deletes only the entries directly inside; the directory delete below succeeds only
            // once it is empty.
            for (File file : radiusDirectory.listFiles()) {
                file.delete();
            }
            radiusDirectory.delete();
        }
    }

    /** Runs FreeRADIUS on 127.0.0.1 with the client 127.0.0.1 and the user tom, pass code 123456. */
    private static Process startFreeRadius() throws Exception {
        // Binding port 0 on loopback lets the system pick a free UDP port. The socket is closed at
        // once so FreeRADIUS can bind that number.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            radiusPort = socket.getLocalPort();
        }
        radiusDirectory = Files.createTempDirectory("freeradius").toFile();
        Files.write(new File(radiusDirectory, "radiusd.conf").toPath(), ("prefix = /usr\nconfdir = " + radiusDirectory
                + "\npidfile = " + radiusDirectory + "/radiusd.pid\nlog {\n destination = stdout\n}\nsecurity {\n"
                + " reject_delay = 0\n}\nclient test {\n ipaddr = 127.0.0.1\n secret = " + SECRET + "\n}\nmodules {\n"
                + " files {\n  filename = " + radiusDirectory + "/users\n }\n pap {\n }\n}\nserver default {\n listen {\n"
                + "  type = auth\n  ipaddr = 127.0.0.1\n  port = " + radiusPort + "\n }\n authorize {\n  files\n  pap\n"
                + " }\n authenticate {\n  Auth-Type PAP {\n   pap\n  }\n }\n}\n").getBytes(StandardCharsets.UTF_8));
        // One user whose cleartext password is the pass code the RADIUS tests send; any other code
        // is rejected.
        Files.write(new File(radiusDirectory, "users").toPath(), "tom Cleartext-Password := \"123456\"\n"
                .getBytes(StandardCharsets.UTF_8));
        final File log = new File(radiusDirectory, "radiusd.log");
        // -X keeps FreeRADIUS in the foreground with debug output, which goes together with stderr
        // into the log file polled below.
        final Process process = new ProcessBuilder("/usr/sbin/freeradius", "-X", "-d", radiusDirectory.getPath())
                .redirectErrorStream(true).redirectOutput(log).start();
        // Checks the log every 50 ms for at most 200 tries, about ten seconds, and stops early if
        // the process exits.
        for (int i = 0; i < 200 && process.isAlive(); i++) {
            if (new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("Ready to process")) {
                return process;
            }
            Thread.sleep(50);
        }
        // On timeout or early exit the process is killed and setup fails with the log attached.
        // fail throws AssertionError, so the return after it is never reached.
        process.destroy();
        fail("FreeRADIUS did not start:\n" + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        return null;
    }

    /** Stores an artefact: a Resource row of the type, with its namespace, schema name, data and stored WSDL. */
    private static void resource(String id, int type, String namespace, String schema, byte[] data, byte[] wsdl)
            throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DATABASE,
                "bankfusion", "bankfusion"); PreparedStatement insert = connection.prepareStatement("REPLACE INTO "
                        + "BFTB_RESOURCE (BFIDPK, BFARTEFACTID, BFTYPE, BFURL, BFNAMESPACE, BFSCHEMANAME, "
                        + "BFRESOURCEDATA, BFRESOURCEDATARUNTIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
            // The id serves as both the primary key and the artefact id.
            insert.setString(1, id);
            insert.setString(2, id);
            insert.setInt(3, type);
            // Only type 20 rows get their id as URL. For example, resource("EchoService", 20, ...)
            // stores EchoService as BFURL, while the schema row stores null.
            insert.setString(4, type == 20 ? id : null);
            insert.setString(5, namespace);
            insert.setString(6, schema);
            insert.setBytes(7, data);
            insert.setBytes(8, wsdl);
            // REPLACE INTO overwrites a row with the same key, so setup also works on a database
            // that still holds these rows.
            insert.executeUpdate();
        }
    }

    /** A stored WSDL whose only operation, Ghost, is none of the artefact's microflows. */
    private static byte[] twinWsdl() {
        // The @@ENDPOINT@@ in the address is replaced when the WSDL is served, because the
        // stored-WSDL test expects HOST plus /services/TwinService in it. The service name
        // TwinServiceService is the one the registry test looks up.
        return ("<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas."
                + "xmlsoap.org/wsdl/soap/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:t=\"http://twin.bank."
                + "test\" targetNamespace=\"http://twin.bank.test\"><wsdl:types><xsd:schema targetNamespace=\"http://"
                + "twin.bank.test\"><xsd:element name=\"Ghost\" type=\"xsd:string\"/><xsd:element name=\"GhostResponse"
                + "\" type=\"xsd:string\"/></xsd:schema></wsdl:types><wsdl:message name=\"In\"><wsdl:part name=\"p\" "
                + "element=\"t:Ghost\"/></wsdl:message><wsdl:message name=\"Out\"><wsdl:part name=\"p\" element=\"t:"
                + "GhostResponse\"/></wsdl:message><wsdl:portType name=\"TwinPortType\"><wsdl:operation name=\"Ghost\">"
                + "<wsdl:input message=\"t:In\"/><wsdl:output message=\"t:Out\"/></wsdl:operation></wsdl:portType>"
                + "<wsdl:binding name=\"TwinBinding\" type=\"t:TwinPortType\"><soap:binding style=\"document\" "
                + "transport=\"http://schemas.xmlsoap.org/soap/http\"/><wsdl:operation name=\"Ghost\"><soap:operation "
                + "soapAction=\"urn:Ghost\"/><wsdl:input><soap:body use=\"literal\"/></wsdl:input><wsdl:output><soap:"
                + "body use=\"literal\"/></wsdl:output></wsdl:operation></wsdl:binding><wsdl:service name=\"Twin"
                + "ServiceService\"><wsdl:port name=\"TwinPort\" binding=\"t:TwinBinding\"><soap:address location=\""
                + "@@ENDPOINT@@/services/TwinService\"/></wsdl:port></wsdl:service></wsdl:definitions>")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** Posts a SOAP 1.1 envelope (header left out if null) to the service; returns the reply, a fault or not. */
    private static String call(String service, String action, String header, String body) throws Exception {
        // Every service, fixed or generated, is reached at HOST/services/ followed by its name.
        final HttpURLConnection connection = (HttpURLConnection) new URL(HOST + "/services/" + service)
                .openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        // SOAP 1.1 sends the action in this header as a quoted string.
        connection.setRequestProperty("SOAPAction", "\"" + action + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            // Binds s to the SOAP 1.1 envelope namespace, t to TNS and w to SCNS, so header and
            // body fragments can use those prefixes without declaring them. The fragments are
            // inserted as given, without escaping.
            out.write(("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:t=\"" + TNS
                    + "\" xmlns:w=\"" + SCNS + "\">" + (header == null ? "" : "<s:Header>" + header + "</s:Header>")
                    + "<s:Body>" + body + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    private static String read(HttpURLConnection connection) throws Exception {
        // A status of 400 or above is read from the error stream, where a fault sent with an error
        // status arrives. Callers then get the fault XML as a string instead of an IOException
        // from getInputStream.
        final InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                : connection.getErrorStream();
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String wsdl(String service) throws Exception {
        // For example, wsdl("EchoService") fetches HOST/services/EchoService?wsdl.
        return read((HttpURLConnection) new URL(HOST + "/services/" + service + "?wsdl").openConnection());
    }

    private static String element(String name, String reply) {
        // Matches only an unprefixed tag without attributes, lazily and across lines, and keeps
        // the first match. element("return", "<return>a</return><return>b</return>") gives "a",
        // and a reply without the tag gives null. The name becomes regex text, so it must not
        // contain regex metacharacters.
        final Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(reply);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String auth(String... namesAndValues) {
        final StringBuilder auth = new StringBuilder("<t:authentication>");
        // Arguments come as name, value pairs. auth("userName", "u") yields
        // <t:authentication><t:userName>u</t:userName></t:authentication>, and an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            auth.append("<t:").append(namesAndValues[i]).append('>').append(namesAndValues[i + 1]).append("</t:")
                    .append(namesAndValues[i]).append('>');
        }
        return auth.append("</t:authentication>").toString();
    }

    private static String login(String user) throws Exception {
        // Returns the locator from the reply's return element, or null when login fails with a
        // fault.
        return element("return", call("LoginService", "urn:login", auth("userName", user, "password", "Secret123"),
                "<t:login/>"));
    }

    private static boolean alive(String locator) {
        // A locator counts as alive while UserService still finds a session for it.
        return ((IUserService) ServiceManager.getService("UserService")).getUserSession(new ObjectLocator(locator))
                != null;
    }

    private static IWebServiceRegistry registry() {
        final WSRegistryService service = (WSRegistryService) ServiceManager.getService("WSRegistryService");
        // Gets the registry implementation from the service's factory, using the class the service
        // reports.
        return service.getWebServiceRegisteryFactory().getWebServiceRegistery(service.getWebServiceRegistryClass());
    }

    private static Object published(String serviceName) {
        final BFJAXRValueObject service = new BFJAXRValueObject();
        service.setServiceName(serviceName);
        // Gives the WSDL location the registry holds for the name, or null once the service is
        // unpublished, as the registry test shows.
        return registry().findWSDLLocation(service);
    }

    @Test
    public void loginGivesTheLocatorOfANewSession() throws Exception {
        // The returned locator resolves to a live session in UserService.
        assertTrue(alive(login("erin")));
    }

    @Test
    public void aLoginWithoutPasswordOrWithAFailedSecondFactorIsAFault() throws Exception {
        // A header without the password gets a named fault. A request with no header at all gets a
        // different fault, checked last.
        assertEquals("Empty mandatory header parameter: password", element("faultstring", call("LoginService",
                "urn:login", auth("userName", "erin"), "<t:login/>")));
        // The RSA-flagged user sends the right password but a pass code RADIUS rejects, so the
        // reply is a fault and has no locator.
        final String refused = call("LoginService", "urn:login", auth("userName", "tom", "password", "Secret123",
                "passCode", "999999"), "<t:login/>");
        assertNotNull(element("faultstring", refused));
        assertNull(element("return", refused));
        assertEquals("BF security fault: soap header missing", element("faultstring", call("LoginService",
                "urn:login", null, "<t:login/>")));
    }

    @Test
    public void logoutEndsTheSessionThatKeepAliveFindsAliveUntilThen() throws Exception {
        final String locator = login("erin");
        final String keepAlive = auth("userLocator", locator);
        // SUCCESSFULL is compared exactly as the service spells it.
        assertEquals("SUCCESSFULL", element("return", call("KeepUserSessionAliveService", "urn:keepUserSessionAlive",
                keepAlive, "<t:keepUserSessionAlive/>")));
        // Logout takes the locator in its own userLocator header element, not inside
        // authentication.
        assertEquals("OK", element("return", call("LogoutService", "urn:logout", "<t:userLocator><t:value>" + locator
                + "</t:value></t:userLocator>", "<t:logout/>")));
        assertFalse(alive(locator));
        assertEquals("FAILED", element("return", call("KeepUserSessionAliveService", "urn:keepUserSessionAlive",
                keepAlive, "<t:keepUserSessionAlive/>")));
        // Logout with no locator in the header is a fault.
        assertNotNull(element("faultstring", call("LogoutService", "urn:logout",
                "<t:applicationID><t:value>BFUB</t:value></t:applicationID>", "<t:logout/>")));
    }

    @Test
    public void aSessionAddedForAnOSUserIsFoundAvailable() throws Exception {
        final String locator = login("olga");
        // Links an OS user id to the OS-linked user's session by passing its locator as TGT; no
        // security header is sent.
        final String added = call("AddSessionDetailsForUserService", "urn:addSessionForUser", null,
                "<t:SessionDetailsInput><t:OSUserID>olga.os</t:OSUserID><t:TGT>" + locator + "</t:TGT>"
                        + "<t:applicationID>BFUB</t:applicationID></t:SessionDetailsInput>");
        assertEquals("SUCCESSFULL", element("result", added));
        // Exactly one stored row links the OS user id, the application user and the application
        // id.
        assertEquals(1, ServerTestSupport.count(DATABASE, "SELECT COUNT(*) FROM BFTB_USERSESSIONDETAILS WHERE "
                + "BFOSUSERID='olga.os' AND BFAPPLICATIONUSERID='olga' AND BFAPPLICATIONID='BFUB'"));
        // Looking up by OS user name and application returns that user, the same locator as TGT,
        // and the application.
        final String available = call("SessionAvailabilityService", "urn:checkSession", null,
                "<t:userdata><t:OSUserName>olga.os</t:OSUserName><t:ApplicationID>BFUB</t:ApplicationID></t:userdata>");
        assertEquals("olga", element("appUserName", available));
        assertEquals("true", element("sessionPresent", available));
        assertEquals(locator, element("TGT", available));
        assertEquals("BFUB", element("applicationID", available));
    }

    @Test
    public void noSessionIsAddedForAnUnknownTicketNorFoundForAnUnknownOSUser() throws Exception {
        // An unknown ticket comes back as a fault whose string is FAILED.
        assertEquals("FAILED", element("faultstring", call("AddSessionDetailsForUserService",
                "urn:addSessionForUser", null, "<t:SessionDetailsInput><t:OSUserID>olga.os</t:OSUserID><t:TGT>0%none"
                        + "</t:TGT><t:applicationID>BFUB</t:applicationID></t:SessionDetailsInput>")));
        // An unknown OS user gives sessionPresent false rather than a fault.
        assertEquals("false", element("sessionPresent", call("SessionAvailabilityService", "urn:checkSession", null,
                "<t:userdata><t:OSUserName>nobody.os</t:OSUserName></t:userdata>")));
    }

    @Test
    public void dfaIndicatorAndRadiusAuthenticationForALoggedInUser() throws Exception {
        final String erin = auth("userName", "erin", "password", "Secret123");
        // Returns the string true for the plain user, authenticated by name and password in the
        // header.
        assertEquals("true", element("return", call("DFAIndicatorService", "urn:getDFAIndicator", erin,
                "<t:getDFAIndicator/>")));
        // RADIUS response codes 2 and 3 mean Access-Accept and Access-Reject. The first call sends
        // the pass code from the users file; the second sends a wrong code and also carries a live
        // locator.
        assertEquals("Authentication Succeeded\n response code:2", element("return", call(
                "RadiusAuthenticationService", "urn:authenticate", erin,
                "<t:radiusRequest><t:UserID>tom</t:UserID><t:RSAPassCode>123456</t:RSAPassCode></t:radiusRequest>")));
        assertEquals("Authentication Failed\n response code:3", element("return", call(
                "RadiusAuthenticationService", "urn:authenticate", auth("userName", "erin", "password", "Secret123",
                        "userLocator", login("erin")),
                "<t:radiusRequest><t:UserID>tom</t:UserID><t:RSAPassCode>999999</t:RSAPassCode></t:radiusRequest>")));
    }

    @Test
    public void anInvalidUserLocatorIsRefused() throws Exception {
        // An unknown locator on a fixed service comes back as an ordinary return holding a
        // message, while the same locator on a generated service comes back as a fault.
        assertEquals("Invalid user locator provided, cannot proceed", element("return", call("DFAIndicatorService",
                "urn:getDFAIndicator", auth("userName", "erin", "password", "x", "userLocator", "0%none"),
                "<t:getDFAIndicator/>")));
        assertNotNull(element("faultstring", call("EchoService", SCNS, "<w:bfgenericsoapheader>"
                + "<w:authentication><w:userLocator>0%none</w:userLocator></w:authentication></w:bfgenericsoapheader>",
                "<w:EchoReferralRequest/>")));
    }

    @Test
    public void aGeneratedServiceDescribesItsMicroflowAndRunsIt() throws Exception {
        // The generated WSDL names its operation after the microflow and places the endpoint under
        // HOST.
        final String wsdl = wsdl("EchoService");
        assertTrue(wsdl, wsdl.contains("operation name=\"EchoReferral\""));
        assertTrue(wsdl, wsdl.contains("location=\"" + HOST + "/services/EchoService\""));
        // The action is built from the artefact namespace, the port type EchoServicePortType and
        // the request element name. Generated services expect the locator inside
        // bfgenericsoapheader.
        final String reply = call("EchoService", "http://echo.bank.test/EchoServicePortType/EchoReferralRequest",
                "<w:bfgenericsoapheader><w:authentication><w:userLocator>" + login("erin") + "</w:userLocator>"
                        + "</w:authentication></w:bfgenericsoapheader>", "<w:EchoReferralRequest><w:REQ><key>k1</key>"
                        + "<value>v1</value></w:REQ></w:EchoReferralRequest>");
        // The reply hands back the request's REQ content, now under SCNS.
        assertTrue(reply, reply.contains("<ns:EchoReferralResponse xmlns:ns=\"" + SCNS + "\"><ns:REQ><key>k1</key>"
                + "<value>v1</value></ns:REQ></ns:EchoReferralResponse>"));
    }

    @Test
    public void theSchemaAGeneratedWsdlImportsIsServedAndAnUnknownOneIsNotFound() throws Exception {
        // Takes the first schemaLocation that points at XSDServlet and ends in ReferralKeyValue,
        // and fetches that URL as it stands.
        final Matcher location = Pattern.compile("schemaLocation=\"([^\"]*XSDServlet[^\"]*ReferralKeyValue)\"")
                .matcher(wsdl("EchoService"));
        assertTrue(location.find());
        final String schema = read((HttpURLConnection) new URL(location.group(1)).openConnection());
        assertTrue(schema, schema.contains("<xsd:complexType name=\"ReferralKeyValue\">"));
        // A resource id with no stored schema answers HTTP 404.
        assertEquals(404, ((HttpURLConnection) new URL(HOST + "/servlet/XSDServlet?resourceID=bf/Nothing")
                .openConnection()).getResponseCode());
    }

    @Test
    public void aStoredWsdlIsServedAndAnOperationThatIsNoMicroflowIsAFault() throws Exception {
        final String wsdl = wsdl("TwinService");
        // The stored WSDL is served with its endpoint placeholder filled with the host address.
        assertTrue(wsdl, wsdl.contains(HOST + "/services/TwinService"));
        // Ghost exists only in the stored WSDL and is no microflow of the artefact, so the call
        // faults with this exact message.
        assertEquals("Cannot find operation with name:Ghost for service:TwinService", element("faultstring",
                call("TwinService", "urn:Ghost", "<w:authentication><w:userLocator>" + login("erin")
                        + "</w:userLocator></w:authentication>", "<g:Ghost xmlns:g=\"http://twin.bank.test\">x</g:Ghost>")));
    }

    @Test
    public void oneArtefactIsUnpublishedAndPublishedAgainInTheRegistryToo() throws Exception {
        // Fixed services are registered under their own name, artefacts under their name with
        // Service appended.
        assertEquals(HOST + "/services/LoginService", published("LoginService"));
        assertEquals(HOST + "/services/EchoService", published("EchoServiceService"));
        assertEquals(HOST + "/services/TwinService", published("TwinServiceService"));
        // This test changes server state that other tests share and restores it before it ends; an
        // assertion failing between unpublish and publish leaves TwinService unpublished.
        final IWebServiceService service = IWebServiceServiceFactory.getIWebServiceService();
        assertTrue(service.unpublish("TwinService"));
        assertNull(published("TwinServiceService"));
        // After unpublishing, the WSDL served for TwinService no longer contains the stored
        // operation.
        assertFalse(wsdl("TwinService").contains("Ghost"));
        assertTrue(service.publish("TwinService"));
        assertTrue(wsdl("TwinService").contains("Ghost"));
        // Publishing again restores both the served WSDL and the registry entry at the same
        // address.
        assertEquals(HOST + "/services/TwinService", published("TwinServiceService"));
    }
}
