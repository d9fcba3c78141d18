package com.zalmeto.eda.component.pdm.threads;

import com.zalmeto.eda.component.pdm.converters.ConversionException;
import com.zalmeto.eda.component.pdm.converters.IConverter;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The definition of a data source for which the physical data source is a wrapper around a byte[]. The byte[] is
 * represented as two parameters. The first parameter is a reference to the byte[] the data source will be wrapping; the
 * second parameter is an offset into that byte[] to where the data source should start reading and writing. By
 * implication, each byte[] will be <code>offset + dataSourceSize</code> bytes long.
 */
public class ByteArrayDefinition extends AbstractDataSourceDefinition {

    /**
     * The stream version written by writeObject is separate from this UID; older layouts are told
     * apart by that version, not by the UID.
     */
    private static final long serialVersionUID = 1L;
    /**
     * This is the parameter key for a byte[] containing data for the physical data source to read and write to. This
     * must have an associated value of type <code>byte[]</code>.
     */
    public static final String ARRAY = "ARRAY";
    /**
     * This is the parameter key for a integer offset into the byte[] <code>byte[]</code>. This must have an
     * associated value of type <code>Integer</code>.
     */
    public static final String OFFSET = "OFFSET";
    /**
     * This is the parameter key for a cache which the subclass of the PDS returned from
     * {@link #getPhysicalDataSource(Map)} may choose to use.
     */
    public static final String CACHE = "CACHE";

    /**
     * Not final because readObject may replace the array when reading a version 0 stream. Entries
     * can be null after removeCharacteristic.
     */
    private ICharacteristicDef[] characteristics;

    /**
     * The size that any byte[] wrapped by a physical data source via the physical data source returned from
     * {@link #getPhysicalDataSource(Map)}.
     */
    private final int totalSize;

    /**
     * Creates a new data source definition without children.
     *
     * @param name The name of the data source. Must not be unique.
     * @param lds The ID of the logical data source. Must be unique.
     * @param ldsName The name of the logical data source the data source represents.
     * @param totalSize The total length in bytes of the data source. Must be at least zero.
     * @param characteristics The characteristics that can be read from or written to the data source. Must not be
     *            <code>null</code>. The array and all entries must not be modified once passed to this method.
     */
    public ByteArrayDefinition(String name, int lds, String ldsName, int totalSize, ICharacteristicDef[] characteristics) {
        // The typed null selects the six-argument constructor; null children means this data
        // source has none.
        this(name, lds, ldsName, totalSize, characteristics, (ByteArrayDefinition[][]) null);
    }

    /**
     * Creates a new data source definition.
     *
     * @param name The name of the data source. Must not be unique.
     * @param lds The ID of the logical data source. Must be unique.
     * @param ldsName The name of the data source the data source represents.
     * @param totalSize The total length in bytes of the data source. Must be at least zero.
     * @param characteristics The characteristics that can be read from or written to the data source. Must not be
     *            <code>null</code>. The array and all entries must not be modified once passed to this method.
     * @param children The defintions of any child data sources. Should not be modified once passed to this method.
     *            Should be <code>null</code> if this data source has no children.
     */
    public ByteArrayDefinition(String name, int lds, String ldsName, int totalSize, ICharacteristicDef[] characteristics,
        ByteArrayDefinition[][] children) {
        super(name, lds, ldsName, children);
        this.characteristics = characteristics;
        this.totalSize = totalSize;
    }

    /**
     * Arrays.asList gives a fixed-size view backed by the field, so slots nulled by
     * removeCharacteristic show through, and set() on the list writes into this definition's
     * array.
     */
    public List<ICharacteristicDef> getCharacteristicDefs() {
        return Arrays.asList(characteristics);
    }

    @Override
    public int getCharacteristicCount() {
        // Counts every slot, including slots nulled by removeCharacteristic.
        return characteristics.length;
    }

