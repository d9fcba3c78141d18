package com.zalmeto.eda.component.decisionagent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *  The cache for Java strategy reason codes.
 */
public class ReasonCodeCache
{
    /**
     * These fields are static, so every instance shares one map and one counter. Hashtable
     * synchronizes each single call.
     */
    private static Map reasonCodeCacheInternal = new Hashtable();
    private static AtomicInteger totalCountInternal = new AtomicInteger();
    
    private static final ReasonCodeCache INSTANCE = new ReasonCodeCache();


    /**
     *  Get the instance of the reason code cache.
     * @return instance of the reason code cache.
     */
    public static ReasonCodeCache getInstance()
    {
        return INSTANCE;
    }


    /**
     * Add a reason code lookup to the cache.
     *
     * @param alias        The strategy's alias.
     * @param reasonCode the reason code loaded.
     */
    public void addReasonCode(final String alias, final JavaLookUp reasonCode)
    {
        this.reasonCodeCacheInternal.put( alias, reasonCode );
    }

    
    /**
     *  Clear all reason codes from the cache.
     */
    public void clear()
    {
        reasonCodeCacheInternal.clear();
    }

    /**
     * Clear a specific reason code from the cache.
     *
     * @param alias the alias.
     */
    public void clearReasonCode(final String alias)
    {
        reasonCodeCacheInternal.remove( alias );
    }


    /**
     * Gets a collection of all alias names registered in the cache.
     *
     * @return a set object containing all aliases.
     */
    public Set getAliasNames()
    {
        // This is a view backed by the cache, not a copy.
        return reasonCodeCacheInternal.keySet();
    }


    /**
     * Returns a string containing all aliases registered in this cache.
     *
     * @return Concatentated string of all aliases in the cache. Aliases will rounded
     * up to an <code>8</code> offset boundary.
     */
    public String getAliasNamesString()
    {
        final Set aliases = getAliasNames();
        // Example: "ABC" (3 chars) gets 5 spaces, reaching 8. A 10-char alias then ends at 18 and
        // gets 6 spaces, reaching 24. An alias of exactly 8 gets none. Aliases come in Hashtable
        // iteration order.
        final StringBuffer sb = new StringBuffer( aliases.size() * 8 );
        final Iterator i = new ArrayList( aliases ).iterator();

        while ( i.hasNext() )
        {
            sb.append( i.next() );

            // Each alias is rounded up to a buffer of 8 characters so space each
            // up to this boundary.
            if ( ( sb.length() % 8 ) > 0 )
            {
                sb.append( "        ".substring( sb.length() % 8, 8 ) );
            }
        }

        return ( sb.toString() );
    }


    /**
     * Get the total number of times a reason code was retrieved for a call.
     *
     * @return Total numbers of times a reason code was retrieved.
     */
    public int getCount()
    {
        return totalCountInternal.get();
    }


    /**
     * Get a reason code for the specified alias.
     *
     * @return the reason code.
     */
    public JavaLookUp getReasonCode(final String alias, final boolean forCall)
    {
        if ( forCall )
        {
            // Counted even when the alias is not in the cache.
            totalCountInternal.getAndIncrement();
        }

        return (JavaLookUp) reasonCodeCacheInternal.get(alias);
    }


    /**
     * To check whether a reason code is loaded into the cache.
     *
     * @param alias the alias of the strategy.
     * @return whether the reason code is in the cache or not.
     */
    public boolean isReasonCodeLoaded(final String alias)
    {
        return reasonCodeCacheInternal.containsKey( alias );
    }
}
