/*
 * Sends outbound messages through files, and the path depends on which message descriptors
 * initialise stored. With only an outgoing descriptor, the data goes through the messaging
 * factory's transformer and is written to a file by a writer class named in the profile's output
 * settings. An audit entry is added when the descriptor carries property "412". With both
 * descriptors, a reader class named in the profile's input settings streams the input file over a
 * socket to the input settings' remote host and port, and a writer copies the socket's reply into
 * the output file. initialise must run before send, since both paths read the profile and
 * descriptors it stores.
 */
package com.oblatro.bankfusion.subsystem.messaging.file.runtime.impl;

import com.oblatro.bankfusion.subsystem.audit.IAuditFactory;
import com.oblatro.bankfusion.subsystem.messaging.IMessagingFactory;
import com.oblatro.bankfusion.subsystem.messaging.file.IMessagingFileReader;
import com.oblatro.bankfusion.subsystem.messaging.file.IMessagingFileWriter;
import com.oblatro.bankfusion.subsystem.messaging.file.runtime.config.FileProfile;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessageSender;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingAuditEntry;
import com.fennomex.bankfusion.boundary.outward.BankFusionClassLoader;
import com.fennomex.bankfusion.boundary.outward.BankFusionIOSupport;
import com.fennomex.bankfusion.boundary.outward.BankFusionResourceSupport;
import com.fennomex.bankfusion.boundary.outward.BankFusionSocketSupport;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.gateway.SubsystemFactory;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer;
import com.fennomex.bankfusion.utils.GUIDGen;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <code>MessageSender</code> implementation for Flat Files.
 * <ul>
 * <li>fully protocol dependent: knows how to <strong>use</strong>
 * (does not know how to configure) Flat Files</li>
 * <li>used by the runtime Messaging Subsystem</li>
 * </ul>
 *
 */

public class FileMessageSender extends MessageSender {

    /**
     * Flat File based message sender.
     * Sends and Receives from Flat Files using {@link IMessagingFileReader} and {@link IMessagingFileWriter}
     */

    private FileProfile profile;
    private MessageDescriptor outMsgDescriptor;
    private MessageDescriptor inMsgDescriptor;

    /**
     * The cast means any ITransportProfile that is not a FileProfile fails here with
     * ClassCastException; messageHandler is not stored.
     */
    public void initialise(ITransportProfile profile, AbstractResponseHandler messageHandler, MessageDescriptor outMsgDescriptor, MessageDescriptor inMsgDescriptor) {
        setProfile((FileProfile) profile);
        setOutMsgDescriptor(outMsgDescriptor);
        setInMsgDescriptor (inMsgDescriptor);
    }

