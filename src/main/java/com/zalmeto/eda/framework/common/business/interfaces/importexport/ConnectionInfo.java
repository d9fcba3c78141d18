package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import java.io.Serializable;

/**
 * The repository connection a template version history was filled from; kept with the snapshot.
 */
public class ConnectionInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
