package com.oblatro.bankfusion.messaging.esb.utils;

import com.oblatro.bankfusion.common.runtime.service.ServiceManagerFactory;
import com.oblatro.bankfusion.messaging.esb.impl.XMLMessageTransformer;
import com.oblatro.bankfusion.messaging.esb.interfaces.IMessageTransformer;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MetaDataBuilder;
import com.fennomex.bankfusion.boundary.outward.BankFusionIOSupport;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.messaging.transformations.bytestream.BSMetaDataBuilder;
import com.fennomex.bankfusion.messaging.transformations.xml.XMLMetaDataBuilder;
import com.fennomex.bankfusion.persistence.services.repository.IRepositoryService;
import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.microflow.StaticMicroFlow;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.steps.refimpl.IStartFatom;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.ExchangePattern;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;

/**
 * Message Utility class contains all the utility functions which are needed to 
 * process incoming and outgoing message
 *
 */
public class MessageUtility {

	private static final transient Log LOG = LogFactory
    .getLog(MessageUtility.class.getName());
	private Exchange exchange;
	/**
	 * If set before createOutgoingBSMessage, this descriptor is used; otherwise it is taken from
	 * the thread local and kept.
	 */
	private MessageDescriptor descriptor; 
	
	private MetaDataBuilder builder ;
	/**
	 * @return the descriptor
	 */
	public MessageDescriptor getDescriptor() {
		return descriptor;
	}
	/**
	 * @param descriptor the descriptor to set
	 */
	public void setDescriptor(MessageDescriptor descriptor) {
		this.descriptor = descriptor;
	}
	
	/**
	 * This method will set the incoming XML message descriptor details in the 
	 * MessageBuilder.
	 * 
	 * @param env 
	 * 			Instance of Banksfusion Environment which contains currently execution
	 * 			microflow which is having staicmicroflow id.
	 * @param receivedMessage
	 * 		Received incoming XML message
	 * @param xmlBuilder
	 * 		Instance of the XML Message Builder which prepare the incoming message
	 * 		discpritor with metadata
	 */
	public void setXMLMessageDetailsInEnvironment(BankFusionEnvironment env , Object receivedMessage, 
			XMLMetaDataBuilder xmlBuilder ){
		if (LOG.isDebugEnabled()) {
			LOG.debug("set the runtime msg and environment");
		}
		setIncomingMessageDescriptorInBuilder( env,  receivedMessage,  xmlBuilder);
		
	}
		
	/**
	 * This method will set the incoming byte stream message descriptor details in the 
	 * MessageBuilder.
	 * 
	 * @param env 
	 * 		Instance of the Environment which contains the staticmicroflow id which
	 * 		will be executed
	 * @param receivedMessage
	 * 		incoming byte message
	 * @param bsBuilder
	 * 			Instance of the MetaDataBuilder which prepares the graph of the MessageDescriptor
	 * 			incoming message.
	 */
	public void setBSMessageDetailsInEnvironment(BankFusionEnvironment env , Object receivedMessage, 
			BSMetaDataBuilder bsBuilder){
		if (LOG.isDebugEnabled()) {
			LOG.debug("set the runtime msg and environment");
		}
		setIncomingMessageDescriptorInBuilder( env,  receivedMessage,  bsBuilder);
	}
	
	
	/**
	 * This method will add the received incoming message descritpor to the MessageBuilder
	 * 
	 * @param env
	 * 		Instance of the Environment which contains the staticmicroflow id which
	 * 		will be executed
	 * @param receivedMessage
	 * 		incoming byte message
	 * @param builder
	 * 			Instance of the MetaDataBuilder which prepares the graph of the MessageDescriptor
	 * 			incoming message.
	 */
	private void setIncomingMessageDescriptorInBuilder(BankFusionEnvironment env , Object receivedMessage, 
			MetaDataBuilder builder ) {
		List messages = null;
		MessageDescriptor msgDesc = null;
		IUserSession usm = BankFusionThreadLocal.getUserSession();
		final String runtimeMFID = BankFusionThreadLocal.getRuntimeMFId();
		final String mfID = BankFusionThreadLocal.getMFId();
		final String source = BankFusionThreadLocal.getSourceId();
		HashMap data = (HashMap)env.getData();

		if (data == null) {
			data = new HashMap();
		}

		try {				
				 messages = getStartFatomMessages(mfID);
		}  catch (RuntimeException runtimeE){
	// Removes the runtime microflow id from the session before rethrowing, so a failed lookup
	// leaves no entry behind.
	usm.removeRuntimeMFId(runtimeMFID, env);
			throw runtimeE;
		}

		if (messages != null) {
			Iterator it = messages.iterator();
			while (it.hasNext()) {
				msgDesc = (MessageDescriptor) it.next();
	
	// Destination is compared to the source id ignoring case.
	if (msgDesc.isIncoming() && msgDesc.isNotification() && ((msgDesc.getDestination()).equalsIgnoreCase(source))){
	if (builder instanceof XMLMetaDataBuilder) {
	 setXMLBuilderData(receivedMessage, builder, msgDesc,data);
	}	
	else if (builder instanceof BSMetaDataBuilder){
	setBSBuilderData(receivedMessage, builder, msgDesc,data);
	}			
				}
			}

		}
		env.setData(data);
	}
	
