/*
 * Returns a new DAProxyImpl on every request, first loading filePath onto the classpath through
 * ClasspathHelper when loadClassPath parses as true ("true" in any case).
 */
package com.zalmeto.eda.enterprise.da.impl;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.da.DAProxy;
import com.zalmeto.eda.enterprise.da.DAProxyFactory;
import com.zalmeto.eda.enterprise.da.util.ClasspathHelper;

public class SimpleDAProxyFactory implements DAProxyFactory {

	public SimpleDAProxyFactory() {
	}	
	
	public DAProxy getService(String filePath, String loadClassPath) 
			throws CoreBusinessException {
		
		boolean bLoadClasspath = Boolean.parseBoolean(loadClassPath);
		
		DAProxy proxy = new DAProxyImpl();
		
		if (bLoadClasspath) {
			ClasspathHelper.load(filePath, true);
		}
		return proxy;
	}

}
