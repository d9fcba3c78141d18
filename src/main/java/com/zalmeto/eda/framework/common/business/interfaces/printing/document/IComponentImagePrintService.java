package com.zalmeto.eda.framework.common.business.interfaces.printing.document;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.business.interfaces.printing.IComponentPrintService;

/**
 * <center>Component-related service asked for to generate an image that can be used by print service</center>
 */
@ConsumerType
public interface IComponentImagePrintService extends IComponentPrintService {
}
