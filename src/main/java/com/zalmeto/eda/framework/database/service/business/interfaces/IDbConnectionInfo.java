/*
 * Serializable handle that names a database by a connection ID string, which its two methods read
 * and replace.
 */
package com.zalmeto.eda.framework.database.service.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

@ProviderType
public interface IDbConnectionInfo extends Serializable {

	public String getConnectionID();					
	public void setConnectionID(String connID);					

}
