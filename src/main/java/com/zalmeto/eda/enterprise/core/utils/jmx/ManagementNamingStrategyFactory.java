/*
 * Holds the one ManagementNamingStrategy that the static getName delegates to. It starts with a
 * DefaultManagementNamingStrategy set by the instance initializer, so all default names share one
 * token. Calling setManagementNamingStrategy on the shared instance swaps it for every later
 * getName call.
 */
package com.zalmeto.eda.enterprise.core.utils.jmx;

public class ManagementNamingStrategyFactory {

	private ManagementNamingStrategy mns;
	
	private static ManagementNamingStrategyFactory myInstance = new ManagementNamingStrategyFactory();

	{
		mns = new DefaultManagementNamingStrategy();
	}

	public static ManagementNamingStrategyFactory getInstance(){
		return myInstance;
	}
	
	public static String getName(String name) {
		return ManagementNamingStrategyFactory.getInstance().getManagementNamingStrategy().getName(name);
	}

	/**
	 * @return the mns
	 */
	private ManagementNamingStrategy getManagementNamingStrategy() {
		return mns;
	}

	/**
	 * @param namingStrat
	 *            the naming strategy to set
	 */
	public void setManagementNamingStrategy(ManagementNamingStrategy namingStrat) {
		mns = namingStrat;
	}

}
