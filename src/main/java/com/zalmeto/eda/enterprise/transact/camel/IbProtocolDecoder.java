/*
 * Turns length-prefixed frames into parsed DOM Documents. It waits until a 4-byte length and that
 * many following bytes have arrived, then parses those bytes as XML and passes the Document on.
 * IbProtocolEncoder writes the same frame layout.
 */
package com.zalmeto.eda.enterprise.transact.camel;

import com.zalmeto.eda.enterprise.utils.xml.DocumentBuilderUtil;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IbProtocolDecoder : Decoder
 * Requirements: 1) decode the length-prefixed Byte[] into an XML document
 *               2) extends CumulativeProtocolDecoder
 *
 */
public class IbProtocolDecoder extends CumulativeProtocolDecoder 
{
    /**
     * Instance Attributes
     */
    private static final transient Logger LOGGER = LoggerFactory.getLogger(IbProtocolDecoder.class);
    
    /**
     * doDecode
     * @param session IoSession
     * @param in Byte Buffer
     * @param out Protocol Decoder Output
     * @return true/false
     * @throws Exception parse exception
     * 
     */
    
    protected boolean doDecode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception 
    {
        LOGGER.info("Run IbProtocolDecoder.doDecode");
        // When false, CumulativeProtocolDecoder keeps the partial bytes and calls again once more
        // arrive. Returning true after consuming one frame lets it decode further frames already
        // in the buffer.
        if(in.prefixedDataAvailable(4))
        {
            final int length = in.getInt();
            final byte[] bytes = new byte[length];
            in.get(bytes);

            // A new factory and builder are created for every frame, so no parser state is shared
            // between sessions or messages.
            final  DocumentBuilderFactory docBuilderFactory = 
                    DocumentBuilderUtil.newDocumentBuilderFactoryInstance();
            docBuilderFactory.setIgnoringElementContentWhitespace(true);
            final  DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            docBuilder.setErrorHandler(null);
                        
            // The parser reads the character encoding from the bytes themselves. A malformed
            // document makes parse throw, and that exception leaves doDecode.
            out.write(docBuilder.parse(new ByteArrayInputStream(bytes)));
            LOGGER.info("exiting IbProtocolDecoder");
            return true;
        }    
        return false;
    }
}
