/*
 * Gives web channel responses an abstract Serializable base with no state, so subclasses can
 * travel in serialized form.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

/**
 * Base of every web channel response.
 */
@ProviderType
public abstract class WebBaseResponse implements Serializable {
    private static final long serialVersionUID = 4410286771690352147L;
}
