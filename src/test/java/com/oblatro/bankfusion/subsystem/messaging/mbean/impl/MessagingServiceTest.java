/*
 * Starts a BankFusion server once for the class, with local peers on free loopback ports. The
 * peers are a Wiser SMTP server that requires a login, an HTTP server that echoes serialized
 * command requests, a socket server that answers file sends, and a socket that counts and drops
 * SMTP connections. startServer writes the transport profiles, destinations, events and filter
 * files that point the gateway at those ports before ServerTestSupport.start, and stopServer
 * removes them. The tests drive MessagingService, fetched from ServiceManager, then check what
 * each peer received, what the recording folder and audit table hold, and which failures reach the
 * caller. The peers keep state across tests, so assertions filter mail by subject and count
 * connections as differences.
 */
package com.oblatro.bankfusion.subsystem.messaging.mbean.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.BankFusionSystem;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.messaging.commands.core.CommandHelper;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.servercommon.services.ServerTestSupport;
import com.fennomex.bankfusion.servercommon.services.ServiceManager;
import com.oblatro.bankfusion.common.command.CommandResponse;
import com.oblatro.bankfusion.subsystem.messaging.email.runtime.config.EmailProfile;
import com.oblatro.bankfusion.subsystem.messaging.file.runtime.config.FileProfile;
import com.oblatro.bankfusion.subsystem.messaging.http.runtime.config.HTTPProfile;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingAuditHelper;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jakarta.mail.Multipart;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import org.apache.camel.ServiceStatus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.smtp.server.SMTPServer;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;

/**
 * The messaging gateway on a started server: its start-up (settings, the Camel context from the repository), a
 * command run in this JVM, messages sent out over file, mail and HTTP transports chosen by destination, the
 * retries and the alternate destination, message recording and message audit.
 */
public class MessagingServiceTest {

    private static final String DATABASE = "BFDB_TEST_SND";

    private static final String EVENTS = "conf/messaging/events/";

    private static File settings;

    private static File work;

    private static Wiser wiser;

    private static HttpServer http;

    private static ServerSocket fileServer;

    private static ServerSocket refusingSmtp;

    /**
     * Counts the connections the refusing SMTP socket accepted, across all tests; a test reads it
     * as a difference.
     */
    private static final AtomicInteger refusedConnections = new AtomicInteger();

    /**
     * Every request the HTTP peer decoded, in arrival order; the handler thread adds to it.
     */
    private static final List<ICommandRequest> httpRequests = new ArrayList<ICommandRequest>();

