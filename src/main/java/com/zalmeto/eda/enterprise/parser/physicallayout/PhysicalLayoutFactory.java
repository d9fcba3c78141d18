/*
 * Builds a PhysicalLayout from a file, reporting read failures and layout errors through the two
 * declared checked exceptions.
 */
package com.zalmeto.eda.enterprise.parser.physicallayout;

import com.zalmeto.eda.enterprise.datamodel.parser.ParserServiceSystemException;

import java.io.File;
import java.io.IOException;

public interface PhysicalLayoutFactory {
    PhysicalLayout createPhysicalLayout(File file) throws ParserServiceSystemException, IOException;
}