	/**
	 * This method adds the metadata details to the MetaDataBuilder to prepare the XML Messagedescriptor for
	 * the incoming request message
	 * @param receivedMessage
	 * @param builder
	 * @param msgDesc
	 * @param data
	 */
	public void setXMLBuilderData( Object receivedMessage ,MetaDataBuilder builder,MessageDescriptor msgDesc, HashMap data ) {
	builder.setRuntimeMessage(receivedMessage);
	builder.setMessageDescriptor(msgDesc);
	data.put("441", receivedMessage);
	data.put("421", ((XMLMetaDataBuilder)builder).getXMLData());
	builder.setRuntimeMessageMeta(msgDesc.getMsgMetaData());
	// XML input gets an empty table under "070", whereas the byte path fills it from the message.
	data.put("070", new Hashtable());
	}

	/**
	 * This method adds the metadata details to the MetaDataBuilder to prepare the BS Message descriptor for
	 * the incoming request message
	 * @param receivedMessage
	 * @param builder
	 * @param msgDesc
	 * @param data
	 */
	public void setBSBuilderData( Object receivedMessage ,MetaDataBuilder builder,MessageDescriptor msgDesc, HashMap data ) {
		byte [] byteMsg=null;

		if(receivedMessage instanceof String){
			// String input is encoded with the platform default charset. Any other type must
			// already be a byte array or the cast fails.
			byteMsg = ( (String)receivedMessage).getBytes();
		}else{
			byteMsg = (byte [])receivedMessage;
		}
	builder.setRuntimeMessage(byteMsg);
	builder.setMessageDescriptor(msgDesc);
	builder.setRuntimeMessageMeta(msgDesc.getMsgMetaData());
		data.put("070", builder.getValuesFromMessage());
		// The source id must be non-null here or equals throws.
		if (BankFusionThreadLocal.getSourceId().equals(IInvocationMode.BRANCHPOWER_START.getSourceID())) {
			data.put("BPWR_USER_ID",	builder.getBPWRUserId());
		}
	}
	
