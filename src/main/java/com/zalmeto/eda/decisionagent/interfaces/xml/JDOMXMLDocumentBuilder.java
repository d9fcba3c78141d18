package com.zalmeto.eda.decisionagent.interfaces.xml;

/**
 * This class represents the builder that is responsible for the parsing of
 * XML documents into <code>JDOMXMLDataSource</code> data sources.
 * 
 */
public class JDOMXMLDocumentBuilder extends AbstractJDOMXMLDocumentBuilder
{
    /**
     * The default serialzation field.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This method creates the data source builder strategy.
     * 
     * @return The data source builder strategy.
     */
    protected IXMLDataSourceStrategy createDataSourceStrategy()
    {
        // Each root child element becomes a JDOMXMLDataSource that uses this builder's standard
        // notation setting.
        return element -> new JDOMXMLDataSource(element, this.standardNotationInternal);
    }
}
