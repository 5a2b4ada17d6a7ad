/*
 * Frames messages that start with a two-byte unsigned length, where the length counts the two
 * prefix bytes, and returns the payload without the prefix.
 */
package com.oblatro.bankfusion.gateway.tcp;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * A custom decoder for BP Store and Forward Messages. 
 */
public class BPStoreAndFowardDecoder extends FrameDecoder {

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
        if(buffer.readableBytes() < 3) {
            return null;
        }
        
        buffer.markReaderIndex();
        // getUnsignedShort reads the prefix without moving the reader index. For example, a prefix
        // of 7 needs 7 readable bytes and yields a 5-byte frame.
        final int msgLength = buffer.getUnsignedShort(buffer.readerIndex());
        if(buffer.readableBytes() < msgLength) {
            return null;
        }
        buffer.resetReaderIndex();
        // drop the two length bytes
        buffer.skipBytes(2);
        return buffer.readBytes(msgLength - 2);
    }

}
