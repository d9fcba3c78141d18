package com.zalmeto.eda.component.externalcall.runtime.interfaces;

/**
 * <p>{@code IExternalProcess} defines the contract to be followed by all external processes. 
 * The DIA Engine calls {@code execute(...)} method passing a Data Interface Accessor to 
 * give access to the current transaction data.</p>
 */
public interface IExternalProcess {

    /**
     * <p>Executes the external process.</p>
     * 
     * @param dataAccessor A data interface accessor providing access to transaction data.
     * @return The return value, <code>null</code> for no value.
     * @throws DataInterfaceAccessException If one or more errors occurs while accessing transaction
     * data or while executing this method. Returning an exception is equivalent to an abnormal
     * end in term of STRATMAN feature {@code &!.}.
     */
    public Object execute(IDataInterfaceAccessor dataAccessor) throws DataInterfaceAccessException;
    
}
