/*
 * Drives raw gateway messages through the transformer pipeline of a server that is started once
 * for the class, after its database, users, event files and microflows are set up. The raw message
 * tests go through receive, which wraps the payload and a TCP end point naming a transformer
 * profile into command 0 and returns the reply bytes; the profile picks the microflow and the
 * status mapping shapes the reply. One test drives the byte stream builder directly with a
 * hand-made descriptor. The last test sends a compressed BFTC command under the locator of the
 * user logged in at start-up, so all tests share one server and that locator.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.messaging.commands.core.CommandHelper;
import com.fennomex.bankfusion.messaging.config.TCPProfile;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.transformations.bytestream.BSTransformerProfile;
import com.fennomex.bankfusion.servercommon.services.ServerTestSupport;
import com.oblatro.bankfusion.command.impl.CommandExecuter;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.common.util.MessageCompression;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Raw messages of external systems through the gateway's transformer pipeline on a started server, as the TCP
 * listener hands them in (command 0 with the payload, "257", and the transport profile, "346"): a byte stream
 * message and an XML message become a run of the microflow their transformer profile names, as the profile's
 * user, and the run's outputs become the reply, built by the status mapping; a failure becomes the error reply;
 * BFTC requests and replies pass the compression filter.
 */
public class MessageTransformationTest {

    /**
     * Name of the database that the setup creates and that every helper writes into;
     * TCPServiceTest uses a name of its own.
     */
    private static final String DATABASE = "BFDB_TEST_XFM";

    /** the ATM sends the microflow code (offset 0, length 4) and the account (offset 4, length 8) */
    private static final String PROFILES = "<transformerProfiles>"
            + "<byteTransformer name=\"ATM\" source=\"ATM\" encoding=\"ISO-8859-1\" status=\"atmStatus\""
            + " transformer=\"com.fennomex.bankfusion.messaging.transformations.bytestream.BSMessageTransformer\">"
            + "<microflow offset=\"0\" length=\"4\"/><user id=\"atm\" pass=\"Atm12345\"/></byteTransformer>"
            + "<xmlTransformer name=\"HOST\" source=\"HOST\" encoding=\"UTF-8\""
            + " transformer=\"com.fennomex.bankfusion.messaging.transformations.xml.XMLMessageTransformer\">"
            + "<microflow id=\"HostReply\"/><user id=\"host\" pass=\"Host1234\"/></xmlTransformer>"
            + "<xmlTransformer name=\"HOSTLOST\" source=\"HOST\" encoding=\"UTF-8\""
            + " transformer=\"com.fennomex.bankfusion.messaging.transformations.xml.XMLMessageTransformer\">"
            + "<microflow id=\"NoSuchMicroflow\"/><user id=\"host\" pass=\"Host1234\"/></xmlTransformer>"
            + "<cmdTransformer name=\"CMDHLP\""
            + " transformer=\"com.oblatro.bankfusion.subsystem.messaging.runtime.config.CmdHlprMessageTransformer\"/>"
            + "</transformerProfiles>";

    /** a reply echoes the microflow code and carries the status "00" after it */
    private static final String STATUS = "<statusConfig>"
            + "<sourceMap sourceOffset=\"0\" destOffset=\"0\" length=\"4\"/>"
            + "<success><field param=\"00\" offset=\"4\" length=\"2\"/></success>"
            + "<exception bfCode=\"default\" msgResourceID=\"ATMError\"><field param=\"99\" offset=\"4\" length=\"2\"/>"
            + "</exception><task id=\"default\" msgResourceID=\"ATMError\"/></statusConfig>";

    /** the BFTC requests and replies pass the compression filter around the data representation filter */
    private static final String PIPE = "<transformationPipe><incoming>"
            + "<filter classname=\"com.fennomex.bankfusion.messaging.transformations.CompressionMessageTransformer\"/>"
            + "<filter isDataRepresentationFilter=\"true\"/></incoming><outgoing>"
            + "<filter isDataRepresentationFilter=\"true\"/>"
            + "<filter classname=\"com.fennomex.bankfusion.messaging.transformations.CompressionMessageTransformer\"/>"
            + "</outgoing></transformationPipe>";

