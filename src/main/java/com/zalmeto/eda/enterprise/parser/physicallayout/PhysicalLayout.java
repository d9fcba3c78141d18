/*
 * Lookup contract for a tag tree addressed by hierarchy paths, given as one string joined by
 * HIERARCHY_DELIMITER or as a deque of names; HIERARCHY_DELIMITER_PATTERN is the regex-escaped
 * form of that delimiter.
 */
package com.zalmeto.eda.enterprise.parser.physicallayout;

import com.zalmeto.eda.enterprise.datamodel.parser.ParserServiceSystemException;

import java.util.Deque;

public interface PhysicalLayout {
    String HIERARCHY_DELIMITER = "|.|";
    String HIERARCHY_DELIMITER_PATTERN = "\\|\\.\\|";
    
    PhysicalLayoutTag getPhysicalLayoutTag(String hierarchy);

    PhysicalLayoutTag getPhysicalLayoutTag(Deque<String> hierarchy);

    boolean isArray(String hierarchy) throws ParserServiceSystemException;
    
    boolean exists(String hierarchy);
}
