/**
 * Puts this package's JAXB-bound types in the transact hook service namespace.
 */
@XmlSchema(namespace = "http://ws.transact.enterprise.eda.zalmeto.com/")
package com.zalmeto.eda.enterprise.transact.ws;

import javax.xml.bind.annotation.XmlSchema;
