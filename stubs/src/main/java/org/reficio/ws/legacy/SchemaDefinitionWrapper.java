package org.reficio.ws.legacy;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Definition;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the soap-builder library (not served by a registry): compiles the schemas embedded in the
 * WSDL's types with XMLBeans, so that elements and types of message parts can be looked up.
 */
public class SchemaDefinitionWrapper {

    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

    private final SchemaTypeLoader schemaTypeLoader;
    private final boolean schemaTypes;

    public SchemaDefinitionWrapper(Definition definition, StringSchemaLoader loader) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = dbf.newDocumentBuilder().parse(new InputSource(new java.io.StringReader(loader.getWsdlString())));
            NodeList schemas = doc.getElementsByTagNameNS(XSD_NS, "schema");
            List<XmlObject> parsed = new ArrayList<>();
            XmlOptions parseOptions = new XmlOptions().setLoadLineNumbers().setDocumentSourceName(loader.getBaseUri());
            for (int i = 0; i < schemas.getLength(); i++) {
                Element schema = (Element) schemas.item(i);
                // namespace declarations of the enclosing definitions reach the schema text
                for (org.w3c.dom.Node n = schema.getParentNode(); n instanceof Element; n = n.getParentNode()) {
                    org.w3c.dom.NamedNodeMap attrs = n.getAttributes();
                    for (int a = 0; a < attrs.getLength(); a++) {
                        org.w3c.dom.Attr attr = (org.w3c.dom.Attr) attrs.item(a);
                        if ("http://www.w3.org/2000/xmlns/".equals(attr.getNamespaceURI()) && !schema.hasAttribute(attr.getName())) {
                            schema.setAttributeNS(attr.getNamespaceURI(), attr.getName(), attr.getValue());
                        }
                    }
                }
                parsed.add(XmlObject.Factory.parse(schema, parseOptions));
            }
            this.schemaTypes = !parsed.isEmpty();
            if (schemaTypes) {
                XmlOptions options = new XmlOptions().setCompileNoUpaRule().setCompileNoPvrRule().setCompileDownloadUrls();
                SchemaTypeSystem sts = XmlBeans.compileXsd(parsed.toArray(new XmlObject[0]), XmlBeans.getBuiltinTypeSystem(), options);
                this.schemaTypeLoader = XmlBeans.typeLoaderUnion(new SchemaTypeLoader[] {sts, XmlBeans.getBuiltinTypeSystem()});
            } else {
                this.schemaTypeLoader = XmlBeans.getBuiltinTypeSystem();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Schemas of the WSDL cannot be compiled: " + e.getMessage(), e);
        }
    }

    public boolean hasSchemaTypes() {
        return schemaTypes;
    }

    public SchemaTypeLoader getSchemaTypeLoader() {
        return schemaTypeLoader;
    }
}
