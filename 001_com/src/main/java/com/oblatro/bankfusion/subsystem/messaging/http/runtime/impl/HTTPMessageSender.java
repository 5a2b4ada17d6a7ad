/*
 * Sends one request object to the servlet address of an HTTP profile and passes the deserialized
 * reply to a response handler. initialise must run first to store the profile, the handler and the
 * optional descriptors. send then opens a fresh connection, runs the payload through the factory's
 * message transformer, writes the result as a Java object and calls receive on the same
 * connection. A session cookie in a static field is shared by all senders: it is captured from
 * replies to command ID 20 and attached to other command requests.
 */
package com.oblatro.bankfusion.subsystem.messaging.http.runtime.impl;

import com.oblatro.bankfusion.common.util.BankFusionURLSupport;
import com.oblatro.bankfusion.subsystem.messaging.IMessagingFactory;
import com.oblatro.bankfusion.subsystem.messaging.http.runtime.config.HTTPProfile;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessageSender;
import com.fennomex.bankfusion.boundary.outward.BankFusionIOSupport;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.gateway.SubsystemFactory;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer;
import com.fennomex.bankfusion.messaging.transformations.MessagingHeader;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLConnection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HTTPMessageSender extends MessageSender {

  public static final String cvsRevision = "$Revision: 1.18 $";

  private final static transient Log logger = LogFactory.getLog(HTTPMessageSender.class.getName());
  
  /**
   * Static, so one value serves every instance. It stays null until a reply to command 20 is read,
   * and it is replaced on each such reply.
   */
  private static String SESSION_COOKIE = null;

  private HTTPProfile httpProfile;
  private AbstractResponseHandler messageHandler;
  private MessageDescriptor outMsgDescriptor;
  private MessageDescriptor inMsgDescriptor;

  /**
   * Opened in send and read again in receive, so the two steps depend on running in that order on
   * the same instance.
   */
  private URLConnection con;
  private boolean isLoginCommand;

  static{
      Tracer.register(cvsRevision);
  }
  
  private final IMessagingFactory factory;
  
  public HTTPMessageSender() {
      factory = (IMessagingFactory) SubsystemFactory
              .getInstance()
              .getSubsystemFactory(106);
  }

  
/**
 * The profile must be an HTTPProfile, or the cast throws ClassCastException. Either descriptor may
 * be null; send then leaves that descriptor unset on the transformer.
 */
public void initialise(ITransportProfile profile, AbstractResponseHandler messageHandler,
      MessageDescriptor outMsgDescriptor, MessageDescriptor inMsgDescriptor) {
    httpProfile = (HTTPProfile) profile;
    this.messageHandler = messageHandler;
    this.outMsgDescriptor = outMsgDescriptor;
    this.inMsgDescriptor = inMsgDescriptor;

  }
  
  public void send(Object outgoingData, Object incomingData) {
    if (!(outgoingData instanceof Serializable)) {
		TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600015, new Object[] { httpProfile.getServletAddress() },
				logger);
    }

    // A new connection is opened on each call. Input and output are both enabled because the
    // request object is written and the reply object is read on the same connection.
    con = BankFusionURLSupport.openURLConnection(httpProfile.getServletAddress());
    con.setDoInput(true);

    con.setDoOutput(true);

    if (logger.isInfoEnabled()) {
      logger.info("Opened connection to servlet: " + httpProfile.getServletAddress());
    }
    IMessageTransformer messageTransformer = factory.getMessageTransformer();

    // Check for session ID if this is not a login message
    if (outgoingData instanceof ICommandRequest) {
      // Only command ID 20 goes without the cookie. Every other command request carries it once it
      // is non-null.
      isLoginCommand = ((ICommandRequest) outgoingData).getCommandID() == 20;
      if (!isLoginCommand) {
        if (SESSION_COOKIE != null) {
          con.setRequestProperty("Cookie", SESSION_COOKIE);
          if (logger.isDebugEnabled()) {
            logger.debug("SESSION_COOKIE set on request");
          }
        }
      }

      IMessagingHeader header = (IMessagingHeader) ((ICommandRequest) outgoingData)
          .getHeader();
      // When the header has an empty user locator, the response handler fills it in before the
      // message is transformed.
      if (header.getUserLocator().length() == 0) {
        messageHandler.populateMessageHeader(header);
      }

      IInvocationMode invocationMode = MessagingManager.getInvocationMode();
      // In SERVER_START invocation mode, the transformer's default location is switched to
      // BFTC_START for this message.
      if (invocationMode.equals(IInvocationMode.SERVER_START)) {
        messageTransformer.overrideDefaultLocation(IInvocationMode.BFTC_START);
      }
    }
    
    if (outMsgDescriptor != null) {
      messageTransformer.setOutgoingMessageDescriptor(outMsgDescriptor, null);
    }
    if (inMsgDescriptor != null) {
      messageTransformer.setIncomingMessageDescriptor(inMsgDescriptor);
    }

    // apply configured outgoing pipe
    messageTransformer.applyOutgoingPipe(outgoingData);

    ObjectOutputStream oos = BankFusionIOSupport.createObjectOutputStream(BankFusionURLSupport.getOutputStream(con));
    BankFusionIOSupport.writeObject(messageTransformer.getOutgoingMessage(), oos, true);
     
    receive(messageTransformer);
  }
  
  private void receive(IMessageTransformer messageTransformer) {

    ObjectInputStream ois = BankFusionIOSupport.createObjectInputStream(getInputStream(con));
    // The reply object goes through the incoming pipe with a new header built from the current
    // invocation mode. The handler then receives the resulting header and message.
    messageTransformer.applyIncomingPipe(BankFusionIOSupport.readObject(ois), new MessagingHeader(false, MessagingManager.getInvocationMode()));

    messageHandler.acceptResponse(messageTransformer.getMessageHeader(), messageTransformer.getIncomingMessage());

    if (isLoginCommand) {
      // Each reply to command 20 overwrites the shared cookie, with null if no Set-Cookie header
      // came back. A null cookie is logged as an error, and later requests then go out without a
      // Cookie header.
      SESSION_COOKIE = con.getHeaderField("Set-Cookie");
      
      if(logger.isDebugEnabled()){
    	  logger.debug("SESSION_COOKIE while logging in received : " + (SESSION_COOKIE != null));
      }

      if(SESSION_COOKIE == null){
    	  String message = BankFusionMessages.getInstance().getFormattedEventMessage(10600064, 
    			  null, null, true);
    	  logger.error(message);
      }
    }
  }

  /**
   * Makes up to five attempts. Failures on attempts 1 to 4 each pause 60 ms, so at most 240 ms is
   * spent waiting, and the fifth BankFusionException is rethrown. An interrupt during a pause
   * restores the interrupt flag, and the next attempt follows.
   */
  private InputStream  getInputStream(URLConnection con) {
	  int retry = 0;
	  int MAXRETRIES = 5;
	  while(retry < MAXRETRIES) {
		  try {
			  retry++;
			  return BankFusionURLSupport.getInputStream(con);
		  }
		  catch(BankFusionException bfe) {
			  if(retry < MAXRETRIES)
			  try {
				  Thread.sleep(60);
			  }
			  catch(InterruptedException ie) {
				  Thread.currentThread().interrupt();
			  }
			  else throw bfe;
		  	}
	   }
	  return null;
	  }
}
