/*
 * Turns a data-source description string into a header record reader. The type is cut out of the
 * string using separator tokens from a resource bundle. CSV then opens the file named in the
 * string and picks a header-based or column-list-based reader, XML gets an XML reader, and any
 * other type is treated as a database source. The map overload first writes its parameters back
 * into the same string format, so the parsing and rebuilding code must use the same bundle tokens.
 */
package com.zalmeto.eda.framework.dataconnector.business.datasource.impl;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.dataconnector.business.csv.impl.CSVFactory;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVConfig;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.DataSourceType;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IDataSource;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IHeaderRecordReader;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IHeaderRecordReaderFactory;
import com.zalmeto.eda.framework.dataconnector.business.db.impl.DBRecordReader;
import com.zalmeto.eda.framework.dataconnector.business.xml.impl.XMLRecordReader;
import com.zalmeto.eda.framework.errorhandling.interfaces.logging.ExpLogger;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * A factory for IHeaderReader. <br>
 * <br>
 * <b>Example:</b><br>
 *
 * <pre>
 * //---------------------------------------------<br>
 * // software entry process</br>
 * //in args = {-type CSV;-filePath E:/test/MyCsvSample.txt;} <br>
 * //in args = {-type CSV;-filePath E:/test/MyCsvSample.txt;} <br>
 * //---------------------------------------------<br>
 * HeaderRecordReaderFactory.makeRecordReader(args[0]);
 * </pre>
 */
@ProviderType
public class HeaderRecordReaderFactory implements IHeaderRecordReaderFactory {
    /**
     * The bundle is loaded from this package with this class's class loader when the class is
     * initialised; a missing bundle or key makes getBundle or getString throw, so the class fails
     * to load.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(HeaderRecordReaderFactory.class.getPackage().getName() + ".Bundle",
                    Locale.getDefault(), HeaderRecordReaderFactory.class.getClassLoader());
    private static final String TYPE = RESOURCE_BUNDLE.getString("DataSourceInfo.type");
    private static final String SEMICOLON = RESOURCE_BUNDLE.getString("DataSourceInfo.semicolon");
    private static final String EQUAL = RESOURCE_BUNDLE.getString("DataSourceInfo.equal");
    private static final String CSV_PATH = RESOURCE_BUNDLE.getString("DataSourceInfo.csv");
    private static final String CSV_TYPE_NAME = "CSV";
    /**
     * The bundle's CSV and DATABASE texts are the spellings accepted in the input, and
     * getInputDataSourceType maps them to these enum constant names.
     */
    private static final String CSV_TYPE = RESOURCE_BUNDLE.getString("CSV");
    private static final String DATABASE_TYPE_NAME = "DATABASE";
    private static final String DATABASE_TYPE = RESOURCE_BUNDLE.getString("DATABASE");
    private static final ExpLogger LOGGER = new ExpLogger(HeaderRecordReaderFactory.class);

    
    /* (non-Javadoc)
	 * @see com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IHeaderRecordReaderFactory#makeRecordReader(java.lang.String)
     */
    @Override
	public IHeaderRecordReader makeRecordReader(final String inputDataSourceInfo) {
        // Stays null when the CSV file cannot be found or opened, because that failure is only
        // logged.
        IHeaderRecordReader reader = null;

        // Anything not recognised as CSV or XML, a database type included, reaches the final else
        // branch.
        final DataSourceType type = getInputDataSourceType(inputDataSourceInfo);

        if ( type == DataSourceType.CSV ) {
            
        	final IDataSource csvSource = DataSourceFactory.getInstance()
                    .createDataSource(DataSourceType.CSV);
            csvSource.init(inputDataSourceInfo);
            final Map<String, String> parsedParams = csvSource.getParsedParams();
            // Boolean.valueOf yields false for a missing key or any text other than "true" in any
            // case, so a missing hasHeader means no header row.
            final Boolean hasHeader = Boolean.valueOf(parsedParams
                    .get(IDataSource.ParamKeys.hasHeader.name()));
            final ICSVConfig config = CSVFactory.getInstance().createCSVConfig();
            config.setTrimValue(false);
            FileInputStream fis;

            try {
                // The file is located by re-scanning the raw string, not from the parsed
                // parameters.
                final File csvFile = HeaderRecordReaderFactory.getInputCSVFile(inputDataSourceInfo);
                if ( csvFile == null ) {
                    throw new IOException("No CSV file path found in data source info");
                }
                fis = new FileInputStream(csvFile);
                final InputStream in = new BufferedInputStream(fis);
                // With a header row the column names come from the file itself; otherwise they
                // come from the CSV source's characteristics and are passed to the ESV reader.
                if ( hasHeader ) {

                    reader = CSVFactory.getInstance().createCSVHeaderReader(in, config);

                } else {
                    final String[] characteristics = csvSource.getCharacteristics();
                    reader = CSVFactory.getInstance().createESVHeaderReader(in, config,
                            characteristics);
                }
            } catch (final IOException ex) {
                // Only the message is logged, and null is returned to the caller.
                HeaderRecordReaderFactory.LOGGER.error(ex.getLocalizedMessage());
            }
        } else if ( type == DataSourceType.XML ) {
            
        	final IDataSource xmlSource = DataSourceFactory.getInstance()
                    .createDataSource(DataSourceType.XML);
            xmlSource.init(inputDataSourceInfo);
            reader = new XMLRecordReader(xmlSource);

        } else { // assume database
         
        	final IDataSource dbSource = DataSourceFactory.getInstance()
                    .createDataSource(DataSourceType.DATABASE);
            dbSource.init(inputDataSourceInfo);
            reader = new DBRecordReader(dbSource);
        }

        return reader;
    }