    /**
     * This methods reads the following parameters from the specified parameters map:
     * <dl>
     * <dt>{@link #ARRAY}</dt>
     * <dd>A byte[], not <code>null</code>, that the data source should wrap.</dd>
     * <dt>{@link #OFFSET}</dt>
     * <dd>An offset into the <code>ARRAY</code> byte[] to where the data source should read and write.</dd>
     * <dt>{@link #CACHE}</dt>
     * <dd>An Object</dd>
     * </dl>
     */
    @Override
    public IRuntimePhysicalDataSource getPhysicalDataSource(Map data) {
        // A value of the wrong type fails here with ClassCastException; a missing key yields null
        // and is rejected below.
        final byte[] array = (byte[]) data.get(ARRAY);
        final Integer offset = (Integer) data.get(OFFSET);
        final Object cache = data.get(CACHE);

        // Only ARRAY and OFFSET are required; CACHE is optional. The offset is not checked against
        // the array length or against totalSize.
        if (array == null || offset == null) {
            throw new IllegalArgumentException("Incorrect parameters passed");
        }

        // Children get the same map unchanged, so each child wraps the same byte[] at the same
        // OFFSET and receives the same CACHE.
        IRuntimePhysicalDataSource[][] childPDSes = prepareChildren(data);
        // Any non-null CACHE must be a WorkingStorageDefinition.PhysicalDataSource, or the cast
        // throws ClassCastException.
        if (cache != null) {
            return new CachedPhysicalDataSource(getName(), array, offset.intValue(), characteristics,
                (WorkingStorageDefinition.PhysicalDataSource) cache, childPDSes);
        }
        return new AbstractByteArrayDataSource(getName(), array, offset.intValue(), characteristics, childPDSes);
    }

    /**
     * Uses the map passed to {@link #getPhysicalDataSource(Map)} to generate physical data sources for the child data
     * source definitions that this data source represents.
     * @param data The parameters passed to {@link #getPhysicalDataSource(Map)}.
     * @return The child physical data sources, or <code>null</code> if there are no children.
     */
    private IRuntimePhysicalDataSource[][] prepareChildren(Map data) {
        // Stays null when there are no children. Null groups and null entries stay null at the
        // same positions, so child indices match the definition's.
        IRuntimePhysicalDataSource[][] childPDSes = null;
        final IRuntimeDataSourceDefinition[][] children = getChildren();
        if (children != null) {
            final int childCount = children.length;
            childPDSes = new IRuntimePhysicalDataSource[childCount][];
            for (int i = 0; i < childCount; i++) {
                if (children[i] != null) {
                    final int length = children[i].length;
                    childPDSes[i] = new IRuntimePhysicalDataSource[length];
                    for (int j = 0; j < length; j++) {
                        if (children[i][j] != null) {
                            childPDSes[i][j] = children[i][j].getPhysicalDataSource(data);
                        }
                    }
                }
            }
        }
        return childPDSes;
    }

    /**
     * Not checked against any wrapped array; callers size the array as offset + this value.
     */
    public int getDataSourceSize() {
        return totalSize;
    }

    /**
     * Result is indexed like characteristics. A slot removed by removeCharacteristic yields a null
     * converter rather than shifting later entries.
     */
    public IConverter[] getConverters() {
        IConverter[] converters = new IConverter[characteristics.length];
        for (int i = 0; i < characteristics.length; i++) {
            ICharacteristicDef charDef = characteristics[i];
            if (charDef != null) {
                converters[i] = charDef.getConverter();
            }
        }
        return converters;
    }

    /**
     * Nulls the slot instead of shrinking the array, so the indices of the other characteristics
     * stay the same. The array is the one the constructor received, so the caller sees the change.
     */
    public void removeCharacteristic(int index) {
        characteristics[index] = null;
    }

    /**
     * @serialData Writes the object version followed by default data.
     * @param outs The stream to serialise the object to.
     * @throws IOException If there is a problem writing the stream.
     */
    private void writeObject(ObjectOutputStream outs) throws IOException {
        // Version 1 goes first so readObject can read it before the default fields; the two
        // methods must keep this order.
        outs.writeInt(1);
        outs.defaultWriteObject();
    }

