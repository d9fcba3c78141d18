/*
 * Pairs batch output data with a string through the transmutator contract, and also exposes a full
 * header and a delimiter and accepts a delimited-map converter through a setter.
 */
package com.zalmeto.eda.enterprise.bpa.conversion.api;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.OutputData;
import com.zalmeto.eda.enterprise.bpa.conversion.MapToDelimitedStringConverter;
import com.zalmeto.eda.enterprise.core.utils.Transmutator;

public interface OutputDataToStringConverter extends Transmutator<String, OutputData>{

	public String getFullHeader();
	
	public String getDelimiter();
	
	public void setMapToDelimitedStringConverter(MapToDelimitedStringConverter delimitedStringConverter);
}
