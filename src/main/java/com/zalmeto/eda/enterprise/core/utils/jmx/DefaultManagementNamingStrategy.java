/*
 * Builds management names by joining a lookup string with a token, with no separator. The token is
 * a random UUID per instance unless it is set.
 */
package com.zalmeto.eda.enterprise.core.utils.jmx;

import java.util.UUID;

public class DefaultManagementNamingStrategy implements ManagementNamingStrategy{

	private java.lang.Boolean suffixFlag = false;
	
	private String token = UUID.randomUUID().toString(); //Default Behavior
	
	public void setSuffix(java.lang.Boolean flag){
		this.suffixFlag = flag;
	}
	
	public java.lang.Boolean isSuffix(){
		return suffixFlag;
	}
	
	public void setToken(String token) {
		this.token = token;
	}	

	public String getToken() {
		return token;
	}
	
	@Override
	public String getName(String lookup) {
		String ret = null;
		
		if (isSuffix()){
			// With suffix on, "Pool" becomes "Pool" followed by the token; otherwise the token
			// comes first.
			ret = lookup + token;
		}
		else {
			ret = token + lookup;
		}
		
		return ret;
	}

}
