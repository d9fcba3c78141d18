/*
 * Encodes an outgoing String as a length-prefixed frame: a 4-byte int holding the byte count, then
 * the bytes in the configured charset. This is the layout ByteDecoder reads back.
 */
package com.zalmeto.eda.enterprise.transact.camel;

import java.nio.charset.Charset;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ByteEncoder extends ProtocolEncoderAdapter{

    private Logger logger = LoggerFactory.getLogger(ByteEncoder.class);
    
    private Charset charset;

    
    public void setCharset(Charset charset)
    {
        this.charset = charset;
    }

    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
        logger.debug("Run encode byte.");

        // Transfer the string to bytes
        final String query = (String) message;
        logger.debug("Query: " + query);

        // Charset must be set before the first encode; ByteCodecFactory sets it in its
        // constructor. The prefix counts bytes, not characters: "né" in UTF-8 is 3 bytes, giving a
        // 7-byte buffer.
        final byte[] bytesBuffer = query.getBytes(charset);

        // Create a new byte buffer
        final int capacity = bytesBuffer.length + 4;
        final ByteBuffer buffer = ByteBuffer.allocate(capacity, false);

        // Put bytes count
        buffer.putInt(bytesBuffer.length);
        buffer.put(bytesBuffer);
        // Resets position to 0 and limit to the bytes written, so the output sends the whole frame
        // from its start.
        buffer.flip ();
        out.write (buffer);
        logger.debug("exiting ecode byte");
        
    }

}
