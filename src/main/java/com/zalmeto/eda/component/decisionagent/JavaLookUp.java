package com.zalmeto.eda.component.decisionagent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Reason-code map that also carries a signature. HashMap serializes the map entries itself, before
 * the fields handled in writeObject and readObject below.
 */
public class JavaLookUp
extends HashMap
implements Serializable
{
    private String signatureInternal;
    private static final long serialVersionUID = 1L;

    /**
     * Read the object from Java serialized format.
     * 
     * @param ins Read the object here
     */
    @SuppressWarnings("javadocs")
    private void readObject( ObjectInputStream ins ) throws IOException, ClassNotFoundException
    {
        int marker;

        // The first int is always consumed, whatever its value. Only a matching marker is followed
        // by a version int, which is read and ignored.
        marker = ins.readInt();

        if( marker == 0x0DEADACE )
        {
            @SuppressWarnings("unused")
            int version = ins.readInt();
        }//endif

        ins.defaultReadObject();
    }//endmethod readObject

    /**
     * Write the object in Java serialized format.
     * 
     * @param outs Output stream to hold the data
     */
    @SuppressWarnings("javadocs")
    private void writeObject( ObjectOutputStream outs )
    throws IOException
    {
        // 0xDEADACE followed by an integer representing the serial version
        outs.writeInt( 0x0DEADACE );
        // Must stay in step with readObject: marker, then version, then the default fields.
        outs.writeInt( 0 );

        outs.defaultWriteObject();
    }//endmethod writeObject()

    public String getSignature()
    {
        return signatureInternal;
    }

    public void setSignature( String signature)
    {
        this.signatureInternal = signature;
    }

    public String getSingleDescription( String reasonCode )
    {
        return (String)this.get( reasonCode );
    }
} // class
