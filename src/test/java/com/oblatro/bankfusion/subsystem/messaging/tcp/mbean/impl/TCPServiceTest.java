/*
 * Integration test that stands up a server on a throwaway database with transformer, status and
 * microflow config files and a Camel context, then drives its TCP end points over real sockets.
 * Before any test, startServer binds two plain socket peers and a Netty route as the remote ends
 * of the outbound end points, then starts the server; stopServer undoes this. The listener tests
 * send byte stream lines that run the ATMBalance microflow, fill a listener past its limit, use
 * the object and example services, and read request counts over JMX. The send tests build message
 * descriptors and route them through the messaging service to the peers. One test uses the job
 * service's single thread to check priority order and failure callbacks.
 */
package com.oblatro.bankfusion.subsystem.messaging.tcp.mbean.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.BankFusionSystem;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.servercommon.services.ServerTestSupport;
import com.fennomex.bankfusion.servercommon.services.ServiceManager;
import com.oblatro.bankfusion.subsystem.job.IBFJobCallback;
import com.oblatro.bankfusion.subsystem.job.IBFJobExecutor;
import com.oblatro.bankfusion.subsystem.job.IBFJobOutput;
import com.oblatro.bankfusion.subsystem.job.IBFJobProcessable;
import com.oblatro.bankfusion.subsystem.job.IBFOnlineJob;
import com.oblatro.bankfusion.subsystem.messaging.mbean.impl.MessagingService;
import com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.impl.TCPServiceExample;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.management.ObjectName;

import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The TCP service on a started server (with the job service): its listeners, made from the Mina2 end points of
 * the Camel context, answer each message received on a connection with a job that runs the microflow through the
 * gateway's pipeline; a listener refuses connections past its maximum. Messages sent over TCP end points get
 * their replies into the output tags, over a socket connection of the TCP service and through Netty.
 */
public class TCPServiceTest {

    /**
     * Name of the database created in startServer; the user row, the Camel resource update and the
     * ATMBalance microflow all go into it.
     */
    private static final String DATABASE = "BFDB_TEST_TCP";

    /**
     * Prefix relative to the config location, which is why stopServer resolves each file against
     * BankFusionSystem.configLocation to delete it.
     */
    private static final String EVENTS = "conf/messaging/events/";

    /**
     * startServer writes these three by index (profiles, ATM status, microflow profiles) and
     * stopServer deletes all of them.
     */
    private static final String[] FILES = { EVENTS + "transformerProfile.xml",
            EVENTS + "atmStatus.xml", EVENTS + "microflowProfile.xml" };

    /** the ATM sends the microflow code (offset 0, length 4) and the account; the peer's replies are read as PEER */
    private static final String PROFILES = "<transformerProfiles>"
            + "<byteTransformer name=\"ATM\" source=\"ATM\" encoding=\"ISO-8859-1\" status=\"atmStatus\""
            + " transformer=\"com.fennomex.bankfusion.messaging.transformations.bytestream.BSMessageTransformer\">"
            + "<microflow offset=\"0\" length=\"4\"/><user id=\"atm\" pass=\"Atm12345\"/></byteTransformer>"
            + "<byteTransformer name=\"PEER\" source=\"PEER\" encoding=\"ISO-8859-1\""
            + " transformer=\"com.fennomex.bankfusion.messaging.transformations.bytestream.BSMessageTransformer\">"
            + "<microflow id=\"PeerReply\"/><user id=\"atm\" pass=\"Atm12345\"/></byteTransformer>"
            + "<cmdTransformer name=\"CMDHLP\""
            + " transformer=\"com.oblatro.bankfusion.subsystem.messaging.runtime.config.CmdHlprMessageTransformer\"/>"
            + "</transformerProfiles>";

