package org.reficio.ws.builder;

import java.util.List;

/**
 * Stand-in for the soap-builder library (not served by a registry): the operations of one binding.
 */
public interface SoapBuilder {

    List<SoapOperation> getOperations();
}
