/*
 * Constants for permission key strings, plus a fixed table that gives each key a distinct integer
 * index. The static initializer fills the table once, when the class is first loaded, and
 * getKeyIndices hands it out. The class cannot be instantiated, so everything is reached
 * statically.
 */
package com.zalmeto.eda.framework.security.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.util.HashMap;
import java.util.Map;

@ProviderType
public class SpPermissionKeys {
	
	/** Permission key for DV user */
	public static final String PERM_DATAVIEWER = "PERM_DATAVIEWER";
	
	public static final String PERM_DYNAMIC_CREATE = "PERM_DYNAMIC_CREATE";

	public static final String PERM_DYNAMIC_VIEW = "PERM_DYNAMIC_VIEW";
	
	public static final String PERM_DYNAMIC_UPDATE = "PERM_DYNAMIC_UPDATE";
	
	public static final String PERM_OUA = "PERM_OUA";
	
	public static final String PERM_OUA_SECURITY_POLICY = "PERM_OUA_SECURITY_POLICY";
	
	public static final String PERM_OUA_GROUP_LIMITATION = "PERM_OUA_GROUP_LIMITATION";
	
	public static final String PERM_OUA_BRANCH_LIMITATION = "PERM_OUA_BRANCH_LIMITATION";
    
    public static final String PERM_DATAVIEWER_PRINT = "PERM_DATAVIEWER_PRINT";
    
    public static final String PERM_SOLUTION_ADMIN = "PERM_SOLUTION_ADMIN";
    
    public static final String PERM_TACTICAL_ACCESS = "PERM_TACTICAL_ACCESS";
    
    public static final String PERM_TACTICAL_CREATE_UPDATE = "PERM_TACTICAL_CREATE_UPDATE";
    
    public static final String PERM_TACTICAL_DEPLOY_SANCTION = "PERM_TACTICAL_DEPLOY_SANCTION";
    
    public static final String PERM_NOTE_CREATE = "PERM_NOTE_CREATE";
    
    public static final String PERM_NOTE_UPDATE = "PERM_NOTE_UPDATE";
    
    public static final String PERM_NOTE_DELETE = "PERM_NOTE_DELETE";
    
    public static final String PERM_NOTE_VIEW = "PERM_NOTE_VIEW";
    
    public static final String PERM_VIEW_SENSITIVE_DATA = "PERM_VIEW_SENSITIVE_DATA";

    /** Permission key to list all created templates. */
    public static final String PERM_LETTER_TPL_LST = "PERM_LETTER_TPL_LST";
    /** Permission key to download templates. */
    public static final String PERM_LETTER_TPL_DWLD = "PERM_LETTER_TPL_DWLD";
    /** Permission key to delete a template. */
    public static final String PERM_LETTER_TPL_DELETE = "PERM_LETTER_TPL_DELETE";

    public static final String PERM_DATA_EXPORT_LST = "PERM_DATA_EXPORT_LST";
    
    public static final String PERM_DATA_EXPORT_DWLD = "PERM_DATA_EXPORT_DWLD";
    
    public static final String PERM_DATA_EXPORT_DELETE = "PERM_DATA_EXPORT_DELETE";
    
    /**
     * With this permission a DV user is allowed to view orphan branches.
     */
    public static final String PERM_ORPHAN_BRANCH = "PERM_ORPHAN_BRANCH_ACCESS";

    
    /**
     * Maps each permission key's string value to its index. It holds 25 entries with indices 0 to
     * 24, with no gaps or repeats. It is package-private, so code in this package can read or
     * change it directly, not only through getKeyIndices.
     */
    static final Map<String, Integer> KEY_INDICES = new HashMap<String, Integer>();
    static {			
		// The order of the puts does not matter for lookups; only the number given counts. A new
		// key should take the next unused index, 25, because reusing an index would give two keys
		// the same number.
		KEY_INDICES.put(PERM_DATAVIEWER, 0);
		KEY_INDICES.put(PERM_DATAVIEWER_PRINT, 1);
		
		KEY_INDICES.put(PERM_DYNAMIC_CREATE, 2);
		KEY_INDICES.put(PERM_DYNAMIC_UPDATE, 3);
		KEY_INDICES.put(PERM_DYNAMIC_VIEW, 4);
		
		KEY_INDICES.put(PERM_NOTE_CREATE, 5);
		KEY_INDICES.put(PERM_NOTE_DELETE, 6);
	    KEY_INDICES.put(PERM_NOTE_UPDATE, 7);
		KEY_INDICES.put(PERM_NOTE_VIEW, 8);
		
		KEY_INDICES.put(PERM_OUA, 9);
		KEY_INDICES.put(PERM_OUA_BRANCH_LIMITATION, 10);
		KEY_INDICES.put(PERM_OUA_GROUP_LIMITATION, 11);
		KEY_INDICES.put(PERM_OUA_SECURITY_POLICY, 12);
		
		KEY_INDICES.put(PERM_SOLUTION_ADMIN, 13);
		
		KEY_INDICES.put(PERM_TACTICAL_ACCESS, 14);
		KEY_INDICES.put(PERM_TACTICAL_CREATE_UPDATE, 15);
		KEY_INDICES.put(PERM_TACTICAL_DEPLOY_SANCTION, 16);
		
		KEY_INDICES.put(PERM_VIEW_SENSITIVE_DATA, 17);

        KEY_INDICES.put(PERM_LETTER_TPL_LST, 18);
        KEY_INDICES.put(PERM_LETTER_TPL_DWLD, 19);
        KEY_INDICES.put(PERM_LETTER_TPL_DELETE, 20);

        KEY_INDICES.put(PERM_DATA_EXPORT_LST    , 21);
        KEY_INDICES.put(PERM_DATA_EXPORT_DWLD   , 22);
        KEY_INDICES.put(PERM_DATA_EXPORT_DELETE , 23);
        
        // The key stored is the constant's value, PERM_ORPHAN_BRANCH_ACCESS, not the field name,
        // so lookups must use that string.
        KEY_INDICES.put( PERM_ORPHAN_BRANCH,24);

    }
    
    
    /**
     * Returns the shared static map itself, not a copy, so a caller that puts or removes entries
     * changes the indices every other caller sees; get with an unknown key yields null.
     */
    public static Map<String, Integer> getKeyIndices() {
    	return SpPermissionKeys.KEY_INDICES;
    }
	
	/**
	 * prevent instantiation of this constants class
	 */
	private SpPermissionKeys()
	{
		
	}
}
