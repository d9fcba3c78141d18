package com.zalmeto.eda.security.util;

import com.veracode.annotation.FilePathCleanser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FileUtilities provides an execution path wrapper around file-related operations to simplify coding security into the file-related functionality.
 */
public abstract class FileUtilities {
    /** Logger for this class. */
    private static final Logger logger = LoggerFactory.getLogger(FileUtilities.class);
    /** Regular expression to prevent 2 or more directory path separators together. */
    private static final String TRAVERSAL_REGEX1 = "[\\/\\\\]{2,}";
    /** Regular expression to prevent '.' followed by "/" or "\" from appearing together. */
    private static final String TRAVERSAL_REGEX2 = "(\\.)+[\\/\\\\]";
    /** Pattern for fixing double or more directory path separators. */
    private static final Pattern TRAVERSAL_PATTERN1 = Pattern.compile(TRAVERSAL_REGEX1);
    /** Pattern for fixing '.' preceding '/' or '\'. */
    private static final Pattern TRAVERSAL_PATTERN2 = Pattern.compile(TRAVERSAL_REGEX2);
    /** Empty String representation */
    private static final String EMPTY_STRING = "";
    /** Empty File object for return to callers when create*(...) methods go bad */
    private static final File EMPTY_FILE = new File(EMPTY_STRING);

    /**
     * Hidden constructor to prevent class instantiation. All functionality is accessed via static methods.
     */
    private FileUtilities() {
    }

    /**
     * Creates a File object. sanitizePath(...) is applied to the provided path for security. The File objects returned by
     * all FileUtilities methods by using canonical local pathnames to ensure that both the sanitisePath(...) and standard
     * validateFile(...) methods operate under the correct security assumptions:
     * <ul>
     * <li>sanitisePath(...) assumes that the proposed path is NOT in canonical form</li>
     * <li>validateFile(...) assumes that the proposed path is in canonical form</li>
     * </ul>
     *
     * @param filePath
     *            String pathname to file
     *
     * @return File object based on sanitised filePath constructor
     */
    public static File createFile(String filePath) {
        final File file = new File(sanitisePath(filePath));

        if (validateFile(file)) {
            return file;
        }

        return FileUtilities.EMPTY_FILE;
    }

    /**
     * Creates a File object. sanitizePath(...) is applied to the provided path for security. The File objects returned by
     * all FileUtilities methods by using canonical local pathnames to ensure that both the sanitisePath(...) and validateFile(...)
     * methods operate under the correct security assumptions:
     * <ul>
     * <li>sanitisePath(...) assumes that the proposed path is NOT in canonical form</li>
     * <li>validateFile(...) assumes that the proposed path is in canonical form</li>
     * </ul>
     *
     * This method is both a convenience and security wrapper around a two-step process:
     * <ul>
     * <li>Call to sanitisePath(...) to ensure the filePath has been sanitised to prevent directory traversal</li>
     * <li>Call to the validateFile(...) to ensure the filePath refers to a whitelisted file</li>
     * </ul>
     *
     * @param filePath
     *            String pathname to file
     * @param approvedList
     *            String array of allowed(whitelist) filenames
     *
     * @return File object based on sanitised filePath, or an empty File when the file is not approved
     */
    public static File createFile(String filePath, String[] approvedList) {
        return createFile(filePath, approvedList, true);
    }

    /**
     * Creates a File object. sanitizePath(...) is applied to the provided path for security. The File objects returned by
     * all FileUtilities methods by using canonical local pathnames to ensure that both the sanitisePath(...) and validateFile(...)
     * methods operate under the correct security assumptions:
     * <ul>
     * <li>sanitisePath(...) assumes that the proposed path is NOT in canonical form</li>
     * <li>validateFile(...) assumes that the proposed path is in canonical form</li>
     * </ul>
     *
     * This method is both a convenience and security wrapper around a two-step process:
     * <ul>
     * <li>Call to sanitisePath(...) to ensure the filePath has been sanitised to prevent directory traversal</li>
     * <li>Call to the validateFile(...) to ensure the filePath refers to a whitelisted file</li>
     * </ul>
     *
     * @param filePath
     *            String pathname to file
     * @param approvedList
     *            String array of allowed(whitelist) filenames
     * @param forceExactMatch
     *            boolean value to force an exact File path rather than a subdirectory comparison
     *
     * @return File object based on sanitised filePath and whitelist
     */
    public static File createFile(String filePath, String[] approvedList, boolean forceExactMatch) {
        final File file = new File(sanitisePath(filePath));

        if (validateFile(file, approvedList, forceExactMatch)) {
            return file;
        }

        return FileUtilities.EMPTY_FILE;
    }

