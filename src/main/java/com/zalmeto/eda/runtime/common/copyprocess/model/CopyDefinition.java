/*
 * A serializable marker interface with no methods, annotated as a provider type.
 */
package com.zalmeto.eda.runtime.common.copyprocess.model;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

@ProviderType
public interface CopyDefinition extends Serializable {

}
