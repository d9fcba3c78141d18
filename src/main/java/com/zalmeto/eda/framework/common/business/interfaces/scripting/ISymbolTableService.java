package com.zalmeto.eda.framework.common.business.interfaces.scripting;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

/**
 * Defines the service for creating entries in a symbol table, given an IComponent and a scriptable artifact
 */
@ProviderType
public interface ISymbolTableService extends IFrameworkService {
    /**
     * Adds a symbol table entry given the classing and script artifact
     * 
     * @param classing
     *            the target classing
     * @param scriptAWorkspaceComponent
     *            the script or artifact containing the classing
     */
    void addClassingSymbol(IComponent classing, IComponent scriptAWorkspaceComponent);

    /**
     * Adds a symbol table entry given the matrix and script artifact
     * 
     * @param matrix
     *            the target matrix
     * @param scriptAWorkspaceComponent
     *            the script or artifact containing the classing
     */
    void addMatrixSymbol(IComponent matrix, IComponent scriptAWorkspaceComponent);

    /**
     * Adds a symbol table entry for the given LDS's LDM and fields, given the LDS and script
     * 
     * @param lds
     *            the specified LDS
     * @param scriptAWorkspaceComponent
     *            the script or artifact containing the LDS
     */
    void addLogicalDataSourceSymbols(IComponent lds, IComponent scriptAWorkspaceComponent);

    /**
     * Adds a symbol table entry for the given Boolean expression, given the expression and script workspace component
     * 
     * @param booleanSymbol
     *            the specified Boolean expression
     * @param scriptAWorkspaceComponent
     *            the script or artifact containing the LDS
     */
    void addBooleanExpressionSymbol(IComponent booleanSymbol, IComponent scriptAWorkspaceComponent);

    /**
     * Adds a symbol table entry for a specified quality function and constraints
     * 
     * @param qualityFunction
     *            the quality function to use
     * @param scriptAWorkspaceComponent
     *            the script or artifact to add the entry to
     * @param constraints
     *            any specified constraints
     */
    void addUserFunctionSymbol(IComponent qualityFunction, IComponent scriptAWorkspaceComponent, Object constraints);

    /**
     * Adds a symbol table entry for a specified index table and any relevant code frames
     * 
     * @param indexTable
     *            the index table to use
     * @param scriptAWorkspaceComponent
     *            the script or artifact to add this entry to
     */
    void addIndexTableSymbol(IComponent indexTable, IComponent scriptAWorkspaceComponent);

    /**
     * Adds a symbol table entry for a specified decision set and any relevant code frames
     * 
     * @param decsionSet
     *            the decision set to use
     * @param scriptAWorkspaceComponent
     *            the script or artifact to add this entry to
     */
    void addDecisionSetSymbol(IComponent decsionSet, IComponent scriptAWorkspaceComponent);

    /**
     * Adds a symbol table entry for a specified code frame given a symbol and script workspace component
     * 
     * @param codeFrame
     *            the code frame to use
     * @param scriptAWorkspaceComponent
     *            the script of artifact to add this entry to
     */
    void addDecisionReasonCodeSymbol(IComponent codeFrame, IComponent scriptAWorkspaceComponent);

    /**
     * Adds an entry for the specified measure
     * 
     * @param measure
     *            the measure to use
     */
    void addMeasureSymbol(IComponent measure);

    /**
     * Adds a symbol table entry for the specified report filter with the specified script artifact
     * 
     * @param reportFilter
     *            the report filter to use
     * @param scriptAWorkspaceComponent
     *            the script or artifact to add this entry to
     */
    void addReportFilterSymbol(IComponent reportFilter, IComponent scriptAWorkspaceComponent);

    /**
     * Register a script's interest in a LDM (via the LDS).
     *
     * @param ldmId the id of the LDM that's being referred to in the script
     * @param iComponent the script that's referencing to to the LDM
     */
    void registerLDMInterest(String ldmId, IComponent iComponent);

    /**
     * Adds a symbol table entry for the specified date profile with the specified script artifact
     *
     * @param dateProfileComponent the date profile to use
     * @param scriptAWorkspaceComponent the script or artifact to add this entry to
     */
    default void addDateProfileSymbol(IComponent dateProfileComponent, IComponent scriptAWorkspaceComponent) {
    }
}
