package com.oblatro.bankfusion.messaging.esb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fennomex.bankfusion.core.BankFusionSystem;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.services.ServerTestSupport;
import com.fennomex.bankfusion.servercommon.services.ServiceManager;
import com.oblatro.bankfusion.subsystem.messaging.jms.mbean.impl.JMSService;
import com.oblatro.bankfusion.subsystem.messaging.mbean.impl.MessagingService;
import com.oblatro.bankfusion.subsystem.messaging.runtime.util.RetreiveEndPoint;
import com.oblatro.bankfusion.subsystem.messaging.tcp.mbean.impl.TCPService;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.HashMap;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * The Camel routes of a server whose list has JMSService and TCPService: a framed ATM message on a Netty route
 * (ATMSparrowDecoder) runs its microflow through the ESB beans (MicroflowHelper, UserAuthenticator, the byte
 * stream transformer, SparrowMessageHandler, MFExecution) and the reply is written back; a JMS request runs its
 * microflow through JMSProcessor and command 138 and the reply goes to its JMSReplyTo; a notification is sent to
 * a JMS queue, and a request to a queue whose answer comes back into the output tags. Then the rules they rest on: framing of split and joined frames (also BPStoreAndFowardDecoder with
 * StoreAndForwardHandler, whose registration opens the session), handshake frames answered once, Netty routes
 * stopped and started with the TCPService and JMS routes paused and resumed with the JMSService.
 */
public class CamelRoutesTest {

    private static final String DATABASE = "BFDB_TEST_ESBJMS";

    private static final int ATM_PORT = 19150;

    private static final int SAF_PORT = 19151;

    private static final int FIXED_ATM_PORT = 19152;

    private static final String BROKER = "vm://esbjms?broker.persistent=false&broker.useJmx=false";

