package com.zalmeto.eda.enterprise.core.camel.processor;

import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLConnection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A processor class that enables implementation of an HTTP handler that can be used to return a file from the configured
 * folder.
 *
 *
 */
public class GetFileProcessor implements Processor {

    // HTTP response error message constants
    private static final String UNSUPPORTED_METHOD = "Unsupported HTTP method.";
    private static final String FILE_PARAMETER_NOT_SET = "File parameter is not set.";
    private static final String FILE_NOT_FOUND = "File not found.";
    private static final String READ_FILE_ERROR = "Had problem reading file.";
    private static final String INTERNAL_SYSTEM_ERROR = "Internal system error.";

    /** The Constant LOGGER. */
    private static Logger logger = LoggerFactory.getLogger(GetFileProcessor.class);

    /** The Constant DEFAULT_BUFFER_SIZE. */
    private static final int DEFAULT_BUFFER_SIZE = 65536;

    /** The file name parameter. */
    private String filenameParameter = "filename";
    
    /** The content type parameter. **/
    private String contentTypeParameter = "contentType";

    /** The folder files are served from. */
    private String folderPath = System.getProperty("java.io.tmpdir");

    /** The content buffer size. */
    private int bufferSize = DEFAULT_BUFFER_SIZE;
    
    /**
     * Appended to the canonical root in preventTraversalPathAttack.
     */
    private static char PATH_SEPARATOR_CHAR;

    static{
        if (File.separatorChar == '\\') {
            PATH_SEPARATOR_CHAR = '\\';
          } else if (File.separatorChar == '/') {
            PATH_SEPARATOR_CHAR = '/';
          } else {
            // Any other separator character falls back to a space.
            PATH_SEPARATOR_CHAR = ' ';
        }
    }
    
    /**
     * Instantiates a new gets the file processor.
     */
    public GetFileProcessor(){
        // default constructor
    }

    /**
     * Sets the file name parameter. The key to an HTTP request getParameter method.
     *
     * @param filenameParameter
     *            the new file name parameter
     */
    public void setFilenameParameter(final String filenameParameter) {
        this.filenameParameter = filenameParameter;
    }
    
    /**
     * Sets the content type parameter. The key to an HTTP request getParameter method.
     *
     * @param contentTypeParameter
     *           the new content type parameter
     */
    public void setContentTypeParameter(final String contentTypeParameter){
        this.contentTypeParameter = contentTypeParameter;
    }

    /**
     * Sets the new folder path.
     *
     * @param folderPath
     *            the new folder path
     */
    public void setFolderPath(final String folderPath) {
        this.folderPath = folderPath;
    }

