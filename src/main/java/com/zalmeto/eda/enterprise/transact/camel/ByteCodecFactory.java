package com.zalmeto.eda.enterprise.transact.camel;

import java.nio.charset.Charset;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Factory for creating protocol codecs.
 */
public class ByteCodecFactory implements ProtocolCodecFactory
{
    // Class public Constructors
    // --------------------------------------------------------------------------

    /**
     * Create a new instance.
     * 
     * @param charset The character set to use.
     */
    public ByteCodecFactory (Charset charset)
    {
        encoder.setCharset (charset);
        decoder.setCharset (charset);
    }
    
    
    // Interface Implementations
    // --------------------------------------------------------------------------

    public ProtocolEncoder getEncoder ()
    {
        return encoder;
    }

    public ProtocolDecoder getDecoder ()
    {
        return decoder;
    }

    
    // Instance Attributes
    // --------------------------------------------------------------------------

    /** The byte encoder. */
    private final ByteEncoder encoder = new ByteEncoder ();
    /** The byte decoder. */
    private final ByteDecoder decoder = new ByteDecoder ();

} // End of ByteCodecFactory
