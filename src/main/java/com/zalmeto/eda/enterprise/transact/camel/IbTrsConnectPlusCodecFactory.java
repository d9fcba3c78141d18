/*
 * Supplies MINA with one encoder and one decoder, each built once in the constructor and returned
 * unchanged by every getter call, so all sessions using this factory share the same two codec
 * instances. Only the decoder receives the four request and response type and delimiter settings.
 */
package com.zalmeto.eda.enterprise.transact.camel;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class IbTrsConnectPlusCodecFactory implements ProtocolCodecFactory {

    private final IbTrsConnectPlusProtocolEncoder encoder;

    private final IbTrsConnectPlusProtocolDecoder decoder;

    public IbTrsConnectPlusCodecFactory(String trsRequestType, String trsRequestDelimiter, String trsResponseType, String trsResponseDelimiter) {
    	
    	encoder = new IbTrsConnectPlusProtocolEncoder();
        decoder = new IbTrsConnectPlusProtocolDecoder(trsRequestType, trsRequestDelimiter, trsResponseType, trsResponseDelimiter);
        
    }

    @Override
    public ProtocolEncoder getEncoder() {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder() {
        return decoder;
    }
}