    /**
     * Settings file made with the database; stopServer deletes it and finds the event files from
     * its folder.
     */
    private static File settings;

    /**
     * User locator kept from erin's command at start-up; the BFTC test puts it into its header so
     * its command runs as that user.
     */
    private static String locator;

    @BeforeClass
    public static void startServer() throws Exception {
        settings = ServerTestSupport.createDatabase(DATABASE, "");
        // The profile users atm and host must exist for the runs made as them, erin is the user of
        // the BFTC request, and system is the user that reads the error reply.
        ServerTestSupport.sql(DATABASE, ServerTestSupport.userRow("atm", "Atm12345"),
                ServerTestSupport.userRow("host", "Host1234"), ServerTestSupport.userRow("erin", "Secret123"),
                ServerTestSupport.userRow("system", "system"));
        // Stored before the start, so the status mapping finds ATMError when the BAL9 test fails.
        errorReply();
        ServerTestSupport.configFile("conf/messaging/events/transformerProfile.xml", PROFILES);
        ServerTestSupport.configFile("conf/messaging/events/atmStatus.xml", STATUS);
        // Code BAL1 maps to a stored microflow, and BAL9 to one that is never stored, which sends
        // the second byte stream test into the exception entry of the status mapping.
        ServerTestSupport.configFile("conf/messaging/events/microflowProfile.xml",
                "<microflowProfiles><profile code=\"BAL1\" id=\"ATMBalance\"/>"
                        + "<profile code=\"BAL9\" id=\"NoSuchMicroflow\"/></microflowProfiles>");
        ServerTestSupport.configFile("conf/messaging/events/transformationPipe.xml", PIPE);
        // ATMBalance reads the account from bytes 4 to 11 and sets BALANCE to BAL- and the
        // account. It writes that into 14 bytes from offset 10 of a 30-byte reply, so account
        // 12345678 gives BAL-12345678 at offsets 10 to 21.
        microflow("ATMBalance", "<start><tag name=\"ACCOUNT\"/>"
                + "<message representation=\"BS\" destination=\"ATM\">"
                + "<field id=\"ACCT\" tag=\"ACCOUNT\" type=\"String\" offset=\"4\" length=\"8\"/></message></start>"
                + "<set tag=\"BALANCE\" value=\"BAL-${ACCOUNT}\"/>"
                + "<end><tag name=\"BALANCE\"/><message representation=\"BS\" destination=\"ATM\" length=\"30\">"
                + "<field id=\"BAL\" tag=\"BALANCE\" type=\"String\" offset=\"10\" length=\"14\"/></message></end>");
        // HostReply ignores the request and outputs tag 421, which holds an XML document that
        // becomes the HOST reply; the value is escaped because it sits inside an XML attribute.
        microflow("HostReply", "<start><message representation=\"XML\" destination=\"HOST\"/></start>"
                + "<set tag=\"421\" type=\"xml\" value=\"&lt;Reply&gt;&lt;Status&gt;OK&lt;/Status&gt;&lt;/Reply&gt;\"/>"
                + "<end><tag name=\"421\"/><message representation=\"XML\" destination=\"HOST\"/></end>");
        // Greeting turns input tag NAME into GREETING, so Ann gives Hello Ann; it has no message,
        // and here only the BFTC command runs it.
        microflow("Greeting", "<start><tag name=\"NAME\"/></start><set tag=\"GREETING\" value=\"Hello ${NAME}\"/>"
                + "<end><tag name=\"GREETING\"/></end>");
        // Started last, after every row and file above is in place.
        ServerTestSupport.start();
        // Runs command 20 with erin's name and password and keeps the user locator from the reply
        // header for the BFTC test.
        locator = ServerTestSupport.run(20, null, "048", "erin", "049", "Secret123").getHeader().getUserLocator();
    }

