package com.zalmeto.eda.decisionagent.interfaces.xml;

import com.zalmeto.eda.decisionagent.interfaces.abs.IInterfaceAdaptor;

import org.jdom.Element;

/**
 * Represents various data origin source, mainly xml document element.
 */
public interface IXMLData extends IInterfaceAdaptor<Element> {

}
