/*
 * Sends outgoing message data over a Camel JMS endpoint taken from a JMS profile and, for
 * request/reply messages, hands the reply to a response handler. initialise must run before send:
 * it stores the profile, outgoing descriptor and handler, and raises a technical error event when
 * the JMS service status is not "Running". send turns the outgoing map into an XML string, wraps
 * it in an in-only exchange for notifications or an in-out exchange otherwise, copies microflow
 * ID, user and sequence number into headers, and runs it through a fresh JMSProducer. On the
 * in-out path retrieveResponse stores the reply text in the incoming map and calls the handler.
 * Spring JMS failures are turned into MessageEventUtil events or BankFusionException.
 */
package com.oblatro.bankfusion.subsystem.messaging.jms.runtime.impl;

import com.ibm.mq.MQException;
import com.oblatro.bankfusion.common.GUIDGen;
import com.oblatro.bankfusion.common.api.MessageEventUtil;
import com.oblatro.bankfusion.common.runtime.service.ServiceManagerFactory;
import com.oblatro.bankfusion.messaging.esb.impl.XMLMessageTransformer;
import com.oblatro.bankfusion.messaging.esb.interfaces.IMessageTransformer;
import com.oblatro.bankfusion.subsystem.messaging.jms.mbean.impl.JMSService;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessageSender;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.config.JMSProfile;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.transformations.MessagingHeader;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.jms.JMSException;

import org.apache.camel.Exchange;
import org.apache.camel.ExchangePattern;
import org.apache.camel.component.jms.JmsEndpoint;
import org.apache.camel.component.jms.JmsMessage;
import org.apache.camel.component.jms.JmsProducer;
import org.apache.camel.spi.UuidGenerator;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jms.InvalidDestinationException;
import org.springframework.jms.UncategorizedJmsException;

/**
 * JMS implementation of the MessageSender.
 */

public class JMSMessageSender extends MessageSender {

    public static final String CVSREVISIONS = "$Revision: 1.14 $";

    /**
     * Set by initialise; send reads its endpoint, and the error path reports its endpoint ID.
     */
    private JMSProfile jmsProfile;
    /**
     * Its notification flag picks one-way versus request/reply in send.
     */
    private MessageDescriptor outMsgDescriptor;
    /**
     * Called only on the request/reply path, from retrieveResponse.
     */
    private AbstractResponseHandler messageHandler;

    private static final transient Log LOG = LogFactory.getLog(JMSMessageSender.class.getName());

    static {
        Tracer.register(CVSREVISIONS);
    }


