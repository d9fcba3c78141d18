/*
 * UTF-16 converter that uses Java's "UTF-16" encoding; the String argument is ignored. It
 * overrides setupConstants so that the space filler holds only the two code-unit bytes of a space.
 * Its serialization hooks write an int marker 0 before this class level's default fields and read
 * it back and discard it.
 */
package com.zalmeto.eda.component.pdm.converters;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

public class UTF16Converter extends AbstractUTF16Converter {
    
    private static final long serialVersionUID = 1L;

    public UTF16Converter(String dummy, SimpleDateFormat dateFormatter) throws UnsupportedEncodingException {
        super("UTF-16", dateFormatter);
    }
    
    /**
     * Java's "UTF-16" encoder writes a two-byte byte-order mark before big-endian data, so a space
     * encodes as four bytes. Copying from index 2 keeps just 00 20. If the charset is missing, the
     * error is logged and space keeps its previous value.
     */
    @Override
    protected void setupConstants() {
        try {
            byte[] utf16Space = " ".getBytes(enc);
            this.space = new byte[2];
            System.arraycopy(utf16Space, 2, this.space, 0, 2);
        } catch (UnsupportedEncodingException exception) {
            AExceptionManager.instance().logError(new Exception("Unknown charset: " + enc, exception));
        }
    }
    
    private void writeObject(ObjectOutputStream outs) throws IOException {
        outs.writeInt(0);
        
        outs.defaultWriteObject();
    }

    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
        ins.readInt();
        
        ins.defaultReadObject();
    }
}
