/*
 * Writes a String reply back over the Netty channel that the current thread's Camel exchange
 * arrived on, using the Netty context and remote-address headers. It skips the write for InOut
 * exchanges. A failed write is reported later by setting the exception on the exchange held in the
 * field.
 */
package com.oblatro.bankfusion.messaging.esb.impl;

import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;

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

public class ByteResponseToSource {

	private static final transient Log LOG = LogFactory.getLog(ByteResponseToSource.class.getName());
	/**
	 * Overwritten by each call; the write listener reads it only when the write completes, so it
	 * holds whichever exchange the last call stored.
	 */
	public Exchange exchange;

	/**
	 * The message argument is not used; the body comes from the thread-bound exchange and is
	 * stored back as a String.
	 */
	protected String convertExchangeBodyToByte(Object message) {
		exchange = (Exchange) BankFusionThreadLocal.getExchange();
		String msg = (String) exchange.getIn().getBody(String.class);
		exchange.getIn().setBody(msg);
		return msg;
	}

	public void writeResponseToSource(final Object message) {
		exchange = (Exchange) BankFusionThreadLocal.getExchange();
		// InOut exchanges return here with nothing written.
		if (exchange.getPattern().equals(ExchangePattern.InOut))
			return;
		SocketAddress remoteAddress = (SocketAddress) exchange.getIn().getHeader("CamelNettyRemoteAddress",
				SocketAddress.class);
		ChannelHandlerContext channelHandlerContext = (ChannelHandlerContext) exchange.getIn().getHeader(
				"CamelNettyChannelHandlerContext");
		Channel channel = channelHandlerContext.getChannel();
		channelHandlerContext.getChannel().getLocalAddress();
		// The message must be a String; getBytes encodes it with the platform default charset.
		ChannelBuffer ChannelBuffer = ChannelBuffers.wrappedBuffer((byte[]) ((String) message).getBytes());
		ChannelFuture future;
		// With a remote address the write is sent to that address; otherwise it goes to the
		// channel's connected peer.
		if (remoteAddress != null) {
			future = channel.write(ChannelBuffer, remoteAddress);
		} else {
			future = channel.write(ChannelBuffer);
		}
		future.addListener(new ChannelFutureListener() {
		    public void operationComplete(ChannelFuture channelFuture) throws Exception {
		    	if (ByteResponseToSource.LOG.isDebugEnabled()) {
		    		ByteResponseToSource.LOG.debug("Operation complete " + channelFuture);
		    	}
		    	if (!channelFuture.isSuccess()) {
		    		// The failure cause becomes the exchange's exception; a successful write only
		    		// produces the debug log.
		    		ByteResponseToSource.this.exchange.setException(channelFuture.getCause());
		    		return;
		    	}
		    }
		});
	}

}
