/*
 * Declares a holder for a list of initialisable processes, which it stores with a setter and
 * returns with a getter.
 */
package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.initialisation.api.IInitialisableProcess;

import java.util.List;

public interface IInitialisableProcessContainer {

    void setInitialisableProcesses(final List<IInitialisableProcess> initialisableProcesses);

    public List<IInitialisableProcess> getInitialisableProcesses();

    
}