    private static DataSourceType getInputDataSourceType(final String inputDataSourceInfo) {
        // CSV is returned whenever no type is found or the found text matches no DataSourceType.
        DataSourceType dsType = DataSourceType.CSV; // Default

        String type = "";
        final int typeIndex = inputDataSourceInfo.indexOf(HeaderRecordReaderFactory.TYPE);
        // This is the first SEMICOLON anywhere in the string, so the type must come before any
        // other parameter. For example, with TYPE at index 0 and the first SEMICOLON at index 9,
        // the type is the text between the end of TYPE and index 9.
        final int typeSemicolonIndex = inputDataSourceInfo.indexOf(HeaderRecordReaderFactory.SEMICOLON);

        if ( typeIndex > -1 && typeSemicolonIndex > -1 ) {

            type = inputDataSourceInfo.substring(typeIndex + HeaderRecordReaderFactory.TYPE.length(), typeSemicolonIndex);
        }

        // A type equal to the bundle's DATABASE or CSV text becomes the enum name. Any other text
        // goes to getDataSourceType unchanged, so an enum name such as XML still works.
        if ( !type.isEmpty() ) {
            // Convert supplied type to a DATABASE_TYPE_NAME or CSV_TYPE_NAME
            // if it matches those names:
            if ( type.compareTo(HeaderRecordReaderFactory.DATABASE_TYPE) == 0 ) {

                type = HeaderRecordReaderFactory.DATABASE_TYPE_NAME;

            } else if ( type.compareTo(HeaderRecordReaderFactory.CSV_TYPE) == 0 ) {

                type = HeaderRecordReaderFactory.CSV_TYPE_NAME;
            }

            final DataSourceType readType = DataSourceType.getDataSourceType(type);

            if (readType != null) {

                dsType = readType;
            }
        }

        return dsType;
    }

