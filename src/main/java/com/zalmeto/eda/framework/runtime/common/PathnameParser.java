package com.zalmeto.eda.framework.runtime.common;

/**
 * Parse a filename into a separate file and path.
 * It must be manually entered assuming that it's UNIX or Windows
 * 
 */
public final class PathnameParser {
    
    /**
     * Platform separator: a backslash on Windows and "/" elsewhere. Methods that use it behave
     * differently per operating system.
     */
    private static final String SEPARATOR = System.getProperty("file.separator");
    
    private static final int INC = 1;
    
    public static final String PATH_DELIMETER = "/";
    
    /** Private constructor. */
    private PathnameParser() {
        // No-op
    }
        
    /**
     * Add together two strings.
     * @param s1 string 1
     * @param s2 string 2
     * @return the two together
     *
     */
    public static String addStrings(final String s1, final String s2) {
        return s1 + SEPARATOR + s2;
        }
    
    public static String getPathRoot(final String path) {
        // Returns the text before the first separator. Throws StringIndexOutOfBoundsException when
        // the path contains none.
        return path.substring(0, path.indexOf(SEPARATOR));
    }
    
    public static String getSeparator() {
        return SEPARATOR;
    }
    
    public static String addToPath(String path, final String element) {
        // Skips the append when element occurs anywhere in path, not only as a whole segment.
        // Example: addToPath("a/bc", "b") returns "a/bc".
        if (path.lastIndexOf(element) == -1) {
            final StringBuffer buff = new StringBuffer(path);
            buff.append(PATH_DELIMETER);
            buff.append(element);
            path = buff.toString();
        }
        return path;
    }
    
    // Counts the path delimiters in the context plus one.
    public static int getContextElementCount(final String context)
    {
        if (context == null) return 0;
        int pos;
        int i = 0;
        // Example: null gives 0, "" gives 1 and "a/b/c" gives 3.
        for (pos = -1; (pos >= 0) || (i == 0); i++)
        {
            pos = context.indexOf(PATH_DELIMETER, pos + PATH_DELIMETER.length());
        }
        return i;
    }
        
    private static String stripPath(final String fileName) {
        String stripped = "";
        // Takes the later of "/" and the platform separator, so both styles are accepted. If
        // neither is present it throws IllegalArgumentException.
        final int index = Math.max(fileName.lastIndexOf(PATH_DELIMETER), fileName.lastIndexOf(SEPARATOR));
        if (index != -1) {
            stripped += fileName.substring(index + 1);
        } else {
            throw new IllegalArgumentException("No Path Delimeters Present");
        }
        return stripped;
    }
        
    public static String stripFolder(final String url) {
        // With no separator, indexOf returns -1 and INC turns it into 0, so the whole url is
        // returned.
        return url.substring(url.indexOf(SEPARATOR) + INC);
    }

    /**
     * Strip off the filename at the end of the pathname.
     * 
     * @param pathname
     *            The path/filename.
     * @return The path name without the filename.
     */
    public static String stripFilename(final String pathname) {
        String strippedPath = ""; 
        final String filename = stripPath(pathname);
        // Example: on UNIX, "a/b/c.txt" gives "a/b/", keeping the trailing delimiter.
        final int index = pathname.lastIndexOf(filename);
        if (index == -1) {
            strippedPath = pathname;
        } else {
            strippedPath = pathname.substring(0, index);
        }
        return strippedPath;
    }
}