    /**
     * the TCP end points: listeners on 19100-19102, peers to send to on 19103-19105; with a JMS end point, in a
     * context that runs from its load (loaded twice, the second load would stop it and Netty's shared timer)
     */
    private static final String CAMEL_CONTEXT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<beans xmlns=\"http://www.springframework.org/schema/beans\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n"
            + " xsi:schemaLocation=\"http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans-3.1.xsd"
            + " http://camel.apache.org/schema/spring http://camel.apache.org/schema/spring/camel-spring.xsd\">\n"
            + " <camelContext id=\"camel\" xmlns=\"http://camel.apache.org/schema/spring\"/>\n"
            + endPoint("atmIn", "mina2:tcp://127.0.0.1:19100") + endPoint("exampleIn", "mina2:tcp://127.0.0.1:19101")
            + endPoint("objectIn", "mina2:tcp://127.0.0.1:19102") + endPoint("peerOut", "mina2:tcp://127.0.0.1:19103")
            + endPoint("peerNetty", "netty:tcp://127.0.0.1:19104?sync=true")
            + endPoint("silentOut", "mina2:tcp://127.0.0.1:19105")
            + " <bean id=\"jms\" class=\"org.apache.camel.component.jms.JmsComponent\"><property name=\"connectionFactory\">"
            + "<bean class=\"org.apache.activemq.ActiveMQConnectionFactory\"><property name=\"brokerURL\""
            + " value=\"vm://tcptest?broker.persistent=false\"/></bean></property></bean>\n"
            + endPoint("notices", "jms:queue:TCP.NOTICE")
            + " <bean id=\"transportProfiles\" class=\"com.oblatro.bankfusion.subsystem.messaging.runtime.config.TransportProfile\">\n"
            + "  <property name=\"transportProfiles\"><map><entry key=\"tcp\">"
            + "<bean class=\"com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.config.TCPProfile\">\n"
            + "   <property name=\"tcpProfileMap\"><map>\n"
            + settings("atmIn", "ATM", "<property name=\"maxConnections\" value=\"2\"/>")
            + settings("exampleIn", "ATM", service("TCPServiceExample"))
            + settings("objectIn", "ATM", service("ObjectTCPService"))
            + settings("peerOut", "PEER", sender(19103)) + settings("silentOut", "PEER", sender(19105))
            + "   </map></property></bean></entry></map></property>\n </bean>\n</beans>\n";

    /**
     * File returned by createDatabase; kept only so stopServer can delete it.
     */
    private static File settings;

    /**
     * Plain socket peer on 19103, the remote end of the peerOut sender.
     */
    private static ServerSocket peer;

    /**
     * Peer on 19105 for silentOut that reads lines and never writes back, so a send to it gets no
     * reply.
     */
    private static ServerSocket silentPeer;

    /**
     * Separate Camel context hosting the Netty route on 19104 that answers peerNetty.
     */
    private static DefaultCamelContext nettyPeer;

    /**
     * Builds a Spring bean that asks the camel context for an end point by URI; ampersands are
     * escaped because the URI sits in an XML attribute, so "a?x=1&y=2" is written as
     * "a?x=1&amp;y=2".
     */
    private static String endPoint(String id, String uri) {
        return " <bean id=\"" + id + "\" factory-bean=\"camel\" factory-method=\"getEndpoint\"><constructor-arg value=\""
                + uri.replace("&", "&amp;") + "\"/></bean>\n";
    }

    /**
     * One entry of tcpProfileMap keyed by the end point id, so the id must match a bean built by
     * endPoint; the transformer must name a byteTransformer in PROFILES, and the extra properties
     * are appended as raw XML.
     */
    private static String settings(String id, String transformer, String properties) {
        return "    <entry key=\"" + id + "\"><bean class=\"com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.config.TCPProfile\">"
                + "<property name=\"transformerProfile\" value=\"" + transformer + "\"/>" + properties + "</bean></entry>\n";
    }

    /**
     * Names a service class in the runtime.impl package; used for the exampleIn and objectIn
     * listeners.
     */
    private static String service(String name) {
        return "<property name=\"serviceClassName\" value=\"com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.impl."
                + name + "\"/>";
    }

    /**
     * Profile of an outbound end point: listner set to false, the loopback host and the given peer
     * port, and a response timeout of 1500 ms.
     */
    private static String sender(int port) {
        return "<property name=\"listner\" value=\"false\"/><property name=\"remoteHostName\" value=\"127.0.0.1\"/>"
                + "<property name=\"remotePort\" value=\"" + port + "\"/>"
                + "<property name=\"responseTimeoutMilliseconds\" value=\"1500\"/>";
    }

