/*
 * UTF-16BE variant of the UTF-16 converter base; the String argument is ignored. Its serialization
 * hooks write an int marker 0 before this class level's default fields and read it back and
 * discard it, so the stream stays aligned.
 */
package com.zalmeto.eda.component.pdm.converters;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

public class UTF16BEConverter extends AbstractUTF16Converter {
    
    private static final long serialVersionUID = 1L;

    public UTF16BEConverter(String dummy, SimpleDateFormat dateFormatter) throws UnsupportedEncodingException {
        super("UTF-16BE", dateFormatter);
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
