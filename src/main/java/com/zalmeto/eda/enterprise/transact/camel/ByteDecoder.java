package com.zalmeto.eda.enterprise.transact.camel;

import java.nio.charset.Charset;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decoder for byte array messages.
 * <p>
 * Reads a message prefixed by its length as an Int (4 bytes) and decodes
 * the bytes into a String using the configured character set.
 */
public class ByteDecoder extends CumulativeProtocolDecoder
{
    private Logger logger = LoggerFactory.getLogger(ByteDecoder.class);
    
    // Instance Attributes
    // --------------------------------------------------------------------------

    
    
    /** The message character set. */
    private Charset charset;

    
    /**
     * Set the character set.
     * 
     * @param charset The charset.
     */
    public void setCharset (Charset charset)
    {
        this.charset = charset;
    }

    @Override
    protected boolean doDecode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
        boolean doDecode;
        if (in.prefixedDataAvailable(4)) {
            logger.debug("Accept byte array.");

            int length = in.getInt();

            byte[] bytes = new byte[length];
            in.get(bytes);

            final String str = new String(bytes, charset);

            out.write(str);

            doDecode = true;

        } else {
            logger.debug("Reject byte array.");
            doDecode = false;
        }
        return doDecode;
    }
}
