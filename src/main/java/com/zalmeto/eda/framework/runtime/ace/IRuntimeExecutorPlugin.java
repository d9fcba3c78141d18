package com.zalmeto.eda.framework.runtime.ace;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.io.Serializable;

/**
 * The real invocable user extension. Its only public method must have the following
 * signature.
 *      execute (IMappedGroupCharacteristic data);
 */
public interface IRuntimeExecutorPlugin extends Serializable {

    /**
     * This method must be included into a class implementing this
     * interface for it to be runtime-invocable.
     * 
     * @param data Mapped data model.
     * @throws StratmanException
     */
    public void execute(IMappedGroupCharacteristic data) throws StratmanException;
}
