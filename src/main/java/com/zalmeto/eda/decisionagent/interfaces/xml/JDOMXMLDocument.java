package com.zalmeto.eda.decisionagent.interfaces.xml;

import java.util.Arrays;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This class represents an XML document using JDOM technology. It is also
 * a placeholder for an XML document.
 */
public class JDOMXMLDocument implements IXMLDocument
{
    /**
     * The default serialzation field.
     */
    private static final long serialVersionUID = 1L;

    /** The document that corresponds to a JDOM hierarchy. */
    private final Document documentInternal;

    /** The data source strategy. */
    private final IXMLDataSourceStrategy dsStrategy;

    /**
     * Class constructor.
     * 
     * @param document
     *            The document to store.
     * @param builderStrategy
     *            The strategy for building data sources.
     * @throws XMLException
     *             If document is invalid; that is, the root element of the
     *             document is not named "DAXMLDocument".
     */
    public JDOMXMLDocument(final Document document,
            final IXMLDataSourceStrategy builderStrategy) throws XMLException
    {
        this.documentInternal = document;
        this.dsStrategy = builderStrategy;

        // The root element name must be exactly "DAXMLDocument" (case-sensitive). Any other name
        // rejects the whole document, and the rejected name is the single error parameter.
        if (!"DAXMLDocument".equals(document.getRootElement().getName())) {
            throw new XMLException(XMLException.INVALID_ROOT,
                    Arrays.asList(new String[] {document.getRootElement().getName()}));
        }
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public final IXMLData[] getDataSources()
    {
        // Each direct child element of the root is one data source. Text and other non-element
        // content is not included.
        final List dataSources = this.documentInternal.getRootElement().getChildren();

        // An empty root yields a zero-length array, never null.
        if (dataSources.isEmpty()) {
            return new IXMLData[] {};
        }
        // Now convert all the data sources into objects.
        final IXMLData[] xmldata = new IXMLData[dataSources.size()];
        // The array is filled from the end, so the strategy is called in reverse document order.
        // Array positions still follow document order.
        for (int index = dataSources.size() - 1; index >= 0; index--) {
            xmldata[index] = this.dsStrategy.create((Element) dataSources.get(index));
        }

        return xmldata;
    }

    /**
     * {@inheritDoc}
     */
    public Object getDocument()
    {
        return this.documentInternal;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public void setDataSources(final IXMLData[] dataSources, final boolean changed)
    {
        // When changed is false the document is left as it is.
        if (changed) {
            final Element root = this.documentInternal.getRootElement();
            for (int index = 0; index < dataSources.length; index++) {
                // Each source's layout element is removed and its adaptee is appended at the end,
                // so rewritten sources move after any untouched children, in array order.
                root.removeChild(dataSources[index].getLayout());
                root.addContent(dataSources[index].getAdaptee(true));
            }

            this.documentInternal.setRootElement(root);
        }
    }
}
