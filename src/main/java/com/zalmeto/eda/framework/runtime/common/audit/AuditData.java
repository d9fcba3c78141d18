/*
 * Holds one audited action: who did it, from which IP address, when, and what. Fields are set only
 * by the constructor and have no setters.
 */
package com.zalmeto.eda.framework.runtime.common.audit;

import java.util.Date;

public class AuditData {
	private String userId;
	private String ipAddress;
	private Date timestamp;
	private String action;
	
	public AuditData(String userId, String ipAddress, Date timestamp, String action) {
		super();
		this.userId = userId;
		this.ipAddress = ipAddress;
		this.timestamp = timestamp;
		this.action = action;
	}
	
	public String getAction() {
		return action;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * Returns the stored Date object itself, not a copy.
	 */
	public Date getTimestamp() {
		return timestamp;
	}

	public String getUserId() {
		return userId;
	}
	
}