    private static final String CAMEL_CONTEXT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<beans xmlns=\"http://www.springframework.org/schema/beans\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n"
            + " xsi:schemaLocation=\"http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans-3.1.xsd"
            + " http://camel.apache.org/schema/spring http://camel.apache.org/schema/spring/camel-spring.xsd\">\n"
            + " <bean id=\"jms\" class=\"org.apache.camel.component.jms.JmsComponent\"><property name=\"connectionFactory\">\n"
            + "  <bean class=\"org.apache.activemq.ActiveMQConnectionFactory\"><property name=\"brokerURL\" value=\""
            + BROKER.replace("&", "&amp;") + "\"/></bean></property></bean>\n"
            + " <bean id=\"requestProfile\" class=\"com.fennomex.bankfusion.messaging.config.JMSProfile\">\n"
            + "  <property name=\"transformerProfile\" value=\"HOST\"/><property name=\"listenerName\" value=\"BF.REQUEST\"/></bean>\n"
            + " <bean id=\"requestProcessor\" class=\"com.oblatro.bankfusion.gateway.jms.JMSProcessor\">\n"
            + "  <constructor-arg ref=\"requestProfile\"/></bean>\n"
            + " <bean id=\"atmDecoder\" class=\"com.oblatro.bankfusion.gateway.tcp.ATMSparrowDecoder\"/>\n"
            + " <bean id=\"fixedAtmDecoder\" class=\"com.oblatro.bankfusion.gateway.tcp.ATMSparrowDecoder\">"
            + "<constructor-arg value=\"33\"/></bean>\n"
            + " <bean id=\"safDecoder\" class=\"com.oblatro.bankfusion.gateway.tcp.BPStoreAndFowardDecoder\"/>\n"
            + " <bean id=\"atmMicroflow\" class=\"com.oblatro.bankfusion.messaging.esb.validation.MicroflowHelper\">\n"
            + "  <property name=\"mfid\" value=\"ATMBalance\"/><property name=\"source\" value=\"ATM\"/></bean>\n"
            + " <bean id=\"atmUser\" class=\"com.oblatro.bankfusion.messaging.esb.validation.UserAuthenticator\">\n"
            + "  <property name=\"userId\" value=\"atm\"/><property name=\"passWord\" value=\"Atm12345\"/></bean>\n"
            + " <bean id=\"bsTransformer\" class=\"com.oblatro.bankfusion.messaging.esb.impl.ByteStreamMessageTransformer\"/>\n"
            + " <bean id=\"sparrow\" class=\"com.oblatro.bankfusion.messaging.esb.services.SparrowMessageHandler\"/>\n"
            + " <bean id=\"storeAndForward\" class=\"com.oblatro.bankfusion.messaging.esb.services.StoreAndForwardHandler\"/>\n"
            + " <bean id=\"mfExecution\" class=\"com.oblatro.bankfusion.messaging.esb.utils.MFExecution\"/>\n"
            + " <bean id=\"saf\" factory-bean=\"camel\" factory-method=\"getEndpoint\" lazy-init=\"true\"><constructor-arg value=\""
            + "netty:tcp://127.0.0.1:" + SAF_PORT + "?decoder=#safDecoder&amp;sync=false\"/></bean>\n"
            + " <camelContext id=\"camel\" xmlns=\"http://camel.apache.org/schema/spring\">\n"
            + "  <endpoint id=\"requests\" uri=\"jms:queue:BF.REQUEST\"/>\n"
            + "  <endpoint id=\"notices\" uri=\"jms:queue:BF.NOTICE\"/>\n"
            + "  <endpoint id=\"asks\" uri=\"jms:queue:BF.ASK\"/>\n"
            + "  <endpoint id=\"atm\" uri=\"netty:tcp://127.0.0.1:" + ATM_PORT + "?decoder=#atmDecoder&amp;sync=false\"/>\n"
            + "  <route id=\"jmsRequests\"><from ref=\"requests\"/><process ref=\"requestProcessor\"/></route>\n"
            + "  <route id=\"atmRoute\"><from ref=\"atm\"/><bean ref=\"atmUser\" method=\"userProfile\"/>\n"
            + "   <bean ref=\"atmMicroflow\" method=\"microflowProfile\"/><bean ref=\"bsTransformer\" method=\"transform\"/>\n"
            + "   <bean ref=\"sparrow\" method=\"serve\"/><bean ref=\"mfExecution\" method=\"executeMF\"/></route>\n"
            + "  <route id=\"fixedAtmRoute\"><from uri=\"netty:tcp://127.0.0.1:" + FIXED_ATM_PORT
            + "?decoder=#fixedAtmDecoder&amp;sync=false\"/><bean ref=\"atmUser\" method=\"userProfile\"/>\n"
            + "   <bean ref=\"atmMicroflow\" method=\"microflowProfile\"/><bean ref=\"bsTransformer\" method=\"transform\"/>\n"
            + "   <bean ref=\"sparrow\" method=\"serve\"/><bean ref=\"mfExecution\" method=\"executeMF\"/></route>\n"
            + "  <route id=\"safRoute\"><from ref=\"saf\"/><bean ref=\"atmUser\" method=\"userProfile\"/>\n"
            + "   <bean ref=\"atmMicroflow\" method=\"microflowProfile\"/><bean ref=\"bsTransformer\" method=\"transform\"/>\n"
            + "   <bean ref=\"storeAndForward\" method=\"serve\"/><bean ref=\"mfExecution\" method=\"executeMF\"/></route>\n"
            + " </camelContext>\n"
            + " <bean id=\"transportProfiles\" class=\"com.oblatro.bankfusion.subsystem.messaging.runtime.config.TransportProfile\">\n"
            + "  <property name=\"transportProfiles\"><map/></property></bean>\n"
            + "</beans>\n";

    private static final String PROFILES = "<transformerProfiles>"
            + "<xmlTransformer name=\"HOST\" source=\"HOST\" encoding=\"UTF-8\""
            + " transformer=\"com.fennomex.bankfusion.messaging.transformations.xml.XMLMessageTransformer\">"
            + "<microflow id=\"HostReply\"/><user id=\"host\" pass=\"Host1234\"/></xmlTransformer>"
            + "<cmdTransformer name=\"CMDHLP\""
            + " transformer=\"com.oblatro.bankfusion.subsystem.messaging.runtime.config.CmdHlprMessageTransformer\"/>"
            + "</transformerProfiles>";

