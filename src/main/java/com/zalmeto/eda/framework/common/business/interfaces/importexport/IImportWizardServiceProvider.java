/*
 * An empty framework service type that provides the import wizard; it declares no methods.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

public interface IImportWizardServiceProvider extends IFrameworkService
{

}
