/*
 * Reads tabular data from a CSV file, with its column metadata taken either from a companion ESV
 * file or from the CSV header line. An init call must come first. It checks the parameters and the
 * file, then fills the column names, type and length maps, the file handle and the parser config.
 * Errors go to lastErrors rather than being thrown. negotiate can then map the requested
 * characteristics onto column positions. fetch reopens the file on each call and copies a window
 * of rows into a flat caller-supplied array, using the negotiated positions when they are set and
 * the leading columns otherwise.
 */
package com.zalmeto.eda.framework.dataconnector.business.csv.impl;

import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IDataType;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVConfig;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVDataSource;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVFactory;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVHeaderReader;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVReader;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.DataSourceException;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.DataSourceHelper;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.DataSourceType;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IDataSource;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * The DataSource class for CSV files. 
 */
@SuppressWarnings("deprecation")
public class DataSourceCSV implements ICSVDataSource {

    /**
    * List containing error messages
    */
    List<String> lastErrors = new ArrayList<>();

    /**
     * A boolean that is set true if a valid CSV is initialized
     */
    public boolean valid = false;

    /**
     * The CSV file
     */
    private File csvFile;

    /**
     * Column name to data type, filled from the TYPE row of an ESV file; it is replaced by null
     * when that row cannot be converted.
     */
    private Map<String, DataTypeName> mapChar2Type = new HashMap<>();

    /**
     * Column name to declared length, filled from the LENGTH row of an ESV file; null after a
     * failed conversion.
     */
    private Map<String, Integer> mapChar2Length = new HashMap<>();

    /**
     * If not null, this array contains the indices into the CSV file for the characteristic at a given index.
     */
    private int[] negotiatedIndices; 

    /**
    * List containing names for characteristics in the ESV file
    */
    private List<String> esvCharNames;

    /**
     * Parser settings kept after a successful init and reused by every fetch; fetch may change its
     * trim flag for the duration of a call.
     */
    private ICSVConfig csvConfig;

    // parsedParams gets initialised in the init(String parameters) API
    private Map<String, String> parsedParams = null;

    /**
     * Localised messages; each KEY_ constant below is looked up here and the resulting text is
     * appended to lastErrors.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(DataSourceCSV.class.getPackage().getName() + ".Bundle", Locale.getDefault(), DataSourceCSV.class.getClassLoader());

    /**
     * Quote and delimiter used by init(String), which takes no such values from its location
     * string.
     */
    private static final String DEFAULT_QUOTE = "\"";
    private static final String DEFAULT_DELIMITER = ",";

    /**
     * Message keys, one per validation failure in init and processHeader.
     */
    private static final String KEY_INV_PARAM_COUNT = "INV_PARAM_COUNT";
    private static final String KEY_INV_CSV_FILE = "INV_CSV_FILE";
    private static final String KEY_INV_NETWORK_CSV_FILE_LOCATION = "INV_NETWORK_CSV_FILE_LOC";
    private static final String KEY_INV_NO_META_DATA = "INV_NO_META_DATA";
    private static final String KEY_INV_ESV_FILE = "INV_ESV_FILE";
    private static final String KEY_INV_CSV_HEADER = "INV_CSV_HEADER";
    private static final String KEY_INV_NAME_LISTS = "INV_NAME_LISTS";
    private static final String KEY_INV_CSV_NO_HEADER = "INV_CSV_NO_HEADER";

    private static final String KEY_INV_CSV_DUPLICATES = "INV_CSV_DUPLICATES";

    /*
        Initializes the data source from a data location string.
        The csv, esv and hasHeader values are taken from the parsed parameters;
        the delimiter is "," and the quote is "\"", no null value is set.
        @return valid is set to true if successful
    */
    @Override
    public boolean init(String parameters) {
        // The parsed map is kept for getParsedParams; a key absent from the location yields a null
        // entry, which checkInitParameters or the hasHeader test later treats as missing.
        parsedParams = DataSourceHelper.parseDataLocation(parameters);
        String csv = parsedParams.get(IDataSource.ParamKeys.csv.name());
        String esv = parsedParams.get(IDataSource.ParamKeys.esv.name());
        String nullValue = null;
        String header = parsedParams.get(IDataSource.ParamKeys.hasHeader.name());
        return init(new String[]{csv, esv, header, DEFAULT_DELIMITER, nullValue, DEFAULT_QUOTE});
    }

    /**
     * Stores the outcome in valid, so isValid reflects the most recent init attempt, including a
     * failed one.
     */
    @Override
    public boolean init(String[] parameters) {
        valid = innerInit(parameters);
        return isValid();
    }


