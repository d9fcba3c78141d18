package com.zalmeto.eda.enterprise.atb;

import com.zalmeto.eda.enterprise.atb.api.Field;
import com.zalmeto.eda.enterprise.atb.api.Layout;
import com.zalmeto.eda.enterprise.atb.api.LayoutManager;
import com.zalmeto.eda.enterprise.atb.api.MappedField;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Default implementation of the layout manager. This has the ability to load a layout only from a
 * delimited layout file. The class supports adding layouts directly or their loading.
 *
 * @see com.zalmeto.eda.enterprise.atb.api.Field
 * @see com.zalmeto.eda.enterprise.atb.api.Layout
 * @see com.zalmeto.eda.enterprise.atb.api.LayoutManager
 */
public class DefaultLayoutManager implements LayoutManager {
    /**
     * Layout Field indices.
     */
    private static final int NAME = 0;
    /**
     * These are the columns of one layout line: name, type, length, date format, mandatory flag
     * and mapping. The first three are required; the later ones may be left off the end.
     */
    private static final int TYPE = 1;
    private static final int LENGTH = 2;
    private static final int DATEFORMAT = 3;
    private static final int MANDATORY = 4;
    private static final int MAPPING = 5;

    /**
     * Delimiter used to separate fields.
     */
    protected static final String DELIMITER = ",";

    /**
     * The folder containing the layout files.
     */
    private String folderPath;

    /**
     * The names of the layout files to be used.
     */
    private String[] layoutFileNames;

    /**
     * The standard Xml date format.
     */
    private static final String XML_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * The client xml date format used to parse incoming dates.
     */
    private String clientXmlDateFormat = XML_DATE_FORMAT;

    /**
     * Map to hold all Layouts.
     */
    private Map<String, Layout> layouts;

    /**
     * Loads all configured layout files from the folder path.
     */
    public void loadLayouts() throws CoreBusinessException {
        // setFolderPath must also be called first, because folderPath is read without a null
        // check.
        if (this.layoutFileNames == null) {
            throw new IllegalStateException(
                    "Layout filenames not yet initialised.");
        }

        for (String fileName : layoutFileNames) {
            // "/" is added only when it is missing, so "conf" and "a.csv" give "conf/a.csv". File
            // names are not trimmed, so "a.csv, b.csv" looks for " b.csv".
            File file = FileResolver.createFile(this.folderPath
                    + (this.folderPath.endsWith("/") ? "" : "/") + fileName);

            InputStream is = null;
            try {
                is = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw CoreBusinessExceptionHandler.handleException(
                        "00005",
                        e, new String[]{fileName});
            }

            String key = file.getName();

            // Remove extension
            if (key.lastIndexOf(".") >= 0) {
                // Only the last extension is cut, so "cust.v2.csv" gives the key "cust.v2".
                key = key.substring(0, key.lastIndexOf("."));
            }

            // Files loaded this way are always delimited and UTF-8, so no FixedBufferFormatter is
            // attached. loadLayout closes the stream.
            Layout layout = this.loadLayout(is, key,
                    "DELIMITED", "UTF-8");
            // Two files with the same key leave only the later one.
            this.addLayout(layout, key);
        }
    }

    protected Layout loadLayout(InputStream stream, String layoutName,
                                String bufferType) throws CoreBusinessException {
        // This uses the platform default charset, so results can differ between machines.
        return this.loadLayout(stream, layoutName, bufferType, Charset
                .defaultCharset().name());
    }

    protected Layout loadLayout(InputStream stream, String layoutName,
                                String bufferType, String charset) throws CoreBusinessException {
        Layout layout = null;
        // Need to parse the layout file
        if (stream == null) {
            throw CoreBusinessExceptionHandler.handleException(
                    "00005",
                    null, new String[]{layoutName});
        } else {
            layout = new DefaultLayout(layoutName, bufferType);
            // Only non-empty lines are counted. The count is both the 1-based field position and
            // the line number reported with error 00020.
            int lineNumber = 0;

            try (
                    InputStreamReader fileReader = new InputStreamReader(stream, charset);
                    BufferedReader layoutFileIn = new BufferedReader(fileReader);
            ) {
                String nextLine = "";

                // Read through the layout file.
                final String delimiter = ",";
                while (nextLine != null) {
                    nextLine = layoutFileIn.readLine();
                    if ((nextLine != null) && !(nextLine.length() == 0)) {
                        lineNumber++;

                        // The -1 limit keeps trailing empty columns, so "a,Date,8,," still has
                        // five values and its empty date format counts as absent. Values are not
                        // trimmed.
                        String[] values =
                                nextLine.split(delimiter, -1);

                        // A line with fewer than three columns throws
                        // ArrayIndexOutOfBoundsException. A non-numeric length throws
                        // NumberFormatException. Neither is wrapped by the IOException handler.
                        String name = values[NAME];
                        String typeString = values[TYPE];
                        int type = this.getTypeID(typeString);
                        int length = Integer.parseInt(values[LENGTH]);
                        boolean mandatory = false;

                        Format clientDateFormat = null;
                        Format processorDateFormat = null;
                        String mapping = null;

                        int numElements = values.length;
                        if (numElements > MANDATORY) {
                            // Only "true" in any case gives true; "yes" or " true" gives false.
                            mandatory = Boolean.valueOf(values[MANDATORY]);
                        }

                        // A date format on any column type installs both formatters. The type is
                        // not checked.
                        if (numElements > DATEFORMAT) {
                            String dateFormat = values[DATEFORMAT];

                            // Create date formatter
                            if (dateFormat != null && dateFormat.length() > 0) {
                                // This reads clientXmlDateFormat at load time, so
                                // setClientXmlDateFormat affects only layouts loaded after it is
                                // called. Each field gets its own SimpleDateFormat instances. An
                                // invalid pattern throws IllegalArgumentException.
                                clientDateFormat = new SimpleDateFormat(
                                        this.clientXmlDateFormat);
                                processorDateFormat = new SimpleDateFormat(
                                        dateFormat);
                            }

                        }

                        if (numElements > MAPPING) {
                            mapping = values[MAPPING];
                        }

                        MappedField field = this.makeField(name, type, length,
                                mandatory, lineNumber);

                        if (clientDateFormat != null && processorDateFormat != null) {
                            field.setIncomingFormat(clientDateFormat);
                            field.setOutgoingFormat(processorDateFormat);
                        }

                        if (mapping != null) {
                            // A present but blank mapping column gives "" and not null.
                            field.setMapping(mapping.trim());
                        }

                        // A duplicate field name throws 00024, which ends the whole layout load.
                        layout.addField(field);
                    }
                }
            } catch (IOException ex){
                throw CoreBusinessExceptionHandler.handleException("00020", ex, new String[]{ layoutName, String.valueOf(lineNumber)});
            }
        }
        return layout;
    }

