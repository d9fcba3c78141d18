package com.zalmeto.eda.framework.security.model.interfaces;

import java.io.Serializable;

/**
 * An organisation unit of a repository domain (IScmDomain.getUnits).
 */
public interface IOrganisationUnit extends Serializable {
}
