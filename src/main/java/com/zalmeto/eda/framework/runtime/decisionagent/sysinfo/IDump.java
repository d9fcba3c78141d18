package com.zalmeto.eda.framework.runtime.decisionagent.sysinfo;

import java.io.IOException;

/**
 * Interface which defines functionality needed to dump a given message/data
 */
public interface IDump {

	/**
	 * Dump using the given dump writer
	 * @param dumpWriter The <code>IDumpWriter</code>
	 * @throws IOException Exception is thrown when an IO error occurs
	 */
	void dump(IDumpWriter dumpWriter) throws IOException;
	
}
