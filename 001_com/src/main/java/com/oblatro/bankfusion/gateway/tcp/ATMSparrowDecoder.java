/*
 * Splits an inbound Netty byte stream into frames. A nonzero msgLength gives fixed-size frames of
 * that many bytes. A zero msgLength gives the bytes between a skipped leading byte and the next
 * 0x03 byte.
 */
package com.oblatro.bankfusion.gateway.tcp;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * A custom decoder for ATM Messages. 
 */
public class ATMSparrowDecoder extends FrameDecoder {

    /**
     * Zero selects terminator framing and any positive value selects fixed-size frames, so the
     * default constructor uses terminator framing.
     */
    private int msgLength = 0;
    
    public ATMSparrowDecoder() {
    }
    
    public ATMSparrowDecoder(int msgLength) {
        this.msgLength = msgLength;
    }
    
    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
        if(buffer.readableBytes() < this.msgLength) {
            return null;
        }
        
        if(this.msgLength != 0) {
            return buffer.readBytes(this.msgLength);
        }
        
        // skip the leading byte and read up to the 0x03 terminator
        buffer.markReaderIndex();
        buffer.readByte();
        // bytesBefore counts from the reader index, which already sits past the leading byte, so
        // msgEnd is the frame length without the terminator.
        final int msgEnd = buffer.bytesBefore((byte)0x03);
        if(msgEnd != -1) {
            final ChannelBuffer frame = buffer.readBytes(msgEnd);
            buffer.skipBytes(1); // the 0x03 terminator
            return frame;
        } else {
            // Rewinding to before the leading byte lets the next call rescan the whole message
            // once more bytes arrive.
            buffer.resetReaderIndex();
            return null;
        }
    }

}
