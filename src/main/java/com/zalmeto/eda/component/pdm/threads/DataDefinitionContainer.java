package com.zalmeto.eda.component.pdm.threads;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Contains data source definitions that have their names.
 */
public final class DataDefinitionContainer implements Serializable {

    /**
     * Do not change this value.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The index type for byte array data source definitions
     */
    public static final int BYTE_ARRAY_DATA_SOURCE_DEFINITION = 1;

    /**
     * The index type for java data source definitions
     */
    public static final int JAVA_DATA_SOURCE_DEFINITION = 2;

    /**
     * Length in characters of the padded names of a byte array data source definition. The existing date data source name
     * will be made up to be of this length.
     */
    private static final int BYTE_DATA_SOURCE_NAME_SIZE = 8;
    /**
     * Cache of padding strings that may be applied to names. There is one padding string per integer in the array, each
     * of which are an amount of spaces equal to their index in the array.
     */
    private static final String[] PADDING = new String[BYTE_DATA_SOURCE_NAME_SIZE + 1];
    /**
     * Initializes the padding values.
     */
    static {
        // PADDING[i] holds i spaces: index 0 is empty and index 8 holds eight spaces.
        StringBuilder padding = new StringBuilder();
        for (int i = 0; i < PADDING.length; i++) {
            PADDING[i] = padding.toString();
            padding.append(" ");
        }
    }

    /**
     * Sized 3 so the type constants 1 and 2 index it directly; slot 0 is never set.
     */
    private Map[] pdsTypeMaps = new Map[3];
    /**
     * Transient; rebuilt by setPDSMap and by readObject, never serialised.
     */
    private transient Map[] paddedPdsTypeMaps = new Map[3];

    /**
     * Add a Map of data source definitions of a given type to the Container.
     *
     * @param type The type of PDS defs in the Map
     * @param map The Map containing the PDS defs
     */
    public void setPDSMap(int type, Map map) {
        // Only the two type constants are accepted; any other value, including 0, is rejected.
        if (type != BYTE_ARRAY_DATA_SOURCE_DEFINITION && type != JAVA_DATA_SOURCE_DEFINITION) {
            throw new IllegalArgumentException("Type not supported.");
        } else if (map == null) {
            throw new IllegalArgumentException("Cannot add a null map.");
        }
        pdsTypeMaps[type] = map;
        // Padded maps are a snapshot. Later changes to the passed map show in getPDS but not in
        // getPDSFromPaddedName until the next setPDSMap.
        buildPaddedPdsTypeMaps();
    }

    /**
     * @param type The type of data source definition.
     * @param name The name of the data source definition required
     * @return The data source definition with the given name or <code>null</code> if it is not present.
     */
    public IRuntimeDataSourceDefinition getPDS(int type, String name) {
        // A type outside 0 to 2 throws ArrayIndexOutOfBoundsException; type 0 always returns null.
        return pdsTypeMaps[type] != null ? (IRuntimeDataSourceDefinition) pdsTypeMaps[type].get(name) : null;
    }

    /**
     * Checks for a data source definition using the name passed with spaces appended of the passed in name is less
     * than maximum padded name size.
     *
     * @param type The type of data source definition.
     * @param name The name of the data source definition required
     * @return The data source definition with the given padded name or <code>null</code> if it is not present.
     */
    public IRuntimeDataSourceDefinition getPDSFromPaddedName(int type, String name) {
        return paddedPdsTypeMaps[type] != null ? (IRuntimeDataSourceDefinition) paddedPdsTypeMaps[type].get(name)
            : null;
    }

    /**
     * @param type The type of PDS defs required.
     * @return A Collection of the requested data source definitions registered with the container. This will be
     *         <code>null</code> if none of this type are available.
     */
    public Collection getPDSCollection(final int type) {
        if (pdsTypeMaps[type] != null) {
            return pdsTypeMaps[type].values();
        }
        return null;
    }

    /**
     * @serialData Writes the object version followed by default data.
     * @param outs The stream to serialise the object to.
     * @throws IOException If there is a problem writing the stream.
     */
    private void writeObject(java.io.ObjectOutputStream outs) throws IOException {
        // Version 0 is written ahead of the default fields and is read back and discarded by
        // readObject.
        outs.writeInt(0);
        outs.defaultWriteObject();
    }

    /**
     * Reads and discards the object version, reads the default data and rebuilds the padded name maps.
     *
     * @param ins The stream to read field data from.
     * @throws IOException When errors occur when reading the stream.
     * @throws ClassNotFoundException If a class of a serialised object cannot be found.
     */
    private void readObject(java.io.ObjectInputStream ins) throws IOException, ClassNotFoundException {
        ins.readInt();
        ins.defaultReadObject();
        // The padded maps are transient, so they must be rebuilt after the default fields are
        // restored.
        buildPaddedPdsTypeMaps();
    }

    /**
     * Populate paddedPdsTypeMaps Map.
     */
    private void buildPaddedPdsTypeMaps() {
        paddedPdsTypeMaps = new Map[3];
        Map pdsTypeMap = pdsTypeMaps[BYTE_ARRAY_DATA_SOURCE_DEFINITION];
        if (pdsTypeMap != null) {
            Map paddedPdsTypeMap = new HashMap<String, IRuntimeDataSourceDefinition>();
            for (Iterator iterator = pdsTypeMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                IRuntimeDataSourceDefinition def = (IRuntimeDataSourceDefinition) entry.getValue();
                // Names shorter than 8 are padded to 8: "AB" gets index 6, giving "AB" plus six
                // spaces. A name of length 8 is unchanged. A name longer than 8 gives a negative
                // index and throws ArrayIndexOutOfBoundsException.
                int paddingIndex = BYTE_DATA_SOURCE_NAME_SIZE - def.getName().length();
                // Keys come from def.getName(), not from the map's own key.
                String paddedName = def.getName() + PADDING[paddingIndex];
                paddedPdsTypeMap.put(paddedName, def);
            }
            paddedPdsTypeMaps[BYTE_ARRAY_DATA_SOURCE_DEFINITION] = paddedPdsTypeMap;
        }
        pdsTypeMap = pdsTypeMaps[JAVA_DATA_SOURCE_DEFINITION];
        if (pdsTypeMap != null) {
            // Java definitions are copied without padding, so they can be looked up here only by
            // their exact names.
            paddedPdsTypeMaps[JAVA_DATA_SOURCE_DEFINITION] = new HashMap<String, IRuntimeDataSourceDefinition>(
                pdsTypeMap);
        }
    }
}
