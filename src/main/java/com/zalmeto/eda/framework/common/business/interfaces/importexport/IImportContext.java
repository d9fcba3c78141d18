/*
 * An empty marker type for the context passed through importer and transformer calls.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public interface IImportContext
{
}
