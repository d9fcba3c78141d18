package com.zalmeto.eda.component.deploymentjob.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

/**
 * Allows to define if it needs Auto Sanction.
 */
@ProviderType
public interface IAutoSanction
{

    /**
     * True when the artefact is to be sanctioned automatically.
     */
    public boolean isAutoSanction();

    public void setAutoSanction(boolean autoSanction);

}
