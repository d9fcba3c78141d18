package com.zalmeto.eda.decisionagent.interfaces.os390;

import com.zalmeto.eda.decisionagent.interfaces.nt.NTExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.AThreadedExceptionManager;
import com.zalmeto.eda.framework.runtime.common.logging.LogBridgeToStderr;
import com.zalmeto.eda.framework.runtime.common.logging.LogBridgeToStdout;
import com.zalmeto.eda.framework.runtime.common.trace.DefaultTrace;
import com.ibm.jzos.ZFile;

import java.io.PrintStream;

import org.grlea.logBridge.LogBridge;
import org.grlea.logBridge.LogBridgeFactory;

/**
 * Factory class to create our LogBridges for Decision Agent running in Batch on z/OS.
 */
public class JZOSLogBridgeFactory implements LogBridgeFactory {

	/**
	 * Built lazily on first request, then reused for every later call with a matching class.
	 */
	private LogBridge logBridgeTraceInternal;

	private LogBridge logBridgeExceptionInternal;

	private LogBridge logBridgeDefaultInternal;

	static {
		// dynamic allocated files
		try {
			// The DD names must be allocated by the job. Mode "at" appends as text, and autoflush
			// sends each println straight out.
			PrintStream newSTDOUT = new PrintStream(new ZFile("//DD:DASTDOUT", "at").getOutputStream(), true);
			System.setOut(newSTDOUT);
			PrintStream newSTDERR = new PrintStream(new ZFile("//DD:DASTDERR", "at").getOutputStream(), true);
			System.setErr(newSTDERR);
		} catch (Exception e) {
			// A DASTDERR failure alone leaves stdout already redirected.
			System.err.println(e.getMessage());
			// if the files can't be opened, the default System.out and System.err stay in use
		}
	}

	@Override
	public LogBridge getLogBridge(Class sourceClass) {
		// Both exception manager classes map to the one DAEXEPTN bridge.
		if (sourceClass == AThreadedExceptionManager.class || sourceClass == NTExceptionManager.class) {

			if (logBridgeExceptionInternal == null) {
				try {
					PrintStream str = new PrintStream(new ZFile("//DD:DAEXEPTN", "at").getOutputStream(), true);

					// Outputs ERROR events
					logBridgeExceptionInternal = new LogBridgeToStderr(str);
				} catch (Exception e) {
					// Falls back to the no-argument error bridge when DAEXEPTN cannot be opened.
					System.err.println(e.getMessage());

					// Outputs ERROR events
					logBridgeExceptionInternal = new LogBridgeToStderr();
				}
			}
			return logBridgeExceptionInternal;
		} else if (sourceClass == DefaultTrace.class) {
			if (logBridgeTraceInternal == null) {
				try {
					PrintStream str = new PrintStream(new ZFile("//DD:DATRACE", "at").getOutputStream(), true);

					// Outputs INFO events
					logBridgeTraceInternal = new LogBridgeToStdout(str);
				} catch (Exception e) {
					// Falls back to the no-argument INFO bridge when DATRACE cannot be opened.
					System.err.println(e.getMessage());

					// Outputs INFO events
					logBridgeTraceInternal = new LogBridgeToStdout();
				}
			}

			return logBridgeTraceInternal;
		} else {
			// This is just a catch all if we come across some other LogBridge based class
			if (logBridgeDefaultInternal == null) {
				// One stdout bridge serves every other source class.
				logBridgeDefaultInternal = new LogBridgeToStdout();
			}
			return logBridgeDefaultInternal;
		}
	}

}
