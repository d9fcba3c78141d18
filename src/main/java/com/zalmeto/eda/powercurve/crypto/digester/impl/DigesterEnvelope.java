package com.zalmeto.eda.powercurve.crypto.digester.impl;

import com.zalmeto.eda.powercurve.crypto.digester.api.AbstractDigesterEnvelope;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Contains plug-in and digested data.
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DigesterEnvelope extends AbstractDigesterEnvelope {

}
