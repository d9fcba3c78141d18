/*
 * Unchecked error for handler loading failures, either wrapping a cause or, for a missing
 * definition, naming type and version with a 0x prefix, such as type=0x01, version=0x0A.
 */
package com.zalmeto.eda.framework.da.monitoring.loader;

import com.zalmeto.eda.framework.da.monitoring.util.Bytes;

public class UnableToLoadMonitoringDataHandlerException extends RuntimeException {

	public UnableToLoadMonitoringDataHandlerException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public UnableToLoadMonitoringDataHandlerException(final byte type, final byte version) {
		super(String.format("Cannot find monitoring data handler class definition for type=%s, version=%s.",
												Bytes.formatToHexString(type), Bytes.formatToHexString(version)));
	}

}
