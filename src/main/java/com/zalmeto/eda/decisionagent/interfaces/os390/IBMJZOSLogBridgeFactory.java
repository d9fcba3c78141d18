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
public class IBMJZOSLogBridgeFactory implements LogBridgeFactory {
	/**
	 * Each bridge is built on the first request for its class group, then returned on every later
	 * call.
	 */
	private LogBridge logBridgeTraceInternal;
	
	private LogBridge logBridgeExceptionInternal;
	
	private LogBridge logBridgeDefaultInternal;
	
	static {
		// dynamic allocated files
		try {
			// The job must allocate these DD names. Mode "at" opens for text append, keeping
			// earlier content, and autoflush writes each line out.
			PrintStream newSTDOUT = new PrintStream(new ZFile("//DD:DASTDOUT", "at").getOutputStream(), true);
			System.setOut(newSTDOUT);
			PrintStream newSTDERR = new PrintStream(new ZFile("//DD:DASTDERR", "at").getOutputStream(), true);
			System.setErr(newSTDERR);
		} catch (Exception e) {
			// If only DASTDERR fails, stdout stays redirected and this message goes to the
			// original stderr.
			System.err.println(e.getMessage());
			// if the files can't be opened, the default System.out and System.err stay in use
		}
	}

	@Override
	public LogBridge getLogBridge(Class sourceClass) {
		// Both exception manager classes share one bridge writing to DAEXEPTN.
		if (sourceClass == AThreadedExceptionManager.class ||
			sourceClass == NTExceptionManager.class) {
			
			if (logBridgeExceptionInternal == null) {
				try {
					PrintStream str = new PrintStream(
							new ZFile("//DD:DAEXEPTN", "at").getOutputStream(), true);
					
					// Outputs ERROR events
					logBridgeExceptionInternal = new LogBridgeToStderr(str);
				} catch (Exception e) {
					// Without DAEXEPTN the no-argument bridge is used, so error logging continues.
					System.err.println(e.getMessage());
					
					// Outputs ERROR events
					logBridgeExceptionInternal = new LogBridgeToStderr();
				}
			}
			return logBridgeExceptionInternal;
		} else if (sourceClass == DefaultTrace.class) {
			if (logBridgeTraceInternal == null) {
				try {
					PrintStream str = new PrintStream(
							new ZFile("//DD:DATRACE", "at").getOutputStream(), true);
					
					// Outputs INFO events
					logBridgeTraceInternal = new LogBridgeToStdout(str);
				} catch (Exception e) {
					// Without DATRACE the no-argument INFO bridge is used, so tracing continues.
					System.err.println(e.getMessage());
					
					// Outputs INFO events
					logBridgeTraceInternal = new LogBridgeToStdout();
				}
			}
			
			return logBridgeTraceInternal;
		} else {
			// This is just a catch all if we come across some other LogBridge based class
			if (logBridgeDefaultInternal == null) {
				// Every other source class shares this single stdout bridge.
				logBridgeDefaultInternal = new LogBridgeToStdout();
			}
			return logBridgeDefaultInternal;
		}
	}

}
