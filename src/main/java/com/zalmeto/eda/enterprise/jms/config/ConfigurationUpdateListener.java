/*
 * Callback that receives a Configuration when new params arrive; DO_NOTHING is a shared instance
 * that ignores every update and names itself by its qualified constant name in toString.
 */
package com.zalmeto.eda.enterprise.jms.config;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;

public interface ConfigurationUpdateListener {

	/**
	 * Called when new configuration params are available.
	 * 
	 * @param config
	 */
	void onUpdate(Configuration config) throws InterfaceBrokerException;
	
	static final ConfigurationUpdateListener DO_NOTHING = new ConfigurationUpdateListener() {

		@Override
		public void onUpdate(Configuration config) throws InterfaceBrokerException {
			// do nothing
		}
		
		@Override
		public String toString() {
			return ConfigurationUpdateListener.class.getName() + ".DO_NOTHING";
		}
		
	};
	
}
