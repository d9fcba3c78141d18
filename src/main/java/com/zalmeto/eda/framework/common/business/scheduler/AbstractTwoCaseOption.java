package com.zalmeto.eda.framework.common.business.scheduler;

import java.io.Serializable;

/**
 * An abstract option with a boolean property indication if the first or the second param is
 * selected.
 */
@SuppressWarnings("serial")
 class AbstractTwoCaseOption implements Serializable
{
    private static final long serialVersionUID = 20110708989815L;

    private boolean firstParamSelected;

    /**
     * Subclasses set which of their two parameters starts selected; setFirstParamSelected can
     * switch it later.
     */
    protected AbstractTwoCaseOption(final boolean firstParamSelected)
    {
        this.firstParamSelected = firstParamSelected;
    }

    /**
     * Final, so subclasses cannot change how the flag is read.
     */
    public final boolean isFirstParamSelected()
    {
        return firstParamSelected;
    }

    public final void setFirstParamSelected(final boolean firstParamSelected)
    {
        this.firstParamSelected = firstParamSelected;
    }
}
