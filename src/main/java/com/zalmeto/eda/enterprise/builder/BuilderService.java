package com.zalmeto.eda.enterprise.builder;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;

import java.io.Writer;
import java.util.Map;

/**
 * BuilderService is a interface
 * <p>
 * It is used to define a serial of method which should be implemented by
 * <code>com.zalmeto.eda.enterprise.builder</code> Service layer.
 * </p>
 */

public interface BuilderService {

	public void init() throws BuilderServiceSystemException,
			BuilderServiceBusinessException;

	/**
	 * Callers must handle both checked exceptions.
	 */
	public void build(IbDataObject ibdataObject, Writer writer, Message messageObj)
			throws BuilderServiceSystemException,
			BuilderServiceBusinessException;

	/**
	 * Unlike init and build, this declares only the system exception, so loading a layout map
	 * cannot raise a business exception.
	 */
	public void loadPhysicalLayoutMap(String layoutName,
			Map<String, String> physicalLayoutMap)
			throws BuilderServiceSystemException;

	/**
	 * Whether characteristic values are XML-escaped when they are written into the output.
	 */
	public void setXmlEscapeCharacteristicValues(boolean enable);

}
