/*
 * Names the three targets of an export; ExportParameters.EXPORT_TYPE expects one of them.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public enum ExportType
{
    EXPORT_TO_FILE,
    EXPORT_TO_TEMPLATE,
    EXPORT_TO_SOLUTION_TEMPLATE;
}
