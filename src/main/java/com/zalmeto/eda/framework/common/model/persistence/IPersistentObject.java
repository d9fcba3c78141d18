/*
 * Contract for a serializable stored object that exposes an id, a version, a settable new-object
 * flag, and validation reporting error messages.
 */
package com.zalmeto.eda.framework.common.model.persistence;

import aQute.bnd.annotation.ConsumerType;

import java.io.Serializable;
import java.util.List;

@ConsumerType
public interface IPersistentObject extends Serializable {

    String getId();

    Integer getVersion();

    boolean isNew();

    void setIsNew(boolean isNew);

    boolean validate();

    List<String> getErrorMessages();

}
