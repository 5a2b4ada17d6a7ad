package com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.impl;

import com.oblatro.bankfusion.common.command.ICommandRequest;
import com.oblatro.bankfusion.messaging.esb.impl.ByteStreamMessageTransformer;
import com.oblatro.bankfusion.messaging.esb.interfaces.IMessageTransformer;
import com.oblatro.bankfusion.messaging.esb.utils.MessageUtility;
import com.oblatro.bankfusion.subsystem.messaging.IInvocationMode;
import com.oblatro.bankfusion.subsystem.messaging.IMessagingFactory;
import com.oblatro.bankfusion.subsystem.messaging.common.impl.MessagingManager;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessageSender;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingHeader;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.fennomex.bankfusion.boundary.outward.BankFusionSocketSupport;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.gateway.SubsystemFactory;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.config.MessagingConfig;
import com.fennomex.bankfusion.messaging.config.TCPProfile;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.tcp.ITCPService;
import com.fennomex.bankfusion.messaging.transformations.bytestream.BSMetaDataBuilder;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.ExchangePattern;
import org.apache.camel.component.mina2.Mina2Endpoint;
import org.apache.camel.component.netty.NettyEndpoint;
import org.apache.camel.component.netty.NettyProducer;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sends outgoing data over the TCP transport of the profile, through a Netty or Mina2 endpoint.
 */
public class TCPMessageSender extends MessageSender {

	public static final String cvsRevision = "$Revision: 1.6 $";
	
	private static final transient Log LOG = LogFactory.getLog(TCPMessageSender.class.getName());
	
	private TCPProfile tcpProfile;

	private AbstractResponseHandler messageHandler;

	private MessageDescriptor outMsgDescriptor;

	private MessageDescriptor inMsgDescriptor;

	private  com.fennomex.bankfusion.messaging.tcp.TCPMessagingManager manager;

	private String remoteHost;

	private int remotePort = -1;
	
	private final IMessagingFactory factory = (IMessagingFactory)SubsystemFactory
    .getInstance().getSubsystemFactory(106);

	static {
		Tracer.register(cvsRevision);
	}

	public TCPMessageSender() {
		super();
	}

	/**
	 * Initialises the sender with the transport profile and the necessary
	 * Handler.
	 * 
	 * @param profile
	 *            The profile of the transport
	 * @param messageHandler
	 *            The handler for handling response data
	 */
	public void initialise(ITransportProfile profile, AbstractResponseHandler messageHandler,
			MessageDescriptor outMsgDescriptor, MessageDescriptor inMsgDescriptor) {

		this.tcpProfile = (TCPProfile) profile;
		this.messageHandler = messageHandler;
		this.outMsgDescriptor = outMsgDescriptor;
		this.inMsgDescriptor = inMsgDescriptor;

		// initialise the manager

		this.manager = MessagingConfig.getTCPManager();
		this.remoteHost = tcpProfile.getRemoteHostName();
		this.remotePort = tcpProfile.getRemotePort();
	}

	/**
	 * Sends the data to the service, expects data to be in the format of (1)
	 * Command Object (one way only) (2) Map (key, values) for outgoing message
	 * paramters.
	 * 
	 * Incoming data must be a Map. This function need to parse the incoming
	 * data and then apply the necessary pipe
	 * 
	 * @param outgoingData
	 *            The outgoing data
	 * @param incomingData
	 *            Map receiving the response parameters
	 */
	public void send(Object outgoingData, Object incomingData) {

		// Any other endpoint type sends nothing and leaves incomingData untouched.
		Endpoint endPoint = this.tcpProfile.getEndPoint();
		if (endPoint instanceof NettyEndpoint) {
			send(outgoingData, incomingData, (NettyEndpoint) endPoint);
		} else if (endPoint instanceof Mina2Endpoint) {
			send(outgoingData, incomingData, (Mina2Endpoint) endPoint);
		}

	}