    private static File settings;

    private static ActiveMQConnection client;

    private static Session session;

    @BeforeClass
    public static void startServer() throws Exception {
        settings = ServerTestSupport.createDatabase(DATABASE, "");
        ServerTestSupport.sql(DATABASE, ServerTestSupport.userRow("atm", "Atm12345"),
                ServerTestSupport.userRow("host", "Host1234"));
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DATABASE,
                "bankfusion", "bankfusion"); PreparedStatement update = connection.prepareStatement(
                        "UPDATE BFTB_RESOURCE SET BFRESOURCEDATA = ? WHERE BFIDPK = 'camel-context'")) {
            update.setBytes(1, CAMEL_CONTEXT.getBytes(StandardCharsets.UTF_8));
            update.executeUpdate();
        }
        ServerTestSupport.microflow(DATABASE, "ATMBalance", "<start><tag name=\"ACCOUNT\"/>"
                + "<message representation=\"BS\" destination=\"ATM\">"
                + "<field id=\"ACCT\" tag=\"ACCOUNT\" type=\"String\" offset=\"25\" length=\"8\"/></message></start>"
                + "<set tag=\"BALANCE\" value=\"BAL-${ACCOUNT}\"/>"
                + "<end><tag name=\"BALANCE\"/><message representation=\"BS\" destination=\"ATM\" length=\"30\">"
                + "<field id=\"BAL\" tag=\"BALANCE\" type=\"String\" offset=\"0\" length=\"20\"/></message></end>");
        ServerTestSupport.microflow(DATABASE, "HostReply", "<start><message representation=\"XML\" destination=\"HOST\"/></start>"
                + "<set tag=\"421\" type=\"xml\" value=\"&lt;Reply&gt;&lt;Status&gt;OK&lt;/Status&gt;&lt;/Reply&gt;\"/>"
                + "<end><tag name=\"421\"/><message representation=\"XML\" destination=\"HOST\"/></end>");
        ServerTestSupport.configFile("conf/messaging/events/transformerProfile.xml", PROFILES);
        ServerTestSupport.start();
        client = (ActiveMQConnection) new ActiveMQConnectionFactory(BROKER).createConnection();
        client.start();
        session = client.createSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        client.close();
        ServerTestSupport.stop();
        settings.delete();
        for (String name : new String[] { "messaging/events/transformerProfile.xml" }) {
            new File(BankFusionSystem.configLocation, "conf/" + name).delete();
        }
    }

    private static JMSService jmsService() {
        return (JMSService) ServiceManager.getService("JMSService");
    }

    /** @return an ATM message of the type (at offset 22) for the account (at offset 25) */
    private static String atm(String type, String account) {
        return "TERMINAL01SEQ000000001" + type + account;
    }

    private static byte[] frame(String message) {
        return ("\u0002" + message + "\u0003").getBytes(StandardCharsets.ISO_8859_1);
    }

    /** @return the 2-byte length (of the whole frame) and the message */
    private static byte[] lengthFrame(String message) {
        final byte[] bytes = message.getBytes(StandardCharsets.ISO_8859_1);
        final byte[] frame = new byte[bytes.length + 2];
        frame[0] = (byte) (frame.length >> 8);
        frame[1] = (byte) frame.length;
        System.arraycopy(bytes, 0, frame, 2, bytes.length);
        return frame;
    }

    /** Writes the parts with a pause between them and @return all that came back within a second of the last */
    private static byte[] converse(int port, byte[]... parts) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            final OutputStream out = socket.getOutputStream();
            for (byte[] part : parts) {
                out.write(part);
                out.flush();
                Thread.sleep(300);
            }
            socket.setSoTimeout(1000);
            final ByteArrayOutputStream received = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            try {
                for (int n; (n = socket.getInputStream().read(buffer)) > 0 && received.size() < 100000;) {
                    received.write(buffer, 0, n);
                }
            } catch (SocketTimeoutException quiet) {
                // all came
            }
            return received.toByteArray();
        }
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    private static TextMessage request(String text) throws Exception {
        final TextMessage request = session.createTextMessage(text);
        request.setJMSReplyTo(session.createTemporaryQueue());
        session.createProducer(session.createQueue("BF.REQUEST")).send(request);
        return request;
    }

    private static Message reply(TextMessage request, long wait) throws Exception {
        try (MessageConsumer consumer = session.createConsumer(request.getJMSReplyTo())) {
            return consumer.receive(wait);
        }
    }

    @Test
    public void aFramedAtmMessageOnANettyRouteRunsItsMicroflowAndTheReplyIsWrittenBack() throws Exception {
        assertEquals("BAL-12345678", text(converse(ATM_PORT, frame(atm("100", "12345678")))));
    }

    @Test
    public void aJmsRequestGetsTheReplyOfItsMicroflowOnItsJmsReplyTo() throws Exception {
        final TextMessage request = request("<?xml version=\"1.0\"?><Request><Name>Ann</Name></Request>");
        final TextMessage reply = (TextMessage) reply(request, 10000);
        assertTrue(reply.getText(), reply.getText().endsWith("<Reply><Status>OK</Status></Reply>"));
        assertEquals(request.getJMSMessageID(), reply.getJMSCorrelationID());
    }

    @Test
    public void aNotificationArrivesOnItsQueue() throws Exception {
        final MessageDescriptor notice = new MessageDescriptor();
        notice.setDataRepresentation("XML");
        notice.setDestination("notices");
        final HashMap<String, Object> tags = new HashMap<String, Object>();
        tags.put("421", DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
                new StringReader("<Notice><Balance>42.00</Balance></Notice>"))));
        ((MessagingService) ServiceManager.getService("MessagingService")).sendMessage(notice, tags, null,
                new HashMap<String, Object>());
        try (MessageConsumer consumer = session.createConsumer(session.createQueue("BF.NOTICE"))) {
            final String text = ((TextMessage) consumer.receive(5000)).getText();
            assertTrue(text, text.endsWith("<Notice><Balance>42.00</Balance></Notice>"));
        }
    }

    @Test
    public void aRequestSentByTheGatewayGetsTheAnswerOfItsQueueInItsOutputTags() throws Exception {
        try (Session responder = client.createSession(false, Session.AUTO_ACKNOWLEDGE)) {
            responder.createConsumer(responder.createQueue("BF.ASK")).setMessageListener(message -> {
                try {
                    final TextMessage answer = responder.createTextMessage(
                            ((TextMessage) message).getText().replace("Ask>", "Answer>"));
                    answer.setJMSCorrelationID(message.getJMSCorrelationID());
                    responder.createProducer(message.getJMSReplyTo()).send(answer);
                } catch (JMSException e) {
                    throw new IllegalStateException(e);
                }
            });
            final MessageDescriptor request = new MessageDescriptor();
            request.setRequest();
            request.setDataRepresentation("XML");
            request.setDestination("asks");
            final HashMap<String, Object> tags = new HashMap<String, Object>();
            tags.put("421", DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
                    new StringReader("<Ask><Currency>EUR</Currency></Ask>"))));
            final HashMap<String, Object> outputs = new HashMap<String, Object>();
            // sent in a run of the microflow HostReply from the host: the thread state command 0 sets
            final BankFusionEnvironment run = new BankFusionEnvironment(null);
            BankFusionThreadLocal.setBankFusionEnvironment(run);
            BankFusionThreadLocal.setMFId("HostReply");
            BankFusionThreadLocal.setSourceId("HOST");
            try {
                ((MessagingService) ServiceManager.getService("MessagingService")).sendMessage(request, tags,
                        new MessageDescriptor(), outputs);
            } finally {
                BankFusionThreadLocal.setBankFusionEnvironment(null);
            }
            final String answer = (String) ((Object[]) outputs.get("421"))[0];
            assertTrue(answer, answer.endsWith("<Answer><Currency>EUR</Currency></Answer>"));
            assertEquals(answer, run.getData().get("441")); // read by the XML transformer
        }
    }

    @Test
    public void atmFramesSplitOrJoinedAreFramedOneByOneAndHandshakesAnsweredOnce() throws Exception {
        final byte[] whole = frame(atm("100", "87654321"));
        final byte[] first = Arrays.copyOf(whole, 12);
        final byte[] rest = Arrays.copyOfRange(whole, 12, whole.length);
        assertEquals("BAL-87654321", text(converse(ATM_PORT, first, rest)));

        final String registration = atm("997", "00000000");
        final byte[] joined = text(frame(registration)).concat(text(frame(atm("100", "11112222"))))
                .getBytes(StandardCharsets.ISO_8859_1);
        assertEquals(text(frame(registration)) + "BAL-11112222", text(converse(ATM_PORT, joined)));

        final byte[] twoOfTheFixedLength = atm("100", "12345678").concat(atm("100", "87654321"))
                .getBytes(StandardCharsets.ISO_8859_1);
        assertEquals("BAL-12345678BAL-87654321", text(converse(FIXED_ATM_PORT, twoOfTheFixedLength)));
    }

    @Test
    public void storeAndForwardFramesCarryTheirLengthAndARegistrationOpensTheSession() throws Exception {
        final byte[] answer = { 0, 6, 0, 1, 0, 0 };
        final byte[] registration = lengthFrame("0" + String.format("%-197s", "BRANCH01"));
        assertEquals(200, registration.length);
        assertEquals(0, converse(SAF_PORT, Arrays.copyOf(registration, 100)).length); // waits for the rest
        assertArrayEquals(answer, converse(SAF_PORT, Arrays.copyOf(registration, 100),
                Arrays.copyOfRange(registration, 100, 200)));

        final byte[] twice = new byte[400];
        System.arraycopy(registration, 0, twice, 0, 200);
        System.arraycopy(registration, 0, twice, 200, 200);
        final byte[] answers = new byte[12];
        System.arraycopy(answer, 0, answers, 0, 6);
        System.arraycopy(answer, 0, answers, 6, 6);
        assertArrayEquals(answers, converse(SAF_PORT, twice));

        // after the registration, a regular message (type 1) runs its microflow
        final byte[] regular = lengthFrame("1" + atm("100", "55556666").substring(1));
        final byte[] opened = new byte[200 + regular.length];
        System.arraycopy(registration, 0, opened, 0, 200);
        System.arraycopy(regular, 0, opened, 200, regular.length);
        assertEquals(text(answer) + "BAL-55556666", text(converse(SAF_PORT, opened)));

        // the session is its connection's: another connection that never registered gets nothing
        try (Socket registered = new Socket("127.0.0.1", SAF_PORT)) {
            registered.setSoTimeout(5000);
            registered.getOutputStream().write(registration);
            assertEquals(answer.length, registered.getInputStream().readNBytes(answer.length).length);
            assertEquals(0, converse(SAF_PORT, regular).length);
        }
    }

    @Test
    public void nettyRoutesStopWithTheTcpServiceAndServeAgainWhenItStarts() throws Exception {
        final TCPService tcp = (TCPService) ServiceManager.getService("TCPService");
        tcp.stop();
        try {
            new Socket("127.0.0.1", ATM_PORT).close();
            fail("the route still listens");
        } catch (ConnectException expected) {
            // unbound
        } finally {
            tcp.start();
        }
        assertEquals("BAL-99990000", text(converse(ATM_PORT, frame(atm("100", "99990000")))));
    }

    @Test
    public void jmsRoutesStartWithTheServiceAndWaitWhileItIsPaused() throws Exception {
        assertTrue(RetreiveEndPoint.getEndPoints().containsKey("requests"));
        assertTrue(jmsService().getJMSListeners()[0], jmsService().getJMSListeners()[0].contains("BF.REQUEST"));

        jmsService().pause();
        final TextMessage request = request("<?xml version=\"1.0\"?><Request/>");
        assertNull(reply(request, 1500));
        jmsService().resume();
        assertTrue(((TextMessage) reply(request, 10000)).getText().endsWith("<Reply><Status>OK</Status></Reply>"));
    }
}
