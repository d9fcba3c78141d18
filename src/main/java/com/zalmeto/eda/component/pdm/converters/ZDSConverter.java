/*
 * Keeps ZDUConverter's property parsing, such as numDPs, dateFormatter and dateFormat, but routes
 * convert, isNull, isValid and the converter name to a transient EZDTConverter. That delegate is
 * built from the inherited decimal places and date formatter and is set to the EBCDIC Cp285 code
 * page. Both constructors let the superclass parse its arguments first, then build the delegate
 * from the values it set. Because the delegate is not serialized, readObject builds it again after
 * the inherited fields are restored. Later changes to the inherited settings do not reach a
 * delegate that has already been built.
 */
package com.zalmeto.eda.component.pdm.converters;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

public class ZDSConverter extends ZDUConverter {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, and every overridden conversion method dereferences it, so each constructor and
     * readObject must assign it.
     */
    private transient EZDTConverter support;

    public ZDSConverter(String numberOfDecimalPlaces, SimpleDateFormat dateFormatter) throws UnsupportedEncodingException {
        super(numberOfDecimalPlaces, dateFormatter);
        // Built after super so that numDPs already holds the value parsed from the string
        // argument.
        support = new EZDTConverter(numDPs, dateFormatter);
        support.setCodePage(TEXTConverter.DEFAULT_EBCDIC_CODE_PAGE);

    }

    public ZDSConverter(int numberOfDecimalPlaces, SimpleDateFormat dateFormatter) throws UnsupportedEncodingException {
        super(numberOfDecimalPlaces, dateFormatter);
        support = new EZDTConverter(numDPs, dateFormatter);
        support.setCodePage(TEXTConverter.DEFAULT_EBCDIC_CODE_PAGE);

    }

    @Override
    public ISMValue convert(byte[] buffer, int offset, int length, ISMValueFactory factory) throws ConversionException {
        return support.convert(buffer, offset, length, factory);
    }

    @Override
    public void convert(ISMValue v, byte[] buffer, int offset, int length, long precisionMultiplier, ISMValueFactory factory)
            throws ConversionException {
        support.convert(v, buffer, offset, length, precisionMultiplier, factory);
    }

    @Override
    public boolean isNull(byte[] inBytes, int offset, int length) throws ConversionException {
        return support.isNull(inBytes, offset, length);
    }

    @Override
    public boolean isValid(byte[] inBytes, int offset, int length) {
        return support.isValid(inBytes, offset, length);
    }

    @Override
    protected String getConverterName() {

        return support.getConverterName();
    }

    private void writeObject(ObjectOutputStream outs) throws IOException {
        // Marker 0 is written ahead of this class level's default fields.
        outs.writeInt(0);

        outs.defaultWriteObject();
    }

    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // The marker is read and discarded so that defaultReadObject starts at the right position.
        ins.readInt();
        
        ins.defaultReadObject();

        // support is rebuilt here from the inherited numDPs and dateFormat, else from the inherited
        // dateFormatter. If the factory rejects the pattern, the exception is dropped and the
        // inherited dateFormatter is kept.
        SimpleDateFormat dateFormatter = this.dateFormatter;

        if (dateFormat != null && dateFormat.length() > 0) {
            try {
                dateFormatter = DateFormatFactory.makeDateFormatter(dateFormat);
            } catch (Exception e) {
            }
        }
        support = new EZDTConverter(numDPs, dateFormatter);
        support.setCodePage(TEXTConverter.DEFAULT_EBCDIC_CODE_PAGE);
    }

}