    @AfterClass
    public static void stopServer() {
        // The server stops first, then the settings file and the four event files written at
        // start-up are removed.
        ServerTestSupport.stop();
        settings.delete();
        new File(settings.getParentFile(), "messaging/events/transformerProfile.xml").delete();
        new File(settings.getParentFile(), "messaging/events/atmStatus.xml").delete();
        new File(settings.getParentFile(), "messaging/events/microflowProfile.xml").delete();
        new File(settings.getParentFile(), "messaging/events/transformationPipe.xml").delete();
    }

    /** Stores a microflow as the engine reads it: a Resource row of type 1 holding its XML. */
    private static void microflow(String id, String steps) throws Exception {
        ServerTestSupport.microflow(DATABASE, id, steps);
    }

    /**
     * Stores the ATM's error reply as the status mapping reads it (command 73, as the system user): a serialized
     * byte stream message of 30 bytes in the repository.
     */
    private static void errorReply() throws Exception {
        final MessageDescriptor reply = new MessageDescriptor();
        reply.setDataRepresentation("BS");
        reply.setMsgMetaData(new ArrayList());
        // The extended meta holds a 30-byte buffer and an empty list; the metadata has no fields,
        // so the reply's content comes only from the status mapping, which writes the code and 99
        // into it.
        reply.setExtendedMeta(new ArrayList(Arrays.asList(new byte[30], new ArrayList())));
        // Stored under ATMError, the msgResourceID of both the exception entry and the default
        // task entry of STATUS.
        ServerTestSupport.resource(DATABASE, "ATMError", 2, reply);
    }

    /** @return the reply to the raw message that came in over a TCP end point of the transformer profile */
    private static byte[] receive(String transformerProfile, byte[] message) {
        // Only the end point's transformer profile name is set; it selects the entry of PROFILES
        // that decodes the message and encodes the reply.
        final TCPProfile endPoint = new TCPProfile();
        endPoint.setTransformerProfile(transformerProfile);
        final CommandHelper request = new CommandHelper(0);
        request.getData().put("257", message);
        request.getData().put("346", endPoint);
        // The reply comes back as the outgoing message of the command result, as bytes in the
        // profile's encoding.
        return (byte[]) CommandExecuter.executeCommand(request).getOutgoingMessage();
    }

