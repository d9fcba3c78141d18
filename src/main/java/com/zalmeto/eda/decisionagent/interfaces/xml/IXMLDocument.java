package com.zalmeto.eda.decisionagent.interfaces.xml;

import java.io.Serializable;

/**
 * IXMLDocument interface represents an XML document used by a decision agent. An
 * XML document object will contain internal (static) data for decisioning.
 */
public interface IXMLDocument extends Serializable {
	/**
	 * Get the internal wrapped object.
	 * 
	 * @return the XML document object.
	 */
	Object getDocument();

	/**
	 * Set the entire set of internal data source (ie. rows).
	 * 
	 * @param dataSources Array of data_source objects.
	 */
	void setDataSources(IXMLData[] dataSources, boolean standardNotation);

	/**
	 * @return IXMLData[] array of @see IXMLData
	 */
	IXMLData[] getDataSources();
}
