package com.zalmeto.eda.framework.common.business.interfaces.printing.document;

import aQute.bnd.annotation.ProviderType;

/**
 * Enum describing how wide the first column (heading) of the headed text should be. Determines its size relative to the
 * second column (text). 'HeadedTextHeadingWidth.FULL_PAGE' means that the second column (text) will disappear as the
 * first column (heading) is taking up the whole page width.
 */
@ProviderType
public enum HeadedTextHeadingWidth {
    /** Takes one-eighth of the page. */
    EIGHTH_PAGE(15),
    /** Takes one-quarter of the page. */
    QUARTER_PAGE(30),
    /** Takes three-eighths of the page. */
    THREE_EIGHTS_PAGE(45),
    /** Takes half of the page. */
    HALF_PAGE(60),
    /** Takes five-eighths of the page. */
    FIVE_EIGHTS_PAGE(75),
    /** Takes three-quarter of the page. */
    THREE_QUARTER_PAGE(90),
    /** Takes seven-eighths of the page. */
    SEVEN_EIGHTS_PAGE(105),
    /** Takes the full page. */
    FULL_PAGE(120);

    /**
     * Width in units where 120 is the full page, so each eighth adds 15 and HALF_PAGE gives 60. At
     * FULL_PAGE the heading takes all 120 units and the text column is left with no width.
     */
    private int width;

    private HeadedTextHeadingWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
