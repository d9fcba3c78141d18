package com.zalmeto.eda.framework.dataconnector.business.csv.impl;

import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IDataType;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.IESVWriter;
import com.zalmeto.eda.framework.errorhandling.interfaces.logging.ExpLogger;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class to write the Experian standard format header to a file
 *
 *
 */
public class ESV implements IESVWriter {

    private static final ExpLogger LOGGER = new ExpLogger(ESV.class.getName());

    static final int ESV_CHAR_LINE_NO = 3;
    static final String TITLE_CHAR_LINE = "\"NAME\""; //$NON-NLS-1$
    static final String TITLE_TYPE_LINE = "\"TYPE\""; //$NON-NLS-1$

    public static final String ESV_STRING = "T"; //$NON-NLS-1$
    public static final String ESV_USTRING = "U"; //$NON-NLS-1$
    public static final String ESV_NUMBER_INT = "N"; //$NON-NLS-1$
    public static final String ESV_NUMBER_REAL = "R"; //$NON-NLS-1$
    public static final String ESV_DATE = "D"; //$NON-NLS-1$
    static final String ESV_DDMMYYYY = "1"; //$NON-NLS-1$
    static final String ESV_MMDDYYYY = "2"; //$NON-NLS-1$
    static final String ESV_YYYYDDMM = "3"; //$NON-NLS-1$
    static final String ESV_YYYYMMDD = "4"; //$NON-NLS-1$
    static final String ESV_YYYYMM = "5"; //$NON-NLS-1$
    static final String ESV_MMYYYY = "6"; //$NON-NLS-1$
    static final String ESV_DDDYYYY = "7"; //$NON-NLS-1$
    static final String ESV_YYYYDDD = "8"; //$NON-NLS-1$
    static final String ESV_YYYYMMDD_EF = "9"; //$NON-NLS-1$
    static final String FIRSTLINE = "\"EXPERIAN DELIMITED EXTRACT\",\"38B65928-059A-11D6-BB57-009027D34175\""; //$NON-NLS-1$

    BufferedWriter writer = null;
    int rowCount = 0;
    int[] lengths;
    ILDSCharacteristic[] characteristics;

    /**
     * Platform line separator, so the same input gives CRLF lines on Windows and LF elsewhere.
     */
    private String lineSeparator = System.getProperty("line.separator"); //$NON-NLS-1$

    /**
     * Loaded when the class initialises. A missing bundle or key throws at that point, so no ESV
     * instance can be created.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(ESV.class.getPackage().getName()+".Bundle", Locale.getDefault(), ESV.class.getClassLoader()); //$NON-NLS-1$
    private static final String ESV_ENCODING = RESOURCE_BUNDLE.getString("Default.Encoding"); //$NON-NLS-1$	
    private static final String ESV_BOM = RESOURCE_BUNDLE.getString("Default.Encoding.BOM"); //$NON-NLS-1$


    @Override
    public void write(File csv, ILDSCharacteristic[] characteristics) {
        // writer, lengths and characteristics are instance fields shared by the helpers, so one
        // instance must not write two files at once.
        this.characteristics = characteristics;

        try {
            String fileName = csv.getCanonicalPath();
            // Drops the last four characters, assuming a four-character extension such as .csv, so
            // data.csv becomes data.esv. A path shorter than four characters throws, and the catch
            // below logs it.
            fileName = fileName.substring(0, fileName.length() - 4) + ".esv"; //$NON-NLS-1$ //extensions are hard coded

            File ecsv = FileUtilities.createFile(fileName);
            try (FileOutputStream fos = new FileOutputStream(ecsv);
                OutputStreamWriter osw = new OutputStreamWriter(fos, ESV_ENCODING );){

                try (BufferedWriter writerRef = new BufferedWriter(osw);){
                    // The helpers write through this field, so it must be set before any of them
                    // run.
                    writer = writerRef;
                    // The BOM goes out before the header line so that it is the first thing in the
                    // file.
                    writer.write(ESV_BOM);

                    // Must be allocated before writeLine4Type fills it and writeLine5Length reads
                    // it. The five lines are written in file order.
                    lengths = new int[characteristics.length];
                    writeLine1Header();
                    writeLine2Description();
                    writeLine3ColumnNames();
                    writeLine4Type();
                    writeLine5Length();
                }

            }
        } catch (Exception ex) {
            // Any failure, including I/O, is logged and not rethrown, so callers get no exception
            // when the file is not written.
            LOGGER.error("Problem writing ESV file", ex); //$NON-NLS-1$
        }
    }

    /**
     * Writes LINE 1 to file
     * FULL: EXPERIAN DELIMITED EXTRACT,38B65928-059A-11D6-BB57-009027D34175
     *
     * @throws IOException
     */
    private void writeLine1Header() throws IOException {
        writer.write(FIRSTLINE);
        writeEOL();
    }

