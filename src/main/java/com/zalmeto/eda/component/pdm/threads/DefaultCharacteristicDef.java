package com.zalmeto.eda.component.pdm.threads;

import com.zalmeto.eda.component.pdm.converters.ConversionException;
import com.zalmeto.eda.component.pdm.converters.IConverter;
import com.zalmeto.eda.framework.runtime.common.platform.Platform;
import com.zalmeto.eda.framework.runtime.common.trace.ITrace;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.values.BigDecimalSMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.GenericSMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * A data holder representing how a characteristic is mapped onto the byte[] of a data source. All values are references
 * mapped from the metadata and so must not be modified.
 */
public class DefaultCharacteristicDef extends AbstractCharacteristicDef {

    /**
     * Do not change this value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Shared by every instance and not serialised; readObject reassigns typedValueFactory from
     * these.
     */
    private static ISMValueFactory genericValueFactory = new GenericSMValueFactory();

    private static ISMValueFactory bigDecimalValueFactory = new BigDecimalSMValueFactory();

    private static final String FAC_MSG = "Characteristic \"%s\" using factory %s.";

    /** Shared value factory chosen from the characteristic's data type; used instead of the passed-in factory. */
    private transient ISMValueFactory typedValueFactory;

    private int offset;
    private int length;
    private long precisionMultiplier;
    private Map<String, Integer> phyNameArraySizeMap;
    private IConverter converter;

    // For reverse mapping to LDM
    private IRuntimeCharacteristic characteristic;

    // Cache the offsets for all array indizes
    private int[] precomputedOffsets;

    public DefaultCharacteristicDef(int offset, int length, int precision,
            Map<String, Integer> phyNameArraySizeMap, IRuntimeCharacteristic characteristic, IConverter converter) {
        this.offset = offset;
        this.length = length;
        // Precision 3 gives 1000. The cast truncates, so negative precision gives 0.
        this.precisionMultiplier = (long)Math.pow(10, precision);
        this.phyNameArraySizeMap = phyNameArraySizeMap;
        this.characteristic = characteristic;
        this.converter = converter;
        initialisePrecomputedOffsets();
        initialiseValueFactory();
    }

    /**
     * Takes an already computed multiplier, so ByteArrayDefinition.readObject can carry a stored
     * value over without raising 10 to it again.
     */
    DefaultCharacteristicDef(int offset, int length, long precisionMultiplier, Map<String, Integer> phyNameArraySizeMap,
        IRuntimeCharacteristic characteristic, IConverter converter) {
        this.offset = offset;
        this.length = length;
        this.precisionMultiplier = precisionMultiplier;
        this.phyNameArraySizeMap = phyNameArraySizeMap;
        this.characteristic = characteristic;
        this.converter = converter;
        initialisePrecomputedOffsets();
        initialiseValueFactory();
    }

    private void initialisePrecomputedOffsets() {
        int size;
        // The characteristic must be non-null here, though initialiseValueFactory accepts null.
        if (characteristic.isArray()) {
            // Holds array size + 1 entries, so indices 0 through getArraySize() are valid. With
            // offset 10, length 4 and array size 2, the offsets are 10, 14 and 18.
            size = characteristic.getArrayVersion().getArraySize() + 1;
        } else {
            size = 1;
        }
        precomputedOffsets = new int[size];
        for (int index = 0; index < precomputedOffsets.length; index++) {
            precomputedOffsets[index] = offset + index * length;
        }
    }

    /**
     * This method takes the data and writes it into the byte array from the converted Values
     */
    @Override
    public void write(byte[] data, int offset, int index, ISMValue value, ISMValueFactory valueFactory)
        throws ConversionException {
        // The valueFactory argument is ignored; typedValueFactory always is used. The target
        // position is the data source offset plus the precomputed entry offset.
        converter.convert(value, data, offset + precomputedOffsets[index], length, precisionMultiplier, typedValueFactory);
    }

    @Override
    public void write(byte[] data, int offset, int startIndex, int endIndex, ISMValue[] values,
        ISMValueFactory valueFactory) throws ConversionException {
        // endIndex is inclusive; values[0] goes to startIndex.
        for (int index = startIndex; index <= endIndex; index++) {
            converter.convert(values[index - startIndex], data, offset + precomputedOffsets[index], length,
                precisionMultiplier, typedValueFactory);
        }
    }

    /**
     * This method takes a single ISMValue and replicates it over a range in the data byte array. The value is
     * converted once and then copied into the following entries, doubling the copied block on each step.
     */
    @Override
    public void write(byte[] data, int offset, int startIndex, int endIndex, ISMValue value, ISMValueFactory valueFactory)
        throws ConversionException {
        // An empty range writes nothing and does not call the converter.
        if (startIndex > endIndex) {
            return;
        }
        int thelength = length;
        int startPos = offset + precomputedOffsets[startIndex];
        // Entries are contiguous because precomputed offsets step by length, so the range is one
        // block starting at startPos.
        int endOffset = (endIndex - startIndex + 1) * thelength; // Total number of bytes covered by the range.

        // Convert first value only
        converter.convert(value, data, startPos, thelength, precisionMultiplier, typedValueFactory);

        // Double the filled block while it still fits in the range
        while (thelength << 1 <= endOffset) { // filling by copying the contents to adjacent memory.
            System.arraycopy(data, startPos, data, startPos + thelength, thelength);
            thelength <<= 1;
        }
        // Copies the remainder that is smaller than the filled block; it is skipped when the range
        // was an exact power-of-two multiple.
        if (thelength < endOffset) {
            System.arraycopy(data, startPos, data, startPos + thelength, endOffset - thelength);
        }
    }

