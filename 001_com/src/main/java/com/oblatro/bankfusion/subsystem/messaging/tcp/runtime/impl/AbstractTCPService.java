package com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.impl;

import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.fennomex.bankfusion.messaging.config.TCPProfile;
import com.fennomex.bankfusion.messaging.tcp.ITCPService;

import java.net.SocketAddress;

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
 * Base for TCP services. It holds the profile and the exchange bound to the calling thread.
 */
public abstract class AbstractTCPService implements ITCPService {
    public static final String cvsRevision = "$Revision: 1.4 $";

	private static final transient Log LOG = LogFactory.getLog(AbstractTCPService.class.getName());
    /**
     * <code>tcpProfile</code> field is used for providing a reference to the attributes that are shared during an invocation of this service..
     *
     */
    private TCPProfile tcpProfile;
  /**
   * Reassigned from BankFusionThreadLocal on every call to process, writeResponseToSource and
   * convertExchangeBodyToByte. The write listener reads this field when the write completes.
   */
  public Exchange exchange;
  private String mfExecution = "false";

    /**
     * {@inheritDoc}
     */
    public void setTCPProfile(TCPProfile tcpProfile) {
        this.tcpProfile = tcpProfile;
    }

	public void setTCPProfile(
			com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.config.TCPProfile tcpProfile2) {
		
	}

    /**
     * {@inheritDoc}
     */
    public TCPProfile getTCPProfile() {
        return this.tcpProfile;
    }


    /**
     * Method for <code>processIncomingMessageASynch</code> which will return void.
     *
     * @param message Object
     * @param conn TCPConnection
     *
     */
    protected final void processIncomingMessageASynch(Object message,
            com.fennomex.bankfusion.messaging.tcp.TCPConnection conn) {
        // Asynchronous path: the message is queued on the connection instead of being processed on
        // this thread.
        conn.queueIncomingMessage(message);
    }
    
    /**
     * Puts the message on the current thread's exchange and flags it as a message flow execution.
     *
     * @param message Object
     */
    protected void process(Object message)
	{
		mfExecution = "true";
		// Requires an exchange bound to the current thread. If there is none, the next line throws
		// NullPointerException.
		exchange = (Exchange) BankFusionThreadLocal.getExchange();
	
		exchange.getIn().setBody(message) ;
		exchange.setProperty("MF_EXECUTION_FLAG", mfExecution);
		
	}

	
  /**
   * Writes the message back over the Netty channel of the current exchange, unless the exchange is InOut.
   *
   * @param message String or byte[]
   */
  public void writeResponseToSource(Object message)
	{
		exchange = (Exchange) BankFusionThreadLocal.getExchange();
		// For InOut, the reply goes back as the exchange result, so nothing is written to the
		// channel here.
		if(exchange.getPattern().equals(ExchangePattern.InOut)){
			return;
		}	else {
				// This header may be absent. In that case the write below goes without an address.
				SocketAddress remoteAddress = (SocketAddress) exchange.getIn().getHeader("CamelNettyRemoteAddress",
	    		SocketAddress.class);
	    
	          ChannelHandlerContext channelHandlerContext = (ChannelHandlerContext) exchange
				.getIn().getHeader("CamelNettyChannelHandlerContext");
				
			Channel channel = channelHandlerContext.getChannel();
	
	    		
			SocketAddress localaddress = channelHandlerContext.getChannel().getLocalAddress();
	
			ChannelBuffer channelBuffer = null;
			
			// Strings are encoded with the platform default charset. Any other message must be a
			// byte[].
			if(message instanceof String){
				channelBuffer= ChannelBuffers.wrappedBuffer(((String) message).getBytes());
			}else{
			   	channelBuffer= ChannelBuffers.wrappedBuffer((byte[])message);
			}
	      		
			ChannelFuture future=null;
			
			if(remoteAddress!= null){
			 future = channel.write(channelBuffer,
					 remoteAddress);
			}
			
			// Plain write, used when no remote address was available.
			if(future == null){
				future= channel.write(channelBuffer);
			}
		
	 		future.addListener(new ChannelFutureListener() {
	               
				
				public void operationComplete(ChannelFuture channelFuture) throws Exception {
					if (LOG.isDebugEnabled()){
						LOG.debug("Operation complete " + channelFuture);
					}
					// Failure is recorded on the exchange. Success is only logged at debug level.
					if (!channelFuture.isSuccess()) {
						exchange.setException(channelFuture.getCause());
						return;
					}
				}
			});
			
		}
		
	}

	/**
	 * Converts the body of the current exchange to a String, stores it back and returns it.
	 *
	 * @param message Object
	 * @return String
	 */
	protected String convertExchangeBodyToByte(Object message){
		exchange = (Exchange) BankFusionThreadLocal.getExchange();
	    // The body is converted by Camel's type conversion and stored back as a String. A null
	    // body yields null.
	    String msg =(String) exchange.getIn().getBody(String.class);
	    exchange.getIn().setBody(msg);
	     return msg;  	
	    }
	
	
}
