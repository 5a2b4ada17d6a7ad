/*
 * Passes on every readable byte as one frame, with no framing rule.
 */
package com.oblatro.bankfusion.gateway.tcp;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

public class TestDecoder extends FrameDecoder {

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
        // Frame boundaries therefore follow whatever chunks the network delivers.
        return buffer.readBytes(buffer.readableBytes());
    }
}
