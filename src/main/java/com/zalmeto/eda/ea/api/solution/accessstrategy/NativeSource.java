package com.zalmeto.eda.ea.api.solution.accessstrategy;

import com.zalmeto.eda.ea.api.solution.edd.ExternalDataDefinition;
import com.zalmeto.eda.ea.api.solution.preenrichment.ActionScript;
import com.zalmeto.eda.ea.api.solution.preenrichment.PreEnrichmentRules;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Native source representation within an access strategy node.
 * <p>
 * This object wraps the External Data Definition and contains information specific
 * at run time.
 */
public interface NativeSource {
	
	/**
	 * Error handling is split three ways: the communication error action script, the business
	 * error process key, and the error code and description characteristics in the LDM. Only the
	 * definition and the characteristics are NotNull; pre-enrichment rules are validated only when
	 * present.
	 */
	@NotNull
	public ExternalDataDefinition getExternalDataDefinition();
	
	/**
	 * Contains configuration specific to the PreEnrichment of a Native Source.
	 * 
	 * @return
	 */
	@Valid
	public PreEnrichmentRules getPreEnrichmentRules();
	
	/**
	 * Action script to perform on a communication error.
	 * 
	 * @return
	 */
	public ActionScript getCommunicationErrorActionScript();
	
	/**
	 * Process Key to decision on when there is a business error.
	 * @return
	 */
	public String getBusinessErrorProcessKey();
	
	/**
	 * The characteristic in the LDM that the error code for this Native Source 
	 * is to be written to.
	 * 
	 * @deprecated use {@link #getErrorCodeCharacteristic()} instead
	 * 
	 * @return
	 */
	@NotNull
	@Deprecated
	public IRuntimeCharacteristic getErrorCharacteristic();
	
	/**
	 * The characteristic in the LDM that the error code for this Native Source 
	 * is to be written to.
	 * 
	 * @return
	 */
	@NotNull
	public IRuntimeCharacteristic getErrorCodeCharacteristic();
	
	
	/** 
	 * The characteristic in the LDM that the error description derived from this Native Source is to be written to
	 * 
	 * @return
	 */
	@NotNull
	public IRuntimeCharacteristic getErrorDescriptionCharacteristic();

}
