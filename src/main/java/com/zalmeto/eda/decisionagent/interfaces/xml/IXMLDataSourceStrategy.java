package com.zalmeto.eda.decisionagent.interfaces.xml;

import org.jdom.Element;

/**
 * Strategy interface for creating new xml data source related to an element.
 */
public interface IXMLDataSourceStrategy {

	/**
	 * Create an new xml data source for the given element.
	 *
	 * @param element xml element for creating the data source
	 *
	 * @return created data source
	 */
	IXMLData create(Element element);

}
