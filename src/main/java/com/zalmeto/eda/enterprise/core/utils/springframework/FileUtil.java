package com.zalmeto.eda.enterprise.core.utils.springframework;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for File operations.
 *
 */
public final class FileUtil {

    private static final Logger logger = LoggerFactory.getLogger(FileUtil.class);
    
    private static final String ERROR_CLOSING_STREAM = "Closing output stream failed.";
    
    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private FileUtil(){
		throw new AssertionError("Not to be instantiated");
	}


    /**
     * Get a Stringified content of the file at the given location,
     * read with the system default character encoding.
     * @param filename absolute or relative path of the file
     * @return String content of the file
     * @throws IOException in case of read errors
     */
    public static String getFileContent(String filename) throws IOException {
        return getFileContent(FileResolver.createFile(filename));
    }

    /**
     * Get a Stringified content of the given file contents
     * @param file a reference to a File
     * @return String or null if file is null
     * @throws IOException in case of read errors
     */
    public static String getFileContent(File file) throws IOException {
        // A null file returns null instead of throwing.
        String fileContent = null;
        if (file != null) {
            // FileReader decodes with the platform default charset, while createFile(String,
            // String) writes UTF-8. Non-ASCII text reads back unchanged only where that default is
            // UTF-8.
            try (FileReader fileReader = new FileReader(file);
                    BufferedReader reader = new BufferedReader(fileReader)) {
                // Lines are rejoined with "\n" and no trailing separator. For example "a\r\nb\n"
                // becomes "a\nb", and an empty file gives "".
                String line = reader.readLine();
                StringBuilder sb = new StringBuilder();
                if (line != null) {
                    sb.append(line);
                }
                while ((line = reader.readLine()) != null) {
                    sb.append("\n").append(line);
                }
                fileContent = sb.toString();
            } catch (IOException ex) {
                // The error is logged and rethrown, so callers still get the original IOException.
                logger.error(ERROR_CLOSING_STREAM, ex);
                throw ex;
            }
        }
        return fileContent;
    }

    /**
     * Creates a new File and writes the the UTF-8 encoded String data into it.
     * @param filename filename to store String data in
     * @param data String data to store
     * @throws IOException in case of write errors
     */
    public static void createFile(String filename, String data) throws IOException {
        // UTF-8 is the default encoding for this overload.
        createFile(filename, data, "UTF-8");
    }

    /**
     * Creates a new File and writes the the given data into it, 
     * using the given character encoding
     * @param filename filename to store String data in
     * @param data String data to store
     * @param encoding character encoding
     * @throws IOException in case of write errors
     */
    public static void createFile(String filename, String data, String encoding) throws IOException {
        // Relative names are resolved against the FileResolver base directory, not the working
        // directory.
        createFile(FileResolver.createFile(filename), data, encoding);

    }

    /**
     * Creates a new File and writes the the given data into it, 
     * using the given character encoding
     * @param file File reference to create
     * @param data String data to store
     * @param encoding character encoding
     * @throws IOException in case of write errors
     */
    public static void createFile(final File file, final String data, final String encoding) throws IOException {
        // FileOutputStream truncates an existing file and throws FileNotFoundException if the
        // parent directory is missing. An unknown encoding name throws
        // UnsupportedEncodingException after the stream is opened, and try-with-resources still
        // closes it. The writer closes first, flushing its buffer into the stream.
        try (OutputStream fileOutput = new FileOutputStream(file); 
                Writer writer = new OutputStreamWriter(fileOutput, encoding)) {
            writer.write(data);
        }
    }

    /**
     * Adds each line of the given file to the list; does nothing if file is null.
     * @param file a reference to a File
     * @param list list receiving the lines
     * @throws IOException in case of read errors
     */
    public static void extractFileContentIntoList(File file, List<String> list) throws IOException {
        // A null file leaves the list untouched. Lines are appended after any existing entries,
        // without terminators.
        if (file != null) {
            try (FileReader fileReader = new FileReader(file);
                    BufferedReader reader = new BufferedReader(fileReader)) {
                String line;
                 while ((line = reader.readLine()) != null) {
                    list.add(line);
                 }
            } catch (IOException ex) {
                logger.error(ERROR_CLOSING_STREAM, ex);
                throw ex;
            }
        }
    }

    /**
     * Adds each line of the file at the given location to the list.
     * @param filename absolute or relative path of the file
     * @param list list receiving the lines
     * @throws IOException in case of read errors
     */
    public static void extractFileContentIntoList(String filename, List<String> list) throws IOException {
        extractFileContentIntoList(FileResolver.createFile(filename), list);
    }

    /**
     * Reads the lines of the given file.
     * @param file a reference to a File
     * @return list of lines, empty if file is null
     * @throws IOException in case of read errors
     */
    public static List<String> getFileContentAsList(File file) throws IOException {
        // A new list per call, so results of separate reads never mix.
        final List<String> list = new ArrayList<>();
        extractFileContentIntoList(file, list);
        return list;
    }

    /**
     * Reads the lines of the file at the given location.
     * @param filename absolute or relative path of the file
     * @return list of lines
     * @throws IOException in case of read errors
     */
    public static List<String> getFileContentAsList(String filename) throws IOException {
        return getFileContentAsList(FileResolver.createFile(filename));
    }

}
