/*
 * Declares an abstract subclass of AbstractRuntimePhysicalDataSource that adds no members of its
 * own.
 */
package com.zalmeto.eda.component.pdm.runtime;

public abstract class AbstractCachedRuntimePhysicalDataSource extends AbstractRuntimePhysicalDataSource {

}
