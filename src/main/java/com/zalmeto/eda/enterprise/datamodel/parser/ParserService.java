/*
 * Declares the parsing contract, whose two operations each throw two distinct checked exceptions,
 * so callers must handle a system failure and a business failure as separate cases.
 */
package com.zalmeto.eda.enterprise.datamodel.parser;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;

import java.io.Reader;
import java.util.Map;

public interface ParserService {

    void parse(Reader reader, IbDataObject ibDataObject, Message message) throws
            ParserServiceSystemException, ParserServiceBusinessException;

    void loadPhysicalLayoutMap(String physicalLayoutName, Map<String, String> canonicalToPhysicalLayoutMap) throws
            ParserServiceSystemException, ParserServiceBusinessException;

}