    /*
     * This is a suboptimal solution because it will be affected 
     * by the number of the parameters specified
     */
    static File getInputCSVFile(final String inputDataSourceInfo) {
        
        File ret = null;
        // Indexes are found in a lower-cased copy, but the path is cut from the original string so
        // that its case is kept.
        String inputDataLocation = inputDataSourceInfo.toLowerCase();
        final int typeIndex = inputDataLocation.indexOf(HeaderRecordReaderFactory.TYPE);
        final int typeSemicolonIndex = inputDataLocation.indexOf(HeaderRecordReaderFactory.SEMICOLON);

        if ( typeIndex > -1 && typeSemicolonIndex > -1 ) {
            
            final String type = inputDataLocation.substring(typeIndex + HeaderRecordReaderFactory.TYPE.length(),
                    typeSemicolonIndex);
            
            // The path is read from the parameter whose key is the extracted type text followed by
            // EQUAL. The type is taken from the lower-cased copy, so that key is matched in lower
            // case.
            int start = inputDataLocation.indexOf(type + HeaderRecordReaderFactory.EQUAL);
            
            if ( start > -1 ) {
                
                start = start + (type + HeaderRecordReaderFactory.EQUAL).length();

                final int end = inputDataLocation.indexOf(HeaderRecordReaderFactory.SEMICOLON, start);
                
                // With no SEMICOLON after the value, the path runs to the end of the string.
                if ( -1 == end ) {
                    inputDataLocation = inputDataSourceInfo.substring(start);
                    
                    ret = FileUtilities.createFile(inputDataLocation);

                } else {
                    inputDataLocation = inputDataSourceInfo.substring(start, end);
                    
                    ret = FileUtilities.createFile(inputDataLocation);
                }

                try {

                    // If canonicalisation fails, the error is logged and the file built from the
                    // raw path is returned.
                    ret = ret.getCanonicalFile();

                } catch (final IOException ioex) {

                    HeaderRecordReaderFactory.LOGGER.error(ioex.getLocalizedMessage());
                }
            }
        }

        return ret;
    }

    /* (non-Javadoc)
	 * @see com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IHeaderRecordReaderFactory#makeRecordReader(java.util.Map)
     */
    @Override
	public IHeaderRecordReader makeRecordReader(final Map<String, String> inputDataSourceParams) {

        // Rebuilding the string lets both overloads share the same parsing and type detection.
        return this.makeRecordReader(this.reconstituteDataSourceInfo(inputDataSourceParams));
    }

    /**
     * Rebuilds the data source info string from the given parameters.
     *
     * @param inputDataSourceParams the data source parameters
     * @return the data source info string
     */
    private String reconstituteDataSourceInfo(final Map<String, String> inputDataSourceParams) {

        final StringBuilder builder = new StringBuilder();

        // type
        String typeLookup = HeaderRecordReaderFactory.TYPE.substring(0,
                HeaderRecordReaderFactory.TYPE.length() - 1);
        // The lookup key is TYPE without its last character. The type is written first so that the
        // first SEMICOLON ends its value, as getInputDataSourceType expects.
        builder.append(HeaderRecordReaderFactory.TYPE).append(inputDataSourceParams.get(typeLookup))
                .append(HeaderRecordReaderFactory.SEMICOLON);

        // filePath
        builder.append(HeaderRecordReaderFactory.CSV_PATH).append(HeaderRecordReaderFactory.EQUAL)
                .append(inputDataSourceParams.get(HeaderRecordReaderFactory.CSV_PATH))
                .append(HeaderRecordReaderFactory.SEMICOLON);

        // hasHeader
        final String hasHeaderKey = IDataSource.ParamKeys.hasHeader.name();
        // The file path entry is always written, and a missing value is appended as the text
        // "null". The hasHeader and esv entries are written only when present.
        final String header = inputDataSourceParams.get(hasHeaderKey);

        if ( header != null ) {

            builder.append(hasHeaderKey).append(HeaderRecordReaderFactory.EQUAL).append(header)
                    .append(HeaderRecordReaderFactory.SEMICOLON);

        }
        // esv values
        final String esvKey = IDataSource.ParamKeys.esv.name();
        // The esv value is copied unchanged, so the CSV source sees the same text it would find in
        // a hand-written description string.
        final String esv = inputDataSourceParams.get(esvKey);
        if ( esv != null ) {
            builder.append(esvKey).append(HeaderRecordReaderFactory.EQUAL).append(esv)
                    .append(HeaderRecordReaderFactory.SEMICOLON);
        }

        // Each entry ends in SEMICOLON, so getInputCSVFile always finds a terminating SEMICOLON
        // after the path value.
        return builder.toString();
    }

}