    /**
     * WRITES LINE2 TO FILE FULL: DESC, EXTRACT - {date}, ROWS, {rows}, COLS, {cols}
     *
     * @throws IOException
     */
    private void writeLine2Description() throws IOException {
        Object[] obj = new Object[6];
        obj[0] = "DESC"; //$NON-NLS-1$
        obj[1] = "Extract - " + new Date().toString(); //$NON-NLS-1$
        obj[2] = "ROWS"; //$NON-NLS-1$
        obj[3] = rowCount;
        obj[4] = "COLS"; //$NON-NLS-1$
        // COLS counts characteristics only, not the leading label field.
        obj[5] = characteristics.length;
        writeLine(obj);
    }

    /**
     * WRITES LINE3 TO FILE FULL: NAME, NAME(1), NAME(2), NAME(3)...
     *
     * @throws IOException
     */
    private void writeLine3ColumnNames() throws IOException {
        Object[] objs = new Object[characteristics.length + 1];
        objs[0] = "NAME"; //$NON-NLS-1$
        for (int i = 0; i < characteristics.length; i++) {
            objs[i + 1] = characteristics[i].getFullQualifierName();
        }

        writeLine(objs);
    }

    /**
     * WRITES LINE4 TO FILE FULL: TYPE, {type}{decimalplaces or format}, e.g.
     * "TYPE", "T1", "R2", "N1"
     *
     * @throws IOException
     */
    private void writeLine4Type() throws IOException {
        Object[] objs = new Object[characteristics.length + 1];
        objs[0] = "TYPE"; //$NON-NLS-1$
        // Index 0 holds the TYPE label, so column i maps to characteristic i - 1.
        for (int i = 1; i < characteristics.length + 1; i++) {
            // Get ldm characteristic
            ICharacteristic ch = characteristics[i - 1].getLDMCharacteristic();
            // Get datatype
            IDataType dt = ch.getDataType();
            // Get name of data type
            DataTypeName dtName = dt.getTypeName();
            // Initialise type string
            String type = null;
            // Is dtName NUMERIC
            if (dtName.equals(DataTypeName.NUMERIC)) {
                type = ESV_NUMBER_INT + "1"; //$NON-NLS-1$
                // One more than the declared length, e.g. 5 becomes 6.
                lengths[i - 1] = ch.getLength() + 1;
            }
            // is dtName DECIMAL
            else if (dtName.equals(DataTypeName.DECIMAL)) {
                // Get number of decimal places
                int numberOfDp = ch.getScale();
                // Initialise type string as decimal, and add decimal places
                // length
                type = ESV_NUMBER_REAL + numberOfDp;
                // Two more than the declared length, e.g. 10 becomes 12.
                lengths[i - 1] = ch.getLength() + 2;
            }
            // Is dtName FLOAT
            else if (dtName.equals(DataTypeName.FLOAT)) {
                // Get number of decimal places
                int numberOfDp = ch.getScale();
                // Initialise type string as float, and add decimal places
                // length
                type = ESV_NUMBER_REAL + numberOfDp;
                lengths[i - 1] = ch.getLength() + 2;

            }
            // Is dtName TEXT
            else if (dtName.equals(DataTypeName.TEXT)) {
                // Set type string to a char
                type = ESV_STRING + 1;
                // Set length as length of char
                lengths[i - 1] = ch.getLength();
            } else if (dtName.equals(DataTypeName.DATE)) {
                // D4 pairs with ESV_YYYYMMDD, and eight characters is the width of a YYYYMMDD
                // value.
                type = ESV_DATE + 4;
                lengths[i - 1] = 8;
            }
            // Any other data type leaves type null. It is written as an empty field and its length
            // stays 0.
            objs[i] = type;
        }
        writeLine(objs);
    }

    /**
     * WRITES LINE5 TO FILE FULL: Length,{list of length}
     *
     * @throws IOException
     */

    private void writeLine5Length() throws IOException {
        Object[] objs = new Object[characteristics.length + 1];
        objs[0] = "LENGTH"; //$NON-NLS-1$
        for (int i = 0; i < characteristics.length; i++) {
            objs[i + 1] = lengths[i];
        }
        writeLine(objs);
    }

    /**
     * Writes a line separator.
     *
     * @throws IOException
     */
    private void writeEOL() throws IOException {
        writer.write(lineSeparator);
    }

    private void writeLine(Object[] objs) throws IOException {
        for (int i = 0; i < objs.length; i++) {
            Object obj = objs[i];
            if (obj instanceof String) {
                // Strings are wrapped in double quotes as they are. Numbers such as rowCount and
                // the lengths go out bare.
                writer.write("\"" + obj.toString() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
            } else if (null != obj) {
                writer.write(obj.toString());
            }
            // Comma between fields only, none after the last. A null field still gets its
            // separator.
            if (i < (objs.length - 1)) {
                writer.write(","); //$NON-NLS-1$
            }
        }
        writeEOL();
    }

}