    /**
     * Creates a File object. sanitizePath(...) is applied to the provided paths for security. The File objects returned by
     * all FileUtilities methods by using canonical local pathnames to ensure that both the sanitisePath(...) and standard
     * validateFile(...) methods operate under the correct security assumptions:
     * <ul>
     * <li>sanitisePath(...) assumes that the proposed path is NOT in canonical form</li>
     * <li>validateFile(...) assumes that the proposed path is in canonical form</li>
     * </ul>
     *
     * @param parent
     *            String pathname to the parent of the file
     * @param filePath
     *            String pathname to specific file
     *
     * @return File object based on sanitised parent and filePath
     */
    public static File createFile(String parent, String filePath) {
        final File file = new File(sanitisePath(parent), sanitisePath(filePath));

        if (validateFile(file)) {
            return file;
        }

        return FileUtilities.EMPTY_FILE;
    }

    /**
     * Creates a File object. sanitizePath(...) is applied to the provided paths for security. The File objects returned by
     * all FileUtilities methods by using canonical local pathnames to ensure that both the sanitisePath(...) and validateFile(...)
     * methods operate under the correct security assumptions:
     * <ul>
     * <li>sanitisePath(...) assumes that the proposed path is NOT in canonical form</li>
     * <li>validateFile(...) assumes that the proposed path is in canonical form</li>
     * </ul>
     *
     * This method is both a convenience and security wrapper around a two-step process:
     * <ul>
     * <li>Call to sanitisePath(...) to ensure the filePath has been sanitised to prevent directory traversal</li>
     * <li>Call to the validateFile(...) to ensure the filePath refers to a whitelisted parent/file combination</li>
     * </ul>
     *
     * @param parent
     *            String pathname to the parent of the file
     * @param filePath
     *            String pathname to specific file
     * @param approvedList
     *            String array of allowed(whitelist) filenames
     *
     * @return File object based on sanitised parent and filePath into approvedList
     */
    public static File createFile(String parent, String filePath, String[] approvedList) {
        return createFile(parent, filePath, approvedList, true);
    }

    /**
     * Creates a File object. sanitizePath(...) is applied to the provided paths for security. The File objects returned by
     * all FileUtilities methods by using canonical local pathnames to ensure that both the sanitisePath(...) and standard
     * validateFile(...) methods operate under the correct security assumptions:
     * <ul>
     * <li>sanitisePath(...) assumes that the proposed path is NOT in canonical form</li>
     * <li>validateFile(...) assumes that the proposed path is in canonical form</li>
     * </ul>
     *
     * This method is both a convenience and security wrapper around a two-step process:
     * <ul>
     * <li>Call to sanitisePath(...) to ensure the parent and filePath have been sanitised to prevent directory traversal</li>
     * <li>Call to the validateFile(...) to ensure the filePath refers to a whitelisted parent/file combination</li>
     * </ul>
     *
     * @param parent
     *            String pathname to the parent of the file
     * @param filePath
     *            String pathname to specific file
     * @param approvedList
     *            String array of allowed(whitelist) filenames
     * @param forceExactMatch
     *            boolean value to force an exact File path rather than a subdirectory comparison
     *
     * @return File object based on sanitised parent, filePath, and approvedList
     */
    public static File createFile(String parent, String filePath, String[] approvedList, boolean forceExactMatch) {
        final File file = new File(sanitisePath(parent), sanitisePath(filePath));

        if (validateFile(file, approvedList, forceExactMatch)) {
            return file;
        }

        return FileUtilities.EMPTY_FILE;
    }

