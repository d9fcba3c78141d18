package com.zalmeto.eda.framework.common.interfaces.licensing;

/**
 * Use on the top level component for the module.
 *
 */
public interface ITopComponent {
    // Marker interface.
}
