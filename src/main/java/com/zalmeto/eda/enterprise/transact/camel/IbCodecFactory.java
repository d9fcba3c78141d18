package com.zalmeto.eda.enterprise.transact.camel;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * IbCodecFactory provides the encoder and decoder for length-prefixed XML messages.
 *
 */

public class IbCodecFactory implements ProtocolCodecFactory {

    /**
     * Get Encoder
     * @return ProtocolEncoder
     */
    public ProtocolEncoder getEncoder() {
        return encoder;
    }

    /**
     * Get Decoder
     * @return ProtocolDecoder
     */
    public ProtocolDecoder getDecoder() {
        return decoder;
    }
    
    /**
     * Instance
     */
    private final IbProtocolEncoder encoder;
    private final IbProtocolDecoder decoder;
    
    /**
     * construction function
     */
    public IbCodecFactory() {
        encoder = new IbProtocolEncoder();
        decoder = new IbProtocolDecoder();
    }

}
