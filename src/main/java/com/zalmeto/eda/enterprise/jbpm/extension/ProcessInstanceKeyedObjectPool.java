package com.zalmeto.eda.enterprise.jbpm.extension;

import com.zalmeto.eda.enterprise.jbpm.extension.filereader.BatchFileCmd;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.jbpm.pvm.internal.model.ExecutionImpl;

/**
 * Create Pool of Objects of different type defined in ENUM ExecutorType, it extended Generic Keyed Pool of Apache commons with enum type object as key.
 */
public class ProcessInstanceKeyedObjectPool extends GenericKeyedObjectPool{

	/**
	 * Throws if addObject fails while pre-creating.
	 */
	public ProcessInstanceKeyedObjectPool() throws Exception {
		/* 
		 * Create Pool of Object of ENUM represented type using ExecutionImplFactory. 
		 * Pre-create one object for each executor type.
		 * */
		super(new ExecutionImplFactory());
		// One idle object per key is created up front, so the first request of each kind need not
		// build one.
		addObject(ExecutorType.CUSTOM);
		addObject(ExecutorType.CALL_IN_MEM);
		addObject(ExecutorType.BATCH_FILE);
		addObject(ExecutorType.CLIENT_API);
	}

	/**
	 * Create object based on type.
	 */
	private static class ExecutionImplFactory extends BaseKeyedPoolableObjectFactory{

		public Object makeObject(Object key) throws Exception {
			
			// Keys must be ExecutorType constants. Anything else, null included, is rejected with
			// IllegalArgumentException.
			if (key != null && key instanceof ExecutorType){
				Object obj;
				switch((ExecutorType)key){
				case CLIENT_API:
					obj = new ExecutionImpl();
					break;
				case CALL_IN_MEM:
					obj = new InMemoryCmd();
					break;
				case CUSTOM:
					obj = new EndToEndProcessInstanceInLatestCmd();
					break;
				case BATCH_FILE:
					obj = new BatchFileCmd();
					break;
				// Reached only by a constant added to ExecutorType without a case here.
				default:
					throw new IllegalArgumentException("No such object defined in implementation pool");
				}
				return obj;
			} else {
				throw new IllegalArgumentException("Invalid key specified");
			}
		}
	}

	
}
