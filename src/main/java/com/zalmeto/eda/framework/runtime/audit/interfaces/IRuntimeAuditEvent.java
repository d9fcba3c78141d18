package com.zalmeto.eda.framework.runtime.audit.interfaces;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * An audited action of a user at runtime.
 */
public interface IRuntimeAuditEvent extends Serializable {

	/**
	 * Outcome of the audited action.
	 */
	enum RESULT {
		SUCCESS, FAILURE
	}

	String getContext();

	String getUserId();

	String getAction();

	Date getCreatedAt();

	/**
	 * @return the event's values by name
	 */
	Map<String, Object> toMap();
}