    /**
     * Creates a File object. sanitizePath(...) is applied to the provided paths for security. The File object returned by
     * all FileUtilities methods by using canonical local pathnames to ensure that both the sanitisePath(...) and standard
     * validateFile(...) methods operate under the correct security assumptions:
     * <ul>
     * <li>sanitisePath(...) assumes that the proposed path is NOT in canonical form</li>
     * <li>validateFile(...) assumes that the proposed path is in canonical form</li>
     * </ul>
     *
     * @param parent
     *            File object for the parent directory
     * @param filePath
     *            String pathname to specific file
     *
     * @return File object based on sanitised parent whitelist and filePath
     */
    public static File createFile(File parent, String filePath) {
        final File file = new File(parent, sanitisePath(filePath));

        if (validateFile(file)) {
            return file;
        }

        return FileUtilities.EMPTY_FILE;
    }

    /**
     * Creates a File object. sanitizePath(...) is applied to the provided paths for security. The File object returned by
     * all FileUtilities methods by using canonical local pathnames to ensure that both the sanitisePath(...) and validateFile(...)
     * methods operate under the correct security assumptions:
     * <ul>
     * <li>sanitisePath(...) assumes that the proposed path is NOT in canonical form</li>
     * <li>validateFile(...) assumes that the proposed path is in canonical form</li>
     * </ul>
     *
     * This method is both a convenience and security wrapper around a two-step process:
     * <ul>
     * <li>Call to sanitisePath(...) to ensure the parent and filePath have been sanitised to prevent directory traversal</li>
     * <li>Call to the validateFile(...) to ensure the filePath refers to a whitelisted parent/file combination</li>
     * </ul>
     *
     * @param parent
     *            File object for the parent directory
     * @param filePath
     *            String pathname to specific file
     * @param approvedList
     *            String array of allowed(whitelist) filenames
     *
     * @return File object based on sanitised parent whitelist and filePath
     */
    public static File createFile(File parent, String filePath, String[] approvedList) {
        return createFile(parent, filePath, approvedList, true);
    }

    /**
     * Creates a File object. sanitizePath(...) is applied to the provided paths for security. The File object returned by
     * all FileUtilities methods by using canonical local pathnames to ensure that both the sanitisePath(...) and validateFile(...)
     * methods operate under the correct security assumptions:
     * <ul>
     * <li>sanitisePath(...) assumes that the proposed path is NOT in canonical form</li>
     * <li>validateFile(...) assumes that the proposed path is in canonical form</li>
     * </ul>
     *
     * This method is both a convenience and security wrapper around a two-step process:
     * <ul>
     * <li>Call to sanitisePath(...) to ensure the parent and filePath have been sanitised to prevent directory traversal</li>
     * <li>Call to the validateFile(...) to ensure the filePath refers to a whitelisted parent/file combination</li>
     * </ul>
     *
     * @param parent
     *            File object for the parent directory
     * @param filePath
     *            String pathname to specific file
     * @param approvedList
     *            String array of allowed(whitelist) filenames
     * @param forceExactMatch
     *            boolean value to force an exact File path rather than a subdirectory comparison
     *
     * @return File object based on sanitised parent whitelist and filePath
     */
    public static File createFile(File parent, String filePath, String[] approvedList, boolean forceExactMatch) {
        final File file = new File(parent, sanitisePath(filePath));

        if (validateFile(file, approvedList, forceExactMatch)) {
            return file;
        }

        return FileUtilities.EMPTY_FILE;
    }

    /**
     * Creates a FileInputStream that is created from the return value of
     * FileUtilities.createFile(filePath) method. Therefore, the filePath parameter
     * is used to create a new File instance that has been sanitised sufficiently to
     * prevent directory traversal patterns from allowing access to files that are
     * unintended.
     *
     * @param filePath
     *            String that represents a file on the file system
     *
     * @return FileInputStream instance based on sanitised filePath whitelist
     *
     * @throws FileNotFoundException
     *             of the file is deemed to not exist, or some other reason.
     *
     * @see #createFile(String)
     */
    public static FileInputStream createFileInputStream(String filePath) throws FileNotFoundException {
        return new FileInputStream(createFile(filePath));
    }