    /**
     * Peers are bound and the Netty context started before the server starts, so their ports are
     * already open when the server's end points are used.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // the peer the socket sends reach answers each line "<account>" with "OK  BAL-<account>"
        peer = new ServerSocket(19103, 5, InetAddress.getByName("127.0.0.1"));
        serve(peer, true);
        // Same daemon loop as the answering peer, but with answer false it only drains each
        // connection.
        silentPeer = new ServerSocket(19105, 5, InetAddress.getByName("127.0.0.1"));
        serve(silentPeer, false);
        nettyPeer = new DefaultCamelContext();
        nettyPeer.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                // Decodes the request bytes as ISO-8859-1, trims them and replies with the prefix;
                // "55555555" comes back as "OK  BAL-55555555", written back as the reply because
                // the end point is sync=true.
                from("netty:tcp://127.0.0.1:19104?sync=true").process(exchange -> exchange.getOut().setBody(
                        ("OK  BAL-" + new String(exchange.getIn().getBody(byte[].class), StandardCharsets.ISO_8859_1)
                                .trim()).getBytes(StandardCharsets.ISO_8859_1)));
            }
        });
        nettyPeer.start();

        // JobService.threads=1 leaves a single job thread, which the priority test relies on to
        // queue its jobs behind a blocked one.
        settings = ServerTestSupport.createDatabase(DATABASE, "JobService.threads=1\n");
        // The atm user matches the user of both transformer profiles; the Camel XML can be pasted
        // into a single-quoted SQL literal because it holds no single quote.
        ServerTestSupport.sql(DATABASE, ServerTestSupport.userRow("atm", "Atm12345"),
                "UPDATE BFTB_RESOURCE SET BFRESOURCEDATA='" + CAMEL_CONTEXT + "' WHERE BFIDPK='camel-context'");
        ServerTestSupport.configFile(FILES[0], PROFILES);
        // The status config copies the first 4 request bytes (the microflow code) to offset 0 of
        // the reply and puts "00" at offset 4 on success, so a "BAL1..." request gets a reply
        // starting "BAL100".
        ServerTestSupport.configFile(FILES[1], "<statusConfig><sourceMap sourceOffset=\"0\" destOffset=\"0\" length=\"4\"/>"
                + "<success><field param=\"00\" offset=\"4\" length=\"2\"/></success><exception bfCode=\"default\""
                + " msgResourceID=\"ATMError\"/><task id=\"default\" msgResourceID=\"ATMError\"/></statusConfig>");
        // Maps the 4-byte code read at offset 0 (per the ATM profile) to a microflow: "BAL1" runs
        // ATMBalance.
        ServerTestSupport.configFile(FILES[2], "<microflowProfiles><profile code=\"BAL1\" id=\"ATMBalance\"/></microflowProfiles>");
        // Reads ACCOUNT from offset 4 for 8 bytes and writes BALANCE at offset 10 of a 30-byte
        // reply; "BAL112345678" gives ACCOUNT "12345678" and BALANCE "BAL-12345678", and the test
        // clients expect the line "BAL100    BAL-12345678".
        ServerTestSupport.microflow(DATABASE, "ATMBalance", "<start><tag name=\"ACCOUNT\"/>"
                + "<message representation=\"BS\" destination=\"ATM\">"
                + "<field id=\"ACCT\" tag=\"ACCOUNT\" type=\"String\" offset=\"4\" length=\"8\"/></message></start>"
                + "<set tag=\"BALANCE\" value=\"BAL-${ACCOUNT}\"/>"
                + "<end><tag name=\"BALANCE\"/><message representation=\"BS\" destination=\"ATM\" length=\"30\">"
                + "<field id=\"BAL\" tag=\"BALANCE\" type=\"String\" offset=\"10\" length=\"14\"/></message></end>");
        // Started only after the database rows and config files are in place, since the server
        // reads them while starting.
        ServerTestSupport.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // The server is stopped before the peers close, so none of its end points is still in use
        // against a closed peer.
        ServerTestSupport.stop();
        settings.delete();
        for (String file : FILES) {
            new File(BankFusionSystem.configLocation, file).delete();
        }
        // Closing makes the blocked accept throw; the serve loop then sees isClosed and its thread
        // ends.
        peer.close();
        silentPeer.close();
        nettyPeer.stop();
    }

    /** Answers the lines of each connection to the socket (when answering) on a daemon thread. */
    private static void serve(ServerSocket server, boolean answer) {
        // Handles one connection at a time: reads lines until the client closes, then accepts the
        // next; any exception ends only the current connection, and the loop stops once the socket
        // is closed.
        final Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                            StandardCharsets.ISO_8859_1));
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        if (answer) {
                            // "12345678" is answered with "OK  BAL-12345678\r\n".
                            socket.getOutputStream().write(("OK  BAL-" + line.trim() + "\r\n")
                                    .getBytes(StandardCharsets.ISO_8859_1));
                        }
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        });
        // Daemon so a thread blocked in accept never keeps the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    private static Socket connect(int port) throws Exception {
        final Socket socket = new Socket("127.0.0.1", port);
        // A 20 second read timeout makes a missing reply fail the test instead of hanging it.
        socket.setSoTimeout(20000);
        return socket;
    }

    private static BufferedReader reader(Socket socket) throws Exception {
        return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
    }

    /** @return the reply line to the line sent on the connection */
    private static String ask(Socket socket, String line) throws Exception {
        // Sends one newline-terminated line and reads one reply line through a reader made for
        // this call.
        socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.ISO_8859_1));
        return reader(socket).readLine();
    }

    /** @return the listing of the listener over JMX: name, port, host, max connections, requests, responses */
    private static List<String> listing(String name) throws Exception {
        // Asks the TCPService MBean for its listeners; each entry is one newline-joined listing
        // whose first line is the name, so matching name plus newline keeps "atmIn" from matching
        // a longer name that starts with it; null comes back when none matches.
        for (String listener : (String[]) ManagementFactory.getPlatformMBeanServer().invoke(
                new ObjectName("spring:service=TCPService"), "getTCPServices", null, null)) {
            if (listener.startsWith(name + "\n")) {
                return Arrays.asList(listener.split("\n"));
            }
        }
        return null;
    }

    /** @return a byte stream message of the fields: id, tag, offset and length each */
    private static MessageDescriptor message(String destination, Object... fields) {
        // Fields come in groups of four, so the varargs length must be a multiple of four or the
        // loop indexes past the end.
        final MessageDescriptor message = new MessageDescriptor();
        message.setDataRepresentation("BS");
        message.setDestination(destination);
        // The descriptor's time out period is set to 10000 ms.
        message.setTimeOutPeriod(10000);
        final ArrayList meta = new ArrayList();
        final HashMap mapping = new HashMap();
        // Each group becomes one metadata field: the id under "044", the STRING type under "009",
        // offset under "255" and length under "256"; the id to tag mapping goes under "022".
        for (int i = 0; i < fields.length; i += 4) {
            final Hashtable field = new Hashtable();
            field.put("044", fields[i]);
            field.put("009", DataType.STRING);
            field.put("255", fields[i + 2]);
            field.put("256", fields[i + 3]);
            meta.add(field);
            mapping.put(fields[i], fields[i + 1]);
        }
        message.setMsgMetaData(meta);
        message.getMetaData().put("022", mapping);
        message.setExtendedMeta(new ArrayList(Arrays.asList(new byte[12], new ArrayList())));
        return message;
    }

    /** @return the output tags of a balance request for the account sent to the destination, as a microflow sends it */
    private static Map<String, Object> sendBalanceRequest(String destination, String account) {
        BankFusionThreadLocal.setSourceId("BFTC"); // the channel of the microflow run that sends
        // The request sends ACCOUNT as field ACCT at offset 0 for 8 bytes, so the peer sees
        // "12345678".
        final MessageDescriptor request = message(destination, "ACCT", "ACCOUNT", 0, 8);
        request.setRequest();
        // The reply's BAL field starts at offset 4 for 12 bytes, so the peer's "OK  BAL-12345678"
        // yields BALANCE "BAL-12345678".
        final MessageDescriptor reply = message(destination, "BAL", "BALANCE", 4, 12);
        reply.setResponse();
        final Hashtable<String, Object> inputTags = new Hashtable<String, Object>();
        inputTags.put("ACCOUNT", account);
        final Map<String, Object> outputTags = new HashMap<String, Object>();
        ((MessagingService) ServiceManager.getService("MessagingService")).sendMessage(request, inputTags, reply,
                outputTags);
        return outputTags;
    }

    @Test
    public void aClientGetsTheReplyOfTheMicroflowItsMessageRunsAndTheListenerCountsIt() throws Exception {
        final List<String> before = listing("atmIn");
        // The first four listing lines are name, port, host and max connections; the fifth, used
        // below, is the request count.
        assertEquals(Arrays.asList("atmIn", "19100", "127.0.0.1", "2"), before.subList(0, 4));
        try (Socket client = connect(19100)) {
            assertEquals("BAL100    BAL-12345678", ask(client, "BAL112345678"));
        }
        // One message on one connection raises the request count by exactly one.
        assertEquals(Long.parseLong(before.get(4)) + 1, Long.parseLong(listing("atmIn").get(4)));
    }

    @Test
    public void pastItsMaximumAListenerRefusesAClientAndAClosedConnectionFreesItsPlace() throws Exception {
        for (int i = 0;; i++) {
            // Two open clients fill atmIn's maxConnections of 2; up to 50 retries 100 ms apart
            // cover clients still closing, after which the assert below fails with the refusal as
            // its reply.
            try (Socket first = connect(19100); Socket second = connect(19100)) {
                final String reply = ask(second, "BAL100000003");
                if (reply.startsWith("Connection refused") && i < 50) { // an earlier test's client is still closing
                    Thread.sleep(100);
                    continue;
                }
                assertEquals("BAL100    BAL-00000003", reply);
                assertEquals("BAL100    BAL-00000001", ask(first, "BAL100000001"));
                // A third client past the maximum gets the refusal line and then end of stream,
                // checked as null from readLine.
                try (Socket third = connect(19100)) {
                    final BufferedReader refusal = reader(third);
                    assertEquals("Connection refused; server is busy; please try again later.", refusal.readLine());
                    assertNull(refusal.readLine()); // closed
                }
                break;
            }
        }
        // once the connections that did their work are closed, the listener takes clients again
        for (int i = 0;; i++) {
            try (Socket again = connect(19100)) {
                final String reply = ask(again, "BAL100000002");
                if (!reply.startsWith("Connection refused") || i == 50) {
                    assertEquals("BAL100    BAL-00000002", reply);
                    break;
                }
            }
            Thread.sleep(100);
        }
    }

    @Test
    public void theObjectServiceAnswersASerializedMessage() throws Exception {
        try (Socket client = connect(19102)) {
            final ObjectOutputStream out = new ObjectOutputStream(client.getOutputStream());
            // The request bytes are sent as one serialized byte array, and the reply is read back
            // as a serialized byte array holding the same ATMBalance reply.
            out.writeObject("BAL187654321".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            assertArrayEquals("BAL100    BAL-87654321".getBytes(StandardCharsets.ISO_8859_1),
                    (byte[]) new ObjectInputStream(client.getInputStream()).readObject());
        }
    }

    @Test(timeout = 20000)
    public void theExampleServiceAnswersTheMessagesOfASession() throws Exception {
        new TCPServiceExample().serve((Object) "# a routed message is handled once");
        try (Socket client = connect(19101)) {
            final OutputStream out = client.getOutputStream();
            final BufferedReader in = reader(client);
            out.write("START\n".getBytes(StandardCharsets.ISO_8859_1));
            // Session start and stop are each answered as three lines: blank, the text, blank.
            assertEquals(Arrays.asList("", "Session started", ""), Arrays.asList(in.readLine(), in.readLine(), in.readLine()));
            out.write("BAL112345678\n".getBytes(StandardCharsets.ISO_8859_1));
            assertEquals("BAL100    BAL-12345678", in.readLine());
            out.write("STOP\n".getBytes(StandardCharsets.ISO_8859_1));
            assertEquals(Arrays.asList("", "Session stopped", ""), Arrays.asList(in.readLine(), in.readLine(), in.readLine()));
        }
    }

    @Test
    public void aSocketSendGetsThePeersReplyIntoTheOutputTags() {
        // The peer answers "OK  BAL-12345678", and the reply descriptor's offset 4 field gives
        // "BAL-12345678".
        assertEquals("BAL-12345678", sendBalanceRequest("peerOut", "12345678").get("BALANCE"));
    }

    @Test
    public void aNettySendGetsThePeersReplyIntoTheOutputTags() {
        // Goes over the Netty route instead of a plain socket; the reply is cut the same way, at
        // offset 4.
        assertEquals("BAL-55555555", sendBalanceRequest("peerNetty", "55555555").get("BALANCE"));
    }

    @Test
    public void aSocketSendThatGetsNoReplyTimesOut() {
        try {
            // The silent peer never answers, so a BankFusionException whose message holds "Time
            // out" is expected; the AssertionError from fail is not a BankFusionException, so it
            // is not swallowed by the catch.
            sendBalanceRequest("silentOut", "12345678");
            fail("a send without a reply went unnoticed");
        } catch (BankFusionException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("Time out"));
        }
    }

    @Test
    public void waitingJobsRunByPriorityAndAFailedJobStillTellsItsCallback() throws Exception {
        // The job service is cast to IBFJobExecutor to create and submit online jobs directly.
        final IBFJobExecutor jobs = (IBFJobExecutor) ServiceManager.getService("JobService");
        final CountDownLatch busy = new CountDownLatch(1);
        final List<Object> order = Collections.synchronizedList(new ArrayList<Object>());
        // Five jobs count this latch down: the blocker, the three priority jobs and the failing
        // one.
        final CountDownLatch done = new CountDownLatch(5);
        final IBFJobOutput[] failed = new IBFJobOutput[1];
        // This priority 0 job holds the only job thread on the busy latch, so the jobs submitted
        // after it wait in the queue together.
        submit(jobs, 0, () -> { busy.await(); return null; }, done, null);
        for (int priority : new int[] { 5, 1, 3 }) {
            // Each job records its own priority; the expected order 1, 3, 5 means a lower number
            // runs first.
            submit(jobs, priority, () -> order.add(priority), done, null);
        }
        // The failing job must still reach its callback, which stores its output in failed[0].
        submit(jobs, 9, () -> { throw new IllegalStateException("broken"); }, done, failed);
        busy.countDown(); // the only job thread (JobService.threads=1) takes the waiting jobs now
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(1, 3, 5), order);
        assertNotNull(failed[0]);
        assertEquals("broken", failed[0].getError().getMessage());
        assertNull(failed[0].getResult());
    }

    /**
     * Wraps the Callable in a job; runtime exceptions are rethrown unchanged so the failing job's
     * error keeps the message "broken", and checked ones are wrapped in IllegalStateException.
     */
    private static void submit(IBFJobExecutor jobs, int priority, Callable<Object> work, CountDownLatch done, IBFJobOutput[] output) {
        final IBFOnlineJob job = jobs.createBFOnlineJob();
        job.setPriority(priority);
        job.setProcessableObj(new IBFJobProcessable() {
            public void setParameters(Map parameters) {
            }

            public Object process() {
                try {
                    return work.call();
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            public void setBFUserId(String userName) {
            }
        });
        // The callback counts the latch down for every job, failed or not, but stores the output
        // only when an array is given.
        job.setStatusCallback(new IBFJobCallback() {
            public void bfJobProcessed(IBFJobOutput bfJobOutput) {
                if (output != null) {
                    output[0] = bfJobOutput;
                }
                done.countDown();
            }

            public IBFJobOutput getOutput() {
                return output == null ? null : output[0];
            }
        });
        // Submitting must return a non-null value.
        assertNotNull(jobs.submitBFOnlineJob(job));
    }
}