	/**
	 * Returns the message descriptors of the start step of the given microflow.
	 * @param mfID
	 * @return
	 */
	public List getStartFatomMessages(String mfID) {

	    if (LOG.isDebugEnabled()) {
	    	StringBuffer logBuffer = new StringBuffer();
	    	logBuffer.append("MF Id: ")
	    			 .append(mfID)
	    			 .append(", Environment in getStartFatomMessages: ")
	    			 .append(BankFusionThreadLocal.getBankFusionEnvironment());
	        LOG.debug(logBuffer);
	    }		
	    IServiceManager serviceManager = ServiceManagerFactory.getInstance()
	        .getServiceManager();
	    IRepositoryService repSrv = (IRepositoryService) serviceManager
	        .getServiceForName("RepositoryService");
	    StaticMicroFlow smf = repSrv.getMicroflow(mfID, BankFusionThreadLocal.getBankFusionEnvironment() );
	    List list =( (IStartFatom ) smf.getStartFatom(BankFusionThreadLocal.getBankFusionEnvironment()).getStep() ).getMessageDescriptors();
	    if (LOG.isDebugEnabled()) {
	        LOG.debug("< " + list);
	    }
	    return list;
	}
	
	/**
	 * @return the builder
	 */
	public MetaDataBuilder getBuilder() {
		return builder;
	}
	
	/**
	 * mfResponse must be a Map. Returns null when no descriptor is found, and the caller then
	 * sends no reply.
	 */
	public Object createOutgoingBSMessage(final Object mfResponse, final MetaDataBuilder builder){
			this.builder= builder;
			if (descriptor == null) {
				descriptor = ( MessageDescriptor ) BankFusionThreadLocal.getMessageDescriptor();		
				if(descriptor==null){
					if (LOG.isDebugEnabled()) {
						    LOG.debug("Descriptor is NULL");
						}
					return null;
				}
			}
			
			builder.setMessageDescriptor(descriptor);
			builder.setRuntimeMessageValues((Map)mfResponse);
			builder.setRuntimeMessageMeta(descriptor.getMsgMetaData());
			return builder.addValuesToMessage();
	}
	
	protected String processXMLRequestResponse(Object message){
		IMessageTransformer transformer = new XMLMessageTransformer();
		String resMsg =null;
		resMsg =(String) transformer.receiveMsgFromMessageSender(message);	
		transformer=null;
		return resMsg;
	}
	
	public void writeResponseToSource( byte[] message) {
		  exchange = (Exchange) BankFusionThreadLocal.getExchange();
			// InOut exchanges get their reply through the out body, so nothing is written to the
			// channel.
			if (exchange.getPattern().equals(ExchangePattern.InOut )){
				return;
			}
		    SocketAddress remoteAddress = exchange.getIn().getHeader("CamelNettyRemoteAddress", SocketAddress.class);
		    ChannelHandlerContext channelHandlerContext = (ChannelHandlerContext)exchange.getIn().getHeader("CamelNettyChannelHandlerContext");
		    Channel channel = channelHandlerContext.getChannel();
		    channelHandlerContext.getChannel().getLocalAddress();
			ChannelBuffer ChannelBuffer = ChannelBuffers.wrappedBuffer(message);
			ChannelFuture future;
			
			// The remote-address header is used when present; otherwise the write goes to the
			// channel's connected peer.
			if (remoteAddress != null) {
				future = channel.write(ChannelBuffer, remoteAddress);
			} else {
				future = channel.write(ChannelBuffer);
			}
		    // The write is asynchronous: a failure sets the exception on the exchange after this
		    // method may have returned.
		    future.addListener(new ChannelFutureListener() {
			
				public void operationComplete(ChannelFuture future) throws Exception {
					if (LOG.isDebugEnabled()) {
						LOG.debug("Operation complete "+future);
					}
					if (!future.isSuccess()) {
		                exchange.setException(future.getCause());
		                return;
		            }
				}
			});
		}
	
	/**
	 * Synchronized so concurrent writes through one instance do not interleave. Bytes are decoded
	 * with the default charset and followed by CRLF; the stream is left open for the caller to
	 * close.
	 */
	public synchronized void writeMessage(Object message, OutputStream o) {
		PrintWriter pw = BankFusionIOSupport.createPrintWriter(o);
		
			BankFusionIOSupport.print(pw, new String((byte[])message), false);
			BankFusionIOSupport.print(pw, "\r\n", true);
		}
}
