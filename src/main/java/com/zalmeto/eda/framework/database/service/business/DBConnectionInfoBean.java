/*
 * Serializable holder for a single connection ID string, which is all the state behind
 * IDbConnectionInfo; the constructor and the setter both store the given value as is, null
 * included.
 */
package com.zalmeto.eda.framework.database.service.business;

import com.zalmeto.eda.framework.database.service.business.interfaces.IDbConnectionInfo;

public class DBConnectionInfoBean implements IDbConnectionInfo{

	private static final long serialVersionUID = 1L;
	private String connectionID;
	
	public DBConnectionInfoBean(final String connID)
	{
		this.connectionID = connID;
	}
	
	@Override
	public String getConnectionID() {
		return this.connectionID;
	}

	@Override
	public void setConnectionID(final String connID) {
		this.connectionID = connID;
	}

}
