/*
 * Supplies reason-code descriptions for a strategy alias. getInstance first asks the
 * ReasonCodeCache for the alias. On a miss it deserialises the classpath resource "/<alias>.ser"
 * into a JavaLookUp, checks its signature against the caller's and caches it. The table is then
 * wrapped in a read-only manager that also holds a sorted key list. Every failure on that path is
 * logged and turns into a null return.
 */
package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class LookUpManager
{
    private Map reasonsCacheInternal;
    private List sortedKeysInternal;
    private static final String FILE_SEP = "/";
    private static final String FILE_SUFFIX = ".ser";

    private LookUpManager( Map reasonsCache )
    {
        // Keys are sorted by natural order, so they must be mutually Comparable; this sorted copy
        // is what getAllReasonCodes returns.
        List keys = new ArrayList( reasonsCache.keySet() );
        Collections.sort( keys );

        // An unmodifiable view over the map, not a copy, so it shows the same JavaLookUp the cache
        // holds.
        this.reasonsCacheInternal = Collections.unmodifiableMap( reasonsCache );
        this.sortedKeysInternal = Collections.unmodifiableList( keys );
    }

    /**
     * Synchronized so the cache check, file read and cache store run for one caller at a time.
     * Each call counts as one retrieval in ReasonCodeCache, because forCall is true.
     */
    public static synchronized LookUpManager getInstance( String alias, String signature )
    {
        try
        {
            JavaLookUp lookUp = ReasonCodeCache.getInstance().getReasonCode( alias, true );
 
            if ( lookUp == null ) 
            {
                lookUp = readSerialFile( alias );
                if ( lookUp == null )
                {
                    throw new JSEMException( "RC0002", Arrays.asList( new Object[] { alias } ) );
                }
                
                String lookUpSignature = lookUp.getSignature();
                
                // Only a freshly read file is compared with the caller's signature. A null stored
                // signature throws here and ends in the catch below.
                if ( !lookUpSignature.equals( signature ) )
                {
                    throw new JSEMException( "RC0003" );
                }
                ReasonCodeCache.getInstance().addReasonCode( alias, lookUp );
            }
            return new LookUpManager( lookUp );
        }
        catch ( Exception e )
        {
            AExceptionManager.instance().logError( e );
        }
        return null;
    }


    public String getSingleReasonCodeDesc(String reasonCode)
    {
        return (String)reasonsCacheInternal.get( reasonCode );
    }

    /**
     * Each result is keyed by the toString of the code. A code with no description maps to null,
     * and duplicate codes collapse into one entry.
     */
    public Map getMultipleReasonCodeDescs( Collection reasonCodes )
    {
        Map reasonCodeMap = new HashMap();
        Iterator i = reasonCodes.iterator();
        while ( i.hasNext() )
        {
            String reasonCode = i.next().toString();
            String reasonCodeDesc = (String)reasonsCacheInternal.get( reasonCode );
            reasonCodeMap.put( reasonCode, reasonCodeDesc );
        }
        return reasonCodeMap;
    }

    public Map getAllReasonCodeDescs()
    {
        return reasonsCacheInternal;
    }    

    public List getAllReasonCodes()
    {
        return sortedKeysInternal;
    }
    
    public static JavaLookUp readSerialFile( String alias )
    throws JSEMException
    {
        JavaLookUp lookUp = new JavaLookUp();
        // For alias "ABC" the resource name is "/ABC.ser"; the leading slash makes
        // getResourceAsStream resolve it from the classpath root.
        String aliasFile = FILE_SEP + alias + FILE_SUFFIX;
        String sanitisedFile = FileUtilities.sanitisePath( aliasFile );
        InputStream fis = lookUp.getClass().getResourceAsStream( sanitisedFile );
        if ( fis == null )
        {
           throw  new JSEMException( "RC0001", Arrays.asList( new Object[] { alias } ) );
        }
        try
	{		
		ObjectInputStream ois = new ObjectInputStream( fis);
		lookUp = (JavaLookUp) ois.readObject();
		ois.close();
		return lookUp;
        }
        catch ( Exception e )
        {
            try
            {
                fis.close();
            }
            catch ( Exception closeError )
            {
                // keep the original load error
            }
            // A read failure or a stream holding some other class ends here, as RC0002 with the
            // cause attached; a missing resource was already reported as RC0001.
            throw new JSEMException( "RC0002", Arrays.asList( new Object[] { alias } ), e);
        }	
	
    }

}
