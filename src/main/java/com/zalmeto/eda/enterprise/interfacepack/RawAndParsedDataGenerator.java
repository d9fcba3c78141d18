/*
 * Static entry point that hands raw-and-parsed data generation and IbDataObject-to-XML conversion
 * to the class of the same name in the rds subpackage.
 */
package com.zalmeto.eda.enterprise.interfacepack;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerRequest;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.rds.api.model.RawAndParsedData;

public final class RawAndParsedDataGenerator {

	/**
	 * Only the static methods are meant to be used, so instances cannot be created.
	 */
	private RawAndParsedDataGenerator() {
	}

	public static RawAndParsedData generateRawAndParsedData(final AbstractInterfaceBrokerService service,
			final InterfaceBrokerRequest req, final Message message, final String interfacePackCallId)
			throws InterfaceBrokerSystemException {
		return SingletonHolder.INSTANCE.generateFrom(service, req, message, interfacePackCallId);
	}

	/**
	 * Calls a static method directly and never touches SingletonHolder, so XML conversion alone
	 * does not create the generator instance.
	 */
	public static String convertIbdoToXml(final IbDataObject ibdo) throws InterfaceBrokerSystemException {
		return com.zalmeto.eda.enterprise.interfacepack.rds.RawAndParsedDataGenerator.toXml(ibdo);
	}

	/**
	 * The JVM initializes this holder class once, on first access from generateRawAndParsedData,
	 * so a single shared generator is created lazily.
	 */
	private static class SingletonHolder {
		public static final DataGenerator<RawAndParsedData> INSTANCE = new com.zalmeto.eda.enterprise.interfacepack.rds.RawAndParsedDataGenerator();
	}

}