    public void send(Object outgoingData, Object incomingData) {
        if (logger.isDebugEnabled()) {
            logger.debug("sending message with file profile");
        }

        // A null outgoing descriptor raises a technical error event and nothing is sent; after
        // that, only the incoming descriptor being non-null picks request/response over
        // fire-and-forget.
        if (outMsgDescriptor != null) {
            if (inMsgDescriptor != null) {

                //request/response
                logger.info("doing req-resp");
                // outgoingData is not passed on this path; the request body is read from the input
                // file named in the profile.
                sendReqResp();
            } else
                //fire and forget
                sendOutNotif(outgoingData);
        } else {
        	TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10300025, new Object[] {"Invalid outgoing data"}, logger);
        }
    }

    /**
     * sends a notification
     * @param outgoingData
     */
	private void sendOutNotif(Object outgoingData) {

		// A transformer is fetched from the messaging factory on each call, and the profile and
		// outgoing descriptor are set on it before any data passes through.
		IMessageTransformer messageTransformer = factory.getMessageTransformer();
        messageTransformer.setTransport(getProfile());

        if (getOutMsgDescriptor() != null)
            messageTransformer.setOutgoingMessageDescriptor(getOutMsgDescriptor(), null);

        // The pipe must run after the transport and descriptor are set, and before
        // getOutgoingMessage is read for the writer and the audit detail.
        messageTransformer.applyOutgoingPipe(outgoingData);

        // The writer is a fresh instance, created from the class name in the profile's output
        // settings.
        IMessagingFileWriter writer = (IMessagingFileWriter) BankFusionClassLoader.getInstance(profile.getFileProfileOutput().getFileWriterClassName());
        writer.setInputData(messageTransformer.getOutgoingMessage());

        // When property "412" is a non-empty string, it names a resource whose OutputFilePath
        // value becomes the target file, and an audit entry follows the write. Otherwise the
        // profile's output name is used and no audit is written.
        String path = (String)outMsgDescriptor.getProperty("412");
        if(path != null && path.length() > 0){
        	writer.setOutputFileName(getFileProfileOutput());
        }else{
        	writer.setOutputFileName(profile.getFileProfileOutput().getName());
        }
        // With appendToEnd false, the writer replaces any existing file instead of adding to it.
        writer.setAppendToEnd(profile.getFileProfileOutput().isAppendedToEnd());
        writer.setAppendWithLineBreak(profile.getFileProfileOutput().isAppendWithLineBreak());
        writer.doWrite();
        if(path != null && path.length() > 0){
        	writeAudit(messageTransformer);
        }
	}

	/**
	 * Records one audit entry for the file just written. Primary data is the path, "created at"
	 * and the timestamp; secondary data is the size, e.g. a 2048-byte file gives "2048 Bytes"; the
	 * detail pairs path_timestamp with the outgoing message.
	 */
	private void writeAudit(IMessageTransformer messageTransformer) {
		MessagingAuditEntry auditEntry = MessagingAuditEntry.createAuditEntry(null);
		auditEntry.setEventType(FileMessageSender.BYTESTREAM_AUDIT_CATEGORY);
		SimpleDateFormat formatter = new SimpleDateFormat(FileMessageSender.DATE_FORMAT);
		String dateString = null;
		String fileSize = null;
		FileInputStream fileInputStream = null;
		// Exceptions while opening the file or reading its size are swallowed, so fileSize stays
		// null and the entry is still audited with that null.
		try {
			dateString = formatter.format(new Date(System.currentTimeMillis()));
			fileInputStream = new FileInputStream(getFileProfileOutput());
			fileSize = String.valueOf(fileInputStream.available())+ " " + FileMessageSender.BYTES;
		} catch (Exception e) {
		}
		finally{
			try {
				if(fileInputStream != null){
					fileInputStream.close();
				}
			} catch (IOException e) {
			}
		}
		// Each entry gets a new GUID as its transaction id.
		auditEntry.setTransactionId(GUIDGen.getNewGUID());
		auditEntry.setOperation("Message");
		auditEntry.setCategoryName("Messaging");
		auditEntry.setPrimaryData(getFileProfileOutput()+ " " + FileMessageSender.CREATED_AT+ " " +dateString);
		auditEntry.setSecondaryData(fileSize);
		IAuditFactory factory = (IAuditFactory) SubsystemFactory.getInstance().getSubsystemFactory(107);
		// getFileProfileOutput reloads the "412" resource on every call, so one audit loads it
		// three times.
		auditEntry.addDetail(factory.getAuditDetail(getFileProfileOutput()+"_"+dateString, messageTransformer.getOutgoingMessage()));
		MessagingManager.getAuditDelegate().audit(auditEntry);
	}

	/**
	 * outMsgDescriptor must be non-null here, which send ensures before reaching sendOutNotif.
	 */
	private String getFileProfileOutput() {
        String propFileName = (String)outMsgDescriptor.getProperty("412");
        Properties prop = BankFusionResourceSupport.getResourceLoader().load(propFileName);
        return prop.getProperty(FileMessageSender.OUTPUT_FILE_PATH);
	}

	/**
	 * send a request/response
	 */
    private void sendReqResp() {
        FileProfile profile = getProfile();
        Socket s = null;
        try {
            // Input and output settings are both required; if either is missing, an error event
            // carrying the profile is raised and the finally block still runs with s null.
            if (profile == null || profile.getFileProfileInput() == null || profile.getFileProfileOutput() == null) {
                TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600056, new Object[] {profile}, logger);
            } else {

                s = BankFusionSocketSupport.createSocket(profile.getFileProfileInput().getRemoteHost(), profile.getFileProfileInput().getRemotePort());
                OutputStream os = BankFusionSocketSupport.getOutputStream(s);
                IMessagingFileReader reader = (IMessagingFileReader) BankFusionClassLoader.getInstance(profile.getFileProfileInput().getFileReaderClassName());
                reader.setInputFileName(getProfile().getFileProfileInput().getName());
                reader.setOutputStream(os);
                // The reader copies the whole input file into the socket's output stream.
                reader.doRead();

                // Flushing, then shutting down only the output side, tells the peer the request is
                // complete while keeping the input side open for the reply.
                BankFusionIOSupport.flush(os);
                BankFusionSocketSupport.shutdownOutput(s);

                // With UnstructuredFileCopy as the writer, doWrite reads the socket until end of
                // stream, so it returns only after the peer stops sending.
                IMessagingFileWriter writer = (IMessagingFileWriter) BankFusionClassLoader.getInstance(profile.getFileProfileOutput().getFileWriterClassName());
                writer.setInputData(BankFusionSocketSupport.getInputStream(s));
                writer.setOutputFileName(profile.getFileProfileOutput().getName());
                writer
                .setAppendToEnd(profile.getFileProfileOutput().isAppendedToEnd());
                writer.setAppendWithLineBreak(profile.getFileProfileOutput().isAppendWithLineBreak());
                writer.doWrite();
            }
        } finally {
            // Runs on success and on every exception path, so the socket is closed even when the
            // read or the write throws.
            BankFusionSocketSupport.close(s);
            logger.info("Socket closed..");
        }
    }

    private FileProfile getProfile() {
        return profile;
    }
    private void setProfile(FileProfile profile) {
        this.profile = profile;
    }
    private MessageDescriptor getOutMsgDescriptor() {
        return outMsgDescriptor;
    }
    private void setOutMsgDescriptor(MessageDescriptor outMsgDescriptor) {
        this.outMsgDescriptor = outMsgDescriptor;
    }
    private void setInMsgDescriptor(MessageDescriptor inMsgDescriptor) {
        this.inMsgDescriptor = inMsgDescriptor;
    }

    public static final String cvsRevision = "$Revision: 1.7 $";
    private static final transient Log logger;

    static {
        Tracer.register(cvsRevision);
        logger = LogFactory.getLog(FileMessageSender.class.getName());
    }

    /**
     * Fetched from the subsystem factory when each instance is built; sendOutNotif takes its
     * message transformer from it.
     */
    private final IMessagingFactory factory = (IMessagingFactory)SubsystemFactory.getInstance().getSubsystemFactory(106);

    private static final String BYTESTREAM_AUDIT_CATEGORY = "BYTESTREAM DATA EXTRACTION";
	/**
	 * Day/month/year with 24-hour hours, minutes and seconds; the timestamp appears in the audit
	 * primary data and detail key.
	 */
	private static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";
	private static final String BYTES = "Bytes";
	private static final String CREATED_AT = "created at";
	private static final String OUTPUT_FILE_PATH = "OutputFilePath";

}