    /**
     * Creates a FileInputStream that is created from the return value of
     * FileUtilities.createFile(filePath, approvedList, true) method. Therefore, the filePath parameter
     * is used to create a new File instance that has been sanitised sufficiently to
     * prevent directory traversal patterns from allowing access to files that are
     * unintended and the file is checked against an approvedList.
     *
     * @param filePath
     *            String that represents a file on the file system
     * @param approvedList
     *            the approved whitelist
     *
     * @return FileInputStream instance based on sanitised filePath whitelist
     *
     * @throws FileNotFoundException
     *             of the file is deemed to not exist, or some other reason.
     *             Will also be thrown if approvedList is null OR empty
     *
     * @see #createFile(String, String[], boolean)
     */
    public static FileInputStream createFileInputStream(String filePath, String[] approvedList) throws FileNotFoundException {
        return new FileInputStream(createFile(filePath, approvedList, true));
    }

    /**
     * Creates a FileInputStream that is created from the return value of
     * FileUtilities.createFile(filePath, approvedList, forceExactMatch) method. Therefore, the filePath parameter
     * is used to create a new File instance that has been sanitised sufficiently to
     * prevent directory traversal patterns from allowing access to files that are
     * unintended and the file is checked against an approvedList.
     *
     * @param filePath
     *            String that represents a file on the file system
     * @param approvedList
     *            String Array that represents the approved whitelist
     * @param forceExactMatch
     *            boolean value to force an exact File path rather than a subdirectory comparison
     *
     * @return FileInputStream instance based on sanitised filePath whitelist
     *
     * @throws FileNotFoundException
     *             of the file is deemed to not exist, or some other reason.
     *             Will also be thrown if approvedList is null OR empty
     *
     * @see #createFile(String, String[], boolean)
     */
    public static FileInputStream createFileInputStream(String filePath, String[] approvedList, boolean forceExactMatch) throws FileNotFoundException {
        return new FileInputStream(createFile(filePath, approvedList, forceExactMatch));
    }

    /**
     * Creates a FileOuputStream that is created from the return value of
     * FileUtilities.createFile(filePath) method. Therefore, the filePath parameter
     * is used to create a new File instance that has been sanitised sufficiently to
     * prevent directory traversal patterns from allowing access to files that are
     * unintended.
     *
     * @param filePath
     *            String that represents a file on the file system
     *
     * @return FileOutputStream instance based on sanitised filePath whitelist
     *
     * @see #createFile(String)
     *
     * @throws FileNotFoundException
     *             If the File object cannot be found, or some other state prevents access to the file denoted by the filePath parameter.
     */
    public static FileOutputStream createFileOutputStream(String filePath) throws FileNotFoundException {
        return new FileOutputStream(createFile(filePath));
    }

    /**
     * Creates a FileOuputStream that is created from the return value of
     * FileUtilities.createFile(filePath, approvedList) method. Therefore, the filePath parameter
     * is used to create a new File instance that has been sanitised sufficiently to
     * prevent directory traversal patterns from allowing access to files that are
     * unintended and the file is checked against an approvedList.
     *
     * @param filePath
     *            String that represents a file on the file system
     * @param approvedList
     *            String Array that represents the approved whitelist
     *
     * @return FileOutputStream instance based on sanitised filePath whitelist (no append mode)
     *
     * @see #createFile(String, String[])
     *
     * @throws FileNotFoundException
     *             If the File object cannot be found, or some other state prevents access to the file denoted by the filePath parameter.
     */
    public static FileOutputStream createFileOutputStream(String filePath, String[] approvedList) throws FileNotFoundException{
        return new FileOutputStream(createFile(filePath, approvedList));
    }