    /**
     * Sets the size of the response buffer. Values that are not positive are ignored.
     *
     * @param bufferSize
     *            the new buffer size
     */
    public void setBufferSize(final int bufferSize) {
        // Zero and negative sizes keep the previous value.
        if (bufferSize > 0) {
            this.bufferSize = bufferSize;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see org.apache.camel.Processor#process( org.apache.camel.Exchange)
     */
    @Override
    public void process(final Exchange exchange) throws Exception {
        // Both request and response are obtained from the same in body by type conversion.
        final HttpServletRequest request = exchange.getIn().getBody(HttpServletRequest.class);
        final HttpServletResponse response = exchange.getIn().getBody(HttpServletResponse.class);

        logger.info("Initializing get file from " + request.getRemoteAddr());

        try {
            // Must be called before anything is written. The servlet API rejects setBufferSize
            // once content has been written.
            response.setBufferSize(bufferSize);

            // The comparison is case-sensitive. Only the exact methods GET and POST are served.
            if (!(request.getMethod().equals("GET") || request.getMethod().equals("POST"))) {

                CoreBusinessExceptionHandler.handleException("00035", null, request.getMethod());
                writeResponse(UNSUPPORTED_METHOD, response);
            } else {
                writeResponseForGetAndPostMethod(request, response);

            }

        } catch (final Exception ex) {
            // Any exception from the steps above produces the generic internal error page.
            CoreBusinessExceptionHandler.handleException("00028", ex);
            writeResponse(INTERNAL_SYSTEM_ERROR, response);
        }

        // return response
        exchange.getOut().setBody(response);
    }
    
    private void writeResponseForGetAndPostMethod(HttpServletRequest request, HttpServletResponse response){
        final String filename = request.getParameter(filenameParameter);
        String contentType = request.getParameter(contentTypeParameter);

        // A missing parameter gets a plain message page, and no error code is recorded.
        if (filename == null) {
            writeResponse(FILE_PARAMETER_NOT_SET, response);
        } else {
            if (contentType == null){
                // Guessed from the file name extension, for example "a.html" gives "text/html".
                // The result may still be null.
                contentType = URLConnection.guessContentTypeFromName(filename);
            }
            // The path is plain concatenation, so "../" segments survive here. Containment is
            // checked in getFile.
            File file = FileResolver.createFile(folderPath + File.separator + filename);
            getFile(response, file, contentType, filename);
        }

    }

    /**
     * Configure the response to send the data out as an HTTP file download.
     *
     * @param response
     * @param filename
     */
    private void getFile(final HttpServletResponse response, final File file, final String contentType, final String filename) {

        OutputStream writer = null;
        // The file is opened before the containment check. A missing file and a path outside the
        // folder both end in FileNotFoundException, so both produce "File not found."
        try (final FileInputStream input = new FileInputStream(file);
                final BufferedInputStream buf = new BufferedInputStream(input)){


            // Must run before any header or byte is written to the response.
            preventTraversalPathAttack(new File(folderPath), file);
            response.setContentType(removeCrlf(contentType));
            // CR and LF are stripped so the value cannot start a new header line. Only the last
            // path segment is used, so "reports/q1/a.csv" gives "a.csv".
            response.addHeader("Content-Disposition", "attachment; filename=" + removeCrlf(getFileName(filename)));
            // Files longer than Integer.MAX_VALUE bytes wrap to a wrong length in this cast.
            response.setContentLength((int) file.length());

            writer = response.getOutputStream();
            int readBytes;
            // Each byte read is written unchanged to the response output stream, whatever the
            // response character encoding.
            while ((readBytes = buf.read()) != -1) {
                writer.write(readBytes);
            }

            logger.info("File successfully set into response.");

        } catch (FileNotFoundException ex){
            logger.debug("Unknown file : {}. Folder: {}", file, folderPath);
            CoreBusinessExceptionHandler.handleException("00036", ex, file.getName());
            writeResponse(FILE_NOT_FOUND, response);
        } catch (IOException ex){
            logger.debug("IO Exception. File: {}. Folder: {}", file, folderPath);
            CoreBusinessExceptionHandler.handleException("00037", ex, file.getName());
            writeResponse(READ_FILE_ERROR, response);
        } finally {

            // The writer is null if the failure happened before getOutputStream was called. closeStreams
            // accepts that.
            closeStreams(writer);
        }

    }

    /**
     * Write response.
     *
     * @param message
     * @param response
     */
    private void writeResponse(final String message, final HttpServletResponse response) {
        // The message is wrapped in a minimal HTML page. Callers here pass only the fixed
        // constants above.
        PrintWriter writer = null;
        try{

            writer = response.getWriter();
            writer.append("<html><body>" + message + "</body></html>");
            writer.flush();
        } catch (final IOException ex){
            logger.error("Error while writing error response!\n", ex);
        } finally {
            closeStreams(writer);
        }
    }

    /**
     * Close streams.
     *
     * @param closeable
     */
    private static void closeStreams(final Closeable closeable) {
        // Null is tolerated. Close failures are logged and not rethrown.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException ex) {
                logger.error("Error closing IO streams!\n", ex);
            }
        }
    }

    private static String removeCrlf(final String toBeProcessed) {
        if (toBeProcessed == null)
            return null;
        // Null passes through unchanged.
        return toBeProcessed.replaceAll("[\r\n]", "");
    }
    private static String getFileName(final String filename) {
        if (filename == null)
            return null;
        // Uses the last '/' if there is one, otherwise the last '\'. "a\b/c.txt" gives "c.txt",
        // and with no separator index + 1 is 0, so the whole name is returned.
        int index = filename.lastIndexOf("/");
        if (index == -1) {
            index = filename.lastIndexOf("\\");
        }
        return filename.substring(index + 1);
    }
    
    private static void preventTraversalPathAttack(final File rootPath, final File file) throws IOException{
        // Canonical paths resolve ".." and symbolic links. The trailing separator stops a sibling
        // such as /data/files2 from matching root /data/files.
        String canonicalRootPath = rootPath.getCanonicalPath() + PATH_SEPARATOR_CHAR;
        String canonicalFilePath = file.getCanonicalPath();
        
        if(!canonicalFilePath.startsWith(canonicalRootPath)){
                // FileNotFoundException is used here so the caller handles it the same way as a
                // missing file.
                throw new FileNotFoundException("File does not locate within the root path, might contains traversal path");
        }
    }

}
