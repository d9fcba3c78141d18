/*
 * Builds a named data model from an XML stream. The converter parses the stream into a root schema
 * object, which is then wrapped together with the given name. The enum's single constant serves as
 * the shared factory instance.
 */
package com.zalmeto.eda.enterprise.ibdm.xml;

import com.zalmeto.eda.enterprise.ibdm.IbDataModel;
import com.zalmeto.eda.enterprise.ibdm.IbDataModelFactory;
import com.zalmeto.eda.enterprise.ibdm.converter.IBDMModelConverter;
import com.zalmeto.eda.enterprise.ibdm.exception.IbDataModelException;
import com.zalmeto.eda.enterprise.ibdm.impl.IbDataModelImpl;
import com.zalmeto.eda.enterprise.ibdm.schema.IRoot;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum XMLIbDataModelFactory implements IbDataModelFactory {
	
	INSTANCE;
	
	private static final transient Logger LOGGER = LoggerFactory.getLogger(XMLIbDataModelFactory.class);

	@Override
	public IbDataModel createDataModel(String ibdmName, InputStream xmlIbdmData) throws IbDataModelException {
		
		// load and convert IBDM
		
		IBDMModelConverter ibdmConverter = new IBDMModelConverter();
		
		try {
			IRoot ibdmRoot = ibdmConverter.generateRoot(xmlIbdmData);
			return new IbDataModelImpl(ibdmName, ibdmRoot);
		} catch (Exception e) {
			LOGGER.error("Error occurred while loading IBDM", e);
			throw new IbDataModelException("27009", e, ibdmName, e.getMessage());
		} 
		
	}

}
