package com.zalmeto.eda.framework.dataconnector.business.csv.impl;

import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVConfig;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVWriter;
import com.zalmeto.eda.framework.errorhandling.interfaces.logging.ExpLogger;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * CSVWriter class is used to write data to the CSV format so that it can be read by {@link CSVReader}. It can write
 * data row by row when calling {@linkplain CSVWriter#writeLine(String[])}
 */
class CSVWriter implements ICSVWriter
{

    /** An instance of EDA logger. */
    private static final ExpLogger LOGGER = new ExpLogger(CSVWriter.class);

    /** Contains an instance of the BufferedWriter. */
    private BufferedWriter writer;

    /** CSV configuration instance. */
    private ICSVConfig config;

    /** Contains the line separator. */
    private String lineSeparator = System.getProperty("line.separator");

    /** Contains an instance of the resource bundle. */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(
         CSVWriter.class.getPackage().getName() + ".Bundle", Locale.getDefault(), CSVWriter.class.getClassLoader());

    /** Contains an instance of the default CSV encoding. */
    private static final String CSV_ENCODING = RESOURCE_BUNDLE.getString("Default.Encoding");

    /** Contains an instance of the byte order marker(BOM). */
    private static final String CSV_BOM = RESOURCE_BUNDLE.getString("Default.Encoding.BOM");


    /**
     * Constructs CSVWriter instance.
     *
     * @param os     Stream to which the data will be written to.
     * @param config CSV configuration instance.
     * @throws IOException Thrown when failed to create an instance.
     */
    CSVWriter(final OutputStream os, final ICSVConfig config) throws IOException
    {
        this(os, config, false);
    }


    /**
     * Constructs CSVWriter instance.
     *
     * @param os     Stream to which the data will be written to.
     * @param config CSV configuration instance.
     * @param append write into existing stream when true.
     * @throws IOException Thrown when failed to create an instance.
     */
    CSVWriter(final OutputStream os, final ICSVConfig config, final boolean append) throws IOException
    {
        this.config = config;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(os, CSV_ENCODING));
            if (!append) {
                // The byte order marker goes only at the start of a new stream. Appending to an
                // existing one would otherwise place a second marker in the middle of the data.
                writer.write(CSV_BOM);
            }
        } catch (final IOException ioEx)
        {
            // This also runs when the writer was never created, because done ignores a null
            // writer. The original exception is then rethrown.
            done();
            throw ioEx;
        }
    }

    /**
     * This method is used to write the value to csv stream, preceded by the delimiter unless it is the first column.
     *
     * @param value value which is written.
     * @param columnIndex column index of the value.
     * @throws IOException Thrown when failed to write the value.
     */
    protected void writeValue(final String value, final int columnIndex) throws IOException
    {
        if (columnIndex > 0)
        {
            writer.write(config.getDelimeter());
        }
        writeValue(value);
    }

    /**
     * This method is used to write the value to csv stream.
     *
     * @param value A String value which requires to be written on the Writer as a value field.
     * @throws IOException For the Stream exceptions
     */
    private void writeValue(final String value) throws IOException
    {
        if (null == writer) {
            throw new IOException(RESOURCE_BUNDLE.getString("writevalue.writeUnavailable"));

        } else if (null == value)
        {
            // Null is written as the configured null value, unquoted. The reader maps that text
            // back to null only for unquoted cells.
            writer.write(config.getNullValue());
        } else if (-1 != value.indexOf(config.getQuote()))
        {
            // Quotes are checked before delimiters, so a value holding both is quoted once with
            // its inner quotes doubled. For example, a"b,c is written as "a""b,c", and the reader
            // turns the doubled quote back into one.
            writer.write(config.getQuote());
            writer.write(quoteQuotes(value));
            writer.write(config.getQuote());
        } else if (-1 != value.indexOf(config.getDelimeter()) || -1 != value.indexOf('\n')
            || -1 != value.indexOf('\r') || value.equals(config.getNullValue()))
        {
            // With a delimiter, a line break or text equal to the null value but no quote, the value
            // only needs enclosing quotes. Nothing inside is doubled, so a,b is written as "a,b".
            writer.write(config.getQuote());
            writer.write(value);
            writer.write(config.getQuote());
        } else {
            writer.write(value);
        }
    }

    /**
     * This is Used to for quoting Quotes on given value field.
     *
     * @param str inputValue which has required to double.
     * @return escapedQuotesValue A String value which has quotes escaped
     */
    private String quoteQuotes(final String str)
    {
        final StringBuilder sb = new StringBuilder();
        for (final char ch : str.toCharArray())
        {
            if (config.getQuote() == ch)
            {
                // Each quote is appended twice, so a"b becomes a""b.
                sb.append(ch);
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public void done()
    {
        if (null != writer)
        {
            try
            {
                writer.flush();
                writer.close();
            } catch (final IOException e) {
                LOGGER.error("Failed to close writer", e);
            }
            // Clearing the writer makes a second done call do nothing, and later writeValue calls
            // fail with an IOException.
            writer = null;
        }
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public void writeLine(final String[] values) throws IOException
    {

        // The index starts at -1 so the first value gets index 0 and no leading delimiter. For
        // example, {"a","b"} is written as a,b followed by the line separator.
        int columnIndex = -1;
        for (final String value : values)
        {
            columnIndex++;
            writeValue(value, columnIndex);
        }
        newLine();
    }

    /**
     * Writes new line separator.
     *
     * @throws IOException Thrown when failed to write the new line.
     */
    protected void newLine() throws IOException
    {
        // The separator comes from the platform property.
        writer.write(lineSeparator);
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public void writeEmptyLine(final int numberOfValues) throws IOException
    {
        int columnIndex = -1;
        for (int i = 0; i < numberOfValues; i++)
        {
            columnIndex++;
            // Empty strings are written as nothing unless they equal the null value, so 3 values
            // give ",," and 0 values give only the line separator.
            writeValue("", columnIndex);
        }
        newLine();
    }
}
