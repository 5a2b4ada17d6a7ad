/*
 * Tests the second authentication factor against a FreeRADIUS process and a Wiser SMTP server,
 * both on loopback and both started once, before the application server. Setup writes a small
 * FreeRADIUS configuration to a temporary directory, seeds users tom and ann with different flag
 * values, a failure mail recipient and failover properties, then stores SECRET in the encryption
 * service under the RADIUS host address. Each test first calls dfa to set RSASupport and the
 * RADIUS server rows, then checks either the secondaryAuthenticator bean directly or the full
 * login command. Teardown stops everything even if the server stop fails.
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.servercommon.services.ServerTestSupport;
import com.fennomex.bankfusion.servercommon.services.ServiceManager;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;
import com.oblatro.bankfusion.common.runtimeworkbench.util.EncryptUtils;
import com.oblatro.bankfusion.subsystem.security.IEncryptionService;
import com.oblatro.bankfusion.subsystem.security.ISecondaryAuthenticator;
import com.oblatro.bankfusion.subsystem.security.ISecurityService;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import net.jradius.packet.AccessAccept;
import net.jradius.packet.AccessReject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.subethamail.smtp.server.SMTPServer;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;

/**
 * The second factor of authentication on a started server, through its bean "secondaryAuthenticator": against a
 * FreeRADIUS server the test runs on 127.0.0.1 (Debian's package freeradius), with the failure mails going to a
 * test SMTP server.
 */
public class RadiusAuthenticatorTest {

    private static final String DATABASE = "BFDB_TEST_RAD";

    /**
     * Fixed path of the FreeRADIUS daemon; the tests need it installed there.
     */
    private static final String FREERADIUS = "/usr/sbin/freeradius";

    /**
     * Written into the FreeRADIUS client section and stored in the encryption service, so the
     * server and the application share it; if the two differed, the test server would reject every
     * request.
     */
    private static final String SECRET = "s3cret-of-the-test";

    private static File radiusDirectory;

    private static Process radius;

    private static int radiusPort;

    private static Wiser smtp;

