/*
 * Enumerates three option flags for a batch test: TRACE, PROFILING and RDD.
 */
package com.zalmeto.eda.framework.tester.batch.business.interfaces;

public enum BatchTestOptions {
	TRACE, PROFILING, RDD;
}
