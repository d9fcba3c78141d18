/*
 * Turns AuditData into one text line and writes it through a single static audit file bridge
 * shared by all callers.
 */
package com.zalmeto.eda.framework.runtime.common.audit;

public final class AuditManager {
	
	private static LogBridgeAuditToFile auditBridge = new LogBridgeAuditToFile();
	
	private AuditManager() {
		/* do nothing */
	}

	public static void log(AuditData auditData){
		auditBridge.info(auditMessage(auditData));
	}
	
	protected static String auditMessage(AuditData auditData){
		// Null fields print as the text null, and the timestamp uses Date.toString().
		return "AUDIT: " + auditData.getUserId() + " " +  
				auditData.getIpAddress() + " " +
				auditData.getTimestamp() + " " +
				auditData.getAction();
	}
}
