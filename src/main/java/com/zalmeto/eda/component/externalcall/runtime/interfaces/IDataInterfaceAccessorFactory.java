package com.zalmeto.eda.component.externalcall.runtime.interfaces;

import com.zalmeto.eda.component.externalcall.runtime.dia.DataInterfaceAccessor;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;

import java.util.Map;

/**
 * <p>
 * {@code IDataInterfaceAccessorFactory} is a factory to create {@link IDataInterfaceAccessor} objects.
 * </p>
 */
public final class IDataInterfaceAccessorFactory {

    /**
     * Empty constructor to avoid instantiating this class.
     */
    private IDataInterfaceAccessorFactory() {
        // Empty
    }

    /**
     * All three maps are keyed by parameter name and hold, in order, the transaction helper, the
     * value and the array size of each parameter.
     */
    public static IDataInterfaceAccessor createIDataInterfaceAccessor(
        final Map<String, ITransactionStateHelper> fParamNameTransHelperMap, final Map<String, ISMValue> fParamNameSMValueMap,
        final Map<String, Integer> fParamNameArraySizeMap) {

        return new DataInterfaceAccessor(fParamNameTransHelperMap, fParamNameSMValueMap, fParamNameArraySizeMap);
    }
}