    /**
     * Creates a FileOuputStream that is created from the return value of
     * FileUtilities.createFile(filePath, approvedList, forceExactMatch) method. Therefore, the filePath parameter
     * is used to create a new File instance that has been sanitised sufficiently to
     * prevent directory traversal patterns from allowing access to files that are
     * unintended and the file is checked against an approvedList.
     *
     * @param filePath
     *            String that represents a file on the file system
     * @param approvedList
     *            String Array that represents the approved whitelist
     * @param forceExactMatch
     *            boolean value to force an exact File path rather than a subdirectory comparison
     *
     * @return FileOutputStream instance based on sanitised filePath whitelist (no append mode)
     *
     * @see #createFile(String, String[], boolean)
     *
     * @throws FileNotFoundException
     *             If the File object cannot be found, or some other state prevents access to the file denoted by the filePath parameter.
     */
    public static FileOutputStream createFileOutputStream(String filePath, String[] approvedList, boolean forceExactMatch) throws FileNotFoundException{
        return new FileOutputStream(createFile(filePath, approvedList, forceExactMatch));
    }

    /**
     * Creates a FileOuputStream that is created from the return value of
     * FileUtilities.createFile(filePath) method. Therefore, the filePath parameter
     * is used to create a new File instance that has been sanitised sufficiently to
     * prevent directory traversal patterns from allowing access to files that are
     * unintended.
     *
     * @param filePath
     *            String that represents a file on the file system
     * @param append
     *            - false to create the FileOutputStream in non-append mode, and true to create the FileOutputStream in append mode
     *
     * @return FileOutputStream instance based on sanitised filePath whitelist
     *
     * @see #createFile(String)
     *
     * @throws FileNotFoundException
     *             If the File object cannot be found, or some other state prevents access to the file denoted by the filePath parameter.
     */
    public static FileOutputStream createFileOutputStream(String filePath, boolean append) throws FileNotFoundException {
        return new FileOutputStream(createFile(filePath), append);
    }

    /**
     * Creates a FileOuputStream that is created from the return value of
     * FileUtilities.createFile(filePath, approvedList) method. Therefore, the filePath parameter
     * is used to create a new File instance that has been sanitised sufficiently to
     * prevent directory traversal patterns from allowing access to files that are
     * unintended and the file is checked against an approvedList.
     *
     * @param filePath
     *            String that represents a file on the file system
     * @param append
     *            - false to create the FileOutputStream in non-append mode, and true to create the FileOutputStream in append mode
     * @param approvedList
     *            String Array that represents the approved whitelist
     *
     * @return FileOutputStream instance based on sanitised filePath whitelist with specified append mode
     *
     * @see #createFile(String, String[])
     *
     * @throws FileNotFoundException
     *             If the File object cannot be found, or some other state prevents access to the file denoted by the filePath parameter probably because the file is not in the approvedList.
     */
    public static FileOutputStream createFileOutputStream(String filePath, boolean append, String[] approvedList) throws FileNotFoundException {
        return new FileOutputStream(createFile(filePath, approvedList), append);
    }

    /**
     * Creates a FileOuputStream that is created from the return value of
     * FileUtilities.createFile(filePath, approvedList, forceExactMatch) method. Therefore, the filePath parameter
     * is used to create a new File instance that has been sanitised sufficiently to
     * prevent directory traversal patterns from allowing access to files that are
     * unintended and the file is checked against an approvedList.
     *
     * @param filePath
     *            String that represents a file on the file system
     * @param append
     *            - false to create the FileOutputStream in non-append mode, and true to create the FileOutputStream in append mode
     * @param approvedList
     *            String Array that represents the approved whitelist
     * @param forceExactMatch
     *            boolean value to force an exact File path rather than a subdirectory comparison
     *
     * @return FileOutputStream instance based on sanitised filePath whitelist with specified append mode
     *
     * @see #createFile(String, String[], boolean)
     *
     * @throws FileNotFoundException
     *             If the File object cannot be found, or some other state prevents access to the file denoted by the filePath parameter probably because the file is not in the approvedList.
     */
    public static FileOutputStream createFileOutputStream(String filePath, boolean append, String[] approvedList, boolean forceExactMatch) throws FileNotFoundException {
        return new FileOutputStream(createFile(filePath, approvedList, forceExactMatch), append);
    }

