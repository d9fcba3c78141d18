package com.zalmeto.eda.framework.common.business.interfaces.printing.document;

import aQute.bnd.annotation.ProviderType;

/**
 * Enum describing the height of a graphic relative to a page. A full page is 720 pixels high.
 */
@ProviderType
public enum GraphicHeight {

    /** Original size of the picture. */
    ORIGINAL_SIZE(0),
    /** Takes one-eighth of the page. */
    EIGHTH_PAGE(90),
    /** Takes one-quarter of the page. */
    QUARTER_PAGE(180),
    /** Takes three-eighths of the page. */
    THREE_EIGHTHS_PAGE(270),
    /** Takes half of the page. */
    HALF_PAGE(360),
    /** Takes five-eighths of the page. */
    FIVE_EIGHTHS_PAGE(450),
    /** Takes three-quarter of the page. */
    THREE_QUARTER_PAGE(540),
    /** Takes seven-eighths of the page. */
    SEVEN_EIGHTHS_PAGE(630),
    /** Takes the full page. */
    FULL_PAGE(720);

    /**
     * Height in pixels against a 720-pixel page, so HALF_PAGE gives 360. ORIGINAL_SIZE gives 0,
     * which stands for keeping the picture's own size rather than for a height.
     */
    private int pixHeight;

    private GraphicHeight(int pixHeight) {
        this.pixHeight = pixHeight;
    }

    public int getPixHeight() {
        return pixHeight;
    }
}
