package com.zalmeto.eda.framework.servers.management.business.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import org.openide.util.NbBundle;

/**
 * Indicates the type of the server. Either Solution, Reporting, Content or Job.
 *
 */
@ProviderType
public enum ServerType {

    /**
     * Indicates that the server is a solution server.
     */
    solution,
    /**
     * Indicates that the server is a reporting server.
     */
    reporting,
    /**
     * Indicates that the server is a content server.
     */
    content,
    /**
     * Indicates that the server is a job server.
     */
    job;

    /**
     * Returns the internationalized text for this server type.
     *
     * @return The applicable i18n string.
     */
    public String toI18nString() {
        // getClass() on a constant without a body is ServerType, so every key is looked up in the
        // Bundle of this package. The default branch runs only for a constant added to the enum
        // without its own case here.
        switch (this) {
            case solution:
                return NbBundle.getMessage(getClass(), "solution.displayname");
            case reporting:
                return NbBundle.getMessage(getClass(), "reporting.displayname");
            case content:
                return NbBundle.getMessage(getClass(), "content.displayname");
            case job:
                return NbBundle.getMessage(getClass(), "job.displayname");
            default:
                return NbBundle.getMessage(getClass(), "not.recongnized");
        }
    }

}