	public void send(Object outgoingData, Object incomingData, NettyEndpoint endPoint) {
		MessageUtility messageUtility = null;
		BSMetaDataBuilder bsBuilder = new BSMetaDataBuilder();
		NettyProducer producer = null;
		Exchange exchange = endPoint.createExchange();
		IMessageTransformer msgTransformer = new ByteStreamMessageTransformer();

		try {
			// Only non-notifications switch to InOut, so a reply is read back. Notifications keep
			// the default exchange.
			if (!(this.outMsgDescriptor.isNotification())) {
				exchange = endPoint.createExchange(ExchangePattern.InOut);
			}
			BankFusionThreadLocal.setMessageDescriptor(this.outMsgDescriptor);
			// The encoding is set on the thread before the message is transformed. It falls back
			// to UTF-8 when the endpoint has none.
			if (endPoint.getConfiguration().getEncoding() != null) {
				BankFusionThreadLocal
						.setEncoding(endPoint.getConfiguration().getEncoding());
			} else {
				BankFusionThreadLocal.setEncoding("UTF-8");
			}

			byte[] byteMsg = (byte[]) msgTransformer
					.receiveMsgFromMessageSender(outgoingData);

			exchange.getIn().setBody(byteMsg);
			exchange.setProperty("Is_From_BFTC", true);

			// A new producer is created and started for every send and stopped in finally.
			producer = (NettyProducer) endPoint.createProducer();
			producer.start();
			producer.process(exchange);
			byteMsg = (byte[]) exchange.getOut().getBody();
			LOG.debug("After the proxy helper class called " + byteMsg);
			if (this.inMsgDescriptor != null) {
				if (byteMsg == null) {
					LOG.error("Byte Stream message response is null");
					TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
							10300025, null, LOG);
				}
				messageUtility = new MessageUtility();
				HashMap data = new HashMap();
				messageUtility.setBSBuilderData(byteMsg, bsBuilder, this.inMsgDescriptor, data);
				// The response parameters sit under "070" and are merged into incomingData, which
				// must therefore be a Map.
				Map params = (Map) data.get("070");
				((Map) incomingData).putAll(params);

			}
		} catch (Exception e) {
			String eMessage = BankFusionMessages.getFormattedMessage(
					10300025,
					new Object[] { e });
			LOG.error(eMessage, e);
			// rethrow BankFusionException as is, wrap anything else
			if (e instanceof BankFusionException) {
			    throw (BankFusionException) e;
			} else {
                throw new BankFusionException(e);
            }
		}

		finally {

			try {

				// the producer is not created when the failure happened before it
				if (producer != null) {
					// A failure to stop is also thrown as BankFusionException. Thrown from
					// finally, it replaces any exception already leaving the try block.
					producer.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
				String eMessage = BankFusionMessages.getFormattedMessage(
						10300051,
						new Object[] { e });
				LOG.error(eMessage, e);
				throw new BankFusionException(e);
			}
		}

	}

