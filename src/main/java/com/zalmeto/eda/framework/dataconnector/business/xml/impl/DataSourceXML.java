package com.zalmeto.eda.framework.dataconnector.business.xml.impl;

import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IFrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.xml.IXMLFileReader;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.DataSourceException;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.DataSourceHelper;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.DataSourceType;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IDataSource;
import com.zalmeto.eda.security.util.FileUtilities;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Data source whose characteristics are read from an XML definition file.
 *
 */
public class DataSourceXML implements IDataSource {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataSourceXML.class);

    // parsedParams Should contain the parsed parameters
    private Map<String, String> parsedParams;

    private Set<String> xmlCharNames;

    /**
     * Not supported for this data source.
     * @param parameters ignored
     * @return always false
     */
    @Override
    public boolean init(String[] parameters) {
        // The array form is not supported here and never loads characteristics; only init(String)
        // does.
        return false;
    }

    /**
     * Initialise the data source.
     *
     * @param parameters  PayloadBuilder source client data parameters
     * @return true on success or false on error.
     */
    @Override
    public boolean init(String parameters) {
        // Null or empty parameters return false without consulting the registry, so
        // getCharacteristics stays empty.
        if (parameters != null && !"".equals(parameters))  {
            // parse the params
            parsedParams = DataSourceHelper.parseDataLocation(parameters);
            // The xml key names the definition file. XMLRecordReader later reads the same key
            // through getParsedParams.
            String xml = parsedParams.get(ParamKeys.xml.name());

            // get the XML file reader service from the registry and use this to parse the xml definition file.
            IFrameworkRegistry ifr = FrameworkRegistry.instance();
            IXMLFileReader fileReader = ifr.getFrameworkService(IXMLFileReader.class);
            File xmlFile = FileUtilities.createFile(xml);
            return parseXMLFile(fileReader, xmlFile);
        }
        return false;
    }

    /**
     * Returns true only when the reader yields a name set. Read and parse failures are logged with
     * the file path and return false, and any names from an earlier successful init are kept.
     */
    private boolean parseXMLFile(IXMLFileReader fileReader, File xml) {
        // parse the xml structure defined in the xml file.
        try {
            xmlCharNames = fileReader.parseFile(xml);
            return true;
        } catch (IOException e) {
            LOGGER.error(LoggerUtilities.getMessage("Problem reading XML file: {} {}",
                    new Object[]{xml.getAbsolutePath(), e}));
        } catch (SAXException e) {
            LOGGER.error(LoggerUtilities.getMessage("Problem parsing XML file: {} {}",
                    new Object[]{xml.getAbsolutePath(), e}));
        }
        return false;
    }

    @Override
    public String getType() {
        return DataSourceType.XML.name();
    }

    @Override
    public String[] getCharacteristics() {
        // return the characteristic names read from the definition file, or none if not initialised
        String[] characteristics;
        // Before a successful init this returns an empty array rather than null, so callers can
        // iterate without a check.
        if (xmlCharNames == null) {
            characteristics = new String[0];
        } else {
            // The order follows the set's iteration order, and XMLRecordReader uses this array as
            // the column order of every record.
            characteristics = xmlCharNames.toArray(new String[xmlCharNames.size()]);
        }
        return characteristics;
    }

    @Override
    public DataTypeName getCharacteristicTypeName(String characteristic) {
        // Types are not derived from the XML definition; this is always null.
        return null;
    }

    @Override
    public int getCharacteristicLength(String characteristic) {
        // Lengths are not derived from the XML definition; this is always -1.
        return -1;
    }

    @Override
    public boolean negotiate(ILDSCharacteristic[] characteristics) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int fetch(long start, int length, String[] values) throws DataSourceException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Map<String, String> getParsedParams() {
        // Null until init(String) has been called with non-empty parameters.
        return this.parsedParams;
    }

}
