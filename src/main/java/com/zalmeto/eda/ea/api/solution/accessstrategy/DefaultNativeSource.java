/*
 * Mutable, serializable holder for one native source of an enrichment pack: its external data
 * definition, pre-enrichment rules, the action script for communication errors, the process key
 * used on business errors, and the two runtime characteristics that receive an error code and an
 * error description. All fields start null and are filled through setters. The deprecated
 * errorCharacteristic accessors keep no state of their own and forward to the error-code field.
 */
package com.zalmeto.eda.ea.api.solution.accessstrategy;

import com.zalmeto.eda.ea.api.solution.edd.ExternalDataDefinition;
import com.zalmeto.eda.ea.api.solution.preenrichment.ActionScript;
import com.zalmeto.eda.ea.api.solution.preenrichment.PreEnrichmentRules;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.io.Serializable;

/**
 * Native source representation within an access strategy node.
 * <p>
 * This object wraps the External Data Definition and contains information specific
 * at run time.
 */
public class DefaultNativeSource implements NativeSource, Serializable {

	/**
	 * Fixed so serialized instances stay readable while fields remain compatible; Java
	 * serialization also needs every non-null field value to be serializable, or writing fails
	 * with NotSerializableException.
	 */
	private static final long serialVersionUID = -4836441024932130375L;
	
	private ExternalDataDefinition externalDataDefinition;
	private PreEnrichmentRules preEnrichmentRules;
	private ActionScript communicationErrorActionScript;
	private String businessErrorProcessKey;
	private IRuntimeCharacteristic errorCodeCharacteristic;
	private IRuntimeCharacteristic errorDescriptionCharacteristic;

	public DefaultNativeSource() {
	}
	
	public void setExternalDataDefinition(ExternalDataDefinition externalDataDefinition) {
		this.externalDataDefinition = externalDataDefinition;
	}

	@Override
	public ExternalDataDefinition getExternalDataDefinition() {
		return externalDataDefinition;
	}

	public void setPreEnrichmentRules(PreEnrichmentRules preEnrichmentRules) {
		this.preEnrichmentRules = preEnrichmentRules;
	}

	@Override
	public PreEnrichmentRules getPreEnrichmentRules() {
		return preEnrichmentRules;
	}

	public void setCommunicationErrorActionScript(ActionScript commErrorActionScript) {
		this.communicationErrorActionScript = commErrorActionScript;	
	}

	@Override
	public ActionScript getCommunicationErrorActionScript(){
		return this.communicationErrorActionScript;
	}

	@Override
	public String getBusinessErrorProcessKey() {
		return businessErrorProcessKey;
	}

	public void setBusinessErrorProcessKey(String businessErrorProcessKey) {
		this.businessErrorProcessKey = businessErrorProcessKey;
	}
	
	/** @deprecated use {@link #getErrorCodeCharacteristic()} */
    @Override
    @Deprecated
    public IRuntimeCharacteristic getErrorCharacteristic() {
        // Reads the same field as getErrorCodeCharacteristic, so old and new callers see one
        // value.
        return getErrorCodeCharacteristic();
    }

	/** @deprecated use {@link #setErrorCodeCharacteristic(IRuntimeCharacteristic)} */
    @Deprecated
    public void setErrorCharacteristic(IRuntimeCharacteristic errorRuntimeCharacteristic) {
        // Writes through to errorCodeCharacteristic, so whichever of the two setters runs last
        // wins.
        setErrorCodeCharacteristic(errorRuntimeCharacteristic);
    }

	@Override
	public IRuntimeCharacteristic getErrorCodeCharacteristic() {
		return errorCodeCharacteristic;
	}

	public void setErrorCodeCharacteristic(IRuntimeCharacteristic errorCodeCharacteristic) {
		this.errorCodeCharacteristic = errorCodeCharacteristic;
	}

	@Override
	public IRuntimeCharacteristic getErrorDescriptionCharacteristic() {
		return errorDescriptionCharacteristic;
	}

	public void setErrorDescriptionCharacteristic(IRuntimeCharacteristic errorDescriptionCharacteristic) {
		this.errorDescriptionCharacteristic = errorDescriptionCharacteristic;
	}
}
