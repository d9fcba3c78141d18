/*
 * Gives mapping subclasses value equality built from one hook: each subclass returns its
 * significant fields from getImportant, and hashCode and equals both work over that array, so two
 * mappings of the same class holding equal fields compare equal and hash alike.
 */
package com.zalmeto.eda.component.decisionprocessflow.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.io.Serializable;
import java.util.Set;

/**
 * Class the hold the details the results of an execution step may map
 * too.
 *  In theory it could be a map but choose to implement a small framework
 * to allow for simplicity and performance.
 */
public abstract class AbstractMapping implements Serializable
{
    protected static final ISMValue PAD_STRING = SMValueFactory.makeCharToken("");
    private static final long serialVersionUID = 4216113398466854247L;
    
    /**
     * Must return the same fields in the same order on every call, because equals compares them
     * position by position; null entries are allowed.
     */
    protected abstract Object[] getImportant();
    
    public abstract Set<IRuntimeCharacteristic> getMappingRuntimeCharacteristics();

    @Override
    public int hashCode() {
        // Sums the element hashes, with null counting as zero, so field order does not change the
        // hash: fields hashing 3 and 5 give 8 either way.
        int hash = 0;
        Object[] important = getImportant();
        for(int i=0;i<important.length;i++) {
            hash += hash(important[i]);
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires an exact class match, so a subclass instance never equals its parent even when
        // the fields match.
        if(   obj == null
           || obj.getClass() != getClass() ) {
            return false;
        }
        Object[] important = getImportant();
        Object[] otherImportant = ((AbstractMapping)obj).getImportant();
        if( important.length == otherImportant.length ) {
            for(int i=0;i<important.length;i++) {
                if( !areObjectsEqual(important[i],otherImportant[i]) ) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    
    private int hash(Object obj) {
        if(obj == null) {
            return 0;
        }
        return obj.hashCode();
    }
    
    private static boolean areObjectsEqual(Object o1, Object o2) {
        if(o1 == null) {
            return o2 == null;
        }
        return o1.equals( o2 );
    }
}