    private static File settings;

    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 lets the mail server take any free port; the settings below read the actual port
        // back with getPortAllocated.
        smtp = Wiser.create(SMTPServer.port(0).bindAddress(InetAddress.getLoopbackAddress()));
        smtp.start();
        radiusPort = unusedUdpPort();
        radius = startFreeRadius(radiusPort);
        // Radius.MaxFailures=3 sets the failure count the disabling test reaches, and the SMTP
        // settings send failure mail to the Wiser server.
        settings = ServerTestSupport.createDatabase(DATABASE, "DBAuthentication=TRUE\nRadius.MaxFailures=3\n"
                + "SMTP.host=127.0.0.1\nSMTP.port=" + smtp.getServer().getPortAllocated() + "\n");
        // tom's stored password is the hash of Secret123 so the login command can pass its first
        // check; tom's last column is 1 and ann's is 0, the difference the first test relies on.
        ServerTestSupport.sql(DATABASE,
                "INSERT INTO BFTB_USER (BFUSERNAMEPK, BFPASSWORD, BFZONE, BFBRANCHSORTCODE, BFUSERTYPE, BFLOCKEDOUT, "
                        + "BFPASSWORDEXPIRYDATE, BFDEVICECONFIGLOCATION, BFRSAFLAG) VALUES ('tom', '"
                        + EncryptUtils.hashPassword("Secret123") + "', 'BF', '000001', 'N', 0, '2099-01-01', "
                        + "'conf/device', 1), ('ann', 'x', 'BF', '000001', 'N', 0, '2099-01-01', 'conf/device', 0)",
                "INSERT INTO BFTB_RADIUSNOTIFICATIONRECEPIENTS VALUES ('1', 'security@bank.test')",
                "INSERT INTO BFTB_PROPERTY VALUES ('1', 'RadiusServerFailOverTime', '1'), "
                        + "('2', 'RadiusTotalFailOver', '2'), ('3', 'FromEmailAddress', 'bankfusion@bank.test')");
        ServerTestSupport.start();
        final IEncryptionService encryption = (IEncryptionService) ServiceManager.getService("EncryptionService");
        // Deleting before storing keeps the setup repeatable when an entry is left from an earlier
        // run.
        encryption.delete("127.0.0.1");
        encryption.store("127.0.0.1", SECRET, null);
    }

    @AfterClass
    public static void stopServers() throws Exception {
        // The finally block always stops the mail server and FreeRADIUS and removes the temporary
        // directory, even if deleting the secret or stopping the server throws.
        try {
            ((IEncryptionService) ServiceManager.getService("EncryptionService")).delete("127.0.0.1");
            ServerTestSupport.stop();
            settings.delete();
        } finally {
            smtp.stop();
            radius.destroy();
            // Waits for the process to exit so its files are no longer written while they are
            // deleted below.
            radius.waitFor();
            // The files go first because File.delete does not remove a directory that still has
            // entries.
            for (File file : radiusDirectory.listFiles()) {
                file.delete();
            }
            radiusDirectory.delete();
        }
    }

    /** Writes the configuration of a FreeRADIUS server on 127.0.0.1:port (client 127.0.0.1, user tom) and runs it. */
    private static Process startFreeRadius(int port) throws Exception {
        radiusDirectory = Files.createTempDirectory("freeradius").toFile();
        // reject_delay 0 makes rejections come back at once, the files module reads the users file
        // below, and PAP checks the cleartext passcode 123456.
        write("radiusd.conf", "prefix = /usr\nconfdir = " + radiusDirectory + "\npidfile = " + radiusDirectory
                + "/radiusd.pid\nlog {\n destination = stdout\n}\nsecurity {\n reject_delay = 0\n}\n"
                + "client test {\n ipaddr = 127.0.0.1\n secret = " + SECRET + "\n}\n"
                + "modules {\n files {\n  filename = " + radiusDirectory + "/users\n }\n pap {\n }\n}\n"
                + "server default {\n listen {\n  type = auth\n  ipaddr = 127.0.0.1\n  port = " + port + "\n }\n"
                + " authorize {\n  files\n  pap\n }\n authenticate {\n  Auth-Type PAP {\n   pap\n  }\n }\n}\n");
        write("users", "tom Cleartext-Password := \"123456\"\n");
        final File log = new File(radiusDirectory, "radiusd.log");
        // -X keeps the daemon in the foreground with debug output; stderr is merged into stdout
        // and both go to the log file polled below.
        final Process process = new ProcessBuilder(FREERADIUS, "-X", "-d", radiusDirectory.getPath())
                .redirectErrorStream(true).redirectOutput(log).start();
        // Polls the log up to 200 times, 50 ms apart, about 10 seconds, for the readiness line,
        // and stops early once the process has died; on failure the log is put into the failure
        // message.
        for (int i = 0; i < 200; i++) {
            final String output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            if (output.contains("Ready to process requests")) {
                return process;
            }
            if (!process.isAlive()) {
                break;
            }
            Thread.sleep(50);
        }
        process.destroy();
        fail("FreeRADIUS did not start:\n" + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        // Never reached, since fail throws; it only satisfies the compiler.
        return null;
    }

    private static void write(String name, String content) throws Exception {
        Files.write(new File(radiusDirectory, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private static int unusedUdpPort() throws Exception {
        // Binding port 0 on loopback gets a free port, and try-with-resources releases it; the
        // same helper gives the dead server a port with nothing listening on it.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /**
     * Sets the RSASupport property and the RADIUS servers (name and authentication port, on 127.0.0.1), and drops
     * the cached copies of both as their administration does.
     */
    private static void dfa(String rsaSupport, Object... namesAndPorts) throws Exception {
        // Both tables are cleared on every call, so each test starts from only what it passes;
        // with a null rsaSupport the property stays absent.
        ServerTestSupport.sql(DATABASE, "DELETE FROM BFTB_PROPERTY WHERE BFKEY='RSASupport'",
                "DELETE FROM BFTB_RADIUSSERVERS");
        if (rsaSupport != null) {
            ServerTestSupport.sql(DATABASE, "INSERT INTO BFTB_PROPERTY VALUES ('4', 'RSASupport', '" + rsaSupport
                    + "')");
        }
        for (int i = 0; i < namesAndPorts.length; i += 2) {
            ServerTestSupport.sql(DATABASE, "INSERT INTO BFTB_RADIUSSERVERS VALUES ('" + i + "', '" + namesAndPorts[i]
                    + "', '127.0.0.1', " + namesAndPorts[i + 1] + ", " + namesAndPorts[i + 1] + ", 0)");
        }
        final ICacheService cache = (ICacheService) ServiceManager.getService("CacheService");
        // Without removing these cached copies, the authenticator could go on using the settings
        // of an earlier test.
        cache.removeCacheObject("bfNonReplicationCache", "RSAPropertiesKey", "RSAPropertiesType");
        cache.removeCacheObject("bfNonReplicationCache", "radiusServersKey", "radiusServersType");
    }

    private static Map authenticate(String user, String passCode) {
        final ISecurityService security = (ISecurityService) ServiceManager.getService("SecurityService");
        // The bean comes from the security service's context; the result map carries a "response"
        // packet on success and an "ERROR" packet on rejection.
        return ((ISecondaryAuthenticator) security.getContext().getBean("secondaryAuthenticator")).authenticate(user,
                passCode);
    }

    private static int disabled(String serverName) throws Exception {
        // Reads the server row's BFDISABLED value through the count helper, 0 until the server is
        // disabled and 1 after.
        return ServerTestSupport.count(DATABASE, "SELECT BFDISABLED FROM BFTB_RADIUSSERVERS WHERE BFSERVERNAME='"
                + serverName + "'");
    }

    private static Object login(String passCode) {
        // The same login command as a plain login, plus key "050" set to TRUE and the passcode,
        // which routes it through the second factor.
        return ServerTestSupport.run(20, null, "048", "tom", "049", "Secret123", "050", Boolean.TRUE, "PassCode",
                passCode).getData();
    }

    @Test
    public void withoutDFAOrForAUserWithoutTheFlagNoServerIsAsked() throws Exception {
        // With no RSASupport and no servers, even a wrong passcode is accepted without asking any
        // server.
        dfa(null);
        assertTrue(authenticate("tom", "wrong").get("response") instanceof AccessAccept);

        dfa("TRUE");
        // With RSASupport on, ann, whose flag is 0, is still accepted without a server, while an
        // unknown user is rejected.
        assertTrue(authenticate("ann", "wrong").get("response") instanceof AccessAccept);
        assertTrue(authenticate("nobody", "123456").get("ERROR") instanceof AccessReject);
    }

    @Test
    public void freeRadiusAcceptsTheRightPasscodeAndRejectsAWrongOne() throws Exception {
        dfa("TRUE", "live", radiusPort);
        assertTrue(authenticate("tom", "123456").get("response") instanceof AccessAccept);
        assertTrue(authenticate("tom", "654321").get("ERROR") instanceof AccessReject);
    }

    @Test
    public void aServerThatDoesNotAnswerIsDisabledAfterMaxFailuresAndTheRecipientsAreMailed() throws Exception {
        // The port comes from unusedUdpPort, so nothing listens there and every request to "dead"
        // goes unanswered.
        dfa("TRUE", "dead", unusedUdpPort());
        final int mails = smtp.getMessages().size();
        // two tries a call (RadiusTotalFailOver / RadiusServerFailOverTime), each a failure counted on the server
        assertTrue(authenticate("tom", "123456").get("ERROR") instanceof AccessReject);
        // After one call the server has two counted failures, below MaxFailures 3, so it is
        // neither disabled nor reported.
        assertEquals(0, disabled("dead"));
        assertEquals(mails, smtp.getMessages().size());

        // A second call brings the count to four, past MaxFailures 3, so the server is disabled
        // and exactly one mail is sent.
        authenticate("tom", "123456");
        assertEquals(1, disabled("dead"));
        assertEquals(mails + 1, smtp.getMessages().size());
        // The new mail sits at the old message count, since messages are only appended.
        final WiserMessage mail = smtp.getMessages().get(mails);
        assertEquals("security@bank.test", mail.getEnvelopeReceiver());
        assertEquals("bankfusion@bank.test", mail.getEnvelopeSender());
        assertEquals("Radius Server Failure", mail.getMimeMessage().getSubject());
        assertTrue(String.valueOf(mail.getMimeMessage().getContent()).contains("Server Name:dead"));

        // With the only server disabled, authenticate throws the exception numbered 11400135
        // instead of returning a map.
        try {
            authenticate("tom", "123456");
            fail("authenticated with every server disabled");
        } catch (BankFusionException expected) {
            assertEquals(11400135, expected.getMessageNumber());
        }
    }

    @Test
    public void aLoginWithDFAGoesThroughTheSecondaryAuthenticator() throws Exception {
        dfa("TRUE", "live", radiusPort);
        // a refused passcode, from the user's first login on, leaves the login count as it was
        assertEquals(11400135, ((BankFusionException) login("654321")).getMessageNumber());
        // The sum stays 0 while tom has no successful login.
        assertEquals(0, loginCount());
        // A right passcode completes the login, and the response data returns the user name under
        // key "048".
        assertEquals("tom", ((Map) login("123456")).get("048"));
        assertEquals(11400135, ((BankFusionException) login("654321")).getMessageNumber());
        // One successful login leaves the count at 1; the rejected one after it adds nothing.
        assertEquals(1, loginCount());
    }

    private static int loginCount() throws Exception {
        // COALESCE turns the NULL sum over no rows into 0.
        return ServerTestSupport.count(DATABASE, "SELECT COALESCE(SUM(BFLOGINCOUNT), 0) FROM BFTB_USERLOGINNODE "
                + "WHERE BFUSERNAME='tom'");
    }
}
