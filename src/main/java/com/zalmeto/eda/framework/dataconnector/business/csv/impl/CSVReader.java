package com.zalmeto.eda.framework.dataconnector.business.csv.impl;

import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVConfig;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVReader;
import com.zalmeto.eda.framework.errorhandling.interfaces.logging.ExpLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class is for supporting reading CSV format files that returns result as a list of text values when
 * calling {@linkplain CSVReader#readLine()}.
 */
class CSVReader implements ICSVReader
{
    /** An instance of EDA logger. */
    private static final ExpLogger LOGGER = new ExpLogger(CSVReader.class);

    /** Contains an instance of the BufferedReader. */
    protected BufferedReader reader;

    /** Contains an instance of the CSVConfiguration. */
    private final ICSVConfig config;

    /** Contains an instance of the resource bundle. */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(
         CSVReader.class.getPackage().getName() + ".Bundle", Locale.getDefault(), CSVReader.class.getClassLoader());

    /** Contains an instance of the default CSV encoding. */
    private static final String CSV_ENCODING = RESOURCE_BUNDLE.getString("Default.Encoding");

    /**
     * Constructs a new CSVReader.
     *
     * @param is     is InputStream for reading the data.
     * @param config CSV configuration instance.
     * @throws IOException When failed to create a reader.
     */
    CSVReader(final InputStream is, final ICSVConfig config) throws IOException
    {
        this.config = config;
        reader = createReader(is);
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public List<String> readLine() throws IOException
    {
        if (reader == null) {
            return null;
        }

        String line = reader.readLine();

        if (line == null) {
            done();
            return null;

        } else if (line.isEmpty())
        { // empty lines contain one value.
            final List<String> values = new ArrayList<String>();
            values.add("");
            return values;
        }

        return parse(line);
    }

    /**
     * This method is to parse a line of text into a list of values.
     *
     * @param line Line of CSV data.
     * @return List of values.
     */
    private List<String> parse(final String line)
    {
        final StringBuilder sb = new StringBuilder();
        final List<String> values = new ArrayList<String>();

        final char[] chLine = line.toCharArray();
        for (int index = 0; index < chLine.length; index++)
        {
            final char ch = chLine[index];
            if (ch == config.getQuote())
            {
                index = parseQuotedValues(values, chLine, index);
                if (index < 0) {
                    return values;
                }

            } else if (ch == config.getDelimeter())
            {
                addValue(values, sb, true);
                sb.setLength(0);
            } else {
                sb.append(ch);
            }
        }
        addValue(values, sb, true);
        return values;
    }

    /**
     * Parses a quoted cell value starting at the given quote character and adds it to the values.
     *
     * @param values Result {@linkplain java.util.List} of values.
     * @param chLine line as char array.
     * @param index  position of the opening quote of the cell value.
     * @return position of the delimiter after the cell value, or -1 when the end of the line was reached.
     */
    private int parseQuotedValues(final List<String> values, final char[] chLine, final int index)
    {
        char lastChar = '\u0000';
        boolean startQuote = false;
        final StringBuilder buff = new StringBuilder();

        for (int qindex = index + 1; qindex < chLine.length; qindex++)
        {
            final char ch = chLine[qindex];
            if (ch != config.getQuote())
            {
                buff.append(ch);
                lastChar = ch;
                continue;
            }
            startQuote = !startQuote;
            int newPos = -1;

            if (startQuote) {
                newPos = isEndOfCellValue(qindex, chLine);
            }

            if (newPos > -1)
            { // end Value
                addValue(values, buff, false);
                if (newPos >= chLine.length) {
                    return -1;
                }
                return newPos;
            }
            if (lastChar == config.getQuote())
            {
                buff.append(ch);
                lastChar = '\u0000';
            } else {
                lastChar = ch;
            }
        }
        addValue(values, buff, false);
        return -1;
    }

    /**
     * Add Cell value to value list.
     *
     * @param values             List of extracted cell value.
     * @param buff               String Builder which carries a cell value in order to add to values.
     * @param replaceNullValue   Replaces a value equal to the configured null value with null when true.
     */
    protected void addValue(final List<String> values, final StringBuilder buff, final boolean replaceNullValue)
    {
        String value;
        if (config.getTrimValue()) {
            value = buff.toString().trim();
        } else {
            value = buff.toString();
        }

        if (replaceNullValue && value.equals(config.getNullValue())) {
            value = null;
        }

        values.add(value);
    }

    /**
     * Creates a BufferedReader instance to be used for reading data from the stream.
     *
     * @param is InputStream instance to initialize the BufferedReader.
     * @return Instance of BufferedReader.
     */
    protected BufferedReader createReader(final InputStream is)
    {
        return new BufferedReader(new UnicodeReader(is, CSV_ENCODING));
    }

    /**
     * Checks whether the Cell is at the end or not.
     *
     * @param index  position of the closing quote candidate.
     * @param chLine line as char array.
     *
     * @return position of the following delimiter or the line length when the cell ends, otherwise -1.
     */
    int isEndOfCellValue(final int index, final char[] chLine)
    {
        int ret = index + 1;
        if (ret < chLine.length)
        {
            final char nextChar = chLine[ret];
            if (config.getDelimeter() == nextChar) {
                return ret;
            }
            if (Character.isWhitespace(nextChar)) {
                ret = isEndOfCellValue(ret, chLine);
            } else {
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void done()
    {
        if (null != reader)
        {
            try
            {
                reader.close();
            } catch (final IOException e) {
                LOGGER.error("Failed to close reader", e);
            }
            reader = null;
        }
    }
}
