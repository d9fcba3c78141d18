package com.zalmeto.eda.framework.runtime.common.config;

import com.zalmeto.eda.framework.runtime.common.StringUtils;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accesses a configuration file.
 * You should call <code>load</code> to load the file before you can access 
 * its properties.
 * While similar to <code>java.util.Properties</code>, the differences are as follows:
 * <ul>
 * <li>By default, escapes characters outside printable ASCII when writing
 * <li>Can remove properties from the file
 * <li>Maintains comments in the file
 * </ul>
 */
public class ConfigFile implements IConfigAccessor
{
    /**
	 * The Regex detecting for directory traversal attempts
	 */
	private static final String TRAVERSAL_REGEX = "\\.\\.[\\/]";
	
	/**
	 * The compiled pattern for detecting directory traversal attempts
	 */
	private static final Pattern TRAVERSAL_PATTERN = Pattern.compile( TRAVERSAL_REGEX );

	/**
     * Empty string constant.
     */
    private static final String EMPTY_STRING = "";

    /**
     * The line separator.
     */
    private static final String SEPARATOR = 
        System.getProperty("line.separator");

	/**
	 * Hex digits conversion.
	 */
	private static final char[] HEXDIGIT =
		{
		  '0', '1', '2', '3', '4', '5', '6', '7', 
		  '8', '9', 
		  'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Ascii whitespace characters.
     */
    private static final String WHITESPACE = " \t\f";

    /**
     * All the entries in the file.
     */
    private Map entries = new HashMap();
    /**
     * Entries are kept twice: the map gives lookup by key and the list keeps file order for save.
     * Every add or remove must update both.
     */
    private List entryList = new LinkedList();

    /**
     * The file.
     */
    private File file;
	
    /**
     * Comments at end of file.
     */
    private String[] endComments;

    /**
     * The compatibility mode.
     */
    private boolean compatible = true;    
	
    /**
     * Create an instance, but don't load.
     * @param file the file to load
     * @see #load
     */
	 public ConfigFile(File file)
	 {
		 // Nothing is read here. Properties stay empty until load is called.
		 this.file = file;
	 }

    /**
     * Create an instance, but don't load.
     * @param file the file to load
     * @param compatible the compatibility mode
     * @see #load
     */
   	 public ConfigFile(File file, boolean compatible)
   	 {
   	     this.file = file;
   	     this.compatible = compatible;
   	 }
   	
	/**
	 * @see IConfigAccessor#getProperty(java.lang.String)
     * @throws NoSuchElementException if the property is not found
	 */
	 public synchronized String getProperty(String key)
	 {
		// A key set to null through setProperty still has an entry, so this returns null rather
		// than throwing.
		Entry entry = (Entry)entries.get(key);
		if(entry == null)
        {
			throw new NoSuchElementException(getFile().getPath() + ": Cannot find key '" + key + "'");
        }
		return entry.value;
	 }

	/**
	 * @see IConfigAccessor#getProperty(java.lang.String,java.lang.String)
	 */
	 public synchronized String getProperty(String key, String defaultValue)
	 {
		Entry entry = (Entry)entries.get(key);
		if(entry == null)
        {
			return defaultValue;
        }
		return entry.value;		
	 }
	 
	 /**
	  * Gets a map of all entries
	  * @return a Map object containg all the Entires in the configfile
	  */
	  public Map getPropertyMap()
	  {
	  	  return getPropertyMap(null);
	  }

	  /**
	   * Returns all keys that being with a certain string
	   * @param category the wildcard string to return for
	   * @return a Map object containg all the keys starting with the string passed in
	   */
	  public synchronized Map getPropertyMap(String category)
	  {
	  	  Map retVal = new HashMap();
	  	  
	  	  // The map has no order, so the result does not follow file order. The category is
	  	  // trimmed and matched as a plain prefix, and null matches every key.
	  	  Collection values = entries.values();
	  	  Iterator it = values.iterator();
	  	  
	  	  Entry e;
		  while(it.hasNext())
		  {
		  	e = (Entry)it.next();
			if(category == null || e.key.startsWith(category.trim()))
			{				
				retVal.put(e.key, e.value);
			}
	      }
	      
	      return retVal;
	  }

    /**
     * Set a property, modifying the value if already present, and
     * creating it if not present.
     * If creating, the property will be placed at the end of the list.
     * Does not change file position info if found.
     * @param key the key of the property
     * @param value the value to set
	 * @return the previous value, or null if there was none
     */
	public synchronized Object setProperty(String key, String value)
	{
		Entry entry = (Entry)entries.get(key);
		if(entry == null)
		{
			 entry = new Entry(key);
			 entries.put(key, entry);
			 entryList.add(entry);
		}
		else
        {
			// Dropping the original text makes save write this entry again from key and value. Its
			// leading comments are kept.
			entry.text = null;
        }
        String oldValue = entry.value;
		entry.value = value;
		return oldValue;
		
	}

	/**
	 * @see IConfigAccessor#getIntProperty(String)
     * @throws NoSuchElementException if the property is not found
	 */
	 public synchronized int getIntProperty(String key)
	  {
	  	 try
		 {
			String value = getProperty(key);
			if(value != null)
            {
                value = value.trim();
            }
		 	// parseInt rejects null, so a null value is reported as "not an integer". Trimming
		 	// lets " 42 " parse as 42.
		 	return Integer.parseInt(value);
		 }		 
		 catch(NumberFormatException e)
		 {
		 	throw new NumberFormatException(getFile().getPath() + ": Key '" + key + "' is not an integer");
		 }
	  }	
	  /**
	   * 
	   * @see IConfigAccessor#getIntProperty(java.lang.String,int)
	   */
	  public synchronized int getIntProperty(String key, int defaultValue)
	  {
	  	 try
		 {
			// A missing key turns the default into a string and parses it back. A malformed stored
			// value also yields the default.
			String value = getProperty(key, String.valueOf(defaultValue));
			if(value != null)
            {        
                value = value.trim();
            }
		 	return Integer.parseInt(value);
		 }		 
		 catch(NumberFormatException e)
		 {
		 	return defaultValue;
		 }
		 
		 	  	
	  }
	  
      /**
       * Sets an integer property, modifying the value if already present, and
       * creating it if not present.
       * If creating, the property will be placed at the end of the list.
       * Does not change file position info if found.
       * @param key the key of the property
       * @param value the value to set
       */
	  public synchronized void setIntProperty(String key, int value)
	  {
	  		setProperty(key, String.valueOf(value));
	  }


	/**
	 * @see IConfigAccessor#getBooleanProperty(java.lang.String)
     * @throws NoSuchElementException if the property is not found
	 */
	 public synchronized boolean getBooleanProperty(String key)
	 {
	 	String value = getProperty(key);
		if(value != null)
        {
            value = value.trim();
        }
		// Only "true", in any case, gives true. "yes", "1" or a null value give false.
		return "true".equalsIgnoreCase(value);
	 }

	/**
	 * @see IConfigAccessor#getBooleanProperty(java.lang.String,boolean)
	 */
	 public synchronized boolean getBooleanProperty(String key, boolean defaultValue)
	 {
	 	String value = getProperty(key, String.valueOf(defaultValue));
		if(value != null)
        {
            value = value.trim();
        }
		return "true".equalsIgnoreCase(value);
	 }
	 
    /**
     * Sets an boolean property, modifying the value if already present, and
     * creating it if not present.
     * If creating, the property will be placed at the end of the list.
     * Does not change file position info if found.
     * @param key the key of the property
     * @param value the value to set
     */
	 public synchronized void setBooleanProperty(String key, boolean value)
     {
		 setProperty(key, String.valueOf(value));
	 }

	 /**
	  * Removes a property
	  * @param key the key to remove
	  * @return true if the key existed and was removed
	  */
	public synchronized boolean removeProperty(String key)
	{
		Entry entry = (Entry)entries.get(key);
		if(entry != null)
		{
			// The entry's leading comments are stored on the entry, so they are dropped from the
			// next save along with it.
			entryList.remove(entry);
			entries.remove(key);
			return true;
		}

		return false;
	}

     /**
     * Loads the properties file. 
     * @see #getInputStream
     * @throws IOException if there is a problem
     */
    public synchronized void load() throws IOException
    {
        // Existing entries are not cleared first. A second load merges into what is already held.
        // The reader uses the platform default charset.
        InputStream ins = getInputStream();
        BufferedReader in = new BufferedReader(new InputStreamReader(ins));
        List text = new ArrayList();
        
        try
        {
            for (String line = in.readLine(); line != null; line = in.readLine()) 
            {
                int index = 0;
                for (; index < line.length() && 
                    WHITESPACE.indexOf(line.charAt(index)) >= 0; index++);

                // Comment and blank lines pile up in text until the next key line, which claims
                // them as its comment. Lines left over at the end become endComments.
                if (index >= line.length() || line.charAt(index) == '#') 
                {
                    //comment or blank line
                    text.add(line);
                    continue;
                }
                else
                {                
                    //first, gather the comment(s)
					String comment[] = (String[])text.toArray(new String[text.size()]);
					text.clear();
                    //is a key value pair 
                    
                    text.add(line);

                    //find the '=' char, ignoring escaped ones
                    index = line.indexOf('=', index);
                    // Skips any '=' preceded by a backslash. For example, "a\=b=c" gives the key
                    // "a=b" and the value "c". ':' is not a separator here.
                    while(index > 0 && line.charAt(index - 1) == '\\')
                    {
                        index = line.indexOf('=', index + 1);
                    }
                    // A line with no unescaped '=' is a key with an empty value.
                    if(index < 0)
                    {
                        //just a key
                        index = line.length();
                    }                                        
                    
                    String key = StringUtils.trim( decodeString(line.substring(0, index)) );
                    
                    //if there is no ending equals at the end of the line,
                    //then there is no equals -> no value
                    if(index < line.length())
                    {
                        index++;
                    }
                    
                    //skip any remaining whitespace                    
                    for (; index < line.length() && 
                        WHITESPACE.indexOf(line.charAt(index)) >= 0; index++);
                    
                    StringBuffer valueBuf = new StringBuffer();
                    if(index < line.length())
                    {
                        valueBuf.append(decodeString(line.substring(index)));
                        
                        //gather lines while the string continues for this value
                        while(line != null && endsWithContinuation(line))
                        {
                            line = in.readLine();                            
                            //ignore leading whitespace                                
                            for (index = 0; line != null && index < line.length() &&
                                WHITESPACE.indexOf(line.charAt(index)) >= 0; index++);
                            if(line != null)
                            {
                                valueBuf.append(decodeString(line.substring(index)));
                                // Continuation lines are kept in text so that an unmodified entry
                                // is saved exactly as it was read.
                                text.add(line);
                            }
                        }
                    }
                    
                    String textArray[] = (String[])text.toArray(new String[text.size()]);
                    text.clear();                    

                    Entry entry = new Entry(key);
                    entry.value = StringUtils.trim( valueBuf.toString() );
                    entry.text = textArray;
    					entry.comment = comment;
                    // With a duplicate key the last one wins. The new entry goes to the end of the
                    // list and the old one is removed, along with its comments.
                    Entry oldEntry = (Entry)entries.put(key, entry);
                    entryList.add(entry);
                    if(oldEntry != null)
                    {
                        entryList.remove(oldEntry);
                    }
                }
                
            }//end loop through lines
                        
            endComments = (String[])text.toArray(new String[text.size()]);
        }
        finally
        {
            in.close();
        }    	
    }

    /**
     * Gets the input stream to use to read the file.
     * The default implementation just reads from the file.
     * Allow overriding to gain more control. 
     * @return the input stream
     * @throws FileNotFoundException if the file does not exist
     */
	protected InputStream getInputStream() throws FileNotFoundException
	{
		// If no file is found on disk, a classpath resource is tried using only the file's name,
		// so the directory part of the path is ignored.
		if(file.exists())
		{
			return new FileInputStream(file);
		}
        //try as a resource
        InputStream ins = ConfigFile.class.getResourceAsStream(
            FileUtilities.sanitisePath("/" + file.getName()) );
        if(ins != null)
        {
            return ins;
        }
        throw new FileNotFoundException(file.getName());
	}

    /**
     * Gets the file object associated with this instance.
     * @return the file
     */
    public File getFile()
    {
        return file;
    }

    /**
	 * Saves the properties file.
     * @see #getFile
     * @throws IOException if there is a problem
	 */
	public synchronized void save() throws IOException
	{
		// This replaces the whole file, using the platform default charset.
		Writer out = new BufferedWriter (new FileWriter (getFile()));
		try
		{
			Iterator i = entryList.iterator();
			while(i.hasNext())
			{
				Entry entry = (Entry)i.next();
				writeLines(out, entry.comment, false);
				
				if(entry.text != null)
				{
					// An unmodified entry is written exactly as read. If its value is null, each
					// of its lines is written with a leading "# ".
					writeLines(out, entry.text, entry.value == null);
				}
				else
				{
					String prefix = EMPTY_STRING;
					String suffix = EMPTY_STRING;
					// A null value writes "# key". An empty value writes the key alone, which load
					// reads back as an empty value.
					if(entry.value == null)
                    {
						prefix = "# ";	//is commented out								
                    }
					else if(entry.value.length() > 0)
                    {
						suffix = "=" + encodeString(entry.value, false);	
                    }
					out.write(prefix + encodeString(entry.key, true) + suffix + SEPARATOR);
				}				
			}
			writeLines(out, endComments, false);
		}
		finally
		{
			out.close();
		}
	}

    /**
     * Decode a string, resolving backslash escape sequences
     * including four digit unicode escapes.
     * @param str The string to decode
     * @return the decoded string.
     */
    private String decodeString( String str )
    {
        StringBuilder out = new StringBuilder();
		for(int i = 0; i < str.length(); i++)
		{
			if(str.charAt(i) != '\\')
            {
				out.append(str.charAt(i));
            }
			else
            {
				i++;
				if(i < str.length())
				{
					switch(str.charAt(i))
					{
						case 'r':
							//carriage return
							out.append('\r');
							break;
						case 'n':
							out.append('\n');
							break;
						case 'f':
							out.append('\f');
							break;
						case 't':
							out.append('\t');
							break;					
                        case 'u':
                            //unicode                            
                            int ch = 0;
                            for(int j = 0; j < 4; j++)
                            {
                                ch = (ch << 4) + fromHex(str.charAt(++i));
                            }                            
							out.append((char)ch);
							break;
                        // Any other escaped character stands for itself, so "\=" gives '=' and
                        // "\\" gives '\'. A lone backslash at the end is dropped.
                        default:
							out.append(str.charAt(i));
                			break;								
					}
				}
            }
		}
        return out.toString();
    }
	
    /**
     * Encode a string.
     * @param str The string.
     * @param encodingKey true if encoding the key
     * @return a string that can be passed to decodeString
     */
	private String encodeString( String str, boolean encodingKey)
	{
        StringBuilder out = new StringBuilder();
		for(int i = 0; i < str.length(); i++)
		{		
			char c = str.charAt(i);
			switch(c)
			{
				case '\n':
					out.append('\\'); out.append('n');
					break;
				case '\r':
					out.append('\\'); out.append('r');
					break;
				case '\t':
					out.append('\\'); out.append('t');
					break;
				case '\f':
					out.append('\\'); out.append('f');
					break;
				case '#':
					// A leading '#' in a key would make load read the line as a comment, so it is
					// escaped there only.
					if( encodingKey && i == 0)
                    {
						out.append('\\');
                    }
                	out.append(c);
					break;
				case '=':
					// Load splits at the first unescaped '=', so '=' needs escaping in keys but
					// not in values.
					if( encodingKey )
                    {
						out.append('\\');
                    }
                	out.append(c);
					break;						
				case '\\':
					//escape the escape to not have problems reading config file
					out.append(c);
					out.append(c);
					break;
				default:
					if(c < ' ' || (compatible && c > '~'))
					{
						out.append('\\'); out.append('u');
						out.append(toHex((int)c >> 12));
						out.append(toHex((int)c >> 8));
						out.append(toHex((int)c >> 4));
						out.append(toHex((int)c));
					}
					else
					{
						out.append(c);
					}
				break;
			}
		}        
        return out.toString();		
	}

	/**
	 * Converts nibble to hex character
	 * @param nibble the nibble to convert.
	 */
	private static char toHex(int nibble)
	{
		// The mask keeps only the low four bits. This lets callers pass c >> 12, c >> 8 and so on
		// unmasked.
		return HEXDIGIT[(nibble & 0xF)];
	}

	private static int fromHex( char c )
	{
	    if(c >= '0' && c <= '9')
        {
	        return (c - '0');
        }
	    else if(c >='a' && c <= 'f')
        {
	        return (c + 10 - 'a');
        }
	    else if(c >= 'A' && c <= 'F')
        {
	        return (c + 10 - 'A');
        }
	    else
        {
	        throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
        }
	}

    /**
     * Gets the compatibility mode.
     * @return the compatibility mode
     */
    public boolean isCompatible()
    {
        return compatible;
    }

    /**
     * Set the compatibility mode.
     * @param b true to enable mode
     */
    public synchronized void setCompatible(boolean b)
    {
        this.compatible = b;
    }
	
    private static boolean endsWithContinuation(String line)
    {
        // An odd number of trailing backslashes means the last one is not escaped.
        int count = 0;
        for(int i = line.length() - 1; i >= 0 && line.charAt(i) == '\\'; i--)
        {
            count++;
        }
        return count % 2 == 1;
    }

    private static void writeLines( Writer out, String[] lines, boolean comment) throws IOException
	{
		// A null array writes nothing. Entries built by setProperty have no comment array.
		if(lines	== null)
        {
            return;
        }
		for(int i = 0; i < lines.length; i++)
		{
			if(comment)
            {
				out.write("# " + lines[i] + SEPARATOR);
            }
			else
            {
				out.write(lines[i] + SEPARATOR);
            }
        }		
	}
	
	/**
     * Gets a keySet of all keys within this file.
     * @return the set of keys
     */
    public synchronized Set keySet()
    {
        // This is the map's live key view, not a copy.
        return entries.keySet();
    }
    
    /**
     * An key value pair.
     */
    private static class Entry
    {
        /**
         * The key.
         */
        public String key;

        /**
         * The value of the property. If null, the entry is written
         * commented out.
         */
        public String value;
        
        /**
         * Comments associated before the key value pair line(s).
         */
        public String[] comment;

		/**
		 * The original line(s) of the key value pair, or null once modified.
		 */
		 public String[] text;

        /**
         * Create an instance.
         * @param key the key
         */
        private Entry(String key)
        {
            this.key = key;
        }        
    }

	public synchronized String toString()
	{
		StringBuilder out = new StringBuilder(entryList.size() + " entries:\n");

		Iterator i = entryList.iterator();
		while(i.hasNext())
		{
			Entry entry = (Entry)i.next();
			out.append("'").append(entry.key).append("'='").append(entry.value).append("'\n");
		}
		out.append("Done");

		return out.toString();
	}

	/**
	 * Removes directory traversal sequences from a path.
	 * @param path the path to clean
	 * @return the path without traversal sequences
	 */
	private static String sanitizePath(String path)
	{
		Matcher matcher = TRAVERSAL_PATTERN.matcher(path);
		if(matcher.find())
		{
			return matcher.replaceAll(EMPTY_STRING);
		}
		return path;
	}
}