    @Override
	public void initialise(ITransportProfile profile, AbstractResponseHandler messageHandler, MessageDescriptor outMsgDescriptor,
			MessageDescriptor inMsgDescriptor) {

		// The cast assumes a JMSProfile; any other profile type fails here with
		// ClassCastException.
		jmsProfile = (JMSProfile) profile;
		this.outMsgDescriptor = outMsgDescriptor;
		this.messageHandler = messageHandler;
		// The service is looked up by the name "JMSService" and its status string is compared
		// case-insensitively.
		JMSService jmsServ =(JMSService) ServiceManagerFactory.getInstance().getServiceManager().getServiceForName("JMSService");
		if(!jmsServ.getStatus().equalsIgnoreCase("Running")){
			TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10300025,
					new Object[] {jmsProfile.getName()}, LOG);
		}
	}

    @SuppressWarnings("rawtypes")
    @Override
	public void send(Object outgoingData, Object incomingData) {
    	// Declared outside the try so the finally block can stop the producer; reqRes records
    	// whether a reply must be collected.
    	IMessageTransformer msgTransformer=null;
        Exchange exchange = null;
        JmsProducer jmsProducer = null;
        boolean reqRes = false;

	       try {
  	            LOG.debug("Inside jmsmessage sender");
	            LOG.debug("Profile EndPoint " + jmsProfile.getEndPointID());


	            JmsEndpoint endPoint = jmsProfile.getJMSEndPoint();
	            msgTransformer= new XMLMessageTransformer();
                ((HashMap)outgoingData).put("DESCNAME",outMsgDescriptor);
		  	  	// The transformer result is cast to String and becomes the message body.
		  	  	String xmlMsg= (String)msgTransformer.receiveMsgFromMessageSender(outgoingData);
		  	  	 LOG.debug("After the proxy helper class called "+ xmlMsg);

	            // A new producer is made for each send and stopped in the finally block.
	            jmsProducer = this.createProducer(endPoint);
	            jmsProducer.start();

	            // Both values come from the outgoing map; a null or empty value means the matching
	            // header is not set.
	            final String targetMFID = (String)((HashMap)outgoingData).get("microflowID");
	            String seqNum=(String)((HashMap)outgoingData).get("SequenceNum");

	            // A notification gets InOnly with no reply; anything else gets InOut and sets
	            // reqRes so the reply is read afterwards.
	            if (outMsgDescriptor.isNotification()) {
	                exchange = endPoint.createExchange(ExchangePattern.InOnly);

	                exchange.getIn().setBody(xmlMsg);
	            } else if (!outMsgDescriptor.isNotification()) {
	                exchange = endPoint.createExchange(ExchangePattern.InOut);
	                exchange.getIn().setBody(xmlMsg);
	                reqRes = true;
	            }

	            if (exchange != null) {
	                // The user ID header is set only together with a non-empty microflow ID.
	                if(targetMFID != null && !"".equals(targetMFID)) {
	                    exchange.getIn().setHeader("microflowID", targetMFID);
	                    exchange.getIn().setHeader("USERNAME", BankFusionThreadLocal.getUserId());
	                }
	                if(seqNum !=null && !"".equals(seqNum))
	                	exchange.getIn().setHeader("SequenceNum", seqNum);
	            }
	            // When the endpoint does not reuse the message ID as correlation ID, the
	            // producer's generated IDs come from GUIDGen.
	            if (!endPoint.isUseMessageIDAsCorrelationID())
	                jmsProducer.setUuidGenerator(new UuidGenerator() {

	                    @Override
	                	public String generateUuid() {
	                        return GUIDGen.getNewGUID();
	                    }


	                });
 	            jmsProducer.start();
 	            // For InOut the reply is then read from the exchange's out message by
 	            // retrieveResponse.
 	            jmsProducer.process(exchange);

	            if (reqRes)
	                retrieveResponse(incomingData, exchange);
	        } catch (UncategorizedJmsException e) {
	            // The formatted message includes the exception itself as its argument.
	            final String eMessage = BankFusionMessages.getFormattedMessage(10300025, new Object[] {e});
				LOG.error(eMessage, e);

				 // Spring wraps a JMSException whose own cause tells the failure kind: unknown
				 // host, refused connection or MQ error; any other cause, or a helper that
				 // returns, ends in the BankFusionException below.
				 Throwable typeExcp = e.getCause();
				 if (typeExcp instanceof JMSException) {
		 			if (typeExcp.getCause() instanceof UnknownHostException) {
		 				MessageEventUtil.throwUnknownHostException(typeExcp.getCause().getMessage());
		 			}
		 			else if (typeExcp.getCause() instanceof ConnectException) {
		 				String msgServer = MessageEventUtil.getPatterMatchingInfo(typeExcp.getMessage(), "//(.*?):");
		 				MessageEventUtil.throwMessageServerDownException(msgServer);
		 			} else if (typeExcp.getCause() instanceof MQException) {
		 				// Takes the first single-quoted text, e.g. "manager 'QM1' not found" gives
		 				// "QM1".
		 				String queueMngr = MessageEventUtil.getPatterMatchingInfo(typeExcp.getMessage(), "'(.*?)'");
		 				MessageEventUtil.throwQueueManagerNotFoundException(queueMngr);
		 			}
				 }

				throw new BankFusionException(10300025,
						eMessage);

	        } catch (org.springframework.jms.IllegalStateException e) {
	        	// The host is the first single-quoted text in the cause's message; the cause is
	        	// dereferenced without a null check.
	        	String hostName = MessageEventUtil.getHostName(e.getCause().getMessage(),"'([^']*)'");
	        	MessageEventUtil.throwMessageServerDownException(hostName);
	        	// Usually we never reach this line
	        } catch (InvalidDestinationException e) {
	            // Reported against the profile's endpoint ID rather than anything in the
	            // exception.
	            MessageEventUtil.throwEndPointNotFoundException(jmsProfile.getEndPointID());
	            // Usually we never reach this line
	        } catch (Exception e) {
	            final String eMessage = BankFusionMessages.getFormattedMessage(10300025, new Object[] {e});
	            LOG.error(eMessage, e);
	            // A BankFusionException is rethrown unchanged so its code survives; any other
	            // exception is wrapped.
	            if(e instanceof BankFusionException)
	            	throw (BankFusionException)e;
	            throw new BankFusionException(e);
			} finally {
	            // An exception thrown here replaces any exception already leaving the try block.
	            try {
	                if (jmsProducer != null)
	                    jmsProducer.stop();
	            } catch (Exception e) {
                    final String eMessage = BankFusionMessages.getFormattedMessage(
                            10300025, new Object[] {e});
                    LOG.error(eMessage, e);
                    throw new BankFusionException(e);
                }
	        }
	}

    /**
     * Reads the reply as a String only when the out message is a JmsMessage, otherwise null; an
     * empty out body raises event 10300086 first. After the transformer processes the exchange,
     * the reply is stored in the incoming map under "421" as {reply, null}, and that map goes to
     * the handler with a non-error header and the current invocation mode.
     */
    @SuppressWarnings("unchecked")
	private void retrieveResponse(final Object incomingData, final Exchange exchange) {

        String replyMessage = null;
        if(exchange.getOut().getBody() == null) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10300086, null, LOG);
        }

        if(exchange.getOut() instanceof JmsMessage) {
            replyMessage = exchange.getOut().getBody(String.class);
        }

        Object returnValues = null;
    	IMessageTransformer transformer = new XMLMessageTransformer();
    	transformer.transform(exchange,replyMessage);

    	final Object[] obj = new Object[] { replyMessage, null };

        @SuppressWarnings("rawtypes")
		HashMap data = (HashMap)incomingData;
        data.put("421", obj);
        returnValues = incomingData;

        messageHandler.acceptResponse(new MessagingHeader(false, MessagingManager.getInvocationMode()), returnValues);
    }

    /**
     * Returns the subclass that adds the JTA commit and begin after request/reply processing.
     */
    private JMSProducer createProducer(final JmsEndpoint endpoint) {
        return new JMSProducer(endpoint);
    }
}