    /**
     * Provides a new instance of a MappedField object.
     *
     * @param name     the field name
     * @param type     the field type
     * @param length   the field length
     * @param mandatory the mandatory flag
     * @param position the field position
     * @return the new instance
     */
    protected MappedField makeField(String name, int type, int length,
                                    boolean mandatory, int position) {
        return new DefaultMappedField(name, type, length, mandatory, position);
    }

    /**
     * Convert the value read from the file into to value used internally by the layout.
     *
     * @param typeString the type string to parse.
     * @return the integer representation
     */
    private int getTypeID(String typeString) {
        // Matching ignores case and must be exact, so "numeric" gives 1 but "Int" falls through to
        // 10.
        int typeID = Field.UNKNOWN;

        if (typeString.equalsIgnoreCase("String")) {
            typeID = Field.STRING;
        } else if (typeString.equalsIgnoreCase("Numeric Signed") ||
                typeString.equalsIgnoreCase("Numeric Unsigned") ||
                typeString.equalsIgnoreCase("Numeric") ||
                typeString.equalsIgnoreCase("Double")) {
            typeID = Field.NUMERIC;
        } else if (typeString.equalsIgnoreCase("Integer")) {
            typeID = Field.INTEGER;
        } else if (typeString.equalsIgnoreCase("Big Integer")) {
            typeID = Field.BIG_INT;
        } else if (typeString.equalsIgnoreCase("Decimal")) {
            typeID = Field.DECIMAL;
        } else if (typeString.equalsIgnoreCase("Short")) {
            typeID = Field.SHORT;
        } else if (typeString.equalsIgnoreCase("Long")) {
            typeID = Field.LONG;
        } else if (typeString.equalsIgnoreCase("Float")) {
            typeID = Field.FLOAT;
        } else if (typeString.equalsIgnoreCase("Date")) {
            typeID = Field.DATE;
        } else if (typeString.equalsIgnoreCase("Boolean")) {
            typeID = Field.BOOLEAN;
        } else {
            typeID = Field.UNKNOWN;
        }
        return typeID;
    }

    /**
     * Registers a Layout under the given name.
     *
     * @param layout     the layout.
     * @param layoutName the layout name.
     */
    protected void addLayout(Layout layout, String layoutName) {
        if (this.layouts == null) {
            // HashMap keeps no order among layouts.
            this.layouts = new HashMap<String, Layout>();
        }

        this.layouts.put(layoutName, layout);
    }

    /**
     * Set the client XML date format to use for parsing incoming objects in XML format.
     *
     * @param clientXmlDateFormat the date format to use.
     */
    public void setClientXmlDateFormat(String clientXmlDateFormat) {
        // This affects only layouts loaded after the call.
        this.clientXmlDateFormat = clientXmlDateFormat;
    }

    /**
     * Returns the loaded layouts.
     *
     * @return an unmodifiable view of the layouts by name.
     */
    public Map<String, Layout> getLayouts() {
        // This read-only view is backed by the live map, so layouts added later appear in it.
        return Collections.unmodifiableMap(this.layouts);
    }

    /**
     * {@inheritDoc}
     */
    public Layout getLayout(String key) {
        // This returns null for an unknown key.
        return this.layouts.get(key);
    }

    /**
     * Sets the folder containing the layout files.
     *
     * @param folderPath the folder path.
     */
    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    /**
     * Sets the comma separated names of the layout files.
     *
     * @param layoutFileNames the layout file names.
     */
    public void setLayoutFileNames(String layoutFileNames) {
        if (StringUtils.isBlank(layoutFileNames)) {
            throw new IllegalArgumentException("Layout File name cannot be blank");
        }
        // Names are not trimmed. "a.csv,,b.csv" yields an empty name, but trailing commas are
        // dropped.
        this.layoutFileNames = layoutFileNames.split(DELIMITER);
        if (this.layoutFileNames == null) {
            throw new IllegalArgumentException("Layout File name cannot be blank");
        }
    }
}
