package com.zalmeto.eda.framework.common.business.interfaces.progress;

import aQute.bnd.annotation.ProviderType;

/**
 * Define the interface for progress bars.
 */
@ProviderType
public interface IProgressBar {

    /** Starts the progress bar. */
    public void start();

    /** Steps up progress indication (percent updates) */
    public void progress(String taskName);

    /** Ends progress bar. */
    public void finish();
}
