/*
 * Text converter fixed to the SJIS code page: the enc argument is ignored, and the superclass
 * builds the SJIS converter and byte constants. Its serialization hooks write an int marker 0
 * before this class level's default fields and read it back and discard it.
 */
package com.zalmeto.eda.component.pdm.converters;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

/**
 * Shift Japan Industrial Standard converter.
 */
public class SJISConverter extends TEXTConverter {

    private static final long serialVersionUID = 1L;

    /**
     * Passes a null date formatter to the one-argument superclass constructor, which sets up the
     * default code page.
     */
    private SJISConverter() {
        super(null);
    }
    
    public SJISConverter(String enc, SimpleDateFormat dateFormatter) throws UnsupportedEncodingException {
        super("SJIS", dateFormatter);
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