    @Override
    public ISMValue read(byte[] data, int offset, int index, ISMValueFactory valueFactory) throws ConversionException {
        return converter.convert(data, offset + precomputedOffsets[index], length, typedValueFactory);
    }

    @Override
    public ISMValue[] read(byte[] data, int offset, int startIndex, int endIndex, ISMValueFactory valueFactory)
        throws ConversionException {
        // endIndex is inclusive. endIndex = startIndex - 1 gives an empty array; anything lower
        // throws NegativeArraySizeException.
        ISMValue values[] = new ISMValue[endIndex - startIndex + 1];
        for (int index = startIndex; index <= endIndex; index++) {
            values[index - startIndex] = converter
                .convert(data, offset + precomputedOffsets[index], length, typedValueFactory);
        }

        return values;
    }

    @Override
    public boolean isNull(byte[] data, int offset, int index) throws ConversionException {
        return converter.isNull(data, offset + precomputedOffsets[index], length);
    }

    @Override
    public boolean isValid(byte[] data, int offset, int index) {
        return converter.isValid(data, offset + precomputedOffsets[index], length);
    }

    /**
     * Returns the IRuntimeCharacteristic that this definition is for
     */
    @Override
    public IRuntimeCharacteristic getCharacteristic() {
        return characteristic;
    }

    /**
     * Set the Characteristic object corresponding to this definition
     *
     * @param rc The RuntimeCharacteristic
     */
    public void setCharacteristic(IRuntimeCharacteristic rc) {
        characteristic = rc;
    }

    /**
     * The offset of the first (or single) byte of the characteristic's data.
     *
     * @return The offset.
     */
    @Override
    public int getOffset() {
        return offset;
    }

    /**
     * The length in bytes of each entry in the characteristic's data.
     *
     * @return The length of each entry in bytes.
     */
    @Override
    public int getLength() {
        return length;
    }

    /**
     * The perecision multiplier by which to multiply floating point values to convert them to integral values.
     *
     * @return The precision multiplier.
     */
    @Override
    public long getPrecisionMultiplier() {
        return precisionMultiplier;
    }

    @Override
    public Map<String, Integer> getPhysicalNameArraySizeMap() {
        return phyNameArraySizeMap;
    }

    /**
     * The converter used for reading and writing characteristic data.
     *
     * @return The converter.
     */
    @Override
    public IConverter getConverter() {
        return converter;
    }

    @Override
    public String toString() {
        // Throws NullPointerException if characteristic is null.
        return characteristic.getName();
    }

    /**
     * @serialData Writes the object version followed by default data.
     * @param outs The stream to serialise the object to.
     * @throws IOException If there is a problem writing the stream.
     */
    private void writeObject(java.io.ObjectOutputStream outs) throws IOException {
        // Version 1 streams include precomputedOffsets among the default fields.
        outs.writeInt(1);
        outs.defaultWriteObject();
    }

    /**
     * Reads the object version and default data. Streams of version 0 carry no precomputed offsets, so they are
     * recomputed.
     *
     * @param ins The stream to read field data from.
     * @throws IOException When errors occur when reading the stream.
     */
    private void readObject(java.io.ObjectInputStream ins) throws IOException, ClassNotFoundException {
        final int diskVersion = ins.readInt();
        ins.defaultReadObject();
        // Version 0 streams carry no offsets, so they are recomputed from offset and length.
        if (diskVersion == 0) {
            initialisePrecomputedOffsets();
        }
        // Always run, because typedValueFactory is transient and null after defaultReadObject.
        initialiseValueFactory();
    }

    /**
     * Create a generic or typed valueFactory based on the characteristic data type. Tracing to the default logger
     * the type of factory chosen on a per characteristic basies.
     */
    private void initialiseValueFactory() {
        // Only BIGDECIMAL gets the big decimal factory; a null characteristic or any other type
        // gets the generic one.
        if (characteristic != null && characteristic.getDataType() == DataType.BIGDECIMAL) {
            typedValueFactory = bigDecimalValueFactory;
        } else {
            typedValueFactory = genericValueFactory;
        }
        // Logging runs only when assertions are enabled. logFactoryType always returns true, so
        // this assertion never fails.
        assert logFactoryType();
    }

    /**
     * Trace to the default logger, the type of factory chosen on a per characteristic
     * basies.
     * @return A dummy True value to keep assert checking happy.
     */
    private boolean logFactoryType() {
        String msg = String.format(FAC_MSG, characteristic != null ? characteristic.getName() : "", typedValueFactory);
        ITrace trace = Trace.instance();
        // Trace and platform are each optional; each logs only if present.
        if (trace != null) {
            trace.logTrace(msg);
        }

        Platform platform = Platform.getPlatform();
        if (platform != null) {
            platform.getLogger().debug(this, msg);
        }
        return true;
    }
}