    @Test
    public void byteStreamMessageRunsTheMicroflowOfItsCodeAndGetsTheStatusMappedReply() {
        // BAL1 selects ATMBalance through the microflow profile, and 12345678 fills bytes 4 to 11
        // as its account.
        final byte[] reply = receive("ATM", "BAL112345678".getBytes(StandardCharsets.ISO_8859_1));

        // code copied from the request, success status, then the microflow's output at offset 10; trailing blanks cut
        assertEquals("BAL100    BAL-12345678", new String(reply, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void byteStreamMessageForAnUnknownMicroflowGetsTheErrorReplyOfTheStatusMapping() {
        // BAL9 maps to NoSuchMicroflow, which is never stored, so the run fails and the status
        // mapping answers.
        final byte[] reply = receive("ATM", "BAL912345678".getBytes(StandardCharsets.ISO_8859_1));

        // the stored error message of 30 bytes: the code copied from the request and the exception's status "99"
        assertEquals(String.format("%-30s", "BAL999"), new String(reply, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void aDoubleIsWrittenWithItsDecimalDigitsAsWritten() {
        // The field starts at offset 0 and is 4 bytes long; the expected 0029 fills all four bytes
        // with the digits of 0.29 and a leading zero.
        final Hashtable<String, Object> value = new Hashtable<String, Object>();
        value.put("255", 0);
        value.put("256", 4);
        final Hashtable<String, Object> amount = new Hashtable<String, Object>();
        amount.put("009", DataType.DOUBLE);
        amount.put("044", "AMT");
        amount.put("272", 2);
        amount.put("271", Boolean.TRUE);
        amount.put("275", value);
        // A hand-built reply descriptor takes the place of a microflow, so only the way the
        // builder writes a DOUBLE is under test.
        final MessageDescriptor reply = new MessageDescriptor();
        reply.setDataRepresentation("BS");
        reply.setMsgMetaData(new ArrayList(Arrays.asList(amount)));
        // A 4-byte buffer for a 4-byte message, as the stored error reply has 30 bytes for its
        // 30-byte reply.
        reply.setExtendedMeta(new ArrayList(Arrays.asList(new byte[4], new ArrayList())));
        // Field id AMT is bound to the name AMT, which is the key of the value map given to the
        // builder.
        reply.setProperty("022", Collections.singletonMap("AMT", "AMT"));
        final BSTransformerProfile profile = new BSTransformerProfile();
        profile.setEncoding("ISO-8859-1");
        // The builder gets its profile, descriptor, values and metadata before addValuesToMessage,
        // which returns the message bytes.
        final BSMetaDataBuilder builder = new BSMetaDataBuilder();
        builder.setTransformerProfile(profile);
        builder.setMessageDescriptor(reply);
        builder.setRuntimeMessageValues(Collections.singletonMap("AMT", 0.29));
        builder.setRuntimeMessageMeta(reply.getMsgMetaData());

        assertEquals("0029", new String((byte[]) builder.addValuesToMessage(), StandardCharsets.ISO_8859_1));
    }

    @Test
    public void xmlMessageRunsTheProfilesMicroflowAndItsDocumentIsTheReply() {
        // HOST names the XML profile whose microflow is HostReply, and the request's content plays
        // no part in the reply.
        final String reply = new String(receive("HOST", "<?xml version=\"1.0\"?><Request><Name>Ann</Name></Request>"
                .getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        // The reply keeps an XML declaration ahead of the document that tag 421 held.
        assertTrue(reply, reply.startsWith("<?xml version=\"1.0\""));
        assertTrue(reply, reply.endsWith("<Reply><Status>OK</Status></Reply>"));
    }

    @Test
    public void xmlMessageForAnUnknownMicroflowGetsTheExceptionReply() {
        // HOSTLOST points at NoSuchMicroflow, so the run fails before any output exists.
        final String reply = new String(receive("HOSTLOST", "<?xml version=\"1.0\"?><Request/>"
                .getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        // The XML error reply is an Exception element whose message names the missing microflow.
        assertTrue(reply, reply.contains("<Exception><Message>"));
        assertTrue(reply, reply.contains("NoSuchMicroflow"));
    }

    @Test
    public void compressedBftcRequestIsDecompressedAndItsReplyCompressed() {
        // The payload is the map of input tags, compressed as a client would send it.
        final Map<String, Object> data = new HashMap<String, Object>();
        data.put("NAME", "Ann");
        final CommandHelper request = new CommandHelper(0);
        // The compression filter of the incoming pipe unpacks the Compressed entry before the data
        // representation filter reads it.
        request.getData().put("Compressed", new MessageCompression().compress(data));
        request.getHeader().setUserLocator(locator);
        // Marks the request as a BFTC one, whose data passes the compression filter; mfID names
        // the microflow to run.
        request.getHeader().setSourceID("BFTC");
        request.getHeader().setMfID("Greeting");

        final ICommandResponse response = (ICommandResponse) CommandExecuter.executeCommand(request)
                .getOutgoingMessage();

        // The outgoing filter compressed the reply, so its data is bytes and not a map; on failure
        // the message shows what came back instead.
        assertTrue(String.valueOf(response.getData()), response.getData() instanceof byte[]);
        final Map reply = (Map) new MessageCompression().decompress(response.getData());
        // The first entry of the list under 038 holds the output tags, where Greeting left Hello
        // Ann.
        assertEquals("Hello Ann", ((Map) ((List) reply.get("038")).get(0)).get("GREETING"));
    }
}
