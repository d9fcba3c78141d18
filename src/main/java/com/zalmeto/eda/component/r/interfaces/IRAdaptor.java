package com.zalmeto.eda.component.r.interfaces;

import java.util.Map;

/**
 * <class>IRAdaptor </class> provides the blue print for a repository adaptor's 
 * behaviour . Any class wishing to provide a communication channel between RDA 
 * and any R repostitory (like R Server) must implement this interface and expose 
 * required methods for the RDA to consume.
 * 
 *
 */

public interface IRAdaptor {
	
	/**
	 * <method>execute</method> will invoke the execution of a R script/function
	 * or command on the repository.
	 * <p>Note that the command must be valid as per the R language syntax.</p>
	 * <p>In case of any parameterization in the command, the values must be 
	 * supplied in the <i>rParameters</i>. If certain parameter values are not 
	 * supplied, the corresponding parameterization should be replace by <i>NULL</i>.
	 * <p>The result of the execution will be stored in the same execution thread as
	 * variable <b>result</ b> which can be used by the consumer for further processing.</p>
	 * 
	 * @param rCommand a valid R command to be executed on the repository
	 * @param rParameters an optional set of parameter values, if any
	 * @throws RExecutionException
	 */
	public void execute(final String rCommand, final Map<String, Object> rParameters) throws RExecutionException;
	
	/**
	 * 
	 * <method>executeScript</method> invokes the R script stored in the
	 * repository with parameters.
	 * <p>Note that the command must be valid as per the R language syntax.</p>
	 * <p>In case of any parameterization in the command, the values must be 
	 * supplied in the <i>rParameters</i>. If certain parameter values are not 
	 * supplied, the corresponding parameterization should be replace by <i>NULL</i>.
	 * <p>The result of the execution will be stored in the same execution thread as
	 * variable <b>result</ b> which can be used by the consumer for further processing.</p>
	 * 
	 * @param rScriptName
	 * @param parameters
	 * @throws RExecutionException
	 */
	public void executeScript(final String rScriptName, final Map<String, Object> parameters) throws RExecutionException;	
	
	/**
	 * <method>validate</method> will validate the correctness of an R command/script with
	 * respect to its parameter(s), if any.
	 * 
	 * @param command
	 * @param parameters
	 * @return result of the validation
	 */
	public Map<String, Object> validate(final String command, String parameters);

	/**
	 * <method>deploy</method> will deploy provided R script on repository.
	 * 
	 * @param script
	 * @param scriptID
	 * @throws RDeployException
	 */
	public void deploy(final String script, final String scriptID) throws RDeployException;

}
