package com.zalmeto.eda.framework.common.business.interfaces.artefact;

/**
 * Represents content that can be imported for use within solutions.
 *
 * @deprecated Extends <code>IComponentType</code> interface, kept for back-compatibility
 */
@Deprecated
public interface IContent extends IComponentType {

}
