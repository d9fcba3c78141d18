package com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;

import java.util.Map;

/**
 * Implemented by consumers. createPhysicalItemsList reads getCharacteristics, the type name and
 * the length, and treats a length of 0 as unknown.
 */
@ConsumerType
public interface IDataSource {

    // These are the keys used by the input and output channels.
    // Exposed here to be used by the configurators and elsewhere.
    @SuppressWarnings("javadoc")
    public enum ParamKeys {
        /**
         * The constant names are the literal parameter keys, so name() gives the text as written,
         * e.g. "csv" in "csv=1.csv". Renaming a constant changes its key, and lower case is kept
         * so the key matches the parameter strings. The keys are shared by the input and output
         * channels and by the configurators.
         */
        type, csv, esv, xml, hasHeader
    }

    /**
     * Initialise a data source using an array of String parameters of name value pairs like csv=1.csv
     * 
     * @param params
     *            the parameters to apply
     * @return {@code true} if successfully initialised, otherwise {@code false}.
     * @deprecated Use {@link #init(String)}, which takes all parameters grouped into a single string.
     */
    @Deprecated
    boolean init(String[] params);

    /**
     * Initialise a data source using a single string parameter in the format of semi colon separated name value pairs
     * e.g. param1=value1;param2=value2;....;param_n=value_n
     * 
     * @param params
     *            the parameters to apply in semi colon separated name value pairs.
     * @return {@code true} if successfully initialised, otherwise {@code false}.
     */
    boolean init(String params);

    /**
     * @return the type of the data source as a string
     */
    String getType();

    /**
     * @return the physical item names we're providing.
     */
    String[] getCharacteristics();

    /**
     * @param name
     *            the name of item we want the information for.
     * @return the datatype
     */
    DataTypeName getCharacteristicTypeName(String name);

    /**
     * @param name
     *            the name of item we want the information for.
     * @return the length, otherwise {@code 0} if unknown.
     */
    int getCharacteristicLength(String name);

    /**
     * @param characteristics
     *            the LDS characteristics we want to negotiate.
     * @return {@code true} if {@code getCharacteristics} will return the required characteristics.
     */
    boolean negotiate(ILDSCharacteristic[] characteristics);

    /**
     * @param lowIndex
     *            starting index
     * @param count
     *            number of records to fetch
     * @param items
     *            the array to fetch into
     * @return actual number of records fetched.
     * @throws DataSourceException
     */
    @SuppressWarnings("nls")
    int fetch(long lowIndex, int count, String[] items) throws DataSourceException;

    /**
     * @return the parsed parameters or an empty map. Empty if no parameters are required for this data source. Some may not recognise some of their parameters.
     */
    Map<String, String> getParsedParams();
}