    /**
     * The two record properties are settings read at start, so they are set before the server
     * starts. The configuration files name the peers' ports, so the peers start first and
     * ServerTestSupport.start comes last.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        work = Files.createTempDirectory("snd").toFile();
        System.setProperty("bf.record", "YES"); // a setting given at the server's start
        // The recording folder lies under the temporary directory and is given with a trailing
        // separator.
        System.setProperty("bf.msgrec.folder", new File(work, "recorded").getPath() + File.separator);

        // Port 0 lets the system choose a free port, which is read back into the mail profile. The
        // handler refuses any login except bankfusion/secret, which the mail and brokenmail
        // profiles supply.
        wiser = Wiser.create(SMTPServer.port(0).bindAddress(InetAddress.getByName("127.0.0.1"))
                .authenticationHandlerFactory(new EasyAuthenticationHandlerFactory((user, password, context) -> {
                    if (!"bankfusion".equals(user) || !"secret".equals(password)) {
                        throw new LoginFailedException();
                    }
                })));
        wiser.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Reads one serialized ICommandRequest, keeps it in httpRequests, and answers with a
        // session cookie and a serialized CommandResponse. That response carries the request's
        // header, and its ECHO holds the request's TEXT. A length of 0 in sendResponseHeaders
        // sends a chunked body of any length; a class that cannot be resolved gets 500 with no
        // body (-1).
        http.createContext("/gateway", exchange -> {
            try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody())) {
                final ICommandRequest request = (ICommandRequest) in.readObject();
                httpRequests.add(request);
                final HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("ECHO", request.getData().get("TEXT"));
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1");
                exchange.sendResponseHeaders(200, 0);
                try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
                    out.writeObject(new CommandResponse(data, request.getHeader()));
                }
            } catch (ClassNotFoundException e) {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        http.start();
        // Answers each file send with "REPLY:" and the request's text. readAllBytes waits until
        // the client ends its output, so the reply covers the whole request; for example, "BALANCE
        // 42" comes back as "REPLY:BALANCE 42".
        fileServer = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        serve(fileServer, socket -> {
            final byte[] request = socket.getInputStream().readAllBytes();
            socket.getOutputStream().write(("REPLY:" + new String(request, StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8));
        });
        // Counts each connection and closes it at once without an SMTP greeting. Every send
        // through brokenmail therefore fails, and refusedConnections tells how many tries were
        // made.
        refusingSmtp = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        serve(refusingSmtp, socket -> refusedConnections.incrementAndGet());

        settings = ServerTestSupport.createDatabase(DATABASE, "");
        // The clerk user whose name and password the login tests send.
        ServerTestSupport.sql(DATABASE, ServerTestSupport.userRow("clerk", "Secret123"));
        // The brokenmail profile allows two retries, so a failing send makes three connections.
        // The extract profile replaces response.txt instead of appending to it, since
        // appendedToEnd is false.
        ServerTestSupport.configFile(EVENTS + "transportProfile.xml", "<transportProfiles>\n"
                + "<profile name=\"local\"><local className=\"com.oblatro.bankfusion.command.impl.ExecuteLocalCommand\"/></profile>\n"
                + "<profile name=\"mail\"><email smtpServer=\"127.0.0.1\" smtpPort=\"" + wiser.getServer().getPortAllocated()
                + "\" userID=\"bankfusion\" password=\"secret\" fromAddress=\"bank@example.com\" bounceAddress=\"bounce@example.com\"/></profile>\n"
                + "<profile name=\"brokenmail\" retryCountOnFailure=\"2\"><email smtpServer=\"127.0.0.1\" smtpPort=\""
                + refusingSmtp.getLocalPort() + "\" userID=\"bankfusion\" password=\"secret\" fromAddress=\"bank@example.com\"/></profile>\n"
                + "<profile name=\"remote\"><http host=\"127.0.0.1\" port=\"" + http.getAddress().getPort()
                + "\" path=\"/gateway\"/></profile>\n"
                + "<profile name=\"extract\"><file><input name=\"" + new File(work, "request.txt") + "\" remoteHost=\"127.0.0.1\" remotePort=\""
                + fileServer.getLocalPort() + "\"/><output name=\"" + new File(work, "response.txt")
                + "\" appendedToEnd=\"false\"/></file></profile>\n"
                + "</transportProfiles>\n");
        // Only these three destinations exist, so NOWHERE has no end point.
        ServerTestSupport.configFile(EVENTS + "destinations.xml", "<destinations>\n"
                + "<destination destinationName=\"MAIL\" transportProfileName=\"mail\"/>\n"
                + "<destination destinationName=\"BROKENMAIL\" transportProfileName=\"brokenmail\"/>\n"
                + "<destination destinationName=\"EXTRACT\" transportProfileName=\"extract\"/>\n"
                + "</destinations>\n");
        // Command 990 goes to the remote HTTP profile with a 10000 ms timeout, which the start-up
        // test reads back; command -1 uses the local profile.
        ServerTestSupport.configFile(EVENTS + "events.xml", "<events>\n"
                + "<command commandID=\"-1\" timeOutPeriod=\"60000\" transportProfileName=\"local\"/>\n"
                + "<command commandID=\"990\" timeOutPeriod=\"10000\" transportProfileName=\"remote\"/>\n"
                + "</events>\n");
        // the filters of the messages sent here: command requests and mails
        ServerTestSupport.configFile(EVENTS + "dataRepresentationFilters.xml", "<dataRepresentationFilters>\n"
                + "<dataRepresentationFilter classname=\"com.oblatro.bankfusion.subsystem.messaging.runtime.config.CmdHlprMessageTransformer\"/>\n"
                + "<dataRepresentationFilter classname=\"com.oblatro.bankfusion.subsystem.messaging.email.runtime.config.EmailMessageTransformer\"/>\n"
                + "</dataRepresentationFilters>\n");
        ServerTestSupport.start();
    }

    /**
     * Like a Consumer of Socket, but allowed to throw, so a conversation can do socket I/O without
     * catching.
     */
    private interface Conversation {
        void serve(Socket socket) throws Exception;
    }

