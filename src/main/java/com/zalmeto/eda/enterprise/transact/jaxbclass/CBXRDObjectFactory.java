/*
 * JAXB object factory for the CB_Document and type element classes. The @XmlRegistry annotation
 * lets JAXB use this class to create objects when it is part of the JAXBContext. There is one
 * no-argument create method per mapped class, including every nested class, and each returns a
 * fresh empty instance.
 */
package com.zalmeto.eda.enterprise.transact.jaxbclass;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class CBXRDObjectFactory {

    public CBXRDObjectFactory() {
    }

    public JXBCBDocument createCBDocument() {
        return new JXBCBDocument();
    }

    public JXBType createType() {
        return new JXBType();
    }

    /**
     * Nested classes need their own methods so that JAXB can build them while unmarshalling deeper
     * elements.
     */
    public JXBType.Block createTypeBlock() {
        return new JXBType.Block();
    }

    public JXBCBDocument.Names createCBDocumentNames() {
        return new JXBCBDocument.Names();
    }

    public JXBCBDocument.Names.Type createCBDocumentNamesType() {
        return new JXBCBDocument.Names.Type();
    }

    public JXBCBDocument.Names.Type.Field createCBDocumentNamesTypeField() {
        return new JXBCBDocument.Names.Type.Field();
    }

    public JXBCBDocument.Exch createCBDocumentExch() {
        return new JXBCBDocument.Exch();
    }

    public JXBType.Block.Field createTypeBlockField() {
        return new JXBType.Block.Field();
    }

    public JXBCBDocument.Names.Type.Field.V createCBDocumentNamesTypeFieldV() {
        return new JXBCBDocument.Names.Type.Field.V();
    }

    public JXBCBDocument.Exch.Applicant createCBDocumentExchApplicant() {
        return new JXBCBDocument.Exch.Applicant();
    }

}