    /**
     * Reads the object version and default data. Streams of version 0 have their characteristic definitions
     * replaced by equivalent {@link DefaultCharacteristicDef} instances.
     *
     * @param ins The stream to read field data from.
     * @throws IOException When errors occur when reading the stream.
     * @throws ClassNotFoundException If a class of a serialised object cannot be found.
     */
    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // Must be read before defaultReadObject, mirroring the write order.
        int diskVersion = ins.readInt();
        ins.defaultReadObject();
        // In version 0 streams the entries were CharacteristicDef instances, whose read and write
        // methods always throw. They are rebuilt as DefaultCharacteristicDef through the
        // package-private constructor that takes the multiplier as is. The public constructor
        // would raise 10 to it again: 100 would become 10^100.
        if (diskVersion == 0) {
            ICharacteristicDef[] chars = new ICharacteristicDef[characteristics.length];
            for (int i = 0; i < characteristics.length; i++) {
                ICharacteristicDef characteristic = characteristics[i];
                chars[i] = new DefaultCharacteristicDef(characteristic.getOffset(), characteristic.getLength(),
                    characteristic.getPrecisionMultiplier(), characteristic.getPhysicalNameArraySizeMap(),
                    characteristic.getCharacteristic(), characteristic.getConverter());
            }
            // Replaces the whole array, so lists earlier returned by getCharacteristicDefs do not
            // exist yet for this instance; only the rebuilt array is used afterwards.
            characteristics = chars;
        }
    }

    /**
     * A data holder representing how a characteristic is mapped onto the byte[] of a data source. All values are
     * references mapped from the metadata and so must not be modified.
     */
    public static class CharacteristicDef implements ICharacteristicDef,Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Shared message for every data access method below; this class only carries layout data.
         */
        private static final String THIS_OPERATION_IS_NOT_SUPPORTED_BY_THIS_CLASS = "This operation is not supported by this class.";

        protected int offset;
        protected int length;
        protected long precisionMultiplier;
        protected Map<String, Integer> phyNameArraySizeMap;
        protected IConverter converter;

        // For reverse mapping to LDM
        protected IRuntimeCharacteristic characteristic;

        public CharacteristicDef(int offset, int length, int precision,
                Map<String, Integer> phyNameArraySizeMap, IRuntimeCharacteristic characteristic, IConverter converter) {
            this.offset = offset;
            this.length = length;
            // Precision is an exponent: precision 2 gives a multiplier of 100. Negative precision
            // truncates to 0 (10^-1 = 0.1 becomes 0), and precision 19 or more saturates at
            // Long.MAX_VALUE.
            this.precisionMultiplier = (long)Math.pow(10, precision);
            this.phyNameArraySizeMap = phyNameArraySizeMap;
            this.characteristic = characteristic;
            this.converter = converter;
        }

        @Override
        public IRuntimeCharacteristic getCharacteristic() {
            return characteristic;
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
        public void write(byte[] data, int offset, int index, ISMValue value, ISMValueFactory valueFactory)
            throws ConversionException {
            // All read, write and null checks throw here. Byte access goes through
            // DefaultCharacteristicDef, which readObject of the enclosing class substitutes for
            // these instances.
            throw new UnsupportedOperationException(THIS_OPERATION_IS_NOT_SUPPORTED_BY_THIS_CLASS);
        }

        @Override
        public void write(byte[] data, int offset, int startIndex, int endIndex, ISMValue[] values,
            ISMValueFactory valueFactory) throws ConversionException {
            throw new UnsupportedOperationException(THIS_OPERATION_IS_NOT_SUPPORTED_BY_THIS_CLASS);
        }

        @Override
        public void write(byte[] data, int offset, int startIndex, int endIndex, ISMValue value,
            ISMValueFactory valueFactory) throws ConversionException {
            throw new UnsupportedOperationException(THIS_OPERATION_IS_NOT_SUPPORTED_BY_THIS_CLASS);
        }

        @Override
        public ISMValue read(byte[] data, int offset, int index, ISMValueFactory valueFactory)
            throws ConversionException {
            throw new UnsupportedOperationException(THIS_OPERATION_IS_NOT_SUPPORTED_BY_THIS_CLASS);
        }

        @Override
        public ISMValue[] read(byte[] data, int offset, int startIndex, int endIndex, ISMValueFactory valueFactory)
            throws ConversionException {
            throw new UnsupportedOperationException(THIS_OPERATION_IS_NOT_SUPPORTED_BY_THIS_CLASS);
        }

        @Override
        public boolean isNull(byte[] data, int offset, int index) throws ConversionException {
            throw new UnsupportedOperationException(THIS_OPERATION_IS_NOT_SUPPORTED_BY_THIS_CLASS);
        }

        @Override
        public boolean isValid(byte[] data, int offset, int index) {
            throw new UnsupportedOperationException(THIS_OPERATION_IS_NOT_SUPPORTED_BY_THIS_CLASS);
        }

        /**
         * @serialData Writes the object version followed by default data.
         * @param outs The stream to serialise the object to.
         * @throws IOException If there is a problem writing the stream.
         */
        private void writeObject(java.io.ObjectOutputStream outs) throws IOException {
            // Writes version 0 ahead of the default fields; readObject must consume it first.
            outs.writeInt(0);
            outs.defaultWriteObject();
        }

        /**
         * Reads and discards the object version, then reads the default data.
         *
         * @param ins The stream to read field data from.
         * @throws IOException When errors occur when reading the stream.
         */
        private void readObject(java.io.ObjectInputStream ins) throws IOException, ClassNotFoundException {
            // The version is discarded but must still be read to keep the stream aligned for
            // defaultReadObject.
            ins.readInt();
            ins.defaultReadObject();
        }
    }

    /**
     * A specialised class acting as a cache for an underlying data source.
     */
    private class CachedPhysicalDataSource extends AbstractByteArrayDataSource {

        /**
         * A non-static inner class, so each instance also holds a reference to the
         * ByteArrayDefinition that created it.
         */
        private static final long serialVersionUID = -5673733001075577904L;
        /**
         * The cache this PDS represents.
         */
        private WorkingStorageDefinition.PhysicalDataSource cache;

        /**
         * Creates a new physical data source around another with a cache for the returned values.
         *
         * @param name The name of the physical data source. Must not be unique.
         * @param data The byte[] the data source should read from/write to.
         * @param offset The offset into <code>data</code> where the data source data starts.
         * @param characteristicDefs The definitions of the characteristics that can be read and written by this data
         *            source. The elements must not be <code>null</code>. Must not be modified once plased to this
         *            method.
         * @param cache The cache to store cached values in.
         * @param children The data source definitions that are children of this data source. May be
         *            <code>null</code>.
         */
        CachedPhysicalDataSource(String name, byte[] data, int offset, ICharacteristicDef[] characteristicDefs,
            WorkingStorageDefinition.PhysicalDataSource cache, IRuntimePhysicalDataSource[][] children) {
            super(name, data, offset, characteristicDefs, children);
            this.cache = cache;
        }

        /**
         * Get a single value form the underlying data source and set it into the cache.
         */
        @Override
        public ISMValue getValue(int characteristic, int index, ISMValueFactory valueFactory) throws ValueIOException {
            // A null from the cache counts as a miss. The value is then read from the byte array,
            // stored in the cache, and the value read is returned.
            ISMValue cached = cache.getValueDirect(characteristic, index);
            if (cached == null) {
                cached = super.getValue(characteristic, index, valueFactory);
                // Set the value in the cache in case it is converted
                cache.setValue(characteristic, index, cached, valueFactory);
            }
            return cached;
        }

        @Override
        public ISMValue[] getValues(int characteristic, int startIndex, int endIndex, ISMValueFactory valueFactory)
            throws ValueIOException {
            // Position i of the cached array stands for index startIndex + i. Misses are filled in
            // that same array one at a time, and the array is returned.
            ISMValue[] cached = cache.getValuesDirect(characteristic, startIndex, endIndex);
            // Do not use System.arrayCopy as we want to grab the cached value
            // if the cache converted it on grab
            for (int index = 0; index < cached.length; index++) {
                ISMValue cachedValue = cached[index];
                if (cachedValue == null) {
                    cachedValue = super.getValue(characteristic, startIndex + index, valueFactory);
                    // Set the value in the cache in case it is converted
                    cache.setValue(characteristic, startIndex + index, cachedValue, valueFactory);
                    cached[index] = cachedValue;
                }
            }
            return cached;
        }

        /** Write a values to both the cache and underlying data. */
        @Override
        public void setValue(int characteristic, int index, ISMValue value, ISMValueFactory valueFactory)
            throws ValueIOException {
            // The byte array is written before the cache. If that write throws, the cache keeps
            // its old value and never holds one the byte array lacks.
            super.setValue(characteristic, index, value, valueFactory);
            cache.setValue(characteristic, index, value, valueFactory);
        }

        /** Write a sequence of values to both the cache and underlying data. */
        @Override
        public void setValues(int characteristic, int startIndex, int endIndex, ISMValue[] values,
            ISMValueFactory valueFactory) throws ValueIOException {
            // Same order as the single-value form: byte array first, cache only after it succeeds.
            super.setValues(characteristic, startIndex, endIndex, values, valueFactory);
            cache.setValues(characteristic, startIndex, endIndex, values, valueFactory);
        }

        /**
         * Write a sequence of values from a single value to both the cache and underlying data.
         */
        @Override
        public void setValues(int characteristic, int startIndex, int endIndex, ISMValue value,
            ISMValueFactory valueFactory) throws ValueIOException {
            // Same order as the other setters: the byte array is filled across the range first,
            // then the cache.
            super.setValues(characteristic, startIndex, endIndex, value, valueFactory);
            cache.setValues(characteristic, startIndex, endIndex, value, valueFactory);
        }

    }
}
