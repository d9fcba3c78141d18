/*
 * Declares a holder for a list of deinitialisable processes, which it stores with a setter and
 * returns with a getter.
 */
package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.initialisation.api.IDeinitialisableProcess;

import java.util.List;

public interface IDeinitialisableProcessContainer {

    public void setDeinitialisableProcesses(final List<IDeinitialisableProcess> deinitialisableProcesses);

    public List<IDeinitialisableProcess> getDeinitialisableProcesses();
}