    /** Answers each connection to the socket on a daemon thread. */
    private static void serve(ServerSocket server, Conversation conversation) {
        // Connections are handled one after another on this thread, and each socket is closed
        // after its conversation. Once the server socket is closed, accept throws, the catch
        // swallows it, and the loop condition ends the thread. Errors inside a conversation are
        // swallowed the same way.
        final Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    conversation.serve(socket);
                } catch (Exception e) {
                    // closed
                }
            }
        });
        // A daemon thread does not keep the JVM alive after the tests.
        thread.setDaemon(true);
        thread.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // The server stops first, then the settings and the four configuration files are deleted,
        // then the peers stop. Closing the two server sockets also ends their serving threads.
        ServerTestSupport.stop();
        settings.delete();
        for (String name : new String[] { "transportProfile.xml", "destinations.xml", "events.xml",
                "dataRepresentationFilters.xml" }) {
            new File(BankFusionSystem.configLocation, EVENTS + name).delete();
        }
        wiser.stop();
        http.stop(0);
        fileServer.close();
        refusingSmtp.close();
    }

    private static MessagingService messaging() {
        return (MessagingService) ServiceManager.getService("MessagingService");
    }

    /**
     * An EMAIL descriptor for the given destination that declares six input tags. These include
     * BCC and ATTACHMENT, which mailTags leaves out and the attachment test adds.
     */
    private static MessageDescriptor mail(String destination) {
        final MessageDescriptor descriptor = new MessageDescriptor();
        descriptor.setDataRepresentation("EMAIL");
        descriptor.setDestination(destination);
        descriptor.setMsgInputTags(new ArrayList<String>(Arrays.asList("TO", "CC", "BCC", "BODY", "SUBJECT",
                "ATTACHMENT")));
        return descriptor;
    }

    private static Hashtable<String, Object> mailTags(String subject) {
        final Hashtable<String, Object> tags = new Hashtable<String, Object>();
        // One address with a display name and one bare address, so the recipient test can check
        // both forms.
        tags.put("TO", "Ann Teller <ann@example.com>, bob@example.com");
        tags.put("CC", "carol@example.com");
        tags.put("BODY", "Your statement is attached.");
        tags.put("SUBJECT", subject);
        return tags;
    }

    /**
     * Wiser keeps every message since it started, one per envelope recipient, so each test picks
     * its mails by a subject no other test uses.
     */
    private static List<WiserMessage> mailsWithSubject(String subject) throws Exception {
        final List<WiserMessage> found = new ArrayList<WiserMessage>();
        for (WiserMessage message : wiser.getMessages()) {
            if (subject.equals(message.getMimeMessage().getSubject())) {
                found.add(message);
            }
        }
        return found;
    }

    @Test
    public void startUpLoadsTheSettingsAndStartsTheCamelContext() throws Exception {
        assertEquals("RUNNING", messaging().getStatus());
        assertTrue(MessagingConfig.getTransportList().getProfile("mail") instanceof EmailProfile);
        assertTrue(MessagingConfig.getTransportList().getProfile("remote") instanceof HTTPProfile);
        assertTrue(MessagingConfig.getTransportList().getProfile("extract") instanceof FileProfile);
        assertEquals("extract", MessagingConfig.getDestinations().getTransportProfileName("EXTRACT"));
        assertEquals(10000, MessagingConfig.getEventsRegistry().getTimeOutPeriod(990));
        assertEquals(ServiceStatus.Started, MessagingConfig.getCamelContext().getStatus());
        // execute(), called once the server is up, (re)starts the context
        MessagingConfig.getCamelContext().stop();
        // execute runs again after the context was stopped and must start it anew.
        messaging().execute();
        assertEquals(ServiceStatus.Started, MessagingConfig.getCamelContext().getStatus());
        // the shipped context has one end point, the web services' address
        assertEquals(1, messaging().getCamelEndPoints().size());
    }

    @Test
    public void executeCommandLocallyRunsTheCommandAndReturnsItsResponse() {
        // Command 20 carries the clerk row's name and password in keys 048 and 049.
        // executeCommandLocally runs it in this JVM, and the response map must say LOGGEDIN.
        final CommandHelper login = new CommandHelper(20);
        login.getData().put("048", "clerk");
        login.getData().put("049", "Secret123");
        final Map response = (Map) messaging().executeCommandLocally(login);
        assertEquals(Boolean.TRUE, response.get("LOGGEDIN"));
    }

    @Test
    public void aFileSendWritesTheReplyToTheOutputFile() throws Exception {
        // The input file's text goes to the file peer, and its reply lands in response.txt,
        // replacing any earlier content.
        Files.write(new File(work, "request.txt").toPath(), "BALANCE 42".getBytes(StandardCharsets.UTF_8));
        final MessageDescriptor out = new MessageDescriptor();
        out.setDestination("EXTRACT");
        out.setRequest();
        final MessageDescriptor in = new MessageDescriptor();
        in.setResponse();
        messaging().sendMessage(out, new Hashtable<String, Object>(), in, new HashMap<String, Object>());
        assertEquals("REPLY:BALANCE 42", new String(Files.readAllBytes(new File(work, "response.txt").toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void aFileNoticeWhoseExportSettingsAreMissingFails() {
        final MessageDescriptor out = mail("EXTRACT");
        // Property 412 names a properties file that does not exist, so the send must raise a
        // BankFusionException rather than report success.
        out.setProperty("412", "conf/messaging/noSuchExport.properties");
        try {
            messaging().sendMessage(out, mailTags("Notice"), null, new HashMap<String, Object>());
            fail("a notice without its export settings was taken as sent");
        } catch (BankFusionException expected) {
            // the sender's failure reaches the caller
        }
    }

    @Test
    public void aMailReachesTheSmtpServerWithItsRecipientsAndAttachment() throws Exception {
        final File attachment = new File(work, "statement.txt");
        Files.write(attachment.toPath(), "Balance: 42.00".getBytes(StandardCharsets.UTF_8));
        final Hashtable<String, Object> tags = mailTags("Statement");
        tags.put("BCC", "audit@example.com");
        tags.put("ATTACHMENT", attachment.getPath());
        messaging().sendMessage(mail("MAIL"), tags, null, new HashMap<String, Object>());

        final List<WiserMessage> mails = mailsWithSubject("Statement");
        // There are four envelope recipients: two in TO, one in CC and one in BCC. They are sorted
        // because their arrival order is not fixed.
        assertEquals(4, mails.size()); // one per envelope recipient
        assertEquals(Arrays.asList("ann@example.com", "audit@example.com", "bob@example.com", "carol@example.com"),
                mails.stream().map(WiserMessage::getEnvelopeReceiver).sorted().collect(Collectors.toList()));
        final MimeMessage message = mails.get(0).getMimeMessage();
        // The envelope sender is the profile's bounceAddress, while the From header is its
        // fromAddress.
        assertEquals("bounce@example.com", mails.get(0).getEnvelopeSender());
        assertEquals("bank@example.com", ((InternetAddress) message.getFrom()[0]).getAddress());
        final jakarta.mail.Address[] to = message.getRecipients(jakarta.mail.Message.RecipientType.TO);
        assertEquals("ann@example.com", ((InternetAddress) to[0]).getAddress());
        assertEquals("Ann Teller", ((InternetAddress) to[0]).getPersonal());
        assertEquals("bob@example.com", ((InternetAddress) to[1]).getAddress());
        assertEquals("carol@example.com", ((InternetAddress) message.getRecipients(
                jakarta.mail.Message.RecipientType.CC)[0]).getAddress());
        // A multipart of the body text and the attachment, which keeps its file name and content.
        final Multipart parts = (Multipart) message.getContent();
        assertEquals(2, parts.getCount());
        assertEquals("Your statement is attached.", parts.getBodyPart(0).getContent().toString().trim());
        assertEquals("statement.txt", parts.getBodyPart(1).getFileName());
        assertEquals("Balance: 42.00", parts.getBodyPart(1).getContent().toString());
    }

    @Test
    public void anHttpSendGetsItsReply() {
        // events.xml routes command 990 to the HTTP peer, whose echo proves the round trip; the
        // last request it recorded must be this one.
        final CommandHelper request = new CommandHelper(990);
        request.getData().put("TEXT", "hello");
        final Map reply = (Map) messaging().executeCommandSync(request);
        assertEquals("hello", reply.get("ECHO"));
        assertEquals(990, httpRequests.get(httpRequests.size() - 1).getCommandID());
    }

    @Test
    public void aRecordedMessageIsWrittenAndReadsBack() throws Exception {
        final CommandHelper login = new CommandHelper(20);
        login.getData().put("048", "clerk");
        login.getData().put("049", "Secret123");
        // With bf.record set at start, the login is recorded as a text description plus a .bfmsg
        // file that holds the serialized request.
        messaging().executeCommandLocally(login);

        final File description;
        try (Stream<java.nio.file.Path> files = Files.walk(new File(work, "recorded").toPath())) {
            // Matches names of six digits, then IN020, ending in .txt. reduce keeps the last match
            // in walk order, in case earlier logins were recorded too.
            description = files.map(java.nio.file.Path::toFile).filter(f -> f.getName().matches("\\d{6}IN020.*\\.txt"))
                    .reduce((first, second) -> second).orElse(null);
        }
        assertNotNull(description);
        final String text = new String(Files.readAllBytes(description.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("CommandID:20"));
        assertTrue(text, text.contains("048 = (java.lang.String) clerk"));
        // The serialized request sits beside the description under the same name, ending in
        // .bfmsg.
        final File stream = new File(description.getParentFile(), description.getName().replace(".txt", ".bfmsg"));
        try (InputStream bytes = Files.newInputStream(stream.toPath());
                ObjectInputStream in = new ObjectInputStream(bytes)) {
            final ICommandRequest recorded = (ICommandRequest) in.readObject();
            assertEquals(20, recorded.getCommandID());
            assertEquals("clerk", recorded.getData().get("048"));
        }
    }

    @Test
    public void aMessageAuditIsWrittenToTheAuditTable() throws Exception {
        // The details must contain CORR-7 and PAY100, the payload without its '|'. The count of 1
        // holds only while no other test audits CORR-7.
        MessagingAuditHelper.audit(null, "PAY|100", "CORR-7", "IN");
        assertEquals(1, ServerTestSupport.count(DATABASE, "SELECT COUNT(*) FROM BFTB_AUDIT WHERE BFEVENTTYPE='IN' "
                + "AND BFDETAILS LIKE '%CORR-7%' AND BFDETAILS LIKE '%PAY100%'"));
    }

    @Test
    public void anUnknownDestinationIsRefused() {
        try {
            messaging().sendMessage(mail("NOWHERE"), mailTags("Lost"), null, new HashMap<String, Object>());
            fail("sent to an unknown destination");
        } catch (BankFusionException expected) {
            // end point not found
        }
    }

    @Test
    public void aFailingSendIsRetriedThenGoesToTheAlternateDestination() throws Exception {
        // Taking the count before the send keeps the check independent of test order.
        final int before = refusedConnections.get();
        final Hashtable<String, Object> tags = mailTags("Rerouted");
        tags.put("ALTERNATEMESSAGEDESTINATION", "MAIL");
        messaging().sendMessage(mail("BROKENMAIL"), tags, null, new HashMap<String, Object>());
        assertEquals(3, refusedConnections.get() - before); // the first try and two retries
        // The alternate MAIL destination delivers three mails, one for each TO and CC recipient,
        // since mailTags sets no BCC.
        assertEquals(3, mailsWithSubject("Rerouted").size());

        try {
            // Without an alternate destination, the failure must reach the caller and no mail with
            // this subject may arrive.
            messaging().sendMessage(mail("BROKENMAIL"), mailTags("Failed"), null, new HashMap<String, Object>());
            fail("a failed send without an alternate destination went unnoticed");
        } catch (BankFusionException expected) {
            assertEquals(0, mailsWithSubject("Failed").size());
        }
    }
}