    /**
     * Sanitizes path strings in order to disallow path traversal from within paths.
     *
     * Replaces 2 or more occurrences of path separators with a single path separator.
     * Strips out any "." immediately preceding a path separator to prevent directory path traversal.
     *
     * @param path
     *            String path to be sanitized
     *
     * @return path String without any occurrences of traversals.
     */
    @FilePathCleanser
    public static String sanitisePath(String path) {
        String resultPath = path;
        Matcher matcher = TRAVERSAL_PATTERN1.matcher(resultPath);

        // when fixing multiple consecutive directory path separators, replace with Java safe '/'
        if (matcher.find()) {
            resultPath = matcher.replaceAll("/");
        }

        matcher = TRAVERSAL_PATTERN2.matcher(resultPath);

        // when fixing '.', or series of '.' followed by a directory path separator, replace with Java-safe "" empty String
        if (matcher.find()) {
            resultPath = matcher.replaceAll(FileUtilities.EMPTY_STRING);
        }

        return resultPath;
    }

    /**
     * Determines whether the provided file matches its own canonical path
     *
     * @param file
     *            The file to be validated
     *
     * @return true if the canonical file path could be resolved and matches
     */
    private static boolean validateFile(File file) {

        try {
            return file.getCanonicalPath().equals(file.getAbsolutePath());
        } catch (IOException ex) {
            logger.debug("File validation failed", ex);
        }

        return false;
    }

    /**
     * Determines whether the provided file is a direct file match in the provided whitelist
     *
     * @param file
     *            The file to be validated
     * @param approvedList
     *            The whitelist of files to be searched
     *
     * @return true if the canonical file path is a direct match from the whitelist
     */
    public static boolean validateFile(File file, String[] approvedList) {
        return validateFile(file, approvedList, true);
    }

    /**
     * Determines whether the provided file is a direct file match in the provided whitelist, or, when an exact match is
     * not forced, is contained within a whitelisted directory
     *
     * @param file
     *            The file to be validated
     * @param approvedList
     *            The whitelist of files to be searched
     * @param forceExactMatch
     *            boolean value to force an exact File path rather than a subdirectory comparison
     *
     * @return true if the canonical file path is matched by the whitelist
     */
    public static boolean validateFile(File file, String[] approvedList, boolean forceExactMatch) {
        if (file != null && approvedList != null) {

            try {
                final URI fileURI = file.getCanonicalFile().toURI().normalize();

                for (String string : approvedList) {
                    final File f = new File(string);

                    if (!forceExactMatch && f.isDirectory()) {
                        if (isContained(file, f)) {
                            return true;
                        }
                    } else {
                        final URI approved = f.toURI().normalize();

                        if (approved.equals(fileURI)) {
                            return true;
                        }
                    }
                }
            } catch (IOException ex) {
                logger.debug("File validation failed", ex);
            }
        }

        return false;
    }

    /**
     * This method can be used to determine if the first file parameter is contained within the ancestor file structure.
     *
     * @param file
     *            the file to be checked
     * @param ancestor
     *            the ancestor directory structure
     *
     * @return boolean true if the file is the ancestor directory itself or lies anywhere below it
     *
     * @throws IOException
     *             when a canonical path cannot be resolved
     */
    private static boolean isContained(File file, File ancestor) throws IOException {
        if (ancestor != null && ancestor.isDirectory()) {
            final String ancestorPath = ancestor.getCanonicalPath();
            boolean result = false;

            if (!file.getCanonicalPath().equals(ancestorPath)) {
                File parent = file.getCanonicalFile();

                do {
                    parent = parent.getParentFile();

                    if (parent == null) {
                        return result;
                    }
                }
                while (!parent.getCanonicalPath().equals(ancestorPath));

                result = true;
            } else {
                result = true;
            }

            return result;
        }

        return false;
    }
}
