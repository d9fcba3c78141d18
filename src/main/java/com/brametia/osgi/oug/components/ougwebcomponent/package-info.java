/**
 * Sets the default XML namespace for this package's JAXB types.
 */
@XmlSchema(namespace = "http://ougwebcomponent.components.oug.osgi.brametia.com/")
package com.brametia.osgi.oug.components.ougwebcomponent;

import javax.xml.bind.annotation.XmlSchema;
