package com.zalmeto.eda.decisionagent.interfaces.json;

import com.zalmeto.eda.decisionagent.interfaces.abs.IInterfaceAdaptor;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Interface defining the JSON Data Source. This acts in a similar way to 
 * an org.w3c.dom.Node in the NETMA XML Interface.
 */
public interface IJSONData extends IInterfaceAdaptor<ObjectNode> {
}
