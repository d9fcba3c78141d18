package com.zalmeto.eda.framework.common.business.interfaces.printing.document;

import aQute.bnd.annotation.ProviderType;

import java.util.Map;

/**
 * Runtime interface Custom expression
 *
 */
@ProviderType
public interface ICustomExpression {

    /**
     * Evaluates the expression
     *
     * @param measures Map containing all the measures information
     * @param dimensions Map containing all the dimensions information
     * @param functions Map containing all the functions included in the report
     * @return Returns the value of the evaluated expression
     */
    Object evaluate(Map measures, Map dimensions, Map functions);

    /**
     * Class name reported by the expression. evaluate above takes untyped maps, so callers and
     * implementations must agree on their key and value types.
     */
    String getClassName();
}