    /**
     * Returns true for a path that begins with two backslashes (a UNC network path), which init
     * rejects; any other path, including a mapped drive, passes.
     */
    private boolean isInvalidNetworkLocation(String networkLocation){
        boolean isNetworkLoc = false;
        if(networkLocation.startsWith("\\\\")){
            isNetworkLoc = true;
        }
        return isNetworkLoc;
    }

    /**
     * Parameter order is csv path, esv path, hasHeader, delimiter, null value and quote; only the
     * first character of the delimiter and the quote strings is used.
     */
    private boolean innerInit(String[] parameters) {
        // Clears the state of any earlier init so a failed attempt leaves no names or file behind;
        // the type and length maps are not cleared here.
        lastErrors.clear();
        esvCharNames = null;
        csvFile = null;

        if (!checkInitParameters(parameters)) {
            return false;
        }

        File csv = FileUtilities.createFile(parameters[0]);// CSV file
        // Rejects a missing path, an empty file or a directory.
        if (!csv.exists() || csv.length() <= 0 || csv.isDirectory()) {
            lastErrors.add(RESOURCE_BUNDLE.getString(KEY_INV_CSV_FILE));
            return false;
        }
        // Any value other than a case-insensitive "true", including null, means there is no
        // header.
        boolean hasHeader = ((parameters[2] != null) && Boolean.parseBoolean(parameters[2]));
        File esvFile = null;
        if (StringUtils.isNotEmpty(parameters[1])) {
            esvFile = FileUtilities.createFile(parameters[1]);
            // A named but missing ESV file is silently dropped, so the code falls back to the
            // header if one is declared.
            if (!esvFile.exists()) {
                esvFile = null;
            }
        }
        // Without an ESV file or a header, the column names cannot be known.
        if ((esvFile == null) && (!hasHeader)) {
            lastErrors.add(RESOURCE_BUNDLE.getString(KEY_INV_NO_META_DATA));
            return false;
        }
        ICSVFactory csvFactory = CSVFactory.getInstance();

        InputStream isESV = null;
        // The CSV stream is closed by try-with-resources; the ESV stream is opened inside the
        // block and closed in the finally below.
        try (InputStream isCSV = new FileInputStream(csv)) {

            isESV = (esvFile == null) ? null : new FileInputStream(esvFile);
            ICSVConfig config = csvFactory.createCSVConfig();
            config.setDelimeter(parameters[3].charAt(0));
            config.setNullValue(parameters[4]);
            config.setQuote(parameters[5].charAt(0));

            if (!readESVFileIfAvailable(csv, hasHeader, esvFile, isESV, isCSV, config)) {
                return false;
            }
            // The file and config are published only after the metadata has been read, so fetch
            // sees null and returns 0 after a failed init.
            csvFile = csv;
            csvConfig = config;

        } catch (IOException ex) {
            Logger.getLogger(DataSourceCSV.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        } finally {
            if (isESV != null) {
                try {
                    isESV.close();
                } catch (Exception ex) {
                    Logger.getLogger(DataSourceCSV.class.getName()).log(Level.SEVERE, "Couldn't close isESV", ex);
                }
            }
        }

        return true;
    }

    /**
     * The ESV file takes priority only when it exists and is non-empty; an empty ESV file falls
     * back to the CSV header, and in that case the stream is still passed on as non-null.
     */
    private boolean readESVFileIfAvailable(File csv, boolean hasHeader, File esvFile, InputStream isESV, InputStream isCSV, ICSVConfig config) throws IOException {
        if ((isESV == null) || (esvFile.length() <= 0)) {
            if (!processHeader(csv, hasHeader, isCSV, isESV, config)) {
                return false;
            }
        } else // read ESV file
        {
            if (!readESVFile(isESV, config)) {
                lastErrors.add(RESOURCE_BUNDLE.getString(KEY_INV_ESV_FILE));
                return false;
            }
        }
        return true;
    }

    /**
     * Only the parameter count, a non-empty csv path and a non-network path are checked here; the
     * file itself is checked by the caller.
     */
    private boolean checkInitParameters(String[] parameters) {
        if ((parameters != null) && (parameters.length == 6)) {
            if (parameters[0] == null || parameters[0].isEmpty()) {
                lastErrors.add(RESOURCE_BUNDLE.getString(KEY_INV_CSV_FILE));
                return false;
            }
            
            if (isInvalidNetworkLocation(parameters[0])){
                lastErrors.add(RESOURCE_BUNDLE.getString(KEY_INV_NETWORK_CSV_FILE_LOCATION));
                return false;
            }
            return true;
        }
        lastErrors.add(RESOURCE_BUNDLE.getString(KEY_INV_PARAM_COUNT));
        return false;
    }

    /**
     * Expects at least five rows: a header row and a description row, whose contents are ignored,
     * then rows whose first cells are exactly NAME, TYPE and LENGTH (case-sensitive), followed by
     * one cell per column. For example, rows "NAME,a,b", "TYPE,N,T" and "LENGTH,5,20" yield
     * columns a and b of types NUMERIC and TEXT with lengths 5 and 20.
     */
    private boolean readESVFile(InputStream isESV, ICSVConfig config) throws IOException {
        //read CSV names
        ICSVFactory csvFactory = CSVFactory.getInstance();
        boolean successfulRead = true;
        ICSVReader esvReader = csvFactory.createCSVReader(isESV, config);
        //line 0, header line, must be present
        List<String> header = esvReader.readLine();
        if (header == null) {
            return false;
        }
        //line 1, description line, must be present
        List<String> desc = esvReader.readLine();
        if (desc == null) {
            return false;
        }
        //line 2, list of names first word must be "NAME"
        List<String> esvNames = esvReader.readLine();
        if (esvNames == null) {
            return false;
        }
        // The row is copied before remove(0), so the label cell is dropped from the copy and the
        // reader's own list is left unchanged.
        esvNames = new ArrayList<>(esvNames);
        String n = esvNames.remove(0);
        if (!"NAME".equals(n)) {
            return false;
        }
        //line 3, list of characteristic types
        List<String> esvTypesString = esvReader.readLine();
        if (esvTypesString == null) {
            return false;
        }
        esvTypesString = new ArrayList<>(esvTypesString);
        n = esvTypesString.remove(0);
        if (!"TYPE".equals(n)) {
            return false;
        }
        // The field is overwritten before the null check, so a bad TYPE row leaves mapChar2Type
        // null.
        mapChar2Type = convert2DataTypes(esvNames, esvTypesString);
        if (mapChar2Type == null) {
            return false;
        }
        //line 4, list of characteristic lengths
        List<String> lengths = esvReader.readLine();
        if (lengths == null) {
            return false;
        }
        lengths = new ArrayList<>(lengths);
        n = lengths.remove(0);
        if (!"LENGTH".equals(n)) {
            return false;
        }
        mapChar2Length = convert2Lengths(esvNames, lengths);
        if (mapChar2Length == null) {
            return false;
        }
        // The names are published only when all rows were valid.
        esvCharNames = esvNames;
        return successfulRead;
    }

    //processing of CSV header
    public boolean processHeader(File csv, boolean hasHeader, InputStream isCSV, InputStream isESV, ICSVConfig config) {
        // The result defaults to hasHeader, so a call without a header fails after recording
        // INV_CSV_NO_HEADER.
        boolean retValue = hasHeader;
        //read CSV names 
        ICSVFactory csvFactory = CSVFactory.getInstance();
        if (hasHeader) {
            ICSVHeaderReader headerReader = csvFactory.createCSVHeaderReader(isCSV, config);
            String headerLine[] = headerReader.getHeaderLine();
            // The header reader is released before its result is checked, so it is freed on both
            // paths.
            headerReader.done();
            if (headerLine == null) {
                lastErrors.add(RESOURCE_BUNDLE.getString(KEY_INV_CSV_HEADER));
                return false;
            }
            List<String> csvCharNames = Arrays.asList(headerLine);

            // When names are already known, the header must match them; otherwise the header
            // becomes the column list, and this method also stores the file and config.
            if (esvCharNames != null) {
                if (!checkNames(csvCharNames, esvCharNames)) {
                    lastErrors.add(RESOURCE_BUNDLE.getString(KEY_INV_NAME_LISTS));
                    return false;
                }
            } else {
                esvCharNames = csvCharNames;
                csvFile = csv;
                csvConfig = config;
            }
            // The duplicate check runs only when no ESV stream was passed; with an empty ESV file
            // the header is accepted as it is.
            if (isESV == null) { // no ESV: the header must not contain duplicate names
                return !hasDuplicates(csvCharNames);
            }
        } else {
            lastErrors.add(RESOURCE_BUNDLE.getString(KEY_INV_CSV_NO_HEADER));
        }
        return retValue;
    }

    /**
     * @inheritDoc
     */
    @Override
    public String[] getCharacteristics() {
        // Null until init has found column names; otherwise a new array in column order.
        if (esvCharNames == null) {
            return null;
        }

        return esvCharNames.toArray(new String[esvCharNames.size()]);
    }

    /**
     * @inheritDoc
     */
    @Override
    public DataTypeName getCharacteristicTypeName(String characteristic) {
        // Returns null for an unknown name and also after a failed TYPE-row conversion.
        return (mapChar2Type == null) ? null : mapChar2Type.get(characteristic);
    }

    /**
     * @inheritDoc
     */
    @Override
    public int getCharacteristicLength(String characteristic) {
        // Returns -1 when no length is known for the name or the length map is null.
        if (mapChar2Length == null) {
            return -1;
        }
        Integer length = mapChar2Length.get(characteristic);
        return (length == null) ? -1 : length.intValue();
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean negotiate(ILDSCharacteristic[] characteristics) {
        // A null or empty request clears any earlier mapping, so fetch returns to reading the
        // leading columns.
        if ((characteristics == null) || (characteristics.length < 1)) {
            negotiatedIndices = null;
            return false;
        }
        // indices[n] holds the column position of the n-th requested characteristic; for example,
        // with columns [a, b, c], a request for [c, a] gives {2, 0}.
        int[] indices = new int[characteristics.length];
        for (int n = 0; n < characteristics.length; n++) {
            ILDSCharacteristic characteristic = characteristics[n];
            String characteristicName = characteristic.getFullQualifierName().toString();
            boolean found = false;
            for (int e = 0; e < esvCharNames.size(); e++) {
                String esvName = esvCharNames.get(e);
                if (characteristicName.equals(esvName)) {
                    ICharacteristic ldmCharacteristic = characteristic.getLDMCharacteristic();
                    IDataType dataType = ldmCharacteristic.getDataType();
                    // A characteristic with no data type matches on its name alone; otherwise its
                    // type name must equal the recorded type. When no type is recorded for the
                    // name, get returns null, so only a null type name matches.
                    if ((dataType == null) || (dataType.getTypeName() == mapChar2Type.get(esvName))) {
                        indices[n] = e;
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                continue;
            }
            // A single unmatched characteristic fails the whole negotiation and leaves the earlier
            // negotiatedIndices in place.
            return false;
        }
        negotiatedIndices = indices;
        return true;
    }

    /**
     * @inheritDoc
     */
    @Override
    public int fetch(long start, int length, String[] values) throws DataSourceException {
        // Returns 0 rather than throwing for unusable input or before a successful init.
        if (values == null || values.length == 0 || csvFile == null || csvConfig == null) {
            return 0;
        }

        // The number of values per row is the number of negotiated characteristics, or the number
        // of all columns when none were negotiated.
        int numberOfChars = (negotiatedIndices == null) ? getCharacteristics().length : negotiatedIndices.length;
        // values must hold exactly length rows of numberOfChars cells; for example, length 3 with
        // 2 values per row needs an array of 6, and any other size returns 0.
        if (values.length != length * numberOfChars) {
            return 0;
        }

        int linesRead = 0;
        boolean isConfigChanged = false;
        CSVLineReader reader = null;
        try (FileInputStream fis = new FileInputStream(csvFile)) {
            reader = new CSVLineReader(fis, csvConfig);
            // start counts raw lines from the very beginning of the file; a header line is not
            // skipped separately and counts among them.
            reader.skipLines(start);

            // Trimming is switched off on the shared config for this call and restored in the
            // finally, even when reading fails.
            if (csvConfig.getTrimValue()) {
                csvConfig.setTrimValue(false);
                isConfigChanged = true;
            }

            for (; linesRead < length; linesRead++) {
                List<String> line = reader.readLine();
                // The end of the file, or a row with fewer cells than values per row, stops
                // reading early; the return value then counts only the rows that were copied.
                if (line == null || line.size() < numberOfChars) {
                    break;
                }

                for (int j = 0; j < numberOfChars; j++) {
                    int index;
                    if (negotiatedIndices == null) {
                        index = j;
                    } else {
                        index = negotiatedIndices[j];
                    }
                    // Row r and value j land at r * numberOfChars + j; for example, the second
                    // value of row 1 with 2 values per row goes to index 3.
                    values[linesRead * numberOfChars + j] = line.get(index);
                }
            }
        } catch (IOException ex) {
            // I/O failures are wrapped in DataSourceException, unlike init, which logs them and
            // returns false.
            throw new DataSourceException(ex);
        } finally {
            if (isConfigChanged) {
                csvConfig.setTrimValue(true);
            }

            if (reader != null) {
                reader.done();
            }
        }

        return linesRead;
    }

    /**
     * Checks if a given list contains duplicate header values and record them in
     * lastErrors.
     *
     * Names are compared case-insensitively. For each duplicated name the
     * first duplicate occurrence is recorded; the recorded names are added to
     * lastErrors in sorted order after the duplicates message.
     *
     * @param csvCharNames Names of columns in a CSV file.
     *
     * @return {@code true} if the file contains any duplicates, {@code false}
     * otherwise.
     */
    protected boolean hasDuplicates(List<String> csvCharNames) {

        // For example, [Id, ID, id, Name] makes "ID" the first duplicate of "id"; "id" is then
        // already recorded, so lastErrors gains the duplicates message followed by [ID]. Null
        // names are skipped.
        boolean hasDups = false;
        Set<String> names = new HashSet<>();
        Map<String, String> duplicates = new HashMap<>();
        String ln;
        for (String name : csvCharNames) {
            if (name == null) {
                continue;
            }

            ln = name.toLowerCase();

            if (names.contains(ln)) {
                if (!hasDups) {
                    hasDups = true;
                    lastErrors.add(RESOURCE_BUNDLE.getString(KEY_INV_CSV_DUPLICATES));
                }

                if (!duplicates.containsKey(ln)) {
                    duplicates.put(ln, name);
                }
            } else {
                names.add(ln);
            }

        }

        if (hasDups) {
            List<String> duplicateList = new ArrayList<>();
            duplicateList.addAll(duplicates.values());
            Collections.sort(duplicateList);
            lastErrors.addAll(duplicateList);
        }

        return hasDups;
    }

    /**
     * Returns null when either list is empty, when the counts differ, or when any type code is
     * unknown; names and codes are paired by position.
     */
    private Map<String, DataTypeName> convert2DataTypes(List<String> names, List<String> esvTypesString) {
        if (CollectionUtils.isEmpty(esvTypesString)) {
            return null;
        }
        if (CollectionUtils.isEmpty(names)) {
            return null;
        }
        if (names.size() != esvTypesString.size()) {
            return null;
        }
        Map<String, DataTypeName> types = new HashMap<>();
        for (int i = 0; i < esvTypesString.size(); i++) {
            String s = esvTypesString.get(i);
            DataTypeName type = translateString2DataTypeName(s);
            if (type == null) {
                types = null;
                break;
            }
            types.put(names.get(i), type);
        }
        return types;
    }

    /**
     * Only the first letter decides: N gives NUMERIC, R gives FLOAT, T gives TEXT and D gives
     * DATE. For example, "Numeric" gives NUMERIC, while an empty or other code gives null.
     */
    DataTypeName translateString2DataTypeName(String s) {
        DataTypeName type = null;
        if (s.startsWith("N")) {
            type = DataTypeName.NUMERIC;
        } else if (s.startsWith("R")) {
            type = DataTypeName.FLOAT;
        } else if (s.startsWith("T")) {
            type = DataTypeName.TEXT;
        } else if (s.startsWith("D")) {
            type = DataTypeName.DATE;
        }
        return type;
    }

    /**
     * Same pairing rules as convert2DataTypes; any cell that Integer.parseInt rejects, for example
     * "x" or " 5", makes the whole result null.
     */
    private Map<String, Integer> convert2Lengths(List<String> csvCharNames, List<String> esvLengthString) {
        if (CollectionUtils.isEmpty(esvLengthString)) {
            return null;
        }
        if (CollectionUtils.isEmpty(csvCharNames)) {
            return null;
        }
        if (csvCharNames.size() != esvLengthString.size()) {
            return null;
        }
        Map<String, Integer> map = new HashMap<>();
        // i advances only after a successful parse; a NumberFormatException falls through to the
        // return null below.
        for (int i = 0; i < esvLengthString.size();) {

            String sLen = esvLengthString.get(i);
            try {
                Integer iLen = Integer.parseInt(sLen);
                map.put(csvCharNames.get(i), iLen);
                i++;
                continue;
            } catch (NumberFormatException e) {
            }
            return null;
        }

        return map;
    }

    private boolean checkNames(List<String> csvCharNames, List<String> esvCharNames) {
        return com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.StringUtils.isNamesTheSame(csvCharNames,
                esvCharNames);
    }

    @Override
    public String getType() {
        return DataSourceType.CSV.name();
    }

    /**
     * Returns the field itself, so the caller sees the current list, which may be null.
     */
    @Override
    public List<String> getEsvCharNames() {
        return esvCharNames;
    }

    /**
     * @return the parsedParams
     */
    @Override
    public Map<String, String> getParsedParams() {
        return parsedParams;
    }

    /**
     * Returns the live list that each init clears and refills.
     */
    @Override
    public List<String> getLastErrors() {
        return lastErrors;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

}
