package com.zalmeto.eda.decisionagent.interfaces.xml;

/**
 * This class represents the builder that is responsible for the parsing of
 * XML documents into <code>JDOMXMLDataSourceAdaptor</code> data sources.
 */
public class JDOMXMLDocumentBuilderV2 extends AbstractJDOMXMLDocumentBuilder
{
    /**
     * This method creates the data source builder strategy.
     *
     * @return The data source builder strategy.
     */
    protected IXMLDataSourceStrategy createDataSourceStrategy()
    {
        // Same as the first builder, except root children are wrapped as JDOMXMLDataSourceAdaptor
        // instances.
        return element -> new JDOMXMLDataSourceAdaptor(element, this.standardNotationInternal);
    }
}
