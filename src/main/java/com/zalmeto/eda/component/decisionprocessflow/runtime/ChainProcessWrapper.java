/*
 * Pairs a process with the alias ChainProcess looks it up by, along with a signature string that
 * is only returned by its getter here.
 */
package com.zalmeto.eda.component.decisionprocessflow.runtime;

import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

import java.io.Serializable;

public class ChainProcessWrapper implements Serializable {

    public static final long serialVersionUID = 20131003120001L;
    private IProcess process;
    private String alias;
    private String signature;

    public ChainProcessWrapper( IProcess process, String alias, String signature )
    {
        this.process = process;
        this.alias = alias;
        this.signature = signature;
    }

    public String getAlias()
    {
        return this.alias;
    }

    public String getSignature()
    {
        return signature;
    }

    public IProcess getProcess()
    {
        return this.process;
    }

    /**
     * Equality and hash use only the alias, so wrappers with different processes or signatures but
     * the same alias are equal; the alias must be non-null for both methods.
     */
    @Override
    public boolean equals(Object object) {
        if ( object == null ) {
            return false;
        }
        if ( getClass() != object.getClass() ) {
            return false;
        }
        ChainProcessWrapper other = (ChainProcessWrapper) object;
        if ( !other.getAlias().equals(this.alias) ) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // An alias hashing to h gives 79 * 5 + h, that is 395 + h.
        hash = 79 * hash + this.alias.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return alias;
    }
}