	public void send(Object outgoingData, Object incomingData, Mina2Endpoint endPoint) {
		com.fennomex.bankfusion.messaging.tcp.TCPConnection conn = getConnection();
		com.oblatro.bankfusion.subsystem.messaging.IMessageTransformer messageTransformer = factory.getMessageTransformer();
		messageTransformer.setTransport(tcpProfile);

		// if the MessageDescriptor says it's a request or we are sending a
		// command request in - we wait for the response on this thread.
		ResponseWaiter handler = null;

		// A request descriptor or a command request gets a waiter and is answered on this thread.
		// Anything else is sent one-way with a null handler.
		if (this.outMsgDescriptor != null && this.outMsgDescriptor.isRequest()) {
			handler = new ResponseWaiter(tcpProfile.getResponseTimeoutMilliseconds());
			messageTransformer.setOutgoingMessageDescriptor(outMsgDescriptor, null);
		} else if (outgoingData instanceof ICommandRequest) {
			handler = new ResponseWaiter(tcpProfile.getResponseTimeoutMilliseconds());
			IMessagingHeader header = ((ICommandRequest) outgoingData).getHeader();
			// The header is filled in only when the user locator is empty.
			if (header.getUserLocator().length() == 0) {
				messageHandler.populateMessageHeader(header);
			}
			// In SERVER_START mode the transformer targets the BFTC_START location instead of its
			// default.
			if (((Object) MessagingManager.getInvocationMode()).equals(IInvocationMode.SERVER_START)) {
				messageTransformer.overrideDefaultLocation(IInvocationMode.BFTC_START);
			}
		}

		// see if we need to setup a message descriptor, if it's a request /
		// response it's already done
		if (this.outMsgDescriptor != null && !this.outMsgDescriptor.isRequest()) {
			// For requests the descriptor was already set above.
			messageTransformer.setOutgoingMessageDescriptor(outMsgDescriptor, null);
		}

		// perform the pipe on the outgoing message.
		messageTransformer.applyOutgoingPipe(outgoingData);

		// call the connection object to send the message; the handler is only
		// set when a response is expected back here.
		conn.sendMessageASynch(messageTransformer.getOutgoingMessage(), handler);

		// The response is parsed into incomingData only when a waiter exists and an incoming
		// descriptor is given.
		if (this.inMsgDescriptor != null && handler != null) {
			messageTransformer.applyIncomingPipe(handler.getResponseSynch(), new MessagingHeader(
					false, MessagingManager.getInvocationMode()));
			messageTransformer.setIncomingMessageDescriptor(inMsgDescriptor);
			Map commandParams = messageTransformer.getCommandParameters();
			Map params = (Map) commandParams.get("070");
			((Map) incomingData).putAll(params);
		} else if (outgoingData instanceof ICommandRequest) {
			// The handler is never null here: every command request got a waiter above, in one
			// branch or the other.
			messageTransformer.applyIncomingPipe(handler.getResponseSynch(), new MessagingHeader(
					false, MessagingManager.getInvocationMode()));
			messageHandler.acceptResponse(messageTransformer.getMessageHeader(), messageTransformer
					.getIncomingMessage());
		}

	}

	/**
	 * Returns a suitable connection: a shared one if the profile allows it and
	 * one exists, otherwise a new connection created from the remote host and
	 * port of the transport profile.
	 */
	private com.fennomex.bankfusion.messaging.tcp.TCPConnection getConnection() {
		// a shared connection on the local port can be reused.
		if (tcpProfile.getPort() != -1 && tcpProfile.isConnectionShared()) {
			// We have a valid port
			ITCPService service = manager.getService("localhost", tcpProfile.getPort());
			// A port of -1 means none is set. Lookup order: a shared connection on the local port,
			// then a shared connection to the remote service, then a new socket.
			com.fennomex.bankfusion.messaging.tcp.TCPConnection conn = manager.getConnection(service);
			if (conn != null) {
				return conn;
			}
		}

		if (tcpProfile.getRemotePort() != -1 && tcpProfile.getRemoteHostName() != null) {
			// Lookup the service we want.
			ITCPService service = manager.getService(tcpProfile.getRemoteHostName(), tcpProfile
					.getRemotePort());
			// No service exists yet for this remote host and port, so one is created from the
			// profile.
			if (service == null) {
				service = manager.createService(tcpProfile,
						tcpProfile.getRemoteHostName(), tcpProfile.getRemotePort());
			}

			if (tcpProfile.isConnectionShared()) {
				com.fennomex.bankfusion.messaging.tcp.TCPConnection conn = manager.getConnection(service);
				if (conn != null) {
					return conn;
				}
			}

			// Connects with the host and port captured in initialise.
			com.fennomex.bankfusion.messaging.tcp.TCPConnection conn = manager.addConnection(BankFusionSocketSupport.createSocket(remoteHost,
					remotePort), service);
			if (conn != null) {
				return conn;
			}
			// addConnection gave no connection, so an event is raised naming host, port and
			// profile.
			TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
					10600031,
					new Object[] { remoteHost, Integer.toString(remotePort), tcpProfile.getName() },
					LOG);
		}
		// Reached when no remote host and port are configured or no connection was obtained. Null
		// is returned only if raising the event returns normally.
		LOG.error(BankFusionMessages.getFormattedMessage(
				10600032,
				new Object[] { tcpProfile.getName() }));
		TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
				10600032,
				new Object[] { tcpProfile.getName() }, LOG);
		LOG.fatal("Should not reach here!");
		return null;

	}

}
