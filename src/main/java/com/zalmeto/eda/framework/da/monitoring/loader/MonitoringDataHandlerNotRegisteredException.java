/*
 * Unchecked error whose message shows type and version as bare two-digit hex, for example type=01,
 * version=0A.
 */
package com.zalmeto.eda.framework.da.monitoring.loader;

import com.zalmeto.eda.framework.da.monitoring.util.Bytes;

public class MonitoringDataHandlerNotRegisteredException extends RuntimeException {

	public MonitoringDataHandlerNotRegisteredException(byte type, byte version) {
		super(String.format("Monitoring data handler for type=%s, version=%s is not registered",
												Bytes.toHexString(type), Bytes.toHexString(version)));
	}
}
