/**
 * Gives the package's JAXB-bound elements one default namespace and requires namespace-qualified
 * local element names.
 */
@XmlSchema(namespace = "http://www.experian.eda.rds.com/RDSSummary", elementFormDefault = XmlNsForm.QUALIFIED)
package com.zalmeto.eda.rds.api.xmlmodel;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
